package com.hj.doctor.base

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.function.bluetooth.BleController
import com.hj.doctor.function.main.MainApplication

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * Description: 项目里所有公用常量的声明
 */
class GlobalValues {
/**
 * Every member is reached as GlobalValues.X, so the vars below act as single process-wide globals
 * that any screen can read or overwrite.
 */
companion object {

    /**
     * The three connection states stored in bBTConnectStatus.
     */
    enum class ConnStatus {
        HAS_BT_CONECTED,
        HAS_BT_NOT_CONECTED,
        HAS_NO_BT
    }

    val items = arrayOf("拍照", "从手机相册选择", "取消")


        const val URL_VALUE = "http://app.vendor.example/"


    const val URL_PATH = URL_VALUE//应用基本路径
    /**
     * Ends with "id=", so the id is appended directly, and a pic_w*_h* suffix can follow.
     * On the app's server: URL_PATH unless the system property "doctor.server" is set, as in HttpRequest.
     */
    val URL_GET_PATH get() = System.getProperty("doctor.server", URL_PATH) + "image.aspx?drhua=true&id="
    const val URL_TAOBAO = "https://item.taobao.com/item.htm?id=000000000000"

    const val POINTS_SHARE_NOTE = 50//分享养花笔记
    const val POINTS_WRITE_PLANT_NOTE = 50//养花笔记新增一条
    const val POINTS_PUBLISH_POST = 20//发布帖子
    const val POINTS_CHECK_IN = 10//每日签到
    const val POINTS_INVITE_USER = 300//邀请用户注册成功

    //积分任务类型
    const val QUEST_TYPE_CHECK_IN = "1"//每日签到
    const val QUEST_TYPE_PUBLISH_POST = "2"//发布帖子
    const val QUEST_TYPE_WRITE_PLANT_NOTE = "3"//养花笔记新增一条
    const val QUEST_TYPE_SHARE_NOTE = "4"//分享养花笔记
    const val QUEST_TYPE_INVITE_USER = "5"//邀请用户注册成功

    //获取地址相关参数
    const val ADDRESS = "ADDRESS"
    const val ADDRESS_ENTER_TYPE = "ENTER_TYPE"
    const val ADDRESS_DEFAULT = 0//默认
    const val ADDRESS_EXCHANGE = 1//兑换
    const val ADDRESS_PRIZE = 2//中奖

    //奖品相关参数
    const val PRIZE_ORDER_ID = "PRIZE_ORDER_ID"
    const val PRIZE_INTEGRAL = "1"
    const val PRIZE_PRODUCT = "2"
    const val PRIZE_TYPE_UNRECEIED = "1"
    const val PRIZE_TYPE_UNSEND = "2"
    const val PRIZE_TYPE_SENT = "3"

    const val HAS_SIGNED_TODAY = "has_signed_today"
    const val BANNER_DELAY_TIME = 3000
    const val DAYS_7 = "1"
    const val DAYS_30 = "2"
    const val DEFUALT_ID = "0"

    //传感器数值单位
    const val UNIT_T = "\u2103"
    const val UNIT_M = "%"
    const val UNIT_L = "lx"
    const val UNIT_F = "us/cm"

    const val WIFI_SSID_EDIT = "wifi_ssid_edit"
    const val WIFI_SSID_EDIT_NOT = "wifi_ssid_edit_not"
    const val WIFI_PWD = "wifi_pwd_edit"
    const val WIFI_BSSID = "wifi_bssid"


    const val AP_NAME = "Gateway_2020"
    const val AP_PWD = "YOUR_AP_PASSWORD"
    const val BASE_URL = "http://192.168.0.1"

    const val TRUE_CODE = "1"
    const val FALSE_CODE = "0"
    const val STR_COME_FROM_TYPE = "come_from_type"//故障列表进入单条详情
    const val POST_LOCATION = "post_location"//定位信息
    const val ONE_ITEM_RECORD = "one_item_record"//看听一条记录的id
    const val COME_FROM_TODAY_CONSERVATION = "1"//待处理故障
    const val COME_FROM_HISTORY_DATA = "2"//历史数据

    const val APPID = "YOUR_WECHAT_APP_ID";//微信支付id

    /**
     * Stores which screen is meant by the numbers listed in the trailing comment; any other value,
     * including the initial 0, matches none of them.
     */
    var floatingIndexFlag = 0 //1:我的问题     2:看护历史    3：黄页   4:达人主页
    var bIsFromMyDeviceEmptyUI = false //判断是否从我的设备左滑后的删除界面进入

    var bSwitchHistoryRecord = false
    var bIsExitOperation = false//是否退出操作

    var userInfo: UserInfoBean? = null//个人信息
    var bHasLogined = false//是否登录
    var bUpdatePlantImage = false//更新个人图像

    var unreadFeedbackNum = 0//未读反馈数目

    var bIsShowProfileMsgRedDot = false



    const val PHOTO_PATH = "photo_path" // 新建需求界面拍照/从相册选择图片的存储路径
    const val CAMERA_TYPE = "camera_type" // 判断是前置摄像头还是后置摄像头
    const val OPEN_CAMERA = 9529 // openCameraFromCameraUtil 的requestCode
    const val BUNDLE_KEY = "BUNDLE_KEY"

    const val TAG_TEST = "tagTest"
    const val TAG_ERR_MSG = "ErrMsg"

    //圆形裁剪的图片加载配置
    val optCircle = RequestOptions.bitmapTransform(CircleCrop())

    /**
     * 图片的规格
     */
    const val pic_w500_h500 = "&width=500&height=500"//大图
    const val pic_w300_h300 = "&width=300&height=300"//大图
    const val pic_w200_h200 = "&width=200&height=200"//中图
    const val pic_w100_h100 = "&width=100&height=100"//小图,用户头像
    const val pic_w50_h50 = "&width=50&height=50"
    const val pic_w34_h34 = "&width=34&height=34"//临时图
    /**
     * lateinit: reading it before some code assigns a controller throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBleController: BleController
    val setPwdTypeRegister = 0
    val setPwdTypeForgetPassword = 1
    val bundle = "BUNDLE"
    val SET_PWD_TYPE = "SET_PWD_TYPE"
    val PHONE_NUMBER = "PHONE_NUMBER"
    val VERIFICATION_CODE = "VERIFICATION_CODE"
    const val REPORT_ID = "report_id"
    const val PLANT_NAME = "plant_name"
    const val PLANT_ID = "plant_id"
    const val PLANT_IMAGE_ID = "plant_image_id"
    const val SENSOR_ID = "sensor_id"
    const val POINTS_GIFT = "POINTS_GIFT"
    const val INPUT_TYPE = "input_type"
    const val INPUT_TYPE_1 = 1
    const val INPUT_TYPE_2 = 2
    const val INPUT_TYPE_3 = 3

    val mobileLength = 11//手机号长度
    val verificationCodeLen = 6//验证码长度
    val male = 1//男
    val female = 2//女

    val Mutual_Concern = "1"//相互关注
    val Unsubscribe = "2"//已关注

    const val BITMAP_WIDTH = 800
    const val BITMAP_HEIGHT = 500

    const val PERMISSION_CAMERA = 1
    const val PERMISSION_WRITE = 2
    const val PERMISSION_READ = 3

    /**
     * Like gBitmap below, gBytesImage has no initial value, so the first assignment must come
     * before any read.
     */
    lateinit var gBitmap: Bitmap
    lateinit var gBytesImage: ByteArray

    const val ossUrl = "https://oss.vendor.example/"//oss

    /**
     * RecognizeManager
     */
    const val RecognizeManager_Bytes = 1

    var GTClientid: String = ""
    var isWxLogin = "1"
    val connectDevTip = "请先连接设备"
    val addDevTip = "请先添加设备"
    const val CONFIG_GATEWAY_OK = 0
    const val CONFIG_GATEWAY_FAILED = 1
    const val CONFIG_GATEWAY_FAILED_TIMEOUT = 2
    const val CONFIG_GATEWAY_FAILED_TIMEOUT_STEP1 = 3
    const val CONFIG_GATEWAY_FAILED_TIMEOUT_STEP2 = 4
    const val CONFIG_GATEWAY_FAILED_TIMEOUT_STEP3 = 5
    const val CONFIG_GATEWAY_OTHER = 6

    /**
     * Evaluates to 1000 * 5 = 5000.
     */
    val gConnectTime = 1000 * 5
    /**
     * Starts as HAS_NO_BT until connection code replaces it.
     */
    var bBTConnectStatus: ConnStatus = ConnStatus.HAS_NO_BT//第一次的时候是没有蓝牙的
    val BLUETOOTH_NAME = "device_name"
    val BLUETOOTH_MAC = "device_mac"
    val BLUETOOTH_FIXED_NAME = "Ai-Thinker"
    var gBTDevName = ""
    var gBTDevMac = ""
    var gBTDevId = ""
    var userLoginId = ""
    var userLoginToken = ""
    var isFirstUserLogin = ""
    var gwIdFromHardware = ""//广播中获取到的gwId
    var gwIdFromServer = ""//登录请求成功后获取的gwId
    var gUserName = ""

    val ACTIVITY_RESULT_HUAXIU_PRAISE = 50

    /**
     * CRC16(Modbus)校验，结果为低字节在前的十六进制字符串
     */
    fun Make_CRC(data: ByteArray): String {
        var crc: Int
        var str: String
        crc = 0xFFFF
        var b: Byte
        val polynomial = 0xA001
        for (i in data.indices) {
            b = data[i]
            // A Kotlin Byte is signed, so negative values get 256 added to turn them into the
            // unsigned 0..255 before the XOR.
            crc = crc xor if (b < 0) b + 256 else b.toInt()
            for (j in 8 downTo 1) {
                if (crc and 0X0001 != 0) {
                    crc = (crc shr 1) xor polynomial
                } else {
                    crc = crc shr 1
                }
            }
        }
        // toHexString uses lowercase letters and no leading zeros, so the branches below pad the
        // result and swap its two bytes so the low byte comes first.
        str = Integer.toHexString(crc)
        if (str.length == 4) {
            val s1 = str.substring(2, 4)
            val s2 = str.substring(0, 2)
            str = s1 + s2
        } else if (str.length == 3) {
            var s3: String = "0" + str
            val s1 = s3.substring(2, 4)
            val s2 = s3.substring(0, 2)
            str = s1 + s2
        } else if (str.length == 2) {
            var s3: String = str
            val s1 = s3.substring(1, 2)
            val s2 = s3.substring(0, 1)
            s3 = s2 + s1 + "00"
            str = s3
        } else if (str.length == 1) {
            str = "0" + str + "00"
        }
        return str
    }

    fun toast(text: String) {
        ToastUtils.showShortToast(text);
    }

    /**
     * Checks only the basic CJK block U+4E00..U+9FA5, ends included; Chinese punctuation and the
     * extension blocks return false.
     */
    fun isChineseChar(c: Char): Boolean {
        return c in '\u4E00'..'\u9FA5'
    }

    var bNoticeSwitch = "1" //用于判断消息推送开关，1是开0是关

    var appVerCode = ""

    var gQuestId = ""

    const val cycleValueIsNotEmptyOrZero = "周期值不能为空或0"
    const val maxCyclyValue = 180 //最大的周期值
    const val maxCycleValueTip = "请输入不大于180的值"
    const val errInputFormat = "输入值第一位不为0"

    /**
     *
     * 如果返回 -1 值为空
     * 如果返回 0 正常
     * 如果返回 -2 超出限制大小
     */
    fun checkInputValue(cycleValueStr: String): Int {
        var status = 0

        if (cycleValueStr.isEmpty()) {
            status = -1
        } else if (cycleValueStr.toInt() > maxCyclyValue) {
            status = -2//超出范围
        }
        return status
    }

    /**
     * 判断第一位是否为0
     */
    fun checkFirstCharIsZero(cycleValueStr: String): Boolean {
        val firstChar = cycleValueStr.substring(0, 1)
        var ret = false
        if (firstChar == "0") {
            ret = true
        } else {
            ret = false
        }

        return ret
    }

    /**
     * 点击获取焦点，并且调出软键盘
     */
    fun showSoftInput(et: EditText) {
        et.setSelection(et.text.length)
        et.isFocusableInTouchMode = true
        et.isFocusable = true
        et.requestFocus()
        val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Clears focus and then makes the field unfocusable, so later taps cannot focus it again until
     * showSoftInput turns focus back on.
     */
    fun hideSoftInput(et: EditText) {
        et.clearFocus()
        et.isFocusableInTouchMode = false
        et.isFocusable = false
        val imm = et.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et.windowToken, 0) //强制隐藏键盘
    }

    //String转换unicode编码
    fun stringToUnicodeAll(string: String): String {
        val unicode = StringBuffer()

        for (i in 0..string.length - 1) {
            // 取出每一个字符
            val c = string[i]
            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c.toInt()))
        }

        return unicode.toString()
    }

    fun unicode2String(unicode: String): String {
        if (unicode.indexOf("\\u") == -1) {
            return unicode
        }
        val string = StringBuffer()
        try {
        // This repeats Java's String.split behaviour: trailing empty pieces are dropped, and if
        // every piece is empty the array is empty, so hex[0] below throws and the result is
        // "none".
        val hex = Regex("\\\\u").split(unicode, 0).toList().indexOfLast { it.isNotEmpty() }.let {
            if (it == -1) {
                emptyList()
            } else {
                Regex("\\\\u").split(unicode).take(it + 1)
            }
        }.toTypedArray()
        if (hex[0].isNotEmpty()) {
            string.append(hex[0])
        }

        for (i in 1 until hex.size) {
            if (hex[i].length > 4) {
                string.append(hex[i].substring(0, 4).toInt(16).toChar())
                for (j in 4 until hex[i].length) {
                    string.append(hex[i][j])
                }
            } else {
                string.append(hex[i].toInt(16).toChar())
            }
        }
         } catch (E:Exception){
        return "none"
    }
    return string.toString()
}

    /**
     * 把中文字转成Unicode码
     * @param strText 全角字符串
     * @return 大于0xff的字符转成Unicode转义，其余字符不变；出错时返回"none"
     */
    fun stringToUnicode(strText: String): String {
        try {
            var char1: Char
            var strRet = ""
            var intAsc: Int
            for (index in strText.indices) {
                char1 = strText[index]
                if (char1 > 0xff.toChar()) {
                    intAsc = char1.toInt()
                    val strHex: String? = Integer.toHexString(intAsc)
                    strRet = "$strRet\\u$strHex"
                } else {
                    strRet += strText[index]
                }
            }
            return strRet
        }catch (e: Exception){
            return "none"
        }

    }

    /**
     * Truncates when the length equals len, too. For example, ("abc", 3) gives "abc...更多...",
     * while ("ab", 3) gives "ab". A negative len makes substring throw.
     */
    fun showFixedText(strText: String, len: Int): String {
        if (strText == "") {
            return ""
        }
        var charEvalued = strText
        if (strText.length >= len) {
            val strSub = strText.substring(0, len)
            charEvalued = "$strSub...更多..."
        }

        return charEvalued
    }

    /**
     * Follows the same rule as showFixedText but appends only "..."; for example, ("abcd", 2)
     * gives "ab...".
     */
    fun showFixedText2(strText: String, len: Int): String {
    if (strText == "") {
        return ""
    }
    var charEvalued = strText
    if (strText.length >= len) {
        val strSub = strText.substring(0, len)
        charEvalued = "$strSub..."
    }

    return charEvalued
}

    /**
     * 将字符串里面的一些特殊字符转意，并且过滤HTML标签
     */
    fun htmlToString(str: String): String {
        if (str.isEmpty()) {
            return ""
        }
        var strResult = ""
        strResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(str).toString()
        }

        strResult = strResult.replace(" ", "\n")

        return strResult
    }

    /**
     * Parses the same way as htmlToString but keeps spaces unchanged.
     */
    fun htmlToString2(str: String): String {
    if (str.isEmpty()) {
        return ""
    }
    var strResult = ""
    strResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString()
    } else {
        Html.fromHtml(str).toString()
    }

    return strResult
}

    /**
     * Replaces only these five entity names in one pass each; other entities such as &amp; and
     * numeric references stay in the text.
     */
    fun htmlToString3(str: String): String {
        if (str.isEmpty()) {
            return ""
        }
        var strResult = str
        strResult = strResult.replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&apos;", "\'")
            .replace("&nbsp;", " ")
            .replace("&quot;", "\"")

        return strResult
    }

    /**
     * Logs the message as "errMsg(retValue)" unless both strings are empty; nothing is shown to
     * the user.
     */
    fun handleErrMsg(retValue: String, errMsg: String, context: Context) {
        if (retValue.isEmpty() && errMsg.isEmpty()) {
            return
        }

        Log.e("handleErrMsg", "$errMsg($retValue)")
    }

    /**
     * 当前日期及星期
     */
    fun stringDataYMDW(): String {
        val date = Calendar.getInstance()
        // Setting the zone before the get calls makes the fields below follow GMT+8 instead of the
        // device zone.
        date.timeZone = TimeZone.getTimeZone("GMT+8:00")
        var strYear = date.get(Calendar.YEAR).toString()     //获取当前年份
        var strMonth = (date.get(Calendar.MONTH) + 1).toString()   //获取当前月份
        var strDay = (date.get(Calendar.DAY_OF_MONTH)).toString()  //获取当日期
        var strWeek = (date.get(Calendar.DAY_OF_WEEK)).toString()

        //修正周日期数字
        when (strWeek) {
            "1" -> strWeek = "日"
            "2" -> strWeek = "一"
            "3" -> strWeek = "二"
            "4" -> strWeek = "三"
            "5" -> strWeek = "四"
            "6" -> strWeek = "五"
            "7" -> strWeek = "六"
        }

        val strYMDW = strYear + "年" + strMonth + "月" + strDay + "日" + " " + "星期" + strWeek

        return strYMDW
    }

    /**
     * 获取当前月份
     */
    fun getCurMonth(): Int {
        val date = Calendar.getInstance()
        date.timeZone = TimeZone.getTimeZone("GMT+8:00")
        val strMonth = (date.get(Calendar.MONTH) + 1).toString()   //获取当前月份
        val month = strMonth.toInt()
        return month
    }

    /**
     * 根据当前月份判断春夏秋冬：0表示春天，1表示夏天，2表示秋天，3表示冬天
     */
    fun getCurSeason(): Int {
        val curMonth = getCurMonth()
        var season = 3

        when (curMonth) {
            in 3..5 -> season = 0
            in 6..8 -> season = 1
            in 9..11 -> season = 2
        }

        return season
    }

    /**
     * 获取今天的年-月-日
     */
    public fun getCurYearMonthDay2(): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        // Adding 0 days leaves the calendar unchanged, so the result is today's date.
        calendar.add(Calendar.DATE, 0)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        val day = dateFormat.format(calendar.time)

        return day
    }


    /**
     * 获取今天之前N天的年-月-日
     */
    public fun getCurYearMonthDay(days: Int): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        calendar.add(Calendar.DATE, -days)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * 获取今天之后N天的月.日
     */
    public fun getCurMonthDay(datePoor: Int): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        calendar.add(Calendar.DATE, datePoor)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("MM.dd")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * 获取今天之前N天的月-日
     */
    public fun getCurMonthDay2(datePoor: Int): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        calendar.add(Calendar.DATE, -datePoor)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("MM-dd")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * Gives the day of the month as two digits, for example "05".
     */
    public fun getTodayNumber(): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * Gives the hour on the 24-hour clock as two digits, "00".."23".
     */
    public fun getCurHour(): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        val dateFormat: SimpleDateFormat = SimpleDateFormat("HH")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * 今天几点
     */
    public fun getCurTime(datePoor: Int): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        calendar.add(Calendar.HOUR_OF_DAY, -datePoor)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * 今天几点 算分钟
     */
    public fun getCurHourMinute(datePoor: Int): String {

        var calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

        calendar.add(Calendar.MINUTE, -datePoor)

        val dateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm")

        val day = dateFormat.format(calendar.time)

        return day
    }

    /**
     * 星期几
     */
    fun str2cn(strWeek: String): String {
        var day = ""
        when (strWeek) {
            "0" -> day = "周日"
            "1" -> day = "周一"
            "2" -> day = "周二"
            "3" -> day = "周三"
            "4" -> day = "周四"
            "5" -> day = "周五"
            "6" -> day = "周六"
            else -> day = "未知"
        }

        return day
    }

    /**
     * 哪一月
     */
    fun monthStr2En(strMonth: String): String {
        var M = ""
        when (strMonth) {
            "01" -> M = "Jan."
            "02" -> M = "Feb."
            "03" -> M = "Mar."
            "04" -> M = "Apr."
            "05" -> M = "May"
            "06" -> M = "June"
            "07" -> M = "July"
            "08" -> M = "Aug."
            "09" -> M = "sept."
            "10" -> M = "Oct."
            "11" -> M = "Nov."
            "12" -> M = "Dec."
        }

        return M
    }

    /**
     * Takes only a single character '0'..'9'; "10" or a letter gives "".
     */
    fun num2Cn(strNum: String): String {
        if (strNum == "") {
            return ""
        }

        val elements = arrayOfNulls<String>(10)
        elements[0] = "\u96f6"; //零
        elements[1] = "\u4e00"; //一
        elements[2] = "\u4e8c"; //二
        elements[3] = "\u4e09"; //三
        elements[4] = "\u56db"; //四
        elements[5] = "\u4e94"; //五
        elements[6] = "\u516d"; //六
        elements[7] = "\u4e03"; //七
        elements[8] = "\u516b"; //八
        elements[9] = "\u4e5d"; //九
        var symbol = ""
        when (strNum) {
            "0" -> symbol = elements[0]!!
            "1" -> symbol = elements[1]!!
            "2" -> symbol = elements[2]!!
            "3" -> symbol = elements[3]!!
            "4" -> symbol = elements[4]!!
            "5" -> symbol = elements[5]!!
            "6" -> symbol = elements[6]!!
            "7" -> symbol = elements[7]!!
            "8" -> symbol = elements[8]!!
            "9" -> symbol = elements[9]!!
        }

        return symbol
    }

    /**
     * Converts digit by digit and drops anything that is not a digit. For example, "307" gives
     * 三零七, and "3a7" gives 三七.
     */
    fun year2Cn(strYear: String): String {
        if (strYear == "") {
            return ""
        }

        var symbol = ""

        //分割字符串
        for (index in strYear.indices) {

            var strCn = num2Cn(strYear[index].toString())
            if (strCn.isNotEmpty()) {
                symbol += strCn
            }

        }

        return symbol
    }

    /**
     * Returns true at the first character that isChineseChar accepts; null or empty input returns
     * false.
     */
    fun hasChineseChar(str: String?): Boolean {
        var flag = false

        if (str == null) return flag
        try {
            val charStr = str.toCharArray()

            charStr.forEach {
                if (isChineseChar(it)) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return flag
    }

    /**
     * The score is shown as given and is not checked against the POINTS_ constants. A type not in
     * the QUEST_TYPE_ list still reaches Toast.makeText with an empty message.
     */
    fun showPointsToast(type: String, score: Int) {
        if (type.isEmpty()) {
            return
        }

        var Msg = ""
        when (type) {
            QUEST_TYPE_CHECK_IN -> Msg = "签到成功，积分 +${score}"
            QUEST_TYPE_PUBLISH_POST -> Msg = "发帖成功，积分 +${score}"
            QUEST_TYPE_WRITE_PLANT_NOTE -> Msg = "新增植物笔记成功，积分 +${score}"
            QUEST_TYPE_SHARE_NOTE -> Msg = "分享植物笔记成功，积分 +${score}"
            QUEST_TYPE_INVITE_USER -> Msg = "邀请用户注册成功，积分 +${score}"
            else -> Msg = ""
        }

        // Uses the application context, so the toast does not depend on an Activity that is still
        // alive.
        Toast.makeText(MainApplication.getInstance(), Msg, Toast.LENGTH_LONG).show()
    }
}
}

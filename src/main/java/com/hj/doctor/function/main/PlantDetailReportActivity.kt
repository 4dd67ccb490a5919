/*
 * Shows one plant's check-up report and handles the actions on that screen: rechecking, sharing,
 * inviting comments and replacing the plant photo. initData builds a default report, overlays
 * whatever the launch bundle carries, then either renders that copy directly or asks the server
 * for the report. fillData is the single rendering path, and it feeds setPbT/setPbM/setPbF/setPbL
 * and showTMLOK/showTMLWarning. Replacing the photo is a chain of callbacks: camera, then STS
 * token, then OSS upload, then database record, then plant update, then reload. Event-bus events
 * can re-enter the load or upload steps at any time on the main thread.
 */
package com.hj.doctor.function.main

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.OssBean
import com.hj.doctor.bean.PlantDetailReportBean
import com.hj.doctor.dialog.ChoosePostPop
import com.hj.doctor.event.UpdatePlantImageEvent
import com.hj.doctor.event.UpdatePlantListEvent
import com.hj.doctor.event.UpdateReportEvent
import com.hj.doctor.event.UpdateReportEvent2
import com.hj.doctor.function.bluetooth.callback.ConnectCallback
import com.hj.doctor.function.camera.CameraAct
import com.hj.doctor.function.dialog.CommonDialog
import com.hj.doctor.function.dialog.ShareDialog
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.AddImageToDBParam
import com.hj.doctor.param.GetPlantDetailReportParam
import com.hj.doctor.param.RequestStsTokenFromOss
import com.hj.doctor.param.UpdatePlantImageParam
import com.hj.doctor.recognizePlant.util.FileTools
import com.hj.doctor.utils.Alert
import com.hj.doctor.utils.DensityUtil
import com.hj.doctor.utils.ImageLoadHelper
import com.hj.doctor.utils.ToastShow
import com.hj.doctor.utils.UploadImageUtil
import com.hj.doctor.views.ThreeColorIndicator
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zj.shadow.base.DiffusionShadowDrawable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

/**
 * Everything here runs on the main thread. Network callbacks and event-bus handlers write the same
 * mutable fields that fillData and the share and invite actions later read, so a reload can change
 * which report id or plant name those actions use.
 */
class PlantDetailReportActivity : BaseActivity() {

    private val TAG = "DetailReportAct"
    /**
     * Plant id from the launch bundle. The report request, the recheck screen, the invite and
     * history screens, and the image update all use it; it stays empty if the bundle has no
     * "plant_id".
     */
    private var mPlantId: String = ""
    /**
     * Report id used in the shared page link and in the invite-comment screen. fillData sets it,
     * falling back to "0" when the report has none, so it is never empty.
     */
    private var mTestReportId: String = "0"
    /**
     * Image id passed in the launch bundle. fillData compares it numerically with the report's own
     * image id and shows whichever is larger.
     */
    private var mPlantImageId: String = ""
    private var mPlantName: String = ""
    /**
     * Keys passed to showTMLOK and showTMLWarning to choose the temperature, moisture, light or
     * fertility (EC) card.
     */
    private val TYPE_T: String = "1"
    private val TYPE_M: String = "2"
    private val TYPE_L: String = "3"
    private val TYPE_F: String = "4"
    /**
     * Status titles for the four cards, indexed in Flag order: 0 normal, 1 high, 2 low.
     */
    private val T: Array<String> = arrayOf("温度正常", "温度过高", "温度过低")
    private val M: Array<String> = arrayOf("湿度正常", "湿度过高", "湿度过低")
    private val L: Array<String> = arrayOf("光照正常", "光照过高", "光照过低")
    private val F: Array<String> = arrayOf("肥力正常", "肥力过高", "肥力过低")
    /**
     * Second tip line for each card, indexed the same way as the titles (0 normal, 1 high, 2 low).
     */
    private val T2: Array<String> = arrayOf("", "请注意控温", "请注意保暖防寒")
    private val M2: Array<String> = arrayOf("", "请注意适当通风散气", "请注意适当给水")
    private val L2: Array<String> = arrayOf("", "请酌情遮光", "请放到光线强些的地方")
    private val F2: Array<String> = arrayOf("", "请适当浇水稀释", "请适当施肥")
    /**
     * Combined text for the result mark under each indicator, again indexed 0 normal, 1 high, 2
     * low.
     */
    private val T3: Array<String> = arrayOf("温度正常", "温度过高，注意控温", "温度过低，注意防寒")
    private val M3: Array<String> = arrayOf("湿度正常", "湿度过高，适当通风散气", "湿度过低，注意补水")
    private val L3: Array<String> = arrayOf("光照正常", "光照过高，注意遮光", "光照过低，酌情补光")
    private val F3: Array<String> = arrayOf("肥力正常", "肥力过高，适当浇水稀释", "肥力过低，适当施肥")

    /**
     * Verdict for one measurement. warningType derives it from the report's result code, and
     * showTMLWarning uses it to pick the high or low texts.
     */
    enum class Flag {
        NORMAL, HIGH, LOW
    }

    /**
     * WeChat API handle. onCreate creates it and registers the app id; startShare uses it to check
     * that the client is installed and to send the share request.
     */
    lateinit var apiWx: IWXAPI
    /**
     * Report currently held by the screen. parseIntentData rebuilds it on every initData. It is
     * rendered directly only when the bundle's type is "1"; otherwise the server response is
     * rendered and this copy is not replaced.
     */
    private lateinit var mReportData: PlantDetailReportBean
    /**
     * A value of "1" means the launch bundle already carries a full report, so initData renders it
     * without a network call. Any other value triggers getData.
     */
    private var mType: String = "0"
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Request code used when asking the system to turn Bluetooth on from the recheck button.
     */
    private val REQUEST_ENABLE_BT = 123
    /**
     * Popup menu behind the "more" button. showPostPopup creates it on first use and reuses it
     * afterwards.
     */
    internal lateinit var choosePostPop: ChoosePostPop
    /**
     * STS credentials from the token request. startUploadImage must assign this before
     * uploadImageToOSs reads it.
     */
    private lateinit var ossBean: OssBean

    /**
     * Re-fetches the report from the server, leaving intent parsing and the shadow setup
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdateReportEvent) {
        Log.i(TAG, "******onReceivedEvent: update report Event2")
        getData()
    }

    /**
     * Reruns the full initData path, which rebuilds the default report from the launch bundle and
     * then renders it or fetches it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdateReportEvent2) {
        Log.i(TAG, "******onReceivedEvent: update report Event")
        initData()
    }

    /**
     * Starts the photo upload chain once the camera step reports a new image; the image bytes are
     * read from GlobalValues.gBytesImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdatePlantImageEvent) {
        Log.i(TAG, "******onReceivedEvent: update report Event")
        startUploadImage()
    }

    /**
     * Order matters here. The layout must be set before any findViewById call, and the WeChat
     * handle and Bluetooth adapter must exist before the click handlers can use them. The event
     * bus is registered before the first load so update events are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plant_detail_report)

        // The third argument is the SDK's signature-check flag; registering with the same app id
        // lets later sendReq calls reach the client.
        apiWx = WXAPIFactory.createWXAPI(this, GlobalValues.APPID, true)
        apiWx.registerApp(GlobalValues.APPID)

        // The default adapter is read once here; the recheck click later queries whether it is
        // enabled.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        registerEventBus()
        initViewAndEvent()
        initData()
    }

    /**
     * Gives each card a white shadowed background, reloads the report from the launch bundle, then
     * picks the data source. Because parseIntentData runs on every call, values fetched earlier
     * from the server are not carried into the default report.
     */
    private fun initData() {
        val color = resources.getColor(R.color.line_C2)
        this.findViewById<View>(R.id.include_tmlf).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_basic_info).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_t).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_m).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_l).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_f).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_all_and_share).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)
        this.findViewById<View>(R.id.include_growth_habit).background =
            DiffusionShadowDrawable(Color.WHITE, color, 8, 30)

        // Must run before the type check below, because it is what sets mType and mReportData.
        parseIntentData()

        // mType is reset to "0" before rendering. The next initData still re-reads "type" from the
        // bundle, so an intent with type "1" keeps rendering the bundled copy.
        if (mType == "1") {
            mType = "0"
            fillData(mReportData)
        } else {
            getData()
        }
    }

    /**
     * Builds a report with fixed fallback ranges and blank texts, then overlays values from the
     * bundle stored under GlobalValues.bundle. Any exception is only logged and leaves whatever
     * has been set so far.
     */
    private fun parseIntentData() {
        // Fallback ideal ranges: temperature 10 to 30, moisture 30 to 60, light 100 to 35000, EC
        // 300 to 3000. These are the values shown on the indicator labels when the bundle supplies
        // none.
        mReportData = PlantDetailReportBean(
            temperature = PlantDetailReportBean.TMLEDataFormat(
                min = 10,
                max = 30,
                part1 = "",
                part2 = "",
                part3 = "",
                advise = "",
                result = ""
            ),
            moisture = PlantDetailReportBean.TMLEDataFormat(
                min = 30,
                max = 60,
                part1 = "",
                part2 = "",
                part3 = "",
                advise = "",
                result = ""
            ),
            light = PlantDetailReportBean.TMLEDataFormat(
                min = 100,
                max = 35000,
                part1 = "",
                part2 = "",
                part3 = "",
                advise = "",
                result = ""
            ),
            ec = PlantDetailReportBean.TMLEDataFormat(
                min = 300,
                max = 3000,
                part1 = "",
                part2 = "",
                part3 = "",
                advise = "",
                result = ""
            ),
            data = PlantDetailReportBean.OtherDataFormat(
                "0",
                0,
                0,
                0,
                "",
                "",
                "",
                "",
                "",
                "",
                0,
                "",
                "",
                "",
                ""
            )
        )

        try {
            // Without the bundle the method returns early, so the report keeps all fallback values
            // and mType stays at its current value.
            val bundle = intent.getBundleExtra(GlobalValues.bundle) ?: return

            bundle.getString("plant_id")?.let { mPlantId = it }
            bundle.getString("plant_image_id")?.let { mPlantImageId = it }
            bundle.getString("type")?.let { mType = it }

            // The min and max are written only when the bundle has a "type" string. When written,
            // a missing int key yields 0 instead of the fallback range. The later integers are
            // each guarded by a neighbouring string key in the same way.
            val tMin = bundle.getInt("t_min", 0)
            bundle.getString("type")?.let { mReportData.temperature.min = tMin }
            val tMax = bundle.getInt("t_max", 0)
            bundle.getString("type")?.let { mReportData.temperature.max = tMax }

            val tP1 = bundle.getString("t_part1")
            tP1?.let { mReportData.temperature.part1 = it }
            val tP2 = bundle.getString("t_part2")
            tP2?.let { mReportData.temperature.part2 = it }
            val tP3 = bundle.getString("t_part3")
            tP3?.let { mReportData.temperature.part3 = it }
            val tP4 = bundle.getString("t_advise")
            tP4?.let { mReportData.temperature.advise = it }
            val tP5 = bundle.getString("t_result")
            tP5?.let { mReportData.temperature.result = it }
            val mMin = bundle.getInt("m_min", 0)
            tP5?.let { mReportData.moisture.min = mMin }
            val mMax = bundle.getInt("m_max", 0)
            tP5?.let { mReportData.moisture.max = mMax }
            val mP1 = bundle.getString("m_part1")
            mP1?.let { mReportData.moisture.part1 = it }
            val mP2 = bundle.getString("m_part2")
            mP2?.let { mReportData.moisture.part2 = it }
            val mP3 = bundle.getString("m_part3")
            mP3?.let { mReportData.moisture.part3 = it }
            val mP4 = bundle.getString("m_advise")
            mP4?.let { mReportData.moisture.advise = it }
            val mP5 = bundle.getString("m_result")
            mP5?.let { mReportData.moisture.result = it }
            val lMin = bundle.getInt("l_min", 0)
            mP5?.let { mReportData.light.min = lMin }
            val lMax = bundle.getInt("l_max", 0)
            mP5?.let { mReportData.light.max = lMax }
            val lP1 = bundle.getString("l_part1")
            lP1?.let { mReportData.light.part1 = it }
            val lP2 = bundle.getString("l_part2")
            lP2?.let { mReportData.light.part2 = it }
            val lP3 = bundle.getString("l_part3")
            lP3?.let { mReportData.light.part3 = it }
            val lP4 = bundle.getString("l_advise")
            lP4?.let { mReportData.light.advise = it }
            val lP5 = bundle.getString("l_result")
            lP5?.let { mReportData.light.result = it }
            val fMin = bundle.getInt("f_min", 0)
            lP5?.let { mReportData.ec.min = fMin }
            val fMax = bundle.getInt("f_max", 0)
            lP5?.let { mReportData.ec.max = fMax }
            val fP1 = bundle.getString("f_part1")
            fP1?.let { mReportData.ec.part1 = it }
            val fP2 = bundle.getString("f_part2")
            fP2?.let { mReportData.ec.part2 = it }
            val fP3 = bundle.getString("f_part3")
            fP3?.let { mReportData.ec.part3 = it }
            val fP4 = bundle.getString("f_advise")
            fP4?.let { mReportData.ec.advise = it }
            val fP5 = bundle.getString("f_result")
            fP5?.let { mReportData.ec.result = it }

            // The measured temperature is kept as text, defaulting to "0". fillData later parses
            // it with toFloat, so a non-numeric value stops rendering at that point.
            val otherTemperature = bundle.getString("temperature", "0")
            fP5?.let { mReportData.data.temperature = otherTemperature.toString() }
            val otherMoisture = bundle.getInt("moisture", 0)
            fP5?.let { mReportData.data.moisture = otherMoisture }
            val otherLight = bundle.getInt("light", 0)
            fP5?.let { mReportData.data.light = otherLight }
            val otherEc = bundle.getInt("ec", 0)
            fP5?.let { mReportData.data.ec = otherEc }
            val otherName = bundle.getString("name")
            otherName?.let { mReportData.data.name = it }
            val otherAname = bundle.getString("anotherName")
            otherAname?.let { mReportData.data.anotherName = it }
            val otherSname = bundle.getString("scientificName")
            otherSname?.let { mReportData.data.scientificName = it }
            val otherGh = bundle.getString("growthHabit")
            otherGh?.let { mReportData.data.growthHabit = it }
            val otherMoral = bundle.getString("moral")
            otherMoral?.let { mReportData.data.moral = it }
            val otherTestDate = bundle.getString("testDate")
            otherTestDate?.let { mReportData.data.testDate = it }
            val otherSay = bundle.getString("flowerTalk")
            otherSay?.let { mReportData.data.flowerTalk = it }
            val otherScore = bundle.getInt("score", 0)
            otherSay?.let { mReportData.data.score = otherScore }
            val otherAdvise = bundle.getString("advise")
            otherAdvise?.let { mReportData.data.advise = it }
            val otherImageId = bundle.getString("plantImageId")
            otherImageId?.let { mReportData.data.plantImageId = it }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, "parseIntentData: ${Unit}")
        }
    }

    /**
     * Posts the plant id and renders the parsed reply through fillData. A null parse result leaves
     * the screen as it is, and a request failure only shows the server's error message as a toast.
     */
    private fun getData() {
        val param = GetPlantDetailReportParam(mPlantId)
        HttpRequest.postMap(
            this,
            param,
            object : ResponseCallBack {
                override fun onSuccess(response: String) {
                    Log.i(TAG, "onSuccess: GetPlantDetailReport, response=$response")
                    try {
                        // Gson maps the whole response body onto the report bean; a JSON syntax
                        // error is caught below and only logged.
                        val bean = Gson().fromJson(response, PlantDetailReportBean::class.java)
                        if (bean != null) {
                            fillData(bean)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "onSuccess: ${Unit}")
                    }
                }

                override fun onFail(code: Int, errorMessage: String) {
                    ToastUtils.showShortToast(errorMessage)
                }

            })
    }

    /**
     * Writes every part of a report to the views in one pass. The whole body shares one try, so an
     * exception such as a non-numeric id or temperature skips all views after that point, while
     * the views already set keep their new values.
     */
    private fun fillData(reportData: PlantDetailReportBean) {
        // The report id is stored first because the share and invite actions depend on it even if
        // a later step fails.
        try {
            // 测试报告id
            mTestReportId = if (reportData.data.testReportId.isEmpty()) {
                "0"
            } else {
                reportData.data.testReportId
            }
            // 花说
            findViewById<TextView>(R.id.tv_flower_say_content).text = reportData.data.flowerTalk
            // 植物图片
            val imageId1 = if (mPlantImageId.isEmpty()) 0 else mPlantImageId.toInt()
            // Empty ids count as 0 and non-numeric ids throw. For example, an intent id of "12"
            // and a report id of "15" load image 15, and two empty ids load image 0.
            val imageId2 = if (reportData.data.plantImageId.isEmpty()) 0 else reportData.data.plantImageId.toInt()
            val curImageId = max(imageId1, imageId2)
            Log.i(TAG, "fillData: cur image id = $curImageId, mPlantImageId=$imageId1, reportData.data.plantImageId = $imageId2")
            // The id is appended straight to GlobalValues.URL_GET_PATH, followed by a fixed 500 by
            // 500 size request.
            val imageUrl = "${GlobalValues.URL_GET_PATH}${curImageId}&width=500&height=500"
            ImageLoadHelper.init().with(this).loadToImage(imageUrl, findViewById(R.id.iv_plant_image))
            // 报告检测时间
            findViewById<TextView>(R.id.tv_report_time).text = reportData.data.testDate
            // TMLF
            findViewById<TextView>(R.id.tv_T_value).text = reportData.data.temperature.toString()
            // The raw readings are shown as plain numbers here; the unit suffixes appear on the
            // indicator text set by the setPb methods.
            findViewById<TextView>(R.id.tv_M_value).text = reportData.data.moisture.toString()
            findViewById<TextView>(R.id.tv_L_value).text = reportData.data.light.toString()
            findViewById<TextView>(R.id.tv_F_value).text = reportData.data.ec.toString()
            // 植物名称
            mPlantName = reportData.data.name
            findViewById<TextView>(R.id.tv_plant_name).text = reportData.data.name
            // 基本信息
            findViewById<TextView>(R.id.tv_basic_info_alias).text = reportData.data.anotherName
            findViewById<TextView>(R.id.tv_basic_info_name).text =
                GlobalValues.htmlToString3(reportData.data.scientificName)
            findViewById<TextView>(R.id.tv_basic_info_say).text = reportData.data.moral
            // 生长习性
            reportData.data.growthHabit?.let {
                findViewById<TextView>(R.id.tv_growth_habit).text =
                    if (it.isNotEmpty()) it else "暂无生长习性"
            }

            // 填充框体
            findViewById<TextView>(R.id.tv_indicator_left_t).text =
                reportData.temperature.min.toString() + "℃"
            findViewById<TextView>(R.id.tv_indicator_right_t).text =
                reportData.temperature.max.toString() + "℃"
            findViewById<TextView>(R.id.tv_indicator_left_m).text =
                reportData.moisture.min.toString() + "%"
            findViewById<TextView>(R.id.tv_indicator_right_m).text =
                reportData.moisture.max.toString() + "%"
            findViewById<TextView>(R.id.tv_indicator_left_l).text =
                reportData.light.min.toString() + "lx"
            findViewById<TextView>(R.id.tv_indicator_right_l).text =
                reportData.light.max.toString() + "lx"
            findViewById<TextView>(R.id.tv_indicator_left_f).text =
                reportData.ec.min.toString() + "us/cm"
            findViewById<TextView>(R.id.tv_indicator_right_f).text =
                reportData.ec.max.toString() + "us/cm"

            Log.i(
                TAG,
                "fillData: t=${reportData.data.temperature},m=${reportData.data.moisture},f=${reportData.data.ec},l=${reportData.data.light}"
            )
            // The temperature reading is a string in the bean and is parsed to Float here, while
            // the other three readings are already integers.
            setPbT(
                reportData.data.temperature.toFloat(),
                reportData.temperature.min,
                reportData.temperature.max
            )
            // Each indicator maps its reading onto a 0 to 100 scale split into thirds: low, ideal
            // and high.
            setPbM(reportData.data.moisture, reportData.moisture.min, reportData.moisture.max)
            setPbF(reportData.data.ec, reportData.ec.min, reportData.ec.max)
            setPbL(reportData.data.light, reportData.light.min, reportData.light.max)

            // TMLF的建议
            findViewById<TextView>(R.id.tv_t_advice).text =
                reportData.temperature.part1 + "，\n${reportData.temperature.part2}，\n${reportData.temperature.part3}"
            // Moisture and light put a comma only after part1, while temperature puts one after
            // part1 and part2. Fertility shows only part1 followed by a full stop.
            findViewById<TextView>(R.id.tv_m_advice).text =
                reportData.moisture.part1 + "，\n${reportData.moisture.part2}\n${reportData.moisture.part3}"
            findViewById<TextView>(R.id.tv_l_advice).text =
                reportData.light.part1 + "，\n${reportData.light.part2}\n${reportData.light.part3}"
            findViewById<TextView>(R.id.tv_f_advice).text =
                reportData.ec.part1 + "。"

            // Reassigned for each measurement; each warning call uses only the value computed just
            // before it.
            var flag: Flag = Flag.NORMAL

            // 报告结果：1正常，3过高，2过低
            if (reportData.temperature.result == "1") {
                // A result code of "1" means normal. Any other code, including an empty one, goes
                // through warningType, where "3" becomes HIGH and "2" becomes LOW.
                showTMLOK(TYPE_T)
            } else {
                // An empty or unknown code gives NORMAL. In that case showTMLWarning keeps the
                // previous texts but still applies the warning colour and icon.
                flag = warningType(reportData.temperature.result)
                showTMLWarning(TYPE_T, flag)
            }

            if (reportData.moisture.result == "1") {
                showTMLOK(TYPE_M);
            } else {
                flag = warningType(reportData.moisture.result)
                showTMLWarning(TYPE_M, flag)
            }

            if (reportData.light.result == "1") {
                showTMLOK(TYPE_L);
            } else {
                flag = warningType(reportData.light.result)
                showTMLWarning(TYPE_L, flag)
            }

            if (reportData.ec.result == "1") {
                showTMLOK(TYPE_F);
            } else {
                flag = warningType(reportData.ec.result)
                showTMLWarning(TYPE_F, flag)
            }
        } catch (e: Exception) {
            // Errors are logged only; the views keep whatever was set before the failure.
            e.printStackTrace()
            Log.i(TAG, "fillData: ${Unit}")
        }
    }

    /**
     * Maps a score to a grade: 4 gives 优, 3 gives 良, 2 gives 中, 0 or 1 gives 差. Any other value,
     * such as 5 or -1, falls back to 优.
     */
    private fun level(value: Int): String {
        val ss = arrayOf<String>("优", "良", "中", "差")
        val s2 = "优"
        if (value == 4) return ss[0] else if (value == 3) return ss[1] else if (value == 2) return ss[2] else if (0 <= value && value <= 1) return ss[3] else return s2
    }

    /**
     * Turns a result code into a Flag. "3" gives HIGH, "2" gives LOW, and anything else, including
     * empty or "1", gives NORMAL.
     */
    private fun warningType(result: String): Flag {
        return if (result.isEmpty()) Flag.NORMAL
        else if (result == "3") Flag.HIGH
        else if (result == "2") Flag.LOW
        else Flag.NORMAL
    }

    /**
     * Fills one card for an out-of-range reading. HIGH uses index 1 of the title, tip and mark
     * arrays, and LOW uses index 2. In every case the title and mark switch to the warning colour
     * and the tip icon and divider become visible.
     */
    private fun showTMLWarning(type: String, flag: Flag) {
        if (type == TYPE_T) {
            if (flag == Flag.HIGH) {
                this.findViewById<TextView>(R.id.tv_t_tip_text1).text = T[1]
                this.findViewById<TextView>(R.id.tv_t_tip_text2).text = T2[1]
                this.findViewById<TextView>(R.id.tv_result_marks_t).text = T3[1]
            } else if (flag == Flag.LOW) {
                this.findViewById<TextView>(R.id.tv_t_tip_text1).text = T[2]
                this.findViewById<TextView>(R.id.tv_t_tip_text2).text = T2[2]
                this.findViewById<TextView>(R.id.tv_result_marks_t).text = T3[2]
            }
            // These style changes sit outside the HIGH and LOW branches, so they also apply when
            // the flag is NORMAL.
            this.findViewById<TextView>(R.id.tv_t_tip_text1).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<TextView>(R.id.tv_result_marks_t).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<ImageView>(R.id.iv_t_tip_icon1).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.line_t).visibility = View.VISIBLE
        } else if (type == TYPE_M) {
            if (flag == Flag.HIGH) {
                this.findViewById<TextView>(R.id.tv_m_tip_text1).text = M[1]
                this.findViewById<TextView>(R.id.tv_m_tip_text2).text = M2[1]
                this.findViewById<TextView>(R.id.tv_result_marks_m).text = M3[1]
            } else if (flag == Flag.LOW) {
                this.findViewById<TextView>(R.id.tv_m_tip_text1).text = M[2]
                this.findViewById<TextView>(R.id.tv_m_tip_text2).text = M2[2]
                this.findViewById<TextView>(R.id.tv_result_marks_m).text = M3[2]
            }
            this.findViewById<TextView>(R.id.tv_m_tip_text1).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<TextView>(R.id.tv_result_marks_m).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<ImageView>(R.id.iv_m_tip_icon1).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.line_m).visibility = View.VISIBLE
        } else if (type == TYPE_L) {
            if (flag == Flag.HIGH) {
                this.findViewById<TextView>(R.id.tv_l_tip_text1).text = L[1]
                this.findViewById<TextView>(R.id.tv_l_tip_text2).text = L2[1]
                this.findViewById<TextView>(R.id.tv_result_marks_l).text = L3[1]
            } else if (flag == Flag.LOW) {
                this.findViewById<TextView>(R.id.tv_l_tip_text1).text = L[2]
                this.findViewById<TextView>(R.id.tv_l_tip_text2).text = L2[2]
                this.findViewById<TextView>(R.id.tv_result_marks_l).text = L3[2]
            }
            this.findViewById<TextView>(R.id.tv_l_tip_text1).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<TextView>(R.id.tv_result_marks_l).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<ImageView>(R.id.iv_l_tip_icon1).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.line_l).visibility = View.VISIBLE
        } else if (type == TYPE_F) {
            if (flag == Flag.HIGH) {
                this.findViewById<TextView>(R.id.tv_f_tip_text1).text = F[1]
                this.findViewById<TextView>(R.id.tv_f_tip_text2).text = F2[1]
                this.findViewById<TextView>(R.id.tv_result_marks_f).text = F3[1]
            } else if (flag == Flag.LOW) {
                this.findViewById<TextView>(R.id.tv_f_tip_text1).text = F[2]
                this.findViewById<TextView>(R.id.tv_f_tip_text2).text = F2[2]
                this.findViewById<TextView>(R.id.tv_result_marks_f).text = F3[2]
            }
            this.findViewById<TextView>(R.id.tv_f_tip_text1).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<TextView>(R.id.tv_result_marks_f).setTextColor(resources.getColor(R.color.warning))
            this.findViewById<ImageView>(R.id.iv_f_tip_icon1).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(R.id.line_f).visibility = View.VISIBLE
        }
    }

    /**
     * Restores one card to its normal state using index 0 texts and the normal colour. The tip
     * icon becomes INVISIBLE and keeps its space, while the divider becomes GONE. This undoes what
     * showTMLWarning sets when a reload turns a warning into normal.
     */
    private fun showTMLOK(type: String) {
        if (type == TYPE_T) {
            this.findViewById<TextView>(R.id.tv_t_tip_text1).text = T[0]
            this.findViewById<TextView>(R.id.tv_t_tip_text2).text = T2[0]
            this.findViewById<TextView>(R.id.tv_t_tip_text1)
                .setTextColor(resources.getColor(R.color.notWarning))
            this.findViewById<ImageView>(R.id.iv_t_tip_icon1).visibility = View.INVISIBLE
            this.findViewById<LinearLayout>(R.id.line_t).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_result_marks_t).text = T3[0]
            this.findViewById<TextView>(R.id.tv_result_marks_t)
                .setTextColor(resources.getColor(R.color.notWarning))
        } else if (type == TYPE_M) {
            this.findViewById<TextView>(R.id.tv_m_tip_text1).text = M[0]
            this.findViewById<TextView>(R.id.tv_m_tip_text2).text = M2[0]
            this.findViewById<TextView>(R.id.tv_m_tip_text1)
                .setTextColor(resources.getColor(R.color.notWarning))
            this.findViewById<ImageView>(R.id.iv_m_tip_icon1).visibility = View.INVISIBLE
            this.findViewById<LinearLayout>(R.id.line_m).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_result_marks_m).text = M3[0]
            this.findViewById<TextView>(R.id.tv_result_marks_m)
                .setTextColor(resources.getColor(R.color.notWarning))
        } else if (type == TYPE_L) {
            this.findViewById<TextView>(R.id.tv_l_tip_text1).text = L[0]
            this.findViewById<TextView>(R.id.tv_l_tip_text2).text = L2[0]
            this.findViewById<TextView>(R.id.tv_l_tip_text1)
                .setTextColor(resources.getColor(R.color.notWarning))
            this.findViewById<ImageView>(R.id.iv_l_tip_icon1).visibility = View.INVISIBLE
            this.findViewById<LinearLayout>(R.id.line_l).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_result_marks_l).text = L3[0]
            this.findViewById<TextView>(R.id.tv_result_marks_l)
                .setTextColor(resources.getColor(R.color.notWarning))

        } else if (type == TYPE_F) {
            this.findViewById<TextView>(R.id.tv_f_tip_text1).text = F[0]
            this.findViewById<TextView>(R.id.tv_f_tip_text2).text = F2[0]
            this.findViewById<TextView>(R.id.tv_f_tip_text1)
                .setTextColor(resources.getColor(R.color.notWarning))
            this.findViewById<ImageView>(R.id.iv_f_tip_icon1).visibility = View.INVISIBLE
            this.findViewById<LinearLayout>(R.id.line_f).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_result_marks_f).text = F3[0]
            this.findViewById<TextView>(R.id.tv_result_marks_f)
                .setTextColor(resources.getColor(R.color.notWarning))
        }
    }

    /**
     * Places the temperature marker. Readings at or below min fill the first third, readings above
     * min up to max fill the middle third, and readings above max up to 100 fill the last third.
     * With min 10 and max 30, a reading of 20 gives 33 + 10*33/20 = 49.5, shown as 49.
     */
    private fun setPbT(t: Float, min: Int, max: Int) {
        var realVal = 0
        // The range checks use the truncated reading, so 10.5 with min 10 fails the middle test
        // (10 < 11) and takes the low branch: 10.5*33/10 = 34.65, shown as 34. A reading below 0
        // or above 100 matches no branch and stays at 0.
        if (min + 1 <= t.toInt() && t.toInt() <= max) {
            realVal = (33 + (t - min) * 33 / (max - min)).toInt()
        } else if (0 <= t.toInt() && t.toInt() <= min) {
            // Low branch example with min 10: a reading of 5 gives 5*33/10 = 16.5, shown as 16.
            realVal = (0f + (t - 0) * 33 / (min - 0)).toInt()
        } else if (max + 1 <= t.toInt() && t.toInt() <= 100) {
            // High branch example with max 30: a reading of 40 gives 66 + 10*33/70 ≈ 70.7, shown
            // as 70.
            realVal = (66 + (t - max) * 33 / (100 - max)).toInt()
        }
        // 防止顶部超出界面
        if (realVal >= 99) realVal = 99
        // The marker is capped at 99 just above. The indicator is invalidated and then given its
        // value and a label carrying the original reading with ℃.
        findViewById<ThreeColorIndicator>(R.id.pb_t).invalidate()
        findViewById<ThreeColorIndicator>(R.id.pb_t).setValue(realVal)
        findViewById<ThreeColorIndicator>(R.id.pb_t).setIndicatorText("${t}℃")
    }

    /**
     * Uses the same three-band mapping as temperature but with integer arithmetic, which truncates
     * each division. With min 30 and max 60, a reading of 45 gives 15*33/30 + 33 = 16 + 33 = 49,
     * and 20 gives 660/30 = 22.
     */
    private fun setPbM(t: Int, min: Int, max: Int) {
        var realVal = 0
        if (min + 1 <= t && t <= max) {
            // High branch example with max 60: 80 gives 20*33/40 + 66 = 16 + 66 = 82. A reading of
            // 100 gives 99, which the cap below lowers to 91.
            realVal = (t - min) * (66 - 33) / (max - min) + (66 - 33)
        } else if (0 <= t && t <= min) {
            realVal = (t - 0) * (33 - 0) / (min - 0)
        } else if (max + 1 <= t && t <= 100) {
            realVal = (t - max) * 33 / (100 - max) + 66
        }
        // 防止顶部超出界面
        if (realVal >= 91) realVal = 91
        // A moisture reading outside 0 to 100 matches no band and is drawn at 0 with its raw value
        // as the label.
        findViewById<ThreeColorIndicator>(R.id.pb_m).invalidate()
        findViewById<ThreeColorIndicator>(R.id.pb_m).setValue(realVal)
        findViewById<ThreeColorIndicator>(R.id.pb_m).setIndicatorText("${t}%")
    }

    /**
     * Fertility (EC) mapping. Values below 0 or above 9999 are logged and return early, so the
     * indicator keeps its previous value and label.
     */
    private fun setPbF(t: Int, min: Int, max: Int) {
        // Because of this guard, the top band below effectively runs only from max + 1 to 9999.
        if (t < 0 || t > 9999) {
            Log.e(TAG, "setPbF: value F is not correct.")
            return
        }

        var realVal = 0
        if (min + 1 <= t && t <= max) {
            // Evaluated left to right in integers, and the trailing *33/33 does not change the
            // result. With min 300 and max 3000, 1650 gives 1350*33/2700 = 16, then 16 + 33 = 49.
            realVal = (t - min) * (66 - 33) / (max - min) * (66 - 33) / (66 - 33) + (66 - 33)
        } else if (0 <= t && t <= min) {
            realVal = (t - 0) * (33 - 0) / (min - 0)
        } else if (max + 1 <= t && t <= 10000) {
            // High band over max..10000. With max 3000, 5000 gives 2000*33/7000 = 9, then 9 + 66 =
            // 75. This branch has no 99 or 91 cap.
            realVal = (t - max) * 33 / (10000 - max) * 33 / 33 + 66
        }
        Log.i(TAG, "setPbF: realVal = $realVal")
        findViewById<ThreeColorIndicator>(R.id.pb_f).invalidate()
        findViewById<ThreeColorIndicator>(R.id.pb_f).setValue(realVal)
        findViewById<ThreeColorIndicator>(R.id.pb_f).setIndicatorText("${t}us/cm")
    }

    /**
     * Light mapping on the same three bands, with the top of the scale at 100000. Readings outside
     * 0 to 100000 are logged and leave the indicator unchanged.
     */
    private fun setPbL(t: Int, min: Int, max: Int) {
        if (t < 0 || t > 100000) {
            Log.e(TAG, "setPbL: value L is not correct.")
            return
        }

        var realVal = 0
        if (min + 1 <= t && t <= max) {
            // With min 100 and max 35000, 17550 gives 17450*33/34900 = 16, then 16 + 33 = 49.
            // Below min, 50 gives 50*33/100 = 16.
            realVal = (t - min) * (66 - 33) / (max - min) * (66 - 33) / (66 - 33) + (66 - 33)
        } else if (0 <= t && t <= min) {
            realVal = (t - 0) * (33 - 0) / (min - 0)
        } else if (max + 1 <= t && t <= 100000) {
            // Above max with max 35000, 50000 gives 15000*33/65000 = 7, then 7 + 66 = 73.
            realVal = (t - max) * 33 / (100000 - max) * 33 / 33 + 66
        }
        Log.i(TAG, "setPbL: realVal = $realVal")
        findViewById<ThreeColorIndicator>(R.id.pb_l).invalidate()
        findViewById<ThreeColorIndicator>(R.id.pb_l).setValue(realVal)
        findViewById<ThreeColorIndicator>(R.id.pb_l).setIndicatorText("${t}lx")
    }

    /**
     * Routes clicks on these six views to onClick through the base class helper.
     */
    private fun initViewAndEvent() {
        setOnclickListener(
            this,
            this.findViewById<View>(R.id.iv_report_back),
            this.findViewById<View>(R.id.iv_report_more),
            this.findViewById<View>(R.id.iv_recheck),
            this.findViewById<View>(R.id.tv_report_share),
            this.findViewById<View>(R.id.iv_plant_image),
            this.findViewById<View>(R.id.tv_plant_name)
        )
    }

    /**
     * Dispatches the header, recheck, share, photo and menu taps. IDs with no branch, such as the
     * plant name, do nothing beyond the base class handling.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_report_back, R.id.tv_report_back -> {
                finish()
            }

            R.id.tv_report_share -> {
                showShareDialog()
            }

            R.id.iv_recheck -> {
                // If Bluetooth is off, the tap only asks the system to enable it and stops; the
                // connection status below is not checked on that tap.
                if (!mBluetoothAdapter.isEnabled) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
                    return
                }
                // The shared connection status decides the path. With no device bound, a toast
                // asks the user to add one. A bound device, connected or not, opens the checking
                // screen. Other states do nothing.
                when (GlobalValues.bBTConnectStatus) {
                    GlobalValues.Companion.ConnStatus.HAS_NO_BT -> {
                        ToastShow.showToastDlg(GlobalValues.addDevTip, context)
                    }
                    GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED -> {
                        jumpToCheckingAct()
                    }
                    GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED -> {
                        jumpToCheckingAct()
                    }
                    else -> {
                    }
                }
            }

            R.id.iv_report_more -> {
                showPostPopup()
            }

            R.id.iv_plant_image -> {
                updatePlantImage()
            }
        }
    }

    /**
     * Connects to the stored device address when one exists and opens the checking screen only
     * once connected. A loading dialog covers the attempt and is hidden on both outcomes.
     */
    private fun checkDeviceStatus2() {
        try {
            // An empty MAC means no device is stored; the user is prompted only if the shared
            // status also says no device is bound.
            if (GlobalValues.gBTDevMac.isNotEmpty()) {
                //need to connect, and if connected success, jump to plantchecking act
                Alert.showLoading(context, "")
                // The callbacks update the shared connection status only on success; failure
                // leaves it unchanged and shows the connect tip.
                GlobalValues.mBleController.Connect(
                    GlobalValues.gConnectTime,
                    GlobalValues.gBTDevMac,
                    object : ConnectCallback {
                        override fun onConnSuccess() {
                            Alert.hideLoading()
                            Log.i(TAG, "Connect: device address: ${GlobalValues.gBTDevMac}")
                            GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
                            jumpToCheckingAct()
                        }

                        override fun onConnFailed() {
                            Alert.hideLoading()
                            Log.i(TAG, "onConnFailed: 连接超时，请重试")
                            GlobalValues.toast(GlobalValues.connectDevTip)
                        }
                    })
            } else {
                if (GlobalValues.bBTConnectStatus === GlobalValues.Companion.ConnStatus.HAS_NO_BT) {
                    ToastShow.showToastDlg("请先添加设备", context);
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "checkDeviceStatus2: ${Unit}")
        }
    }

    /**
     * Opens the checking screen for this plant. input_type 2 is the value this screen always
     * sends.
     */
    private fun jumpToCheckingAct() {
        val bundle = Bundle()
        bundle.putString("plant_id", mPlantId)
        bundle.putInt("input_type", 2)
        PlantCheckingActivity.start(this, bundle)
    }

    /**
     * Asks for confirmation first; only the positive button starts the camera, and cancelling
     * changes nothing.
     */
    private fun updatePlantImage() {
        CommonDialog.getDialog(
            "确定更换植物图片？",
            "取消",
            "确定"
        ).setOnCallBack(object : CommonDialog.OnCallBack {
            override fun onCallBack(view: View) {
                when (view.id) {
                    R.id.btnPositive -> {
                        // This global flag is set before the camera opens, and the photo update
                        // later arrives here as UpdatePlantImageEvent.
                        GlobalValues.bUpdatePlantImage = true
                        openCameraAct();
                    }
                }
            }
        }).show(supportFragmentManager)
    }

    /**
     * camera_type 3 is the value this screen passes to CameraAct for the photo replacement flow.
     */
    private fun openCameraAct() {
        val bundle = Bundle()
        bundle.putInt("camera_type", 3)
        CameraAct.start(this, bundle)
    }

    /**
     * The dialog cannot be dismissed by tapping outside; each of the two WeChat rows calls
     * startShare with its scene.
     */
    private fun showShareDialog() {
        ShareDialog.getDialog()
            .setOnCallBack(object : ShareDialog.OnCallBack {
                override fun onCallBack(view: View?) {
                    when (view!!.id) {
                        // WXSceneSession sends to a chat, and WXSceneTimeline posts to the friends
                        // feed.
                        R.id.line_wechat_forward -> startShare(SendMessageToWX.Req.WXSceneSession)
                        R.id.line_wechat_friends -> startShare(SendMessageToWX.Req.WXSceneTimeline)
                    }
                }
            })
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    /**
     * Shows the "more" menu under its button and dims the window to 60% while it is open.
     */
    private fun showPostPopup() {
        // The popup and its callback are created once. Later calls reuse them and only re-attach
        // the dismiss listener and show the menu again.
        if (!this::choosePostPop.isInitialized) {
            choosePostPop = ChoosePostPop(context!!)
            choosePostPop.setOnCallBack(object : ChoosePostPop.OnCallBack {
                override fun onItemClick(view: View) {
                    choosePostPop.dismiss()
                    when (view.id) {
                        R.id.tv_popup_share -> {
                            // 分享
                            showShareDialog()
                        }
                        R.id.tv_friend_comment -> {
                            // 邀请评论
                            val bitmap = FileTools.DrawableToBitmap(findViewById<ImageView>(R.id.iv_plant_image).drawable)
                            // The current photo is scaled to 100 by 100 and handed over through
                            // GlobalValues.gBitmap rather than the intent; the report id, plant id
                            // and name go as extras.
                            val resized: Bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
                            GlobalValues.gBitmap = resized
                            val intent = Intent(activity, InviteCommentActivity::class.java)
                            intent.putExtra("report_id", mTestReportId)
                            intent.putExtra("plant_id", mPlantId)
                            intent.putExtra("plant_name", mPlantName)
                            startActivity(intent)
                        }
                        R.id.tv_history_record -> {
                            // 历史记录
                            val intent = Intent(activity, CheckHistoryRecordActivity::class.java)
                            intent.putExtra("plant_id", mPlantId)
                            startActivity(intent)
                        }
                    }
                }
            })
        }

        // Restores full window opacity when the menu closes by any route, undoing the 0.6 set
        // after showing it.
        choosePostPop.setOnDismissListener { setBackground(1f) }
        // The x offset moves the popup left by a third of 80dp in pixels, so about 27dp.
        choosePostPop.showAsDropDown(
            findViewById<ImageView>(R.id.iv_report_more),
            -DensityUtil.dip2px(context!!, 80f) / 3,
            0
        )
        setBackground(0.6f);
    }

    /**
     * Changes the alpha of the whole activity window; 1f is fully opaque.
     */
    private fun setBackground(rang: Float) {
        val activity = activity!!
        val lp = activity.window.attributes
        lp.alpha = rang
        activity.window.attributes = lp;
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds a WeChat web-page message for the current report and sends it to the chosen scene.
     * Nothing is sent if the client is missing.
     */
    private fun startShare(type: Int) {
        // Returns before building the message so that no bitmap work happens when sharing is
        // impossible.
        if (!apiWx.isWXAppInstalled) {
            GlobalValues.toast("您还未安装微信客户端!")
            return;
        }

        val webPage = WXWebpageObject()
        // The link embeds mTestReportId, which stays "0" until fillData has stored a real id.
        webPage.webpageUrl = "http://app.greenreport.example/plant_test_score.aspx?id=$mTestReportId"
        val url = webPage.webpageUrl
        Log.i(TAG, "startShare: url = $url")
        val msg = WXMediaMessage(webPage)
        msg.title = "植物体检报告分享"
        // A logged-in user gets a personal line built from their user name and mPlantName;
        // otherwise the app's about text is used.
        if (GlobalValues.userInfo != null) {
            msg.description =
                "${GlobalValues.userInfo?.userName}:刚给我的$mPlantName" + "做了个体检，来看看我养的如何。"
        } else {
            msg.description = getString(R.string.about_us_content)
        }
        // The thumbnail is taken from whatever the photo view currently displays, scaled to 100 by
        // 100 and converted to bytes.
        msg.thumbData = FileTools.convertToBytes(
            Bitmap.createScaledBitmap(
                FileTools.DrawableToBitmap(
                    findViewById<ImageView>(R.id.iv_plant_image).drawable
                ), 100, 100, true
            )
        )

        val req =
            SendMessageToWX.Req()
        req.message = msg
        req.scene =
            type // SendMessageToWX.Req.WXSceneSession 或 SendMessageToWX.Req.WXSceneTimeline
        apiWx.sendReq(req)
    }

    /**
     * First step of the upload chain. It requests temporary OSS credentials and proceeds only when
     * the reply parses to a non-null bean; a request failure just shows a toast.
     */
    private fun startUploadImage() {
        HttpRequest.postMap(
            this,
            RequestStsTokenFromOss(),
            object : ResponseCallBack {
                override fun onSuccess(response: String) {
                    // The bean must be stored before uploadImageToOSs runs, because that method
                    // reads ossBean directly.
                    val bean: OssBean? = Gson().fromJson(response, OssBean::class.java)
                    if (bean != null) {
                        ossBean = bean
                        uploadImageToOSs()
                    }
                }

                override fun onFail(code: Int, errorMessage: String) {
                    ToastUtils.showShortToast(errorMessage)
                }

            })
    }

    /**
     * Uploads the captured image bytes to OSS with the temporary credentials. On success the
     * resulting public address is recorded in the database; on failure an upload-failed toast is
     * shown.
     */
    private fun uploadImageToOSs() {
        // The object key is the current time in milliseconds, and the same key is used to build
        // the stored image address.
        val objKey = System.currentTimeMillis().toString()
        val uploadImageUtil: UploadImageUtil =
            UploadImageUtil(
                applicationContext,
                ossBean.AccessKeyId,
                ossBean.AccessKeySecret,
                ossBean.SecurityToken
            )
        uploadImageUtil.setOnUploadCallBack(object : UploadImageUtil.OnUploadCallBack {
            override fun onSuccess(putResult: PutObjectResult) {
                uploadPicToDB("https://plant-images.oss.example/${objKey}")
            }
            override fun onFailed(
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                ToastUtils.showShortToast(getString(R.string.upload_image_failed))
            }
        })
        // The bytes come from GlobalValues.gBytesImage, which the camera step is expected to have
        // filled before posting UpdatePlantImageEvent.
        uploadImageUtil.uploadImageToOss(objKey, GlobalValues.gBytesImage)
    }

    /**
     * Registers the uploaded image address with the server. The response body is taken as the new
     * image id and passed on to link it to this plant.
     */
    private fun uploadPicToDB(url: String) {
        HttpRequest.postMap(
            this,
            AddImageToDBParam(url),
            object : ResponseCallBack {
                override fun onSuccess(response: String) {
                    Log.i(TAG, "uploadPicToDB(), onSuccess: response = $response")
                    val param = UpdatePlantImageParam()
                    param.plantId = mPlantId
                    // The raw response string is used as the id with no parsing.
                    param.plantImageId = response
                    updatePlantImage2Server(param)
                }

                override fun onFail(code: Int, errorMessage: String) {
                    ToastUtils.showShortToast(errorMessage)
                }

            })
    }

    /**
     * Final step of the upload chain. It links the image id to the plant, reloads the photo view
     * from that id, and posts UpdatePlantListEvent so other screens refresh.
     */
    private fun updatePlantImage2Server(param: UpdatePlantImageParam) {
        HttpRequest.postMap(this, param, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "updatePlantImage2Server(), onSuccess: response = $response")

                // The URL is built the same way as in fillData but from the new id directly,
                // without comparing it to the older ids.
                val imageUrl = "${GlobalValues.URL_GET_PATH}${param.plantImageId}&width=500&height=500"
                ImageLoadHelper.init().with(getActivity()).loadToImage(
                    imageUrl,
                    findViewById(R.id.iv_plant_image))
                // Only the plant list is notified; the report fields and mPlantImageId are not
                // updated here.
                post(UpdatePlantListEvent())
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }

        })
    }

    companion object {
        /**
         * Wraps the caller's bundle under GlobalValues.bundle, which is the only key
         * parseIntentData reads.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, PlantDetailReportActivity::class.java)
            intent.putExtra(GlobalValues.bundle, bundle)
            context.startActivity(intent)
        }
    }
}

/*
 * Runs the home screen, which shows a consent dialog on first launch and otherwise drives a chain
 * of network loads. That chain reads the stored user id and token, fetches the profile, then the
 * plant list, then the bound device, and switches the layout with showUI. Each load starts the
 * next one from its success callback, and most event-bus messages from other screens re-enter the
 * chain at initData or getMyPlantData. The plant list is shared by reference with the RecyclerView
 * adapter, and the Bluetooth MAC and status live in GlobalValues, where a three-second scan
 * updates them. A background thread rotates the search-box hint every five seconds until
 * onDestroy.
 */
package com.hj.doctor.function.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.DevInfoBean
import com.hj.doctor.bean.PlantDetailBean
import com.hj.doctor.bean.PlantDetailReportBean
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.AddDeviceSuccessEvent
import com.hj.doctor.event.AddPlantSuccessEvent
import com.hj.doctor.event.DelDeviceSuccessEvent
import com.hj.doctor.event.LoginEvent
import com.hj.doctor.event.SignOutEvent
import com.hj.doctor.event.UpdatePlantListEvent
import com.hj.doctor.event.UpdateUserHeadImageEvent
import com.hj.doctor.function.adapter.PlantDetailAdapter
import com.hj.doctor.function.bluetooth.BleController
import com.hj.doctor.function.bluetooth.callback.ScanCallback
import com.hj.doctor.function.dialog.CommonDialog
import com.hj.doctor.function.dialog.ModifyPlantNameDialog
import com.hj.doctor.function.login.LoginAct
import com.hj.doctor.function.userinfo.UserInfoAct
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.listener.OnItemClickCallBack
import com.hj.doctor.listener.OnItemLongClickCallBack
import com.hj.doctor.param.DelPlantParam
import com.hj.doctor.param.GetDevInfoParam
import com.hj.doctor.param.GetPlantDetailReportParam
import com.hj.doctor.param.GetPlantListParam
import com.hj.doctor.param.GetUserInfoParam
import com.hj.doctor.param.modifyPlantParam
import com.hj.doctor.utils.Config
import com.hj.doctor.utils.ImageLoadHelper
import com.hj.doctor.utils.SharedPreferencesUtil
import com.hj.doctor.utils.ToastShow
import com.hj.doctor.utils.TurnDataUtil

import kotlinx.android.synthetic.main.activity_main.*

import kotlin.system.exitProcess

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers with the event bus in onCreate; each subscriber below runs on the main thread and
 * reloads one part of the chain.
 */
class MainActivity : BaseActivity() {

    private val TAG = "MainActivity"

    /**
     * Layout states passed to showUI.
     */
    private val logined_no_device_no_plant = 1      //无设备无植物
    private val logined_has_device_no_plant = 2       //有设备无植物
    /**
     * Shown after a plant-list load that returned items, and again after a scan when the list is
     * not empty.
     */
    private val logined_has_device_has_plant = 3
    private val logined_has_device_failed_has_plant = 4
    private val logined_no_device_has_plant = 5       //无设备有植物

    /**
     * Read from the loginToken preferences in initData with a default of true, so a fresh install
     * shows the consent dialog; it is written as false only when the user agrees.
     */
    private var isFirstLoadUserProtocol = false
    //是否已经询问过机主权限
    private var alreadyAskedForPermission = false

    /**
     * Looked up in initView; the rename and delete callbacks reach the adapter through this view
     * rather than the field below.
     */
    private var rvPlantDetail: RecyclerView? = null
    /**
     * Created in initView and handed to the adapter as the same instance, so clearing or editing
     * it here changes what the adapter draws; every callback below assumes initView has already
     * run.
     */
    private lateinit var listPlantDetail: ArrayList<PlantDetailBean>
    private lateinit var adapterPlantDetail: PlantDetailAdapter

    private var mDeviceConnected = false

    /**
     * Set from AddPlantSuccessEvent and read by the next getDevInfo success, where a value of 1
     * suppresses one Bluetooth scan.
     */
    private var mAddPlantSuccessType = 0    //判断添加植物页面是否都通过添加设备跳转过来的

    /**
     * Assigned in initViewAndEvent, so checkPermissions and the check item click can only run
     * after the consent step has passed.
     */
    private lateinit var mBluetoothAdapter: BluetoothAdapter

    //app加载的“用户协议”和“使用人群准入说明”dialog
    private lateinit var protocolDlg: Dialog
    /**
     * Rebuilt on each showTipDlg call; hideTipDlg dismisses the most recent one and would throw if
     * the tip icon was never tapped.
     */
    private lateinit var tipDlg: Dialog

    /**
     * Matched in onRequestPermissionsResult for the location request that judgePermission makes.
     */
    private val REQUEST_PERMISSION = 9627
    private val PERMISSION_REQUEST_LOCATION = 123
    private val PERMISSION_REQUEST_LOCATION_KEY = "PERMISSION_REQUEST_LOCATION"
    /**
     * Shares the value 123 with PERMISSION_REQUEST_LOCATION; onActivityResult continues to
     * judgePermission only for this code.
     */
    private val REQUEST_ENABLE_BT = PERMISSION_REQUEST_LOCATION
    /**
     * Equals 124 and is used when the check item asks to enable Bluetooth; onActivityResult
     * re-creates the BLE controller for it but starts no permission step.
     */
    private val REQUEST_ENABLE_BT2 = REQUEST_ENABLE_BT + 1

    //搜索热门植物相关
    private val searchPlantName = listOf<String>("日本大叶伞", "荷兰菊", "吊竹梅", "小叶紫檀", "蝴蝶兰", "迎春花",
        "文竹", "牡丹花", "金桔", "君子兰", "夹竹桃", "绣球花", "月季花", "四季海棠", "红掌", "蓬莱松", "晚香玉", "发财树", "龟背竹", "福禄桐"
    )
    /**
     * Pause between hint rotations, in milliseconds.
     */
    private val sleepTime = 5000L
    /**
     * Written on the main thread and read by the rotation thread, so volatile makes the stop in
     * onDestroy visible to the loop.
     */
    @Volatile private var mRunning = false
    /**
     * Created while the activity is constructed, so it posts to the main looper, the only thread
     * allowed to touch tv_search_plant_name.
     */
    private val mHandler = Handler()
    /**
     * Incremented by the rotation thread and read by mRunnable; the shown index is nCount modulo
     * the list size, e.g. with 20 names a count of 21 shows index 1, the second name.
     */
    @Volatile private var nCount = 0
    //轮换显示搜索框中的植物名称
    private val mRunnable = Runnable {
        // Guards the modulo against a zero size; the fallback name appears only if the list is
        // empty.
        if (!searchPlantName.isEmpty()) {
            tv_search_plant_name.text = searchPlantName[nCount%searchPlantName.size]
        }else{
            tv_search_plant_name.text = "栀子花"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: LoginEvent){
        Log.i(TAG, "******onReceivedEvent: Login Event")
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: AddDeviceSuccessEvent){
        Log.i(TAG, "******onReceivedEvent: AddDeviceSuccessEvent")
        initData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: AddPlantSuccessEvent){
        Log.i(TAG, "******onReceivedEvent: AddPlantSuccessEvent, event.mFromType = " + event.mFromType)

        mAddPlantSuccessType = event.mFromType
        getMyPlantData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: SignOutEvent){
        Log.i(TAG, "******onReceivedEvent: logout event")
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: DelDeviceSuccessEvent){
        Log.i(TAG, "******onReceivedEvent: Del Device Success Event")
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdatePlantListEvent){
        //更新植物列表
        Log.i(TAG, "******onReceivedEvent: update Plant List")
        getMyPlantData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdateUserHeadImageEvent){
        Log.i(TAG, "******onReceivedEvent: Update User Head Image Event")
        loadUserHeadImage(event.imageId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bus is registered before initData, so events posted while the consent dialog is
        // still open reach the subscribers.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        registerEventBus()
        initData()
    }

    /**
     * Has two entry paths: with the flag still true it only shows the dialog and returns, and the
     * agree button later runs the same two calls. Otherwise it builds the views and starts the
     * token check.
     */
    private fun initData(){
        val sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE)
        isFirstLoadUserProtocol = sp.getBoolean("isFirstLoadUserProtocol", true)
        if (isFirstLoadUserProtocol){
            showProtocolDlg()
            return
        }

        initViewAndEvent()
        getLocalToken()
    }

    /**
     * Views and listeners must exist before getLocalToken starts any request whose callback fills
     * them; the BLE controller goes into GlobalValues, where checkDeviceStatus reads it.
     */
    private fun initViewAndEvent(){
        initView()

       setOnclickListener(this, line_no_add_equipment, iv_device_tip,
        iv_add_plant, tv_add_plant, tv_add_plant2, iv_my_profile, line_go_to_taobao, line_search)

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        GlobalValues.mBleController = BleController.getInstance().initble(this)
    }

    /**
     * First step of adding a device. If Bluetooth is off, the system enable prompt is shown and
     * the flow resumes in onActivityResult; otherwise it goes straight to the location check.
     */
    fun checkPermissions() {
        if (!mBluetoothAdapter.isEnabled()) {
            val displayEnableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(displayEnableIntent, REQUEST_ENABLE_BT)
        } else {
            judgePermission()
        }
    }

    //蓝牙打开回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result re-creates the BLE controller, but only REQUEST_ENABLE_BT resumes
        // the add-device flow; a cancelled prompt ends the flow without any message.
        if(resultCode == Activity.RESULT_OK){
            GlobalValues.mBleController = BleController.getInstance().initble(this)
            if (requestCode == REQUEST_ENABLE_BT) {
                judgePermission()
            }
        }
    }

    /**
     * Last step of the add-device flow, reached once Bluetooth is on and location is granted.
     */
    private fun jumpAddDevice(){
        val intent = Intent(this, AddDeviceActivity::class.java)
        startActivity(intent)
    }

    // judge permission
    fun judgePermission() {
        // Runtime permissions exist only from API 23, so older versions open the add-device screen
        // at once. BLE scanning on these versions needs location access. Only the missing
        // permissions are requested, e.g. if coarse is already granted, just fine location is
        // asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requirePermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            val needPermissions = ArrayList<String>()
            for (i in 0 until requirePermissions.size) {
                val permission = requirePermissions[i]
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // 未授权
                    needPermissions.add(permission)
                }
            }
            // An empty list means both permissions are already granted, so no dialog is shown.
            if (needPermissions.size > 0) {
                ActivityCompat.requestPermissions( this, needPermissions.toTypedArray(), REQUEST_PERMISSION )

            } else {
                jumpAddDevice()
            }
        } else {
            jumpAddDevice()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            // 申请权限回调
            with(grantResults) {
                // Each result must be granted; the first denial shows a toast and returns, so the
                // add-device screen opens only when no requested permission was refused.
                for (i in permissions.indices) {
                    if(this[i] == PackageManager.PERMISSION_GRANTED) {
                        continue
                    } else {
                        GlobalValues.toast("请授予必要的权限")
                        return
                    }
                }
                jumpAddDevice()
            }
        }
    }


    /**
     * Valid only after showProtocolDlg has set the lateinit dialog.
     */
    private fun hideProtocolDlg(){
        protocolDlg.dismiss()
    }

    /**
     * Builds the consent dialog; both buttons and both document links report to this activity's
     * onClick. Touching outside is ignored, but the dialog is not made non-cancelable, so the back
     * key can still close it.
     */
    private fun showProtocolDlg(){
        protocolDlg = Dialog(this, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_procotol, null)
        protocolDlg.setContentView(contentView)

        val btnDisagree = contentView.findViewById<TextView>(R.id.btn_disagree)
        val btnAgree = contentView.findViewById<TextView>(R.id.btn_agree)
        val tvUserProtocol1 = contentView.findViewById<TextView>(R.id.tv_user_protocol_1)
        val tvUserProtocol2 = contentView.findViewById<TextView>(R.id.tv_user_protocol_2)

        btnDisagree.setOnClickListener(this)
        btnAgree.setOnClickListener(this)
        tvUserProtocol1.setOnClickListener(this)
        tvUserProtocol2.setOnClickListener(this)
        //添加滚动条
        val message = contentView.findViewById<TextView>(R.id.tv_gw_delete_msg)
        // Makes the long protocol text scroll inside its fixed-height view.
        message.movementMethod = ScrollingMovementMethod.getInstance()


        // The params exist only because setContentView above attached the view, so this must stay
        // after it. The width becomes the screen width minus 40 dp, e.g. 1080 px minus 120 px at
        // density 3 gives 960 px.
        val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = resources.displayMetrics.widthPixels - ConvertUtils.dp2px(40f)
        layoutParams.bottomMargin = ConvertUtils.dp2px(1f)
        contentView.layoutParams = layoutParams

        protocolDlg.setCanceledOnTouchOutside(false)

        val window = protocolDlg.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        protocolDlg.show()
    }

    /**
     * One handler serves the home views and both dialogs, since all of them register this activity
     * as their listener.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.line_go_to_taobao->{
                goToTaobao()
            }
            R.id.line_no_add_equipment, 2131230817->{
                // Starts the add-device chain: Bluetooth enable, then location permission, then
                // the add-device screen.
                checkPermissions()
            }
            R.id.iv_add_plant, R.id.tv_add_plant, R.id.tv_add_plant2->{
                // All three add-plant controls open the same screen; its result comes back as
                // AddPlantSuccessEvent.
                startActivity(Intent(this, AddPlantActivity::class.java))
            }
            R.id.btn_disagree->{
                // Declining ends the process outright; the flag stays true, so the dialog appears
                // again on the next launch.
                hideProtocolDlg()
                exitProcess(0)
            }
            R.id.btn_agree->{
                // Runs the steps initData skipped while the flag was set, then stores false so
                // later launches go straight to the token check.
                hideProtocolDlg()
                initViewAndEvent()
                getLocalToken()

                val sp = getSharedPreferences("loginToken", Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.putBoolean("isFirstLoadUserProtocol", false)
                editor.apply()
            }
            R.id.tv_user_protocol_1->{
                // Both links open bundled asset pages in the in-app web view, titled from string
                // resources.
                CommonWebviewAct.start(this, CommonWebviewAct.TYPE_HTML, "file:android_asset/DrFlowerUsePact.html",
                    getString(R.string.user_agreement))
            }
            R.id.tv_user_protocol_2->{
                CommonWebviewAct.start(this, CommonWebviewAct.TYPE_HTML, "file:android_asset/DrFlowerPrivacyPact.html",
                    getString(R.string.privacy_agreement))
            }
            R.id.iv_my_profile->{
                jumpUserInfo()
            }
            R.id.iv_device_tip->{
                // Shows an informational dialog; its confirm button comes back here as tv_agree.
                showTipDlg()
            }

            R.id.tv_agree->{
                hideTipDlg()
            }

            R.id.line_search->{
                // Uses whichever hint the rotation shows at the moment of the tap as the search
                // term.
                val strSearchPlantName = tv_search_plant_name.text.toString()
                SearchFlowerAct.start(this,  strSearchPlantName)
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so the catch is the
     * not-installed path and yields false.
     */
    private fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var pi: PackageInfo? = null
        try {
            val pm = context.getPackageManager()
            pi = pm.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            pi = null
            e.printStackTrace()
        }

        return if (pi != null) true else false
    }

    /**
     * Opens the URL through ACTION_VIEW; any failure, such as no activity to handle it, is only
     * logged.
     */
    private fun gotoShop(activity: Activity, url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val content_url = Uri.parse(url)
            intent.data = content_url
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the fixed product page only when the shopping client's package is found; otherwise a
     * toast dialog says it is missing.
     */
    private fun goToTaobao(){
        val isTaobaoInstalled = isPkgInstalled(this, "com.taobao.taobao")
        if (isTaobaoInstalled) {
            gotoShop(this, "https://item.taobao.com/item.htm?spm=a2oq0.12575281.0.0.50111debjXt6Xw&ft=t&id=612070672980")
        } else {
            ToastShow.showToastDlg("您未安装淘宝客户端！", this)
            Log.e(TAG, "您还没有安装淘宝客户端！")
        }

    }

    /**
     * Toggles the top device area and the home sections for the given state. Views a branch does
     * not mention keep their previous visibility, so the result depends on the state shown before;
     * e.g. going from 3 to 2 leaves include_tmlf visible. A value outside 1 to 5 changes nothing.
     */
    private fun showUI(type: Int){
        when (type) {
            logined_no_device_no_plant -> {
                line_no_add_equipment.visibility = View.VISIBLE
                line_has_added_equipment.visibility = View.GONE
                include_home_has_login_no_device_no_plant.visibility = View.VISIBLE
                include_home_has_login_has_device_no_plant.visibility = View.GONE

                include_home_has_login_has_device_has_plant.visibility = View.VISIBLE
                include_tmlf.visibility = View.GONE
                line_my_hualang.visibility = View.VISIBLE
            }
            //有设备无植物
            logined_has_device_no_plant-> {
                line_no_add_equipment.visibility = View.GONE
                line_has_added_equipment.visibility = View.VISIBLE
                include_home_has_login_no_device_no_plant.visibility = View.GONE
                include_home_has_login_has_device_no_plant.visibility = View.VISIBLE

                include_home_has_login_has_device_has_plant.visibility = View.GONE

            }
            //有设备有植物
            logined_has_device_has_plant->{
                line_no_add_equipment.visibility = View.GONE
                line_has_added_equipment.visibility = View.VISIBLE
                include_home_has_login_no_device_no_plant.visibility = View.GONE
                include_home_has_login_has_device_no_plant.visibility = View.GONE

                include_home_has_login_has_device_has_plant.visibility = View.VISIBLE
                include_tmlf.visibility = View.VISIBLE
            }
            //有设备连接失败但有植物
            logined_has_device_failed_has_plant->{
                line_no_add_equipment.visibility = View.GONE
                line_has_added_equipment.visibility = View.VISIBLE
                include_home_has_login_no_device_no_plant.visibility = View.GONE
                include_home_has_login_has_device_no_plant.visibility = View.GONE

                include_home_has_login_has_device_has_plant.visibility = View.VISIBLE
                include_tmlf.visibility = View.VISIBLE
            }

            //无设备有植物
            logined_no_device_has_plant->{
                line_no_add_equipment.visibility = View.VISIBLE
                line_has_added_equipment.visibility = View.GONE
                include_home_has_login_no_device_no_plant.visibility = View.VISIBLE
                include_home_has_login_has_device_no_plant.visibility = View.GONE

                include_home_has_login_has_device_has_plant.visibility = View.VISIBLE
                include_tmlf.visibility = View.GONE
            }
        }
    }

    private fun hideTipDlg(){
        tipDlg.dismiss()
    }

    /**
     * Sized and placed like the consent dialog; its single button returns through onClick to
     * hideTipDlg.
     */
    private fun showTipDlg(){
        tipDlg = Dialog(this, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_device_tip, null)
        tipDlg.setContentView(contentView)

        val tvAgree = contentView.findViewById<TextView>(R.id.tv_agree)


        tvAgree.setOnClickListener(this)

        val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = resources.displayMetrics.widthPixels - ConvertUtils.dp2px(40f)
        layoutParams.bottomMargin = ConvertUtils.dp2px(1f)
        contentView.layoutParams = layoutParams

        tipDlg.setCanceledOnTouchOutside(false)

        val window = tipDlg.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        tipDlg.show()
    }

    /**
     * Both id and token must be non-empty. They are copied into GlobalValues before getUserInfo
     * posts its request; otherwise the login screen opens, and this screen reloads when a
     * LoginEvent arrives.
     */
    private fun getLocalToken(){
        val userId = SharedPreferencesUtil.getString(Config.USER_ID)
        val userToken = SharedPreferencesUtil.getString(Config.USER_TOKEN)
        Log.i(TAG, "getLocalToken: userId = $userId")
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken)){
            GlobalValues.userLoginId = userId
            GlobalValues.userLoginToken = userToken
            getUserInfo()
        }else{
            jumpLogin()
        }
    }

    /**
     * On success it stores the profile globally, loads the avatar and plant list, and starts the
     * hint rotation. Any failure code sends the user to login instead of retrying.
     */
    private fun getUserInfo(){
        val userInfoParam = GetUserInfoParam()

        HttpRequest.postMap(this, userInfoParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
               Log.i(TAG, "onSuccess: $response")
                val userInfoBean = Gson().fromJson(response, UserInfoBean::class.java)
                GlobalValues.userInfo = userInfoBean
                loadUserHeadImage(userInfoBean.userIcon)
                getMyPlantData()

                startThread()
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "$errorMessage($code)")

                jumpLogin()
            }
        })
    }

    /**
     * A background loop posts the rotation every sleepTime (5000 ms), because views may only be
     * touched on the main thread. mRunning is the loop's only stop condition; it is cleared in
     * onDestroy, and while it is set a later user-info load starts no second loop.
     */
    private fun startThread(){
        try{
            if (mRunning) return
            nCount = 0
            mRunning = true
            object : Thread() {
                override fun run() {
                    while(mRunning){
                        try {
                            // Wraps after 86400 ticks to keep the counter bounded; at 5 s per tick
                            // that is five days.
                            nCount++
                            if (nCount > 24*60*60){
                                nCount = 0
                            }

                            // Only posts the work; mRunnable changes the view on the main looper.
                            mHandler.post(mRunnable)

                            // An interrupt during the sleep is caught inside the loop, so the
                            // thread keeps going while mRunning is true.
                            Thread.sleep(sleepTime)
                        }catch (e: Exception){
                            e.printStackTrace().apply {
                                Log.e(TAG, "run: $this, ${e.message}")
                            }
                        }
                    }
                }
            }.start()
        }catch (e: Exception){
            e.printStackTrace().apply {
                Log.e(TAG, "startThread: $this")
            }
        }
    }

    /**
     * A non-empty MAC marks the device not connected until the scan finds it. An empty MAC leaves
     * the status as it was. On failure the no-device-with-plants layout, state 5, is shown.
     */
    private fun getDevInfo(){
        val getDevInfoParam = GetDevInfoParam()
        HttpRequest.postMap(this, getDevInfoParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
                Log.i(TAG, "getDevInfo() -> onSuccess: $response")

                val devInfo = Gson().fromJson(response, DevInfoBean::class.java)
                if (devInfo != null){
                    GlobalValues.gBTDevMac = devInfo.mac
                    if (GlobalValues.gBTDevMac.length > 0){
                        GlobalValues.bBTConnectStatus =
                                GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED
                    }
                    // The flag is consumed here, so only this one load skips the scan and later
                    // device-info loads call checkDeviceStatus again.
                    if(mAddPlantSuccessType == 1){
                        mAddPlantSuccessType = 0
                    }else{
                        checkDeviceStatus()
                    }
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "onFail: getDevInfo() ->　errorMessage($code)=$errorMessage")
                showUI(logined_no_device_has_plant)
            }
        })
    }

    /**
     * Builds the image URL from the global path prefix, the id and a fixed 100 by 100 size; an
     * empty id returns before any request is made.
     */
    private fun loadUserHeadImage(imageId: String){
        if (imageId.isEmpty()) return

        try{
            val headImageUrl = GlobalValues.URL_GET_PATH + imageId + "&width=100&height=100"
            ImageLoadHelper.init().with(activity).loadToImage(headImageUrl, iv_my_profile)
        }catch (e: Exception){
            e.printStackTrace().apply{
                Log.e(TAG, "loadUserHeadImage: $this")
            }
        }
    }

    /**
     * With a stored MAC it scans for 3000 ms. onScanning marks the status connected when it sees
     * the fixed-name device with that MAC, and onSuccess picks state 2 or 3 from the plant list.
     * Here, connected means only that the device was seen in the scan.
     */
    private fun checkDeviceStatus(){
        if (GlobalValues.gBTDevMac.length > 0){
            GlobalValues.mBleController.ScanBle(3000, true,
                    object : ScanCallback {
                        override fun onSuccess() {
                            Log.i(TAG, "onSuccess: scan device ok")

                            // Any status other than connected, including HAS_NO_BT, becomes not
                            // connected, since a MAC is known at this point.
                            GlobalValues.bBTConnectStatus = if (GlobalValues.bBTConnectStatus
                                    ==GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED) {
                                GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
                            }else{
                                GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED
                            }

                            if(listPlantDetail.isEmpty()){
                                showUI(logined_has_device_no_plant)
                            }else{
                                showUI(logined_has_device_has_plant)
                            }
                        }

                        override fun onScanning(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
                            // The name is checked first and then the address, so a device with the
                            // fixed name but a different MAC leaves the status unchanged.
                            if(device?.name == GlobalValues.BLUETOOTH_FIXED_NAME){
                                Log.i(TAG, "onScanning: device name: ${device?.name?:null}-${device!!.address}")
                                if(device.address == GlobalValues.gBTDevMac){
                                    Log.i(TAG, "onScanning: Stop scan")
                                    GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
                                }
                            }
                        }
                    })
        }else{
            // Without a MAC, only the HAS_NO_BT status changes the layout; any other status keeps
            // the layout that getMyPlantData set.
            if (GlobalValues.bBTConnectStatus == GlobalValues.Companion.ConnStatus.HAS_NO_BT){
                if(listPlantDetail.isEmpty()){
                    showUI(logined_no_device_no_plant)
                }else{
                    showUI(logined_no_device_has_plant)
                }
            }
        }
    }

    /**
     * Shows state 3 or 2 from the list before the device is known, and getDevInfo then adjusts it
     * after the scan or on failure. A null parse result skips the list update, but device info is
     * still fetched; a failed request ends the chain here.
     */
    private fun getMyPlantData(){
        val getPlantListParam = GetPlantListParam()

        HttpRequest.postMap(this, getPlantListParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
                Log.i(TAG, "getMyPlantData() -> onSuccess: $response")

                val plantList = TurnDataUtil.turnToList(response, PlantDetailBean::class.java)
                if (plantList != null){
                    fillData(plantList)
                    if(listPlantDetail.isNotEmpty()){
                        showUI(logined_has_device_has_plant)
                        // The summary card shows the latest report of the first plant in the list.
                        getLatestOneItemReportData(listPlantDetail[0].id)
                    }else{
                        showUI(logined_has_device_no_plant)
                    }
                }

                getDevInfo()


            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "$errorMessage($code)")
            }
        })
    }

    /**
     * Refills the list instance the adapter already holds, so no new adapter is needed; the notify
     * step is skipped when the activity is null or finishing.
     */
    private fun fillData(data: List<PlantDetailBean>){
        try{
            listPlantDetail.clear()
            listPlantDetail.addAll(data)

            if(activity!=null && !activity!!.isFinishing){
                adapterPlantDetail.notifyDataSetChanged()
            }
        }catch (e: Exception){
            e.printStackTrace().apply {
                Log.e(TAG, "fillData: $this")
            }
        }
    }

    /**
     * Fills the summary card from the report. On failure, placeholders mark the plant as not yet
     * checked, and a parse error is only logged, leaving the previous values.
     */
    private fun getLatestOneItemReportData(plantId: String){
        val getPlantDetailReportParam = GetPlantDetailReportParam(plantId)

        HttpRequest.postMap(this, getPlantDetailReportParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
                try {
                    val plantDetailReportBean = Gson().fromJson(response, PlantDetailReportBean::class.java)
                    if(plantDetailReportBean != null){
                        tv_plant_name.text = plantDetailReportBean.data.name
                        tv_check_time.text = plantDetailReportBean.data.testDate
                        tv_T_value.text = plantDetailReportBean.data.temperature
                        tv_M_value.text = plantDetailReportBean.data.moisture.toString()
                        tv_L_value.text = plantDetailReportBean.data.light.toString()
                        tv_F_value.text = plantDetailReportBean.data.ec.toString()
                    }
                }catch (e: Exception){
                    e.printStackTrace().apply {
                        Log.e(TAG, "onSuccess: $this")
                    }
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                tv_plant_name.text = "未体检植物"
                tv_check_time.text = ""
                tv_T_value.text = "--"
                tv_M_value.text = "--"
                tv_L_value.text = "--"
                tv_F_value.text = "--"
            }
        })
    }

    /**
     * Creates the list that the adapter and all later callbacks share, and routes item clicks by
     * the id of the clicked child view.
     */
    private fun initView(){
        try{
            rvPlantDetail = findViewById(R.id.rv_plant_detail)

            listPlantDetail = ArrayList()

            rvPlantDetail!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            adapterPlantDetail = PlantDetailAdapter(context!!, listPlantDetail)

            adapterPlantDetail.setItemClickCallBack(object : OnItemClickCallBack{
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        2131231105,
                        R.id.line_plant_detail,
                        2131231429,
                        2131231467->{
                            // The report page needs at least one test, so an empty lastTestDate
                            // shows a toast instead.
                            if(listPlantDetail[position].lastTestDate.isEmpty()){
                                GlobalValues.toast("请先体检植物")
                                return
                            }
                            val bundle = Bundle()
                            bundle.putString("plant_id", listPlantDetail[position].id)
                            bundle.putString("plant_image_id", listPlantDetail[position].plantImageId)
                            PlantDetailReportActivity.start(context!!, bundle)
                        }
                        R.id.line_check_or_recheck->{
                            // With Bluetooth off, the enable prompt is shown and the click ends,
                            // so the user has to tap again after enabling it.
                            if (!mBluetoothAdapter.isEnabled()) {
                                val displayEnableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                startActivityForResult(displayEnableIntent, REQUEST_ENABLE_BT2)
                                return
                            }
                            // HAS_NO_BT is the only status that blocks the check, with a tip;
                            // connected, not connected and any other value all open the checking
                            // screen.
                            when (GlobalValues.bBTConnectStatus) {
                                GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED -> {
                                    jumpToCheckingAct(position)
                                }
                                GlobalValues.Companion.ConnStatus.HAS_NO_BT -> {
                                    ToastShow.showToastDlg(GlobalValues.addDevTip, context)
                                }
                                else -> {
                                    jumpToCheckingAct(position)
                                }
                            }
                        }

                        R.id.iv_modify_name ->{//修改植物名称
                            showModifyDialog(listPlantDetail[position].id, listPlantDetail[position].plantName, position)
                        }
                    }
                }
            })

            adapterPlantDetail.setItemLongClickCallBack(object : OnItemLongClickCallBack{
                override fun onItemLongClick(view: View, position: Int): Boolean {
                    // A long press asks for confirmation before deleting; returning true consumes
                    // the press so no click follows.
                    Log.i(TAG, "onItemLongClick: id = " + listPlantDetail[position].id)
                    showDialog2(position)
                    return true
                }
            })
            rvPlantDetail!!.adapter = adapterPlantDetail
        }catch (e: Exception){
            e.printStackTrace().apply {
                Log.e(TAG, "initView: $this")
            }
        }
    }

    /**
     * Passes the plant id and input_type 1 to the checking screen.
     */
    private fun jumpToCheckingAct(position: Int){
        val bundle = Bundle()
        bundle.putString("plant_id", listPlantDetail[position].id)
        bundle.putInt("input_type", 1)
        PlantCheckingActivity.start(context!!, bundle)
    }

    /**
     * The position is captured when the dialog opens and used again when the rename request
     * returns, so the list order must not change in between; only the positive button renames.
     */
    private fun showModifyDialog(plantId: String, name: String, position: Int) {

        Log.i(TAG, "showModifyDialog: plantId=$plantId, plantName=$name, position=$position")
        try {
            ModifyPlantNameDialog
                    .getDialog("确定修改植物名称？", name, "取消","确定" )
                    .setOnCallBack(object : ModifyPlantNameDialog.OnCallBack{
                        override fun onCallBack(view: View, newName: String) {
                            if (view.id == R.id.btnPositive) {
                                Log.i(TAG, "onCallBack: new name = $newName")
                                modifPlantName(plantId, newName, position)
                            }
                        }
                    })
                    .show(supportFragmentManager)
        }catch (e: Exception){
            e.printStackTrace().apply {
                Log.e(TAG, "showModifyDialog: $this")
            }
        }
    }

    /**
     * Changes the local item only after the server confirms, then redraws just that row.
     */
    private fun modifPlantName(plantId: String, name: String, position: Int){
        val modifParam = modifyPlantParam(plantId, name)

        HttpRequest.postMap(this, modifParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
                Log.i(TAG, "onSuccess: $response")
                listPlantDetail[position].plantName = name

                if (rvPlantDetail?.adapter != null){
                    rvPlantDetail?.adapter?.notifyItemChanged(position)
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "$errorMessage($code)")
            }
        })
    }

    /**
     * Deletion goes ahead only when the positive button is pressed.
     */
    private fun showDialog2(position: Int) {

        CommonDialog
                .getDialog("确定删除该条数据？", "取消", "确定")
                .setOnCallBack(object : CommonDialog.OnCallBack{
                    override fun onCallBack(view: View) {
                        if(view.id == R.id.btnPositive){
                            delPlant(position)
                        }
                    }
                })
                .show(supportFragmentManager)
    }
    //删除植物
    private fun delPlant(position: Int){
        // The id is read from the position when delete is confirmed, and the same position is
        // removed after the server succeeds.
        val plantSerialNumber = listPlantDetail[position].id
        val delPlantParam = DelPlantParam(plantSerialNumber)

        HttpRequest.postMap(this, delPlantParam, object : ResponseCallBack{
            override fun onSuccess(response: String) {
                try {
                    // Removes the row with per-item notifications first, then a full refresh
                    // rebinds the remaining rows.
                    listPlantDetail.removeAt(position)
                    rvPlantDetail?.adapter?.notifyItemRemoved(position)

                    rvPlantDetail?.adapter?.notifyItemRangeChanged(position, rvPlantDetail?.childCount!!)

                    if (rvPlantDetail?.adapter != null){
                        rvPlantDetail?.adapter?.notifyDataSetChanged()
                    }

                    // With the list now empty, the layout follows the stored Bluetooth status:
                    // connected and not connected show state 2, and HAS_NO_BT shows state 1.
                    // Otherwise the summary card reloads for the new first plant.
                    if (listPlantDetail.isEmpty()){
                        when (GlobalValues.bBTConnectStatus) {
                            GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED ->showUI(logined_has_device_no_plant)
                            GlobalValues.Companion.ConnStatus.HAS_NO_BT->showUI(logined_no_device_no_plant)
                            GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED->showUI(logined_has_device_no_plant)
                        }
                    }else{
                        getLatestOneItemReportData(listPlantDetail[0].id)
                    }
                }catch (e: Exception){
                    e.printStackTrace().apply {
                        Log.e(TAG, "delPlant() -> onSuccess: $this")
                    }
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "$errorMessage($code)")
            }
        })
    }

    /**
     * Opens login; when the user signs in, a LoginEvent brings this screen back into initData.
     */
    private fun jumpLogin(){
        LoginAct.start(this)
    }

    private fun jumpUserInfo(){
        UserInfoAct.start(this)
    }

    override fun onResume() {
        super.onResume()
        // Only logs the current connection fields; nothing is reloaded on resume.
        Log.i(TAG, "onResume: mDeviceConnected = $mDeviceConnected, BTDevName=${GlobalValues.gBTDevName}, BTDevMac=${GlobalValues.gBTDevMac}")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the name-rotating loop, so it does not outlive the activity.
        mRunning = false
        // Also drops a rotation already posted but not yet run, so mRunnable cannot touch views
        // after destroy.
        mHandler.removeCallbacks(mRunnable)
    }

}

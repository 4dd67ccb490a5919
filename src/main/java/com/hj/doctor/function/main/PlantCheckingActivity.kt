/*
 * Runs one plant check against a Bluetooth sensor and sends the reading to the server. Opening the
 * screen registers a receive listener, connects to the stored device address and writes a command
 * once connected, while a background loop posts mRunnable to the main thread once a second. The
 * listener parses a 15-byte reply into the recv_ string fields and sets bDataFromDevice, and the
 * next tick turns that into an upload. If no reply arrives within the tick limit, the failure
 * panel is shown and the connection is closed. A successful upload opens the report screen or
 * posts an update event; a failed one shows either a finish dialog or the network failure panel.
 */
package com.hj.doctor.function.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.event.AddPlantSuccessEvent
import com.hj.doctor.event.UpdateReportEvent
import com.hj.doctor.function.bluetooth.callback.ConnectCallback
import com.hj.doctor.function.bluetooth.callback.OnReceiverCallback
import com.hj.doctor.function.bluetooth.callback.OnWriteCallback
import com.hj.doctor.function.bluetooth.utils.ByteUtil
import com.hj.doctor.function.bluetooth.utils.HexUtil
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.UploadCheckResultParam
import com.hj.doctor.utils.DeleteActivityApplication

/**
 * Back, reconnect and the dialog's upload button all route to onClick, since this activity is
 * passed as their listener.
 */
class PlantCheckingActivity: BaseActivity() {

    /**
     * Also the key for registering and unregistering the receive listener on the shared
     * controller.
     */
    val TAG = this::class.java.simpleName

    //检测结果（检测中、成功、失败）
    public enum class PlantCheckResult {
        /**
         * Only CHECK_SCANNING and CHECK_FAILED change panels in showUI.
         */
        CHECK_SCANNING, CHECK_SUCCESS, CHECK_FAILED
    }

    //设备状态
    enum class AddDevResult {
        DEV_CONNECTING, DEV_CONNECTED, DEV_NOT_CONNECTED
    }

    //上传数据结果（无错误、网络失败、连接超时）
    enum class UploadDataResult {
        /**
         * ERR_TIMEOUT and ERR_NETWORK pick the failure image and text in handleAfterTimeout;
         * ERR_NO matches neither branch.
         */
        ERR_NO, ERR_NETWORK, ERR_TIMEOUT
    }

    companion object {

        /**
         * Wraps the bundle under GlobalValues.bundle, where parseIntentData reads input_type and
         * plant_id back.
         */
        fun start(context: Context, bundle: Bundle) {
            var intent = Intent(context, PlantCheckingActivity::class.java)
            intent.putExtra(GlobalValues.bundle, bundle)
            context.startActivity(intent);
        }

    }

    //bundle 参数
    private var mPlantId: String = ""
    /**
     * Set from input_type; a value of 2 makes a successful upload post UpdateReportEvent instead
     * of opening the report screen.
     */
    private var mType = 0
    /**
     * Command string written to the device after each successful connect.
     */
    private val sendData = "0102AABB" //发送命令
    /**
     * Failed connects since the last writeDeviceAndStartThread; automatic retries stop when it
     * reaches 3.
     */
    private var nConnFailedCount = 0

    //接收数据
    private var recv_type = ""
    private var recv_len = ""
    private var recv_vol = ""
    private var recv_t = ""
    private var recv_l = ""
    private var recv_m_high = ""
    private var recv_m_low = ""
    private var recv_m = ""
    private var recv_ec = ""
    private var recv_ver = ""

    //连接蓝牙设备线程
    private var mRunning = true
    private var nCount:Int = 0
    /**
     * Ticks are one second apart and the loop ends when nCount passes 15, so a check waits about
     * 15 seconds.
     */
    private val maxCount = 15
    private val curValue = 10
    /**
     * Created on the main thread, so mRunnable runs there and can touch views even though the
     * background loop posts it.
     */
    private val mHandler = Handler()
    private var bConnSuccessed = false
    private var bTimeout = false
    /**
     * Hand-off from the receive listener to mRunnable, which uploads on the next tick after this
     * turns true.
     */
    private var bDataFromDevice = false

    //ui
    private lateinit var checkPlantDlg: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plant_checking)
        initViewAndEvent()
        initData()
    }

    private fun initViewAndEvent() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_reconnect).setOnClickListener(this)
        // Registered so the clearActivity calls after an upload or from the dialog also close this
        // screen.
        DeleteActivityApplication.addActivity(this);
    }

    private fun initData() {
        parseIntentData()

        Log.i(TAG, "initData: mBleController = ${GlobalValues.mBleController}")
        // Registered under TAG; onDestroy removes it with the same key.
        GlobalValues.mBleController.RegistReciveListener(TAG, object: OnReceiverCallback {

            override fun onReceiver(value: ByteArray?) {
                if (value == null) return;

                // Only exactly 15-byte packets are used; any other size is dropped and
                // bDataFromDevice stays unchanged, so the loop keeps waiting.
                if(value.size != 15) {
                    Log.e(TAG, "onReceiver: recv data invalid, value.size = ${value.size}")
                    return
                }

                bDataFromDevice = true

                val str = HexUtil.bytesToHexString(value)
                Log.i(TAG, "RegistReciveListener -> onReceiver:  = $str")

                // Scratch buffer reused for each two-byte pair at offsets 2-3 up to 12-13, each
                // turned into a Short by ByteUtil.byteArrayToShort.
                val temp = byteArrayOf(0, 0)

                //检测报告: header(1) len(1) vol(2) T(2) L(2) M1(2) M2(2) EC(2) ver(1)
                recv_type= value[0].toString()
                // Single bytes become signed decimal text, so a byte 0xFF gives "-1"; recv_type
                // and recv_ver are read the same way.
                recv_len = value[1].toString()
                temp[0] = value[2]
                temp[1] = value[3]
                recv_vol = ByteUtil.byteArrayToShort(temp).toString() //vol
                temp[0] = value[4]
                temp[1] = value[5]
                recv_t = ByteUtil.byteArrayToShort(temp).toString() //T
                temp[0] = value[6]
                temp[1] = value[7]
                recv_l = ByteUtil.byteArrayToShort(temp).toString() //L
                temp[0] = value[8]
                temp[1] = value[9]
                val recv_m_high = ByteUtil.byteArrayToShort(temp) //M1
                temp[0] = value[10]
                temp[1] = value[11]
                val recv_m_low = ByteUtil.byteArrayToShort(temp) //M2
                // Short minus Short is an Int in Kotlin, so M1 500 and M2 120 give "380" with no
                // Short overflow.
                recv_m = (recv_m_high - recv_m_low).toString()
                temp[0] = value[12]
                temp[1] = value[13]
                recv_ec = ByteUtil.byteArrayToShort(temp).toString() //EC
                recv_ver = value[14].toString()
                Log.i(TAG, "onReceiver: type=${recv_type}, len=${recv_len}, vol=${recv_vol}" +
                        "\n t-l-mh-ml-m-ec-ver:[$recv_t-$recv_l-$recv_m_high-$recv_m_low-" +
                        "$recv_m-$recv_ec-$recv_ver]")
            }

        })

        //蓝牙连接及发送
        writeDeviceAndStartThread()
    }

    //连接&&发送&&开线程
    private fun writeDeviceAndStartThread(){
        // Reset so each reconnect click gets three fresh connect attempts.
        nConnFailedCount = 0
        goToConnect()
        startThread()
    }

    //蓝牙连接
    private fun goToConnect(){
        // With no stored address nothing connects, but the loop still runs and ends in the timeout
        // panel.
        if(GlobalValues.gBTDevMac.isEmpty()){
            return
        }
        GlobalValues.mBleController.Connect(
            GlobalValues.gBTDevMac, object: ConnectCallback{

                override fun onConnSuccess() {
                    Log.i(TAG, "Connect Success -> device address: "+ GlobalValues.gBTDevMac)
                    GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
                    bConnSuccessed = true
                    writeDevice(sendData) //发送消息
                }

                override fun onConnFailed() {
                    bConnSuccessed = false
                    nConnFailedCount++
                    if (nConnFailedCount < 3 && !bDataFromDevice) {
                        Log.i(TAG, "onConnFailed()-> 重连第 $nConnFailedCount 次")
                        goToConnect()
                    }
                    Log.i(TAG, "onConnFailed: 连接失败，请重试")
                }

            }
        )
    }

    //发送消息
    private fun writeDevice(value: String){
        // The write runs on its own thread after a one-second sleep; results are only logged, so a
        // failed write leaves the loop to time out.
        object: Thread() {
            override fun run() {
                sleep(1000);
                GlobalValues.mBleController.WriteBuffer(value, object : OnWriteCallback {

                    override fun onSuccess() {
                        Log.i(TAG, "write Device ->>>>>>  ok")
                    }

                    override fun onFailed(state: Int) {
                        Log.e(TAG, "write Device ->>>>>>  fail")
                    }

                })
            }
        }.start()
    }

    private fun parseIntentData() {
        try {
            // Without a bundle, mType keeps 0 and mPlantId keeps its initial value.
            val bundle: Bundle = intent.getBundleExtra(GlobalValues.bundle) ?: return
            with (bundle) {
                mType = this.getInt("input_type")
                this.getString("plant_id")?.let { mPlantId = it }
            }

            Log.i(TAG, "parseIntentData: type=${mType}, plantId=${mPlantId}")
        } catch(e:Exception) {
            Log.i(TAG, "parseIntentData: ${e?.printStackTrace()}")
        }
    }

    override fun onClick(v : View) {
        super.onClick(v)
        when(v.id) {
            R.id.iv_back -> {
                finish()
            }

            // Starts a new connect and a new loop; startThread sets nCount back to 0.
            R.id.tv_reconnect -> {
                showUI(PlantCheckResult.CHECK_SCANNING)
                writeDeviceAndStartThread()
            }

            // This button exists only in the dialog built by showCheckPlantDlg, so checkPlantDlg
            // is initialized by the time hideCheckPlantDlg runs.
            R.id.tv_upload_new_plant_data -> {
                hideCheckPlantDlg();
                post(AddPlantSuccessEvent());
                DeleteActivityApplication.clearActivity();
            }
        }
    }

    //随机数
    private fun randTLMF(){
        // Fills the fields the upload sends with random values, e.g. T from 1 to 100 and L from 1
        // to 100000, plus a fixed version.
        recv_t = (1..100).random().toString()
        recv_l = (1..100000).random().toString()
        recv_m = (1..100).random().toString()
        recv_ec = (1..9999).random().toString()
        recv_vol = (1..100).random().toString()
        recv_ver = "123"
    }

    private fun uploadCheckResult2Server(){
        // The connection is closed before the request, so after a network failure only the
        // reconnect button starts a new reading.
        closeBlueToothDev()

        with(UploadCheckResultParam(mPlantId, recv_t, recv_l, recv_m, recv_ec, recv_vol, recv_ver)) {
            HttpRequest.postMap(this@PlantCheckingActivity, this, object: ResponseCallBack {

                override fun onSuccess(response: String) {
                    Log.i(TAG, "onSuccess: $response")
                    // Posted on every success, before branching on mType.
                    post(AddPlantSuccessEvent(1))
                    // For example, mType 0 opens PlantDetailReportActivity for this plant, while 2
                    // only posts UpdateReportEvent.
                    if (mType != 2) {
                        var bundle = Bundle();
                        bundle.putString("plant_id", mPlantId);
                        PlantDetailReportActivity.start(getContext()!!, bundle);
                    } else {
                        post(UpdateReportEvent())
                    }
                    DeleteActivityApplication.clearActivity();
                }

                override fun onFail(code: Int, errorMessage: String) {
                    Log.e(TAG, "$errorMessage($code)")
                    // Code 3 opens the finish dialog instead of a failure panel; every other code
                    // shows the network failure.
                    if (code == 3) {
                        showCheckPlantDlg()
                    } else {
                        handleAfterTimeout(UploadDataResult.ERR_NETWORK)
                    }
                }
            })
        }
    }

    //关闭蓝牙设备
    private fun closeBlueToothDev(){//断开连接：
        GlobalValues.mBleController.CloseBleConn()
        GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED
    }

    //隐藏对话框
    private fun hideCheckPlantDlg() {
        // checkPlantDlg is lateinit, so this throws if showCheckPlantDlg has not run.
        checkPlantDlg.dismiss();
    }

    //显示对话框
    private fun showCheckPlantDlg() {
        // Builds a new Dialog on each call and replaces the previous reference.
        checkPlantDlg = Dialog(activity!!, R.style.BottomDialog);
        var view : View = LayoutInflater.from(activity).inflate(R.layout.dialog_check_finished, null);
        checkPlantDlg.setContentView(view);

        //click
        var tvUploadNewPlantData: TextView = view.findViewById<TextView>(R.id.tv_upload_new_plant_data);
        tvUploadNewPlantData.setOnClickListener(this);

        var dlgParams : ViewGroup.MarginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        // Screen width minus 40dp, e.g. 1080px at density 3 gives 1080 - 120 = 960px.
        dlgParams.width = resources.displayMetrics.widthPixels - ConvertUtils.dp2px(40f)
        dlgParams.bottomMargin = ConvertUtils.dp2px(1f)
        view.layoutParams = dlgParams
        checkPlantDlg.setCanceledOnTouchOutside(false);
        checkPlantDlg.window?.setGravity(Gravity.CENTER)
        checkPlantDlg.show()
    }

    //检测失败处理
    private fun handleAfterTimeout(type: UploadDataResult){
        // Clearing bTimeout keeps a later reconnect from failing on its first tick.
        mRunning = false
        bTimeout = false
        showUI(PlantCheckResult.CHECK_FAILED)
        // ERR_NO leaves the failure image and text as they were.
        when(type){
            UploadDataResult.ERR_TIMEOUT ->{
                findViewById<ImageView>(R.id.iv_failed_image).setImageResource(R.drawable.icon_default_tijianyi3x)
                findViewById<TextView>(R.id.tv_failed_reason).setText(getString(R.string.checking_failed_reason1))
            }
            UploadDataResult.ERR_NETWORK ->{
                findViewById<ImageView>(R.id.iv_failed_image).setImageResource(R.drawable.icon_default_network3x)
                findViewById<TextView>(R.id.tv_failed_reason).setText(getString(R.string.checking_failed_reason2))
            }
        }
    }

    //线程更新
    private fun startThread() {
        try {
            nCount = 0
            mRunning = true
            object: Thread() {
                override fun run() {
                    while (mRunning) {
                        Log.i(TAG, "run: nCount = ${nCount}")
                        try {
                            nCount++
                            if(nCount > maxCount){
                                bTimeout = true
                                mHandler.post(mRunnable)
                                return
                            }
                            mHandler.post(mRunnable)
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                            Log.e(TAG, "run: ${e.printStackTrace()}, ${e.message}")
                        }
                    }
                }
            }.start()

        } catch (e: Exception) {
            Log.e(TAG, "startThread: ${e.printStackTrace()}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loop and removes pending ticks, so mRunnable does not touch views after
        // destruction, and closes the connection, so a late connect callback writes nothing.
        destroyThread()
        closeBlueToothDev()
        GlobalValues.mBleController.UnregistReciveListener(TAG)
    }

    private fun destroyThread() {
        try {
            mRunning = false
            // Drops ticks that are queued but have not run yet.
            mHandler.removeCallbacks(mRunnable)
        } catch (e: Exception) {
            Log.e(TAG, "onDestroy: ${e.printStackTrace()}")
        }
    }

    private val mRunnable: Runnable = object : Runnable {

        override fun run() {
            // Data wins over timeout, even on the final tick; clearing the flag keeps a tick that
            // was already queued from uploading a second time.
            if (bDataFromDevice) {
                //连接服务器
                mRunning = false
                bDataFromDevice = false
                uploadCheckResult2Server()
                return
            }
            // Ticks 6 and 12 do nothing here; the last tick, 16, is not a multiple of 6, so the
            // timeout branch is always reached then.
            if(bConnSuccessed && !bDataFromDevice && nCount % 6 == 0){
                //已连接但尚未收到数据，继续等待
            } else if (bTimeout) {
                handleAfterTimeout(UploadDataResult.ERR_TIMEOUT)
                closeBlueToothDev()
            }
        }
    }

    //UI
    private fun showUI(type: PlantCheckResult) {
        // CHECK_SUCCESS matches no branch and leaves both panels unchanged.
        when (type) {
            PlantCheckResult.CHECK_SCANNING -> {
                findViewById<LinearLayout>(R.id.line_check_scaning).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.line_check_failed).visibility = View.GONE
            }
            PlantCheckResult.CHECK_FAILED -> {
                findViewById<LinearLayout>(R.id.line_check_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.line_check_failed).visibility = View.VISIBLE
            }
        }
    }

}

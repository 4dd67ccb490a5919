/*
 * Runs the add-device screen: it binds the list adapter, then starts a BLE scan through the shared
 * controller in GlobalValues. Each scan hit whose name equals GlobalValues.BLUETOOTH_FIXED_NAME is
 * added to the adapter with a distance estimate from getDistance. When the scan reports success,
 * the entry with the smallest stored value is chosen, its name and MAC go into GlobalValues, and
 * the MAC is posted to the server. The result decides which of three panels showUI leaves visible,
 * and retry starts the same scan again.
 */
package com.hj.doctor.function.main

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.event.AddDeviceSuccessEvent
import com.hj.doctor.function.bluetooth.adspter.ListViewAdspter
import com.hj.doctor.function.bluetooth.callback.ScanCallback
import com.hj.doctor.function.userinfo.CommonProblemAct
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.AddDeviceParam
import com.hj.doctor.utils.DeleteActivityApplication

/*
*   添加设备界面
* */
class AddDeviceActivity : BaseActivity() {

    ////// Log
    private val TAG = javaClass.simpleName

    /////常量
    private val REQUEST_PERMISSION = 9627

    ////// 设备地址
    private lateinit var mDeviceAddress: String

    ////// 测试地址
    private val name_test = "Ai-Thinker"
    private val mac_test = "A4:C1:38:54:2E:34"

    private lateinit var mListAdspter: ListViewAdspter

    // RSSI 测距参数
    private val A_Value = 60.0
    private val n_Value = 2.0

    /**
     * Selects between the connected and unconnected look in setSensorStatus.
     */
    private var bSensorStatus = false

    enum class AddDevResult {
        DEV_SCANNING,
        DEV_SUCCESS,
        DEV_FAILED
    }

    /**
     * One row of the sort in getScanMacAddr; rssis carries whatever value the adapter stored for
     * the device at the same index.
     */
    data class NewDevList(
        var name: String,
        var addr: String,
        var rssis: Double
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_device)
        initViewAndEvent()
        initData()
    }

    private fun initViewAndEvent() {
        findViewById<TextView>(R.id.tv_toolbar2).text = getString(R.string.add_equipment)
        setOnclickListener(
            this,
            findViewById<ImageView>(R.id.iv_back),
            findViewById<TextView>(R.id.tv_see_problem),
            findViewById<TextView>(R.id.tv_retry),
            findViewById<LinearLayout>(R.id.line_add_plant)
        )
        DeleteActivityApplication.addActivity(this)
    }

    private fun initData() {
        // Must run before scanDevices, because the scan callbacks read the lateinit adapter and
        // would throw if it were not yet set.
        initListviev()
        scanDevices(true)
    }

    /**
     * Keeps exactly one of the three include panels visible: the one matching type is VISIBLE and
     * the other two are GONE.
     */
    private fun showUI(type: AddDevResult) {
        when (type) {
            AddDevResult.DEV_SCANNING ->  //扫描设备
            {
                findViewById<View>(R.id.include_add_device_scanning).visibility = View.VISIBLE
                findViewById<View>(R.id.include_add_device_success).visibility = View.GONE
                findViewById<View>(R.id.include_add_device_scanning_failed).visibility = View.GONE

            }
            AddDevResult.DEV_SUCCESS ->  // 成功
            {
                findViewById<View>(R.id.include_add_device_scanning).visibility = View.GONE
                findViewById<View>(R.id.include_add_device_success).visibility = View.VISIBLE
                findViewById<View>(R.id.include_add_device_scanning_failed).visibility = View.GONE
            }
            AddDevResult.DEV_FAILED ->  // 失败
            {
                findViewById<View>(R.id.include_add_device_scanning).visibility = View.GONE
                findViewById<View>(R.id.include_add_device_success).visibility = View.GONE
                findViewById<View>(R.id.include_add_device_scanning_failed).visibility = View.VISIBLE
            }
        }
    }


    private fun setSensorStatus() {
        if (bSensorStatus) {
            findViewById<TextView>(R.id.tv_toolbar2).text = getString(R.string.add_plant)
            findViewById<TextView>(R.id.tv_circle_color).setBackgroundResource(R.drawable.shape_circle1)
            findViewById<TextView>(R.id.tv_sensor_online_offline).text = getString(R.string.sensor_connected)
        } else {
            findViewById<TextView>(R.id.tv_circle_color).setBackgroundResource(R.drawable.shape_circle2)
            findViewById<TextView>(R.id.tv_sensor_online_offline).text = getString(R.string.sensor_unconnected)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.line_add_plant ->
                startActivity(Intent(this, AddPlantActivity::class.java))
            R.id.tv_see_problem ->
                CommonProblemAct.start(this)
            R.id.tv_retry ->    // 重试
            {
                // Switches back to the scanning panel before the new scan, so the later success or
                // failure panel replaces it.
                showUI(AddDevResult.DEV_SCANNING)
                scanDevices(enable = true)
            }
        }
    }

    /* 获取扫描到的MAC地址 */
    private fun getScanMacAddr() {
        // Pairs devices and stored values by index, sorts ascending by value and takes the first;
        // with values [3.16, 1.0, 10.0] the device at index 1 is chosen. Any exception, such as a
        // value list shorter than the device list, is caught and only logged, leaving GlobalValues
        // unchanged.
        try {
            //排序
            val mBleDevices = mListAdspter.mBleDevices
            var mRssis = mListAdspter.mRssis
            if (mBleDevices.size == 0) {
                Log.i(TAG, "getScanMacAddr() : list size = 0 ")
                return
            }
            var mysort = ArrayList<NewDevList>()
            for (k in 0 until mBleDevices.size) {
                var dName = mBleDevices[k].name
                var dAddr = mBleDevices[k].address
                var dRssi = mRssis[k]
                mysort.add(NewDevList(dName, dAddr, dRssi))
            }
            // sortedBy is stable and ascending, so the smallest value wins and ties keep adapter
            // order.
            val sortedList = mysort.sortedBy { it.rssis }

            // 使能MAC
            mDeviceAddress = sortedList[0].addr
            GlobalValues.gBTDevName = sortedList[0].name
            GlobalValues.gBTDevMac = mDeviceAddress

            Log.i(TAG, "getScanMacAddr: cur mac address = $mDeviceAddress")

        }catch (e:Exception){
            Log.e(TAG, "getScanMacAddr: ${e.printStackTrace()}" )
        }

    }

    private fun scanDevices(enable: Boolean) {
        GlobalValues.mBleController.ScanBle(enable, object : ScanCallback {
            override fun onSuccess() {
                Log.i(TAG, "onSuccess: scan device ok")

                // An empty adapter at scan end means no device with the fixed name was seen, so
                // the failed panel is shown and nothing is sent to the server.
                if (mListAdspter.mBleDevices.size <= 0) {
                    GlobalValues.toast("未搜索到设备")
                    showUI(AddDevResult.DEV_FAILED)
                } else {
                    // 获取mac 地址
                    getScanMacAddr()

                    // 更新状态
                    GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
                    // 保存mac地址到服务器
                    saveDevMac2Server()
                }
            }

            override fun onScanning(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {

                // Filters hits by exact name, so other advertisers never reach the adapter; the
                // raw rssi is turned into a distance before storing.
                if (device?.name == GlobalValues.BLUETOOTH_FIXED_NAME) {
                    mListAdspter.addDevice(device, getDistance(rssi))
                    Log.i(TAG, "onScanning: device name: ${device?.address}" )
                }

            }
        })
    }

    /**
     * 根据RSSI 求距离
     * @param rssi
     * @return
     */
    fun getDistance(rssi: Int): Double {
        // Computes 10^((|rssi| - A_Value) / (10 * n_Value)); for rssi -70 that is 10^(10/20) ≈
        // 3.16, for -60 exactly 1.0 and for -80 10.0, so weaker signals give larger values.
        val abs = Math.abs(rssi)
        return Math.pow(10.0, (abs - A_Value) / (10 * n_Value))
    }

    /* 初始化list view */
    private fun initListviev() {
        mListAdspter = ListViewAdspter(this)
        findViewById<ListView>(R.id.mlistview).adapter = mListAdspter
    }

    /**
     * Sends mDeviceAddress in an AddDeviceParam, so getScanMacAddr must have set it first, as
     * onSuccess does.
     */
    private fun saveDevMac2Server() {
        val param = AddDeviceParam()
        param.mac = mDeviceAddress
        HttpRequest.postMap(this,param,object: ResponseCallBack{
            override fun onSuccess(response: String) {
                // The response body is stored as the device id before AddDeviceSuccessEvent is
                // posted, so listeners of the event can read it from GlobalValues.
                GlobalValues.gBTDevId = response
                Log.i(TAG, "saveDevMac2Server ok. gBTDevId = ${GlobalValues.gBTDevId}")
                post(AddDeviceSuccessEvent())
                showUI(AddDevResult.DEV_SUCCESS)
            }

            override fun onFail(code: Int, errorMessage: String) {
                // The failed view is shown, so the user can scan again with retry.
                Log.e(TAG,"saveDevMac2Server():${errorMessage}($code)")
                showUI(AddDevResult.DEV_FAILED)
            }
        })
    }
}

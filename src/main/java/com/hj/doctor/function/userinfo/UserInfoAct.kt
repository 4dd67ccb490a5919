/*
 * Shows the personal centre screen: the signed-in user's avatar, name and signature from
 * GlobalValues.userInfo, a red dot for unread feedback, and one of two panels, a device card or an
 * add-device prompt, chosen from GlobalValues.bBTConnectStatus. Each panel sits in a ViewStub that
 * is inflated on first use and afterwards only switched between VISIBLE and GONE, and showing one
 * panel hides the other. Device details come from a server request, and the returned id is kept in
 * GlobalValues.gBTDevId for the long-press delete. Adding a device runs a chain: enable Bluetooth,
 * grant location permissions, then open AddDeviceActivity, with each step resumed from its result
 * callback. EventBus subscriptions refresh the profile, the device panel and the feedback dot when
 * other screens post events.
 */
package com.hj.doctor.function.userinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat

import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.DevInfoBean
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.AddDeviceSuccessEvent
import com.hj.doctor.event.DelDeviceSuccessEvent
import com.hj.doctor.event.RefreshUnreadFeedbackEvent
import com.hj.doctor.event.RefreshUserInfoEvent
import com.hj.doctor.function.dialog.CommonDialog
import com.hj.doctor.function.main.AddDeviceActivity
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.DelDeviceParam
import com.hj.doctor.param.GetDevInfoParam
import com.hj.doctor.param.GetFeedbackUnreadCountParam
import com.hj.doctor.utils.BaseUtils
import com.hj.doctor.utils.ImageLoadHelper
import com.hj.doctor.utils.SharedPreferencesUtil
import com.hj.doctor.utils.ToastShow
import com.hj.doctor.views.RoundImageView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心
 */
class UserInfoAct : Base2Activity() {

    private val TAG = "UserInfoAct"

    /**
     * One listener is shared by the fixed menu buttons and by the views inside the inflated
     * panels. It dispatches on view id, and an id with no branch does nothing.
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> onBackPressed()
            R.id.btnModifyUserInfo -> ModifyUserInfoAct.start(this)
            R.id.btnConstellation -> ConstellationAct.start(this)
            R.id.btnAccountAndSecurity -> AccountAndSecurityAct.start(this)
            R.id.btnCommonProblem -> CommonProblemAct.start(this)
            R.id.btnFeedback -> FeedbackAct.start(this)   //意见反馈
            R.id.btnCheckUpdate -> UpdateVersionAct.start(this)
            R.id.btnAboutUs -> AboutUsAct.start(this)
            // Adding a device does not open the add screen directly. checkPermissions first makes
            // sure Bluetooth is on and location permissions are granted.
            R.id.btnAddEquipment -> {
                checkPermissions()
            }
            R.id.line_go_to_taobao2, R.id.iv_go_to_taobao2 ->
                goToTaobao()

        }
    }

    /**
     * Shows the device card and hides the empty prompt. It is safe to call repeatedly because of
     * the stub check below.
     */
    private fun initEquipment() {
        // Making a ViewStub visible inflates its layout and removes the stub from the hierarchy.
        // This lookup is therefore non-null only on the first call, which is also the only time
        // listeners are attached. Later calls take the else branch.
        if (findViewById<ViewStub?>(R.id.viewStubEquipment) != null) {
            findViewById<ViewStub>(R.id.viewStubEquipment).visibility = View.VISIBLE
            setOnclickListener(onClickListener, findViewById(R.id.btnEquipment))
            // A long press is the only way to delete the bound device, and it goes through the
            // confirmation dialog.
            findViewById<LinearLayout>(R.id.btnEquipment).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    showDialog()
                    return true
                }
            })
        } else if (findViewById<LinearLayout?>(R.id.btnEquipment) != null) {
            if (findViewById<LinearLayout>(R.id.btnEquipment).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.btnEquipment).visibility = View.VISIBLE
            }
        }
        // Hides the empty-device panel if it was inflated earlier, so only one panel is visible.
        if (findViewById<ConstraintLayout?>(R.id.clEmptyEquipment) != null) {
            if (findViewById<ConstraintLayout>(R.id.clEmptyEquipment).visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.clEmptyEquipment).visibility = View.GONE
            }
        }
    }


    /**
     * HAS_BT_NOT_CONECTED still counts as having a device: the card is shown and filled from the
     * server. Any other status gets the add-device prompt instead.
     */
    override fun initData() {
        getUnreadFeedback()
        setUserInfo()
        if (GlobalValues.bBTConnectStatus == GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED
            || GlobalValues.bBTConnectStatus == GlobalValues.Companion.ConnStatus.HAS_BT_NOT_CONECTED
        ) {
            initEquipment()
            getDevInfo()
        } else {
            initEmptyEquipment()
        }
    }

    /**
     * Fetches the bound device. A body that Gson parses to null is ignored. A failure is only
     * logged, so the card keeps what it showed before.
     */
    private fun getDevInfo() {
        HttpRequest.postMap(this, GetDevInfoParam(), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "onSuccess: $response")
                val data: DevInfoBean? = Gson().fromJson(response, DevInfoBean::class.java)
                if (data != null)
                    fillData(data)
            }

            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "onFail: errorMessage($code)=$errorMessage")
            }
        })
    }

    /**
     * The whole body runs in one try. A failure part-way, such as a non-numeric electricity value,
     * stops there and leaves the later views (sync time, picture) unchanged, while gBTDevId is
     * already stored.
     */
    @SuppressLint("SetTextI18n")
    private fun fillData(data: DevInfoBean) {
        try {
            // Stored globally so that delBTDev sends this id when the user deletes the device.
            GlobalValues.gBTDevId = data.id
            findViewById<TextView>(R.id.tvEquipmentName).text = showMacName(data.mac)
            if (data.electricity.isNotEmpty()) {
                val power: Int = data.electricity.toInt()
                val resId: Int
                // Example: electricity "45" becomes 45, which falls in 40..59, so the 40–59 icon
                // is shown with the text "45%". Values below 0 or above 100 reach else and show
                // the fullest icon.
                resId = when (power) {
                    in 0..19 -> R.drawable.icon_me_battery_0_to_19
                    in 20..39 -> R.drawable.icon_me_battery_20_to_39
                    in 40..59 -> R.drawable.icon_me_battery_40_to_59
                    in 60..79 -> R.drawable.icon_me_battery_60_to_79
                    in 80..100 -> R.drawable.icon_me_battery_80_to_100
                    else -> R.drawable.icon_me_battery_80_to_100
                }
                findViewById<ImageView>(R.id.ivPower).setImageResource(resId)
                findViewById<TextView>(R.id.tvPower).text = "${data.electricity}%"
            } else {
                // With no electricity value, the full icon is shown with "--" as the text.
                findViewById<ImageView>(R.id.ivPower).setImageResource(R.drawable.icon_me_battery_80_to_100)
                findViewById<TextView>(R.id.tvPower).text = "--"
            }
            var lastSync: String = "--"
            if (data.lastSync.isNotEmpty()) {
                lastSync = data.lastSync
            }
            // An empty lastSync shows a fixed not-connected label instead of a time. Otherwise the
            // time is shown after a label prefix.
            if (data.lastSync.isEmpty()) {
                findViewById<TextView>(R.id.tvLastSyncTime).text = "未连接"
            } else {
                findViewById<TextView>(R.id.tvLastSyncTime).text =
                    "最后同步时间：${lastSync}"
            }
            // An empty imageId is sent as "0" so the URL always carries an id. The picture is
            // requested at 200×200.
            val url =
                "${GlobalValues.URL_GET_PATH}${if (data.imageId.isEmpty()) "0" else data.imageId}&width=200&height=200"
            ImageLoadHelper.init().with(this).loadToImage(
                url,
                findViewById<RoundImageView>(R.id.ivEquipmentPic)
            )
        } catch (e: Exception) {
            Log.e(TAG, "fillData: ${e.printStackTrace()}")
        }
    }

    /**
     * Builds a display name from the fixed label plus the last five characters of the MAC. For
     * example, "AA:BB:CC:DD:EE:FF" gives the label followed by "EE:FF". A MAC of four characters
     * or fewer gets the bare label.
     */
    private fun showMacName(mac: String): String {
        var result = "花草体检仪"
        try {
            if (mac.length <= 4) {
                return "花草体检仪"
            }
            result =
                "花草体检仪" + mac.substring(mac.length - 5, mac.length)
        } catch (e: Exception) {
            Log.e(TAG, "showMacName: ${e.printStackTrace()}")
        }

        return result
    }

    /**
     * Requests the unread feedback count. The optional event is the one that triggered this call,
     * if any.
     */
    private fun getUnreadFeedback(refreshUnreadFeedbackEvent: RefreshUnreadFeedbackEvent? = null) {
        HttpRequest.postMap(this, GetFeedbackUnreadCountParam(), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                // The global count and the dot change only when the server count differs from
                // GlobalValues.unreadFeedbackNum. An unchanged count leaves the dot as it already
                // is.
                if (GlobalValues.unreadFeedbackNum != response.toInt()) {
                    GlobalValues.unreadFeedbackNum = response.toInt()
                    // If the count changed, the triggering event is marked hasRefresh and posted
                    // again, so other subscribers see the new count without making their own
                    // request.
                    refreshUnreadFeedbackEvent?.let {
                        it.hasRefresh = true
                        post(it)
                    }
                    // A count above zero shows the dot. Zero or below uses INVISIBLE, which keeps
                    // the dot's layout space.
                    if (GlobalValues.unreadFeedbackNum > 0) {
                        findViewById<View>(R.id.viewRedPoint).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.viewRedPoint).visibility = View.INVISIBLE
                    }
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * Copy of GlobalValues.userInfo. Because it is lateinit, it is set only after setUserInfo has
     * found a non-null user.
     */
    private lateinit var userInfoBean: UserInfoBean
    private fun setUserInfo() {
        // With no user loaded, the profile views keep whatever they showed before.
        if (GlobalValues.userInfo == null) {
            return
        }
        userInfoBean = GlobalValues.userInfo!!
        var imageUrl =
            "${GlobalValues.URL_GET_PATH}${userInfoBean.userIcon}&width=100&height=100"
        ImageLoadHelper.init().with(this).loadToImage(
            imageUrl,
            findViewById<RoundImageView>(R.id.ivUserHead)
        )
        findViewById<TextView>(R.id.tvUserName).text = userInfoBean.userName
        // An empty signature falls back to the user_introduction string.
        findViewById<TextView>(R.id.tvUserDescription).text =
            if (userInfoBean.userSignature.isEmpty()) getString(R.string.user_introduction) else userInfoBean.userSignature
    }

    /**
     * Re-reads GlobalValues.userInfo when another screen posts RefreshUserInfoEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshUserInfoEvent(event: RefreshUserInfoEvent) {
        setUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedAddDeviceSuccessEvent(event: AddDeviceSuccessEvent) {
        Log.i(TAG, "userInfoAct,  recv AddDeviceSuccessEvent")
        // Unlike initData, only HAS_BT_CONECTED shows the device card here. Any other status after
        // an add shows the empty prompt.
        if (GlobalValues.bBTConnectStatus == GlobalValues.Companion.ConnStatus.HAS_BT_CONECTED) {
            initEquipment()
            getDevInfo()
        } else {
            initEmptyEquipment()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshUnreadFeedbackEvent(event: RefreshUnreadFeedbackEvent) {
        // An event that getUnreadFeedback has already answered and reposted arrives with
        // hasRefresh set and is skipped. This stops the repost from starting another request.
        if (!event.hasRefresh) {
            getUnreadFeedback(event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_userinfo;
    }

    /**
     * Registers for EventBus, wires the fixed menu buttons and keeps the default Bluetooth
     * adapter. checkPermissions reads mBluetoothAdapter, so this must run before the add-device
     * button is used.
     */
    override fun initView() {
        registerEventBus()
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.personal_center)
        setOnclickListener(
            onClickListener,
            findViewById(R.id.btnBack),
            findViewById(R.id.btnModifyUserInfo),    //个人资料
            findViewById(R.id.btnConstellation),     //星座
            findViewById(R.id.btnAccountAndSecurity),//账号与安全
            findViewById(R.id.btnCommonProblem),     //常见问题
            findViewById(R.id.btnFeedback),          //意见反馈
            findViewById(R.id.btnCheckUpdate),       //检查更新
            findViewById(R.id.btnAboutUs)            //关于我们
        )
        findViewById<TextView>(R.id.tvVersion).text = BaseUtils.getVersionName()
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }

    /**
     * Unbinds the current device on the server using the id that fillData stored in gBTDevId.
     */
    private fun delBTDev() {
        HttpRequest.postMap(
            this, DelDeviceParam(GlobalValues.gBTDevId),
            object : ResponseCallBack {
                override fun onSuccess(response: String) {
                    Log.i(TAG, "onSuccess: $response")
                    // Local state is cleared only after the server confirms. On failure the error
                    // is only logged and the device card stays shown.
                    GlobalValues.bBTConnectStatus = GlobalValues.Companion.ConnStatus.HAS_NO_BT
                    initEmptyEquipment()
                    GlobalValues.gBTDevMac = ""
                    // The empty MAC is also written under BLUETOOTH_MAC, so the persisted value
                    // matches the cleared global.
                    SharedPreferencesUtil.put(GlobalValues.BLUETOOTH_MAC, GlobalValues.gBTDevMac)
                    GlobalValues.mBleController.CloseBleConn()
                    // Other screens learn about the removal through this event.
                    post(DelDeviceSuccessEvent())
                }

                override fun onFail(code: Int, errorMessage: String) {
                    Log.e(TAG, "onFail: errorMessage($code)=$errorMessage")
                }
            }
        )
    }

    /**
     * Asks for confirmation before deleting. Only the positive button leads to delBTDev, and any
     * other button id does nothing here.
     */
    private fun showDialog() {
        val commonDialog = CommonDialog.getDialog("确定删除蓝牙设备？", "取消", "确定")
        commonDialog.setOnCallBack(object : CommonDialog.OnCallBack {
            override fun onCallBack(view: View) {
                when (view.id) {
                    R.id.btnPositive -> {
                        delBTDev()
                    }
                }
            }

        })
            .show(this.supportFragmentManager)
    }


    /**
     * Mirror of initEquipment: shows the add-device prompt and hides the device card. The stub is
     * inflated once, and later calls only toggle visibility.
     */
    private fun initEmptyEquipment() {
        if (findViewById<ViewStub?>(R.id.viewStubEmptyEquipment) != null) {
            findViewById<ViewStub>(R.id.viewStubEmptyEquipment).visibility = View.VISIBLE
            // These views exist only after the stub is inflated, so their listeners are set here
            // rather than in initView.
            setOnclickListener(onClickListener, findViewById(R.id.btnAddEquipment),
                findViewById(R.id.line_go_to_taobao2),
                findViewById(R.id.iv_go_to_taobao2))

            findViewById<TextView>(R.id.btnAddEquipment).text =
                getString(R.string.add) + getString(R.string.flower_physical_examination)
        } else if (findViewById<ConstraintLayout?>(R.id.clEmptyEquipment) != null) {
            if (findViewById<ConstraintLayout>(R.id.clEmptyEquipment).visibility == View.GONE) {
                findViewById<ConstraintLayout>(R.id.clEmptyEquipment).visibility = View.VISIBLE
            }
        }
        if (findViewById<LinearLayout?>(R.id.btnEquipment) != null) {
            if (findViewById<LinearLayout>(R.id.btnEquipment).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.btnEquipment).visibility = View.GONE
            }
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, and that case
     * maps to false.
     */
    private fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var pi: PackageInfo?
        try {
            val pm: PackageManager = context.packageManager
            pi = pm.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            pi = null
        }
        return pi != null
    }

    // 打开其它店铺url
    private fun gotoShop(activity: Activity, url: String) {
        // Opens the URL with ACTION_VIEW. Any exception, such as no app able to handle the intent,
        // is printed and otherwise ignored.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            activity.startActivity(intent) //url为你要链接的地址
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //跳转淘宝
    private fun goToTaobao() {
        // The store link is opened only when that app's package is found. Otherwise a toast dialog
        // tells the user and the case is logged.
        val result = isPkgInstalled(this, "com.taobao.taobao")
        if (result) {
            gotoShop(
                this,
                "https://item.taobao.com/item.htm?spm=a2oq0.12575281.0.0.50111debjXt6Xw&ft=t&id=612070672980"
            )
        } else {
            ToastShow.showToastDlg("您未安装淘宝客户端！", this)
            Log.e(TAG, "您还没有安装淘宝客户端！")
        }
    }


    /**
     * Set in initView. checkPermissions uses it to see whether Bluetooth is enabled.
     */
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * These request codes route the Bluetooth-enable result to onActivityResult and the location
     * permission result to onRequestPermissionsResult.
     */
    private val REQUEST_ENABLE_BT = 123
    private val REQUEST_PERMISSION = 9627
    /**
     * First step of the add-device chain. If Bluetooth is off, the system enable prompt is shown
     * and the chain waits for onActivityResult. If it is on, the permission check runs at once.
     */
    fun checkPermissions() {
        if (!mBluetoothAdapter.isEnabled) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        } else {
            judgePermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the enable request continues the chain. If the user declines, nothing
        // further happens.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ENABLE_BT) {
            judgePermission()
        }
    }

    private fun jumpAddDevice() {
        startActivity(
            Intent(this, AddDeviceActivity::class.java)
        )
    }

    /**
     * Second step of the chain. It opens AddDeviceActivity directly when both location permissions
     * are already held, and otherwise asks for the missing ones.
     */
    fun judgePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mPermissionList: MutableList<String> = ArrayList()
            val mPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            // Collects only the permissions not yet granted, so the system prompt asks for just
            // those.
            for (i in mPermissions.indices) {
                if (checkSelfPermission(mPermissions[i]) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    mPermissionList.add(mPermissions[i])
                }
            }
            if (mPermissionList.size > 0) { //有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toTypedArray(), REQUEST_PERMISSION)
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                jumpAddDevice()
            }
        } else {
            // Before API 23, permissions are granted at install time, so the add screen opens
            // directly.
            jumpAddDevice()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are passed to super only.
        if (requestCode == REQUEST_PERMISSION) {
            var hasPermissionDismiss = false
            for (i in permissions.indices) {
                // A single denied entry blocks opening the add-device screen.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true
                }
            }
            if (hasPermissionDismiss) { //如果有没有被允许的权限
                // The user stays on this screen, and tapping add again repeats the whole check.
                GlobalValues.toast("请授予必要的权限")
            } else {
                jumpAddDevice()
            }
        }
    }

    companion object {
        /**
         * Starts this screen with a plain intent and no extras. Everything it shows is read from
         * GlobalValues or fetched from the server.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoAct::class.java))
        }
    }
}

/*
 * Shows a recognised plant's name and image and, once the user confirms, runs a chain of network
 * callbacks. The chain fetches temporary OSS credentials, uploads the image bytes from
 * GlobalValues.gBytesImage under a timestamp key, registers the image URL, and then adds the
 * plant. Each step starts the next one only from its success callback. Every failure shows a toast
 * and makes the start button clickable again. After the plant is added, the Bluetooth state
 * decides whether the checking screen opens at once or only after the system enable prompt returns
 * through onActivityResult.
 */
package com.hj.doctor.function.main

import android.bluetooth.BluetoothAdapter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.OssBean
import com.hj.doctor.bean.PlantDetailUrlBean
import com.hj.doctor.event.AddPlantSuccessEvent
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.AddImageToDBParam
import com.hj.doctor.param.AddPlantParam
import com.hj.doctor.param.GetPlantUrlParam
import com.hj.doctor.param.RequestStsTokenFromOss
import com.hj.doctor.recognizePlant.util.FileTools
import com.hj.doctor.utils.DeleteActivityApplication
import com.hj.doctor.utils.UploadImageUtil

class RecognizeFlowerResultActivity : BaseActivity() {

    private val TAG = "RecognizeFlowerResult"

    /**
     * Starts from the plant_name extra and is overwritten from the edit field by getCurPlantName;
     * it is sent both to the detail lookup and to the add-plant request.
     */
    private var mPlantName: String = ""
    /**
     * Taken from the intent if present, then replaced by the add-plant response and passed on to
     * the checking screen.
     */
    private var mPlantId: String = ""
    private var mSensorId: String = ""
    /**
     * Assigned only in startUploadImage's success callback, so uploadImageToOSs must run after it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ossBean: OssBean
    /**
     * Assigned only in showModifyNameTip; the confirm button that dismisses it exists only inside
     * that dialog, so a dismiss always follows a show.
     */
    private lateinit var modifyNameTipDlg: Dialog
    /**
     * Queried after the plant is added to decide whether to ask the user to turn Bluetooth on.
     */
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Request code that onActivityResult matches to recognise the result of the Bluetooth enable
     * prompt.
     */
    private val REQUEST_ENABLE_BT = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_recognize_flower_result)
        super.onCreate(savedInstanceState)

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // Listeners are attached before initData fills the name field and the images.
        initViewAndEvent()
        initData()
    }

    /**
     * Missing plant_id or sensor_id extras leave the current values. The plant_name extra is
     * asserted non-null, so its absence throws inside the try, is logged, and skips the image
     * setup below.
     */
    private fun initIntentData() {
        try {

            intent.getStringExtra("plant_id")?.apply { mPlantId = this }
            intent.getStringExtra("sensor_id")?.apply { mSensorId = this }
            mPlantName = intent.getStringExtra("plant_name")!!

            // An empty name shows a fixed placeholder, the same one getCurPlantName falls back to.
            if (mPlantName.isNotEmpty()) {
                findViewById<EditText>(R.id.edit_recognize_result_name).setText(
                        Editable.Factory.getInstance().newEditable(mPlantName))
            } else {
                findViewById<EditText>(R.id.edit_recognize_result_name).setText(
                        Editable.Factory.getInstance().newEditable("未知"))
            }

            // The image bytes come from shared global state. One view shows them as a plain
            // bitmap, the other through the circle options, and the same bytes are uploaded later.
            if (GlobalValues.gBytesImage.isNotEmpty()) {
                val bitmap = FileTools.getPicFromBytes(GlobalValues.gBytesImage, null)
                findViewById<ImageView>(R.id.img_show_flower_pic).setImageBitmap(bitmap)
                Glide.with(this).load(GlobalValues.gBytesImage)
                        .apply(GlobalValues.optCircle)
                        .into(findViewById<ImageView>(R.id.img_show_flower_pic2))
            }
        } catch (e: Exception) {
            Log.e(TAG, "initIntentData: ${e.printStackTrace()}")
        }
    }

    private fun initData() {
        initIntentData()
        // Registered with DeleteActivityApplication, whose clearActivity is called when the
        // add-plant flow ends.
        DeleteActivityApplication.addActivity(this)
    }

    private fun initViewAndEvent() {
        // These views route taps to the shared onClick below; the edit field gets its own listener
        // that only shows the cursor.
        findViewById<TextView>(R.id.text_plant_in_detail).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_begin_to_check).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_recognize_wrong).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_plant_name_tip).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_tool_back).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_recognize_result_name).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<EditText>(R.id.edit_recognize_result_name).setCursorVisible(true)
            }
        })
    }

    /**
     * Blank edit text maps to the placeholder, so mPlantName is never empty after this call.
     */
    private fun getCurPlantName() {
        val name = findViewById<EditText>(R.id.edit_recognize_result_name).text.toString()
        mPlantName = if (name.isNullOrEmpty()) "未知" else name
        Log.i(TAG, "getCurPlantName: plant name = $mPlantName")
    }

    /**
     * Only the start button is toggled; the other controls stay active while the upload chain
     * runs.
     */
    private fun enableOrDisableClickEvent(isClick: Boolean) {
        findViewById<TextView>(R.id.tv_begin_to_check).isClickable = isClick
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_tool_back -> {
                btnBack2()
            }
            R.id.tv_begin_to_check -> {
                // Disabled so repeated taps can't start a second upload chain. The failure
                // handlers in the chain enable it again.
                enableOrDisableClickEvent(false)
                startUploadImage()
            }
            R.id.tv_recognize_wrong -> {
                findViewById<EditText>(R.id.edit_recognize_result_name).setCursorVisible(true)
            }
            R.id.text_plant_in_detail -> {
                getCurPlantName()
                goToPlantDetail()
            }
            // tv_confirm_tip lives inside the tip dialog, whose button is wired to this same
            // listener in showModifyNameTip.
            R.id.tv_confirm_tip -> {
                hideModifyNameTip()
            }
            R.id.iv_plant_name_tip -> {
                showModifyNameTip()
            }
        }
    }

    /**
     * Looks up the detail page for the current name and opens the returned relative url, appended
     * to a fixed base, in the web view; a failure is only logged.
     */
    private fun goToPlantDetail() {
        val getPlantUrlParam = GetPlantUrlParam(mPlantName)
        HttpRequest.postMapToGradsen(this, getPlantUrlParam, object: ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "onSuccess: $response")
                val bean = Gson().fromJson(response, PlantDetailUrlBean::class.java)
                CommonWebviewAct.start(this@RecognizeFlowerResultActivity,
                        CommonWebviewAct.TYPE_URI, "http://app.plantguide.example/" + bean.url)
            }
            override fun onFail(code: Int, errorMessage: String) {
                Log.e(TAG, "$errorMessage($code)")
            }
        })
    }

    /**
     * First link of the upload chain. Only a non-null parsed bean is stored and passed on to the
     * upload.
     */
    private fun startUploadImage() {
        HttpRequest.postMap(this, RequestStsTokenFromOss(), object: ResponseCallBack{
            override fun onSuccess(response: String) {
                val ossBeanT = Gson().fromJson(response, OssBean::class.java)
                ossBeanT?.apply {
                    ossBean = this
                    uploadImageToOSs()
                }
            }
            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
                enableOrDisableClickEvent(true)
            }
        })
    }

    private fun uploadImageToOSs() {
        // The current time in milliseconds is the object key, and the same key is appended to the
        // fixed bucket base to form the stored URL; for example, key 12345 gives base + "12345".
        val objKey = System.currentTimeMillis().toString()
        // The callback is registered inside apply before uploadImageToOss is called on the same
        // instance, so it is in place when the upload reports back.
        UploadImageUtil(applicationContext, ossBean.AccessKeyId,
                ossBean.AccessKeySecret, ossBean.SecurityToken).apply {
            setOnUploadCallBack(object: UploadImageUtil.OnUploadCallBack{
                override fun onSuccess(putResult: PutObjectResult) {
                    uploadPicToDB("https://bucket.oss-upload.example/" + objKey)
                }
                override fun onFailed(clientException: ClientException?, serviceException: ServiceException?) {
                    ToastUtils.showShortToast(getString(R.string.upload_image_failed))
                    enableOrDisableClickEvent(true)
                }
            })
        }.uploadImageToOss(objKey, GlobalValues.gBytesImage)
    }

    /**
     * The response body is taken as the image id and paired with a freshly read name, so edits
     * made during the upload are included.
     */
    private fun uploadPicToDB(path: String) {
        HttpRequest.postMap(this, AddImageToDBParam(path), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "uploadPicToDB(), onSuccess: response = $response")
                getCurPlantName()
                val addPlantParam = AddPlantParam().apply {
                    plantName = mPlantName
                    imageId = response
                }
                addPlant2Server(addPlantParam)
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
                enableOrDisableClickEvent(true)
            }
        })
    }

    private fun addPlant2Server(addPlantParam: AddPlantParam) {
        HttpRequest.postMap(this, addPlantParam, object : ResponseCallBack {
            override fun onSuccess(response: String) {
                Log.i(TAG, "addPlant2Server(), onSuccess: response = $response")
                // The server's response replaces any plant id from the intent and is what the
                // checking screen receives.
                mPlantId = response

                /*
                 * if dev mac is empty, show the tip and close the add-plant flow
                 */
                if (0 == GlobalValues.gBTDevMac.length) {
                    GlobalValues.toast(GlobalValues.addDevTip)
                    // Posts the success event and closes the registered flow activities instead of
                    // starting a check.
                    post(AddPlantSuccessEvent(1))
                    DeleteActivityApplication.clearActivity()
                    return
                }

                // With Bluetooth off, the check waits for the system prompt's result in
                // onActivityResult.
                if (!mBluetoothAdapter.isEnabled) {
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
                } else {
                    beginToCheck()
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
                enableOrDisableClickEvent(true)
            }
        })
    }

    /**
     * Passes the id from addPlant2Server and an input_type of 3 to PlantCheckingActivity; the
     * start button stays disabled afterwards.
     */
    private fun beginToCheck() {
        val bundle = Bundle()
        bundle.putString("plant_id", mPlantId)
        bundle.putInt("input_type", 3)
        PlantCheckingActivity.start(getContext()!!, bundle)
    }

    /**
     * Only the Bluetooth request is handled. If it is accepted, the check starts; if it is
     * declined, the flow ends the same way as when the device address is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_ENABLE_BT -> { beginToCheck() }
            }
        } else if (RESULT_CANCELED == resultCode) {
            when (requestCode) {
                REQUEST_ENABLE_BT -> {
                    post(AddPlantSuccessEvent(1))
                    DeleteActivityApplication.clearActivity()
                }
            }
        }
    }

    /**
     * Description : modify name tip 提示
     */
    private fun hideModifyNameTip() {
        modifyNameTipDlg.dismiss()
    }

    /**
     * Builds a new dialog on each call. The content width is the screen width less 100 dp; for
     * example, a 1080 px screen at density 3 gives 1080 - 300 = 780 px.
     */
    private fun showModifyNameTip() {
        modifyNameTipDlg = Dialog(getActivity()!!, R.style.BottomDialog).apply {
            val contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_modify_name_tip, null)
            setContentView(contentView)
            contentView.findViewById<View>(R.id.tv_confirm_tip)
                    .setOnClickListener(this@RecognizeFlowerResultActivity)
            val dialogLayoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
            dialogLayoutParams.width = resources.displayMetrics.widthPixels - ConvertUtils.dp2px(100f)
            dialogLayoutParams.bottomMargin = ConvertUtils.dp2px(1f)
            contentView.layoutParams = dialogLayoutParams
            // Outside touches don't close it; the confirm button dismisses it through onClick.
            setCanceledOnTouchOutside(false)
            window?.setGravity(Gravity.CENTER)
        }

        modifyNameTipDlg.show()
    }

    /**
     * Closes only this screen, unlike the flow-ending paths, which clear all registered
     * activities.
     */
    private fun btnBack2() {
        finish()
    }
}

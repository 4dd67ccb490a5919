/*
 * Shows the add-plant step: a radio button acts as a toggle that enables or disables the
 * take-photo button and swaps its background and the step image. Tapping the enabled button checks
 * camera and storage permissions on Android 6.0 and later. It asks for any that are missing, and
 * otherwise opens CameraAct with camera_type 3.
 */
package com.hj.doctor.function.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.function.camera.CameraAct
import com.hj.doctor.utils.DeleteActivityApplication

/*
*   添加植物
* */
class AddPlantActivity : BaseActivity() {

    // 时间单击累加
    private var nCount = 1
    private val REQUEST_PERMISSION = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_plant)
        initViewAndEvent()
        DeleteActivityApplication.addActivity(this)
    }

    private fun initViewAndEvent() {
        findViewById<TextView>(R.id.tv_toolbar2).text = getString(R.string.add_plant)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_choose).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_take_photo_and_recognize).setOnClickListener(this)

        findViewById<RadioButton>(R.id.radio_choose).isChecked = false
        // Must stay after setOnClickListener, which makes the view clickable again; the button
        // starts disabled until the radio is chosen.
        findViewById<TextView>(R.id.tv_take_photo_and_recognize).isClickable = false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back ->
                finish()
            R.id.radio_choose -> //回调单击事件
                clickRadioButton()
            R.id.tv_take_photo_and_recognize -> judgePermission()
        }
    }

    /**
     * android 6.0以上需要动态申请权限
     */
    private fun judgePermission() {
        // Below API 23 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val failPermissions = ArrayList<String>()
            permissions.forEach {
                permission ->
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    failPermissions.add(permission)
                }
            }
            // If any permission is missing, only the request is made, with REQUEST_PERMISSION as
            // its code; the camera is not opened in this call.
            if (failPermissions.size > 0) {
                ActivityCompat.requestPermissions(this, failPermissions.toTypedArray(), REQUEST_PERMISSION)
            } else {
                openCameraAct()
            }
        } else {
            openCameraAct()
        }
    }

    private fun openCameraAct(){
        // 打开相机界面
        val bundle = Bundle()
        bundle.putInt("camera_type", 3)
        CameraAct.start(this,bundle)
    }

    /* 单击选择框，触发事件 */
    private fun clickRadioButton() {
        // nCount starts at 1, so the first tap makes it 2 (even) and checks the radio, and the
        // second makes it 3 and unchecks it. The state is set explicitly because a RadioButton
        // does not uncheck itself on a second tap.
        nCount ++
        if((nCount%2)==0) {
            findViewById<RadioButton>(R.id.radio_choose).isChecked = true
            findViewById<TextView>(R.id.tv_take_photo_and_recognize).isClickable = true

            findViewById<TextView>(R.id.tv_take_photo_and_recognize).background = getResources().getDrawable(R.drawable.shape_btn_login)
            findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.icon_equipment_flowerpot_step2)
        }else {
            findViewById<RadioButton>(R.id.radio_choose).isChecked = false
            findViewById<TextView>(R.id.tv_take_photo_and_recognize).isClickable = false

            findViewById<TextView>(R.id.tv_take_photo_and_recognize).background = getResources().getDrawable(R.drawable.shape_btn_login_gray)
            findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.icon_equipment_flowerpot_step1)

        }
    }
}

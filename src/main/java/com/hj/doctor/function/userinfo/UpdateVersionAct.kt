/*
 * Checks for a newer app build on demand and, if one exists, offers it and downloads the package.
 * Pressing the update button posts GetVersionInfoParam, parses the JSON reply into versionBean and
 * compares its versionCode with the installed versionCode. A newer server build opens
 * UpgradeDialog, whose callback runs judgePermission. Storage permissions are requested where
 * missing, and downloadApk runs once they are held, either at once or from
 * onRequestPermissionsResult. versionBean is lateinit and is only set by a parsed reply, which
 * every path to the dialog and the download passes through first.
 */
package com.hj.doctor.function.userinfo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.bean.VersionBean
import com.hj.doctor.function.dialog.UpgradeDialog
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.GetVersionInfoParam
import com.hj.doctor.utils.BaseUtils
import com.hj.doctor.utils.DownloadApkUtils
import kotlinx.android.synthetic.main.act_update_version.*
import java.util.ArrayList

class UpdateVersionAct : Base2Activity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateVersionAct::class.java))
        }
    }


    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request made
     * in judgePermission.
     */
    private val REQUEST_PERMISSION = 9527
    private lateinit var version: String
    private lateinit var versionBean: VersionBean
    /**
     * Installed build number, read once when the activity is constructed.
     */
    private val versionCode: Long = BaseUtils.getVersionCode()

    override fun getLayoutId(): Int {
        return R.layout.act_update_version
    }

    override fun initData() {
    }

    override fun initView() {

        tvTitle.setText(getString(R.string.version_update))
        setOnclickListener(onClickListener, btnBack, btnUpdate)
        version = BaseUtils.getVersionName()
        tvVersion.setText(String.format(getString(R.string.version), version))
    }

    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.btnBack -> onBackPressed()
                R.id.btnUpdate -> checkVersion()
            }
        }
    }

    private fun checkVersion() {
        getNewVersion()
    }

    private fun getNewVersion() {
        HttpRequest.postMap(this, GetVersionInfoParam(), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                // Gson yields null for an empty body, and then neither the dialog nor the toast
                // appears.
                var bean = Gson().fromJson(response, VersionBean::class.java)
                Log.i("getNewVersion", "onSuccess: $bean")
                if (bean != null) {
                    versionBean = bean
                    // Only a strictly newer build counts: installed 12 against server 13 shows the
                    // dialog, while 13 against 13 shows the already-latest toast.
                    if (versionCode < versionBean.versionCode.toLong()) {
                        showUpdateDialog()
                    } else {
                        ToastUtils.showShortToast(getString(R.string.already_the_latest_version))
                    }
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    private fun showUpdateDialog() {
        UpgradeDialog.getDialog(versionBean.versionName, versionBean.content).setOnCallBack(object : UpgradeDialog.OnCallBack {
            override fun onCallBack(view: View) {
              judgePermission()
            }
        }).show(supportFragmentManager)
    }

    fun judgePermission(){
        // Runtime permissions exist from API 23 (M); below that, install-time grants are enough
        // and the download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissionList = arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE")
            val needApply = ArrayList<String>()
            for (i in permissionList.indices) {
                if (checkSelfPermission(permissionList[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    needApply.add(permissionList[i])
                }
            }
            // Only the missing permissions are requested; when both are already granted, no prompt
            // appears.
            if (needApply.size > 0) {
                ActivityCompat.requestPermissions(this, needApply.toTypedArray(),
                        REQUEST_PERMISSION)
            } else {
                downloadApk()
            }
        } else {
            downloadApk()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            for (i in permissions.indices) {
                // One denied permission ends the handler silently, so the download starts only
                // when every requested permission was granted.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            downloadApk()
        }
    }

    private fun downloadApk() {
        DownloadApkUtils(this).downloadApk(versionBean.url, versionBean.versionName)
    }
}

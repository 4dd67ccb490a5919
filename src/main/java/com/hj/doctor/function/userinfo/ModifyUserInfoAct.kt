/*
 * Edits a working copy of the global user profile: avatar, nickname, signature, gender and
 * birthday. Nickname and signature are edited in ModifyTextAct and come back through
 * onActivityResult, while gender and birthday come from dialogs and are sent straight to the
 * server. A new avatar goes through a chain of steps: permission check, picture dialog, camera or
 * gallery, compression into temImageByteArray, a token request, the OSS upload, registering the
 * uploaded path to get an image ID, then a profile update. The copy is written back to
 * GlobalValues.userInfo only on back press, which also posts a refresh event when the icon, name
 * or signature changed.
 */
package com.hj.doctor.function.userinfo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.hj.doctor.R
import com.hj.doctor.baiduRecognize.util.ToastUtils
import com.hj.doctor.base.Base2Activity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.bean.OssBean
import com.hj.doctor.bean.UserInfoBean
import com.hj.doctor.event.RefreshUserInfoEvent
import com.hj.doctor.event.UpdateUserHeadImageEvent
import com.hj.doctor.function.dialog.ChooseBirthdayDialog
import com.hj.doctor.function.dialog.ChoosePictureDialog
import com.hj.doctor.function.dialog.ChooseSexDialog
import com.hj.doctor.httpUtils.HttpRequest
import com.hj.doctor.httpUtils.ResponseCallBack
import com.hj.doctor.param.AddImageToDBParam
import com.hj.doctor.param.RequestStsTokenFromOss
import com.hj.doctor.param.UpdateUserInfoParam
import com.hj.doctor.utils.BitmapUtils
import com.hj.doctor.utils.ImageLoadHelper
import com.hj.doctor.utils.UploadImageUtil

import kotlinx.android.synthetic.main.act_modify_user_info.*

/**
 * 修改个人信息
 */
class ModifyUserInfoAct : Base2Activity() {

    companion object {

        /**
         * Needs no extras, because the screen reads everything it shows from GlobalValues.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ModifyUserInfoAct::class.java))
        }
    }


    // These request codes tell results apart in onActivityResult and onRequestPermissionsResult,
    // so each must stay distinct within this activity.
    private val REQUEST_PERMISSION = 9528
    private val RequestCodeModifyName = 9526
    private val RequestCodeModifySignature = 9527
    private val RequesetCodeTakePhoto = 1
    private val RequesetCodeChooseAlbum = 2

    /** 从OSS服务器获取到的StsToken*/
    private lateinit var ossBean: OssBean

    /** 要上传的图片数据*/
    private lateinit var temImageByteArray: ByteArray

    /** 用户信息*/
    private lateinit var userInfoBean: UserInfoBean

    override fun getLayoutId(): Int {
        return R.layout.act_modify_user_info
    }

    override fun initView() {
        tvTitle.text = getString(R.string.modify_information)

        // All six views share one listener that switches on the view id, so a new button must be
        // added both here and in onclickListener.
        setOnclickListener(onclickListener, btnBack, btnHead, btnNickName, btnIntroduction, btnGender, btnBirthday)
    }

    override fun initData() {
        // Edits go to a copy so the global profile keeps its old values until onBackPressed, which
        // needRefreshProfile depends on; the screen must only be opened once the global profile is
        // loaded.
        userInfoBean = GlobalValues.userInfo!!.copy()
        setUserInfo()
    }

    private fun setUserInfo() {
        // userIcon holds the image ID returned by uploadPicToDB rather than a full URL, so the
        // base path is prefixed and a 100x100 size is requested.
        val imageUrl = "${GlobalValues.URL_GET_PATH}${userInfoBean.userIcon}&width=100&height=100"
        ImageLoadHelper.init().with(this@ModifyUserInfoAct).loadToImage(imageUrl, ivUserHead)
        tvNickName.text = userInfoBean.userName
        tvUserDescription.text =
                if (userInfoBean.userSignature.isEmpty()) getString(R.string.not_completed) else userInfoBean.userSignature
        // sex is kept as a numeric string: empty shows the not-completed text, a value equal to
        // GlobalValues.male shows male, and any other number shows female.
        tvGender.text = if (userInfoBean.sex.isEmpty()) getString(R.string.not_completed)
        else if (userInfoBean.sex.toInt() == GlobalValues.male) getString(R.string.male) else getString(R.string.female)
        tvBirthday.text =
                if (userInfoBean.birthday.isEmpty()) getString(R.string.not_completed) else userInfoBean.birthday
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results, such as a cancelled picker, are ignored; name and signature results
        // change only the local copy and the display here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodeModifyName) {
                val newName = data!!.getStringExtra(ModifyTextAct.MODIFYIED_CONTENT)!!
                userInfoBean.userName = newName
                setUserInfo()
            } else if (requestCode == RequestCodeModifySignature) {
                val newSignature = data!!.getStringExtra(ModifyTextAct.MODIFYIED_CONTENT)!!
                userInfoBean.userSignature = newSignature
                setUserInfo()
            } else if (requestCode == RequesetCodeChooseAlbum) {
                // A gallery result carries a content URI; use closes the stream after decoding,
                // and the bitmap is compressed to bytes before upload.
                val imageUri = data!!.data!!
                val inputStream = contentResolver.openInputStream(imageUri)
                val picImg = inputStream.use { BitmapFactory.decodeStream(it) }
                temImageByteArray = BitmapUtils.compressBitmap(picImg)
                startUploadImage()
            } else if (requestCode == RequesetCodeTakePhoto) {
                val bundle = data!!.extras!!
                // A capture intent started without an output URI returns a small bitmap in the
                // "data" extra, which is used directly.
                val picImg = bundle.get("data") as Bitmap
                temImageByteArray = BitmapUtils.compressBitmap(picImg)
                startUploadImage()
            }
        }
    }

    private fun startUploadImage() {
        // First upload step fetches temporary credentials; the OSS upload continues only when the
        // response parses to a non-null bean, otherwise the chain stops without a message.
        HttpRequest.postMap(this, RequestStsTokenFromOss(), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val gson = Gson()
                val ossBean = gson.fromJson(response, OssBean::class.java)
                if (ossBean != null) {
                    this@ModifyUserInfoAct.ossBean = ossBean
                    uploadImageToOSs()
                }
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * 上传图片到OSS
     */
    private fun uploadImageToOSs() {
        // The current time in milliseconds is the object key, e.g. 1700000000000 becomes the key
        // "1700000000000", and the same key builds the stored path.
        val objKey = System.currentTimeMillis().toString()
        val uploadUtil =
                UploadImageUtil(applicationContext, ossBean.AccessKeyId, ossBean.AccessKeySecret, ossBean.SecurityToken)
        uploadUtil.onUploadCallBack = object : UploadImageUtil.OnUploadCallBack {
            override fun onSuccess(putResult: PutObjectResult) {
                // The stored path is the bucket address plus the object key; this path, not the
                // bytes, is what gets registered with the server.
                val finalPath = "https://oss.example/$objKey"

                uploadPicToDB(finalPath)
            }

            override fun onFailed(clientException: ClientException?, serviceException: ServiceException?) {
                ToastUtils.showShortToast(getString(R.string.upload_image_failed))
            }
        }
        // Reads temImageByteArray, so both picture branches set it before starting the chain.
        uploadUtil.uploadImageToOss(objKey, temImageByteArray)
    }

    /**
     * 上传图片到数据库获取ID
     */
    private fun uploadPicToDB(path: String) {
        HttpRequest.postMap(this, AddImageToDBParam(path), object : ResponseCallBack {
            override fun onSuccess(response: String) {
                val param = UpdateUserInfoParam()
                // The response body is taken as the new image ID and is both sent as head_image_id
                // and kept in the local copy.
                param.head_image_id = response
                userInfoBean.userIcon = response
                updateUserInfo(param)

                val updateEvent = UpdateUserHeadImageEvent()
                updateEvent.imageId = userInfoBean.userIcon
                // The event is posted straight away with the new ID, without waiting for the
                // profile update to succeed.
                post(updateEvent)
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * 选择生日对话框
     */
    private fun showBirthdayDialog() {
        ChooseBirthdayDialog.getDialogFrag().setOnCallBack(object : ChooseBirthdayDialog.OnCallBack {
            override fun onCallBack(view: View?, year: String, month: String, day: String) {
                // Parts are joined by the birth_line separator, e.g. "1990", "05", "12" with "-"
                // give "1990-05-12".
                val birthday = year + getString(R.string.birth_line) + month + getString(R.string.birth_line) + day
                userInfoBean.birthday = birthday

                val param = UpdateUserInfoParam()
                param.birthday = userInfoBean.birthday
                // The local copy changes before the request, so if the request fails the copy
                // keeps the new value and only a toast is shown; the screen redraws only on
                // success.
                updateUserInfo(param)
            }
        }).show(supportFragmentManager)
    }

    /**
     * 选择性别对话框
     */
    private fun showSexDialog() {
        ChooseSexDialog.getDialog().setOnCallBack(object : ChooseSexDialog.OnCallBack {
            override fun onCallBack(view: View?, sex: Int) {
                // Stored as a string to match the format setUserInfo parses with toInt.
                userInfoBean.sex = sex.toString()
                val param = UpdateUserInfoParam()
                param.sex = userInfoBean.sex
                updateUserInfo(param)
            }
        }).show(supportFragmentManager)
    }

    /**
     * 更新用户信息
     */
    private fun updateUserInfo(param: UpdateUserInfoParam) {
        HttpRequest.postMap(this, param, object : ResponseCallBack {

            override fun onSuccess(response: String) {
                // The response body is not read; success only redraws from the already updated
                // local copy.
                setUserInfo()
            }

            override fun onFail(code: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }
        })
    }

    /**
     * 选择图片对话框
     */
    private fun showChoosePictureDialog() {
        val dialog = ChoosePictureDialog.getDialog()
        dialog.setOnCallBack(object : ChoosePictureDialog.OnCallBack {
            override fun onCallBack(view: View?) {
                // Only the album and camera buttons act; any other id does nothing.
                when (view!!.id) {
                    R.id.btnChooseAlbum -> chooseAlbum()
                    R.id.btnTakePhoto -> takePhoto()
                    else -> {
                    }
                }
            }
        })
                .setOutCancel(false)
                .show(supportFragmentManager)
    }

    override fun onBackPressed() {
        // 先与保存前的全局用户信息比较，再覆盖
        val needRefresh = needRefreshProfile()
        // The global profile is always replaced by the copy, whether or not anything changed.
        GlobalValues.userInfo = userInfoBean
        if (needRefresh) {
            post(RefreshUserInfoEvent())
        }
        super.onBackPressed()
    }

    private fun needRefreshProfile(): Boolean {
        var isNeed = true
        // Only icon, name and signature are compared, so gender or birthday changes alone post no
        // refresh event.
        if (TextUtils.equals(GlobalValues.userInfo!!.userIcon, userInfoBean.userIcon) &&
                TextUtils.equals(GlobalValues.userInfo!!.userName, userInfoBean.userName) &&
                TextUtils.equals(GlobalValues.userInfo!!.userSignature, userInfoBean.userSignature)) {
            isNeed = false
        }
        return isNeed
    }

    private fun judgePermission() {
        val permissions =
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Before API 23, permissions are granted at install time, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val list = ArrayList<String>()
            for (index in permissions.indices) {
                val p = permissions[index]
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    list.add(p)
                }
            }
            // If every permission is already held the dialog opens at once; otherwise the request
            // result is handled in onRequestPermissionsResult.
            if (list.size > 0) {
                ActivityCompat.requestPermissions(this, list.toTypedArray(), REQUEST_PERMISSION)
            } else {
                showChoosePictureDialog()
            }
        } else {
            showChoosePictureDialog()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION) {
            for (i in permissions.indices) {
                // A single denied permission stops here without a message, and the user has to tap
                // the avatar again.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            showChoosePictureDialog()
        }
    }

    /**
     * 打开相册
     */
    private fun chooseAlbum() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Limits the picker to images; the chosen item returns under RequesetCodeChooseAlbum.
        intent.type = "image/*"
        startActivityForResult(intent, RequesetCodeChooseAlbum)
    }

    /**
     * 调用系统相机拍摄图片
     */
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Launches only when some app can handle the capture intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, RequesetCodeTakePhoto)
        }
    }

    private val onclickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.btnBack -> onBackPressed()
            // Changing the avatar always starts with the permission check rather than the picture
            // dialog.
            R.id.btnHead -> judgePermission()
            R.id.btnNickName -> {
                val intentNick = Intent(this@ModifyUserInfoAct, ModifyTextAct::class.java)
                intentNick.putExtra(ModifyTextAct.ENTER_TYPE, ModifyTextAct.TYPE_NICK_NAME)
                // The current value is passed as the default text, and the edited text returns
                // under RequestCodeModifyName.
                intentNick.putExtra(ModifyTextAct.DEFAULT_CONTENT, userInfoBean.userName)
                startActivityForResult(intentNick, RequestCodeModifyName)
            }
            R.id.btnIntroduction -> {
                val intentDescription = Intent(this@ModifyUserInfoAct, ModifyTextAct::class.java)
                intentDescription.putExtra(ModifyTextAct.ENTER_TYPE, ModifyTextAct.TYPE_INTRODUCTION)
                intentDescription.putExtra(ModifyTextAct.DEFAULT_CONTENT, userInfoBean.userSignature)
                startActivityForResult(intentDescription, RequestCodeModifySignature)
            }
            R.id.btnGender -> showSexDialog()
            R.id.btnBirthday -> showBirthdayDialog()
            else -> {
            }
        }
    }
}

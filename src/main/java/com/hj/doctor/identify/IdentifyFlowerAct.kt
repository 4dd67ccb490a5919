/*
 * Activity that shows a previously taken or picked photo and, on confirm, either hands it back as
 * a replacement plant image or sends it for plant recognition. It is launched through start with a
 * bundle holding the photo path, sensor id and camera type, and backs out when the bundle or path
 * is missing. Both branches read the EXIF orientation, rotate 90° when tagged, compress to JPEG
 * quality 80 and store the bytes in GlobalValues.gBytesImage. When GlobalValues.bUpdatePlantImage
 * is set, an UpdatePlantImageEvent is posted. Otherwise a bottom wait dialog stays up while a
 * recognition task runs, and the top match opens RecognizeFlowerResultActivity.
 */
package com.hj.doctor.identify

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.hj.doctor.R
import com.hj.doctor.base.BaseActivity
import com.hj.doctor.base.GlobalValues
import com.hj.doctor.event.UpdatePlantImageEvent
import com.hj.doctor.event.UpdateReportEvent2
import com.hj.doctor.function.main.RecognizeFlowerResultActivity
import com.hj.doctor.recognizePlant.bean.HblFlowerInfo
import com.hj.doctor.recognizePlant.http.InvocationError
import com.hj.doctor.recognizePlant.upload.OnRecognizeListener
import com.hj.doctor.recognizePlant.upload.Recognize2AsyncTask
import com.hj.doctor.recognizePlant.upload.RecognizeManager
import com.hj.doctor.utils.DeleteActivityApplication
import com.hj.doctor.utils.ImageLoadHelper
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentifyFlowerAct : BaseActivity() {

    /**
     * Assigned only in showCameraDialog, which the confirm click calls before handlePhoto starts
     * recognition, so the success callback's dismiss finds it initialized.
     */
    private lateinit var bottomCameraDialog : Dialog

    /**
     * Held so onDestroy can cancel a recognition that is still running.
     */
    private  var mRecognize2AsyncTask: Recognize2AsyncTask? = null
    /**
     * Content view of the wait dialog, set in showCameraDialog; onFail writes the failure text
     * into it.
     */
    private lateinit var cv : View
    private var photoPath: String? = null
    private var mSensorId: String? = null
    /**
     * camera_type from the bundle, or 0 when the key is absent; forwarded as "type" to the result
     * screen.
     */
    private var type = 0

    companion object {
        /**
         * The bundle is wrapped under "BUNDLE_KEY", the key parseIntent reads back; it should hold
         * photo_path and may hold sensor_id and camera_type.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, IdentifyFlowerAct::class.java)
            intent.putExtra("BUNDLE_KEY", bundle)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.act_identify_flower)
        super.onCreate(savedInstanceState)

        // One listener serves both buttons and the dialog's close icon, dispatching on view id.
        setOnclickListener(onclick, findViewById<TextView>(R.id.btnCancel), findViewById<TextView>(R.id.btnConfirm))

        parseIntent()
        registerEventBus()
        // Added to DeleteActivityApplication's list, which handlePhoto2 clears after posting the
        // new image.
        DeleteActivityApplication.addActivity(this)
    }

    private fun parseIntent() {
        val bundle = intent.getBundleExtra("BUNDLE_KEY")
        if (bundle != null) {
            photoPath = bundle.getString("photo_path")
            mSensorId = bundle.getString("sensor_id")
            type = bundle.getInt("camera_type")
        } else {
            error()
            return
        }
        // Without a path there is nothing to show or send, so the screen closes and setData is
        // skipped.
        if (photoPath == null) {
            error()
            return
        }
        // A missing sensor id becomes an empty string, so the result intent always carries a
        // non-null value.
        if (mSensorId == null) {
            mSensorId = ""
        }
        setData()
    }

    private fun error() {
        onBackPressed()
    }

    private fun setData() {
        ImageLoadHelper.init().with(this).loadToImage(photoPath, findViewById<ImageView>(R.id.ivPic))
    }

    private fun rotateBitMap(bmp: Bitmap, degrees: Float): Bitmap {
        val m = Matrix()
        val width = bmp.width
        val height = bmp.height
        m.setRotate(degrees)
        val bm = Bitmap.createBitmap(bmp, 0, 0, width, height, m, true)
        bmp.recycle()
        return bm
    }

    val onclick: View.OnClickListener = View.OnClickListener { v ->
        when (v!!.id) {

            //back
            R.id.btnCancel -> {
                onBackPressed()
            }

            //next
            R.id.btnConfirm -> {

                // The flag is cleared before handling, so after one image update the next confirm
                // goes to recognition.
                if(GlobalValues.bUpdatePlantImage){
                    GlobalValues.bUpdatePlantImage = false
                    handlePhoto2(photoPath)
                }else{
                    // The dialog is created first so cv exists by the time the recognition's
                    // onFail runs.
                    showCameraDialog()
                    handlePhoto(photoPath)
                }

            }

            //close dialog
            R.id.iv_close_dialog ->{
                // Closing the dialog also leaves this screen.
                hideCameraDialog()
                onBackPressed()
            }
            else -> {
            }
        }
    }

    /**
     * 处理拍摄或选择的图片
     *
     * @param photoPath
     */
    private fun handlePhoto2(photoPath: String?) {
        if (photoPath == null) return
        try {
            var exif = ExifInterface(photoPath)
            // A photo without the tag reads as ORIENTATION_NORMAL; only ORIENTATION_ROTATE_90 is
            // corrected, and every other value keeps the decoded orientation.
            var angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            var mImage = BitmapFactory.decodeFile(photoPath)
            when (angle) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    val m = Matrix()
                    val width = mImage.width
                    val height = mImage.height
                    m.setRotate(90.0f)
                    // The 90° matrix swaps the dimensions, so a 4000x3000 decode becomes
                    // 3000x4000.
                    mImage = Bitmap.createBitmap(mImage, 0, 0, width, height, m, true)
                }
            }

            val outputStream = ByteArrayOutputStream()
            // A file BitmapFactory cannot decode yields null, which throws here or in the rotation
            // branch and ends in the catch with a toast.
            mImage!!.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            // The event carries no data; the image bytes reach its handler through
            // GlobalValues.gBytesImage.
            GlobalValues.gBytesImage = outputStream.toByteArray()

            post(UpdatePlantImageEvent())
            DeleteActivityApplication.clearActivity()

        } catch (e: Exception) {
            e.printStackTrace()
            GlobalValues.toast("图片操作异常")
        }
    }

    /**
     * 智能识别
     * @param photoPath
     */
    private fun handlePhoto(photoPath: String?) {
        if (photoPath == null) return
        try {
            var exif = ExifInterface(photoPath)
            var angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Decoding, rotation and compression match handlePhoto2, so a change to one belongs in
            // both.
            var mImage = BitmapFactory.decodeFile(photoPath)
            when (angle) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    val m = Matrix()
                    val width = mImage.width
                    val height = mImage.height
                    m.setRotate(90.0f)
                    mImage = Bitmap.createBitmap(mImage, 0, 0, width, height, m, true)
                }
            }
            val outputStream = ByteArrayOutputStream()
            mImage!!.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            GlobalValues.gBytesImage = outputStream.toByteArray()

                // The compressed bytes from gBytesImage are sent in RecognizeManager_Bytes mode;
                // the returned task is kept in a field before it is executed.
                mRecognize2AsyncTask = RecognizeManager.recognize2(GlobalValues.gBytesImage, "", GlobalValues.RecognizeManager_Bytes,
                    object : OnRecognizeListener<List<HblFlowerInfo>> {

                        override fun onSuccess(recognizeResults: List<HblFlowerInfo>) {
                            showResponseSuccessInfo(recognizeResults)
                            // On success the result screen is started and then the wait dialog is
                            // dismissed.
                            hideCameraDialog()
                        }

                        // On failure the dialog stays open as an error message with the tip
                        // hidden; the user leaves through the close icon.
                        override fun onFail(error: InvocationError) {
                            val tv_wait_info: TextView = cv.findViewById(R.id.tv_wait_info)
                            val test_tip: TextView = cv.findViewById(R.id.tv_wait_tip)
                            val tv_wait_failed_reason: TextView = cv.findViewById(R.id.tv_wait_failed_reason)

                            tv_wait_info.text = "植物识别失败"
                            tv_wait_failed_reason.visibility = View.VISIBLE
                            tv_wait_failed_reason.text = "(请检查手机网络或重新识别)"
                            test_tip.visibility = View.INVISIBLE
                        }
                    })
                mRecognize2AsyncTask?.execute()


        } catch (e: Exception) {
            e.printStackTrace()

            GlobalValues.toast("图片操作异常")
        }
    }


    private fun showResponseSuccessInfo(recognizeResults: List<HblFlowerInfo>) {

        // With an empty result list, name, score and description all stay empty strings.
        var plant_name = ""
        var plant_score = ""
        var plant_description = ""
        if (recognizeResults.isNotEmpty()) {
            // Only the first result, the top match, is passed on.
            plant_name = recognizeResults[0].name
            plant_description = recognizeResults[0].description
            // A top result named "非植物" is reported with the fixed score " 0%".
            if (recognizeResults[0].name != "非植物") {
                // The score is scaled and truncated: 0.876 gives 87 and then "87%".
                val score = (recognizeResults[0].score * 100).toInt()
                plant_score = String.format("%d", score)
                plant_score += "%"
            }
            else plant_score = " 0%"
        }

        val responseIntent = Intent(this, RecognizeFlowerResultActivity::class.java)
        // plant_id is always sent empty from this screen.
        responseIntent.putExtra("plant_id", "")
        responseIntent.putExtra("sensor_id", mSensorId)
        responseIntent.putExtra("type", type)
        responseIntent.putExtra("plant_name", plant_name)
        responseIntent.putExtra("plant_score", plant_score)
        responseIntent.putExtra("plant_description", plant_description)

        startActivity(responseIntent)
    }



    /**
     * 显示拍摄识别结果
     */
    private fun showCameraDialog() {
        //初始化dialog
        bottomCameraDialog = Dialog(this, R.style.BottomDialog)
        var contentView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_bottom_wait, null)
        cv = contentView
        bottomCameraDialog.setContentView(contentView)
        // The cast comes after setContentView, because a view inflated without a parent has no
        // layout params until the dialog attaches it.
        val cg = contentView.layoutParams as ViewGroup.MarginLayoutParams
        // The dialog spans the screen width minus 1dp with a 1dp bottom margin; on a 1080px screen
        // at density 3 that is 1077px.
        cg.width = resources.displayMetrics.widthPixels - ConvertUtils.dp2px(1f)
        cg.bottomMargin = ConvertUtils.dp2px(1f)
        contentView.setLayoutParams(cg)

        val ivClose = contentView.findViewById<View>(R.id.iv_close_dialog) as ImageView
        ivClose.setOnClickListener(onclick)

        // A touch outside only dismisses the dialog; the recognition task keeps running.
        bottomCameraDialog.setCanceledOnTouchOutside(true)
        val dialogWindow = bottomCameraDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        bottomCameraDialog.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // A recognition still running gets no callback, so it neither touches the dialog nor
        // starts the result screen from a closed activity.
        mRecognize2AsyncTask?.cancel(true)
    }

    /**
     * 隐藏拍摄识别结果
     */
    private fun hideCameraDialog() {
        // Requires showCameraDialog to have run, since bottomCameraDialog is assigned only there.
        bottomCameraDialog.dismiss()
    }


    /**
     * 方式1：通过@Subscribe注解声明
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: UpdateReportEvent2) {

    }
}

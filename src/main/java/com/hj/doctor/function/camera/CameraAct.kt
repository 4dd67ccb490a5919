/*
 * Hosts the camera screen by placing a CameraFrag in the container on first creation. start()
 * launches it with an optional Bundle stored under "BUNDLE_KEY". callBackPic() adds the photo path
 * to that Bundle and opens IdentifyFlowerAct, so extras given to start() reach the identification
 * screen along with the photo.
 */
package com.hj.doctor.function.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hj.doctor.R
import com.hj.doctor.identify.IdentifyFlowerAct
import com.hj.doctor.utils.DeleteActivityApplication

class CameraAct : AppCompatActivity() {

    companion object {
        val CAMERA_RESULT = "camera_result"
        val CAMERA_ORIENTATION = "camera_orientation"
        val IS_BACK_CAMERA = "is_back_camera"

        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, CameraAct::class.java)
            intent.putExtra("BUNDLE_KEY", bundle)
            context.startActivity(intent)
        }
    }

    fun callBackPic(path: String) {
        // A start() call with a null Bundle falls back to an empty one, so the path is still
        // delivered.
        val bundle = intent.getBundleExtra("BUNDLE_KEY") ?: Bundle()
        bundle.putString("photo_path", path)
        IdentifyFlowerAct.start(this, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_camera)
        // After recreation the fragment manager restores the existing fragment, and replacing it
        // again would discard that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, CameraFrag.newInstance()).commit()
        }
        DeleteActivityApplication.addActivity(this)
    }
}

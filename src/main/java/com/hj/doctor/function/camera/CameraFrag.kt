package com.hj.doctor.function.camera

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Takes the photo with the system camera app, which writes it into a file of this app, and hands
 * the file's path to CameraAct. Cancelling the camera closes CameraAct.
 */
class CameraFrag : Fragment() {

    companion object {
        fun newInstance(): Fragment = CameraFrag()
    }

    // The file the camera writes into; null when no photo is being taken.
    private var photoPath: String? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val path = photoPath
        photoPath = null
        if (saved && path != null) {
            (activity as CameraAct).callBackPic(path)
        } else {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the camera is still open and its answer is still to come.
        photoPath = savedInstanceState?.getString(CameraAct.CAMERA_RESULT)
    }

    override fun onStart() {
        super.onStart()
        // Opens the camera on the first start, and again when the user comes back from the photo.
        if (photoPath == null) {
            val file = File(requireContext().cacheDir, "IMG_${System.currentTimeMillis()}.jpg")
            photoPath = file.absolutePath
            takePicture.launch(FileProvider.getUriForFile(requireContext(), "com.hj.doctor.fileprovider", file))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CameraAct.CAMERA_RESULT, photoPath)
    }
}

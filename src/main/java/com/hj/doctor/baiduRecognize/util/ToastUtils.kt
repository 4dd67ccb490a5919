/*
 * Shows msg as a short toast, using the application instance from MainApplication as its context.
 */
package com.hj.doctor.baiduRecognize.util

import android.widget.Toast
import com.hj.doctor.function.main.MainApplication

object ToastUtils {

    fun showShortToast(msg: String) {
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }
}

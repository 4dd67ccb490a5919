/*
 * Shows msg as a short toast in the given context.
 */
package com.hj.doctor.utils

import android.content.Context
import android.widget.Toast

object ToastShow {

    fun showToastDlg(msg: String, context: Context?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

package com.hj.doctor.utils

import android.app.ProgressDialog
import android.content.Context

/**
 * One loading dialog for the whole app: a new showLoading replaces the one still showing.
 */
object Alert {

    private var loadingDialog: ProgressDialog? = null

    @Suppress("DEPRECATION")
    fun showLoading(context: Context, msg: String) {
        hideLoading()
        loadingDialog = ProgressDialog.show(context, "", msg)
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}

/*
 * Callback for a click, reporting the clicked view and its position.
 */
package com.hj.doctor.listener

import android.view.View

interface ItemClickCallBack {
    fun onClick(view: View, position: Int)
}

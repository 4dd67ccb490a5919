/*
 * Click callback that reports the clicked view first, then its position.
 */
package com.hj.doctor.listener

import android.view.View

interface OnItemClickCallBack {
    fun onItemClick(view: View, position: Int)
}

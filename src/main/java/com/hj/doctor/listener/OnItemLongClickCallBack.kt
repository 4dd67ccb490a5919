/*
 * Long-click callback that returns a Boolean, unlike the other callbacks in this package.
 */
package com.hj.doctor.listener

import android.view.View

interface OnItemLongClickCallBack {
    fun onItemLongClick(view: View, position: Int):Boolean
}

/*
 * Long-click callback that takes the position first, then the view.
 */
package com.hj.doctor.listener

import android.view.View

interface OnChildLongClickListener {
    fun onItemLongClick(position: Int, view: View)
}

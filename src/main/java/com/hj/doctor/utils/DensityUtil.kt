/*
 * Converts dp to whole pixels by screen density, rounding half up.
 */
package com.hj.doctor.utils

import android.content.Context

object DensityUtil {

    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

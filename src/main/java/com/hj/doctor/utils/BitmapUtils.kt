/*
 * Encodes a bitmap as JPEG bytes, lowering the quality step by step until the result is about 200
 * KB or less.
 */
package com.hj.doctor.utils

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

/**
 * 图片工具类
 */
object BitmapUtils {

    fun compressBitmap(bitmap: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // Size is compared in whole KB by integer division, so up to 205,823 bytes passes. Passes
        // run at quality 100, then 90, 80 and so on. After quality 0 is tried, options becomes -10
        // and the loop stops whatever the size.
        while (baos.toByteArray().size / 1024 > 200 && options >= 0) {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 10
        }
        return baos.toByteArray()
    }
}

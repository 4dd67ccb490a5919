/*
 * Reads this app's version name and version code from PackageManager, using a context that init
 * must store first. Calling either getter before init throws UninitializedPropertyAccessException
 * on the lateinit field.
 */
package com.hj.doctor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * 工具类
 *
 */
object BaseUtils {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun getVersionName(): String {
        val packageManager = context.packageManager
        var versionName = ""
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } finally {
            // Because the return sits in finally, a missing package still yields a result: just
            // "v". A found name such as 1.2 gives "v1.2".
            return "v$versionName"
        }
    }

    //版本号
    @Suppress("DEPRECATION")
    fun getVersionCode(): Long {
        val packageManager = context.packageManager
        var versionCode = 0L
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // Below API 28 the deprecated int versionCode is widened to Long, and from 28 on
            // longVersionCode is read. If the lookup fails, 0 is returned.
            versionCode = when (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                true -> packageInfo.versionCode.toLong()
                else -> packageInfo.longVersionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } finally {
            return versionCode
        }
    }
}

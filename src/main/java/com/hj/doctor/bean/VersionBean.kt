/*
 * Carries version update data as non-null strings, including bForceUpgrade, content and url.
 */
package com.hj.doctor.bean

data class VersionBean(
        val bForceUpgrade: String,
        val content: String,
        val url: String,
        val versionCode: String,
        val versionName: String
)

/*
 * Immutable data class with access, secret and token strings, compared by value.
 */
package com.hj.doctor.bean

data class AliyunParamBean(
    val access: String,
    val secret: String,
    val token: String
)

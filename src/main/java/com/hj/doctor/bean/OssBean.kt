/*
 * Immutable data class whose four properties keep their capitalised names, compared by value.
 */
package com.hj.doctor.bean

data class OssBean(
    val AccessKeyId: String,
    val AccessKeySecret: String,
    val Expiration: String,
    val SecurityToken: String
)

/*
 * Immutable data class with id, receivePush and token strings, compared by value.
 */
package com.hj.doctor.bean

data class LoginBean(
    val id: String,
    val receivePush: String,
    val token: String
)

/*
 * Holds user profile fields and counts, each typed as a String.
 */
package com.hj.doctor.bean

/**
 * Only var fields, such as name, icon and phone, can change after construction.
 */
data class UserInfoBean(
    var hasSignedToday: String,
    val level: String,
    val receivePush: String,
    val userDynamicCount: String,
    val userFansCount: String,
    val userFocusCount: String,
    val userGatewayCount: String,
    var userIcon: String,
    var userName: String,
    val userQuestionCount: String,
    var userSignature: String,
    var birthday: String,
    var sex: String,
    var isWxLogin: String,
    var phone: String
)

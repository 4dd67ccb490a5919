/*
 * Shared string constants: the token and user id keys, plus the WeChat app id.
 */
package com.hj.doctor.utils

object Config{

    //token
    val USER_TOKEN = "USER_TOKEN"
    val USER_ID = "USER_ID"
    //微信ID
    val WX_APP_ID = "WX_APP_ID_PLACEHOLDER"

}

/*
 * WeChat login parameters carrying the code and a fixed phoneType of "1", sent as WeiXinLogin.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

/**
 * 微信登陆
 */
class WeiXinLoginParam constructor(val code: String) : BaseParameter() {

    val phoneType = "1"

    override fun getApiName(): String {
        return "WeiXinLogin"
    }
}

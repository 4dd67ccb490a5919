/*
 * Request parameters for changing a password: phone number, check code and new password, sent
 * under the API name UserUpdatePsw.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

/**
 * 修改密码参数
 */
class UserUpdatePswParam constructor(
        val userRegPhoneNum: String,
        val checkCode: String,
        val userUpdatePsw: String) : BaseParameter() {

    override fun getApiName(): String {
        return "UserUpdatePsw"
    }
}

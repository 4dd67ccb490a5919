/*
 * Carries the registered phone number under the UserGetbackPsw API name.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class UserGetbackPswParam(val userRegPhoneNum: String) : BaseParameter() {
    override fun getApiName(): String {
        return "UserGetbackPsw"
    }
}

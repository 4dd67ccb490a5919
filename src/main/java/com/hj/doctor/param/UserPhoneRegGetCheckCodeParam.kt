/*
 * Carries the registered phone number under the UserPhoneRegGetCheckCode API name, fixed at
 * construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class UserPhoneRegGetCheckCodeParam( val userRegPhoneNum: String) : BaseParameter() {
    override fun getApiName(): String {
        return "UserPhoneRegGetCheckCode"
    }
}

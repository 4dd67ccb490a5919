/*
 * Carries userVerCode, an empty string by default, under the GetUserInfo API name.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetUserInfoParam : BaseParameter() {
    var userVerCode: String = ""
    override fun getApiName(): String {
        return "GetUserInfo"
    }
}

package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class PhoneLoginParam(val userRegPhoneNum: String,
                      val userRegPsw: String) : BaseParameter() {

    /**
     * clientId is not a constructor argument; it stays empty unless assigned afterwards.
     */
    var clientId: String = ""
    override fun getApiName(): String {
        return "UserPhoneLogin"
    }
}

package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class PhoneLoginParam(val userRegPhoneNum: String,
                      val userRegPsw: String) : BaseParameter() {

    /**
     * The Getui client id (GlobalValues.GTClientid), so the server can push to this phone.
     */
    var clientId: String = ""
    override fun getApiName(): String {
        return "UserPhoneLogin"
    }
}

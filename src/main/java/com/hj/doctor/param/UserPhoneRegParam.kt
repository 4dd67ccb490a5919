/*
 * Carries the phone number, check code and password, all fixed at construction, under the
 * UserPhoneReg API name.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class UserPhoneRegParam(
    val userRegPhoneNum:String,
    val userRegCheckCode:String,
    val userRegPsw:String
) :BaseParameter(){
    override fun getApiName(): String {
        return "UserPhoneReg"
    }
}

package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

/**
 * Fields left "" are not sent, so each request changes only the fields it sets.
 */
class UpdateUserInfoParam : BaseParameter() {
    var name: String = ""
    var signature: String = ""
    var head_image_id: String = ""
    var birthday: String = ""
    var sex: String = ""

    override fun getApiName(): String {
        return "UpdateUserInfo"
    }
}

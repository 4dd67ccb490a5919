/*
 * Carries the code, clientId and phoneType given at construction under the WeiXinLogin API name.
 * Its toString lists all three values, which helps when logging.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetWechatLoginParam (var code: String,
                           var clientId: String,
                           var phoneType:String) : BaseParameter() {
    override fun getApiName(): String {
        return "WeiXinLogin"
    }

    override fun toString(): String {
        return "GetWechatLoginParam(code='$code', clientId='$clientId', phoneType='$phoneType')"
    }
}

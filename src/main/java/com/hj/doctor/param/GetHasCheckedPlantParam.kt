/*
 * Carries a code, clientId and phoneType under the WeiXinLogin API name, with the same fields and
 * API name as GetWechatLoginParam.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetHasCheckedPlantParam(var code: String,
                          var clientId: String,
                          var phoneType:String) : BaseParameter() {
    override fun getApiName(): String {
       return "WeiXinLogin"
    }

    override fun toString(): String {
        return "GetWechatLoginParam(code='$code', clientId='$clientId', phoneType='$phoneType')"
    }
}

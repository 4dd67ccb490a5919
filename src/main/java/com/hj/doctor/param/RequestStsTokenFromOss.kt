/*
 * Returns the RequestStsTokenFromOss API name, the same string GetAliyuanAccessIdSecretTokenParam
 * returns.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class RequestStsTokenFromOss : BaseParameter(){
    override fun getApiName(): String {
        return "RequestStsTokenFromOss"
    }
}

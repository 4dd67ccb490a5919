/*
 * Returns the RequestStsTokenFromOss API name and carries no fields of its own.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetAliyuanAccessIdSecretTokenParam :BaseParameter(){
    override fun getApiName(): String {
        return "RequestStsTokenFromOss"
    }
}

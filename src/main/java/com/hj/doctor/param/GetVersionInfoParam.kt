/*
 * Names the GetVersionInfo API call and carries no fields of its own.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetVersionInfoParam :BaseParameter(){
    override fun getApiName(): String {
        return "GetVersionInfo"
    }
}

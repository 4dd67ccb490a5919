/*
 * Names the GetDeviceInfo API call and carries no fields of its own.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetDevInfoParam :BaseParameter(){
    override fun getApiName(): String {
        return "GetDeviceInfo"
    }
}

/*
 * Carries a device id under the DeleteDevice API name, set at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class DelDeviceParam (var id:String):BaseParameter(){
    override fun getApiName(): String {
        return "DeleteDevice"
    }
}

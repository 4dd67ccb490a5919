/*
 * Carries a device mac under the AddDevice API name; the lateinit mac must be set first.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class AddDeviceParam :BaseParameter() {
    lateinit var mac:String
    override fun getApiName(): String {
        return "AddDevice"
    }
}

/*
 * Carries a plantId under the DelPlant API name, set at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class DelPlantParam(var plantId: String) : BaseParameter() {
    override fun getApiName(): String {
        return "DelPlant"
    }
}

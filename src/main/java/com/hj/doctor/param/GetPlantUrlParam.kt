/*
 * Carries a plantName under the GetPlantDetails API name, set at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetPlantUrlParam(var plantName:String) :BaseParameter(){
    override fun getApiName(): String {
        return "GetPlantDetails"
    }
}

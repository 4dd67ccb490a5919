/*
 * Parameters for renaming a plant by its id, sent under the API name EditPlantName.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

/**
 * 修改植物名称参数
 */
class modifyPlantParam constructor(var plantId: String, var name: String) : BaseParameter() {

    override fun getApiName(): String {
        return "EditPlantName"
    }



}

/*
 * Carries plantName and imageId for AddPlant; both are lateinit and must be set before they are
 * read.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class AddPlantParam :BaseParameter() {
    lateinit var plantName:String
    lateinit var imageId:String
    override fun getApiName(): String {
        return "AddPlant"
    }
}

/*
 * Carries plantId and plantImageId for EditPlantImage; both are lateinit and throw if read before
 * being set.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class UpdatePlantImageParam : BaseParameter() {
    lateinit var plantId: String
    lateinit var plantImageId: String

    override fun getApiName(): String {
        return "EditPlantImage"
    }
}

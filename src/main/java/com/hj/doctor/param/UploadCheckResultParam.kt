/*
 * Carries one plant's readings for PlantTestStart. The plant_id, temperature, light, moisture, ec,
 * electricity and deviceVersion values are all passed as strings.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class UploadCheckResultParam(
    var plant_id: String,
    var temperature: String,
    var light: String,
    var moisture: String,
    var ec: String,
    var electricity: String,
    var deviceVersion:String
) : BaseParameter() {
    override fun getApiName(): String {
        return "PlantTestStart"
    }
}

/*
 * Carries a plantId under the GetTestReportDetail API name, fixed at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetPlantDetailReportParam(val plantId: String) : BaseParameter() {
    override fun getApiName(): String {
        return "GetTestReportDetail"
    }
}

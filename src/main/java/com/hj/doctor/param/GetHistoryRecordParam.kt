/*
 * Carries a plantId under the GetTestReportList API name, fixed at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetHistoryRecordParam(val plantId:String)  : BaseParameter() {
    override fun getApiName(): String {
        return "GetTestReportList"
    }
}

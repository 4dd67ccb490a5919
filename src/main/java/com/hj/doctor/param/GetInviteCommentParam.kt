/*
 * Carries a plantId under the GetTestReportScore API name, fixed at construction.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetInviteCommentParam(val plantId: String) : BaseParameter() {
    override fun getApiName(): String {
        return "GetTestReportScore"
    }
}

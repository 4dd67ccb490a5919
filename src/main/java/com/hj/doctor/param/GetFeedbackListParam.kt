/*
 * Carries a list type and a lastId for GetFeedbackList; the companion supplies codes 1 and 2 for
 * the type.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetFeedbackListParam(val type: Int) : BaseParameter() {

    /**
     * Starts at "0"; because it is a var, callers can change it after construction.
     */
    var lastId = "0"

    companion object {
        val TO_REPLY = 1
        val REPLIED = 2
    }

    override fun getApiName(): String {
        return "GetFeedbackList"
    }
}

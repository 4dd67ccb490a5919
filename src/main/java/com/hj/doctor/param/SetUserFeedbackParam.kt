/*
 * Carries the feedback text, fixed at construction, under the SetUserFeedback API name.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class SetUserFeedbackParam(val feedbackContent: String) : BaseParameter() {
    override fun getApiName(): String {
        return "SetUserFeedback"
    }
}

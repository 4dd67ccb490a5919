/*
 * Names the GetFeedbackUnreadCount API call and carries no fields of its own.
 */
package com.hj.doctor.param

import com.hj.doctor.httpUtils.BaseParameter

class GetFeedbackUnreadCountParam :BaseParameter(){
    override fun getApiName(): String {
        return "GetFeedbackUnreadCount"
    }
}

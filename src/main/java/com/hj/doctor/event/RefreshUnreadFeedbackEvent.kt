/*
 * Event with a mutable hasRefresh flag, false unless given otherwise.
 */
package com.hj.doctor.event

/**
 * @Describe 刷新未读反馈次数
 */
class RefreshUnreadFeedbackEvent(hasRefresh: Boolean = false) {
    var hasRefresh=hasRefresh
        set(value) {
            field = value
        }
}

package com.hj.doctor.event

/**
 * @Describe  退出登录事件
 */
class LogoutEvent {
}

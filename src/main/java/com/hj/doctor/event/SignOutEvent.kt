package com.hj.doctor.event

/**
 * @Describe   退出事件
 */
class SignOutEvent {
}

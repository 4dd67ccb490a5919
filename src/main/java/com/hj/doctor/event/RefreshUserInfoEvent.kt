package com.hj.doctor.event

/**
 * @Describe 刷新用户信息
 */
class RefreshUserInfoEvent {
}

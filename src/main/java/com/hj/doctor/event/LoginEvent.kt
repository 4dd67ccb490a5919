package com.hj.doctor.event

/**
 * Describe 登录成功事件
 */
class LoginEvent{

}

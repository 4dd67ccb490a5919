package com.hj.doctor.event

/**
 * @Describe 微信登录授权成功事件，code 为微信返回的授权码
 */
class WXLoginEvent(val code: String)

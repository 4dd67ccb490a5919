package com.hj.doctor.event

/**
 * @Describe   删除设备成功事件
 */
class DelDeviceSuccessEvent {
}

package com.hj.doctor.event

/**
 * @Describe   添加设备成功事件
 */
class AddDeviceSuccessEvent {
}

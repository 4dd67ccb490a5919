package com.hj.doctor.event

/**
 * @Describe  植物图片更新事件
 */
class UpdatePlantImageEvent {
}

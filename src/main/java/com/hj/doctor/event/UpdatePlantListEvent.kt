package com.hj.doctor.event

/**
 * @Describe  更新植物列表
 */
class UpdatePlantListEvent {
}

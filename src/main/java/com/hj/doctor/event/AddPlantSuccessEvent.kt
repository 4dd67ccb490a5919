/*
 * Event holding an Int type, also copied into mutable mFromType.
 */
package com.hj.doctor.event

/**
 * @Describe  添加植物成功事件
 */
class AddPlantSuccessEvent {
    val type: Int
    var mFromType=0
    constructor(type:Int=0){
        this.type=type
        mFromType=type
    }

}

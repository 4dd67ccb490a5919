package com.hj.doctor.event

/**
 * @Describe 更新用户头像
 */
class UpdateUserHeadImageEvent {
    /**
     * Empty until the sender assigns an id, so receivers may see "".
     */
    var imageId=""
}

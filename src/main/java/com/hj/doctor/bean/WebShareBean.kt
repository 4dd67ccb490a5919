/*
 * Share data; groupId, userCount and id are declared in the class body, so equals, hashCode and
 * copy ignore them.
 */
package com.hj.doctor.bean

/**
 * <p>
 * 描述：分享<br>
 */
data class WebShareBean(
        val title: String,
        val url: String,
        val content: String
) {
    /**
     * 子组id
     */
    var groupId: String? = null
    var userCount: String? = null
    var id: String? = null
}

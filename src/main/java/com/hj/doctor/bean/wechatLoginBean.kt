/*
 * Mutable holder for id, token and receivePush; as a plain class it compares by identity.
 */
package com.hj.doctor.bean

class wechatLoginBean(
    var id: String,
    var token: String,
    var receivePush: String
)

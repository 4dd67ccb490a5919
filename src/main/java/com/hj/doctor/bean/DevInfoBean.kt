/*
 * Plain mutable holder for six device strings, with no value-based equality or copy.
 */
package com.hj.doctor.bean

class DevInfoBean(
    var imageId: String,
    var version: String,
    var id: String,
    var mac: String,
    var lastSync: String,
    var electricity: String

)

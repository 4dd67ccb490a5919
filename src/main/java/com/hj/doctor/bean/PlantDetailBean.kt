/*
 * Plain mutable holder for a plant's id, name, image id and last test date.
 */
package com.hj.doctor.bean

class PlantDetailBean(
    var id: String,
    var lastTestDate: String,
    var plantName: String,
    var plantImageId: String
)

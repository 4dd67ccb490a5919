package com.hj.doctor.bean

/**
 * url is a path relative to the plant encyclopedia site.
 */
data class PlantDetailUrlBean(
    val url: String
)

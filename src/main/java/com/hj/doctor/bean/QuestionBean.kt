/*
 * Immutable data holder that pairs a question id with its title.
 */
package com.hj.doctor.bean

data class QuestionBean(
    val id: String,
    val title: String
)

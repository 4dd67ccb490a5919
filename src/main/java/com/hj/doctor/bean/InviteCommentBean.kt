/*
 * Holds three immutable strings, select1 through select3, with no value-based equality.
 */
package com.hj.doctor.bean

class InviteCommentBean(
    val select1: String,
    val select2: String,
    val select3: String

)

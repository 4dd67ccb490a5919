/*
 * Checks for an 11-digit number that starts with 1, followed by a digit from 3 to 9.
 */
package com.hj.doctor.utils

import java.util.regex.Pattern

object MatcherUtils {

    fun isPhoneNumber(phone: String): Boolean {
        val pattern = Pattern.compile("^1[3456789]\\d{9}$")
        return pattern.matcher(phone).matches()
    }

}

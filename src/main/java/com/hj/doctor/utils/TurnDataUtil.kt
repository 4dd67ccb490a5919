package com.hj.doctor.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object TurnDataUtil {

    /**
     * Parses a JSON array into a list of clazz; null when the text is empty or not such an array.
     */
    fun <T> turnToList(json: String, clazz: Class<T>): List<T>? {
        return try {
            Gson().fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

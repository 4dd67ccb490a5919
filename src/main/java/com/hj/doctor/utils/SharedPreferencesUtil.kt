package com.hj.doctor.utils

import android.content.Context
import android.content.SharedPreferences
import com.hj.doctor.function.main.MainApplication

/**
 * Key-value store of the app, in its own preferences file.
 */
object SharedPreferencesUtil {

    private val sp: SharedPreferences
        get() = MainApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getString(key: String): String {
        return sp.getString(key, "") ?: ""
    }

    fun getStringSet(key: String, defValues: Set<String>): Set<String> {
        return sp.getStringSet(key, defValues) ?: defValues
    }

    /**
     * Takes a String or a Set of Strings. A set is stored as a copy, so later changes to the
     * caller's set are not mistaken for the stored value.
     */
    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
        }
        editor.apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }
}

/*
 * Builds the form-parameter map for a request from the subclass's own fields, read by reflection:
 * the operation code from getApiName, then each field whose value is non-null with a non-empty
 * string form, under the field's own name, then the login id and token from GlobalValues when they
 * are set.
 */
package com.hj.doctor.httpUtils

import android.text.TextUtils
import com.hj.doctor.base.GlobalValues
import java.util.HashMap

abstract class BaseParameter {

    abstract fun getApiName(): String

    private fun setToken(hashMap: HashMap<String, String>) {
        //在通用参数中添加用户登录id和token
        if (!TextUtils.isEmpty(GlobalValues.userLoginId)) {
            hashMap["userId"] = GlobalValues.userLoginId
        }
        if (!TextUtils.isEmpty(GlobalValues.userLoginToken)) {
            hashMap["userToken"] = GlobalValues.userLoginToken
        }
    }

    fun parseParamToHashMap(): HashMap<String, String> {
        val parameters = HashMap<String, String>()
        parameters["operationCode"] = getApiName()
        // declaredFields of the runtime class covers only fields declared in that subclass, not
        // inherited ones.
        val fs = this.javaClass.declaredFields
        for (f in fs) {
            try {
                f.isAccessible = true // 设置些属性是可以访问的
                val key = f.name
                val value = f.get(this)
                if (value != null && value.toString().isNotEmpty()) {
                    parameters[key] = value.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Added after the fields, so a field named userId or userToken is overwritten whenever a
        // login value exists.
        setToken(parameters)
        logParams(parameters)
        return parameters
    }

    private fun logParams(parameters: HashMap<String, String>) {
    }
}

/*
 * Callback pair for a request: the raw response text on success, or a code and message on failure.
 */
package com.hj.doctor.httpUtils

interface ResponseCallBack {
    fun onSuccess(response: String)
    fun onFail(code: Int,errorMessage: String)
}

/*
 * Retrofit interface with two form-encoded POST calls that send a field map to different relative
 * paths and return the raw response body unparsed.
 */
package com.hj.doctor.httpUtils

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HttpService {
    //post路径补充在这里(" ")内
    @FormUrlEncoded
    @POST("drhua.ashx/")
    fun postDataWithMap(@FieldMap fields: MutableMap<String, String>): Call<ResponseBody>


    @FormUrlEncoded
    @POST("mobile.ashx/")
    fun postDataToGardsenWithMap(@FieldMap fields: MutableMap<String, String>): Call<ResponseBody>

}

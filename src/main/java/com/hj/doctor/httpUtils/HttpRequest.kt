/*
 * Builds a new Retrofit service for each request over one shared OkHttpClient, sends the
 * parameter's map through one of two HttpService endpoints, and hands the answer to
 * EnvelopeCallback. The callback executor posts to a main-looper Handler, which is why
 * EnvelopeCallback and so every ResponseCallBack call run on the main thread.
 */
package com.hj.doctor.httpUtils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.hj.doctor.base.GlobalValues
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Posts a parameter's form to the server and unwraps its answer {"code":0,"msg":..,"data":..}:
 * code 0 → onSuccess(data as JSON text, or the bare value, or ""), else onFail(code, msg);
 * network/HTTP errors → onFail(-1, message). Callbacks run on the main thread.
 * The base URL is GlobalValues.URL_PATH unless the system property "doctor.server" is set.
 */
object HttpRequest {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One client for all requests, so rebuilding the Retrofit service per call still reuses its
     * connection pool and threads.
     */
    private val client = OkHttpClient.Builder().addInterceptor(MultipleBaseUrlInterceptor()).build()

    //每次读取地址，设置改动后立即生效
    private fun service(): HttpService = Retrofit.Builder()
        .baseUrl(System.getProperty("doctor.server", GlobalValues.URL_PATH))
        .client(client)
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(HttpService::class.java)

    /**
     * The form is whatever param.parseParamToHashMap() yields.
     */
    fun postMap(context: Context, param: BaseParameter, callBack: ResponseCallBack) {
        service().postDataWithMap(param.parseParamToHashMap()).enqueue(EnvelopeCallback(callBack))
    }

    /**
     * Same flow as postMap, through the postDataToGardsenWithMap endpoint instead.
     */
    fun postMapToGradsen(context: Context, param: BaseParameter, callBack: ResponseCallBack) {
        service().postDataToGardsenWithMap(param.parseParamToHashMap()).enqueue(EnvelopeCallback(callBack))
    }

    private class EnvelopeCallback(val callBack: ResponseCallBack) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            // A non-2xx status or an empty body fails before parsing, e.g. a 500 reply gives
            // onFail(-1, "HTTP 500 Internal Server Error").
            if (!response.isSuccessful || body == null) {
                callBack.onFail(-1, "HTTP ${response.code()} ${response.message()}")
                return
            }
            val json = try {
                // body.string() reads and closes the body; malformed text or JSON that is not an
                // object lands in the catch.
                JsonParser.parseString(body.string()).asJsonObject
            } catch (e: Exception) {
                callBack.onFail(-1, e.message ?: e.toString())
                return
            }
            // A missing "code" counts as -1, so an answer without it is a failure.
            val code = json.get("code")?.asInt ?: -1
            if (code != 0) {
                val msg = json.get("msg")
                // A missing or JSON-null msg is passed on as "".
                callBack.onFail(code, if (msg == null || msg.isJsonNull) "" else msg.asString)
                return
            }
            val data = json.get("data")
            callBack.onSuccess(
                when {
                    data == null || data.isJsonNull -> ""
                    // A primitive gives its bare text, e.g. "data":5 gives "5" and "data":"ok"
                    // gives ok without quotes; objects and arrays go on as JSON text such as
                    // {"id":1}.
                    data.isJsonPrimitive -> data.asString
                    else -> data.toString()
                }
            )
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Covers no connection, timeouts and cancelled calls.
            callBack.onFail(-1, t.message ?: t.toString())
        }
    }
}

/*
 * OkHttp interceptor that lets a request choose its host through a "urlName" header. When the
 * header is present it is removed, and the request's scheme, host and port are replaced by those
 * of the URL picked by name. Requests without the header pass through unchanged.
 */
package com.hj.doctor.httpUtils

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class MultipleBaseUrlInterceptor : Interceptor {

    private val MarkedHeader = "urlName"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var baseUrl = request.url()
        var builder = request.newBuilder()
        var headers = request.headers(MarkedHeader)
        return if (!headers.isEmpty()){
            builder.removeHeader(MarkedHeader)
            // Only the first header value is used, and an unknown name falls to the else branch.
            var urlName = headers[0]
            var dynamicBaseUrl : HttpUrl? = null
            when(urlName){
                "FlowerDoctor"->{
                    dynamicBaseUrl = HttpUrl.parse("http://app.plantservice.example//")
                }
                "Gardsen"->{
                    dynamicBaseUrl = HttpUrl.parse("http://app.plantservice.example/mobile.ashx/")
                }

                else  ->{
                    dynamicBaseUrl = HttpUrl.parse("http://app.plantservice.example//")
                }

            }
            // Only scheme, host and port are copied from the chosen URL; the request keeps its own
            // path and query.
            dynamicBaseUrl!!.apply {
                baseUrl = baseUrl.newBuilder()
                    .scheme(scheme())
                    .host(host())
                    .port(port())
                    .build()
            }
            request = builder.url(baseUrl).build()
            chain.proceed(request)
        }else {
            chain.proceed(request)
        }

    }
}

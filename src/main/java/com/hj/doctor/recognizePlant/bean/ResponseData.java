package com.hj.doctor.recognizePlant.bean;

import android.util.Log;

/**
 * The raw answer of a recognition call: the http status code (-1 when no answer came), the body
 * text, and the exception that stopped the call, if any.
 */
public class ResponseData {
    private static final String TAG = "ResponseData";

    private final int httpStatusCode;
    private final String body;
    private final Exception exception;

    public ResponseData(int httpStatusCode, String body, Exception exception) {
        this.httpStatusCode = httpStatusCode;
        this.body = body;
        this.exception = exception;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public void print() {
        Log.i(TAG, "http code : " + httpStatusCode + ", body : " + body + ", exception : " + exception);
    }
}

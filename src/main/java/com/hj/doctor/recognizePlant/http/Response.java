/*
 * Holds a JSON reply envelope with status, message, a typed result and error fields, filled by
 * Gson.
 */
package com.hj.doctor.recognizePlant.http;

//服务器接口返回的都是json，很多公共字段在这里定义
public class Response<T>  {
    /**
     * Gson maps JSON keys to field names as written, so the capitalised Status and Message fields
     * match keys with that same casing.
     */
    private int Status;
    private String Message;
    private T result;
    private int error_code;
    private String error_msg;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int errorCode) {
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public void setErrorMsg(String errorMsg) {
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
    }
}

package com.hj.doctor.recognizePlant.http;

/**
 * Kinds of InvocationError: http errors, network errors and business (service answer) errors.
 */
public enum ErrorType {
    HTTP_ERROR,
    NETWORK_ERROR,
    BUSINESS_ERROR
}

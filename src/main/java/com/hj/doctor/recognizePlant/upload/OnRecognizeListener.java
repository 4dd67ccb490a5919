/*
 * Reports a recognition outcome: typed data on success, or an InvocationError.
 */
package com.hj.doctor.recognizePlant.upload;

import com.hj.doctor.recognizePlant.http.InvocationError;

public interface OnRecognizeListener<T> {
    void onSuccess(T data);

    void onFail(InvocationError error);
}

/*
 * Wraps one OSS client built from temporary STS credentials. Each uploadImageToOss puts the bytes
 * under the given key, and the SDK's result is passed to onUploadCallBack through a main-looper
 * Handler. The callback field is read when the result arrives, not when the upload starts, so it
 * must be set by then; a null callback at that moment throws NullPointerException on the main
 * thread.
 */
package com.hj.doctor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads image bytes to Aliyun OSS with an STS token from the app's server. The settings
 * doctor.oss.endpoint and doctor.oss.bucket name the endpoint and bucket; the constants below are
 * the defaults. The callback runs on the main thread.
 */
public class UploadImageUtil {
    /**
     * Default endpoint when the system property doctor.oss.endpoint is unset.
     */
    private static final String OSS_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Default bucket when doctor.oss.bucket is unset.
     */
    private static final String OSS_BUCKET = "plant-images";

    /**
     * Credentials are fixed at construction, so a new token needs a new UploadImageUtil.
     */
    private final OSS oss;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnUploadCallBack onUploadCallBack;

    /**
     * Each upload ends in one of these two methods, called on the main thread.
     */
    public interface OnUploadCallBack {
        void onSuccess(PutObjectResult result);

        /**
         * In the OSS SDK clientException covers local and network errors and serviceException
         * covers error replies from the server; either may be null.
         */
        void onFailed(ClientException clientException, ServiceException serviceException);
    }

    /**
     * The three strings are the STS key id, secret and security token the app's server issued.
     */
    public UploadImageUtil(Context context, String accessKeyId, String accessKeySecret, String securityToken) {
        // An IP endpoint (http://127.0.0.1:port) is addressed path-style (/bucket/key) by the SDK.
        oss = new OSSClient(context, System.getProperty("doctor.oss.endpoint", OSS_ENDPOINT),
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
    }

    public OnUploadCallBack getOnUploadCallBack() {
        return onUploadCallBack;
    }

    public void setOnUploadCallBack(OnUploadCallBack onUploadCallBack) {
        this.onUploadCallBack = onUploadCallBack;
    }

    public void uploadImageToOss(String objectKey, byte[] data) {
        // The bucket property is read on each upload, so a change applies from the next call.
        PutObjectRequest request = new PutObjectRequest(System.getProperty("doctor.oss.bucket", OSS_BUCKET), objectKey, data);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                // The result is posted to the main thread; onUploadCallBack is read only when this
                // runs.
                mainHandler.post(() -> onUploadCallBack.onSuccess(result));
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // Both exceptions are passed on unchanged, in the same order.
                mainHandler.post(() -> onUploadCallBack.onFailed(clientException, serviceException));
            }
        });
    }
}

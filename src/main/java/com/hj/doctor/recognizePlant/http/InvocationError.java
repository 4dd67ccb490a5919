/*
 * Carries any failure as a checked exception tagged with an ErrorType, plus an optional message,
 * cause and numeric code.
 */
package com.hj.doctor.recognizePlant.http;

/**
 * 统一封装调用异常，包括http错误、网络错误、业务逻辑错误
 */

public class InvocationError extends Exception {
    private final ErrorType errorType;
    /**
     * Only the three-argument constructor sets this, so every other constructor leaves
     * getErrorCode returning 0.
     */
    private int errorCode = 0;

    public InvocationError(ErrorType errorType) {
        super();
        this.errorType = errorType;
    }

    public InvocationError(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public InvocationError(ErrorType errorType, int errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public InvocationError(ErrorType errorType, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorType = errorType;
    }

    public InvocationError(ErrorType errorType, Throwable throwable) {
        super(throwable);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}

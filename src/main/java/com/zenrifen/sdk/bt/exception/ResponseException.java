/*
 * Checked exception, so code that throws it must declare or catch it. The code is final and set
 * once at construction.
 */
package com.zenrifen.sdk.bt.exception;

/**
 * Failure handed to IOnFailure callbacks. The code is either a negative ErrorCodeManager code or,
 * for a non-2xx answer, the positive HTTP status.
 */
public class ResponseException extends Exception {
    private final int code;

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

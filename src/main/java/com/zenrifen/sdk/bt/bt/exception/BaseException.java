/*
 * Unchecked exception carrying an integer code beside its message, both fixed at construction.
 */
package com.zenrifen.sdk.bt.bt.exception;

public class BaseException extends RuntimeException {
    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

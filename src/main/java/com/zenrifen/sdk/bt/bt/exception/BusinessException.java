/*
 * Adds nothing to BaseException, so callers can catch it separately.
 */
package com.zenrifen.sdk.bt.bt.exception;

public class BusinessException extends BaseException {
    public BusinessException(int code, String message) {
        super(code, message);
    }
}

/*
 * Holds three string error codes, separate from ErrorCodeManager's integer codes.
 */
package com.zenrifen.sdk.bt.exception;

public class ErrorInfo {
    public static final String ERROR_CODE_INVALID_INPUT = "ERR001";
    public static final String ERROR_CODE_NETWORK_FAILURE = "ERR002";
    public static final String ERROR_CODE_INTERNAL_ERROR = "ERR003";

}

/*
 * Turns any Throwable into a ResponseException by logging it, then mapping it to an
 * ErrorCodeManager code and that code's message.
 */
package com.zenrifen.sdk.bt.exception;

import android.util.Log;

import com.zenrifen.sdk.bt.manage.ErrorCodeManager;

public class ServerException{
    public static ResponseException handleException(Throwable e) {
        Log.e("ContentValues", "handleException: ",e );

        int errorCode = ErrorCodeManager.getErrorCodeFromException(e);
        return new ResponseException(errorCode, ErrorCodeManager.getErrorMessage(errorCode));
    }
}

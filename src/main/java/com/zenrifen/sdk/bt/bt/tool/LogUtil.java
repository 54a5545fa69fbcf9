/*
 * Logs info and error lines to Logcat under the single fixed tag "LogUtil".
 */
package com.zenrifen.sdk.bt.bt.tool;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

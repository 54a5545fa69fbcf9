/*
 * Writes info-level messages to the Android log, always under one fixed tag.
 */
package com.zenrifen.sdk.bt.utils;

import android.util.Log;

public class ChciLogUtilsX {

    private static final String TAG = "ChciLogUtilsX";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

/*
 * Static wrappers over android.util.Log at verbose, info and debug levels; String.valueOf logs a
 * null message as the text "null".
 */
package com.cyvira.cyvira.jpush;

import android.util.Log;

/** JPush logging, to Logcat. */
public class Logger {
    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

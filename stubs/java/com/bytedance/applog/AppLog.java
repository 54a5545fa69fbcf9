/*
 * Init only logs, and the encryption setting is ignored.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for Bytedance AppLog (analytics): accepts init and sends nothing. */
public class AppLog {
    private static final AppLog INSTANCE = new AppLog();

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.i("AppLog", "init (stand-in, sends nothing): " + config + ", activity=" + activity);
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }
}

package com.growingio.android.sdk.collection;

import android.content.Context;
import android.util.Log;

/** Stand-in for the GrowingIO analytics SDK: accepts the start and sends nothing. */
public class GrowingIO {
    public static void startWithConfiguration(Context context, Configuration configuration) {
        Log.i("GrowingIO", "started (stand-in, sends nothing): " + configuration);
    }
}

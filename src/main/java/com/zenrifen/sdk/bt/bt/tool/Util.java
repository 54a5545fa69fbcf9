/*
 * Holds a shared single-thread executor and a directory helper that logs whether mkdirs created
 * anything.
 */
package com.zenrifen.sdk.bt.bt.tool;

import android.util.Log;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Util {

    private static final String TAG = "Util";
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void mkdirs(String path) {
        // Returns false when the directory already exists or cannot be made; the result is only
        // logged.
        boolean mkdirs = new File(path).mkdirs();
        Log.d(TAG, "mkdirs: " + mkdirs);
    }
}

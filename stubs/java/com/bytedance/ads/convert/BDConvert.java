package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

/** Stand-in for Bytedance's ad-conversion SDK: accepts init and sends nothing. */
public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init (stand-in, sends nothing)");
    }
}

/*
 * Starts the AppLog analytics SDK and then the BDConvert conversion SDK when JavaScript calls
 * onPrivacyAgreed, so neither is set up by this class before that call. The config turns off IMEI
 * collection, auto tracking, logging and exposure events, and turns on OAID.
 */
package com.cyvira.app.prod;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PrivacyManager extends ReactContextBaseJavaModule {
    /**
     * Holds the application context rather than the React context, and that is what both SDKs
     * receive.
     */
    private final Context context;

    public PrivacyManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return "PrivacyManager";
    }

    @ReactMethod
    public void onPrivacyAgreed() {
        // This may be null when no activity is in the foreground, and it is passed to AppLog.init
        // as it is.
        final Activity currentActivity = getCurrentActivity();

        InitConfig config = new InitConfig("YOUR_APP_ID", "oceanengine_android");
        config.setUriConfig(0); // 0表示国内数据
        config.setImeiEnable(false); // 禁止采集IMEI
        config.setAutoTrackEnabled(false); // 关闭自动埋点 (自定义事件除外)
        config.setLogEnable(false); // Release版本请关闭日志
        // This is a static switch set on AppLog, not on config, and it takes effect before init
        // runs.
        AppLog.setEncryptAndCompress(false); // 关闭数据加密压缩
        config.setExposureEnabled(false); // 禁止SDK自动采集视图曝光事件
        config.setOaidEnabled(true); // 允许获取OAID
        config.setEnablePlay(true);
        // 初始化 AppLog
        Log.i("PrivacyManager", "Initializing AppLog...");
        // AppLog must be initialized first, because BDConvert.init is handed AppLog.getInstance()
        // right after.
        AppLog.init(context, config, currentActivity);
        Log.i("PrivacyManager", "AppLog initialized successfully.");
        // 初始化转化 SDK
        BDConvert.getInstance().init(context, AppLog.getInstance());
        Log.i("PrivacyManager", "BDConvert initialized successfully.");
    }
}

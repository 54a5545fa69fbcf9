/*
 * Runs once per process before any activity. It starts GrowingIO analytics with fragment page
 * tracking and no test or debug mode, then initializes JPush with debug logging on and logs the
 * current registration ID.
 */
package com.cyvira.cyvira;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.cyvira.cyvira.jpush.Logger;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 在Application 里面 初始化growingIO
        GrowingIO.startWithConfiguration(this, new Configuration()
                .trackAllFragments()  // 开启全部 Fragment 的页面浏览采集
                .setTestMode(false)   // 关闭测试模式
                .setDebugMode(false)  // 关闭调试日志
                .setChannel("XXX应用商店"));// 设置 app 的渠道
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        Logger.v("RegistrationID-----",JPushInterface.getRegistrationID(this));
    }
}

package cn.jiguang.plugins.push;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for jpush-react-native's module: the React Native context that its events go to, set by
 * the host, and whether the app is in the foreground.
 */
public class JPushModule {
    public static ReactApplicationContext reactContext;
    public static boolean isAppForeground = false;
}

/*
 * Handles a tap on a push notification: it reads the payload from the launching intent, starts the
 * main screen with it, and then turns the payload into a React Native "NotificationEvent". The
 * activity shows only an empty TextView and finishes in each path through handleOpenClick. The
 * event goes out through a main-thread Handler after a delay chosen by the static isAppForeground
 * flag, so it is sent after the activity has already finished.
 */
package com.cyvira.app.prod.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jiguang.plugins.push.JPushModule;
import cn.jiguang.plugins.push.helper.JPushHelper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.cyvira.cyvira.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks on push notifications, opens the main activity and
 * forwards the notification to the React Native side.
 */
public class OpenClickActivity extends Activity {

    private static final String TAG = OpenClickActivity.class.getSimpleName();
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_MSGID = "msg_id";
    private TextView mTextView;
    /**
     * Chooses the event delay in handleOpenClick: 1700 ms when true, 8000 ms when false.
     */
    public static boolean isAppForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mTextView = new TextView(this);

        setContentView(mTextView);
        handleOpenClick();
    }

    private void handleOpenClick() {
        Log.d(TAG ,"用户点击打开了通知");

        String routePath = null;
        // The intent's data URI takes precedence; the "JMessageExtra" string extra is read only
        // when the URI is absent or empty.
        if(getIntent().getData()!=null){
            routePath=getIntent().getData().toString();
        }

        if(TextUtils.isEmpty(routePath)&&getIntent().getExtras()!=null){
            routePath=getIntent().getExtras().getString("JMessageExtra");
        }

        // Runs before any parsing, so the main screen is started even when the payload is empty or
        // is not valid JSON.
        MainActivity.start(this,routePath);

        Log.w(TAG, "msg content is " + routePath);

        // With no payload there is nothing to report, so no event is posted.
        if(TextUtils.isEmpty(routePath)){
            finish();
            return;
        }

        //extras
        try {
            JSONObject jsonObject = new JSONObject(routePath);

            // optString yields "" for a missing key, so absent fields reach the event as empty
            // strings, never null.
            String title = jsonObject.optString(KEY_TITLE);
            String content = jsonObject.optString(KEY_CONTENT);
            String extrasStr = jsonObject.optString(KEY_EXTRAS);
            String msgID = jsonObject.optString(KEY_MSGID);

            WritableMap params = Arguments.createMap();

            // 事件类型
            params.putString("notificationEventType", "notificationOpened");
            //output 返回通知唯一标识
            params.putString("messageID", msgID);
            // output 返回通知标题
            params.putString("title",title);
            // output 返回通知内容
            params.putString("content", content);
            // 将json字符串 extras 添加到params
            JPushHelper.convertExtras(extrasStr, params);

            Log.w(TAG, "msg content is " + isAppForeground);

            // Send the event after a delay, a longer one when the app is not in the foreground
            if(!isAppForeground) {
                // The no-argument Handler binds to this thread's looper, so the posted Runnable
                // still runs after finish() below and captures params.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        JPushHelper.sendEvent("NotificationEvent", params);
                    }
                }, 8000);
            }else {
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        JPushHelper.sendEvent("NotificationEvent", params);
                    }
                }, 1700);
            }

            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }

    }

    private void OpenedMess(WritableMap params) {
        // Only when a React context exists: the app is launched first if JPushModule reports it is
        // in the background, then the event is sent at once.
        if (JPushModule.reactContext != null) {
            if(!JPushModule.isAppForeground){
                JPushHelper.launchApp(this);
            }

            JPushHelper.sendEvent("NotificationEvent", params);
        }else {
            OpenedMess(params);
        }
    }



    /**
     * Maps codes 0 to 6 and 8 to names; any other byte, such as 7, keeps the default "jpush".
     */
    private String getPushSDKName(byte whichPushSDK) {
        String name = "jpush";
        switch(whichPushSDK) {
            case 0:
                name = "jpush";
                break;

            case 1:
                name = "xiaomi";
                break;

            case 2:
                name = "huawei";
                break;

            case 3:
                name = "meizu";
                break;

            case 4:
                name = "oppo";
                break;

            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;

            case 8:
                name = "fcm";
                break;
        }
        return name;
    }

}

/*
 * Exposes the JPush SDK to the Capacitor web layer and carries push events back to it. Most plugin
 * methods call JPushInterface and resolve at once. Alias operations instead park the call in
 * sCacheMap under a generated sequence number until MyJPushMessageReceiver gets the matching
 * result. JPushReceiver stores each broadcast's event name and extras in static fields and posts a
 * JPushEvent on the default EventBus; onPostingEvent runs synchronously inside that post, turns
 * the stored fields into listener notifications and clears them. A getRegistrationID call that
 * finds no ID is held until a registration broadcast arrives.
 */
package com.cyvira.cyvira.capacitor.jpush;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvira.cyvira.jpush.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NativePlugin
public class JPushPlugin extends Plugin{

    private static String TAG = "JPushPlugin";
    /**
     * Name of the pending custom-message or notification event, which is also the JS listener
     * name. JPushReceiver sets it, and onPostingEvent reads and clears it.
     */
    private static String mEvent;
    /**
     * Pending connection-change event name; its extras go to mConnectCachedBundle.
     */
    private static String mConnectEvent;
    /**
     * Pending registration-ID event name; its extras go to mRidBundle.
     */
    private static String mRidEvent;
    /**
     * Extras of the broadcast behind mEvent. The field is static so the receiver, which has no
     * plugin reference, can hand them over.
     */
    private static Bundle mCachedBundle;
    private static Bundle mConnectCachedBundle;
    private static Bundle mRidBundle;
    // 事件名称需要与 JS 端一致
    private static final String RECEIVE_CUSTOM_MESSAGE = "receivePushMsg";
    private static final String RECEIVE_NOTIFICATION = "receiveNotification";
    private static final String OPEN_NOTIFICATION = "openNotification";
    private static final String CONNECTION_CHANGE = "connectionChange";
    private static final String RECEIVE_REGISTRATION_ID = "getRegistrationId";
    /**
     * Holds a getRegistrationID call that found no ID. Only the most recent such call is kept, and
     * onPostingEvent resolves it.
     */
    private static PluginCall mGetRidCallback;
    /**
     * The application context, set by each method that uses it.
     */
    private Context mContext = null;
    // 按序列号缓存等待回调的调用
    private static SparseArray<PluginCall> sCacheMap = new SparseArray<>();

    public JPushPlugin(){
        super();
        // Every instance registers itself, so broadcasts posted by JPushReceiver reach
        // onPostingEvent; it unregisters when its activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleOnDestroy() {
        super.handleOnDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleOnStart() {
        super.handleOnStart();
    }

    @Override
    protected void handleOnStop() {
        super.handleOnStop();
    }

    //初始化 JPush ，通常不需要调用。在应用程序启动时，已经自动被初始化
    @PluginMethod
    public void init(PluginCall call) {
        JPushInterface.init(getContext());
        call.resolve();
    }

    //停止推送功能，调用此接口后 Push 服务将停止。停止推送后可以调用 resumePush 恢复
    @PluginMethod
    public void stopPush(PluginCall call) {
        mContext = getActivity().getApplicationContext();
        // Resolves as soon as the SDK is told to stop; no status is returned.
        JPushInterface.stopPush(mContext);
        call.resolve();
    }


    @PluginMethod
    public void hasPermission(PluginCall call){
        JSObject res = new JSObject();
        // The op constant name is resolved by reflection in hasPermission(String), and only on API
        // 19 to 23; newer versions ignore it.
        res.put("hasPermission", this.hasPermission("OP_POST_NOTIFICATION"));
        call.resolve(res);
    }

    //恢复推送功能
    @PluginMethod
    public void resumePush(PluginCall call) {
        mContext = getActivity().getApplicationContext();
        JPushInterface.resumePush(mContext);
        call.resolve();
    }

    //关闭 crash 日志上报功能
    @PluginMethod
    public void crashLogOFF(PluginCall call) {
        mContext = getActivity().getApplicationContext();
        // Crash-reporting calls resolve immediately with no result.
        JPushInterface.stopCrashHandler(mContext);
        call.resolve();
    }

    //打开Crash日志上报功能
    @PluginMethod
    public void crashLogON(PluginCall call) {
        mContext = getActivity().getApplicationContext();
        JPushInterface.initCrashHandler(mContext);
        call.resolve();
    }

    //以当前时间 (MMddHHmmss) 生成调用 JPushInterface 接口所需的序列号
    private int getSequence(){
        // For example, 3 March 14:05:09 formats as "0303140509", which becomes 303140509. The
        // largest value, 1231235959, fits in an int. A later call in the same second takes the
        // next number that no waiting call holds in sCacheMap. Uses the default time zone.
        int sequence = Integer.valueOf(new SimpleDateFormat("MMddHHmmss").format(new Date()));
        while (sCacheMap.get(sequence) != null) {
            sequence++;
        }
        return sequence;
    }

    //设置别名
    @PluginMethod
    public void setAlias(PluginCall call) {
        // The sequence is allocated and the call stored before the SDK is asked, so the result
        // receiver can find the call by that number. The call is resolved only in
        // onAliasOperatorResult.
        int sequence = getSequence();
        Logger.i(TAG, "Set alias, sequence: " + sequence);
        String alias = call.getString("alias");
        sCacheMap.put(sequence, call);
        JPushInterface.setAlias(getActivity().getApplicationContext(), sequence, alias);
    }

    //删除别名
    @PluginMethod
    public void deleteAlias(PluginCall call) {
        int sequence = getSequence();
        Logger.i(TAG, "Delete alias, sequence: " + sequence);
        sCacheMap.put(sequence, call);
        // Resolved later with the alias and error code from onAliasOperatorResult, as setAlias is.
        JPushInterface.deleteAlias(getActivity().getApplicationContext(), sequence);
    }

    //获取别名
    @PluginMethod
    public void getAlias(PluginCall call) {
        int sequence = getSequence();
        Logger.i(TAG, "Get alias, sequence: " + sequence);
        sCacheMap.put(sequence, call);
        // The alias currently bound comes back in onAliasOperatorResult, not here.
        JPushInterface.getAlias(getActivity().getApplicationContext(), sequence);
    }

    //获取RegistrationID
    @PluginMethod
    public void getRegistrationID(PluginCall call) {
        try {
            String rid = JPushInterface.getRegistrationID(getActivity().getApplicationContext());
            // With an ID, the call resolves at once as {id}. Otherwise it waits in
            // mGetRidCallback, replacing any call already waiting there.
            if (rid != null) {
                call.resolve(new JSObject().put("id",rid));
            } else {
                mGetRidCallback = call;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取极光推送服务的连接状态。（长连接状态）
    @PluginMethod
    public void getConnectionState(PluginCall call) {
        JSObject res = new JSObject();
        // Resolves {ConnectionState: boolean} from the SDK's long-connection state.
        res.put("ConnectionState",JPushInterface.getConnectionState(this.getActivity().getApplicationContext()));
        call.resolve(res);
    }

    //清空所有通知
    @PluginMethod
    public void clearAllNotifications(PluginCall call) {
        // Resolves with no result once the SDK call returns.
        JPushInterface.clearAllNotifications(this.getActivity().getApplicationContext());
        call.resolve();
    }

    //清除一个通知
    @PluginMethod
    public void clearNotificationById(PluginCall call) {
        try
        {
            // Any exception, including one from reading id, is printed and leaves the call
            // pending.
            int id = call.getInt("id");
            mContext = getActivity().getApplicationContext();
            JPushInterface.clearNotificationById(mContext, id);
            call.resolve();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 判断程序是否在后台运行
     */
    private static boolean isApplicationRunningBackground(final Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty())
        {
            ComponentName topActivity = tasks.get(0).topActivity;
            return !topActivity.getPackageName().equals(context.getPackageName());

        }
        return false;
    }

    // 跳转到指定的Activity
    @PluginMethod
    public void jumpToPushActivity(PluginCall call){
        // activityClass is relative to the package name: "MainActivity" targets <package
        // name>.MainActivity.
        String activityClass = call.getString("activityClass");
        Logger.d(TAG, "Jumping to " + activityClass);
        mContext = getActivity().getApplicationContext();

        try {
            Intent intent = new Intent();
            // Required because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(mContext, mContext.getPackageName() + "." + activityClass);
            mContext.startActivity(intent);
            call.resolve();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing class surfaces here as an exception and rejects the call with its text.
            call.reject(e.toString());
        }
    }

    @Override
    public boolean hasPermission(String p) {
        Context mContext = this.getActivity().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            return nm.areNotificationsEnabled();
        }   else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            String pkg = mContext.getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = null;
            try {
                // Reflection looks up checkOpNoThrow(int, int, String) and the field named p. Any
                // lookup or invocation failure is printed and falls through to false.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(p);

                // The field is static, so the object passed to getInt is ignored.
                int value = opPostNotificationValue.getInt(Integer.class);
                // The result is parsed from its string form, and the check is true only when it
                // equals MODE_ALLOWED (0).
                return Integer.parseInt(checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg).toString()) == AppOpsManager.MODE_ALLOWED;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //用以抽象注册事件监听
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingEvent(JPushEvent message) {
        // Every registered instance receives each post. Because the static fields are cleared
        // after the first delivery, only the first instance to run notifies its listeners.
        if(mEvent != null) {
            Logger.i(TAG, "Sending event : " + mEvent);
            switch (message.eventType) {
                // Custom messages take their fields from the cached broadcast extras. The id comes
                // from the notification-id extra, which getInt reads as 0 when it is absent.
                case RECEIVE_CUSTOM_MESSAGE:
                    JSObject res1 = new JSObject();
                    res1.put("id", mCachedBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    res1.put("message", mCachedBundle.getString(JPushInterface.EXTRA_MESSAGE));
                    res1.put("content_type", mCachedBundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
                    res1.put("title", mCachedBundle.getString(JPushInterface.EXTRA_TITLE));
                    res1.put("extras", mCachedBundle.getString(JPushInterface.EXTRA_EXTRA));
                    this.notifyListeners(mEvent,res1);
                    break;

                case RECEIVE_NOTIFICATION:
                    JSObject res2 = new JSObject();
                    // For received notifications, only the extras string carried on the event is
                    // sent.
                    res2.put("extras", message.getExtras());
                    this.notifyListeners(mEvent,res2);
                    break;

                case OPEN_NOTIFICATION:
                    JSObject res3 = new JSObject();
                    // Opened notifications send the id, alert text and extras from the cached
                    // bundle.
                    res3.put("id", mCachedBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    res3.put("alertContent",mCachedBundle.getString(JPushInterface.EXTRA_ALERT));
                    res3.put("extras", mCachedBundle.getString(JPushInterface.EXTRA_EXTRA));
                    this.notifyListeners(mEvent,res3);
                    break;

            }
            // Clearing both fields marks the event as delivered, so a later post with no new
            // broadcast sends nothing for this branch.
            mEvent = null;
            mCachedBundle = null;
        }

        if(mConnectEvent != null)
        {
            Logger.i(TAG, "Sending connectevent : " + mConnectEvent);
            // Without cached extras nothing is sent, but the event name is still cleared.
            if (mConnectCachedBundle != null)
            {
                JSObject res4 = new JSObject();
                // Defaults to false when the broadcast has no connection extra.
                res4.put("connect", mConnectCachedBundle.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE,false));
                this.notifyListeners(mConnectEvent,res4);
            }
            mConnectEvent = null;
            mConnectCachedBundle = null;
        }

        // A registration ID that arrives later answers the waiting getRegistrationID call.
        if (mRidEvent != null) {
            JSObject res5 = new JSObject();
            // The same {id} payload resolves the waiting call, if there is one, and goes to
            // listeners of getRegistrationId.
            res5.put("id", mRidBundle == null ? null : mRidBundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            if (mGetRidCallback != null) {
                // Cleared after resolving so the same call is never resolved twice.
                mGetRidCallback.resolve(res5);
                mGetRidCallback = null;
            }
            this.notifyListeners(mRidEvent, res5);
            mRidEvent = null;
            mRidBundle = null;
        }
    }

    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);

        if(getSavedCall() == null)
            return ;
    }

    private static void sendEvent() {}

    /**
     * 通过 JPushMessageReceiver 接收别名与标签操作的结果，并回传给对应的调用
     */
    public static class MyJPushMessageReceiver extends JPushMessageReceiver {

        /**
         * Tag results resolve the cached call with {tags, errorCode}, with tag names copied into a
         * JS array. The entry is removed after resolving, so a repeated result for the same
         * sequence only logs.
         */
        @Override
        public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
            String logs = "action - onTagOperatorResult, sequence:" + jPushMessage.getSequence()+", tags: " + jPushMessage
                    .getTags();
            Logger.i(TAG, logs);
            Logger.i(TAG, "tags size:" + jPushMessage.getTags().size());
            //sequence 为调用输入的序列号
            PluginCall call = sCacheMap.get(jPushMessage.getSequence());
            if(call != null) {
                JSObject jsTags = new JSObject();
                JSArray jsonTags = new JSArray();
                Set<String> tags = jPushMessage.getTags();
                for(String tag : tags) {
                    jsonTags.put(tag);
                }
                jsTags.put("tags",jsonTags);
                jsTags.put("errorCode",jPushMessage.getErrorCode());
                call.resolve(jsTags);
                sCacheMap.remove(jPushMessage.getSequence());
            }
            else {
                Logger.i(TAG, "Unexpected error, null callback!");
            }
            // The base implementation still runs after the call has been handled.
            super.onTagOperatorResult(context, jPushMessage);
        }
        /**
         * Check-tag results resolve with errorCode, the checked tag, and bindState from
         * getTagCheckStateResult.
         */
        @Override
        public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
            String logs = "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()+", checktag: " +
                    jPushMessage.getCheckTag(); Logger.i(TAG, logs);
            //sequence 为调用输入的序列号
            PluginCall call = sCacheMap.get(jPushMessage.getSequence());
            if(call != null) {
                JSObject res = new JSObject();
                res.put("errorCode",jPushMessage.getErrorCode());
                res.put("tag",jPushMessage.getCheckTag());
                res.put("bindState",jPushMessage.getTagCheckStateResult());
                call.resolve(res);
                sCacheMap.remove(jPushMessage.getSequence());
            }
            else {
                Logger.i(TAG, "Unexpected error, null callback!");
            }
            super.onCheckTagOperatorResult(context, jPushMessage);
        }
        /**
         * Answers setAlias, deleteAlias and getAlias alike, resolving {alias, errorCode} for the
         * sequence each one stored.
         */
        @Override
        public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
            String logs = "action - onAliasOperatorResult, sequence:" + jPushMessage.getSequence()+", alias: " +
                    jPushMessage.getAlias(); Logger.i(TAG, logs);
            //sequence 为自己调用输入的序列号
            PluginCall call = sCacheMap.get(jPushMessage.getSequence());
            if(call != null) {
                JSObject res = new JSObject();
                res.put("alias",jPushMessage.getAlias());
                res.put("errorCode",jPushMessage.getErrorCode());
                call.resolve(res);
                sCacheMap.remove(jPushMessage.getSequence());
            }
            else {
                Logger.i(TAG, "Unexpected error, null callback!");
            }
            super.onAliasOperatorResult(context, jPushMessage);
        }
    }

    /**
     * 自定义 JPush 消息广播接收者
     * 通过接收器根据特定的事件来处理信息的推送
     */
    public static class JPushReceiver extends BroadcastReceiver {


        /**
         * Each branch stores the broadcast extras in a static field and sets the event name before
         * posting. The order matters because a POSTING subscriber runs inside post and reads those
         * fields right away.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reports the broadcast to GrowingIO's agent before handling it.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                mCachedBundle = intent.getExtras();
                try {

                    String jsstring = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);

                    Logger.i(TAG, "收到自定义消息: " + jsstring);
                    mEvent = RECEIVE_CUSTOM_MESSAGE;

                    // The custom message text is also shown as a long Toast.
                    Toast mToast = Toast.makeText(context, jsstring, Toast.LENGTH_LONG);
                    mToast.show();
                    VdsAgent.showToast(mToast);

                    JPushEvent event = new JPushEvent(mEvent);
                    // The event carries the message text, but onPostingEvent ignores it for this
                    // type and reads the cached bundle instead.
                    event.setExtras(jsstring);
                    //用以抽象注册事件监听

                    EventBus.getDefault().post(event);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                // Notification extras replace any cached bundle not yet delivered.
                mCachedBundle = intent.getExtras();
                try
                {
                    String alert = mCachedBundle.getString(JPushInterface.EXTRA_ALERT);
                    String extra = mCachedBundle.getString(JPushInterface.EXTRA_EXTRA);
                    Logger.i(TAG, "收到推送下来的通知: " + alert);
                    Logger.i(TAG, "extras: " + extra);
                    // For notifications, the extras JSON string travels on the event and is what
                    // listeners receive.
                    mEvent = RECEIVE_NOTIFICATION;
                    JPushEvent event = new JPushEvent(mEvent);
                    event.setExtras(extra);
                    EventBus.getDefault().post(event);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                mCachedBundle = intent.getExtras();
                try
                {
                    Logger.d(TAG, "用户点击打开了通知");
                    String alert = mCachedBundle.getString(JPushInterface.EXTRA_ALERT);
                    String extra = mCachedBundle.getString(JPushInterface.EXTRA_EXTRA);
                    // 当用户点击了通知，我们跳转到应用程序的界面
                    PackageManager packageManager = context.getPackageManager();
                    // Brings up the app's launch activity. With CLEAR_TOP and SINGLE_TOP, an
                    // existing instance on top receives the intent through onNewIntent instead of
                    // a new one being created.
                    Intent intent_t = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    intent_t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    // The launch intent carries the full notification extras, so the opened
                    // activity can read them.
                    intent_t.putExtras(mCachedBundle);
                    context.startActivity(intent_t);
                        mEvent = OPEN_NOTIFICATION;
                        JPushEvent event = new JPushEvent(mEvent);
                        EventBus.getDefault().post(event);

                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Reached if any step throws, such as the package having no launch intent.
                    Logger.i(TAG, "Shouldn't access here");
                }

            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // Stored before posting, since onPostingEvent reads the ID from this bundle.
                mRidBundle = intent.getExtras();
                try
                {
                    mRidEvent = RECEIVE_REGISTRATION_ID;
                        // The event is built from mEvent, not the new name; onPostingEvent handles
                        // the ID through mRidEvent and mRidBundle whatever the event type.
                        JPushEvent event = new JPushEvent(mEvent);
                        EventBus.getDefault().post(event);

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                mConnectCachedBundle = intent.getExtras();
                try
                {
                    mConnectEvent = CONNECTION_CHANGE;
                        // As with the ID, delivery depends on mConnectEvent and
                        // mConnectCachedBundle, not on the event type.
                        JPushEvent event = new JPushEvent(mEvent);
                    EventBus.getDefault().post(event);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
}

/*
 * Keeps the registration ID, the stopped flag and the alias in the app's own SharedPreferences. It
 * answers init and alias calls 300 ms later on the main looper, with broadcasts to the app's own
 * package. Unlike the JPush SDK, it talks to no push server.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Stand-in for the JPush SDK's push service, kept per app in the app's own preferences: init
 * registers, and the registration completes a moment later, as a push service's does, with an
 * ACTION_REGISTRATION_ID broadcast to the app; alias operations answer later through the app's
 * JPushMessageReceiver. Push messages themselves come from the start's broadcasts.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_TAGS = "cn.jpush.android.TAGS";
    public static final String EXTRA_CHECK_TAG = "cn.jpush.android.CHECK_TAG";
    public static final String EXTRA_TAG_BOUND = "cn.jpush.android.TAG_BOUND";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAGS = "tags";
    public static final String OPERATION_CHECK_TAG = "checkTag";

    private static final String TAG = "JPushInterface";
    private static final String STATE = "jpush_service";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    /** How long the service takes to answer a registration or an alias operation. */
    private static final long SERVICE_DELAY_MS = 300;

    private static boolean debugMode;
    private static Thread.UncaughtExceptionHandler handlerBeforeCrashLog;
    private static Thread.UncaughtExceptionHandler crashLogHandler;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        log("init " + app.getPackageName());
        later(new Runnable() {
            @Override
            public void run() {
                SharedPreferences state = state(app);
                String rid = state.getString(KEY_RID, null);
                if (rid == null) {
                    // The ID is 18 hex characters from 9 random bytes, made on the device and then
                    // kept; the SDK gets its ID from the JPush server.
                    rid = newRegistrationId();
                    state.edit().putString(KEY_RID, rid).commit();
                }
                Intent registered = appIntent(app, ACTION_REGISTRATION_ID);
                registered.putExtra(EXTRA_REGISTRATION_ID, rid);
                app.sendBroadcast(registered);
                sendConnectionChange(app);
            }
        });
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString(KEY_RID, null);
    }

    public static void stopPush(Context context) {
        // Only sets a flag and sends a broadcast, whereas the SDK's stopPush also stops the push
        // service.
        state(context).edit().putBoolean(KEY_STOPPED, true).commit();
        sendConnectionChange(context.getApplicationContext());
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean(KEY_STOPPED, false).commit();
        sendConnectionChange(context.getApplicationContext());
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean(KEY_STOPPED, false);
    }

    public static boolean getConnectionState(Context context) {
        return getRegistrationID(context) != null && !isPushStopped(context);
    }

    /** Crash logs: uncaught exceptions are logged as crash reports before the previous handler runs. */
    public static synchronized void initCrashHandler(Context context) {
        if (crashLogHandler != null) {
            return;
        }
        handlerBeforeCrashLog = Thread.getDefaultUncaughtExceptionHandler();
        crashLogHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The crash is only logged here, whereas the SDK reports crash logs to JPush.
                Log.e(TAG, "crash report: " + thread.getName(), throwable);
                if (handlerBeforeCrashLog != null) {
                    handlerBeforeCrashLog.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashLogHandler);
        log("crash handler on");
    }

    public static synchronized void stopCrashHandler(Context context) {
        if (crashLogHandler != null && Thread.getDefaultUncaughtExceptionHandler() == crashLogHandler) {
            Thread.setDefaultUncaughtExceptionHandler(handlerBeforeCrashLog);
        }
        crashLogHandler = null;
        log("crash handler off");
    }

    /**
     * The SDK also has tag methods such as setTags, but this stub has none, so no tag results are
     * ever broadcast.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        state(context).edit().putString(KEY_ALIAS, alias).commit();
        answerAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        state(context).edit().remove(KEY_ALIAS).commit();
        answerAlias(context, sequence, null);
    }

    public static void getAlias(Context context, int sequence) {
        answerAlias(context, sequence, state(context).getString(KEY_ALIAS, null));
    }

    public static void clearAllNotifications(Context context) {
        notifications(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notifications(context).cancel(notificationId);
    }

    private static void answerAlias(Context context, final int sequence, final String alias) {
        final Context app = context.getApplicationContext();
        later(new Runnable() {
            @Override
            public void run() {
                Intent result = appIntent(app, ACTION_RECEIVE_MESSAGE);
                result.putExtra(EXTRA_OPERATION, OPERATION_ALIAS);
                result.putExtra(EXTRA_SEQUENCE, sequence);
                // This is always 0, so alias operations never fail here, while the SDK reports
                // failures such as timeouts with nonzero codes.
                result.putExtra(EXTRA_ERROR_CODE, 0);
                result.putExtra(EXTRA_ALIAS, alias);
                app.sendBroadcast(result);
            }
        });
    }

    private static void sendConnectionChange(Context app) {
        Intent change = appIntent(app, ACTION_CONNECTION_CHANGE);
        change.putExtra(EXTRA_CONNECTION_CHANGE, getConnectionState(app));
        app.sendBroadcast(change);
    }

    private static Intent appIntent(Context app, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.addCategory(app.getPackageName());
        return intent;
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences state(Context context) {
        return context.getApplicationContext().getSharedPreferences(STATE, Context.MODE_PRIVATE);
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, SERVICE_DELAY_MS);
    }

    private static String newRegistrationId() {
        byte[] bytes = new byte[9];
        new SecureRandom().nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}

/*
 * Drives the JPush and MessageChannel plugins of a real MainActivity through the Capacitor bridge
 * and checks what JS would see. start() builds the activity and records every JPushPlugin event as
 * "name data". call() invokes a plugin method and returns the answer only when the plugin answers
 * at once; later answers keep accumulating in the answers list. Pending answers are released by
 * running the main looper with idle(), or by broadcasts that play the push service's part. These
 * broadcasts match a waiting call by the sequence number lastSequence() reads from the plugin's
 * log.
 */
package com.cyvira.cyvira.capacitor.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.cyvira.cyvira.MainActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushPluginTest {
    /**
     * The controller is kept so a test can recreate the activity and swap in the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<String> answers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        // The bus is reset before the activity is built, so the new plugins subscribe to a bus no
        // earlier activity uses.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.getBridge().getPlugin("JPushPlugin").addListener("*", new Plugin.Listener() {
            @Override
            public void onEvent(String eventName, JSObject data) {
                events.add(eventName + " " + data);
            }
        });
    }

    /**
     * Clearing first means answers holds only results from this call onward, including any that
     * arrive later.
     */
    private String call(String method, String json) throws JSONException {
        answers.clear();
        activity.getBridge().callPluginMethod("JPushPlugin", method, new JSObject(json), new PluginCall.Callback() {
            @Override
            public void resolved(JSObject data) {
                answers.add(data.toString());
            }

            @Override
            public void rejected(String message) {
                answers.add("rejected " + message);
            }
        });
        // A null return means the call is still pending; its answer, if any, is appended to
        // answers once it arrives.
        return answers.isEmpty() ? null : answers.get(0);
    }

    private void idle() {
        // This runs every main-looper task due within one second, which is where the delayed push
        // results are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int lastSequence() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPushPlugin");
        String logged = logs.get(logs.size() - 1).msg;
        // The plugin's newest log line must end with the sequence number; for a line ending " 42"
        // this returns 42.
        return Integer.parseInt(logged.substring(logged.lastIndexOf(' ') + 1));
    }

    private void broadcast(Intent intent) {
        // The intent is addressed to this app's package, and the looper is idled so receivers run
        // before the caller asserts.
        activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationIdArrivingLaterAnswersTheWaitingCall() throws JSONException {
        // The ID is not known yet, so the call is held rather than answered empty.
        assertNull(call("getRegistrationID", "{}"));
        idle();
        String rid = JPushInterface.getRegistrationID(activity);
        assertEquals("{\"id\":\"" + rid + "\"}", answers.get(0));
        // The same registration also goes out as a getRegistrationId event to listeners.
        assertTrue(events.contains("getRegistrationId {\"id\":\"" + rid + "\"}"));
        // Once the ID is known, a new call resolves at once.
        assertEquals("{\"id\":\"" + rid + "\"}", call("getRegistrationID", "{}"));
    }

    @Test
    public void pushControlConnectionStateAndPermission() throws JSONException {
        idle();
        assertEquals("{}", call("init", "{}"));
        assertEquals("{\"ConnectionState\":true}", call("getConnectionState", "{}"));
        assertEquals("{}", call("stopPush", "{}"));
        // stopPush must flip the reported connection state to false, and resumePush must flip it
        // back.
        assertEquals("{\"ConnectionState\":false}", call("getConnectionState", "{}"));
        assertEquals("{}", call("resumePush", "{}"));
        assertEquals("{\"ConnectionState\":true}", call("getConnectionState", "{}"));

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        assertEquals("{}", call("crashLogON", "{}"));
        // crashLogON installs a different default handler, and crashLogOFF must restore the very
        // same object captured before.
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("{}", call("crashLogOFF", "{}"));
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());

        assertEquals("{\"hasPermission\":true}", call("hasPermission", "{}"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // hasPermission must follow the notification manager's enabled flag and not a value cached
        // at start.
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals("{\"hasPermission\":false}", call("hasPermission", "{}"));
    }

    @Test
    public void aliasIsAnsweredLaterThroughTheMessageReceiver() throws JSONException {
        // Alias operations answer only after the looper runs, so the immediate return is null.
        assertNull(call("setAlias", "{\"alias\":\"tenant-7\"}"));
        idle();
        assertEquals("{\"alias\":\"tenant-7\",\"errorCode\":0}", answers.get(0));
        call("getAlias", "{}");
        idle();
        assertEquals("{\"alias\":\"tenant-7\",\"errorCode\":0}", answers.get(0));
        call("deleteAlias", "{}");
        idle();
        // A deleted alias answers with errorCode alone.
        assertEquals("{\"errorCode\":0}", answers.get(0));

        call("setAlias", "{\"alias\":\"a1\"}");
        call("setAlias", "{\"alias\":\"a2\"}");
        idle();
        // The second call's clear runs before either answer arrives, so both land in answers in
        // call order, which shows each pending call is kept separately.
        assertEquals("two calls in one second are each answered",
                "[{\"alias\":\"a1\",\"errorCode\":0}, {\"alias\":\"a2\",\"errorCode\":0}]", answers.toString());
    }

    @Test
    public void tagAndCheckTagResultsAnswerTheCallOfTheirSequence() throws JSONException {
        call("getAlias", "{}");
        // The broadcast reuses the getAlias call's sequence, so that call is answered with the
        // tags result; the answer follows the broadcast's operation, not the method called.
        broadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .putExtra(JPushInterface.EXTRA_OPERATION, JPushInterface.OPERATION_TAGS)
                .putExtra(JPushInterface.EXTRA_SEQUENCE, lastSequence())
                .putExtra(JPushInterface.EXTRA_TAGS, new String[] {"vip", "north"}));
        assertEquals("{\"tags\":[\"vip\",\"north\"],\"errorCode\":0}", answers.get(0));

        call("getAlias", "{}");
        broadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE)
                .putExtra(JPushInterface.EXTRA_OPERATION, JPushInterface.OPERATION_CHECK_TAG)
                .putExtra(JPushInterface.EXTRA_SEQUENCE, lastSequence())
                .putExtra(JPushInterface.EXTRA_CHECK_TAG, "vip")
                .putExtra(JPushInterface.EXTRA_TAG_BOUND, true));
        // A check-tag result answers with the tag and its bound state.
        assertEquals("{\"errorCode\":0,\"tag\":\"vip\",\"bindState\":true}", answers.get(0));
        idle();
        // Once a call has been answered by its sequence, the plugin's own later result for it
        // finds no waiting call and is dropped.
        assertEquals("a result with no waiting call is dropped", 1, answers.size());
    }

    @Test
    public void notificationsAreClearedAndJumpStartsTheActivity() throws JSONException {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(activity, "default").build();
        nm.notify(1, notification);
        nm.notify(2, notification);
        // Only notification 1 is cancelled, and notification 2 must remain.
        assertEquals("{}", call("clearNotificationById", "{\"id\":1}"));
        assertNull(shadowOf(nm).getNotification(1));
        assertNotNull(shadowOf(nm).getNotification(2));
        assertEquals("{}", call("clearAllNotifications", "{}"));
        assertEquals(0, shadowOf(nm).size());

        // A relative class name is resolved under the app's package, so wxapi.WXEntryActivity
        // becomes the full name asserted below.
        assertEquals("{}", call("jumpToPushActivity", "{\"activityClass\":\"wxapi.WXEntryActivity\"}"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.cyvira.app.development.wxapi.WXEntryActivity", started.getComponent().getClassName());
    }

    @Test
    public void receiverBroadcastsReachTheirListeners() {
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "rent is due").putExtra(JPushInterface.EXTRA_TITLE, "Notice"));
        // A custom message is both shown as a toast and emitted with id 0.
        assertEquals("rent is due", ShadowToast.getTextOfLatestToast());
        assertEquals("receivePushMsg {\"id\":0,\"message\":\"rent is due\",\"title\":\"Notice\"}", events.get(events.size() - 1));

        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "Door opened").putExtra(JPushInterface.EXTRA_EXTRA, "{\"room\":\"301\"}"));
        // The notification event carries only the extras, still as a JSON string, and leaves out
        // the alert text.
        assertEquals("receiveNotification {\"extras\":\"{\\\"room\\\":\\\"301\\\"}\"}", events.get(events.size() - 1));

        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 9).putExtra(JPushInterface.EXTRA_ALERT, "Door opened"));
        Intent launched = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        // Opening a notification launches MainActivity with the notification id passed on as an
        // extra.
        assertEquals(9, launched.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        assertEquals("openNotification {\"id\":9,\"alertContent\":\"Door opened\"}", events.get(events.size() - 1));

        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-1"));
        assertEquals("getRegistrationId {\"id\":\"rid-1\"}", events.get(events.size() - 1));

        broadcast(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        assertEquals("connectionChange {\"connect\":false}", events.get(events.size() - 1));
        // Extras that were not sent must be left out of events rather than written as null.
        assertFalse(events.toString().contains("null"));
    }

    @Test
    public void aRecreatedActivitysPluginsAloneHearTheEvents() throws JSONException {
        idle();
        activity.getBridge().getPlugin("MessageChannel").addListener("*", (name, data) -> events.add(name + " " + data));
        // Listeners on the old activity's plugins stay attached, so they show whether the
        // destroyed instance still receives events.
        controller.recreate();
        activity = controller.get();
        final List<String> fresh = new ArrayList<>();
        activity.getBridge().getPlugin("JPushPlugin").addListener("*", (name, data) -> fresh.add(name + " " + data));
        activity.getBridge().getPlugin("MessageChannel").addListener("*", (name, data) -> fresh.add(name + " " + data));
        // Events from before and during recreation are discarded, so only what follows counts.
        events.clear();
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "rent is due"));
        activity.getBridge().callPluginMethod("MessageChannel", "postMessage",
                new JSObject("{\"type\":\"getRegistrationID\",\"sessionId\":\"s1\",\"payload\":{}}"), null);
        // No title extra was sent, so the event has no title key.
        assertEquals("receivePushMsg {\"id\":0,\"message\":\"rent is due\"}", fresh.get(0));
        assertTrue(fresh.get(1).startsWith("onMessage {\"type\":\"getRegistrationID\""));
        // Exactly two events arrive, showing that the new plugins each heard once and nothing was
        // duplicated.
        assertEquals(2, fresh.size());
        assertEquals("the destroyed activity's plugins hear nothing", 0, events.size());
    }

    @Test
    public void messageChannelAnswersRegistrationIdOnMessage() throws JSONException {
        // Idling first lets the registration finish, so the reply below carries a real ID.
        idle();
        activity.getBridge().getPlugin("MessageChannel").addListener("onMessage", new Plugin.Listener() {
            @Override
            public void onEvent(String eventName, JSObject data) {
                events.add(data.toString());
            }
        });
        activity.getBridge().callPluginMethod("MessageChannel", "postMessage",
                new JSObject("{\"type\":\"getRegistrationID\",\"sessionId\":\"s1\",\"payload\":{}}"), null);
        // The reply keeps the request's type and sessionId and puts the registration ID as a plain
        // string in payload.
        assertEquals("{\"type\":\"getRegistrationID\",\"sessionId\":\"s1\",\"payload\":\""
                + JPushInterface.getRegistrationID(activity) + "\"}", events.get(events.size() - 1));
    }
}

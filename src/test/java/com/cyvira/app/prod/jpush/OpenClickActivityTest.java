/*
 * Checks that tapping a push notification opens OpenClickActivity, which launches MainActivity and
 * finishes itself. When the intent carries a JMessageExtra payload, it also emits a
 * NotificationEvent to JS about eight seconds later. Before each test, reactHost() gives
 * JPushModule a React context whose emits land in jsEvents as "name data". The tests then advance
 * the main looper's clock to pin down when the event fires.
 */
package com.cyvira.app.prod.jpush;

import android.content.Intent;
import android.os.Looper;

import cn.jiguang.plugins.push.JPushModule;

import com.cyvira.cyvira.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenClickActivityTest {
    private final List<String> jsEvents = new ArrayList<>();

    @Before
    public void reactHost() {
        // A new default EventBus per test stops receivers left from an earlier test from reacting
        // twice.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.setJSEventReceiver(new ReactApplicationContext.JSEventReceiver() {
            @Override
            public void emit(String eventName, Object data) {
                jsEvents.add(eventName + " " + data);
            }
        });
        // JPushModule emits through this static context, so it must be set before the activity is
        // built.
        JPushModule.reactContext = reactContext;
    }

    private OpenClickActivity click(Intent intent) {
        OpenClickActivity activity = Robolectric.buildActivity(OpenClickActivity.class, intent).setup().get();
        // Every click, with or without a payload, must start MainActivity, so the helper asserts
        // this for all callers.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return activity;
    }

    @Test
    public void clickWithExtrasOpensMainActivityThenSendsNotificationEvent() {
        OpenClickActivity activity = click(new Intent().putExtra("JMessageExtra",
                "{\"msg_id\":\"m1\",\"n_title\":\"Bill\",\"n_content\":\"Rent due\",\"n_extras\":{\"room\":\"301\"}}"));
        assertTrue(activity.isFinishing());
        // Advancing 7900 ms fires nothing, and another 200 ms fires the event, so the delay falls
        // after 7.9 s and by 8.1 s from the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertTrue(jsEvents.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The payload keys map as msg_id to messageID, n_title to title, n_content to content and
        // n_extras to extras, and the event type is notificationOpened.
        assertEquals("NotificationEvent {notificationEventType=notificationOpened, messageID=m1, title=Bill, "
                + "content=Rent due, extras={room=301}}", jsEvents.get(0));
    }

    @Test
    public void clickWithoutPayloadOnlyOpensMainActivity() {
        OpenClickActivity activity = click(new Intent());
        assertTrue(activity.isFinishing());
        // Ten seconds is past the eight-second delay, so an empty list here shows that no event
        // was scheduled at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(jsEvents.isEmpty());
    }
}

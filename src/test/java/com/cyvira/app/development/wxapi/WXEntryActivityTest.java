/*
 * Checks that a WeChat login reply started through WechatApp comes back as a WXEntryActivity
 * launch. Creating that activity must then post one wechatSendAuth message through MainActivity's
 * MessageChannel plugin before the entry activity finishes itself. The order of steps matters:
 * install WechatApp, build MainActivity and subscribe, clear earlier launches, log in, then build
 * the entry activity from the captured intent.
 */
package com.cyvira.app.development.wxapi;

import android.app.Application;
import android.content.Intent;

import com.cyvira.cyvira.MainActivity;
import com.cyvira.start.WechatApp;
import com.getcapacitor.JSObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void freshEventBus() {
        // Clearing EventBus's static default instance makes the next getDefault() build a new bus,
        // so activities left registered by an earlier test cannot receive this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void wechatLoginReplyBecomesAWechatSendAuthMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The text callback handed to install ignores its input; the test reads results only from
        // the MessageChannel listener.
        WechatApp wechat = WechatApp.install(app, text -> { });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<JSObject> messages = new ArrayList<>();
        main.getBridge().getPlugin("MessageChannel").addListener("onMessage", (name, data) -> messages.add(data));
        // Setting up MainActivity may itself start activities; dropping them makes the next
        // started activity the one that login causes.
        shadowOf(app).clearNextStartedActivities();

        // The reply carries code and state with errCode 0, and both strings must come back
        // unchanged in the payload.
        wechat.login(new JSONObject("{\"code\":\"081xAbc\",\"state\":\"st1\",\"errCode\":0}"));
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // The message is delivered only when the entry activity is created from the captured
        // intent, so the list is read after this line rather than right after login.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();

        assertEquals("wechatSendAuth", messages.get(0).getString("type"));
        // The payload travels as a JSON string inside the message and is parsed again here, giving
        // the reply kind SendAuth.Resp plus the code and state.
        JSONObject payload = new JSONObject(messages.get(0).getString("payload"));
        assertEquals("SendAuth.Resp", payload.getString("type"));
        assertEquals("081xAbc", payload.getString("code"));
        assertEquals("st1", payload.getString("state"));
        assertTrue(entry.isFinishing());
    }
}

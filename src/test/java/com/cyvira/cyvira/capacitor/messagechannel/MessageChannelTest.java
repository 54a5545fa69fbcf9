/*
 * Drives the MessageChannel plugin through the bridge of a real MainActivity under Robolectric. It
 * checks how each message type is passed to WeChat and what the web layer hears back. start builds
 * the activity and registers an onMessage listener that fills messages. post sends one JSON call
 * and runs the main looper until an answer arrives or the wait runs out. When WechatApp.install
 * runs first, it records every request handed to WeChat, so a test can read the last request of a
 * given type and check its fields.
 */
package com.cyvira.cyvira.capacitor.messagechannel;

import android.os.Looper;

import com.cyvira.cyvira.MainActivity;
import com.cyvira.start.WechatApp;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {
    /**
     * Holds onMessage answers in arrival order; post clears it before each call, so only that
     * call's answers are seen.
     */
    private final List<JSObject> messages = new ArrayList<>();
    /**
     * Never cleared, so within one test index 0 is the first rejection of any post in that test.
     */
    private final List<String> rejections = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void freshEventBus() {
        // Drops EventBus's cached default instance so the next lookup builds a new bus, and
        // subscribers left from an earlier test's activity are not reached.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private WechatApp start(boolean withWechat) throws Exception {
        // With false nothing is installed, which the no-WeChat test relies on; the lambda ignores
        // the text it is given.
        WechatApp wechat = withWechat ? WechatApp.install(RuntimeEnvironment.getApplication(), text -> { }) : null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Records only the event data, not the name, so post's checks read type, sessionId and
        // payload out of each entry.
        activity.getBridge().getPlugin("MessageChannel").addListener("onMessage", (name, data) -> messages.add(data));
        return wechat;
    }

    /** Posts a message as the web layer does and returns the payload of the first "onMessage" answer, or null. */
    private String post(String type, String payload) throws Exception {
        messages.clear();
        activity.getBridge().callPluginMethod("MessageChannel", "postMessage",
                new JSObject("{\"type\":\"" + type + "\",\"sessionId\":\"s1\",\"payload\":" + payload + "}"), new PluginCall.Callback() {
                    @Override
                    public void resolved(JSObject data) {
                    }

                    @Override
                    public void rejected(String message) {
                        rejections.add(message);
                    }
                });
        // Tries at most 100 rounds. Each round sleeps 10 ms of real time and advances the main
        // looper by 50 ms, so an answer coming from another thread or a delayed post has about 1 s
        // of real time and 5 s of looper time to arrive. It stops at the first answer.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Null means no answer came within the wait; this differs from the text "null" that a call
        // answering with a null payload returns.
        if (messages.isEmpty()) {
            return null;
        }
        // The answer must echo the request's type and sessionId, so the web layer can match it to
        // its call.
        assertEquals(type, messages.get(0).getString("type"));
        assertEquals("s1", messages.get(0).getString("sessionId"));
        return messages.get(0).getString("payload");
    }

    @Test
    public void launchWechatProgramOpensTheMiniProgramInWechat() throws Exception {
        WechatApp wechat = start(true);
        // The key is sent as "usename", and the asserts below show its value ending in userName;
        // the string "1" becomes miniprogramType 1.
        assertEquals("{}", post("launchWechatProgram", "{\"path\":\"pages/home?id=7\",\"usename\":\"gh_1234\",\"type\":\"1\"}"));
        WXLaunchMiniProgram.Req req = wechat.last(WXLaunchMiniProgram.Req.class);
        assertEquals("gh_1234", req.userName);
        assertEquals("pages/home?id=7", req.path);
        assertEquals(1, req.miniprogramType);
    }

    @Test
    public void shareWechatLinkHandsTheWebPageToWechat() throws Exception {
        WechatApp wechat = start(true);
        // The share is answered at once with a success payload, and the request goes to the chat
        // scene.
        assertEquals("{\"success\":true,\"message\":\"share success\"}",
                post("shareWechatLink", "{\"title\":\"Room 12\",\"description\":\"Rent due\",\"webpageUrl\":\"https://example.com/r/12\"}"));
        SendMessageToWX.Req req = wechat.last(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Room 12", req.message.title);
        assertEquals("Rent due", req.message.description);
        assertEquals("https://example.com/r/12", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void wechatSendAuthAsksWechatToLogInAndWaitsForItsReply() throws Exception {
        WechatApp wechat = start(true);
        // No answer arrives, because the login answer waits for WeChat's reply and this test never
        // sends one; the request itself is still checked.
        assertEquals(null, post("wechatSendAuth", "{\"state\":\"st1\"}"));
        SendAuth.Req req = wechat.last(SendAuth.Req.class);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("st1", req.state);
    }

    @Test
    public void payloadErrors() throws Exception {
        WechatApp wechat = start(true);
        // A share without a title, and a login without a state, each answer with a null payload.
        assertEquals("null", post("shareWechatLink", "{\"description\":\"Rent due\",\"webpageUrl\":\"https://example.com/r/12\"}"));
        assertEquals("null", post("wechatSendAuth", "{}"));
        // The call must carry "payload" as an object: anything else fails the call before WeChat is asked.
        assertEquals(null, post("shareWechatLink", "\"not an object\""));
        // Only the non-object payload is rejected, so this is the rejection at index 0.
        assertTrue(rejections.get(0).startsWith("java.lang.NullPointerException"));
        // None of the three posts reached WeChat, the two that answered null included.
        assertTrue(wechat.requests.isEmpty());
    }

    @Test
    public void withoutWechatTheMiniProgramShowsAToastAndTheLoginAnswersNoWechat() throws Exception {
        start(false);
        // Without WeChat the mini-program call sends no answer and only shows the toast checked
        // next.
        assertEquals(null, post("launchWechatProgram", "{\"path\":\"pages/home\"}"));
        assertEquals("请确认安装“微信”，或联系客服协助", ShadowToast.getTextOfLatestToast());
        // The login answers at once with a failure payload instead of waiting.
        assertEquals("{\"success\":false,\"message\":\"no wechat\"}", post("wechatSendAuth", "{\"state\":\"st1\"}"));
    }
}

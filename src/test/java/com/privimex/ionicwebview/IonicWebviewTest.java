/*
 * Tests the IonicWebview plugin from MainActivity: open starts WebViewActivity, and messages, data
 * clearing and closing pass between the plugin and that page. The setup makes a new bus and a
 * MainActivity, forgets the activities started during that setup, and records every plugin event
 * as "name data". call invokes a plugin method and drains the main looper, so its resolve or
 * reject is in replies before it returns. open builds the activity from the intent the open call
 * started. page unwraps the layout's web_view into a platform WebView whose Robolectric shadow
 * records loads, history and clears.
 */
package com.privimex.ionicwebview;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvira.cyvira.MainActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.privimex.ionicwebview.view.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IonicWebviewTest {
    private MainActivity main;
    /**
     * Holds one entry per call, in order: "resolved", or the rejection message.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, the open helper could pick up an activity that MainActivity started during
        // its own setup instead of the one the open call starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Registered under "*"; the tests see onMessage and navigationClose through it, each
        // stored as the event name, a space and the data JSON.
        main.getBridge().getPlugin("IonicWebview").addListener("*", new Plugin.Listener() {
            @Override
            public void onEvent(String eventName, JSObject data) {
                events.add(eventName + " " + data);
            }
        });
    }

    private void call(String method, String json) throws Exception {
        main.getBridge().callPluginMethod("IonicWebview", method, new JSObject(json), new PluginCall.Callback() {
            @Override
            public void resolved(JSObject data) {
                replies.add("resolved");
            }

            @Override
            public void rejected(String message) {
                replies.add(message);
            }
        });
        // Runs the main-thread work the call queued, so replies and started activities can be
        // checked right after call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<WebViewActivity> open(String json) throws Exception {
        call("open", json);
        // getNextStartedActivity removes the intent it returns, and returns null when open started
        // nothing; a later assert depends on that.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static WebView page(WebViewActivity activity) {
        // getView gives the platform WebView; casting it lets shadowOf return a ShadowWebView.
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
    }

    @Test
    public void openShowsThePageWithItsBar() throws Exception {
        WebViewActivity activity = open("{\"url\":\"https://m.example.com/a\",\"title\":\"House\",\"backButtonTitle\":\"Back\",\"hidden\":false}").get();

        assertEquals("https://m.example.com/a", shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals("House", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Back", ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
        // With hidden false, the rl_hidden bar is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_hidden).getVisibility());
    }

    @Test
    public void openFallsBackToDefaultsAndNeedsAUrl() throws Exception {
        // The first open sets a title and hidden false; the second omits both and gets an empty
        // title and a GONE bar, so options are not carried over from the earlier open.
        open("{\"url\":\"https://m.example.com/a\",\"title\":\"House\",\"hidden\":false}");
        WebViewActivity activity = open("{\"url\":\"https://m.example.com/b\"}").get();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_hidden).getVisibility());

        call("open", "{\"title\":\"House\"}");
        // Without a url the call is rejected with this message and starts no activity.
        assertEquals("Must provide a url", replies.get(replies.size() - 1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pagePostMessageReachesTheWebLayer() throws Exception {
        final WebView page = page(open("{\"url\":\"https://m.example.com/a\"}").get());
        // JavaScript interface methods are called on a thread other than the main thread, so the
        // test calls them from its own thread. It then joins and idles the looper so the posted
        // events arrive.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                ((WebViewActivity.JsInteration) shadowOf(page).getJavascriptInterface("ionic")).postMessage("{\"paid\":1}");
                ((WebViewActivity.JsInteration) shadowOf(page).getJavascriptInterface("JsUtils")).postMessage("two");
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();

        // Both interface names deliver an onMessage event whose data is the raw string the page
        // passed, not parsed JSON.
        assertEquals("onMessage {\"data\":\"{\\\"paid\\\":1}\"}", events.get(0));
        assertEquals("onMessage {\"data\":\"two\"}", events.get(1));
    }

    @Test
    public void appPostMessageReachesThePage() throws Exception {
        WebView page = page(open("{\"url\":\"https://m.example.com/a\"}").get());
        call("postMessage", "{\"data\":\"hello \\\"page\\\"\"}");

        // The call's object is serialized with its quotes escaped and loaded as a javascript: URL
        // that calls window.ionic.onMessage. Sending to the page raises no event back to the web
        // layer.
        assertEquals("javascript:window.ionic.onMessage({\"data\":\"hello \\\"page\\\"\"})", shadowOf(page).getLastLoadedUrl());
        assertTrue(events.isEmpty());
    }

    @Test
    public void clearDataStoreClearsThePageData() throws Exception {
        WebView page = page(open("{\"url\":\"https://m.example.com/a\"}").get());
        CookieManager.getInstance().setCookie("https://m.example.com", "session=1");
        call("clearDataStore", "{}");

        // One call clears history, cache and all cookies, not only the cookies of the page's host.
        assertTrue(shadowOf(page).wasClearHistoryCalled());
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void closeFinishesThePageAndTellsTheWebLayer() throws Exception {
        // clearDataStore is set in the open options here; the last open below leaves it out to
        // compare.
        ActivityController<WebViewActivity> controller = open("{\"url\":\"https://m.example.com/a\",\"clearDataStore\":true}");
        CookieManager.getInstance().setCookie("https://m.example.com", "session=1");
        call("close", "{}");
        // close only starts finishing; the events are checked after the lifecycle has run on to
        // destroy.
        assertTrue(controller.get().isFinishing());

        controller.pause().stop().destroy();
        // navigationClose is the only event, and its data is "onClose".
        assertEquals("[navigationClose {\"data\":\"onClose\"}]", events.toString());
        assertFalse("clearDataStore clears cookies on close", CookieManager.getInstance().hasCookies());
        CookieManager.getInstance().setCookie("https://m.example.com", "session=2");
        // An activity opened without clearDataStore and then destroyed leaves the cookie set just
        // before.
        open("{\"url\":\"https://m.example.com/b\"}").pause().stop().destroy();
        assertTrue("without it cookies stay", CookieManager.getInstance().hasCookies());
    }
}

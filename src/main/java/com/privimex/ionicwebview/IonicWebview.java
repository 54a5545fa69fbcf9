/*
 * Capacitor plugin that launches WebViewActivity with a URL and a script, hands its display
 * settings over through SharedPreferencesUtils, and bridges messages over the default EventBus.
 * The plugin registers on EventBus when it is constructed and unregisters in handleOnDestroy, so
 * it receives events only while it lives. postMessage and clearDataStore resolve as soon as the
 * event is posted, whether or not anything takes it. close finishes the activity through a static
 * call on WebViewActivity.
 */
package com.privimex.ionicwebview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.privimex.ionicwebview.event.WebViewEvent;
import com.privimex.ionicwebview.utils.SharedPreferencesUtils;
import com.privimex.ionicwebview.view.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens WebViewActivity and relays between it and the web layer over EventBus: postMessage and
 * clearDataStore go to the activity, and the activity's onMessage and navigationClose events come
 * back as listener events of the same names, each carrying {"data": ...}.
 */
@NativePlugin
public class IonicWebview extends Plugin {

    public IonicWebview() {
        // EventBus throws on register for a class with no public @Subscribe method, so
        // onWebViewEvent below must stay.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleOnDestroy() {
        super.handleOnDestroy();
        // Without this, the default EventBus would keep this destroyed plugin reachable and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bar settings and clearDataStore are stored on every call, so an option left out falls
     * back to its default rather than to the previous call's value.
     */
    @PluginMethod
    public void open(PluginCall call) {
        String url = call.getString("url");
        // A missing url and an empty string both count as absent, and returning here means no
        // settings are written.
        if (TextUtils.isEmpty(url)) {
            call.reject("Must provide a url");
            return;
        }
        Context context = getContext();
        SharedPreferencesUtils.setParam(context, WebViewEvent.title, call.getString("title", ""));
        SharedPreferencesUtils.setParam(context, WebViewEvent.backButtonTitle, call.getString("backButtonTitle", ""));
        // hidden defaults to true when the call leaves it out.
        SharedPreferencesUtils.setParam(context, WebViewEvent.hidden, call.getBoolean("hidden", true));
        SharedPreferencesUtils.setParam(context, WebViewEvent.clearDataStore, call.getBoolean("clearDataStore", false));

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        intent.putExtra(WebViewActivity.SCRIPT, call.getString("script", ""));
        getActivity().startActivity(intent);
        // Resolves once the activity is requested, before the page has loaded.
        call.resolve();
    }

    @PluginMethod
    public void postMessage(PluginCall call) {
        WebViewEvent event = new WebViewEvent(WebViewEvent.postMessage);
        // data is null when the call has no string "data"; it is forwarded as it is.
        event.setData(call.getString("data"));
        EventBus.getDefault().post(event);
        call.resolve();
    }

    @PluginMethod
    public void clearDataStore(PluginCall call) {
        EventBus.getDefault().post(new WebViewEvent(WebViewEvent.clearDataStore));
        call.resolve();
    }

    @PluginMethod
    public void close(PluginCall call) {
        // Resolves without waiting; the navigationClose event arrives separately through
        // onWebViewEvent.
        WebViewActivity.finishActivity();
        call.resolve();
    }

    /**
     * MAIN, because onMessage is posted from the WebView's JavaScript bridge thread;
     * navigationClose, posted from onDestroy, is already on the main thread and delivered at once.
     * postMessage and clearDataStore are meant for the activity and are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        // Example: an event of type postMessage fails both checks and is dropped, so this plugin's
        // own posts never echo back to the web layer.
        if (WebViewEvent.onMessage.equals(event.eventType) || WebViewEvent.navigationClose.equals(event.eventType)) {
            notifyListeners(event.eventType, new JSObject().put("data", event.getData()));
        }
    }
}

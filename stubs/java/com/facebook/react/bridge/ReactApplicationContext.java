package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the React Native bridge: the application context that modules get, knowing the
 * current activity, and the channel of events to the JS side.
 */
public class ReactApplicationContext extends ContextWrapper {

    /** The JS side's receiver of device events. */
    public interface JSEventReceiver {
        void emit(String eventName, Object data);
    }

    private Activity currentActivity;
    private JSEventReceiver jsEventReceiver;

    public ReactApplicationContext(Context base) {
        super(base.getApplicationContext() != null ? base.getApplicationContext() : base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setJSEventReceiver(JSEventReceiver receiver) {
        jsEventReceiver = receiver;
    }

    /**
     * React Native emits through the RCTDeviceEventEmitter JS module; this stub-only method uses
     * the set receiver, or drops events.
     */
    public void emit(String eventName, Object data) {
        if (jsEventReceiver != null) {
            jsEventReceiver.emit(eventName, data);
        }
    }
}

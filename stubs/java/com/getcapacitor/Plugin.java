package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Capacitor 1.x: base of a native plugin. notifyListeners delivers an event to the
 * listeners that the web layer added for it.
 */
public class Plugin {

    /** A web-layer listener of a plugin's events. */
    public interface Listener {
        void onEvent(String eventName, JSObject data);
    }

    protected Bridge bridge;
    /**
     * Nothing here assigns savedCall, so getSavedCall always returns null; Capacitor sets it
     * through saveCall.
     */
    private PluginCall savedCall;
    private final Map<String, List<Listener>> listeners = new HashMap<>();

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Context getContext() {
        return bridge.getContext();
    }

    public AppCompatActivity getActivity() {
        return bridge.getActivity();
    }

    public PluginCall getSavedCall() {
        return savedCall;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Added by the web layer; "*" hears every event of the plugin. */
    public synchronized void addListener(String eventName, Listener listener) {
        // Capacitor's addListener is a plugin method taking a PluginCall; this one takes a Java
        // Listener directly.
        List<Listener> list = listeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventName, list);
        }
        list.add(listener);
    }

    protected void notifyListeners(String eventName, JSObject data) {
        List<Listener> targets = new ArrayList<>();
        synchronized (this) {
            if (listeners.containsKey(eventName)) {
                targets.addAll(listeners.get(eventName));
            }
            if (listeners.containsKey("*")) {
                targets.addAll(listeners.get("*"));
            }
        }
        for (Listener listener : targets) {
            listener.onEvent(eventName, data);
        }
    }

    protected void handleOnStart() {
    }

    protected void handleOnStop() {
    }

    protected void handleOnDestroy() {
    }

    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

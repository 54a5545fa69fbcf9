package com.getcapacitor;

import org.json.JSONObject;

/**
 * Stand-in for Capacitor 1.x: one call from the web layer, carrying its JSON data; resolve and
 * reject hand the answer to the caller.
 */
public class PluginCall {

    /** Where the answer of a call goes (the web layer's promise). */
    public interface Callback {
        void resolved(JSObject data);

        void rejected(String message);
    }

    private final JSObject data;
    private final Callback callback;

    public PluginCall(JSObject data, Callback callback) {
        this.data = data == null ? new JSObject() : data;
        this.callback = callback;
    }

    public String getString(String key) {
        return data.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    public Integer getInt(String key) {
        Object value = data.opt(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = data.opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JSObject getObject(String key) {
        JSONObject value = data.optJSONObject(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSObject(value.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        // A null callback drops the answer silently; Capacitor's call sends it back through the
        // bridge.
        if (callback != null) {
            callback.resolved(result);
        }
    }

    public void reject(String message) {
        if (callback != null) {
            callback.rejected(message);
        }
    }
}

/*
 * Stores and reads single values in the private "ionic_webview" SharedPreferences file, choosing
 * the typed put or get by the runtime class of the value. setParam and getParam must agree on the
 * type for a key. For example, a String default for a key saved as a Boolean makes
 * SharedPreferences throw ClassCastException.
 */
package com.privimex.ionicwebview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings handed from IonicWebview to WebViewActivity, typed by the class of the value.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "ionic_webview";

    private static SharedPreferences getPreferences(Context context) {
        // The same name returns the same cached SharedPreferences instance, so every call here
        // shares one in-memory state.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, so later reads get their default.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Types other than the five SharedPreferences scalars, such as Double or a Set, are
            // refused rather than converted.
            throw new IllegalArgumentException("Unsupported type for " + key + ": " + value.getClass().getName());
        }
        // apply updates the shared in-memory copy at once, so an activity started next reads it.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        // The default's class picks the getter, so getParam(context, "hidden", true) returns a
        // Boolean that the caller casts back.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default fails every instanceof and lands here, so a missing value cannot be
        // requested as null.
        throw new IllegalArgumentException("Unsupported default for " + key + ": " + defaultObject);
    }
}

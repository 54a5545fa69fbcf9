/*
 * React Native's WritableMap is an interface; here it is a LinkedHashMap.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** Stand-in for the React Native bridge: a map that crosses to the JS side. */
public class WritableMap extends LinkedHashMap<String, Object> {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        put(key, value);
    }
}

package com.facebook.react.bridge;

/** Stand-in for the React Native bridge: makes the maps that cross to the JS side. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}

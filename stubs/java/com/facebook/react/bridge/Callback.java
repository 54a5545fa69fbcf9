package com.facebook.react.bridge;

/** Stand-in for the React Native bridge: a JS function handed to a native method. */
public interface Callback {
    void invoke(Object... args);
}

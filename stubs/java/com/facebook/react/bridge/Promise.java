package com.facebook.react.bridge;

/** Stand-in for the React Native bridge: a JS promise handed to a native method. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}

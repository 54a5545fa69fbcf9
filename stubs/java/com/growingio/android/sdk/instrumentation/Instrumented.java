package com.growingio.android.sdk.instrumentation;

/** Stand-in for the GrowingIO analytics SDK: marks a method that its build plugin instruments. */
public @interface Instrumented {
}

/*
 * Chained setters store settings and return this, and only toString here reads them.
 */
package com.growingio.android.sdk.collection;

/** Stand-in for the GrowingIO analytics SDK: its start configuration; nothing is sent anywhere. */
public class Configuration {
    private String channel;
    private boolean testMode;
    private boolean debugMode;
    private boolean trackAllFragments;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    public String toString() {
        return "channel=" + channel + ", testMode=" + testMode + ", debugMode=" + debugMode
                + ", trackAllFragments=" + trackAllFragments;
    }
}

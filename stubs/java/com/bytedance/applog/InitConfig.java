package com.bytedance.applog;

/** Stand-in for Bytedance AppLog: its init configuration; nothing is sent anywhere. */
public class InitConfig {
    private final String appId;
    private final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These setters ignore their values, whereas the SDK's InitConfig keeps them.
     */
    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setExposureEnabled(boolean enable) {
    }

    public void setOaidEnabled(boolean enable) {
    }

    public void setEnablePlay(boolean enable) {
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", channel=" + channel;
    }
}

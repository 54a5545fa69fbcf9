/*
 * Holds the SDK's single OkHttpClient, with a 15-second connect timeout and a 30-second read
 * timeout.
 */
package com.zenrifen.sdk.bt.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient shared by the SDK, so all calls reuse its connection pool and dispatcher. It is
 * built on the first getClient() call.
 */
public class OkHttpClientInstance {
    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 30;

    private OkHttpClientInstance() {
    }

    public static OkHttpClient getClient() {
        return Holder.CLIENT;
    }

    /**
     * The JVM runs class initialisation once, even under concurrent calls, and only on first
     * access, so no locking is needed.
     */
    private static class Holder {
        private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}

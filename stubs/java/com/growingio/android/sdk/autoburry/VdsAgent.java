/*
 * Every hook has an empty body, so clicks, toasts, intents and web view calls are dropped.
 */
package com.growingio.android.sdk.autoburry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/** Stand-in for the GrowingIO analytics SDK's tracking hooks: accepts each call and sends nothing. */
public class VdsAgent {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void showToast(Toast toast) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void loadUrl(Object webView, String url) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    public static void onProgressChangedStart(Object webView, int progress) {
    }

    public static void onProgressChangedEnd(Object webView, int progress) {
    }
}

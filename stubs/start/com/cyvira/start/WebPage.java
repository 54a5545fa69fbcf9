/*
 * Plays the web page in WebViewActivity and the user in front of it, using Robolectric shadows.
 * Taps click a view and then settle the replay. Permission answers and picks deliver activity
 * results to the top activity. Page steps drive the WebView's clients and history directly. Each
 * step reports through the replay's print, and prints an error line when the view, chooser or page
 * it needs is not there.
 */
package com.cyvira.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privimex.ionicwebview.view.WebViewActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** Stand-in for the web page shown in WebViewActivity and for the user in front of it (taps, permission answers, the photo album and the camera). */
class WebPage {
    /**
     * page postMessage TEXT | page filechooser | page link URL | page fail;
     * tap VIEW_ID_NAME; pick IMAGE_FILE | pick camera IMAGE_FILE; grant PERMISSION | deny PERMISSION.
     */
    static boolean run(Replay replay, String[] words) throws Exception {
        Activity top = replay.topActivity();
        String rest = words.length > 2 ? String.join(" ", Arrays.copyOfRange(words, 2, words.length)) : "";
        switch (words[0]) {
            case "tap":
                tap(replay, top, words[1]);
                return true;
            case "grant":
            case "deny":
                if (words[0].equals("grant")) {
                    shadowOf(replay.app()).grantPermissions(words[1]);
                } else {
                    shadowOf(replay.app()).denyPermissions(words[1]);
                }
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                if (request != null && Arrays.asList(request.requestedPermissions).contains(words[1])) {
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = top.checkSelfPermission(request.requestedPermissions[i]);
                    }
                    replay.print("user", "answers permission request " + request.requestCode + " " + Arrays.toString(results));
                    // answered as the system does: the request's activity result carries the names and results
                    ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
                    if (asked != null && asked.requestCode == request.requestCode) {
                        shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                    }
                }
                return true;
            case "pick":
                pick(replay, top, words[1].equals("camera") ? rest : words[1], words[1].equals("camera"));
                return true;
            case "page":
                break;
            default:
                return false;
        }
        if (!(top instanceof WebViewActivity)) {
            replay.print("error", "no page: the top activity is " + top);
            return true;
        }
        final WebView web = webView(top);
        ShadowWebView shadow = shadowOf(web);
        switch (words[1]) {
            case "postMessage":
                // the page's script calls the native object from the WebView's JavaBridge thread
                final Object ionic = shadow.getJavascriptInterface("ionic");
                final String data = rest;
                Thread bridge = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ionic.getClass().getMethod("postMessage", String.class).invoke(ionic, data);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                break;
            case "filechooser":
                shadow.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] uris) {
                        StringBuilder text = new StringBuilder("file chooser returned");
                        for (int i = 0; uris != null && i < uris.length; i++) {
                            text.append(' ').append(uris[i]).append(" (").append(size(web, uris[i])).append(" bytes)");
                        }
                        replay.print("page", uris == null ? text + " nothing" : text.toString());
                    }
                }, null);
                break;
            case "link":
                if (shadow.getWebViewClient().shouldOverrideUrlLoading(web, rest)) {
                    replay.print("page", "link " + rest + " taken by the app");
                    break;
                }
                if (web.copyBackForwardList().getSize() == 0) {
                    shadow.pushEntryToHistory(top.getIntent().getStringExtra(WebViewActivity.URL));
                }
                shadow.pushEntryToHistory(rest);
                load(replay, web, "link to");
                break;
            case "fail":
                String url = currentUrl(web);
                replay.print("page", "cannot load " + url);
                shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
                shadow.getWebViewClient().onPageFinished(web, url);
                break;
            default:
                replay.print("error", "unknown page call " + words[1]);
        }
        return true;
    }

    private static WebView webView(Activity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(activity.getResources().getIdentifier("web_view", "id", activity.getPackageName()));
        return (WebView) x5.getView();
    }

    private static String currentUrl(WebView web) {
        return web.copyBackForwardList().getSize() > 0 ? web.copyBackForwardList().getCurrentItem().getUrl()
                : ((Activity) web.getContext()).getIntent().getStringExtra(WebViewActivity.URL);
    }

    /** The page at the current history entry loads: the WebView reports its start and finish. */
    private static void load(Replay replay, WebView web, String how) {
        String url = currentUrl(web);
        replay.print("page", how + " " + url);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebViewClient().onPageFinished(web, url);
    }

    private static long size(WebView web, Uri uri) {
        long size = 0;
        try (InputStream in = web.getContext().getContentResolver().openInputStream(uri)) {
            while (in.read() >= 0) {
                size++;
            }
        } catch (Exception e) {
            return -1;
        }
        return size;
    }

    private static void tap(Replay replay, Activity top, String idName) {
        View view = top.findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
        if (view == null || !view.isShown()) {
            replay.print("error", "tap: no " + idName + " shown on " + top.getClass().getSimpleName());
            return;
        }
        WebView web = top instanceof WebViewActivity ? webView(top) : null;
        int back = web == null ? 0 : shadowOf(web).getGoBackInvocations();
        int forward = web == null ? 0 : shadowOf(web).getGoForwardInvocations();
        int reloads = web == null ? 0 : shadowOf(web).getReloadInvocations();
        view.performClick();
        replay.settle();
        if (web == null || top.isFinishing()) {
            return;
        }
        // ShadowWebView only counts reload, goBack and goForward calls and loads nothing. A count
        // that rose during the click therefore makes this method replay the page's start and
        // finish for the current entry. Reload wins over back, and back wins over forward.
        if (shadowOf(web).getReloadInvocations() > reloads) {
            load(replay, web, "reload");
        } else if (shadowOf(web).getGoBackInvocations() > back) {
            load(replay, web, "back to");
        } else if (shadowOf(web).getGoForwardInvocations() > forward) {
            load(replay, web, "forward to");
        }
    }

    /** The user picks an image in the chooser the top activity started: from the album, or shot with the camera. */
    private static void pick(Replay replay, Activity top, String path, boolean camera) throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(top).getNextStartedActivityForResult();
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.intent.getAction())) {
            replay.print("error", "pick: no chooser open on " + top.getClass().getSimpleName());
            return;
        }
        File image = new File(path);
        if (!camera) {
            replay.print("user", "picks " + Uri.fromFile(image) + " from the album");
            shadowOf(top).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            return;
        }
        for (android.os.Parcelable offered : chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            Intent intent = (Intent) offered;
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = top.getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(image.toPath()));
                }
                replay.print("user", "takes a photo with the camera into " + output);
                shadowOf(top).receiveResult(chooser.intent, Activity.RESULT_OK, null);
                return;
            }
        }
        replay.print("error", "pick: the chooser offers no camera");
    }
}

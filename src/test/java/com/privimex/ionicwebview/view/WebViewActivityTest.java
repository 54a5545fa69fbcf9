/*
 * Tests WebViewActivity on its own: the file chooser with its camera permission and photo copies,
 * the page navigation bar, the error page, and an activity started without a url. The setup clears
 * EventBus and FileProvider's root cache, opens a page through the plugin, builds the started
 * activity and unwraps its WebView. showFileChooser calls the chrome client's onShowFileChooser
 * with a callback that records each answer in chosen, then returns the next activity started for a
 * result. image writes a small JPEG, and provided maps a FileProvider URI back to its file under
 * external storage.
 */
package com.privimex.ionicwebview.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvira.cyvira.MainActivity;
import com.getcapacitor.JSObject;
import com.privimex.ionicwebview.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the chooser answers in order; an entry is null when the page was answered with
     * nothing.
     */
    private final List<Uri[]> chosen = new ArrayList<>();
    private WebViewActivity activity;
    private WebView page;

    @Before
    public void freshEventBus() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // FileProvider caches its roots, and each test has its own external storage folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No callback is given, since only the started intent is used.
        main.getBridge().callPluginMethod("IonicWebview", "open", new JSObject("{\"url\":\"https://m.example.com/a\"}"), null);
        activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView();
    }

    private ShadowActivity.IntentForResult showFileChooser() {
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, null);
        // This is the permission request or the chooser, whichever the activity started; the test
        // answers it through receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as JPEG at quality 90, so the file is non-empty and holds a
            // real image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File provided(Uri uri) {
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // Checks that the authority is the app's package plus ".fileprovider", then strips the
        // "/external/" prefix. For example, /external/photos/a.jpg maps to photos/a.jpg under
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    @Test
    public void fileChooserAsksForTheCameraThenReturnsTheAlbumPickAsACompressedCopy() throws Exception {
        ShadowActivity.IntentForResult request = showFileChooser();
        // A permission request is started as an activity for result, so it shows up here with
        // request code 1000.
        assertEquals("the camera permission is asked first", 1000, request.requestCode);
        // Delivers a denied camera result in the same form the platform uses for permission
        // answers.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        assertNull("a denied camera answers the page with nothing", chosen.get(0));
        // While the camera is still denied, opening the chooser again asks for the permission
        // again.
        assertEquals(1000, showFileChooser().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, the permission result itself opens the chooser.
        activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps the album pick as EXTRA_INTENT, and that pick points at the external
        // images collection.
        Intent album = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("the user's own photos", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());

        File picked = image(new File(app.getCacheDir(), "picked.jpg"));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = provided(chosen.get(1)[0]);
        // The answer is a new, non-empty file under a photos folder, not the picked file's own
        // URI; the message shows the path if the assert fails.
        assertTrue(copy.getPath(), copy.getParent().endsWith("photos") && copy.length() > 0);
    }

    @Test
    public void fileChooserReturnsTheCameraShotOrNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult chooser = showFileChooser();
        // The camera intent is the first initial intent, and its EXTRA_OUTPUT names the file the
        // shot is written to. The test writes an image there, as the camera would, before
        // returning OK with no data.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        image(provided((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(provided(chosen.get(0)[0]).getParent().endsWith("photos"));

        chooser = showFileChooser();
        // A cancelled chooser still calls back, with null.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled chooser answers the page with nothing", chosen.get(1));
    }

    @Test
    public void withoutAUrlTouchesAndTheBackKeyStillWork() {
        // The intent has no url; the touch must not throw, and onKeyDown returns true, so the back
        // key is consumed.
        WebViewActivity blank = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get();
        blank.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void navigationButtonsAndErrorPageRefresh() {
        ShadowWebView shadow = shadowOf(page);
        // Two history entries let the back button act. The touch that follows shows the navigation
        // bar.
        shadow.pushEntryToHistory("https://m.example.com/a");
        shadow.pushEntryToHistory("https://m.example.com/b");
        activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_navigation).getVisibility());
        activity.findViewById(R.id.iv_page_back).performClick();
        activity.findViewById(R.id.iv_page_forward).performClick();
        // Each button click reaches the WebView exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());

        WebViewClient client = shadow.getWebViewClient();
        // An error followed by the page finishing shows the error page; the refresh button
        // reloads, and a load that then starts and finishes with no error hides it again.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://m.example.com/b");
        client.onPageFinished(page, "https://m.example.com/b");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_error_page).getVisibility());
        activity.findViewById(R.id.tv_web_error_refresh).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageStarted(page, "https://m.example.com/b", null);
        client.onPageFinished(page, "https://m.example.com/b");
        assertEquals(View.GONE, activity.findViewById(R.id.web_error_page).getVisibility());
    }
}

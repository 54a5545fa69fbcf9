/*
 * Starts MainActivity once and checks its launch work together. The Capacitor plugins are
 * registered and the storage permission is requested with code 1. CapacitorStorage holds a reset
 * I18N and an ENV of prod, push registration happens after a short delay, and permission results
 * are logged. The registration ID is read before the activity exists and again after the looper
 * runs, so the delayed init is observed directly.
 */
package com.cyvira.cyvira;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.getcapacitor.Plugin;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void startRegistersPluginsRequestsStorageAndResetsStorage() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // No registration ID exists before the activity starts, so the later non-null value comes
        // from this activity's push init.
        assertNull(JPushInterface.getRegistrationID(app));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each plugin name is passed as the assertion message, so a failure names the missing
        // plugin.
        for (String name : Arrays.asList("IonicWebview", "QRcodeScanner", "MediaPlugin", "JPushPlugin", "MessageChannel")) {
            Plugin plugin = activity.getBridge().getPlugin(name);
            assertNotNull(name, plugin);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 1 is the request code the activity's result handler is later called with.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // I18N must be reset to the empty string rather than removed, since a removed key would
        // read back as the null default.
        SharedPreferences storage = app.getSharedPreferences("CapacitorStorage", 0);
        assertEquals("", storage.getString("I18N", null));
        assertEquals("prod", storage.getString("ENV", null));

        // Push init runs on a delayed main-looper task, so the ID appears only after the clock
        // moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("push init registers", JPushInterface.getRegistrationID(app));

        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The second MainActivity log line must name WRITE_EXTERNAL_STORAGE with -1, the value of
        // PERMISSION_DENIED, matching the second result passed above.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(1).msg.endsWith(Manifest.permission.WRITE_EXTERNAL_STORAGE + ",申请结果：-1"));
    }
}

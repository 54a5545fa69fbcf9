/*
 * Exercises MemoryModule and PrivacyManager outside a React host, capturing what each module hands
 * to a Promise. The recording Promise stores each resolved value, and each rejection as "code
 * message", in call order. This lets a test read the nth answer by index after several calls.
 * System memory comes from Robolectric's ActivityManager shadow. Per-process memory only exists
 * when the ShadowProcessMemory class below is installed for a test.
 */
package com.cyvira.app.prod;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    private final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final List<Object> answers = new ArrayList<>();
    /**
     * Both reject overloads collapse to one string so tests compare plain text; the throwable is
     * dropped.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            answers.add(value);
        }

        @Override
        public void reject(String code, String message) {
            answers.add(code + " " + message);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }
    };

    @Test
    public void memoryInfoIsComputedFromActivityManager() {
        ActivityManager am = (ActivityManager) reactContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Worked numbers: 4000 MB total and 1000 MB free give 3000 MB used, 75 percent usage and
        // 25 percent free, which the module must rate "warning" with cleaning advised.
        info.totalMem = 4000L * 1024 * 1024;
        info.availMem = 1000L * 1024 * 1024;
        info.threshold = 960L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(info);
        MemoryModule module = new MemoryModule(reactContext);
        module.getMemoryInfo(promise);
        Map<?, ?> result = (Map<?, ?>) answers.get(0);
        assertEquals(3000.0 * 1024 * 1024, result.get("usedMem"));
        assertEquals(75.0, result.get("memoryUsagePercent"));
        assertEquals(25.0, result.get("availMemPercent"));
        assertEquals("warning", result.get("healthStatus"));
        assertEquals(true, result.get("shouldCleanMemory"));

        // Free memory exactly at the 960 MB threshold must be rated critical.
        info.availMem = 960L * 1024 * 1024;
        module.getMemoryInfo(promise);
        assertEquals("critical", ((Map<?, ?>) answers.get(1)).get("healthStatus"));
        // With 2000 MB of 4000 MB free, usage is 50 percent, which must be healthy with no
        // cleaning advised.
        info.availMem = 2000L * 1024 * 1024;
        module.getMemoryInfo(promise);
        assertEquals("healthy", ((Map<?, ?>) answers.get(2)).get("healthStatus"));
        assertEquals(false, ((Map<?, ?>) answers.get(2)).get("shouldCleanMemory"));
    }

    /** The host's answer for this process; plain Robolectric gives none. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * The two PSS figures add to 30000 + 21200 = 51200 kB, the number the process test expects
         * for pss and totalPss.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 30000;
            info.nativePss = 21200;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void appMemoryInfoIsRejectedWhenTheHostHasNone() {
        // Without the shadow no process memory comes back, so the module rejects with code ERROR
        // and the fixed message.
        new MemoryModule(reactContext).getAppMemoryInfo(promise);
        assertEquals("ERROR 无法获取进程内存信息", answers.get(0));
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void appMemoryInfoComesFromTheProcessMemory() {
        new MemoryModule(reactContext).getAppMemoryInfo(promise);
        Map<?, ?> app = (Map<?, ?>) answers.get(0);
        assertEquals(51200, app.get("pss"));
        assertEquals(51200, app.get("totalPss"));
        // 51200 kB divided by 1024 is exactly 50.0 MB.
        assertEquals(50.0, app.get("totalPssMB"));
    }

    @Test
    public void privacyAgreedStartsAnalytics() {
        new PrivacyManager(reactContext).onPrivacyAgreed();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PrivacyManager");
        // Only the last PrivacyManager log line is checked, so earlier lines written on the way
        // are allowed.
        assertEquals("BDConvert initialized successfully.", logs.get(logs.size() - 1).msg);
        // The first AppLog line must show the placeholder app id that the analytics start-up was
        // given.
        assertTrue(ShadowLog.getLogsForTag("AppLog").get(0).msg.contains("appId=YOUR_APP_ID"));
    }
}

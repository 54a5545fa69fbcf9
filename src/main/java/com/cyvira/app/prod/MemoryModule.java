/*
 * Reports Android memory figures to React Native JavaScript through promises. getMemoryInfo reads
 * the system-wide ActivityManager.MemoryInfo and adds derived values such as usage percentages and
 * a three-level health label. getAppMemoryInfo reads the current process's Debug.MemoryInfo, which
 * gives sizes in kilobytes. Each method resolves one WritableMap or rejects with code ERROR, and
 * neither keeps results between calls.
 */
package com.cyvira.app.prod;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * Description: 系统内存信息获取工具类
 * 提供原生Android系统内存信息的获取功能
 **/
public class MemoryModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "MemoryModule";
    /**
     * Kept so that both methods can look up ACTIVITY_SERVICE on each call.
     */
    private ReactApplicationContext reactContext;

    public MemoryModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 获取系统内存信息
     * @param promise 返回内存信息Promise
     */
    @ReactMethod
    public void getMemoryInfo(Promise promise) {
        try {
            // A null service rejects right away, and the return that follows stops the code from
            // also resolving the same promise.
            ActivityManager activityManager = (ActivityManager) reactContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                promise.reject("ERROR", "无法获取 ActivityManager");
                return;
            }

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // Byte counts are longs, but WritableMap has no long setter, so they go in as doubles.
            // A double holds whole numbers exactly up to 2^53, far beyond any device's memory.
            WritableMap resultMap = Arguments.createMap();

            // 系统总内存 (字节)
            resultMap.putDouble("totalMem", memoryInfo.totalMem);

            // 可用内存 (字节)
            resultMap.putDouble("availMem", memoryInfo.availMem);

            // 是否低内存状态
            resultMap.putBoolean("lowMemory", memoryInfo.lowMemory);

            // 低内存阈值 (字节) - 当可用内存低于此值时系统会认为内存不足
            resultMap.putDouble("threshold", memoryInfo.threshold);

            // 使用内存 (字节)
            resultMap.putDouble("usedMem", memoryInfo.totalMem - memoryInfo.availMem);

            // 内存使用百分比
            double usedMemoryPercent = (double) (memoryInfo.totalMem - memoryInfo.availMem) / memoryInfo.totalMem * 100;
            // Example: totalMem 4 GiB and availMem 1 GiB give usedMem 3 GiB and 75.0 here, and
            // 25.0 for availMemPercent. The cast to double before dividing keeps the fraction.
            resultMap.putDouble("memoryUsagePercent", usedMemoryPercent);

            // 可用内存百分比
            double availMemoryPercent = (double) memoryInfo.availMem / memoryInfo.totalMem * 100;
            resultMap.putDouble("availMemPercent", availMemoryPercent);

            // 距离低内存阈值的剩余内存
            double distanceToThreshold = memoryInfo.availMem - memoryInfo.threshold;
            // The subtraction happens on longs before widening, so the result turns negative once
            // available memory drops below threshold.
            resultMap.putDouble("distanceToThreshold", distanceToThreshold);

            // 内存健康状态
            String healthStatus;
            // The 50 * 1024 * 1024 margin is 52,428,800 bytes. With a threshold of 200 MiB,
            // availMem of 260 MiB is healthy, 230 MiB is warning, and 200 MiB or less is critical.
            if (memoryInfo.availMem > memoryInfo.threshold + 50 * 1024 * 1024) { // 多于50MB
                healthStatus = "healthy";
            } else if (memoryInfo.availMem > memoryInfo.threshold) {
                healthStatus = "warning";
            } else {
                healthStatus = "critical";
            }
            resultMap.putString("healthStatus", healthStatus);

            // 是否应该清理内存 (低内存或可用内存小于阈值加50MB时建议清理)
            boolean shouldCleanMemory = memoryInfo.lowMemory || (memoryInfo.availMem < memoryInfo.threshold + 50 * 1024 * 1024);
            // This test uses a strict less-than against the same margin. So availMem exactly at
            // threshold plus 50 MiB is warning above but false here, unless lowMemory is set. A
            // true lowMemory forces true whatever the numbers are.
            resultMap.putBoolean("shouldCleanMemory", shouldCleanMemory);

            promise.resolve(resultMap);

        } catch (Exception e) {
            // Any exception from the system calls or from building the map becomes a rejection
            // carrying its message and the exception itself.
            promise.reject("ERROR", "获取内存信息失败: " + e.getMessage(), e);
        }
    }

    /**
     * 获取应用内存信息 (当前应用进程的内存使用情况)
     * @param promise 返回应用内存信息Promise
     */
    @ReactMethod
    public void getAppMemoryInfo(Promise promise) {
        try {
            ActivityManager activityManager = (ActivityManager) reactContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                promise.reject("ERROR", "无法获取 ActivityManager");
                return;
            }

            // 获取当前进程的内存信息
            int pid = android.os.Process.myPid();
            // The call takes an array of process ids, and passing only this process's pid means
            // index 0 holds the result.
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});

            // A null or empty array rejects instead of being indexed.
            if (memoryInfos == null || memoryInfos.length == 0) {
                promise.reject("ERROR", "无法获取进程内存信息");
                return;
            }

            Debug.MemoryInfo memoryInfo = memoryInfos[0];
            // Every value below is in kilobytes, as Debug.MemoryInfo reports it. pss and totalPss
            // carry the same getTotalPss value under two keys.
            WritableMap resultMap = Arguments.createMap();

            // PSS (KB)
            resultMap.putInt("pss", memoryInfo.getTotalPss());

            // 私有脏页 (KB)
            resultMap.putInt("privateDirty", memoryInfo.getTotalPrivateDirty());

            // 共享脏页 (KB)
            resultMap.putInt("sharedDirty", memoryInfo.getTotalSharedDirty());

            // 私有干净页 (KB)
            resultMap.putInt("privateClean", memoryInfo.getTotalPrivateClean());

            // 共享干净页 (KB)
            resultMap.putInt("sharedClean", memoryInfo.getTotalSharedClean());

            // 总内存 (KB) - PSS (Proportional Set Size)
            resultMap.putInt("totalPss", memoryInfo.getTotalPss());

            // PSS转换为MB
            double pssMB = memoryInfo.getTotalPss() / 1024.0;
            // Example: a total PSS of 153600 KB gives 150.0 here, and dividing by 1024.0 keeps the
            // result fractional.
            resultMap.putDouble("totalPssMB", pssMB);

            promise.resolve(resultMap);

        } catch (Exception e) {
            promise.reject("ERROR", "获取应用内存信息失败: " + e.getMessage(), e);
        }
    }
}

package com.cyvira.start;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Debug;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The start's calls that give the device its memory and its location, as the host reports them. */
class Device {
    /** This process's memory, null until the first `memory` call. */
    private static Debug.MemoryInfo processMemory;

    /** memory <json>: sets the named fields of ActivityManager.MemoryInfo and Debug.MemoryInfo; the others stay. */
    static void memory(Context context, String json) throws Exception {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo system = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(system);
        Debug.MemoryInfo process = processMemory == null ? new Debug.MemoryInfo() : processMemory;
        JSONObject values = new JSONObject(json);
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object target = hasField(system, key) ? system : process;
            Field field = target.getClass().getDeclaredField(key);
            field.setAccessible(true);
            if (field.getType() == boolean.class) {
                field.setBoolean(target, values.getBoolean(key));
            } else if (field.getType() == long.class) {
                field.setLong(target, values.getLong(key));
            } else {
                field.setInt(target, values.getInt(key));
            }
        }
        shadowOf(manager).setMemoryInfo(system);
        processMemory = process;
    }

    private static boolean hasField(Object target, String name) {
        try {
            target.getClass().getDeclaredField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** location <latitude> <longitude>: the device's last known GPS location, read by the location stand-in. */
    static void location(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Robolectric's ActivityManager shadow, answering getProcessMemoryInfo from the `memory` call once there was one. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @RealObject
        private ActivityManager manager;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            if (processMemory == null) {
                return reflector(ActivityManagerReflector.class, manager).getProcessMemoryInfo(pids);
            }
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            // Every pid gets the same shared MemoryInfo object, so changing one entry changes all
            // of them; Android returns a separate object per pid.
            Arrays.fill(infos, processMemory);
            return infos;
        }
    }

    @ForType(ActivityManager.class)
    interface ActivityManagerReflector {
        @Direct
        Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids);
    }
}

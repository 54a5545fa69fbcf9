package com.tencent.mmkv;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for MMKV (native only): a key-value store per ID, kept in memory for the process. */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;

    private static final Map<String, MMKV> STORES = new HashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    /**
     * mode and cryptKey are ignored; an ID always maps to the same in-memory store.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        MMKV store = STORES.get(mmapID);
        if (store == null) {
            store = new MMKV();
            STORES.put(mmapID, store);
        }
        return store;
    }

    private boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return true;
    }

    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        // A value keeps its Java type, so decodeLong on an int-encoded key gives the default; MMKV
        // reads untyped bytes and does no such check.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public int decodeInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return get(key, Double.class, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return get(key, Float.class, defaultValue);
    }

    public byte[] decodeBytes(String key) {
        byte[] value = get(key, byte[].class, null);
        return value == null ? null : value.clone();
    }

    public String decodeString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        // No encode here takes a set, so this always returns defaultValue.
        Set<String> value = get(key, Set.class, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return tClass == null ? null : get(key, tClass, null);
    }

    public void removeValueForKey(String key) {
        values.remove(key);
    }

    public void clearAll() {
        values.clear();
    }
}

/*
 * Wraps one encrypted MMKV store, opened in single-process mode and reached through a lazily
 * created singleton. Lists are written as one Gson JSON string and rebuilt element by element with
 * a class the caller passes in. Scalar values go through encode, which picks the store call by
 * runtime type, and come back through typed decode methods that return fixed defaults for absent
 * keys. The store field is static but assigned only in the private constructor, so every instance
 * method runs after getInstance has created it.
 */
package com.zenrifen.sdk.bt.bt.mmkv;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MMkvTools {

    private static final String cryptKey = "YOUR_CRYPT_KEY";
    private final Gson mGson;
    private static MMKV mmkv;

    private MMkvTools() {
        mGson = new Gson();
        mmkv = MMKV.mmkvWithID("10008", MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }

    public static MMkvTools getInstance() {
        return MMkvHolder.INSTANCE;
    }

    /**
     * The holder defers construction until getInstance first reads INSTANCE, and class
     * initialisation guarantees the constructor runs once.
     */
    private static class MMkvHolder {
        private static final MMkvTools INSTANCE = new MMkvTools();
    }

    /**
     * A null or empty list is stored as "[]", so reading it back gives an empty list rather than
     * hitting a missing key.
     */
    public <T> void saveList(String key, List<T> value) {
        if (value == null || value.size() <= 0) {
            value = new ArrayList<T>();
        }
        String tListStr = mGson.toJson(value);
        //存入本地
        mmkv.encode(key, tListStr);
    }


    /**
     * Each array element is converted to clazz separately because the generic type of the list is
     * erased; on a parse failure the trace is printed and the elements converted so far are
     * returned.
     */
    public <T> List<T> getTList(String key, Class<T> clazz) {
        List<T> tList = new ArrayList<>();
        //从本地读取
        String tListStr = mmkv.decodeString(key, "");
        if (tListStr == null) {
            return tList;
        }
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(tListStr).getAsJsonArray();
            for (JsonElement elem : jsonArray) {
                tList.add(gson.fromJson(elem, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tList;
    }


    /**
     * Types not listed, such as Short or a custom object, are stored as their toString text and
     * must be read back with decodeString; a null value throws at value.toString().
     */
    public void encode(String key, Object value) {
        if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (int) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (boolean) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (float) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (double) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        } else {
            mmkv.encode(key, value.toString());
        }
    }

    /**
     * This and the other numeric decoders return 0 for an absent key, decodeBoolean returns false
     * and decodeString returns "", so a stored zero cannot be told apart from a missing key.
     */
    public Integer decodeInt(String key) {
        return mmkv.decodeInt(key, 0);
    }

    public Double decodeDouble(String key) {
        return mmkv.decodeDouble(key, 0);
    }

    public Long decodeLong(String key) {
        return mmkv.decodeLong(key, 0);
    }


    public Boolean decodeBoolean(String key) {
        return mmkv.decodeBool(key, false);
    }

    public Float decodeFloat(String key) {
        return mmkv.decodeFloat(key, 0);
    }


    public byte[] decodeBytes(String key) {
        return mmkv.decodeBytes(key);
    }


    public String decodeString(String key) {
        return mmkv.decodeString(key, "");
    }


    /**
     * An absent key yields an immutable empty set.
     */
    public Set<String> decodeStringSet(String key) {
        return mmkv.decodeStringSet(key, Collections.<String>emptySet());
    }


    public Parcelable decodeParcelable(String key) {
        return mmkv.decodeParcelable(key, null);
    }


    public void removeKey(String key) {
        mmkv.removeValueForKey(key);
    }


    public void clearAll() {
        mmkv.clearAll();
    }

}

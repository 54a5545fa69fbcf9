/*
 * Wraps one shared Gson instance for turning objects into JSON strings and JSON strings back into
 * beans, lists and maps, plus a JSON syntax check. The static block fills gson when the class
 * loads, before any method can run.
 */
package com.zenrifen.sdk.bt.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChciGsonUtil {
    /**
     * This field is public and not final, so other code can replace it. If it becomes null, the
     * Gson-prefixed methods return null, while both fromJson overloads throw NullPointerException.
     */
    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * java对象转成 json字符串
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }


    /**
     * 数据转换成 java数据
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * 转成list 集合类型数据
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // getParameterized builds List<cls> at runtime, so GsonToList(json, Foo.class) yields
            // Foo elements instead of the maps a raw List would hold.
            Type type = TypeToken.getParameterized(List.class, cls).getType();
            list = gson.fromJson(gsonString, type);
        }
        return list;
    }

    /**
     * 转成list实体类集合数据
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        // Builds its own Gson and parses each element separately. Input that is not a JSON array
        // makes getAsJsonArray throw IllegalStateException.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }

    /**
     * 转成list 集合 泛型 数据
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString,
                    new TypeToken<List<Map<String, T>>>() {
                    }.getType());
        }
        return list;
    }


    /**
     * 转成 map 泛型
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * 判断是不是json结构
     *
     * 一定要使用com.google.gson.JsonParser
     */
    public static boolean isGoodJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // The parser is lenient, so any single value it accepts counts; for example, a bare 42
            // returns true. Only a JsonParseException or one of its subclasses means false.
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}

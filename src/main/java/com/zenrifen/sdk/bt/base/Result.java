/*
 * Read-only holder for a decoded server reply; having only getters, its fields are filled by Gson
 * reflection, not by code here.
 */
package com.zenrifen.sdk.bt.base;

/**
 * Server answer envelope, filled by Gson from {"code": int, "msg": String, "data": T}. A missing
 * key leaves code at 0 and msg or data null. Read through the raw Result.class, Gson cannot see T,
 * so data then holds Gson's own maps and lists rather than T instances.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

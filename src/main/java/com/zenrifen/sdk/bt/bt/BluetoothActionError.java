/*
 * Maps error code strings from Bluetooth initialization and device activation to Chinese
 * user-facing messages, with one fixed fallback message for any code not in the table.
 */
package com.zenrifen.sdk.bt.bt;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class BluetoothActionError {
    private static final String defaultMessage = "操作失败,稍后请重试!";
    /**
     * Keys are the codes as strings, such as "883", not integers. The static block fills the map
     * once, and only getErrorDescription reads it afterwards.
     */
    private static final Map<String, String> errorDescriptions = new HashMap<>();

    static {
        errorDescriptions.put("-1", "操作失败,稍后请重试~");
        errorDescriptions.put("501", "蓝牙初始化时系统异常");
        errorDescriptions.put("887", "两次初始化名字不一致");
        errorDescriptions.put("888", "蓝牙初始化与上一次初始化流水不一致，非同一条数据操作");
        errorDescriptions.put("880" , "蓝牙初始化流水号参数错误");
        errorDescriptions.put("881" , "蓝牙初始化accessKeyId参数错误");
        errorDescriptions.put("882" , "蓝牙初始化context参数错误");
        errorDescriptions.put("883" , "蓝牙初始化请求超时");
        errorDescriptions.put("510", "当前为人脸设备,缺少必要参数,请联系管理员");
        errorDescriptions.put("511", "人脸激活失败");
        errorDescriptions.put("512", "人脸在线激活失败");
        errorDescriptions.put("513", "更新本地基础秘钥失败");
        errorDescriptions.put("514" , "网络异常或请求初始化数据解析异常");
        errorDescriptions.put("515" , "设备初始异常");
        errorDescriptions.put("516" , "设备初始异常,非法操作");
        errorDescriptions.put("210" , "设备初始中，需要使用原数据进行继续绑定");
    }

    /**
     * Both branches give the same result: a known code returns its message, and an unknown code or
     * null returns defaultMessage. For example, "883" returns its request-timeout text and "999"
     * returns the default.
     */
    public static String getErrorDescription(String errorCode) {
        // 兼容性处理 - 检查 Android API 版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 使用 Android 7.0+ 的 getOrDefault 方法
            return errorDescriptions.getOrDefault(errorCode, defaultMessage);
        } else {
            // 兼容旧版本 - 使用传统的 get 方法
            String description = errorDescriptions.get(errorCode);
            return description != null ? description : defaultMessage;
        }
    }
}

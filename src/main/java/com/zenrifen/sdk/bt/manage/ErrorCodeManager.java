/*
 * Maps exceptions to negative integer error codes, and maps codes to user-facing Chinese messages.
 * getErrorCodeFromException recognizes seven network and runtime exception types and sends
 * everything else to ERROR_CODE_NETWORK_FAILURE. getErrorMessage covers every code declared here,
 * including location, Bluetooth, permission and empty-data codes that getErrorCodeFromException
 * never returns.
 */
package com.zenrifen.sdk.bt.manage;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class ErrorCodeManager {
    /**
     * This is the only positive code; every failure code is negative.
     */
    public static final int SUCCESS = 666;
    public static final int ERROR_CODE_EMPTY_DATA = -10001;
    public static final int ERROR_CODE_EMPTY_DJR_CYZJDM = -10002;
    public static final int ERROR_CODE_SOCKET_TIMEOUT = -10003;
    public static final int ERROR_CODE_CONNECT_EXCEPTION = -10004;
    public static final int ERROR_CODE_CONNECT_TIMEOUT = -10005;
    public static final int ERROR_CODE_UNKNOWN_HOST = -10006;
    public static final int ERROR_CODE_NULL_POINTER = -10007;
    public static final int ERROR_CODE_SSL_HANDSHAKE = -10008;
    public static final int ERROR_CODE_CLASS_CAST = -10009;
    public static final int ERROR_CODE_LOCATION_FAILURE = -10010;
    public static final int ERROR_CODE_BLUETOOTH_FAILURE = -10011;
    public static final int ERROR_CODE_SERVER_EXCEPTION = -10012;

    /**
     * -1 sits apart from the -100xx range; getErrorMessage maps it to the no-permission message.
     */
    public static final int ERROR_CODE_NO_PERMISSION = -1;
    public static final int ERROR_CODE_NETWORK_FAILURE = -10000;

    /**
     * Checks types with instanceof, so a subclass maps the same way as its parent; a null argument
     * matches no branch and yields ERROR_CODE_NETWORK_FAILURE (-10000). Example: an
     * UnknownHostException returns -10006.
     */
    public static int getErrorCodeFromException(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return ERROR_CODE_SOCKET_TIMEOUT;
        } else if (e instanceof ConnectException) {
            return ERROR_CODE_CONNECT_EXCEPTION;
        } else if (e instanceof ConnectTimeoutException) {
            // 注意：ConnectTimeoutException 是 HttpClient 的异常，需确保您使用的是正确的库
            return ERROR_CODE_CONNECT_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            return ERROR_CODE_UNKNOWN_HOST;
        } else if (e instanceof NullPointerException) {
            return ERROR_CODE_NULL_POINTER;
        } else if (e instanceof SSLHandshakeException) {
            return ERROR_CODE_SSL_HANDSHAKE;
        } else if (e instanceof ClassCastException) {
            return ERROR_CODE_CLASS_CAST;
        } else {
            // 对于其他未知异常，返回一个默认错误码
            return ERROR_CODE_NETWORK_FAILURE;
        }
    }

    /**
     * Several codes share a message: -10003 and -10005 both give the timeout text, and -10004 and
     * -10006 both give the network-error text. Any code without a case, such as an HTTP status of
     * 404, returns "Unknown error！".
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_CODE_EMPTY_DATA:
                return "查询数据不能为空！";
            case ERROR_CODE_EMPTY_DJR_CYZJDM:
                return "登记人_证件种类代码不能为空！";
            case ERROR_CODE_SOCKET_TIMEOUT:
                return "网络连接超时，请检查网络！";
            case ERROR_CODE_NO_PERMISSION:
                return "没有访问权限！";
            case ERROR_CODE_CONNECT_EXCEPTION:
                return "网络异常，请检查网络！";
            case ERROR_CODE_CONNECT_TIMEOUT:
                return "网络连接超时，请检查网络！";
            case ERROR_CODE_UNKNOWN_HOST:
                return "网络异常，请检查网络！";
            case ERROR_CODE_NULL_POINTER:
                return "空指针异常！";
            case ERROR_CODE_SSL_HANDSHAKE:
                return "证书验证失败！";
            case ERROR_CODE_CLASS_CAST:
                return "类型转换错误！";
            case ERROR_CODE_LOCATION_FAILURE:
                return "获取定位信息失败！";
            case ERROR_CODE_BLUETOOTH_FAILURE:
                return "蓝牙连接失败！";
            case ERROR_CODE_SERVER_EXCEPTION:
                return "服务繁忙,请稍后再试！";
            case ERROR_CODE_NETWORK_FAILURE:
                return "网络连接失败，请稍后再试！";
            case SUCCESS:
                return "success";
            default:
                return "Unknown error！";
        }
    }


}

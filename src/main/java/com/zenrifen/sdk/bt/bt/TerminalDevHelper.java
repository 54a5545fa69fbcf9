/*
 * Builds the small JSON command bodies for a terminal and passes each to
 * BluetoothAuthenticationClient, together with the device MAC, the caller's listener and a reply
 * timeout. Most bodies are just the equipment id, extended with "wifi", "timeout" or "type" where
 * the command needs it. bind passes the caller's data string unchanged, and the equipment-info
 * query sends no body. Every call reaches the client through client(), so no state is kept in this
 * class.
 */
package com.zenrifen.sdk.bt.bt;

import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSONObject;

/**
 * Static entry points that turn terminal commands into sends on the shared authentication client.
 */
public class TerminalDevHelper {

    /** Seconds to wait for the terminal's reply. */
    public static final int TIMEOUT_SECONDS = 10;
    /** Extra seconds on top of the scan time when reading a QR code. */
    public static final int QR_CODE_TIMEOUT_MARGIN_SECONDS = 5;

    private static BluetoothAuthenticationClient client() {
        // Looked up on every call and never cached here; whether each call gets the same object is
        // decided by newInstance.
        return BluetoothAuthenticationClient.newInstance();
    }

    private static JSONObject equJson(String equId) {
        JSONObject jsonObject = new JSONObject();
        // Example: equJson("E1") serialises to {"equId":"E1"}; fastjson leaves out null values by
        // default, so a null equId gives an empty object.
        jsonObject.put("equId", equId);
        return jsonObject;
    }

    private static String equTypeJson(String equId, int type) {
        JSONObject jsonObject = equJson(equId);
        jsonObject.put("type", type);
        // Example: equTypeJson("E1", 2) gives an object with equId "E1" and type 2.
        return jsonObject.toJSONString();
    }

    public static void sendBluetoothBindRequest(String data, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        // Unlike the other senders, data goes out as given, with no equId wrapper.
        client().send(AbsBluetooth.FLAG_BIND, data, btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sentBluetoothStatusRequest(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().send(AbsBluetooth.FLAG_DEVICE_STATE, equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendBluetoothBindSureRequest(String path, String btMac) {
        // Takes no listener and no timeout, so the outcome of this confirmation is never reported
        // back through here.
        client().sendBindSureSuccess(path, btMac);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False both when the device has no Bluetooth adapter and when it is switched off; it only
        // reads the state and never asks for it to be enabled.
        return adapter != null && adapter.isEnabled();
    }

    public static void sendBluetoothCheckIn(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().sendCheckIn(equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendUploadCheckInWyf(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().sendUploadCheckInWyf(equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendUploadCheckOutWyf(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().sendUploadCheckOutWyf(equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendExtensionInfo(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().sendExtensionInfo(equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendBluetoothUnbind(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        client().sendUnbind(equJson(equId).toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendBluetoothStopExcuting(String btMac) {
        // Passes only the MAC; any effect on a command in flight and its listener is up to the
        // client.
        client().stopExcuting(btMac);
    }

    public static void sendBluetoothSetWifiRequest(boolean shouSet, String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        JSONObject jsonObject = equJson(equId);
        // Example: shouSet true with equId "E1" sends equId "E1" and wifi true.
        jsonObject.put("wifi", shouSet);
        client().sendWifi(jsonObject.toJSONString(), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendQueryEquInfo(String btMac, BluetoothListener.BluetoothExcuteListener listener) {
        // The only sender here with a listener but no body; the terminal is picked by btMac alone.
        client().sendQueryEquInfo(btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendReadQrCode(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener, int scanTimeout) {
        JSONObject jsonObject = equJson(equId);
        jsonObject.put("timeout", scanTimeout);
        // The terminal gets the scan time while the app waits longer, so a reply sent after a full
        // scan still arrives. Example: scanTimeout 30 sends timeout 30 and waits 35.
        client().sendReadQrCode(jsonObject.toJSONString(), btMac, listener, scanTimeout + QR_CODE_TIMEOUT_MARGIN_SECONDS);
    }

    public static void sendOpenStWyfWay(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener, int type) {
        client().sendOpenStWyfWay(equTypeJson(equId, type), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendSynWyfRoom(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener, int type) {
        client().sendSynWyfRoom(equTypeJson(equId, type), btMac, listener, TIMEOUT_SECONDS);
    }

    public static void sendQueryWyfRoom(String equId, String btMac, BluetoothListener.BluetoothExcuteListener listener, int type) {
        client().sendQueryWyfRoom(equTypeJson(equId, type), btMac, listener, TIMEOUT_SECONDS);
    }
}

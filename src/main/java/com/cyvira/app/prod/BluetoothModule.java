/*
 * Exposes Bluetooth terminal commands to React Native JavaScript by forwarding each call to static
 * methods of TerminalDevHelper and ChciUtils. Most methods wrap the JavaScript success and error
 * callbacks in a BluetoothExcuteListener. A device result then flows back either as requestCode,
 * response and errorCode, or as a single failure reason. The bind confirmation and the stop
 * command send without any callback, and saveSignKey resets and stores an authentication key
 * through ChciUtils. The class keeps no state of its own, so each call stands alone and names its
 * target device by btMac.
 */
package com.cyvira.app.prod;

import com.zenrifen.sdk.bt.bt.BluetoothListener;
import com.zenrifen.sdk.bt.bt.TerminalDevHelper;
import com.zenrifen.sdk.bt.bt.tool.ChciUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BluetoothModule extends ReactContextBaseJavaModule {

    public BluetoothModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        // JavaScript reaches this module through this exact string, as
        // NativeModules.BluetoothModule, so renaming it breaks every caller on that side.
        return "BluetoothModule";
    }

    //发送蓝牙相关配置请求
    @ReactMethod
    public void sendBluetoothBindRequest(String data, String btMac, Callback success, Callback error){
        // The anonymous listener routes excuteSuccess to success with its three values in the same
        // order, and routes excuteFail to error with the reason. React Native allows each Callback
        // to be invoked only once per call. Every other command below that takes callbacks uses
        // this same mapping.
        TerminalDevHelper.sendBluetoothBindRequest(data, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                // response is passed as a plain Object, so it reaches JavaScript only if it is a
                // type the bridge can convert, such as a String, number, boolean, null or
                // WritableMap.
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 蓝牙状态请求
    @ReactMethod
    public void sentBluetoothStatusRequest(String equId, String btMac, Callback success, Callback error) {
        // The device is addressed by both equId and btMac here. The method name begins with sent
        // rather than send, and JavaScript must call it by that exact spelling.
        TerminalDevHelper.sentBluetoothStatusRequest(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    //发送蓝牙绑定验证码
    @ReactMethod
    public void sendBluetoothBindSureRequest(String path, String btMac){
        // Nothing is reported back to JavaScript, so a caller cannot tell from here whether the
        // confirmation reached the device.
        TerminalDevHelper.sendBluetoothBindSureRequest(path, btMac);
    }

    @ReactMethod
    public boolean isBluetoothEnabled(Callback success) {
        // JavaScript receives the adapter state as a boolean through success. The helper is then
        // queried a second time for the Java return value.
        success.invoke(TerminalDevHelper.isBluetoothEnabled());
        return TerminalDevHelper.isBluetoothEnabled();
    }

    // 下达签到指令
    @ReactMethod
    public void sendBluetoothCheckIn(String equId, String btMac, Callback success, Callback error) {
        // equId and btMac are handed over unchanged, and the outcome arrives through the same
        // success and error mapping as the bind request.
        TerminalDevHelper.sendBluetoothCheckIn(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 下达物业费发起方式指令
    @ReactMethod
    public void sendUploadCheckInWyf(String equId, String btMac, Callback success, Callback error) {
        // Same pass-through of equId and btMac, with one listener per call.
        TerminalDevHelper.sendUploadCheckInWyf(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 下达退室指令
    @ReactMethod
    public void sendUploadCheckOutWyf(String equId, String btMac, Callback success, Callback error) {
        // Same shape as the check-in command, but it calls the helper's sendUploadCheckOutWyf.
        TerminalDevHelper.sendUploadCheckOutWyf(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 下达延期指令
    @ReactMethod
    public void sendExtensionInfo(String equId, String btMac, Callback success, Callback error) {
        // Same shape again; only the helper method differs.
        TerminalDevHelper.sendExtensionInfo(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 下达清除绑定指令
    @ReactMethod
    public void sendBluetoothUnbind(String equId, String btMac, Callback success, Callback error) {
        // Forwards equId and btMac to the helper's unbind call and reports through the same two
        // callbacks.
        TerminalDevHelper.sendBluetoothUnbind(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 停止连接
    @ReactMethod
    public void sendBluetoothStopExcuting(String btMac) {
        // Takes only btMac and, like the bind confirmation, has no callback, so JavaScript gets no
        // acknowledgement.
        TerminalDevHelper.sendBluetoothStopExcuting(btMac);
    }

    // 下达WiFi设置指令
    @ReactMethod
    public void sendBluetoothSetWifiRequest (boolean shouSet, String equId, String btMac, Callback success, Callback error){
        // shouSet is passed through unchanged as the first helper argument, ahead of equId and
        // btMac.
        TerminalDevHelper.sendBluetoothSetWifiRequest(shouSet, equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 查询设备信息
    @ReactMethod
    public void sendQueryEquInfo(String btMac, Callback success, Callback error) {
        // Unlike most commands here, it needs only btMac and no equId.
        TerminalDevHelper.sendQueryEquInfo(btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        });
    }

    // 读二维码
    @ReactMethod
    public void sendReadQrCode(String equId, String btMac, int scanTimeout, Callback success, Callback error) {
        // scanTimeout comes before the callbacks in the JavaScript signature but is handed to the
        // helper after the listener. Its unit is whatever TerminalDevHelper expects.
        TerminalDevHelper.sendReadQrCode(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        }, scanTimeout);
    }

    // 下达临时密码指令
    @ReactMethod
    public void sendOpenStWyfWay(String equId, String btMac, int type, Callback success, Callback error) {
        // type goes last to the helper, after the listener, in this command and in the two room
        // commands below.
        TerminalDevHelper.sendOpenStWyfWay(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        }, type);
    }

    // 设置物业费房间指令
    @ReactMethod
    public void sendSynWyfRoom(String equId, String btMac, int type, Callback success, Callback error) {
        // equId, btMac and type are forwarded in that order around the listener.
        TerminalDevHelper.sendSynWyfRoom(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        }, type);
    }

    // 获取物业费房间指令
    @ReactMethod
    public void sendQueryWyfRoom(String equId, String btMac, int type, Callback success, Callback error) {
        // Same argument order as sendSynWyfRoom, and the result is mapped through the same
        // callbacks.
        TerminalDevHelper.sendQueryWyfRoom(equId, btMac, new BluetoothListener.BluetoothExcuteListener() {
            @Override
            public void excuteSuccess(int requestCode, Object response, String errorCode) {
                success.invoke(requestCode, response, errorCode);
            }

            @Override
            public void excuteFail(String reason) {
                error.invoke(reason);
            }
        }, type);
    }

    /**
     * 保存当前签名 此签名用做请求鉴权
     */
    @ReactMethod
    public void saveSignKey(String classroom, String signKey, String found_time) {
        // Runs three steps in a fixed order: clear the stored authentication MAC, derive a dynamic
        // key from classroom and signKey, then save found_time, classroom and signKey as the key
        // in current use. No callback is taken, so JavaScript is not told whether saving
        // succeeded.
        ChciUtils.clearAuthenticationMac();
        ChciUtils.generateDynamicKey(classroom, signKey);
        ChciUtils.saveCurrentUseAuthenticationKey(found_time, classroom, signKey);
    }
}

/*
 * Carries the parameters of a device connection query. It is built through the nested Builder and
 * read through getters. Nothing here checks the values, so unset fields are null.
 */
package com.zenrifen.sdk.bt.vo;

import android.bluetooth.BluetoothDevice;

/**
 * Description:  设备连接查询的BO对象
 **/
public class DeviceConnectionQueryVO {
    // 交易 or 租约 ID
    private String fkResJyzxxId;

    // 设备名称
    private String deviceName;

    // 门存在的时候一般对应于门锁的MAC地址
    private String fkResId;
    // 门禁 or 门锁 ，D or L
    private String type;
    // 连接方式 wifi or bt
    private String connectType;

    /**
     * Holds the Android BluetoothDevice itself, when the caller has one, alongside the string
     * identifiers.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * Private, so the Builder is the only way to get an instance.
     */
    private DeviceConnectionQueryVO() {
    }

    public String getFkResJyzxxId() {
        return fkResJyzxxId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFkResId() {
        return fkResId;
    }

    public String getType() {
        return type;
    }

    public String getConnectType() {
        return connectType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public static class Builder {
        /**
         * build returns this same instance, so later with calls still change the object already
         * handed out.
         */
        private DeviceConnectionQueryVO query;

        public Builder() {
            query = new DeviceConnectionQueryVO();
        }

        public Builder withFkResJyzxxId(String fkResJyzxxId) {
            query.fkResJyzxxId = fkResJyzxxId;
            return this;
        }

        public Builder withDeviceName(String deviceName) {
            query.deviceName = deviceName;
            return this;
        }

        public Builder withFkResId(String fkResId) {
            query.fkResId = fkResId;
            return this;
        }

        public Builder withType(String type) {
            query.type = type;
            return this;
        }

        public Builder withConnectType(String connectType) {
            query.connectType = connectType;
            return this;
        }

        public Builder withBluetoothDevice(BluetoothDevice bluetoothDevice) {
            query.bluetoothDevice = bluetoothDevice;
            return this;
        }

        public DeviceConnectionQueryVO build() {
            return query;
        }
    }
}

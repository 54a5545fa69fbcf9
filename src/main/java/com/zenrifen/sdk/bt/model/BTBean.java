/*
 * Holds one response record parsed with Gson, where every field is a String filled from the JSON
 * key named in its annotation. Plain getters and setters expose the fields, isSuccess derives a
 * status from the code field, and toString renders all eleven fields as one string.
 */
package com.zenrifen.sdk.bt.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BTBean {
    /**
     * Each annotation fixes the JSON key, so renaming a Java field keeps parsing intact as long as
     * the annotation string stays the same; a key absent from the JSON leaves its field null.
     */
    @SerializedName("appPrivateKey")
    private String appPrivateKey;
    @SerializedName("msg")
    private String msg;
    @SerializedName("number")
    private String number;
    @SerializedName("fkDeviceId")
    private String fkDeviceId;
    /**
     * Status is kept as a String rather than a number, so isSuccess compares text, not numeric
     * values.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("extCompanyName")
    private String extCompanyName;
    @SerializedName("appPublicKey")
    private String appPublicKey;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("mac")
    private String mac;
    @SerializedName("privateKey")
    private String privateKey;
    @SerializedName("publicKey")
    private String publicKey;

    public String getAppPrivateKey() {
        return appPrivateKey;
    }

    public void setAppPrivateKey(String appPrivateKey) {
        this.appPrivateKey = appPrivateKey;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFkDeviceId() {
        return fkDeviceId;
    }

    public void setFkDeviceId(String fkDeviceId) {
        this.fkDeviceId = fkDeviceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExtCompanyName() {
        return extCompanyName;
    }

    public void setExtCompanyName(String extCompanyName) {
        this.extCompanyName = extCompanyName;
    }

    public String getAppPublicKey() {
        return appPublicKey;
    }

    public void setAppPublicKey(String appPublicKey) {
        this.appPublicKey = appPublicKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * True only when code is exactly the text "200"; Objects.equals makes a null code return false
     * instead of throwing, and variants such as " 200" or "200.0" also return false.
     */
    public boolean isSuccess() {
        return Objects.equals("200", this.code);
    }

    @Override
    public String toString() {
        // Field order here differs from declaration order (appPrivateKey comes after
        // appPublicKey); a null field prints as null inside quotes, for example msg='null'.
        return "BTBean{" +
                "msg='" + msg + '\'' +
                ", number='" + number + '\'' +
                ", fkDeviceId='" + fkDeviceId + '\'' +
                ", code='" + code + '\'' +
                ", extCompanyName='" + extCompanyName + '\'' +
                ", appPublicKey='" + appPublicKey + '\'' +
                ", appPrivateKey='" + appPrivateKey + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", mac='" + mac + '\'' +
                ", privateKey='" + privateKey + '\'' +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }
}

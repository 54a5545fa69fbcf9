/*
 * Carries one terminal record in two forms: Gson fills the fields from JSON through the annotated
 * key names, and Android Parcel marshalling moves the same record between components.
 * writeToParcel emits the thirty-three fields in a fixed sequence, and both the Parcel constructor
 * used by CREATOR and readFromParcel read them back in that identical sequence, so the three lists
 * must change together. Nullable Integer fields go through writeValue and readValue, which tag
 * each value so null survives the round trip, while String fields use writeString and readString.
 */
package com.zenrifen.sdk.bt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Marked deprecated, so uses compile with a warning; the Parcelable contract still relies on the
 * public CREATOR field below to rebuild instances.
 */
@Deprecated
public class TerminalDevice implements Parcelable {
    /**
     * JSON keys match the Java field names exactly, including spellings such as connetName and
     * lastConnctionTime, so renaming a field without keeping the annotation string would stop that
     * value from parsing.
     */
    @SerializedName("pkEquId")
    private String pkEquId;
    @SerializedName("fkCompanyId")
    private String fkCompanyId;
    @SerializedName("fkResJyzxxId")
    private String fkResJyzxxId;
    @SerializedName("fkResId")
    private String fkResId;
    /**
     * Numeric codes are boxed Integer rather than int, so a missing JSON key stays null instead of
     * becoming 0; the parcel code keeps that distinction by writing these with writeValue.
     */
    @SerializedName("type")
    private Integer type;
    @SerializedName("mac")
    private String mac;
    @SerializedName("fkDeviceId")
    private String fkDeviceId;
    @SerializedName("deviceName")
    private String deviceName;
    /**
     * connetName, connetState, connetMac and connetType are parceled in that order, with the State
     * and Type values going through writeValue and the other two through writeString.
     */
    @SerializedName("connetName")
    private String connetName;
    @SerializedName("connetState")
    private Integer connetState;
    @SerializedName("connetMac")
    private String connetMac;
    @SerializedName("connetType")
    private Integer connetType;
    @SerializedName("wifi")
    private String wifi;
    @SerializedName("wifiState")
    private Integer wifiState;
    @SerializedName("softwareVersion")
    private String softwareVersion;
    /**
     * Measurements such as temperature and the memory, CPU and disk figures are kept as raw
     * Strings; this class does no parsing or unit handling on them.
     */
    @SerializedName("temperature")
    private String temperature;
    /**
     * Times are also held as unparsed Strings, in whatever format the JSON supplies.
     */
    @SerializedName("lastConnctionTime")
    private String lastConnctionTime;
    @SerializedName("lastestPowerOntime")
    private String lastestPowerOntime;
    @SerializedName("lastCloseTime")
    private String lastCloseTime;
    /**
     * online, signal and networkType are written consecutively with writeValue, so a null in any
     * of them is preserved.
     */
    @SerializedName("online")
    private Integer online;
    @SerializedName("signal")
    private Integer signal;
    @SerializedName("networkType")
    private Integer networkType;
    @SerializedName("maxMemory")
    private String maxMemory;
    @SerializedName("useMemory")
    private String useMemory;
    @SerializedName("useCpu")
    private String useCpu;
    @SerializedName("diskSize")
    private String diskSize;
    @SerializedName("useDiskSize")
    private String useDiskSize;
    @SerializedName("normallyOpen")
    private Integer normallyOpen;
    @SerializedName("des")
    private String des;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("updateTime")
    private String updateTime;
    /**
     * deleteFlag and versionOptimizedLock are the final two values in the parcel stream, in that
     * order.
     */
    @SerializedName("deleteFlag")
    private Integer deleteFlag;
    @SerializedName("versionOptimizedLock")
    private Integer versionOptimizedLock;

    public String getPkEquId() {
        return pkEquId;
    }

    public void setPkEquId(String pkEquId) {
        this.pkEquId = pkEquId;
    }

    public String getFkCompanyId() {
        return fkCompanyId;
    }

    public void setFkCompanyId(String fkCompanyId) {
        this.fkCompanyId = fkCompanyId;
    }

    public String getFkResJyzxxId() {
        return fkResJyzxxId;
    }

    public void setFkResJyzxxId(String fkResJyzxxId) {
        this.fkResJyzxxId = fkResJyzxxId;
    }

    public String getFkResId() {
        return fkResId;
    }

    public void setFkResId(String fkResId) {
        this.fkResId = fkResId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFkDeviceId() {
        return fkDeviceId;
    }

    public void setFkDeviceId(String fkDeviceId) {
        this.fkDeviceId = fkDeviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getConnetName() {
        return connetName;
    }

    public void setConnetName(String connetName) {
        this.connetName = connetName;
    }

    public Integer getConnetState() {
        return connetState;
    }

    public void setConnetState(Integer connetState) {
        this.connetState = connetState;
    }

    public String getConnetMac() {
        return connetMac;
    }

    public void setConnetMac(String connetMac) {
        this.connetMac = connetMac;
    }

    public Integer getConnetType() {
        return connetType;
    }

    public void setConnetType(Integer connetType) {
        this.connetType = connetType;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public Integer getWifiState() {
        return wifiState;
    }

    public void setWifiState(Integer wifiState) {
        this.wifiState = wifiState;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getLastConnctionTime() {
        return lastConnctionTime;
    }

    public void setLastConnctionTime(String lastConnctionTime) {
        this.lastConnctionTime = lastConnctionTime;
    }

    public String getLastestPowerOntime() {
        return lastestPowerOntime;
    }

    public void setLastestPowerOntime(String lastestPowerOntime) {
        this.lastestPowerOntime = lastestPowerOntime;
    }

    public String getLastCloseTime() {
        return lastCloseTime;
    }

    public void setLastCloseTime(String lastCloseTime) {
        this.lastCloseTime = lastCloseTime;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getSignal() {
        return signal;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public String getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(String maxMemory) {
        this.maxMemory = maxMemory;
    }

    public String getUseMemory() {
        return useMemory;
    }

    public void setUseMemory(String useMemory) {
        this.useMemory = useMemory;
    }

    public String getUseCpu() {
        return useCpu;
    }

    public void setUseCpu(String useCpu) {
        this.useCpu = useCpu;
    }

    public String getDiskSize() {
        return diskSize;
    }

    public void setDiskSize(String diskSize) {
        this.diskSize = diskSize;
    }

    public String getUseDiskSize() {
        return useDiskSize;
    }

    public void setUseDiskSize(String useDiskSize) {
        this.useDiskSize = useDiskSize;
    }

    public Integer getNormallyOpen() {
        return normallyOpen;
    }

    public void setNormallyOpen(Integer normallyOpen) {
        this.normallyOpen = normallyOpen;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Integer getVersionOptimizedLock() {
        return versionOptimizedLock;
    }

    public void setVersionOptimizedLock(Integer versionOptimizedLock) {
        this.versionOptimizedLock = versionOptimizedLock;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so readers match values purely by position: inserting,
     * removing or reordering a line here without mirroring it in readFromParcel and the Parcel
     * constructor shifts every later read onto the wrong value. The flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkEquId);
        dest.writeString(this.fkCompanyId);
        dest.writeString(this.fkResJyzxxId);
        dest.writeString(this.fkResId);
        // writeValue prefixes a type tag, so a null Integer is written as null rather than failing
        // on unboxing, which writeInt could not do.
        dest.writeValue(this.type);
        dest.writeString(this.mac);
        dest.writeString(this.fkDeviceId);
        dest.writeString(this.deviceName);
        dest.writeString(this.connetName);
        dest.writeValue(this.connetState);
        dest.writeString(this.connetMac);
        dest.writeValue(this.connetType);
        dest.writeString(this.wifi);
        dest.writeValue(this.wifiState);
        dest.writeString(this.softwareVersion);
        dest.writeString(this.temperature);
        dest.writeString(this.lastConnctionTime);
        dest.writeString(this.lastestPowerOntime);
        dest.writeString(this.lastCloseTime);
        dest.writeValue(this.online);
        dest.writeValue(this.signal);
        dest.writeValue(this.networkType);
        dest.writeString(this.maxMemory);
        dest.writeString(this.useMemory);
        dest.writeString(this.useCpu);
        dest.writeString(this.diskSize);
        dest.writeString(this.useDiskSize);
        dest.writeValue(this.normallyOpen);
        dest.writeString(this.des);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeValue(this.deleteFlag);
        dest.writeValue(this.versionOptimizedLock);
    }

    /**
     * Refills an existing instance from a parcel positioned at the start of this record,
     * overwriting every field; it repeats the Parcel constructor line for line, so both must track
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.pkEquId = source.readString();
        this.fkCompanyId = source.readString();
        this.fkResJyzxxId = source.readString();
        this.fkResId = source.readString();
        // readValue returns an Object rebuilt from the tag written by writeValue; the cast to
        // Integer holds only while the matching write used an Integer, and a null written earlier
        // comes back as null.
        this.type = (Integer) source.readValue(Integer.class.getClassLoader());
        this.mac = source.readString();
        this.fkDeviceId = source.readString();
        this.deviceName = source.readString();
        this.connetName = source.readString();
        this.connetState = (Integer) source.readValue(Integer.class.getClassLoader());
        this.connetMac = source.readString();
        this.connetType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.wifi = source.readString();
        this.wifiState = (Integer) source.readValue(Integer.class.getClassLoader());
        this.softwareVersion = source.readString();
        this.temperature = source.readString();
        this.lastConnctionTime = source.readString();
        this.lastestPowerOntime = source.readString();
        this.lastCloseTime = source.readString();
        this.online = (Integer) source.readValue(Integer.class.getClassLoader());
        this.signal = (Integer) source.readValue(Integer.class.getClassLoader());
        this.networkType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.maxMemory = source.readString();
        this.useMemory = source.readString();
        this.useCpu = source.readString();
        this.diskSize = source.readString();
        this.useDiskSize = source.readString();
        this.normallyOpen = (Integer) source.readValue(Integer.class.getClassLoader());
        this.des = source.readString();
        this.createTime = source.readString();
        this.updateTime = source.readString();
        this.deleteFlag = (Integer) source.readValue(Integer.class.getClassLoader());
        // After this final read the parcel position sits just past this record, which matters when
        // several records share one parcel.
        this.versionOptimizedLock = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * Leaves every field null; Gson uses a no-argument constructor when one exists, and
     * setter-built instances start from this state too.
     */
    public TerminalDevice() {
    }

    /**
     * Called by CREATOR; it consumes values in exactly the order writeToParcel produced them, and
     * being protected lets subclasses chain to it.
     */
    protected TerminalDevice(Parcel in) {
        this.pkEquId = in.readString();
        this.fkCompanyId = in.readString();
        this.fkResJyzxxId = in.readString();
        this.fkResId = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mac = in.readString();
        this.fkDeviceId = in.readString();
        this.deviceName = in.readString();
        this.connetName = in.readString();
        this.connetState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.connetMac = in.readString();
        this.connetType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wifi = in.readString();
        this.wifiState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.softwareVersion = in.readString();
        this.temperature = in.readString();
        this.lastConnctionTime = in.readString();
        this.lastestPowerOntime = in.readString();
        this.lastCloseTime = in.readString();
        this.online = (Integer) in.readValue(Integer.class.getClassLoader());
        this.signal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.networkType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxMemory = in.readString();
        this.useMemory = in.readString();
        this.useCpu = in.readString();
        this.diskSize = in.readString();
        this.useDiskSize = in.readString();
        this.normallyOpen = (Integer) in.readValue(Integer.class.getClassLoader());
        this.des = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.deleteFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.versionOptimizedLock = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild TerminalDevice objects from a parcel,
     * so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TerminalDevice> CREATOR = new Parcelable.Creator<TerminalDevice>() {
        @Override
        public TerminalDevice createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields in writeToParcel order.
            return new TerminalDevice(source);
        }

        @Override
        public TerminalDevice[] newArray(int size) {
            return new TerminalDevice[size];
        }
    };
}

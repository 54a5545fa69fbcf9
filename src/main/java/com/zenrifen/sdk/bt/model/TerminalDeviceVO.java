/*
 * Maps a paged JSON reply, through Gson's SerializedName bindings, into an envelope that holds a
 * status code, a message, paging numbers and a list of per-device records. Each record can also
 * travel between Android components as a Parcelable. writeToParcel flattens a record; the CREATOR
 * rebuilds it through the Parcel constructor, and readFromParcel refills an existing one in place.
 * All three walk the same thirty-three fields in the same order, and that shared order is the only
 * layout the parcel carries.
 */
package com.zenrifen.sdk.bt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The envelope has only the implicit no-arg constructor, so Gson creates it empty and sets fields
 * by reflection from the annotated names. Any key missing from the JSON leaves its field null.
 * Only the nested records implement Parcelable, so the envelope as a whole cannot be written to a
 * Parcel; hand its resultList across instead.
 */
public class TerminalDeviceVO {


    /**
     * code and msg are kept as raw strings with no parsing or validation, so a caller comparing
     * code must allow for null when the reply omitted it.
     */
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "msg")
    private String msg;
    /**
     * page, rows and count are boxed so that a missing or JSON null value stays null instead of
     * becoming 0. Unboxing one of them into an int without a check throws NullPointerException.
     */
    @SerializedName(value = "page")
    private Integer page;
    @SerializedName(value = "rows")
    private Integer rows;
    @SerializedName(value = "count")
    private Integer count;
    /**
     * This is null, not an empty list, when the reply has no resultList key. Gson fills it with
     * ResultListDTO objects through that class's no-arg constructor.
     */
    @SerializedName(value = "resultList")
    private List<ResultListDTO> resultList;
    /**
     * Unlike the other paging numbers, this is bound as a String. Gson stores a JSON number here
     * as its text, so 3 arrives as "3" and needs Integer.parseInt before any arithmetic.
     */
    @SerializedName(value = "totalPage")
    private String totalPage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ResultListDTO> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListDTO> resultList) {
        this.resultList = resultList;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * One device record, filled either by Gson from a resultList element or from a Parcel. Its
     * fields are either String or boxed Integer, and the Parcelable code treats the two kinds
     * differently. Strings go through writeString/readString, which carry null natively. Integers
     * go through writeValue/readValue, so a null number also survives the round trip.
     */
    public static class ResultListDTO implements Parcelable {

        @SerializedName(value = "pkEquId")
        private String pkEquId;
        @SerializedName(value = "fkCompanyId")
        private String fkCompanyId;
        @SerializedName(value = "fkResJyzxxId")
        private String fkResJyzxxId;
        @SerializedName(value = "fkResId")
        private String fkResId;
        /**
         * The ten Integer fields here and below are parcelled with a type tag rather than as raw
         * ints. A record whose type or online value was never sent therefore comes back null, not
         * 0.
         */
        @SerializedName(value = "type")
        private Integer type;
        @SerializedName(value = "mac")
        private String mac;
        @SerializedName(value = "fkDeviceId")
        private String fkDeviceId;
        @SerializedName(value = "deviceName")
        private String deviceName;
        @SerializedName(value = "connetName")
        private String connetName;
        @SerializedName(value = "connetState")
        private Integer connetState;
        @SerializedName(value = "connetMac")
        private String connetMac;
        @SerializedName(value = "connetType")
        private Integer connetType;
        @SerializedName(value = "wifi")
        private String wifi;
        @SerializedName(value = "wifiState")
        private Integer wifiState;
        @SerializedName(value = "softwareVersion")
        private String softwareVersion;
        @SerializedName(value = "temperature")
        private String temperature;
        @SerializedName(value = "lastConnctionTime")
        private String lastConnctionTime;
        @SerializedName(value = "lastestPowerOntime")
        private String lastestPowerOntime;
        @SerializedName(value = "lastCloseTime")
        private String lastCloseTime;
        @SerializedName(value = "online")
        private Integer online;
        @SerializedName(value = "signal")
        private Integer signal;
        @SerializedName(value = "networkType")
        private Integer networkType;
        @SerializedName(value = "maxMemory")
        private String maxMemory;
        @SerializedName(value = "useMemory")
        private String useMemory;
        @SerializedName(value = "useCpu")
        private String useCpu;
        @SerializedName(value = "diskSize")
        private String diskSize;
        @SerializedName(value = "useDiskSize")
        private String useDiskSize;
        @SerializedName(value = "normallyOpen")
        private Integer normallyOpen;
        @SerializedName(value = "des")
        private String des;
        @SerializedName(value = "createTime")
        private String createTime;
        @SerializedName(value = "updateTime")
        private String updateTime;
        @SerializedName(value = "deleteFlag")
        private Integer deleteFlag;
        @SerializedName(value = "versionOptimizedLock")
        private Integer versionOptimizedLock;

        /**
         * Returning 0 declares that the parcel holds no file descriptors; every field is a plain
         * string or number.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the wire format. The Parcel constructor and readFromParcel
            // must read the fields in exactly this order. Inserting, removing or reordering a
            // field in only one place shifts every later read onto the wrong bytes. For example,
            // if mac were written before type, the reader's readValue for type would consume mac's
            // string data.
            dest.writeString(this.pkEquId);
            dest.writeString(this.fkCompanyId);
            dest.writeString(this.fkResJyzxxId);
            dest.writeString(this.fkResId);
            // writeValue prefixes the Integer with a type tag, or writes only a null tag when type
            // is null. That is why the matching read uses readValue and casts, rather than
            // readInt.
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
            // This is the last of the thirty-three writes. A new field belongs at the same
            // position here, in readFromParcel and in the Parcel constructor.
            dest.writeValue(this.versionOptimizedLock);
        }

        /**
         * Overwrites every field of an existing record from the parcel's current position, which
         * must be at the start of data written by writeToParcel. It duplicates the Parcel
         * constructor line for line, so a change to the field list must be made in both, as well
         * as in writeToParcel.
         */
        public void readFromParcel(Parcel source) {
            this.pkEquId = source.readString();
            this.fkCompanyId = source.readString();
            this.fkResJyzxxId = source.readString();
            this.fkResId = source.readString();
            // readValue returns whatever was written, guided by the stored tag: an Integer, or
            // null for a null tag. The cast to Integer holds only while the matching write used
            // writeValue on this same field.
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
            // After this read the parcel position sits just past this record, so a following
            // record in the same parcel starts there.
            this.versionOptimizedLock = (Integer) source.readValue(Integer.class.getClassLoader());
        }

        /**
         * Gson needs this no-arg constructor to build records from JSON. Without it Gson would
         * fall back to allocating instances without running any constructor.
         */
        public ResultListDTO() {
        }

        /**
         * Called by CREATOR.createFromParcel; it reads the same sequence as readFromParcel but
         * builds a fresh object. It is protected, so code outside the class and package reaches it
         * through CREATOR rather than directly.
         */
        protected ResultListDTO(Parcel in) {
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
         * The accessors from here on store and return field values unchanged, with no conversion
         * or null check. The Integer getters can therefore return null, and the String getters
         * return exactly the text the JSON or parcel supplied.
         */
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

        /**
         * type, like the other Integer fields, is whatever number the server sent. The shown code
         * defines no set of allowed values and never checks it.
         */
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

        /**
         * connetState and connetType come back null when the reply omitted them, because of the
         * boxed type and the tagged parcel write.
         */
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

        /**
         * The time fields are kept as unparsed strings. Any date parsing, and any handling of a
         * null or malformed value, is up to the caller.
         */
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

        /**
         * The memory, CPU and disk figures are also strings, so comparing or summing them first
         * needs a numeric parse that can throw NumberFormatException.
         */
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

        /**
         * deleteFlag and versionOptimizedLock are carried like any other field; nothing in this
         * class filters records or checks versions on them.
         */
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
         * Android looks up this field by reflection when unparcelling, so it must stay public,
         * static, final and named CREATOR. Parcel.readParcelable and readTypedList depend on it to
         * rebuild ResultListDTO objects.
         */
        public static final Parcelable.Creator<ResultListDTO> CREATOR = new Parcelable.Creator<ResultListDTO>() {
            @Override
            public ResultListDTO createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which consumes exactly the thirty-three
                // values written by writeToParcel.
                return new ResultListDTO(source);
            }

            @Override
            public ResultListDTO[] newArray(int size) {
                // Returns an array of nulls of the requested size; the Parcel then fills each slot
                // through createFromParcel. A size of 0 gives an empty array.
                return new ResultListDTO[size];
            }
        };
    }
}

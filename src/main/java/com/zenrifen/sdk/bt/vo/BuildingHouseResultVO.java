/*
 * Carries one house entry as five strings behind plain getter and setter pairs that add no checks
 * or conversions, so whatever Gson or a caller stores, null included, is exactly what the getters
 * return.
 */
package com.zenrifen.sdk.bt.vo;

/**
 * One house from the listBuildingHouse answer, filled by Gson. A field whose key is missing from
 * the JSON stays null.
 */
public class BuildingHouseResultVO {
    // 地址编码
    private String dzbm;
    // 城市编码
    private String csbm;
    // 完整地址，关键字搜索匹配的内容
    private String address;
    // 楼栋名称
    private String buildingName;
    // 门牌号
    private String houseNumber;

    public String getDzbm() {
        return dzbm;
    }

    /**
     * Setters keep the given reference as is; nothing here trims, validates or rejects empty text.
     */
    public void setDzbm(String dzbm) {
        this.dzbm = dzbm;
    }

    public String getCsbm() {
        return csbm;
    }

    public void setCsbm(String csbm) {
        this.csbm = csbm;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }
}

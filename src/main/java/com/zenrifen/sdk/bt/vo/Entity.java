package com.zenrifen.sdk.bt.vo;

/**
 * Description: 设备连接查询的BO对象
 **/
public class Entity {
    // 交易 or 租约 ID
    private String fkResJyzxxId;

    // 设备名称
    private String deviceName;

    // 门存在的时候一般对应于门锁的MAC地址
    private String fkResId;
    // 门禁 or 门锁 ，D or L
    private String type;
    /**
     * Fields are private with no accessors or constructor, so only reflection can set or read
     * them.
     */
    private String connetType;
}

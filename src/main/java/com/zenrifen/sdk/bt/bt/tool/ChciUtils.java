/*
 * Keeps Bluetooth verification keys and the device MAC in MMKV storage through static helpers.
 * There are two sets of slots: the active key pair under PUBLIC_KEY and PRIVATE_KEY, and the pair
 * plus MAC from the last verification under the CURRENT_* keys. saveCurrentUseAuthenticationKey
 * records a verification, useCurrentVerificationKey copies that record back into the active slots,
 * and clearAuthenticationMac blanks the record. Only generateDynamicKey writes the active slots.
 */
package com.zenrifen.sdk.bt.bt.tool;

import com.zenrifen.sdk.bt.bt.BluetoothAuthenticationClient;
import com.zenrifen.sdk.bt.bt.mmkv.MMkvTools;
import com.zenrifen.sdk.bt.utils.ChciLogUtilsX;

public class ChciUtils {

    public static final String PUBLIC_KEY = "public_key";//公钥
    public static final String PRIVATE_KEY = "private_key";//私钥
    //当前核验使用的公钥和私钥
    public static final String CURRENT_PRIVATE_KEY = "current_private_key";//当前核验私钥
    public static final String CURRENT_PUBLIC_KEY = "current_public_key";//当前核验公钥
    public static final String CURRENT_BLUETOOTH_MAC = "current_bluetooth_mac";//当前核验使用的蓝牙mac


    /**
     * 生成动态公钥密钥
     *
     * @param publicKey  公钥
     * @param privateKey 私钥
     */
    public static void generateDynamicKey(String publicKey, String privateKey) {
        ChciLogUtilsX.i("==============动态调用 publicKey===============::" + publicKey);
        // Only the public key value is logged; the private-key lines print a banner without the
        // value.
        ChciLogUtilsX.i("==============动态调用 privateKey===============::");
        //加解密公钥密钥
        MMkvTools.getInstance().encode(PUBLIC_KEY, publicKey);
        MMkvTools.getInstance().encode(PRIVATE_KEY, privateKey);
        BluetoothAuthenticationClient.newInstance().updateKey(null, null);
    }


    /**
     * 保存当前核验的 公钥、密钥、mac
     *
     * @param currentPublicKey  当前公钥
     * @param currentPrivateKey 当前密钥
     * @param connetMac         核验设备的mac
     */
    public static void saveCurrentUseAuthenticationKey(String connetMac, String currentPublicKey, String currentPrivateKey) {
        ChciLogUtilsX.i("==============保存当前核验 publicKey===============::" + currentPublicKey);
        ChciLogUtilsX.i("==============保存当前核验 privateKey===============::");
        //保存最后一次核验使用的公密钥
        MMkvTools.getInstance().encode(CURRENT_PUBLIC_KEY, currentPublicKey);
        MMkvTools.getInstance().encode(CURRENT_PRIVATE_KEY, currentPrivateKey);
        //保存当前核验使用的mac地址
        saveCurrentVerificationMac(connetMac);
    }

    public static void saveCurrentVerificationMac(String mac) {
        ChciLogUtilsX.i("==============保存当前核验 mac===============::" + mac);
        // Overwrites any previous MAC; clearAuthenticationMac blanks it by storing an empty string
        // here.
        MMkvTools.getInstance().encode(CURRENT_BLUETOOTH_MAC, mac);
    }

    public static String getCurrentVerificationMac() {
        // Returns whatever MMKV holds under CURRENT_BLUETOOTH_MAC, which is an empty string after
        // clearAuthenticationMac.
        String mac = MMkvTools.getInstance().decodeString(CURRENT_BLUETOOTH_MAC);
        ChciLogUtilsX.i("=============check mac===============::" + mac);
        return mac;
    }


    /**
     * 使用上次核验的公密钥
     *
     */
    public static void useCurrentVerificationKey() {
        String currentPublicKey = MMkvTools.getInstance().decodeString(CURRENT_PUBLIC_KEY);
        String currentPrivateKey = MMkvTools.getInstance().decodeString(CURRENT_PRIVATE_KEY);
        ChciLogUtilsX.i("==============获取已保存的核验 publicKey===============::" + currentPublicKey);
        ChciLogUtilsX.i("==============获取已保存的核验 privateKey===============::");
        // Copies the last-verification pair into the active slots and triggers the client key
        // update; after a clear, both active keys become empty strings.
        ChciUtils.generateDynamicKey(currentPublicKey, currentPrivateKey);
    }


    /**
     * 清空当前核验密钥、mac信息
     */
    public static void clearAuthenticationMac() {
        ChciLogUtilsX.i("============clear 清空当前核验密钥信息、mac===========");
        // Only the CURRENT_* slots are blanked; the active PUBLIC_KEY and PRIVATE_KEY entries keep
        // their values.
        saveCurrentVerificationMac("");
        MMkvTools.getInstance().encode(ChciUtils.CURRENT_PUBLIC_KEY, "");
        MMkvTools.getInstance().encode(ChciUtils.CURRENT_PRIVATE_KEY, "");
    }
}

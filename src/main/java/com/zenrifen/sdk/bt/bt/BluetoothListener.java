/*
 * Groups the callback interface that a Bluetooth command reports to and a default codec for the
 * encrypted payload. Only excuteSuccess and excuteFail must be implemented, and
 * DefualtBluetoothExcuteListener stubs those two with empty bodies. encrypt and receive mirror
 * each other, so a frame written by one side is read by the other with the matching private key.
 */
package com.zenrifen.sdk.bt.bt;

import com.zenrifen.sdk.bt.bt.exception.BusinessException;
import com.zenrifen.sdk.bt.bt.sign.Sm2Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Callbacks of a Bluetooth send, and the codec that frames its payload after the flag.
 */
public class BluetoothListener {

    public interface BluetoothExcuteListener {
        void excuteSuccess(int falg, Object result, String bluetoothMac);

        void excuteFail(String erro);

        default void excuteTimeOut(int falg, String bluetoothMac) {
        }

        default void needConnection() {
        }

        default void connectionSuccess(boolean isNewConnect) {
        }

        default void connectionFail() {
        }
    }

    public static class DefualtBluetoothExcuteListener implements BluetoothExcuteListener {
        @Override
        public void excuteSuccess(int falg, Object result, String bluetoothMac) {
        }

        @Override
        public void excuteFail(String erro) {
        }
    }

    /**
     * Payload frame: an int length, then that many bytes of SM2 cipher text of the UTF-8 message.
     */
    public static class DefualtBluetoothFilterListener {

        public void encrypt(int falg, String msg, DataOutputStream out, PublicKey key) throws IOException {
            byte[] cipher = Sm2Util.encrypt(msg.getBytes(StandardCharsets.UTF_8), key);
            if (cipher == null) {
                // A null from Sm2Util.encrypt becomes BusinessException code 999, which is
                // unchecked, so callers get it even though only IOException is declared.
                throw new BusinessException(999, "数据加密失败");
            }
            out.writeInt(cipher.length);
            out.write(cipher);
            out.flush();
        }

        public Object receive(int falg, DataInputStream in, PrivateKey key) throws IOException {
            // readInt is big-endian, matching writeInt; readFully blocks until exactly that many
            // bytes arrive or throws EOFException if the stream ends first.
            byte[] cipher = new byte[in.readInt()];
            in.readFully(cipher);
            byte[] plain = Sm2Util.decrypt(cipher, key);
            if (plain == null) {
                // A null plaintext is reported the same way as an encryption failure, with code
                // 999.
                throw new BusinessException(999, "设备返回数据解密失败");
            }
            return new String(plain, StandardCharsets.UTF_8);
        }
    }
}

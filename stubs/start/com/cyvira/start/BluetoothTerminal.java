package com.cyvira.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/** Stand-in for the Bluetooth terminal (a device): answers the app's RFCOMM frames of SM2-encrypted JSON. */
public class BluetoothTerminal {
    static final UUID SERVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Map<String, BluetoothTerminal> TERMINALS = new ConcurrentHashMap<>();

    private final String mac;
    private final CipherParameters publicKey;
    private final CipherParameters privateKey;
    private JSONObject pendingBind;
    private boolean bound;
    private String equId;
    private String number;
    private String time;
    private boolean wifi;
    private int signIns;
    private boolean checkedIn;
    private int extensions;
    private Integer way;
    private Integer roomType;

    private BluetoothTerminal(String mac, String publicKey, String privateKey) throws IOException {
        this.mac = mac;
        this.publicKey = new ParametersWithRandom(PublicKeyFactory.createKey(Base64.getDecoder().decode(publicKey)), new SecureRandom());
        this.privateKey = PrivateKeyFactory.createKey(Base64.getDecoder().decode(privateKey));
    }

    /** Switches the default adapter on and puts a terminal holding the key pair (Base64 X.509 / PKCS#8) at the MAC. */
    public static void start(String mac, String publicKey, String privateKey) throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TERMINALS.put(mac, new BluetoothTerminal(mac, publicKey, privateKey));
    }

    /** Serves one connection: each frame is int flag, int length, SM2 cipher text (C1C2C3) of UTF-8 JSON. */
    private void serve(final ShadowBluetoothSocket socket) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataInputStream in = new DataInputStream(socket.getOutputStreamSink());
                DataOutputStream out = new DataOutputStream(socket.getInputStreamFeeder());
                try {
                    while (true) {
                        int flag = in.readInt();
                        byte[] cipher = new byte[in.readInt()];
                        in.readFully(cipher);
                        JSONObject request;
                        try {
                            request = JSON.parseObject(new String(sm2(false, privateKey, cipher), StandardCharsets.UTF_8));
                        } catch (InvalidCipherTextException | RuntimeException e) {
                            request = null;
                        }
                        JSONObject reply = request == null ? reply("400", "数据无法解密或解析") : answer(flag, request, out);
                        if (reply != null) {
                            byte[] payload = sm2(true, publicKey, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
                            out.writeInt(reply.containsKey("flag") ? (Integer) reply.remove("flag") : flag);
                            out.writeInt(payload.length);
                            out.write(payload);
                            out.flush();
                        }
                    }
                } catch (IOException | InvalidCipherTextException | InterruptedException e) {
                    // The app closed the connection (or stopped listening): hang up.
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "terminal " + mac);
        thread.setDaemon(true);
        thread.start();
    }

    /** The terminal's answer to a request, or null for the frames it takes without a reply (4 and 6). */
    private synchronized JSONObject answer(int flag, JSONObject request, DataOutputStream out) throws IOException, InterruptedException {
        switch (flag) {
            case 4: // clock sync on a new connection
                time = request.getString("time");
                return null;
            case 5:
                if (bound) {
                    return reply("409", "设备已绑定");
                }
                pendingBind = request;
                return reply("200", "等待确认绑定").fluentPut("mac", mac);
            case 6: // bind sure: the app gives the terminal its bind number
                if (pendingBind != null) {
                    bound = true;
                    equId = pendingBind.getString("equId");
                    number = request.getString("number");
                    pendingBind = null;
                }
                return null;
            case 9:
                return state(reply("200", bound ? "已绑定" : "未绑定"));
            case 10:
                return state(reply("200", "设备信息")).fluentPut("mac", mac).fluentPut("time", time);
            case 0: case 3: case 7: case 11: case 13: case 14: case 15: case 17: case 19:
                break;
            default:
                return reply("400", "不支持的指令" + flag).fluentPut("flag", 99);
        }
        if (!bound || !String.valueOf(request.getString("equId")).equals(equId)) {
            return reply("403", bound ? "设备编号不符" : "设备未绑定");
        }
        switch (flag) {
            case 0:
                if (!request.containsKey("timeout")) {
                    return reply("200", "签到成功").fluentPut("signIns", ++signIns);
                }
                // No code is held up to the stand-in's camera: it scans until the timeout, saying so every half second.
                for (int i = 0; i < request.getIntValue("timeout") * 2; i++) {
                    out.writeInt(88888);
                    out.flush();
                    Thread.sleep(500);
                }
                return reply("404", "未扫描到二维码");
            case 3:
                wifi = request.getBooleanValue("wifi");
                return reply("200", wifi ? "WiFi已开启" : "WiFi已关闭").fluentPut("wifi", wifi);
            case 7:
                bound = false;
                equId = number = null;
                wifi = checkedIn = false;
                way = roomType = null;
                return reply("200", "解绑成功");
            case 11:
                way = request.getInteger("type");
                return reply("200", "已开启").fluentPut("type", way);
            case 13:
                roomType = request.getInteger("type");
                return reply("200", "房间已同步").fluentPut("type", roomType);
            case 14:
                return roomType != null && roomType.equals(request.getInteger("type")) ? reply("200", "房间已同步").fluentPut("type", roomType) : reply("404", "房间未同步");
            case 15:
                if (checkedIn) {
                    return reply("409", "已签入");
                }
                checkedIn = true;
                extensions = 0;
                return reply("200", "签入成功");
            default: // 17 check-out, 19 extension
                if (!checkedIn) {
                    return reply("409", "未签入");
                }
                checkedIn = flag == 19;
                return flag == 19 ? reply("200", "延期成功").fluentPut("extensions", ++extensions) : reply("200", "退室成功");
        }
    }

    private JSONObject state(JSONObject reply) {
        return reply.fluentPut("bind", bound).fluentPut("equId", equId).fluentPut("number", number)
                .fluentPut("wifi", wifi).fluentPut("checkIn", checkedIn);
    }

    private static JSONObject reply(String code, String msg) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
    }

    private static byte[] sm2(boolean encrypt, CipherParameters key, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine();
        engine.init(encrypt, key);
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * Robolectric's BluetoothSocket shadow, with connect reaching the terminal at the socket's address
     * and service UUID (failing when there is none), and close ending both streams, as on a real socket.
     */
    @Implements(BluetoothSocket.class)
    public static class ShadowRfcommSocket extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket socket;

        @Override
        @Implementation
        protected void connect() throws IOException {
            BluetoothDevice device = socket.getRemoteDevice();
            BluetoothTerminal terminal = device == null ? null : TERMINALS.get(device.getAddress());
            ParcelUuid uuid = ReflectionHelpers.getField(socket, "mUuid");
            // Robolectric's own connect succeeds for any device; here only a MAC given to start,
            // on a socket with the SERVICE UUID, connects, and anything else throws IOException.
            if (terminal == null || !SERVICE.equals(uuid.getUuid())) {
                throw new IOException("read failed, socket might closed or timeout, read ret: -1");
            }
            super.connect();
            terminal.serve(this);
        }

        @Override
        @Implementation
        protected void close() throws IOException {
            super.close();
            // Closing both pipe ends makes the terminal thread's readInt and the app's reads hit
            // end of stream, so serve hangs up; Robolectric's own close leaves these streams open.
            getOutputStream().close();
            getInputStreamFeeder().close();
        }
    }
}

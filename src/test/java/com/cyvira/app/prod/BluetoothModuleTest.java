/*
 * Drives BluetoothModule against a simulated terminal reached through the shadowed RFCOMM socket,
 * and checks what JS receives through its callbacks. Every callback appends its arguments to one
 * blocking queue. A success delivers flag, JSON text and MAC; an error delivers "error" and a
 * message. next() takes one entry, waits until the client can send again and parses the JSON, and
 * nextReply() asserts its flag, MAC and code. Because the terminal keeps bind state between
 * commands, each test's commands must run in the order written.
 */
package com.cyvira.app.prod;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvira.start.BluetoothTerminal;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zenrifen.sdk.bt.bt.AbsBluetooth;
import com.zenrifen.sdk.bt.bt.BluetoothAuthenticationClient;
import com.zenrifen.sdk.bt.bt.BluetoothListener;
import com.zenrifen.sdk.bt.bt.mmkv.MMkvTools;
import com.zenrifen.sdk.bt.bt.sign.SM2Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothTerminal.ShadowRfcommSocket.class)
public class BluetoothModuleTest {
    private static final String MAC = "00:11:22:33:44:01";
    /**
     * Callbacks may fire on other threads, so replies go through a thread-safe queue that next()
     * can wait on.
     */
    private final BlockingQueue<List<Object>> replies = new LinkedBlockingQueue<>();
    private final Callback success = args -> replies.add(Arrays.asList(args));
    /**
     * Errors are recorded as a two-element list, which makes them easy to tell apart from the
     * three-element success replies.
     */
    private final Callback error = args -> replies.add(Arrays.asList("error", args[0]));
    private BluetoothModule module;

    @Before
    public void freshEventBus() {
        // A new default EventBus per test keeps subscribers from an earlier test's module from
        // seeing this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Starts a terminal at the MAC holding a fresh key pair, which JS saves as the sign key. */
    private void startTerminal(String mac) throws Exception {
        String[] keys = SM2Utils.generateSmKey();
        // The terminal and the module get the same two key strings, so the terminal accepts frames
        // signed with the key the module saves next.
        BluetoothTerminal.start(mac, keys[0], keys[1]);
        module = new BluetoothModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        module.saveSignKey(keys[0], keys[1], "1700000000000");
    }

    /** The next callback's arguments (a success's JSON reply parsed), once the client's send slot is free again. */
    private List<Object> next() throws InterruptedException {
        // This waits up to ten seconds and returns null on timeout; the following sleep gives the
        // client time to release its single send slot before the caller issues the next command.
        List<Object> reply = replies.poll(10, TimeUnit.SECONDS);
        Thread.sleep(200);
        // Only a success reply has three arguments, flag, JSON text and MAC, and only its middle
        // element is replaced with the parsed object.
        if (reply != null && reply.size() == 3) {
            reply.set(1, JSON.parseObject((String) reply.get(1)));
        }
        return reply;
    }

    private JSONObject nextReply(int flag, String code) throws InterruptedException {
        List<Object> reply = next();
        assertEquals(Arrays.asList(flag, MAC), Arrays.asList(reply.get(0), reply.get(2)));
        JSONObject json = (JSONObject) reply.get(1);
        // The whole JSON is the assertion message, so a wrong code shows the terminal's full
        // reply.
        assertEquals(json.toJSONString(), code, json.getString("code"));
        return json;
    }

    @Test
    public void eachCommandReachesTheTerminalAndItsReplyTheSuccessCallback() throws Exception {
        String mac = MAC;
        startTerminal(mac);
        // This callback gets a single boolean, which is why next() leaves it unparsed.
        module.isBluetoothEnabled(success);
        assertEquals(Arrays.asList(true), next());

        module.sendBluetoothBindRequest("{\"equId\":\"E1\"}", mac, success, error);
        nextReply(AbsBluetooth.FLAG_BIND, "200");
        // Bind-sure takes no callbacks, so the fixed sleep is what lets the frame reach the
        // terminal before the status request is sent.
        module.sendBluetoothBindSureRequest("B-7", mac);
        Thread.sleep(500);
        module.sentBluetoothStatusRequest("E1", mac, success, error);
        JSONObject status = nextReply(AbsBluetooth.FLAG_DEVICE_STATE, "200");
        // The status reply must reflect the bind done above: bind true and the number B-7 sent by
        // bind-sure.
        assertEquals(Arrays.asList(true, "B-7"), Arrays.asList(status.get("bind"), status.get("number")));
        module.sendQueryEquInfo(mac, success, error);
        assertTrue("clock synced by the new connection's flag 4 frame", nextReply(AbsBluetooth.FLAG_DEVICE_INFO, "200").containsKey("time"));

        module.sendBluetoothCheckIn("E1", mac, success, error);
        assertEquals(1, nextReply(AbsBluetooth.FLAG_MSG, "200").getIntValue("signIns"));
        module.sendUploadCheckInWyf("E1", mac, success, error);
        nextReply(AbsBluetooth.FLAG_CHECK_IN, "200");
        module.sendExtensionInfo("E1", mac, success, error);
        assertEquals(1, nextReply(AbsBluetooth.FLAG_EXTENSION_INFO, "200").getIntValue("extensions"));
        module.sendUploadCheckOutWyf("E1", mac, success, error);
        nextReply(AbsBluetooth.FLAG_CHECK_OUT, "200");

        module.sendOpenStWyfWay("E1", mac, 2, success, error);
        assertEquals(2, nextReply(AbsBluetooth.FLAG_OPEN_ST_WYF_WAY, "200").getIntValue("type"));
        module.sendSynWyfRoom("E1", mac, 1, success, error);
        nextReply(AbsBluetooth.FLAG_SYN_ROOM_LIST, "200");
        module.sendQueryWyfRoom("E1", mac, 1, success, error);
        assertEquals(1, nextReply(AbsBluetooth.FLAG_QUERY_ROOM_LIST, "200").getIntValue("type"));
        module.sendBluetoothSetWifiRequest(true, "E1", mac, success, error);
        assertEquals(true, nextReply(AbsBluetooth.FLAG_WIFI, "200").get("wifi"));
        // The terminal scans for a second, sending 88888 filler frames, then answers.
        module.sendReadQrCode("E1", mac, 1, success, error);
        // The scan reply comes back on FLAG_MSG with code 404 rather than on its own flag, and
        // only after the filler frames have been skipped.
        nextReply(AbsBluetooth.FLAG_MSG, "404");

        module.sendBluetoothUnbind("E1", mac, success, error);
        nextReply(AbsBluetooth.FLAG_UNBIND, "200");
        module.sendBluetoothUnbind("E1", mac, success, error);
        // The second unbind returns 403 because the first one already cleared the terminal's bind
        // state.
        nextReply(AbsBluetooth.FLAG_UNBIND, "403");
    }

    @Test
    public void aSlowCommandTimesOutOrKeepsTheDeviceBusyUntilStopped() throws Exception {
        String mac = MAC;
        startTerminal(mac);
        module.sendBluetoothBindRequest("{\"equId\":\"E1\"}", mac, success, error);
        nextReply(AbsBluetooth.FLAG_BIND, "200");
        module.sendBluetoothBindSureRequest("B-7", mac);
        Thread.sleep(500);

        // The listener forwards only failures, so a successful answer would leave the queue empty
        // and next() would return null.
        BluetoothAuthenticationClient.newInstance().send(AbsBluetooth.FLAG_MSG, "{\"equId\":\"E1\",\"timeout\":3}", mac,
                new BluetoothListener.DefualtBluetoothExcuteListener() {
                    @Override
                    public void excuteFail(String erro) {
                        error.invoke(erro);
                    }
                }, 1);
        // The terminal does not answer within the client's wait, so the failure text is the
        // client's timeout message.
        assertEquals(Arrays.asList("error", "等待设备返回超时"), next());

        module.sendReadQrCode("E1", mac, 30, success, error);
        // The pause lets the 30-unit scan start, so the status request below finds the device busy
        // instead of queuing behind it.
        Thread.sleep(300);
        module.sentBluetoothStatusRequest("E1", mac, success, error);
        assertEquals(Arrays.asList("error", "设备正在执行其他任务,请稍后再试"), next());
        module.sendBluetoothStopExcuting(mac);
        // Stopping the device ends the running scan, and the scan's own error callback receives
        // the disconnection text.
        assertEquals("the stopped scan is told", Arrays.asList("error", "设备连接已断开"), next());
        module.sentBluetoothStatusRequest("E1", mac, success, error);
        // Once stopped, the device accepts commands again and status answers normally.
        nextReply(AbsBluetooth.FLAG_DEVICE_STATE, "200");
    }

    @Test
    public void failuresReachTheErrorCallback() throws Exception {
        String mac = MAC;
        startTerminal(mac);
        // An empty MAC is refused with the "select a device to connect" text before any connection
        // is tried.
        module.sentBluetoothStatusRequest("E1", "", success, error);
        assertEquals(Arrays.asList("error", "请选择需要连接的设备"), next());
        // No terminal was started at this second MAC, so the attempt ends in the
        // connection-failure text.
        module.sentBluetoothStatusRequest("E1", "00:11:22:33:44:02", success, error);
        assertEquals("no terminal there", Arrays.asList("error", "连接设备失败"), next());
        // The terminal answers a command it doesn't know on its heartbeat flag.
        BluetoothAuthenticationClient.newInstance().sendChangeHouseInfo("{}", mac, new BluetoothListener.DefualtBluetoothExcuteListener() {
            @Override
            public void excuteFail(String erro) {
                error.invoke(erro);
            }
        }, 5);
        // A reply arriving on a flag other than the one requested is reported as "result differs
        // from expected".
        assertEquals(Arrays.asList("error", "获取结果与预期不同"), next());

        MMkvTools.getInstance().removeKey("public_key");
        MMkvTools.getInstance().removeKey("private_key");
        // With both saved key entries removed, the request fails with the "select device" text
        // instead of reaching the terminal.
        module.sentBluetoothStatusRequest("E1", mac, success, error);
        assertEquals("no key saved", Arrays.asList("error", "请选择设备"), next());
    }
}

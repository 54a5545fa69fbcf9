package com.cyvira.start;

/** The start's calls that drive the host-side stand-ins (the WeChat app, the terminal, the house server, the device). */
class StandIns {
    static boolean run(Replay replay, String[] words) throws Exception {
        switch (words[0]) {
            case "wechat":
                if (words[1].equals("install")) {
                    WechatApp.install(replay.app(), text -> replay.print("wechat", text));
                } else if (words[1].equals("login")) {
                    WechatApp.installed().login(new org.json.JSONObject(String.join(" ", java.util.Arrays.copyOfRange(words, 2, words.length))));
                } else {
                    return false;
                }
                return true;
            case "house":
                if (words[1].equals("server")) {
                    System.setProperty("qihouse.base.url", HouseServer.start());
                    replay.print("house", "server at " + System.getProperty("qihouse.base.url"));
                } else {
                    String json = String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length));
                    com.zenrifen.sdk.bt.proxy.NetworkRequestProxy.instance().buildingHouseQuery(
                            new com.google.gson.Gson().fromJson(json, com.zenrifen.sdk.bt.vo.BuildingHouseQueryVO.class),
                            (com.zenrifen.sdk.bt.callback.server.CQBuildingHouseCallback) replay.printingProxy(
                                    com.zenrifen.sdk.bt.callback.server.CQBuildingHouseCallback.class, "house"));
                }
                return true;
            case "terminal": // terminal <mac> [<public key> <private key>]: a Bluetooth terminal holding that SM2 key pair, else a fresh one
                String[] keys = words.length > 3 ? new String[] {words[2], words[3]} : com.zenrifen.sdk.bt.bt.sign.SM2Utils.generateSmKey();
                BluetoothTerminal.start(words[1], keys[0], keys[1]);
                replay.print("terminal", words[1] + " public_key " + keys[0] + " private_key " + keys[1]);
                return true;
            case "memory":
                Device.memory(replay.app(), String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length)));
                return true;
            case "location":
                Device.location(replay.app(), Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                return true;
            case "page":
            case "tap":
            case "pick":
            case "grant":
            case "deny":
                return WebPage.run(replay, words);
            default:
                return false;
        }
    }
}

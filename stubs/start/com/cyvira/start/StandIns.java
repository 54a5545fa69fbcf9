package com.cyvira.start;

/** The start's calls that drive the host-side stand-ins (the WeChat app, the terminal, the house server). */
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
            default:
                return false;
        }
    }
}

package com.cyvira.start;

/** The start's calls that drive the host-side stand-ins (the WeChat app, the terminal, the house server). */
class StandIns {
    static boolean run(Replay replay, String[] words) throws Exception {
        switch (words[0]) {
            default:
                return false;
        }
    }
}

package com.cyvira.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric (its host here) and replays a file of calls that plays
 * the web layer, the push service, WeChat and the React Native JS side (see README).
 * Usage: AppStart <calls file>
 */
public class AppStart {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: AppStart <calls file>");
            System.exit(2);
        }
        System.setProperty(Replay.CALLS_PROPERTY, args[0]);
        Result result = new JUnitCore().run(Replay.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

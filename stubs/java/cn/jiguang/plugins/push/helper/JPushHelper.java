/*
 * Copies extras JSON into a nested string map, sends events only when the shared React context is
 * set, and starts the app's launch activity.
 */
package cn.jiguang.plugins.push.helper;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.plugins.push.JPushModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for jpush-react-native's helper: extras into maps, events to the JS side, app launch. */
public class JPushHelper {

    public static final String EXTRAS = "extras";

    /** Puts the extras JSON object into the map under "extras"; text that is not JSON is left out. */
    public static void convertExtras(String extras, WritableMap map) {
        if (extras == null || extras.isEmpty() || "{}".equals(extras)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extras);
            WritableMap extrasMap = Arguments.createMap();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extrasMap.putString(key, json.optString(key));
            }
            map.putMap(EXTRAS, extrasMap);
        } catch (JSONException e) {
            android.util.Log.w("JPushHelper", "extras is not JSON: " + extras);
        }
    }

    public static void sendEvent(String eventName, WritableMap params) {
        if (JPushModule.reactContext != null) {
            JPushModule.reactContext.emit(eventName, params);
        }
    }

    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

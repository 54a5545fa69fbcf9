/*
 * Drives the app under Robolectric from a calls file. It first launches MainActivity and sets up a
 * React context with three modules. Each line that is not blank and does not start with # is split
 * into at most four words and dispatched on the first word: a Capacitor plugin, a React method, a
 * reflective Java call, a broadcast, an activity start, an idle wait or StandIns. An exception
 * from a line is printed and the replay goes on. After each line the main looper is drained, and
 * finishing activities, new toasts and started activities are reported. Started activities in the
 * app's package are launched.
 */
package com.cyvira.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.cyvira.app.prod.BluetoothModule;
import com.cyvira.app.prod.MemoryModule;
import com.cyvira.app.prod.PrivacyManager;
import com.cyvira.cyvira.MainActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import cn.jiguang.plugins.push.JPushModule;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Replays a calls file against the app under Robolectric, printing every reply, event, toast and
 * started activity. It decides no result: results come from the app's code. Run by AppStart, not
 * as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Replay {
    static final String CALLS_PROPERTY = "cyvira.calls";

    private final Gson gson = new Gson();
    private final Map<String, ReactContextBaseJavaModule> modules = new LinkedHashMap<>();
    private final Set<Plugin> listenedPlugins = java.util.Collections.newSetFromMap(new WeakHashMap<Plugin, Boolean>());
    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Application app;
    private MainActivity mainActivity;
    private int toastsSeen;

    @Test
    public void replay() throws Exception {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        print("app", app.getClass().getName() + " created");
        launch(new Intent(app, MainActivity.class));
        startReactHost();
        try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty(CALLS_PROPERTY)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                print(">", line);
                try {
                    run(line.split("\\s+", 4));
                } catch (InvocationTargetException e) {
                    print("error", String.valueOf(e.getCause()));
                } catch (Exception e) {
                    print("error", String.valueOf(e));
                }
                settle();
            }
        }
    }

    private void run(String[] words) throws Exception {
        switch (words[0]) {
            case "capacitor":
                callPlugin(words[1], words[2], words.length > 3 ? words[3] : "{}");
                break;
            case "react":
                callModule(words[1], words[2], words.length > 3 ? words[3] : "[]");
                break;
            case "call":
                callStatic(words[1], words[2], words.length > 3 ? words[3] : "[]");
                break;
            case "broadcast":
                Intent broadcast = new Intent(words[1]).setPackage(app.getPackageName());
                putExtras(broadcast, rest(words, 2, "{}"));
                app.sendBroadcast(broadcast);
                break;
            case "activity":
                Intent intent = new Intent().setClassName(app, words[1]);
                String extras = rest(words, 2, "{}");
                if (!extras.startsWith("{")) {
                    intent.setData(Uri.parse(words[2]));
                    extras = rest(words, 3, "{}");
                }
                putExtras(intent, extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                break;
            case "idle":
                idle(Long.parseLong(words[1]));
                break;
            default:
                if (!StandIns.run(this, words)) {
                    print("error", "unknown call " + words[0]);
                }
        }
    }

    /** The words from index on, joined again, or the default when there are none. */
    private static String rest(String[] words, int index, String empty) {
        StringBuilder text = new StringBuilder();
        for (int i = index; i < words.length; i++) {
            text.append(i > index ? " " : "").append(words[i]);
        }
        return text.length() == 0 ? empty : text.toString();
    }

    // ---- the web layer (Capacitor) ----

    private void callPlugin(final String plugin, final String method, String json) throws Exception {
        mainActivity.getBridge().callPluginMethod(plugin, method, new JSObject(json), new PluginCall.Callback() {
            @Override
            public void resolved(JSObject data) {
                print("resolve", plugin + "." + method + " " + data);
            }

            @Override
            public void rejected(String message) {
                print("reject", plugin + "." + method + " " + message);
            }
        });
    }

    private void listenToPlugins() {
        for (Activity activity : activities) {
            if (activity instanceof MainActivity && ((MainActivity) activity).getBridge() != null) {
                for (final Plugin plugin : ((MainActivity) activity).getBridge().getPlugins()) {
                    if (listenedPlugins.add(plugin)) {
                        plugin.addListener("*", new Plugin.Listener() {
                            @Override
                            public void onEvent(String eventName, JSObject data) {
                                print("event", plugin.getClass().getSimpleName() + "." + eventName + " " + data);
                            }
                        });
                    }
                }
            }
        }
    }

    // ---- the React Native JS side ----

    private void startReactHost() {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.setCurrentActivity(mainActivity);
        // Events the app sends toward the JS side are printed instead of reaching any JavaScript.
        reactContext.setJSEventReceiver(new ReactApplicationContext.JSEventReceiver() {
            @Override
            public void emit(String eventName, Object data) {
                print("jsEvent", eventName + " " + show(data));
            }
        });
        JPushModule.reactContext = reactContext;
        for (ReactContextBaseJavaModule module : Arrays.asList(new BluetoothModule(reactContext),
                new MemoryModule(reactContext), new PrivacyManager(reactContext))) {
            modules.put(module.getName(), module);
        }
    }

    private void callModule(String name, String methodName, String json) throws Exception {
        ReactContextBaseJavaModule module = modules.get(name);
        if (module == null) {
            print("error", "no module " + name);
            return;
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Object result = method.invoke(module, arguments(method, name + "." + methodName, json));
                if (method.getReturnType() != void.class) {
                    print("return", name + "." + methodName + " " + show(result));
                }
                return;
            }
        }
        print("error", "no @ReactMethod " + name + "." + methodName);
    }

    // ---- plain Java calls into the SDK ----

    private void callStatic(String className, String methodName, String json) throws Exception {
        Class<?> type = Class.forName(className);
        JsonArray args = JsonParser.parseString(json).getAsJsonArray();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == countArgs(method, args)) {
                Object target = java.lang.reflect.Modifier.isStatic(method.getModifiers()) ? null : instance(type);
                Object result = method.invoke(target, arguments(method, type.getSimpleName() + "." + methodName, json));
                if (method.getReturnType() != void.class) {
                    print("return", type.getSimpleName() + "." + methodName + " " + show(result));
                }
                return;
            }
        }
        print("error", "no method " + className + "." + methodName + " for " + json);
    }

    private Object instance(Class<?> type) throws Exception {
        for (String factory : new String[] {"instance", "getInstance", "newInstance"}) {
            try {
                return type.getMethod(factory).invoke(null);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return type.getConstructor().newInstance();
    }

    private int countArgs(Method method, JsonArray args) {
        int count = args.size();
        for (Class<?> parameter : method.getParameterTypes()) {
            if (isSupplied(parameter)) {
                count++;
            }
        }
        return count;
    }

    /** Parameters that the start supplies itself rather than read from the JSON arguments. */
    private boolean isSupplied(Class<?> parameter) {
        return parameter == Context.class || parameter == Promise.class || parameter == Looper.class
                || (parameter.isInterface() && !Collection.class.isAssignableFrom(parameter)
                && !Map.class.isAssignableFrom(parameter) && parameter != CharSequence.class);
    }

    private Object[] arguments(Method method, final String label, String json) {
        JsonArray args = JsonParser.parseString(json).getAsJsonArray();
        Class<?>[] types = method.getParameterTypes();
        Type[] generic = method.getGenericParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            final String argLabel = label + "#" + i;
            if (types[i] == Context.class) {
                values[i] = app;
            } else if (types[i] == Looper.class) {
                values[i] = Looper.getMainLooper();
            } else if (types[i] == Callback.class) {
                // Unlike a React Native callback, which runs a JS function, this one only prints
                // the arguments it receives.
                values[i] = new Callback() {
                    @Override
                    public void invoke(Object... callbackArgs) {
                        print("callback", argLabel + " " + show(Arrays.asList(callbackArgs)));
                    }
                };
            } else if (types[i] == Promise.class) {
                // Resolve and reject only print and settle no JS promise, and the three-argument
                // reject drops the throwable.
                values[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        print("promise", label + " resolve " + show(value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        print("promise", label + " reject " + code + " " + message);
                    }

                    @Override
                    public void reject(String code, String message, Throwable throwable) {
                        reject(code, message);
                    }
                };
            } else if (isSupplied(types[i])) {
                // Any other interface parameter becomes a proxy that prints each call and returns
                // null, so nothing is answered back to the app.
                values[i] = printingProxy(types[i], argLabel);
            } else {
                JsonElement arg = next < args.size() ? args.get(next++) : null;
                values[i] = arg == null ? null : gson.fromJson(arg, generic[i]);
            }
        }
        return values;
    }

    /** A listener or callback of any interface type that prints each call it receives. */
    Object printingProxy(Class<?> type, final String label) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] callArgs) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == callArgs[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : label;
                }
                print("callback", label + " " + method.getName() + " " + show(callArgs == null ? new ArrayList<>() : Arrays.asList(callArgs)));
                return null;
            }
        });
    }

    // ---- Android: intents, activities, the main looper ----

    private void putExtras(Intent intent, String json) throws Exception {
        JSONObject extras = new JSONObject(json);
        JSONArray names = extras.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String key = names.getString(i);
            Object value = extras.get(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof JSONArray) {
                String[] items = new String[((JSONArray) value).length()];
                for (int j = 0; j < items.length; j++) {
                    items[j] = ((JSONArray) value).getString(j);
                }
                intent.putExtra(key, items);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }

    private void launch(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup();
            Activity activity = controller.get();
            activities.add(activity);
            controllers.add(controller);
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            }
            print("activity", type.getSimpleName() + (activity.isFinishing() ? " created and finished" : " created"));
        } catch (ClassNotFoundException e) {
            print("error", "no activity " + intent.getComponent());
        }
        listenToPlugins();
    }

    Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    Application app() {
        return app;
    }

    /** Lets the main looper and background work run for the given time (virtual on the looper, real for threads). */
    void idle(long millis) throws InterruptedException {
        for (long done = 0; done < millis; done += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
        settle();
    }

    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    private void report() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                print("activity", controller.get().getClass().getSimpleName() + " destroyed");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            print("toast", String.valueOf(text));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            print("started", started.toString() + (started.getExtras() != null ? " extras=" + started.getExtras() : ""));
            if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                launch(started);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    // ---- output ----

    String show(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return String.valueOf(value);
        }
        if (value instanceof Throwable) {
            String code = "";
            try {
                code = " code=" + value.getClass().getMethod("getCode").invoke(value);
            } catch (Exception ignored) {
            }
            return value.getClass().getSimpleName() + code + " " + ((Throwable) value).getMessage();
        }
        if (value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                items.add(java.lang.reflect.Array.get(value, i));
            }
            return show(items);
        }
        if (value instanceof Collection) {
            List<String> items = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                items.add(show(item));
            }
            return items.toString();
        }
        String name = value.getClass().getName();
        if (value instanceof Map || name.startsWith("com.zenrifen") || name.startsWith("com.cyvira")) {
            try {
                return gson.toJson(value);
            } catch (RuntimeException ignored) {
            }
        }
        return String.valueOf(value);
    }

    synchronized void print(String kind, String text) {
        System.out.println("[" + kind + "] " + text);
        System.out.flush();
    }
}

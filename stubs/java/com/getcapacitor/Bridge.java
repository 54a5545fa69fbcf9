package com.getcapacitor;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Capacitor 1.x: holds the activity's plugins and calls a @PluginMethod by plugin
 * name and method name, with the call as its only argument, as the web layer does.
 */
public class Bridge {

    private final AppCompatActivity activity;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public Bridge(AppCompatActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            Plugin plugin = pluginClass.getConstructor().newInstance();
            plugin.setBridge(this);
            plugins.put(pluginName(pluginClass), plugin);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plugin " + pluginClass.getName(), e);
        }
    }

    static String pluginName(Class<? extends Plugin> pluginClass) {
        NativePlugin annotation = pluginClass.getAnnotation(NativePlugin.class);
        return annotation != null && !annotation.name().isEmpty() ? annotation.name() : pluginClass.getSimpleName();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    /** Calls pluginName.methodName(call); what the method throws reaches the caller as a rejection. */
    public void callPluginMethod(String pluginName, String methodName, JSObject data, PluginCall.Callback callback) {
        PluginCall call = new PluginCall(data, callback);
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            call.reject("Plugin " + pluginName + " not found");
            return;
        }
        Method method;
        try {
            method = plugin.getClass().getMethod(methodName, PluginCall.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null || !method.isAnnotationPresent(PluginMethod.class)) {
            call.reject("No plugin method " + pluginName + "." + methodName);
            return;
        }
        try {
            // Runs the method synchronously on the caller's thread, whereas Capacitor runs plugin
            // methods on its own plugin handler thread.
            method.invoke(plugin, call);
        } catch (InvocationTargetException e) {
            call.reject(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            call.reject(String.valueOf(e));
        }
    }
}

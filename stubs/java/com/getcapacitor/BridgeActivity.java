package com.getcapacitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Stand-in for Capacitor 1.x: the activity that hosts the bridge and its plugins, forwarding start,
 * stop, destroy and activity results to them. The web view itself is not part of the stand-in.
 */
public class BridgeActivity extends AppCompatActivity {

    protected Bridge bridge;

    protected void init(Bundle savedInstanceState, List<Class<? extends Plugin>> plugins) {
        bridge = new Bridge(this);
        for (Class<? extends Plugin> pluginClass : plugins) {
            bridge.registerPlugin(pluginClass);
        }
    }

    public Bridge getBridge() {
        return bridge;
    }

    /**
     * Unlike Capacitor's BridgeActivity, this stub does not forward resume, pause, restart, new
     * intents or permission results to plugins.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (bridge != null) {
            for (Plugin plugin : bridge.getPlugins()) {
                plugin.handleOnStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bridge != null) {
            for (Plugin plugin : bridge.getPlugins()) {
                plugin.handleOnStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            for (Plugin plugin : bridge.getPlugins()) {
                plugin.handleOnDestroy();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge != null) {
            for (Plugin plugin : bridge.getPlugins()) {
                plugin.handleOnActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

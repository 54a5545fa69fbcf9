/*
 * Hosts the Capacitor bridge for the app's web content. On create it asks for storage permissions
 * when needed and registers five native plugins with the bridge. It then writes fixed values into
 * the CapacitorStorage shared preferences. Permission results are only logged.
 */
package com.cyvira.cyvira;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;
import com.cyvira.cyvira.capacitor.jpush.JPushPlugin;
import com.cyvira.cyvira.capacitor.messagechannel.MessageChannel;
import com.privimex.ionicwebview.IonicWebview;
import com.locals.qrcodescanner.QRcodeScanner;

import io.stewan.capacitor.media.MediaPlugin;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BridgeActivity {

    /**
     * Both storage permissions are requested together, but only the write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Matches permission results in onRequestPermissionsResult to this request.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    /** Opens the app's main screen, as a tapped notification does. */
    public static void start(Context context, String routePath) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because context may not be an Activity. CLEAR_TOP closes activities
        // above an existing MainActivity instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on API 22 and above, since the comparison is strictly greater than LOLLIPOP (21).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }

        // 初始化插件
        this.init( savedInstanceState, new ArrayList<Class<? extends Plugin>>() { {
                    // The bridge creates each listed plugin class and exposes it to the web layer.
                    // The list is built with an anonymous ArrayList subclass initializer.
                    add(IonicWebview.class);
                    add(QRcodeScanner.class);
                    add(MediaPlugin.class);
                    add(JPushPlugin.class);
                    add(MessageChannel.class);
        }});

        // Both keys are overwritten on every create: I18N is reset to an empty string and ENV to
        // "prod".
        SharedPreferences storage = this.bridge.getContext().getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = storage.edit();
        editor.putString("I18N", "");
        editor.putString("ENV", "prod");
        // apply writes to disk asynchronously, but the in-memory values are visible to readers at
        // once.
        editor.apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Logs each requested permission with its result code, 0 for granted and -1 for
            // denied. Nothing else reacts to a denial.
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}

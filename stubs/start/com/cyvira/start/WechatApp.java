/*
 * Registers a signed com.tencent.mm package with a launcher activity in Robolectric's package
 * manager, plus a token provider and an activity monitor, so that WeChat SDK calls from the app
 * under test arrive here. The provider issues a random token per query and remembers the appId it
 * was issued for. receive accepts a message-entry intent only when the SDK checksum, recomputed
 * from its content, version and package, matches and the token maps to the same appId; it then
 * records login and share requests and reports everything through the out consumer. login should
 * follow a received login request, because it answers with that request's appId, state and
 * transaction, sent through MMessageActV2 as if from com.tencent.mm.
 */
package com.cyvira.start;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Stand-in for the WeChat app (com.tencent.mm): found and handed requests by the real WeChat SDK; sends the login reply. */
public class WechatApp {
    private static final String PACKAGE = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
    private static WechatApp installed;

    /** The requests WeChat received, as the SDK's own request objects. */
    public final List<BaseReq> requests = new ArrayList<>();
    private final Application app;
    private final Consumer<String> out;
    private final Map<String, String> tokens = new HashMap<>();
    private String loginAppId;

    private WechatApp(Application app, Consumer<String> out) {
        this.app = app;
        this.out = out;
    }

    /** Installs WeChat, signed with the certificate the SDK checks, with its launcher, provider and message entry. */
    public static WechatApp install(Application app, Consumer<String> out) throws Exception {
        final WechatApp wechat = new WechatApp(app, out);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        String signature = ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.comm.provider").get().wechat = wechat;
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                    wechat.receive(intent);
                }
                return null;
            }
        });
        out.accept("installed " + PACKAGE);
        installed = wechat;
        return wechat;
    }

    public static WechatApp installed() {
        return installed;
    }

    /** An activity of WeChat started by an app: its launcher, or the message entry carrying a request. */
    private void receive(Intent intent) {
        if (!ConstantsAPI.WXApp.WXAPP_MSG_ENTRY_CLASSNAME.equals(intent.getComponent().getClassName())) {
            out.accept("opened");
            return;
        }
        Bundle extras = intent.getExtras();
        String content = extras.getString(ConstantsAPI.CONTENT);
        String appId = Uri.parse(content).getQueryParameter("appid");
        byte[] checksum = com.tencent.mm.opensdk.channel.a.a.a(content, extras.getInt(ConstantsAPI.SDK_VERSION), extras.getString(ConstantsAPI.APP_PACKAGE));
        if (!Arrays.equals(checksum, extras.getByteArray(ConstantsAPI.CHECK_SUM)) || appId == null || !appId.equals(tokens.get(extras.getString(ConstantsAPI.TOKEN)))) {
            out.accept("refused " + content + ": checksum or token does not match");
            return;
        }
        int type = extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            loginAppId = appId;
            received("login appId=" + appId + " scope=" + req.scope + " state=" + req.state, req);
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
            String url = req.message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) req.message.mediaObject).webpageUrl : null;
            received("share appId=" + appId + " scene=" + req.scene + " title=" + req.message.title
                    + " description=" + req.message.description + " webpageUrl=" + url, req);
        } else {
            out.accept("request type " + type + " from appId=" + appId + " not handled");
        }
    }

    private void received(String text, BaseReq req) {
        requests.add(req);
        out.accept(text);
    }

    /** The last request received of the given type, or null. */
    public <T extends BaseReq> T last(Class<T> type) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (type.isInstance(requests.get(i))) {
                return type.cast(requests.get(i));
            }
        }
        return null;
    }

    /** The user answers the login: a SendAuth.Resp (code, state, errCode, errStr, lang, country) to the app's WXEntryActivity, as WeChat sends it. */
    public void login(JSONObject answer) {
        SendAuth.Req asked = last(SendAuth.Req.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = answer.optInt("errCode", 0);
        resp.errStr = answer.optString("errStr", null);
        resp.code = answer.optString("code", null);
        resp.state = answer.optString("state", asked == null ? null : asked.state);
        resp.transaction = asked == null ? null : asked.transaction;
        resp.lang = answer.optString("lang", null);
        resp.country = answer.optString("country", null);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + loginAppId;
        args.bundle = bundle;
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        out.accept("login reply errCode=" + resp.errCode + " code=" + resp.code + " state=" + resp.state + " to " + args.targetPkgName
                + (MMessageActV2.send(wechat, args) ? "" : " not sent"));
    }

    /** WeChat's provider com.tencent.mm.sdk.comm.provider: tokens for the SDK's requests and mini-program launches. */
    public static class Provider extends ContentProvider {
        WechatApp wechat;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("/genTokenForOpenSdk".equals(uri.getPath())) {
                String token = UUID.randomUUID().toString();
                wechat.tokens.put(token, args[0]);
                MatrixCursor cursor = new MatrixCursor(new String[] {"token"});
                cursor.addRow(new Object[] {token});
                return cursor;
            }
            if ("/launchWXMiniprogram".equals(uri.getPath())) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = args[1];
                req.path = args[2];
                req.miniprogramType = Integer.parseInt(args[3]);
                req.extData = args[4];
                wechat.received("launchMiniProgram appId=" + args[0] + " userName=" + req.userName + " path=" + req.path
                        + " miniprogramType=" + req.miniprogramType, req);
                return null;
            }
            wechat.out.accept("query " + uri + " not handled");
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}

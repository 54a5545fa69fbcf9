/*
 * Receives WeChat OpenSDK callbacks. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI from WechatModule, which calls back onReq or onResp on this handler. For a login
 * authorization response, onResp copies the response fields into a JSON string and posts it on the
 * default EventBus as a wechatSendAuth MessageChannelEvent. It then finishes the activity, which
 * it does after every response.
 */
package com.cyvira.app.development.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvira.cyvira.capacitor.messagechannel.MessageChannelEvent;
import com.cyvira.cyvira.capacitor.messagechannel.MessageChannelTypes;
import com.cyvira.cyvira.capacitor.messagechannel.WechatModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate and reused by onNewIntent for later intents.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WechatModule.getIWXAPI( this.getApplicationContext() );
        try {
            // handleIntent dispatches to onReq or onResp. Any exception is printed and the
            // activity stays open, since finish is only called from onResp.
            api.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launching intent.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

        JSONObject res = new JSONObject();
        try {
            res.put("success",true);
            res.put("message", "share success");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("1111","222222");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                break;
            default:
                break;
        }

        // Fields shared by every response go in first, as strings, so the whole map can become one
        // JSONObject payload.
        Map<String,String> result = new HashMap<>();
        result.put("errStr", baseResp.errStr);
        result.put("openId", baseResp.openId);
        result.put("transaction", baseResp.transaction);

        if( baseResp instanceof SendAuth.Resp ){
            // 登录授权回调
            SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
            result.put("type","SendAuth.Resp");
            result.put("code", resp.code);
            result.put("state", resp.state);
            result.put("lang", resp.lang);
            result.put("country", resp.country);
            JSONObject res = new JSONObject(result);
            Log.i("test=======》", String.valueOf(res));
            // The payload is posted with a fixed session id; subscribers to MessageChannelEvent on
            // the default bus receive it.
            MessageChannelEvent event = new MessageChannelEvent(MessageChannelTypes.wechatSendAuth);
            event.setSessionId("111");
            event.setPayload(res.toString());
            EventBus.getDefault().post(event);
        }
        this.finish();
    }
}

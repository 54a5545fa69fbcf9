/*
 * Bridges a Capacitor web layer to WeChat and JPush. postMessage dispatches on the call's "type"
 * string and builds a MessageChannelEvent that carries the call's sessionId and payload. It then
 * hands that event to WechatModule or answers it directly. Results travel as events on the default
 * EventBus, and onPostingEvent forwards them to JS listeners, where the echoed sessionId lets the
 * web side match a reply to its request. handleOnStart gives the WechatModule singleton the
 * application context and activity, which it then uses for its WeChat API and toasts.
 */
package com.cyvira.cyvira.capacitor.messagechannel;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

@NativePlugin
public class MessageChannel extends Plugin {
  private static String TAG = "MessageChannel";
  private Context mContext = null;

  public MessageChannel() {
    // Registered at construction, so onPostingEvent receives every MessageChannelEvent posted
    // anywhere, including those posted from WechatModule, until its activity is destroyed.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void handleOnDestroy() {
    super.handleOnDestroy();
    EventBus.getDefault().unregister(this);
  }

  protected void handleOnStart() {
      super.handleOnStart();
      // init runs on every start, so each start also recreates and re-registers the shared IWXAPI.
      WechatModule.getInstance().init(getContext().getApplicationContext(), getActivity());
      
  }

  protected void handleOnStop() {
      super.handleOnStop();
  }

  @PluginMethod
  public void postMessage(PluginCall call) {
    // A type that matches no branch posts no event, but the call is still resolved below.
    String messageType = call.getString("type");
    if (messageType.equals(MessageChannelTypes.launchWechatProgram)) {
      // 调用微信打开小程序
      MessageChannelEvent evObj = getMessageChannelEventObj(call);
      // On a JSONException the event is answered with payload "null", so JS still gets a reply for
      // this session.
      try {
        WechatModule.getInstance().launchWechatProgram(getMessageChannelEventObj(call));
      } catch (JSONException e) {
        evObj.setPayload("null");
        EventBus.getDefault().post(evObj);
      }
    } else if (messageType.equals(MessageChannelTypes.shareWechatLink)) {
      // 微信分享
      MessageChannelEvent evObj = getMessageChannelEventObj(call);
      try {
        WechatModule.getInstance().share(evObj, mContext);
      } catch (JSONException e) {
        evObj.setPayload("null");
        EventBus.getDefault().post(evObj);
      }
    } else if (messageType.equals(MessageChannelTypes.getRegistrationID)) {
      // 获取jpush ..registrationID
      MessageChannelEvent evObj = getMessageChannelEventObj(call);
      try {
        // The registration ID is answered synchronously on this thread, and any exception, not
        // only JSON errors, is reported as "null".
        evObj.setPayload(JPushInterface.getRegistrationID(getActivity()));
        EventBus.getDefault().post(evObj);
      } catch (Exception e) {
        evObj.setPayload("null");
        EventBus.getDefault().post(evObj);
      }
    } else if (messageType.equals(MessageChannelTypes.wechatSendAuth)) {
      // 微信登陆,调起授权登陆
      MessageChannelEvent evObj = getMessageChannelEventObj(call);
      try {
        WechatModule.getInstance().sendAuthRequest(getMessageChannelEventObj(call));
      } catch (JSONException e) {
        evObj.setPayload("null");
        EventBus.getDefault().post(evObj);
      }
    }
    // The call resolves at once with no data, and real results arrive later through the
    // "onMessage" listener event.
    call.resolve();
  }

  private MessageChannelEvent getMessageChannelEventObj(PluginCall call) {
    String sessionId = call.getString("sessionId");
    String messageType = call.getString("type");
    // The payload is serialized back to a string so that WechatModule can parse it and later
    // overwrite it with its result.
    String messageStr = call.getObject("payload").toString();
    MessageChannelEvent evObj = new MessageChannelEvent(messageType);
    evObj.setType(messageType);
    evObj.setSessionId(sessionId);
    evObj.setPayload(messageStr);
    return evObj;
  }

  /**
   * POSTING runs this handler on whichever thread posted the event, for example the main thread
   * for results that WechatModule posts from its Rx observer.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onPostingEvent(MessageChannelEvent event) {
    // Every message type's result reaches JS through "onMessage".
    switch (event.type) {
      case MessageChannelTypes.launchWechatProgram:
      case MessageChannelTypes.shareWechatLink:
      case MessageChannelTypes.getRegistrationID:
      case MessageChannelTypes.wechatSendAuth:
      // Events typed "onMessage" are forwarded as well, and any other type falls to default and is
      // dropped.
      case "onMessage":
        JSObject obj = new JSObject();
        obj.put("type", event.getType());
        obj.put("sessionId", event.getSessionId());
        obj.put("payload", event.getPayload());
        notifyListeners("onMessage", obj);
      
      default:
        break;
    }
  }

  @Override
  protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
     super.handleOnActivityResult(requestCode, resultCode, data);
     if (getSavedCall() == null) {
      return;
    }
  }
}

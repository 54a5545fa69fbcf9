/*
 * Wraps the WeChat open SDK for mini-program launch, web-link sharing and login authorization,
 * reached through the lazily created singleton from getInstance. A static IWXAPI is used by share,
 * sendAuthRequest and the install check. Whichever of init, getIWXAPI or isWeiXinAppInstall runs
 * first creates it, and init always replaces it. Each action checks that WeChat is installed,
 * showing a toast if not, then parses the event's JSON payload and sends a request. Outcomes are
 * reported by rewriting that same event's payload and posting it to the default EventBus, although
 * launch and share post nothing when WeChat is missing.
 */
package com.cyvira.cyvira.capacitor.messagechannel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WechatModule {
  private Context mContext;
  private static Activity mActivity;
  private static Handler mHandler = new Handler(Looper.getMainLooper());
  public static WechatModule instance;

  /**
   * synchronized keeps the lazy creation to one instance across threads; the no-arg constructor
   * leaves the context unset until init runs.
   */
  public static synchronized WechatModule getInstance() {
    if (instance == null) {
      instance = new WechatModule();
    }
    return instance;
  }
  private static IWXAPI wxapi;

  /**
   * An existing API is returned as is, whatever context it was built with; ctx only matters for
   * the first creation.
   */
  public static IWXAPI getIWXAPI(Context ctx) {
    if(wxapi == null){
      // The release app id is used only when the package is "com.cyvira.app.prod".
      final String appid = isRealsePackage(ctx) ? "WECHAT_APP_ID_RELEASE" : "WECHAT_APP_ID_DEBUG";
      // The third argument asks the SDK to check the app signature, and registerApp then registers
      // the chosen id with WeChat.
      wxapi = WXAPIFactory.createWXAPI(ctx, appid, true);
      wxapi.registerApp(appid);
    }
    return wxapi;
  }

  /**
   * The package name is compared exactly, so any other package name gets the debug app id.
   */
  private static boolean isRealsePackage(Context ctx) {
    final String packageName = ctx.getApplicationContext().getPackageName();
    return packageName.equals("com.cyvira.app.prod");
  }
  /**
   * Unlike init, this constructor creates no IWXAPI, so the static field keeps whatever it already
   * holds.
   */
  public WechatModule(Context context, Activity activity) {
    super();
    mContext = context;
    mActivity = activity;
  }

  public WechatModule() {
    super();
  }

  public void init(Context context, Activity activity) {
    mContext = context;
    mActivity = activity;
    final String appid = isRealsePackage(context) ? "WECHAT_APP_ID_RELEASE" : "WECHAT_APP_ID_DEBUG";
    // Replaces any existing shared API, so after each start it is bound to this context and its
    // app id.
    wxapi = WXAPIFactory.createWXAPI(mContext, appid, true);
    wxapi.registerApp(appid);
  }

  private static void runOnMainThread(Runnable runnable) {
    mHandler.post(runnable);
  }

  public void launchWechatProgram(final MessageChannelEvent event) throws JSONException {
    // When WeChat is missing the method returns after the toast, so no reply event is posted for
    // this session.
    final boolean isInstall = isWeiXinAppInstall("请确认安装“微信”，或联系客服协助");
    if(!isInstall){
      return;
    }
    String eventPayload = event.getPayload();
    JSONObject obj;
    try {
      // A payload that is not a JSON object is answered on the same event with
      // {"success":false,"message":"json change error"}.
      obj = new JSONObject(eventPayload);
    } catch (JSONException e) {
      obj = new JSONObject();
      obj.put("success", false);
      obj.put("message", "json change error");
				event.setPayload(obj.toString());
      EventBus.getDefault().post(event);
      return;
    }
    final String path = obj.optString("path", "");
    // Missing keys fall back to an empty path, the default mini-program id and type "0"; the key
    // read for the id is "usename" as written.
    final String userName = obj.optString("usename", "WECHAT_MINI_PROGRAM_ID");
    final String type = obj.optString("type", "0"); // 跳小程序类型 0 release 1 test 2 preview
    // A single empty string is emitted, and observeOn delivers it on the main thread, where onNext
    // builds and sends the request before onCompleted replies.
    Observable.just("")
        .map(a -> a)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<String>() {
              @Override
              public void onCompleted() {
                // The success payload is just "{}" and does not reflect sendReq's boolean result.
                JSONObject resInfoStr = new JSONObject();
                event.setPayload(resInfoStr.toString());
                EventBus.getDefault().post(event);
              }

              @Override
              public void onError(Throwable e) {
                // A failed request (a type that is not a number, say) answers "null", as
                // MessageChannel does for its own failures.
                event.setPayload("null");
                EventBus.getDefault().post(event);
              }

              @Override
              public void onNext(String s) {
                final String appid = isRealsePackage(mContext) ? "WECHAT_APP_ID_RELEASE" : "WECHAT_APP_ID_DEBUG";
                // A fresh API is built here instead of using the shared one, without signature
                // checking or registerApp.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = TextUtils.isEmpty(userName) ? "WECHAT_MINI_PROGRAM_ID" : userName; // 填小程序原始id
                req.path = TextUtils.isEmpty(path) ? "" : path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType =
                    TextUtils.isEmpty(type) ? 0 : Integer.valueOf(type); // 可选打开 开发版，体验版和正式版
                api.sendReq(req);
              }
            });
  }

  /**
   * 分享网页给微信好友
   */
  public void share(final MessageChannelEvent event, final Context ctx) throws JSONException {
    // 判断是否安装微信
    final boolean isInstall = isWeiXinAppInstall("未安装微信");
    if (!isInstall) {
      return;
    }
    final String eventPayload = event.getPayload();
    JSONObject obj;
    try {
      obj = new JSONObject(eventPayload);
    } catch (JSONException e) {
      obj = new JSONObject();
      obj.put("success", false);
      obj.put("message", "json change error");
			event.setPayload(obj.toString());
      EventBus.getDefault().post(event);
      return;
		}
    // getString throws JSONException if title, description or webpageUrl is missing, and that
    // exception propagates to MessageChannel, which answers "null".
    final String title = obj.getString("title");
    final String description = obj.getString("description");
    final String webpageUrl = obj.getString("webpageUrl");

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = webpageUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = title;
    msg.description = description;
    msg.thumbData = null;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = "webpage";
    req.message = msg;
    // WXSceneSession sends the page to a single chat rather than to Moments.
    req.scene = SendMessageToWX.Req.WXSceneSession;

    // 调用api接口，发送数据到微信
    wxapi.sendReq(req);
    // Success is reported as soon as sendReq returns, regardless of its result or whether the user
    // finishes sharing.
    obj = new JSONObject();
    obj.put("success", true);
    obj.put("message", "share success");
    event.setPayload(obj.toString());
    EventBus.getDefault().post(event);
  }
  /**
   * 判断微信是否安装
   */
  public boolean isWeiXinAppInstall(String text) {
    // When no API exists yet, the release app id is used whatever the package name is.
    if (wxapi == null) {
      wxapi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_RELEASE");
    }
    if (wxapi.isWXAppInstalled()) {
      return true;
    } else {
      Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
      toast.show();
      VdsAgent.showToast(toast); // Growing IO Android
      return false;
    }
  }

  /** bitmap 转为 PNG 字节数组 */
  private byte[] bmpToByteArray(final Bitmap bmp) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // The quality value is ignored for lossless PNG, and the whole bitmap is encoded in memory.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    byte[] result = output.toByteArray();
    // Closing a ByteArrayOutputStream has no effect, so the catch only logs.
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /** 调用微信登陆 */
  public void sendAuthRequest(MessageChannelEvent event) throws JSONException {
    // Unlike the other actions, a missing WeChat app is answered with
    // {"success":false,"message":"no wechat"}.
    String eventPayload = event.getPayload();
    final boolean isInstall = isWeiXinAppInstall("未安装微信");
    if (!isInstall) {
      JSONObject obj = new JSONObject();
      obj.put("success", false);
      obj.put("message", "no wechat");
      event.setPayload(obj.toString());
      EventBus.getDefault().post(event);
      return;
    }
    JSONObject obj;
    try {
      obj = new JSONObject(eventPayload);
    } catch (JSONException e) {
      obj = new JSONObject();
      obj.put("success", false);
      obj.put("message", "json change error");
      event.setPayload(obj.toString());
      EventBus.getDefault().post(event);
      return;
    }
    // "state" is required, and a missing key throws back to MessageChannel; the scope is fixed to
    // snsapi_userinfo, and this method posts no event after sendReq.
    final String state = obj.getString("state");
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = state;
    wxapi.sendReq(req);
  }
}

/*
 * Hosts a web page in an embedded smtt WebView. The Intent supplies the URL and, optionally, a
 * script, and EventBus and shared preferences link the screen to the rest of the app. onCreate
 * reads the URL, sets up the view, installs the clients and applies header settings from
 * preferences. MyWebViewClient injects scripts on every page start and drives the progress bar and
 * error page, while MyWebChromeClient handles full-screen views and file uploads. Page scripts
 * call postMessage on the bridge, which posts an onMessage event; postMessage and clearDataStore
 * events come back through onMainEvent. An upload runs checkPermission, then showFileChooser, then
 * onActivityResult, which answers and clears the stored callback.
 */
package com.privimex.ionicwebview.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.privimex.ionicwebview.R;
import com.privimex.ionicwebview.event.WebViewEvent;
import com.privimex.ionicwebview.utils.BitmapUtils;
import com.privimex.ionicwebview.utils.FileUtils;
import com.privimex.ionicwebview.utils.SharedPreferencesUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag used by every Log call here.
     */
    public final static String TGA = "WebViewActivity";
    /**
     * Intent extra key for the page address; onCreate stops early when it is missing.
     */
    public final static String URL = "url";
    /**
     * Intent extra key for JavaScript that onPageStarted runs at the start of every page load, not
     * just the first.
     */
    public final static String SCRIPT = "script";
    /**
     * Set by onReceivedError and cleared by onPageStarted, so onPageFinished hides the error page
     * only when the load that just ended had no error.
     */
    private boolean hasError = false;
    /**
     * Points at the most recently created instance, since each onCreate replaces it. Because it is
     * weak, finishActivity can reach the screen without keeping a destroyed activity in memory.
     */
    public static WeakReference<WebViewActivity> weak;

    /**
     * Request code for the chooser started in showFileChooser; onActivityResult ignores results
     * with any other code.
     */
    private static int REQUEST_CODE_FILE_CHOOSER = 100;
    protected ImageView mPageBack;
    protected ImageView mPageForward;
    protected RelativeLayout mRLNavigation;
    protected RelativeLayout mBack;
    protected TextView mTitle;
    protected TextView mTVBack;
    protected RelativeLayout mHidden;
    protected Context mContext;

    /**
     * Kept so hideCustomView can call back into the same client that tracks the full-screen view.
     */
    private MyWebChromeClient webChromeClient;

    // 用于上传文件的调用
    private ValueCallback mUploadCallBack = null;
    // 5.0调用的上传文件，另外一个
    private ValueCallback mUploadCallBackAboveL = null;

    /**
     * Target path for a camera photo, set anew with a timestamp each time showFileChooser runs;
     * onActivityResult falls back to it when the result Intent carries no URI.
     */
    private String mCameraFilePath = "";

    private Activity mActivity;

    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Full-screen view handed over by onShowCustomView; non-null means full-screen mode, which is
     * exactly what inCustomView tests.
     */
    private View xCustomView;
    protected View webViewError;
    /**
     * Container that holds xCustomView while it is shown; onDestroy empties it.
     */
    private FrameLayout flFullView;

    protected View rlContainer;

    /**
     * Value of the clearDataStore preference, read once in onCreate; onDestroy uses it to decide
     * whether to wipe cookies, and reads it only when a web view exists.
     */
    Boolean clearDataStore;

    /**
     * Finishes the latest instance if it is still alive, and does nothing when none was created or
     * it has been collected. The header's back button uses it too.
     */
    public static void finishActivity() {
        if ((weak != null) && (weak.get() != null)) {
            weak.get().finish();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_actvity);
        mContext = this;

        mActivity = this;

        // Assigned before the url check, so even an instance started without a url is reachable
        // through finishActivity.
        weak = new WeakReference<WebViewActivity>(this);

        // Registered before the early return as well, so the unregister in onDestroy always has a
        // matching register.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        final String url = intent.getStringExtra(URL);
        // Without a url the views are never looked up and webView stays null; onPause, onResume,
        // onDestroy and dispatchTouchEvent guard against that.
        if (null == url) {
            return;
        }


        progressBar = findViewById(R.id.web_view_progress);
        webView = findViewById(R.id.web_view);
        rlContainer = findViewById(R.id.rl_web_view_container);
        flFullView = findViewById(R.id.fl_full_view);
        webViewError = findViewById(R.id.web_error_page);

        mTVBack = findViewById(R.id.tv_back);
        mTitle = findViewById(R.id.tv_title);
        mHidden = findViewById(R.id.rl_hidden);
        mBack = findViewById(R.id.rl_back);
        mPageBack = findViewById(R.id.iv_page_back);
        mPageForward = findViewById(R.id.iv_page_forward);
        mRLNavigation = findViewById(R.id.rl_navigation);

        // Starts with the error page hidden and the web view shown; MyWebViewClient toggles the
        // error page from here on.
        webViewError.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(webViewError, View.GONE);
        webView.setVisibility(View.VISIBLE);

        webView.requestFocus();

        //设置webview背景为透明色
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255

        //滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Turns on hardware acceleration for the whole window; onKeyDown can still switch the web
        // view's own layer to software before going back.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        // When an earlier clearDataStore request left this preference true, onDestroy clears
        // cookies and resets the flag.
        clearDataStore = (Boolean) SharedPreferencesUtils.getParam(this, WebViewEvent.clearDataStore, false);
        if (clearDataStore) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (weak.get() != null) {
            // Exposes JsInteration to page scripts as window.ionic, so a page calls
            // window.ionic.postMessage(text). onMainEvent later calls window.ionic.onMessage,
            // which the page must define itself, since this object only offers postMessage.
            webView.addJavascriptInterface(new JsInteration(), "ionic");
        }

        WebSettings webSettings = webView.getSettings();
        // The injected scripts in onPageStarted and the bridge both need JavaScript enabled. The
        // cache mode set a few lines below applies no-cache to every load, whatever the preference
        // said.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginsEnabled(true);

        // The mixed-content setting exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content
            // 可能有的 web app 有 mixed content 的情况
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放

        // Second name for the same bridge: window.JsUtils.postMessage behaves exactly like
        // window.ionic.postMessage.
        webView.addJavascriptInterface(new JsInteration(), "JsUtils");

        // Keeps pinch zoom from setBuiltInZoomControls while hiding the on-screen zoom buttons;
        // the setter exists from Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }


        // The clients must be installed before loadUrl, so that the first page's onPageStarted
        // already injects the scripts.
        setOnListener();

        webView.loadUrl(url);
        // Do not remove this line for GrowingIO
        VdsAgent.loadUrl(webView, url);

        // Header texts come from preferences written elsewhere; an empty stored value keeps the
        // layout's own text.
        String title = (String) SharedPreferencesUtils.getParam(this, WebViewEvent.title, "");
        String backButtonTitle = (String) SharedPreferencesUtils.getParam(this, WebViewEvent.backButtonTitle, "");
        // The hidden preference defaults to true, so with no stored value the rl_hidden layout is
        // gone.
        Boolean isHidden = (Boolean) SharedPreferencesUtils.getParam(this, WebViewEvent.hidden, true);

        if (!title.isEmpty()) {
            Log.d(TGA, "!title.isEmpty()");
            mTitle.setText(title);
        }

        if (!backButtonTitle.isEmpty()) {
            Log.d(TGA, "!backButtonTitle.isEmpty()");
            mTVBack.setText(backButtonTitle);
        }

        if (isHidden) {
            Log.d(TGA, "isHidden--false");
            mHidden.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mHidden, View.GONE);
        } else {
            mHidden.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mHidden, View.VISIBLE);
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes the screen through the static reference, which at this point is this
                // instance.
                finishActivity();
            }
        });


        // The page-back and page-forward icons step through the web view's history;
        // dispatchTouchEvent and shouldOverrideUrlLoading decide when their bar is visible.
        mPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                webView.goBack();
                Log.d(TGA, "后退");
            }
        });

        mPageForward.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                webView.goForward();
                Log.d(TGA, "前进");
            }
        });

    }

    /**
     * Installs the page client, the chrome client and the error-page refresh handler; onCreate
     * calls it before the first load.
     */
    public void setOnListener() {
        webView.setWebViewClient(new MyWebViewClient());
        webChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        // Do not remove this line for GrowingIO
        VdsAgent.setWebChromeClient(webView, webChromeClient);
        findViewById(R.id.tv_web_error_refresh).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Handles only the error page's refresh button; reload restarts the current page, and
        // onPageStarted then clears hasError.
        if (v.getId() == R.id.tv_web_error_refresh) {
            webView.reload();
        }
    }

    /**
     * Drives the progress bar, the error page and script injection for each page load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any link navigation reveals the history bar; dispatchTouchEvent hides it again on
            // the next touch if there is no history.
            mRLNavigation.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRLNavigation, View.VISIBLE);
            // From Oreo, returning false lets the web view load the link itself; below that, the
            // link is loaded explicitly and true reports it as handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false;
            } else {
                view.loadUrl(url);
                VdsAgent.loadUrl(view, url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // Resets the bar for the new page; MyWebChromeClient.onProgressChanged fills it in as
            // loading goes on.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
            hasError = false;
            // Runs the caller's script and then WebViewEvent.baseJs as javascript: URLs at every
            // page start, so each new page gets both again. The script is read from the same
            // Intent each time, so it never changes for this screen.
            String script = getIntent().getStringExtra(SCRIPT);
            if (webView != null) {
                String scriptUrl = "javascript:" + script;
                webView.loadUrl(scriptUrl);
                VdsAgent.loadUrl(webView, scriptUrl);
                String baseJsUrl = "javascript:" + WebViewEvent.baseJs;
                webView.loadUrl(baseJsUrl);
                VdsAgent.loadUrl(webView, baseJsUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            // The progress bar is hidden either way. The error page is hidden only after a clean
            // load, so a failed load keeps showing it with its refresh button.
            if (!hasError) {
                webViewError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(webViewError, View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Records the failure so that onPageFinished, which still follows, leaves the error
            // page up.
            hasError = true;
            webViewError.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(webViewError, View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every load with a certificate error is cancelled. hasError is not set here, so
            // onPageFinished keeps the error page hidden.
            sslErrorHandler.cancel();
        }

    }

    // 全屏时按返加键执行退出全屏方法
    public boolean inCustomView() {
        // True from onShowCustomView until onHideCustomView clears xCustomView.
        return (xCustomView != null);
    }

    // 退出全屏
    public void hideCustomView() {
        // onHideCustomView already returns to portrait when a view is shown; this extra call
        // forces portrait even when there was none.
        webChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only without a full-screen view does it fall through to
        // the default handling.
        if (inCustomView()) {
            hideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the page and its JavaScript timers while the screen is hidden; onResume
            // resumes both, keeping the calls paired.
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // Forces portrait unless landscape was requested, which only onShowCustomView does.
        // Returning to the app during full screen therefore stays in landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TGA, "onDestroy");
        if (webView != null) {
            // Detaches the listeners and clients before destroy so no callback reaches a destroyed
            // view; nulling webView afterwards makes the other guards skip it.
            webView.setDownloadListener(null);
            flFullView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            // Do not remove this line for GrowingIO
            WebChromeClient chromeClient = null;
            VdsAgent.setWebChromeClient(webView, chromeClient);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webChromeClient = null;
            webView = null;

            // A pending clearDataStore preference is consumed here: cookies are wiped and the flag
            // is reset, so the next screen does not repeat it.
            if (clearDataStore) {
                // createInstance must come before CookieSyncManager.getInstance, which fails
                // otherwise; sync then pushes the cookie removal to storage.
                CookieSyncManager.createInstance(mContext);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                SharedPreferencesUtils.setParam(this, WebViewEvent.clearDataStore, false);
            }

        }
        // Tells subscribers the screen closed, even when it never had a web view; the unregister
        // comes afterwards so this instance stops receiving events.
        WebViewEvent webViewEvent = new WebViewEvent(WebViewEvent.navigationClose);
        webViewEvent.setData("onClose");
        EventBus.getDefault().post(webViewEvent);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds progress to the bar, swaps the page for a full-screen view on request, and starts
     * uploads for file inputs.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Landscape is requested and the page hidden before the check. If a full-screen view
            // already exists, the new one is refused through its callback and the first one stays.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // The view is kept in xCustomView so that onHideCustomView and the back-key
                // handling can find it and remove it.
                flFullView.addView(view);
                xCustomView = view;
                flFullView.setVisibility(View.VISIBLE);
                // Do not remove this line for GrowingIO
                VdsAgent.onSetViewVisibility(flFullView, View.VISIBLE);
                super.onShowCustomView(view, callback);
            }

        }

        @Override
        public void onHideCustomView() {
            // Returns at once when nothing is full screen, so hideCustomView can call it without
            // checking first.
            if (xCustomView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            // Do not remove this line for GrowingIO
            VdsAgent.onSetViewVisibility(xCustomView, View.GONE);
            flFullView.removeView(xCustomView);
            xCustomView = null;
            flFullView.setVisibility(View.GONE);
            // Do not remove this line for GrowingIO
            VdsAgent.onSetViewVisibility(flFullView, View.GONE);
            webView.setVisibility(View.VISIBLE);
            super.onHideCustomView();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            // The callback is stored before the permission check, because the answer arrives later
            // through onActivityResult or onRequestPermissionsResult.
            mUploadCallBack = uploadMsg;
            checkPermission();

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Returning true claims the request, so this callback must be answered later, by
            // onActivityResult or clearUploadMessage.
            mUploadCallBackAboveL = filePathCallback;
            checkPermission();

            return true;
        }
    }

    /**
     * Builds a chooser whose main choice picks a gallery image and whose extra choice is the
     * camera, writing to a new timestamped file in external storage. From Nougat, that path is
     * shared as a content URI through the FileProvider with authority package name plus
     * .fileprovider, which the manifest must declare; older versions pass a file URI.
     */
    private void showFileChooser() {

        Intent intentAlbum = new Intent(Intent.ACTION_PICK, null);
        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 获取相机缓存的图片
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", new File(mCameraFilePath)));
        } else {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }

        Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
        intentChooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        intentChooser.putExtra(Intent.EXTRA_INTENT, intentAlbum);
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});

        startActivityForResult(intentChooser, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {

            // The picked image's URI comes from the result Intent. When there is none (cancelled,
            // or a camera shot saved to EXTRA_OUTPUT), the camera file is tried instead.
            Uri uri = null;
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }

            // 如果是拍照, 判断图片是否存在
            if (uri == null) {
                // 原始图片的地址
                File fileOriginal = new File(mCameraFilePath);
                // A file at the camera path means the photo was taken; the scanner broadcast adds
                // it to the gallery.
                if (fileOriginal.exists()) {
                    uri = Uri.fromFile(fileOriginal);
                    //广播刷新相册
                    Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intentBc);

                }
            }

            if (uri != null) {

                // 图片Path
                String absolutePath = null;
                // Whatever was chosen is resolved to a file path, recompressed and written to a
                // new file under photos in external storage; the page receives that copy, not the
                // original.
                String path = FileUtils.getPath(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        Bitmap bitmap = BitmapUtils.getCompressBitmap(path, 1000, 1000, 1024);
                        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                "photos" + File.separator + System.currentTimeMillis() + ".jpg";
                        if (BitmapUtils.saveBitmapToFile(bitmap, savePath)) {
                            absolutePath = savePath;
                        }
                    }
                }

                // 获取URI
                if (!TextUtils.isEmpty(absolutePath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", new File(absolutePath));
                    } else {
                        uri = Uri.fromFile(new File(absolutePath));
                    }
                } else {
                    // If resolving, compressing or saving fails, uri becomes null and the page
                    // gets no file.
                    uri = null;
                }
            }

            // Only the callback type matching the platform version receives the file; every other
            // path ends in clearUploadMessage. For example, on Lollipop or later with only
            // mUploadCallBack set, the file is not delivered and that callback receives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadCallBackAboveL != null && uri != null) {
                    Uri[] results = {uri};
                    mUploadCallBackAboveL.onReceiveValue(results);
                    mUploadCallBackAboveL = null;
                    return;
                }
            } else {
                if (mUploadCallBack != null && uri != null) {
                    mUploadCallBack.onReceiveValue(uri);
                    mUploadCallBack = null;
                    return;
                }
            }

            clearUploadMessage();
        }
    }

    /**
     * Answers any pending callback with null and clears it, ending the page's file request with no
     * selection.
     */
    private void clearUploadMessage() {

        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Camera permission gates the whole chooser, gallery included; request code 1000 must
        // match the case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 1000);
        } else {
            showFileChooser();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // Rechecks the permission directly instead of reading grantResults; a denial ends
                // the pending upload with null.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                } else {
                    clearUploadMessage();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Bridge object registered under two names in onCreate; every text a page sends through
     * postMessage is forwarded unchanged as an onMessage WebViewEvent.
     */
    public class JsInteration {
        @JavascriptInterface
        public void postMessage(String data) {
            //postMessage----from js-----------:
            WebViewEvent webViewEvent = new WebViewEvent(WebViewEvent.onMessage);
            webViewEvent.setData(data);
            // Only posts the event, so the work happens in whichever subscribers EventBus delivers
            // it to.
            EventBus.getDefault().post(webViewEvent);
        }

    }

    /**
     * Delivered on the main thread because it touches the web view and shows a toast; EventBus
     * hands over events posted from any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WebViewEvent webViewEvent) {
        //主线程执行
        Log.d(TGA, "onMainEvent");
        if (webViewEvent == null) {
            return;
        }
        String eventType = webViewEvent.eventType;

        switch (eventType) {
            case WebViewEvent.postMessage:
                // Null data becomes an empty string. For data hi the URL is
                // javascript:window.ionic.onMessage({"data":"hi"}), with JSONObject escaping any
                // quotes in the text.
                String message = "";
                if (webViewEvent.getData() != null) {
                    message = webViewEvent.getData();
                }

                JSONObject obj = new JSONObject();
                try {
                    obj.put("data", message);
                } catch (JSONException e) {
                    Log.e("JSONException", "webview postMessage error:" + e.getMessage());
                }
                StringBuffer labelString = new StringBuffer();
                labelString.append("javascript:window.ionic.onMessage(");
                labelString.append(obj);
                labelString.append(")");

                webView.loadUrl(labelString.toString());
                // Do not remove this line for GrowingIO
                VdsAgent.loadUrl(webView, labelString.toString());

                // The toast shows the whole injected URL, not just the message.
                Toast toast = Toast.makeText(mContext, labelString.toString(), Toast.LENGTH_LONG);
                toast.show();
                // Do not remove this line for GrowingIO
                VdsAgent.showToast(toast);

                break;

            case WebViewEvent.clearDataStore:

                // Clears history, form data, the cache including disk files, and all cookies; the
                // clearDataStore preference is not touched here.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
                CookieSyncManager.createInstance(mContext);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
                break;

            default:
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: leave full screen, else step back in page history, else default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键按下
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                // The layer type changes only when it was hardware, and only on versions that have
                // layer types.
                if (webView.getLayerType() == View.LAYER_TYPE_HARDWARE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                webView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Started without a url, the activity has no web view and no navigation bar to update.
        if (webView == null) {
            return super.dispatchTouchEvent(event);
        }
        // On both press and release, the history bar is shown only if the page can go back or
        // forward; the touch is passed on afterwards either way.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                Log.d("webView.canGoBack()", String.valueOf(webView.canGoBack()));
                Log.d("webView.canGoBack()", String.valueOf(webView.canGoBack()));
                if (webView.canGoBack() || webView.canGoForward()) {
                    mRLNavigation.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mRLNavigation, View.VISIBLE);
                } else {
                    mRLNavigation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mRLNavigation, View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (webView.canGoBack() || webView.canGoForward()) {
                    mRLNavigation.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mRLNavigation, View.VISIBLE);
                } else {
                    mRLNavigation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mRLNavigation, View.GONE);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}

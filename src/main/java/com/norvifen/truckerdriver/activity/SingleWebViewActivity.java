/*
 * Shows one web page in a BridgeWebView and links it to native features. Callers build the launch
 * intent with the static loadUrl and getIntent helpers, and onCreate reads the title, URL, share
 * flag and optional ShareBean back from it. initViews then configures the web view, registers the
 * JavaScript bridge handlers and loads the URL. A file-upload request from the page opens a
 * camera-or-gallery chooser, and onActivityResult hands the picked image to the page's stored
 * ValueCallback. Full-screen video is shown in an overlay on the window's decor view, and back
 * handling closes that overlay first, then walks web history, then leaves the activity.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.wallet.WalletActivity;
import com.norvifen.truckerdriver.bean.ShareBean;
import com.norvifen.truckerdriver.common.eventbus.ContractEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.listener.MyHandlerCallBack;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.ActivityRouterUtils;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.FileUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * initViews uses mWebView, so findViews must have assigned it before initViews runs.
 */
public class SingleWebViewActivity extends NewBaseActivity {

    /**
     * Extra keys shared by getIntent, which writes them, and onCreate, which reads them; changing
     * a key on one side only loses that value.
     */
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_WEBVIEW_SHARE = "intent_webview_share";
    public static final String INTENT_WEBVIEW_URL = "intent_webview_url";
    public static final String KEY_SHARE_BEAN = "key_share_bean";

    private String mTitle;
    private String mUrl;
    /**
     * Optional share payload; when it is null, onRightTitleClick falls back to the page title, the
     * app icon URL and mUrl.
     */
    private ShareBean mShareBean;
    /**
     * onCreate defaults this to true when the extra is missing, so the share text appears unless a
     * caller passes false.
     */
    private boolean isShare;

    /**
     * 文件上传需要
     */
    private final static int REQUEST_CODE = 100;
    /**
     * File URI the camera is asked to write into; each takePhoto call replaces it, and it is
     * returned to the page when the result carries no data intent.
     */
    private Uri imageUri;

    /**
     * The legacy single-Uri callback and the array callback; onActivityResult checks the
     * single-Uri one first, and each choose method clears its own field after answering.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadCallbackBelow;

    private BridgeWebView mWebView;
    private MyHandlerCallBack.OnSendDataListener mOnSendDataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 获取传递过来的参数
         */
        Intent intent = getIntent();
        // With no intent, every value keeps its default: null title and URL, share true.
        if(intent != null){
            mTitle = intent.getStringExtra(INTENT_TITLE);
            mUrl = intent.getStringExtra(INTENT_WEBVIEW_URL);
            isShare = intent.getBooleanExtra(INTENT_WEBVIEW_SHARE,true);
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // Read back from the extras bundle, where getIntent stores it as a Serializable.
                mShareBean = (ShareBean) bundle.getSerializable(KEY_SHARE_BEAN);
            }
        }

        setActivityContentView(R.layout.activity_single_web_view);

        // The toolbar shows a loading placeholder until onPageFinished puts the page title there;
        // the same click listener is passed whether or not the share text is shown.
        getToolbar()
                .setCenterText("加载中...")
                .setRightText(isShare ? getString(R.string.share) : ""
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRightTitleClick();
                            }
                        });

        Dlog.e("mUrl:" + mUrl + "\n" + mTitle);
    }

    @Override
    public void findViews() {
        mWebView = (BridgeWebView) findViewById(R.id.single_webview_webview);
    }

    @Override
    public void initViews() {
        initWebView();
    }

    /**
     * 清除Cookie
     *
     * @param context 需要cookie 的上下文
     */
    public static void clearCookies(Context context) {
        // The sync manager is created before the CookieManager is used; removeAllCookie clears all
        // WebView cookies in the process, not just this site's.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * webView加载
     */
    private void initWebView() {
        Dlog.d("load url :" + mUrl);

        // Cookies and cache are wiped before the load, so the page reuses no session or cached
        // content from an earlier visit.
        clearCookies(this);

        mWebView.clearCache(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge library relies on BridgeWebViewClient to pick up its message URLs, so the
        // client must extend it for the registered handlers to work.
        mWebView.setWebViewClient(new MyWebViewClient(mWebView, this));
        // The default handler receives bridge messages that do not name a registered handler.
        mWebView.setDefaultHandler(new MyHandlerCallBack(mOnSendDataListener));
        mWebView.loadUrl(mUrl);
        /**
         * 不用缓存
         */
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDatabaseEnabled(false);
        // JavaScript must stay on for the bridge handlers registered in initHandlers to be
        // reachable from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        mWebView.getSettings().setAllowFileAccess(true);//允许访问本地文件
        mWebView.getSettings().setSupportZoom(true);//允许用户放大缩小页面
        mWebView.getSettings().setLoadWithOverviewMode(true);//概览模式

        // Full-screen video and file selection are handled here; every file-chooser entry point
        // below ends in takePhoto.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                /**
                 * 标题在onPageFinished中设置
                 */
            }

            /**
             * 视频加载时显示的view
             * @return
             */
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(SingleWebViewActivity.this);
                // -1 is MATCH_PARENT for both width and height.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                return frameLayout;
            }

            /**
             * 显示全屏,也就是获取这个view
             * @param view
             * @param callback
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            /**
             * 对应的退出全屏
             */
            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            // Older WebViews call these openFileChooser overloads by name and signature, not
            // through an override, so the public overloads keep those exact parameter lists and
            // all route here.
            private void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app now owns uploadMsg and will answer it;
                // chooseAbove does so even on cancel, by passing null.
                mUploadCallbackAboveL = uploadMsg;
                takePhoto();
                return true;
            }

        });
        initHandlers();
    }

    /*
      调用相机拍照或从相册选择*/
    private void takePhoto() {
        String defaultPath = FileUtil.getDefaultPath(this);
        // The name follows IMG_yyyyMMdd_hhmmss.jpg; hh is the 12-hour clock.
        String filename = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // The directory and the filename are joined with no separator added, so getDefaultPath
        // must return a path ending in one.
        File out = new File(defaultPath + filename);
        // Set before the chooser starts, so it is still there when the result comes back with no
        // data intent after a camera capture.
        imageUri = Uri.fromFile(out);

        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent imagePickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the chooser's main target, and the camera capture is added through
        // EXTRA_INITIAL_INTENTS, so both show in one list.
        Intent chooserIntent = Intent.createChooser(imagePickIntent, "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[]{imageCaptureIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to the superclass; with no pending callback the user gets an
        // error toast and the page gets nothing.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 5.0以下，选择处理
     * @param resultCode
     * @param data
     */
    private void chooseBelow(int resultCode, Intent data) {
        // On success a media scan of imageUri runs even after a gallery pick. A data intent is
        // taken as a gallery pick whose getData is the image; a null intent is taken as a camera
        // capture into imageUri.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {

                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                }
                else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {

                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {

            // A cancel still answers the callback, with null, so the page is not left waiting on
            // this chooser.
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the field lets the next result route to whichever callback is pending then.
        mUploadCallbackBelow = null;
    }

    /**
     * 5.0以上，选择后的操作
     * @param resultCode
     * @param data
     */
    private void chooseAbove(int resultCode, Intent data) {
        // Same routing as chooseBelow, but this callback takes an array, so one picked image
        // becomes a one-element array.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {

                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = result;
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {

                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }

        } else {

            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * 通知图库扫描拍摄的照片
     */
    private void updatePhotos() {
        // Asks the media scanner to index the file at imageUri so a captured photo shows in the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    /**
     * 初始化Jsbridge处理函数
     */
    private void initHandlers() {
        // The page calls loginInfo to receive the current user as JSON through the bridge
        // callback; obtainLoginInfo decides whether it answers.
        mWebView.registerHandler("loginInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                obtainLoginInfo(function);
            }
        });

        mWebView.registerHandler("showTransportDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The payload must be a JSON object; an empty one is ignored.
                if (TextUtils.isEmpty(data)) return;
                try {
                    Map<String, Object> map = Convert.toMap(data);
                    String transportId = null;
                    // transportId may arrive as a string or an Integer; any other type leaves it
                    // null and the request is dropped.
                    Object idObject = map.get("transportId");
                    if (idObject instanceof String) {
                        transportId = (String) idObject;
                    }else if (idObject instanceof Integer) {
                        transportId = String.valueOf((Integer) idObject);
                    }
                    Object closeObject = map.get("closeCurrentPage");

                    if (!TextUtils.isEmpty(transportId)) {
                        // closeCurrentPage defaults to true when it is missing or of another type;
                        // a string follows Boolean.valueOf, so "TRUE" gives true and "no" gives
                        // false.
                        boolean close = true;
                        if (closeObject instanceof Boolean) {
                            close = (boolean) closeObject;
                        } else if (closeObject instanceof String) {
                            close = Boolean.valueOf((String) closeObject);
                        }
                        showTransportDetail(transportId, close);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void obtainLoginInfo(CallBackFunction function) {
        if (function == null) {
            return;
        }

        // User data goes back only while the page shown has the same host as mUrl, compared with
        // TextUtils.equals; after navigating to another host the call gets no reply.
        String pageUrl = mWebView.getUrl();
        if (pageUrl == null || mUrl == null
                || !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(mUrl).getHost())) {
            return;
        }

        TKUser user = TKUser.getCurrentUser();
        // With no logged-in user the callback is never invoked.
        if (user == null) {
            return;
        }

        function.onCallBack(Convert.toJson(user));
    }

    private void showTransportDetail(String transportId, final boolean closeCurrentPage) {

        // The load is asynchronous; this page is finished only after it succeeds, and on failure
        // the user stays here and sees the message as a toast.
        TKTransport.getNewTransportById(transportId, new TKGetCallback<TKTransport>() {
            @Override
            public void onSuccess(TKTransport transport) {
                Bundle b = new Bundle();
                b.putSerializable("TKTransport", transport);
                // The detail screen is started by class name with the transport under the key
                // TKTransport; FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task by
                // closing the activities above it.
                ActivityRouterUtils.startActivity(SingleWebViewActivity.this,
                        "com.norvifen.truckerdriver.activity.order.OwnerOrderDetailsActivity",
                        b, Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (closeCurrentPage) {
                    SingleWebViewActivity.this.finish();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtils.getInstance().showShortToast(message);
            }
        });
    }

    /*********************************************
     * 供其他Activity调用
     **************************/

    /**
     * 加载Url，共其他activity调用
     *
     * @param context 上下文
     * @param url     需要加载的网址
     * @param title   标题
     */
    public static void loadUrl(Context context, String url, String title) {
        // Defaults to showing the share text.
        loadUrl(context, url, title, true);
    }


    /**
     * 加载Url，共其他activity调用
     *
     * @param context   上下文
     * @param url       需要加载的网址
     * @param title     标题
     * @param isShare   是否需要分享按钮
     */
    public static void loadUrl(Context context, String url, String title, boolean isShare) {
        // No ShareBean, so a share uses the page title, app icon and URL.
        loadUrl(context, url, title, null, isShare);
    }

    /**
     * 加载Url，共其他activity调用
     *
     * @param context   上下文
     * @param url       需要加载的网址
     * @param title     标题
     * @param shareBean 分享Bean
     * @param isShare   是否需要分享按钮
     */
    public static void loadUrl(Context context, String url, String title, ShareBean shareBean, boolean isShare) {
        // A null context or blank URL starts nothing and reports nothing to the caller.
        if (context == null || StringUtils.isBlank(url))
            return;
        Intent intent = getIntent(context, url, title, shareBean, isShare);
        context.startActivity(intent);
    }

    /**
     * 供其他Activity调用的方法，获取Intent
     *
     * @param url      需要加载的网址
     * @param title    标题
     * @param isShare  是否需要分享按钮
     * @param shareBean 分享的BEAN
     * @return
     */
    public static Intent getIntent(Context context, String url, String title, ShareBean shareBean, boolean isShare) {
        // A blank URL yields an empty Intent with no target component, so it does not open this
        // activity.
        if (StringUtils.isBlank(url)) {
            return new Intent();
        }
        Intent intent = new Intent(context, SingleWebViewActivity.class);
        /**
         * 从其他Activity跳转带过来的参数
         */
        if (!StringUtils.isBlank(title))
            intent.putExtra(INTENT_TITLE, title);

        if(shareBean != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_SHARE_BEAN,shareBean);
            intent.putExtras(bundle);
        }


        intent.putExtra(INTENT_WEBVIEW_URL, url);
        intent.putExtra(INTENT_WEBVIEW_SHARE, isShare);
        return intent;
    }

    /**
     * 默认后退事件为退出Activity
     */
    @Override
    public void onBackClick() {
        // Toolbar back walks web history first and leaves only when there is none. Leaving a URL
        // that contains transportContract as a trucker posts a ContractEvent on the default
        // EventBus.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            if (mUrl.contains("transportContract") && TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                EventBus.getDefault().post(new ContractEvent());
            }
            super.onBackClick();
        }
    }

    /**
     * 物理键点击
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back closes full-screen video first, then walks web history, and both consume
        // the key; otherwise it posts the same ContractEvent as onBackClick and passes the key to
        // the superclass.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            if (customView != null){
                hideCustomView();
                return true;
            }else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            if (mUrl.contains("transportContract") && TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                EventBus.getDefault().post(new ContractEvent());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *title文字点击
     */
    public void onRightTitleClick() {
        Dlog.d("xxx:onRightTitleClick");
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // mTitle holds the latest page title from onPageFinished, so the share follows the page
        // shown; the app name is used only when it is empty.
        if(TextUtils.isEmpty(mTitle))
            mTitle = getString(R.string.app_name);

        // Each ShareBean field overrides its default only when it is not blank. A bean with just
        // title set shares that title, mTitle as text, the app icon URL as image and mUrl as both
        // links.
        if(mShareBean != null) {
            oks.setTitle(StringUtils.isBlank(mShareBean.title) ? mTitle : mShareBean.title);
            //分享内容
            oks.setText(StringUtils.isBlank(mShareBean.text) ? mTitle : mShareBean.text);
            //分享网络图片
            oks.setImageUrl(StringUtils.isBlank(mShareBean.imageUrl) ? Config.getAppIconUrl() : mShareBean.imageUrl);
            oks.setTitleUrl(StringUtils.isBlank(mShareBean.titleUrl) ? mUrl : mShareBean.titleUrl);
            oks.setUrl(StringUtils.isBlank(mShareBean.url) ? mUrl : mShareBean.url);
        }else {
            oks.setTitle(mTitle);
            //分享内容
            oks.setText(mTitle);
            //分享网络图片
            oks.setImageUrl(Config.getAppIconUrl());
            oks.setTitleUrl(mUrl);
            oks.setUrl(mUrl);
        }
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * customView is non-null just while a video overlay is shown, and showCustomView and
     * hideCustomView both check it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 显示全屏的view
     * @param view
     * @param callback
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // The WebView is told at once that the new view is hidden, so it does not wait on a
            // view that was never shown.
            callback.onCustomViewHidden();
            return;
        }

        // Add the custom view to its container.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        // Adding the holder to the decor view puts it above all activity content, the toolbar
        // included.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // Kept so hideCustomView can tell the WebView that full screen ended.
        customViewCallback = callback;
    }

    /**
     * 退出全屏，就是直接隐藏掉view的操作
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        // The status bar comes back, the overlay is detached, and only then is the WebView told
        // through the saved callback.
        setStatusBarVisibility(true);

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            // The black background fills the space around video that does not cover the whole
            // screen.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so taps on the overlay never reach the views underneath.
            return true;
        }

    }

    private void setStatusBarVisibility(boolean visible) {
        // With FLAG_FULLSCREEN as the mask, setFlags sets that flag when hiding the status bar and
        // clears it when given 0, leaving other window flags as they were.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 自定义WebViewClient
     */
    private class MyWebViewClient extends BridgeWebViewClient {

        private Context mContext;

        public MyWebViewClient(BridgeWebView webView, Context context) {
            super(webView);
            mContext = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bridge base class does its own page-finished work, so super runs first.
            super.onPageFinished(view, url);
            String title = view.getTitle();

            // A non-blank page title updates both the toolbar, via setCenterTextAndLength with 8,
            // and mTitle for sharing; a blank one clears the toolbar but keeps the previous
            // mTitle.
            if (!StringUtils.isBlank(title)) {
                mTitle = title;
                getToolbar().setCenterTextAndLength(mTitle, 8);
            } else {
                getToolbar().setCenterTextAndLength("", 8);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Decoding before matching lets percent-encoded keywords match too; if decoding
                // throws UnsupportedEncodingException, the raw URL is kept.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The first match wins: wallet in any case, then the close scheme, then tel:, then
            // auth. These are substring tests, so a URL with authorize in its path goes to auth.
            // Each handled case returns true so the WebView does not load it.
            if (url.toLowerCase().contains("wallet")) {
                JSBridger bridger = new JSBridger();
                bridger.goToWallet();
            } else if (url.contains("kcsj://app?action=close")) {
                finish();
            } else if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }else if (url.contains("auth")) {
                JSBridger bridger = new JSBridger();
                bridger.goToAuth();
            } else {
                // Unmatched URLs go to the bridge base class, which also picks up the bridge's own
                // message URLs.
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    /**
     * js 本地接口调用类
     */
    public class JSBridger {
        /**
         * shouldOverrideUrlLoading creates a new JSBridger and calls these methods directly; this
         * one passes WalletActivity to startActivityByLogin.
         */
        @JavascriptInterface
        public void goToWallet() {
            Dlog.d("xxx goToWallet()");
            ActivityUtils.startActivityByLogin(SingleWebViewActivity.this, WalletActivity.class);
        }

        @JavascriptInterface
        public void goToAuth() {
            // Logged-in users start the auth flow; anyone else is routed to LoginActivity instead.
            if (LoginManager.getInstance().isLogin()) {
                StartAuthUtils.ins().startAuth(SingleWebViewActivity.this);
            } else {
                ActivityUtils.startActivityByLogin(SingleWebViewActivity.this,LoginActivity.class);
            }
        }
    }
}

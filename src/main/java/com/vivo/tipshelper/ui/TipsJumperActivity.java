/*
 * Hosts a tips web page in a full-screen activity. onCreate reads the intent extras, builds the
 * views, creates a fresh CommonWebView with a JavaScript bridge, and loads a URL whose host
 * depends on region and environment. The WebView clients report back to the activity through weak
 * references, and switchViewStatus moves the screen between loading (1), shown (2) and failed (3);
 * mState, mShowLoading and mLoadError are shared by all these callbacks. The WebView joins its
 * container only when its first frame commits, navigation is kept to the start page's host and one
 * allow-listed suffix, and "openapp" links become app jumps.
 */
package com.vivo.tipshelper.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torviria.core.utils.VViewUtils;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.HtmlWebViewClient;
import com.vivo.ic.webview.IBridge;
import com.vivo.tipshelper.R;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.data.bean.IntentInfo;
import com.vivo.tipshelper.util.TipsJsInterface;
import com.vivo.tipshelper.util.ViewUtil;
import com.vivo.tipshelper.util.SystemInfoUtil;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;
import com.vivo.tipshelper.util.OverseasInitializer;
import com.vivo.tipshelper.util.ExperienceUtils;
import com.vivo.tipshelper.util.FontSizeUtils;
import com.vivo.tipshelper.util.LibUtil;
import com.vivo.tipshelper.util.NetworkUtil;
import com.vivo.tipshelper.util.WindowUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TipsJumperActivity extends Activity {
    private static final float HEAD_PIC_HEIGHT = 800.0F;

    private static final int LOAD_DETAIL_TYPE = 2;

    private static final int LOAD_H5_DETAIL_INFO = 1001;

    private static final int LOAD_TYPE_FAILED = 3;

    private static final int LOAD_TYPE_LOADING = 1;

    private static final int LOAD_TYPE_SUCCESS = 2;

    private static final String LOAD_WEB_H5_DETAIL_TAG = "TipsJumperActivity_H5_DETAIL";

    private static final int NIGHT_MODE_TYPE = 1;

    private static final String TAG = "TipsJumperActivity";

    private static final int TYPE_H5 = 5;

    private static final int TYPE_H5_TEMPLATE = 8;

    public static final int TYPE_RICH_TEXT = 6;

    /**
     * Host suffixes that shouldOverrideUrlLoading lets the WebView open itself, besides the start
     * page's own host. Matching uses endsWith, so because the entry starts with a dot, only
     * subdomains match and the bare domain does not.
     */
    private static final Set<String> ALLOW_URLS = new HashSet();

    private ImageView mCoverBack;

    private NetWorkExceptionView mExceptionView;

    private CommonLoadingView mLoadingView;

    /**
     * Set when a load fails. While true, showPage will not attach the WebView, processLoadError
     * will not re-enter the failed state, and adapterSystemUI keeps the default navigation colour.
     */
    private boolean mLoadError;

    private TipsJsInterface mJsInterface;

    private FrameLayout mContentContainer;

    private RelativeLayout mWrapContent;

    private CommonWebView mWebView;

    /**
     * Makes switchViewStatus(1) run only once per load, so calling netChanged and then loadContent
     * does not repeat the loading setup.
     */
    private boolean mShowLoading;

    /**
     * Holds 1, 2 or 3, matching LOAD_TYPE_LOADING, LOAD_TYPE_SUCCESS and LOAD_TYPE_FAILED.
     * netChanged and processLoadError do nothing once it is 2, so a page already on screen is
     * never reloaded or replaced.
     */
    private int mState;

    private boolean mUnderNightMode;

    /**
     * Stays -1 when the launching intent has no "jumpId" extra. initWebView passes it to
     * TipsJsInterface.
     */
    private int mJumpId = -1;

    private boolean needFilter = false;

    private NetChangeReceiver mNetReciever;

    /**
     * Used by register and matched again in NetChangeReceiver.onReceive.
     */
    private IntentFilter mFilter =
        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    static {
        ALLOW_URLS.add(".vivo.com.cn");
    }

    /**
     * Refreshes the system bars and picks the navigation bar colour. The night colour is used only
     * in night mode with no load error; every other case passes -1.
     */
    private void adapterSystemUI() {
        WindowUtil.updateSystemBars(this);
        int navColor = -1;
        if (mUnderNightMode && getResources() != null && !mLoadError) {
            navColor = getResources().getColor(R.color.tips_sdk_night_mode_nav_color);
        }
        WindowUtil.setNavigationBarColor(this, navColor);
    }

    /**
     * Compares the container's first child so that repeated onPageCommitVisible calls do not add
     * the WebView twice. Returns true only when it actually added the view, and false when the
     * container is null or the WebView is already attached.
     */
    private boolean addWebView() {
        if (mContentContainer != null) {
            RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) mWrapContent.getLayoutParams();
            if (mContentContainer.getChildAt(0) != mWebView) {
                SLog.i(TAG, "addWebView: add view...");
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(-1, -1);
                mContentContainer.addView(mWebView, lps);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops loading and clears state, then detaches both clients before destroy(), so no WebView
     * callback reaches this activity after onDestroy.
     */
    private void destroyWebView() {
        CommonWebView commonWebView = mWebView;
        if (commonWebView != null) {
            commonWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
    }

    private IntentInfo getIntentInfo(String action, String category, String packageName,
                                     String componentName, String intentUri) {
        IntentInfo info = new IntentInfo();
        info.setAction(action);
        info.setCategory(category);
        info.setPackageName(packageName);
        info.setComponentName(componentName);
        info.setIntentUri(intentUri);
        return info;
    }

    /**
     * Builds the start URL: a base picked by region (overseas or not) and by LibUtil.getEnv(),
     * then a query. Both branches begin the query with "?", so the later "&device" and flag
     * appends are always well formed. For example, a non-overseas tablet gets base +
     * "?deviceType=..&isiqoo=..&romVersion=.." + "&device=2" + the fixed flags.
     * shouldOverrideUrlLoading calls this again on every navigation to compare hosts.
     */
    private String getUrl() {
        String url;
        if (TipsUtils.isOverseas()) {
            String cyStr = SystemInfoUtil.getCustomizeBbk();
            // The default branch covers ENV_USER and any other environment. It takes the base host
            // from the overseas remote config and adds the path.
            switch (LibUtil.getEnv()) {
                default:
                    url = OverseasInitializer.getInstance().getConfigValue("TipsSdk_StaticEX_key", "",
                        "com.vivo.tipshelper");
                    url = url + "/" + "tips/tipsstatic/extipsv2";
                    break;
                // The test environment picks a host by the customize code ("EU", "RU" or anything
                // else). Its path has no "tips/" prefix, unlike the other two branches.
                case ENV_TEST:
                    if ("EU".equalsIgnoreCase(cyStr)) {
                        url = new String(Base64.getUrlDecoder().decode(
                            "aHR0cHM6Ly9ldS10aXBzc3RhdGljLXRlc3Qudml2b2dsb2JhbC5jb20="));
                    } else if ("RU".equalsIgnoreCase(cyStr)) {
                        url = new String(Base64.getUrlDecoder().decode(
                            "aHR0cHM6Ly9ydS10aXBzc3RhdGljLXRlc3Qudml2b2dsb2JhbC5jb20="));
                    } else {
                        url = new String(Base64.getUrlDecoder().decode(
                            "aHR0cHM6Ly9hc2lhLXRpcHNzdGF0aWMtdGVzdC52aXZvZ2xvYmFsLmNvbQ=="));
                    }
                    url = url + "/" + "tipsstatic/extipsv2";
                    break;
                case ENV_PRE:
                    url = new String(Base64.getUrlDecoder().decode(
                        "aHR0cHM6Ly9hc2lhLXRpcHNzdGF0aWMtcHJlLnZpdm9nbG9iYWwuY29t"));
                    url = url + "/" + "tips/tipsstatic/extipsv2";
                    break;
            }
            // Only overseas URLs carry the "cy" parameter.
            String queryString = "?deviceType=" + SystemInfoUtil.getDeviceType() + "&isiqoo="
                                 + SystemInfoUtil.isIqoo() + "&romVersion=" + SystemInfoUtil.getRomVersion() + "&cy="
                                 + cyStr;
            if (LibUtil.getEnv() == NetEnv.ENV_USER) {
                String apiBaseUrl = OverseasInitializer.getInstance().getConfigValue("VivoTips_DataAPIEX_key", "", "com.vivo.Tips");
                if (!apiBaseUrl.startsWith("https://")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("https://");
                    stringBuilder.append(apiBaseUrl);
                    apiBaseUrl = stringBuilder.toString();
                }
                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append(queryString);
                stringBuilder1.append("&");
                String str1 = "apiBaseUrl";
                stringBuilder1.append(str1);
                stringBuilder1.append("=");
                stringBuilder1.append(apiBaseUrl);
                queryString = stringBuilder1.toString();
            }
            url = url + queryString;
        } else {
            String url2;
            switch (LibUtil.getEnv()) {
                default:
                    url2 = "aHR0cHM6Ly90aXBzc3RhdGljLnZpdm8uY29tLmNuL3RpcHNzdGF0aWMvdGlwc3YyLw==";
                    break;
                case ENV_TEST:
                    url2 =
                            "aHR0cHM6Ly90aXBzc3RhdGljLXRlc3Qudml2by5jb20uY24vdGlwc3N0YXRpYy90aXBzdjI=";
                    break;
                case ENV_PRE:
                    url2 = "aHR0cHM6Ly90aXBzc3RhdGljLXByZS52aXZvLmNvbS5jbi90aXBzc3RhdGljL3RpcHN2Mg==";
                    break;
            }
            // The hard-coded base is stored Base64 URL-safe encoded and decoded here before the
            // query is added.
            url2 = new String(Base64.getUrlDecoder().decode(url2));
            StringBuilder baseSb = new StringBuilder();
            baseSb.append("?deviceType=");
            baseSb.append(SystemInfoUtil.getDeviceType());
            baseSb.append("&");
            baseSb.append("isiqoo");
            baseSb.append("=");
            baseSb.append(SystemInfoUtil.isIqoo());
            baseSb.append("&");
            baseSb.append("romVersion");
            baseSb.append("=");
            baseSb.append(SystemInfoUtil.getRomVersion());
            url2 = url2 + baseSb.toString();
            url = url2;
        }
        if (SystemInfoUtil.isTablet()) {
            url = url + "&device=2";
        }
        // isDarkMode is fixed when the URL is built, so a later night-mode change only shows after
        // the URL is rebuilt. The 1.88 matches the maximum scale passed to setFontMultiple in
        // initWebView.
        url = url
              + "&maxFontScaleRatio=1.88&fontMultiple=true&comefrom=1&isSdk=1&isDarkMode="
              + SystemInfoUtil.isNightMode(this) + "&share=false&jumpApp=true&pageFrom=sdk";
        SLog.d(TAG, "getUrl:" + url);
        return url;
    }

    /**
     * Uses reflection to create the WebView provider through WebViewFactory's private provider
     * class and a new WebViewDelegate. It returns early when sProviderInstance is already set.
     * Every failure is caught and logged, so the activity goes on with normal WebView creation.
     * onCreate runs it only when the intent extra "isHookWebView" is true, and before any WebView
     * exists.
     */
    @SuppressLint({"SoonBlockedPrivateApi"})
    private static void hookWebViewNew() {
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field sProviderInstanceField = factoryClass.getDeclaredField("sProviderInstance");
            sProviderInstanceField.setAccessible(true);
            if (sProviderInstanceField.get(null) != null) {
                SLog.i(TAG, "sProviderInstance isn't null");
                return;
            }
            Method getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor =
                delegateClass.getDeclaredConstructor(new Class[0]);
            delegateConstructor.setAccessible(true);
            Object player = delegateConstructor.newInstance(new Object[0]);
            Method createMethod = providerClass.getDeclaredMethod("create", delegateClass);
            Object providerInstance = createMethod.invoke(providerClass,
                new Object[] {player});
            SLog.i(TAG, providerInstance.toString());
            sProviderInstanceField.set("sProviderInstance", providerInstance);
            SLog.i(TAG, "Hook done!");
            return;
        } catch (Throwable ex) {
            SLog.e(TAG, "hook WebView Failed", ex);
            return;
        }
    }

    /**
     * Missing extras fall back to jumpId -1 and needFilter false. An exception while reading the
     * intent is logged, and those defaults are kept.
     */
    private void initData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mJumpId = intent.getIntExtra("jumpId", -1);
                needFilter = intent.getBooleanExtra("needFilter", false);
            }
        } catch (Exception e) {
            SLog.e(TAG, "initData exception: " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView because every field comes from findViewById. The cover back
     * button is visible only in the failed state, where it is the way out. Refresh rebuilds the
     * URL rather than reusing the old one.
     */
    private void initView() {
        mUnderNightMode = ViewUtil.isNightMode(this);
        SLog.v(TAG, "initView: mUnderNightMode " + mUnderNightMode);
        mContentContainer = findViewById(R.id.fl_content_container);
        mWrapContent = findViewById(R.id.wrap_content);
        mExceptionView = findViewById(R.id.exception_view);
        mLoadingView = findViewById(R.id.loading_view);
        mCoverBack = findViewById(R.id.cover_title_back);
        ReflectUtil.setViewNightMode(mCoverBack, 0);
        mCoverBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mExceptionView.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadContent(getUrl());
            }
        });
        WindowUtil.setSystemBarsStyle(this, true);
        adapterSystemUI();
        final ViewGroup parentView = findViewById(android.R.id.content);
        // Pads the content root's bottom by the navigation bar height each time insets are
        // applied.
        parentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                return TipsJumperActivity.applyNavigationBarPadding(parentView, view, insets);
            }
        });
    }

    /**
     * Sets up the clients, font scaling, storage and the JavaScript bridge. The bridge is exposed
     * to page scripts as "request" and is backed by mJsInterface, which the back key also checks.
     */
    private void initWebView(CommonWebView webView) {
        HtmlWebViewClient webViewClient = new TipsWebViewClient(this, webView, webView);
        int currentFontLevel = FontSizeUtils.getCurrentFontLevel(this);
        float appFontScaleRatio = FontSizeUtils.getFontScaleByLevel(currentFontLevel);
        SLog.d(TAG, "appFontScaleRatio = " + appFontScaleRatio);
        webViewClient.setFontMultiple(true, appFontScaleRatio, 1.88F);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new TipsWebChromeClient(this));
        // 2 is View.OVER_SCROLL_NEVER. The -1 cache mode below is WebSettings.LOAD_DEFAULT.
        webView.setOverScrollMode(2);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(-1);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.setScrollContainer(false);
        webView.setDrawingCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        mJsInterface = new TipsJsInterface(this, mJumpId, needFilter);
        webView.addJavascriptInterface(mJsInterface, "request");
        boolean debuggable = true;
        // Remote contents debugging is on in every environment except ENV_USER.
        if (LibUtil.getEnv() == NetEnv.ENV_USER) {
            debuggable = false;
        }
        WebView.setWebContentsDebuggingEnabled(debuggable);
        // The WebView is given dark mode 2 in night mode and 0 otherwise, through ReflectUtil.
        if (mUnderNightMode) {
            ReflectUtil.setWebViewDarkMode(settings, 2);
        } else {
            ReflectUtil.setWebViewDarkMode(settings, 0);
        }
    }

    /**
     * Shows the loading state before loading. If WebView creation failed and mWebView is null,
     * only the loading state changes.
     */
    private void loadContent(String url) {
        switchViewStatus(1);
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Reloads only when a connection exists and no page has been shown (mState != 2). A page
     * already on screen survives the network coming back.
     */
    private void netChanged(boolean hasNet) {
        if (hasNet && mState != 2) {
            switchViewStatus(1);
            loadContent(getUrl());
        }
    }

    private void openApp(Uri uri) {
        try {
            String action = uri.getQueryParameter("intentAction");
            String category = uri.getQueryParameter("intentCategory");
            String packageName = uri.getQueryParameter("jumpPackage");
            String componentName = uri.getQueryParameter("jumpPage");
            String type = uri.getQueryParameter("jumpType");
            String intentUri = uri.getQueryParameter("intentExtra");
            // The fallback scan runs when the parameter is empty or ends with "intentExtra=", or
            // when the query does not end with "end". 12 is the length of "intentExtra=".
            if (intentUri == null || intentUri.equals("") || intentUri.endsWith("intentExtra=")
                || uri.getQuery() != null && !uri.getQuery().endsWith("end")) {
                String[] strArray = uri.toString().split("&");
                int index = strArray.length;
                if (index > 0) {
                    int length = strArray.length;
                    for (int i = 0; i < length; i++) {
                        String item = strArray[i];
                        if (item != null && item.startsWith("intentExtra=") && item.length() > 12) {
                            intentUri = item.substring(12, item.length());
                            break;
                        }
                    }
                }
            }
            String[] arr = uri.toString().split("intentExtra=");
            String mIntentExtra = arr.length > 1 ? arr[1] : "";
            if (intentUri == null || mIntentExtra.length() > intentUri.length()) {
                intentUri = mIntentExtra;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("action:");
            sb.append(action);
            sb.append(";pkg:");
            sb.append(packageName);
            sb.append(";cls:");
            sb.append(componentName);
            sb.append(";extra:");
            sb.append(intentUri);
            sb.append(";type:");
            String str = type;
            sb.append(str);
            SLog.v(TAG, sb.toString());
            IntentInfo intentInfo =
                getIntentInfo(action, category, packageName, componentName, intentUri);
            // jumpByType returns true when it handled the jump. Otherwise the user gets a
            // jump-error toast.
            if (ExperienceUtils.jumpByType(this, intentInfo, type)) {
                return;
            }
            Toast.makeText(this, R.string.tips_sdk_jump_error_toast, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
    }

    /**
     * Overseas builds never register, so there they never reload on reconnect. mNetReciever then
     * stays null, and onDestroy skips unregistering.
     */
    private void register() {
        if (TipsUtils.isOverseas()) {
            return;
        }
        try {
            mNetReciever = new NetChangeReceiver(this);
            registerReceiver(mNetReciever, mFilter);
        } catch (Exception e) {
            SLog.e("BaseActivity", "e = " + e.getMessage());
        }
    }

    /**
     * Destroys any current WebView and builds a new one, not yet attached; showPage attaches it
     * later. It prefers a credential-protected storage context, looked up by reflection, and falls
     * back to the application context. If construction throws, mWebView stays null. It returns
     * early while mContentContainer is null, so initView must run first.
     */
    private void releaseAndBuildWebView() {
        if (mContentContainer == null) {
            return;
        }
        if (mWebView != null) {
            mContentContainer.removeView(mWebView);
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        Context context = getApplicationContext();
        if (mWebView == null) {
            try {
                SLog.w(TAG, "create credential protected context.");
                Method createCredentialProtectedStorageContentMethod =
                    Context.class.getMethod("createCredentialProtectedStorageContext");
                context = (Context) createCredentialProtectedStorageContentMethod.invoke(
                    getApplicationContext());
            } catch (Exception e) {
                SLog.w(TAG, "create credential protected context error.");
            }
            try {
                SLog.v(TAG, "INIT");
                mWebView = new CommonWebView(context);
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);
                mWebView.setNestedScrollingEnabled(false);
                mWebView.setBackgroundColor(0);
                initWebView(mWebView);
            } catch (Throwable e) {
                SLog.e(TAG, e);
            }
        }
    }

    private void setupTitle() {
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE. State 1 returns early while already loading and
     * clears mLoadError. State 3 shows exception type 2 when a network is available and 1 when it
     * is not. Any other value returns before adapterSystemUI.
     */
    private void switchViewStatus(int state) {
        switch (state) {
            case 1:
                if (mShowLoading) {
                    return;
                }
                mLoadError = false;
                mShowLoading = true;
                this.mState = 1;
                ViewUtil.setViewVisibility(mWebView, 8);
                ViewUtil.setViewVisibility(mLoadingView, 0);
                ViewUtil.setViewVisibility(mExceptionView, 8);
                ViewUtil.setViewVisibility(mCoverBack, 8);
                break;
            case 2:
                this.mState = 2;
                mShowLoading = false;
                ViewUtil.setViewVisibility(mLoadingView, 8);
                ViewUtil.setViewVisibility(mExceptionView, 8);
                ViewUtil.setViewVisibility(mCoverBack, 8);
                ViewUtil.setViewVisibility(mWebView, 0);
                if (mWebView != null) {
                    mWebView.requestFocus();
                }
                break;
            case 3:
                this.mState = 3;
                mShowLoading = false;
                ViewUtil.setViewVisibility(mWebView, 8);
                ViewUtil.setViewVisibility(mLoadingView, 8);
                ViewUtil.setViewVisibility(mExceptionView, 0);
                ViewUtil.setViewVisibility(mCoverBack, 0);
                if (mExceptionView != null) {
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        mExceptionView.setExceptionType(2);
                    } else {
                        mExceptionView.setExceptionType(1);
                    }
                }
                break;
            default:
                return;
        }
        adapterSystemUI();
    }

    /**
     * Order matters here. The window setup and orientation come before super.onCreate. The
     * optional provider hook runs before any WebView exists. initData runs before
     * releaseAndBuildWebView because initWebView reads mJumpId and needFilter, and initView runs
     * before it so the container check passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SLog.d(TAG, "onCreate");
        WindowUtil.initWindow(this);
        if (!SystemInfoUtil.isTablet() && SystemInfoUtil.isFolderScreen(this)) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, applied on foldable screens that are
            // not tablets.
            setRequestedOrientation(1);
        }
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            boolean isHookWebView = intent.getBooleanExtra("isHookWebView", false);
            SLog.d(TAG, "isHookWebView:" + isHookWebView);
            if (isHookWebView) {
                hookWebViewNew();
            }
        } catch (Exception e) {
            SLog.e(TAG, "hookWebViewNew exception: " + e);
        }
        setContentView(R.layout.activity_tips_jumper);
        initData();
        initView();
        releaseAndBuildWebView();
        loadContent(getUrl());
        register();
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        if (mNetReciever != null) {
            unregisterReceiver(mNetReciever);
            mNetReciever = null;
        }
        super.onDestroy();
    }

    /**
     * Marks the error before switching to failed, so a later frame commit does not attach the
     * WebView.
     */
    public void onDetailPageLoadError() {
        SLog.e(TAG, "onDetailPageLoadError...");
        mLoadError = true;
        switchViewStatus(3);
    }

    /**
     * Shows the failed screen like state 3 but takes the exception type from the caller's string:
     * "1", "2" or "3". Any other string leaves the previous type unchanged.
     */
    public void onDetailPageLoadFail(String type) {
        SLog.e(TAG, "onDetailPageLoadFail...  type = " + type);
        mLoadError = true;
        mState = 3;
        ViewUtil.setViewVisibility(mWebView, 8);
        ViewUtil.setViewVisibility(mLoadingView, 8);
        ViewUtil.setViewVisibility(mExceptionView, 0);
        ViewUtil.setViewVisibility(mCoverBack, 0);
        if (mExceptionView != null) {
            if ("2".equals(type)) {
                mExceptionView.setExceptionType(2);
            } else if ("1".equals(type)) {
                mExceptionView.setExceptionType(1);
            } else if ("3".equals(type)) {
                mExceptionView.setExceptionType(3);
            }
        }
        adapterSystemUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SLog.i(TAG, "onKeyDown: ...");
        // 4 is KeyEvent.KEYCODE_BACK. The page steps back only when it has history and
        // mJsInterface.isNeedGoBack() agrees. Otherwise the default handling runs.
        if (keyCode == 4) {
            boolean canBack = mWebView != null && mWebView.canGoBack();
            boolean needGoBack = canBack && mJsInterface != null && mJsInterface.isNeedGoBack();
            if (canBack && needGoBack) {
                SLog.i(TAG, "onKeyDown: webView back...");
                mLoadError = false;
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLoadSuccess() {
        SLog.e(TAG, "onLoadSuccess...");
        mLoadError = false;
        switchViewStatus(2);
    }

    public void onLoading() {
        SLog.e(TAG, "onLoading...");
        mLoadError = false;
        switchViewStatus(1);
    }

    /**
     * Uses only the bottom navigation-bar inset. It returns the insets unconsumed, so child views
     * still receive them.
     */
    private static WindowInsets applyNavigationBarPadding(ViewGroup parent, View v,
                                                          WindowInsets insets) {
        Insets navBaInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        SLog.v(TAG,
            "navBaInsets.left = " + navBaInsets.left + ", navBaInsets.right = "
            + navBaInsets.right + ", navBaInsets.bottom = " + navBaInsets.bottom);
        VViewUtils.setPaddingBottom(parent, navBaInsets.bottom);
        return insets;
    }

    /**
     * Holds the activity weakly so the registered receiver does not keep it alive.
     */
    private static class NetChangeReceiver extends BroadcastReceiver {
        private WeakReference<TipsJumperActivity> activityRef;

        NetChangeReceiver(TipsJumperActivity activity) {
            activityRef = new WeakReference<TipsJumperActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts are sticky, so registering delivers the current state at
            // once. Skipping it avoids a reload right after onCreate.
            if (isInitialStickyBroadcast()) {
                SLog.v(TAG, "sticky broadcast,return...");
                return;
            }
            if (activityRef == null) {
                return;
            }
            TipsJumperActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }
            activity.netChanged(NetworkUtil.isNetworkAvailable(activity));
        }
    }

    /**
     * Forwards load progress to the loading view. The constructor casts its context, so it must be
     * given a TipsJumperActivity.
     */
    private static final class TipsWebChromeClient extends HtmlWebChromeClient {
        private final WeakReference<TipsJumperActivity> activityRef;

        TipsWebChromeClient(Context context) {
            super(context);
            activityRef = new WeakReference<>((TipsJumperActivity) context);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (activityRef != null) {
                TipsJumperActivity activity = activityRef.get();
                if (activity != null) {
                    activity.mLoadingView.setProgress(progress);
                }
            }
            super.onProgressChanged(webView, progress);
        }
    }

    private static class TipsWebViewClient extends HtmlWebViewClient {
        private final WeakReference<TipsJumperActivity> activityRef;

        /**
         * Set once the first frame commits; after that, processLoadError ignores all errors.
         */
        private boolean pageShown;

        TipsWebViewClient(Context context, IBridge ibrige, CommonWebView webView) {
            super(context, ibrige, webView);
            activityRef = new WeakReference<>((TipsJumperActivity) context);
        }

        /**
         * Error code -1 (WebViewClient.ERROR_UNKNOWN) is ignored when
         * SystemInfoUtil.isAlwaysSupported() is true. Any other code switches to failed, unless an
         * error is already shown or the page is in state 2. For example, -2 on a fresh load sets
         * mLoadError and shows the exception view.
         */
        private void processLoadError(int errorCode) {
            SLog.e(TAG, "processLoadError: errCode = " + errorCode);
            if (pageShown) {
                return;
            }
            if (errorCode != -1 || !SystemInfoUtil.isAlwaysSupported()) {
                TipsJumperActivity activity = activityRef.get();
                if (activity != null && !activity.mLoadError && activity.mState != 2) {
                    activity.mLoadError = true;
                    activity.switchViewStatus(3);
                }
                return;
            }
            SLog.e(TAG, "error code = -1");
        }

        /**
         * Attaches the WebView only when no load error is set. pageShown is set only in that case,
         * so later errors are ignored only after a successful attach.
         */
        private void showPage(String url) {
            TipsJumperActivity activity = activityRef.get();
            if (activity != null && !activity.mLoadError) {
                boolean show = activity.addWebView();
                StringBuilder sb = new StringBuilder();
                sb.append("showPage: webView has not been added: ");
                sb.append(show);
                SLog.d(TAG, sb.toString());
                this.pageShown = true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            TipsJumperActivity activity = activityRef.get();
        }

        /**
         * This client and the other account getters below supply no identity data: each returns
         * null, and isLogin returns false.
         */
        @Override
        public String getImei() {
            return null;
        }

        @Override
        public String getOpenId() {
            return null;
        }

        @Override
        public String getToken() {
            return null;
        }

        @Override
        public String getUfsid() {
            return null;
        }

        @Override
        public String getUserName() {
            return null;
        }

        @Override
        public String getValueForCookies(HashMap<String, String> params) {
            return null;
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            SLog.d(TAG, "onPageCommitVisible...");
            showPage(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SLog.d(TAG, "onPageFinished...");
        }

        /**
         * The older error callback only logs. The failed state is driven by the WebResourceError
         * overload below.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            SLog.e(TAG, "onReceivedError2..." + "errorCode = " + errorCode);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Integer.MAX_VALUE stands for a missing error object. It is not -1, so it always
            // takes the failure path in processLoadError.
            int errCode = Integer.MAX_VALUE;
            if (error != null) {
                errCode = error.getErrorCode();
            }
            SLog.e(TAG, "onReceivedError1..." + " errorCode = " + errCode);
            processLoadError(errCode);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SLog.e(TAG, "onReceivedSslError...");
            if (handler != null) {
                // Cancelling the handler refuses the page, and the SSL failure then goes through
                // processLoadError as code 1.
                handler.cancel();
            }
            processLoadError(1);
        }

        /**
         * Returning true tells the WebView the app handled the renderer loss, so the app process
         * is not killed with it. Only on a crash is the WebView rebuilt and the failed screen
         * shown; Refresh then loads into the new instance.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            boolean handled = true;
            TipsJumperActivity activity = activityRef.get();
            SLog.e(TAG, "onRenderProcessGone...");
            if (activity == null) {
                return handled;
            }
            if (detail != null && detail.didCrash()) {
                SLog.v(TAG, "Renderer was killed");
                activity.releaseAndBuildWebView();
                activity.switchViewStatus(3);
            }
            return handled;
        }

        /**
         * Returning false lets the WebView load the URL itself, and true blocks it. "openapp"
         * links go to openApp. The start URL's host, from a freshly built getUrl(), is allowed,
         * and so are hosts ending with an ALLOW_URLS suffix. Everything else, including URLs
         * java.net.URL cannot parse such as an "openapp" link after the activity is gone, ends in
         * the block below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("openapp")) {
                    TipsJumperActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.openApp(Uri.parse(url));
                        return true;
                    }
                }
                String host = new URL(url).getHost();
                TipsJumperActivity current = activityRef.get();
                if (current != null && host.equalsIgnoreCase(new URL(current.getUrl()).getHost())) {
                    return false;
                }
                Iterator<String> it = TipsJumperActivity.ALLOW_URLS.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (host.endsWith(it.next())) {
                            return false;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                SLog.e(TAG, "shouldOverrideUrlLoading: ", e);
            }
            SLog.d(TAG, "shouldOverrideUrlLoading: abort visit...");
            return true;
        }
    }
}

/*
 * Shows one of four bundled policy pages, chosen by the "title" extra, in a WebView that initData
 * creates and adds to a container. initData finds the views and picks a blur-and-divider or a
 * divider-only scroll listener depending on device features. It then sets up the toolbar and
 * WebView, uses setupPageContent to set the header and buttons and get the asset base name, and
 * loads the HTML. Overseas builds read the asset text, swap color strings and load it as data;
 * other builds load a plain or "_night" asset file URL. WebPageClient routes links and, after each
 * page finishes, injects a script that recolors styled links. The lifecycle methods pause, resume
 * and tear down the WebView.
 */
package com.android.bbksoundrecorder.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.AssetsFileUtils;
import com.android.bbksoundrecorder.view.widget.CustomVFastScrollView;
import com.evmerel.cloud.syncsdk.R;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.ScrollViewBlurCalculator;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.springkit.nestedScroll.NestedScrollHelper;

import java.lang.reflect.Method;

import app.ui.ThemeColorUtils;

/**
 * Shows a bundled HTML agreement or policy page in a WebView under a blurring toolbar, and
 * implements BlurScrollCallback to get scroll alpha from the blur helper.
 */
public class LoadWebActivity extends BaseActivity implements BlurScrollCallback {
    private FrameLayout webContainer = null;
    /**
     * Created in initData with the application context rather than inflated; onDestroy destroys it
     * and sets it to null, so the pause and resume checks skip it afterwards.
     */
    private WebView webView = null;
    private ImageView iconView;
    private TextView titleView;
    private TextView firstTextView;
    private TextView secondTextView;
    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;
    private CustomVFastScrollView scrollView;
    private View footerView;
    protected VToolbar toolbar;
    /**
     * Built in the constructor and attached as the toolbar navigation listener in setupToolbar.
     */
    private View.OnClickListener backClickListener;

    public LoadWebActivity() {
        this.backClickListener = this::onBackClick;
    }

    /**
     * Runs only with the Material You overlay on and a non-overseas build. The script visits every
     * element whose inline style mentions text-decoration, removes its color, appends the system
     * color, and, when the second argument (night mode) is true, replaces text-decoration with
     * underline. The color is masked to 24 bits, so 0xFF456FFF is formatted as "#456FFF".
     */
    private void injectLinkStyle(WebView webView) {
        if (MaterialYouUtils.isMaterialYouOverlayEnabled(this) && !OverseasUtils.isOverseas()) {
            String docStyle = "(function(newColor, needUnderline){" +
                    "  document.querySelectorAll('*').forEach(function(el){" +
                    "    var st = el.getAttribute('style');" +
                    "    if (!st || !st.includes('text-decoration')) return;" +

                    "    /* 1. 去掉旧 color */" +
                    "    st = st.replace(/(^|\\s|;)color\\s*:[^;]+;?/gi, '');" +

                    "    /* 2. 如果要下划线 → 去掉原 text-decoration 值 */" +
                    "    if (needUnderline) {" +
                    "      st = st.replace(/(^|\\s|;)text-decoration\\s*:[^;]+;?/gi, '');" +
                    "    }" +

                    "    /* 3. 拼接新 color */" +
                    "    st += (st ? '; ' : '') + 'color: ' + newColor + ';';" +

                    "    /* 4. 如果要下划线 → 追加 underline */" +
                    "    if (needUnderline) {" +
                    "      st += ' text-decoration: underline;';" +
                    "    }" +
                    "    el.setAttribute('style', st);" +
                    "  });" +
                    "})('"
                    + String.format("#%06X", (0xffffff & ThemeColorUtils.refreshSystemColor(AppFeature.getInstance())))
                    + "', " + GlobalUtils.isNightMode(this) + ");";
            // Called from onPageFinished, so each newly loaded page is restyled.
            webView.evaluateJavascript(docStyle, null);
        }
    }


    @Override
    protected void initViews() {
    }

    /**
     * Looks up scrollTopBack on the runtime class of the scroll view; if the lookup or the call
     * fails, the error is only logged.
     */
    private void scrollToTop(View v) {
        try {
            Method scrollTopBack = scrollView.getClass().getMethod("scrollTopBack");
            scrollTopBack.invoke(scrollView);
        } catch (Exception e) {
            Logger.debugTagged("SR/LoadWebActivity", " ScrollView Exception:" + e);
        }
    }

    /**
     * Pads the first child's top by the toolbar height so content starts below the overlaying
     * toolbar, gives the scrollbar the same inset, and returns to the top. It is posted from
     * setupToolbar so the toolbar is measured first.
     */
    private void adjustScrollPadding() {
        int toolbarHeight = toolbar.getVToolbarMeasureHeight();
        View scrollChild = scrollView.getChildAt(0);
        VViewUtils.setPaddingRelative(scrollChild, scrollChild.getPaddingStart(), toolbarHeight, scrollChild.getPaddingEnd(), 0);
        scrollView.setScrollbarPadding(toolbarHeight, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * The blur helper reports back through onScrollTopCalculated on this activity; the divider
     * shows as soon as scrollY is above 0.
     */
    private void onBlurScroll(ScrollViewBlurCalculator blurHelper, int blurRadius, View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        blurHelper.calculate(scrollView, blurRadius, 0, toolbar, null, this);
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    private void onScrollDividerChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    private void showScrollBar() {
        scrollView.setScrollBarShow(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void enableScrollListener() {
        scrollView.setNeedListener(true);
    }

    /**
     * Reads the asset text and edits colors in it: in night mode "#000000" becomes "#FFFFFF"; with
     * Material You, "#456FFF" becomes the system color; otherwise, in night mode only, "#456FFF"
     * becomes "#5C81FF".
     */
    private void loadWebViewContent(String fileName) {
        String filePath = AssetsFileUtils.buildAssetPath(this,fileName);
        Logger.debugTagged("SR/LoadWebActivity", "loadWebViewContent filePath: " + filePath);
        String stringFromFile = AssetsFileUtils.readAssetFile(this,filePath);
        Logger.debugTagged("SR/LoadWebActivity", "loadWebViewContent stringFromFile: " + stringFromFile);
        // 0 is a fully transparent color, so the container background shows through.
        webView.setBackgroundColor(0);
        if (MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            if (GlobalUtils.isNightMode(this)) {
                stringFromFile = stringFromFile.replace("#000000", "#FFFFFF");
            }
            int currentSystemColor = ThemeColorUtils.refreshSystemColor(AppFeature.getInstance());
            stringFromFile = stringFromFile.replace("#456FFF", String.format("#%06X", (0xffffff & currentSystemColor)));
        } else if (GlobalUtils.isNightMode(this)) {
            stringFromFile = stringFromFile.replace("#000000", "#FFFFFF")
                    .replace("#456FFF", "#5C81FF");
        }
        Logger.debugTagged("SR/LoadWebActivity", "loadDataWithBaseURL stringFromFile: " + stringFromFile);
        // Relative links in the data resolve against the overseas asset folder.
        webView.loadDataWithBaseURL("file:///android_asset/" + "overseas/", stringFromFile, "text/html", "UTF-8", null);
    }

    /**
     * Turns the custom listener off while jumping to the top and turns it back on after 300 ms.
     */
    private void resetScrollPosition() {
        if (scrollView != null) {
            scrollView.setNeedListener(false);
            scrollView.fullScroll(View.FOCUS_UP);
            scrollView.postDelayed(this::enableScrollListener, 300L);
        }
    }

    /**
     * Sets default button texts; setupPageContent may later overwrite them for the overseas
     * agreement page or hide the buttons.
     */
    private void updateButtonTexts() {
        if (OverseasUtils.isOverseas()) {
            firstTextView.setText(getString(R.string.record_agree1));
            secondTextView.setText(getString(R.string.record_reject1));
        } else {
            firstTextView.setText(getString(R.string.record_agree));
            secondTextView.setText(getString(R.string.record_reject));
        }
    }

    /**
     * Sets the icon, title and, in some cases, the buttons for the key, and returns the asset base
     * name. An unrecognized key, including null, is returned unchanged and leaves the header as it
     * is.
     */
    private String setupPageContent(String titleKey) {
        String assetPath = titleKey;
        if (TextUtils.equals("agreement", titleKey)) {
            iconView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.user_agreement, null));
            if (OverseasUtils.isOverseas()) {
                titleView.setText(getString(R.string.record_versions_service_agreement));
                // The region is read from a system property; only the two listed values get the
                // alternative button texts.
                String region = ReflectUtils.getSystemProperty("ro.product.country.region");
                Logger.debugTagged("SR/LoadWebActivity", "countryCode: " + region);
                if ("IN".equals(region) || "TW".equals(region)) {
                    firstTextView.setText(getString(R.string.privacy_policy_ok));
                    secondTextView.setText(getString(R.string.privacy_policy_oversea_exit));
                } else {
                    firstTextView.setText(getString(R.string.privacy_hint_agree_oversea));
                    secondTextView.setText(getString(R.string.privacy_hint_exit_oversea));
                }
            } else {
                titleView.setText(getString(R.string.record_service_agreement));
            }
            assetPath = "user_agreement";
        } else if (TextUtils.equals("privacy", titleKey)) {
            iconView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.privacy_statement, null));
            if (OverseasUtils.isOverseas()) {
                titleView.setText(getString(R.string.record_versions_privacy_statement));
            } else {
                titleView.setText(getString(R.string.record_privacy_statement));
            }
            assetPath = "privacy_statement";
        } else if (TextUtils.equals("personalData", titleKey)) {
            iconView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.inhouse_search_ic, null));
            titleView.setText(getString(R.string.privacy_collect_statement));
            // The data checklist and third-party pages hide both buttons.
            firstTextView.setVisibility(View.GONE);
            secondTextView.setVisibility(View.GONE);
            assetPath = "personal_data_collection_checklist";
        } else if (TextUtils.equals("thirdPartyInfo", titleKey)) {
            iconView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.inhouse_search_ic, null));
            titleView.setText(getString(R.string.privacy_third_share_statement));
            firstTextView.setVisibility(View.GONE);
            secondTextView.setVisibility(View.GONE);
            assetPath = "third_party_share_of_information";
        }
        return assetPath;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // Content access and JavaScript are on, and file access is off; JavaScript is needed for
        // the script that injectLinkStyle runs.
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSavePassword(false);
        PackageManager packageManager = getPackageManager();
        // Zoom controls are shown only when neither multitouch feature is reported.
        boolean hasTouchScreen = packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch") ||
                packageManager.hasSystemFeature("android.hardware.faketouch.multitouch.distinct");
        webView.getSettings().setDisplayZoomControls(!hasTouchScreen);
        webView.getSettings().setAllowFileAccess(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebPageClient());
    }

    @Override
    protected void initData() {
        Logger.debugTagged("SR/LoadWebActivity", "initView");
        Intent intent = getIntent();
        String titleKey = "agreement";
        // Only logs if reading the extra throws.
        try {
            titleKey = intent.getStringExtra("title");
            Logger.debugTagged("SR/LoadWebActivity", "initView title: " + titleKey);
        } catch (Exception e) {
            Logger.debugTagged("SR/LoadWebActivity", " Exception  e=" + e);
        }
        toolbar = findViewById(R.id.toolbar);
        bottomLayout = findViewById(R.id.bottomLayout);
        scrollView = findViewById(R.id.scrollView);
        iconView = findViewById(R.id.icon_img);
        titleView = findViewById(R.id.title_tv);
        firstTextView = findViewById(R.id.first_btn);
        secondTextView = findViewById(R.id.second_btn);
        webContainer = findViewById(R.id.webContainer);
        // Uses the application context, and the WebView is added to webContainer by code.
        webView = new WebView(AppFeature.getInstance());
        webContainer.addView(webView);
        contentLayout = findViewById(R.id.content_layout);
        footerView = findViewById(R.id.footer_layout);
        // On the listed feature levels, the WebView is transparent and scrolling drives toolbar
        // blur; elsewhere, scrolling only toggles the divider.
        if (FeatureUtils.isSpecialAtLeast6() || FeatureUtils.isAtLeast15()) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            footerView.setBackgroundColor(getResources().getColor(R.color.record_bottom_mini_bg, null));
            ScrollViewBlurCalculator blurHelper = new ScrollViewBlurCalculator();
            // Blur radius of 12 dp, converted to pixels once and captured by the listener.
            int blurValue = VResUtils.dp2Px(12);
            scrollView.setCustomOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                onBlurScroll(blurHelper, blurValue, view, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        } else {
            scrollView.setCustomOnScrollChangeListener(this::onScrollDividerChanged);
        }
        setupToolbar();
        scrollView.setScrollBarEnabled(true);
        // Posted so the scrollbar is shown after the first layout pass.
        scrollView.post(this::showScrollBar);
        NestedScrollHelper.setupNestedScroll(this, scrollView, true);
        com.vivo.springkit.nestedScroll.NestedScrollUtils.setSpringEffect(this, scrollView, true);
        configureWebView();
        boolean isNight = GlobalUtils.isNightMode(this);
        updateButtonTexts();
        String assetPath = setupPageContent(titleKey);
        // Both branches show the bottom buttons; only the way the page is loaded differs.
        if (OverseasUtils.isOverseas()) {
            bottomLayout.setVisibility(View.VISIBLE);
            Logger.debugTagged("SR/LoadWebActivity", "assetPath: " + assetPath);
            loadWebViewContent(assetPath + ".html");
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // Non-overseas builds ship separate night assets instead of swapping colors in the
            // text.
            String assetPathUrl = isNight ?
                    FileUtils2.getAssetPath(this, assetPath + "_night.html")
                    : FileUtils2.getAssetPath(this, assetPath + ".html");
            Logger.debugTagged("SR/LoadWebActivity", "assetPath: " + assetPathUrl);
            webView.loadUrl("file:///android_asset/" + assetPathUrl);
        }
        ThemeColorUtils.applyActivityBackground(this, this, footerView, toolbar);
        // The minimum height is the screen height minus 55 dp minus the status bar; for example,
        // 2400 px minus 165 (55 dp at 3x) minus 90 gives 2145 px.
        contentLayout.setMinimumHeight(DensityUtils.getScreenHeight(this) - DensityUtils.dip2px(this, 55.0f) - GlobalUtils.getStatusBarHeight(this));
    }

    @Override
    protected boolean shouldSkipInsetsPadding() {
        return true;
    }

    @Override
    protected boolean isThemeEnabled() {
        return FeatureUtils.isAtLeast15();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_web;
    }

    /**
     * Always returns true.
     */
    private boolean setupToolbar() {
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0.0f);
        // On the newer level, custom background blur is used when the system lacks blur support,
        // and the bars take the bottom color.
        if (FeatureUtils.isAtLeast15()) {
            if (!VBlurUtils.isSystemSupportBlur()) {
                toolbar.setUseVToolbarOSBackground(false);
                toolbar.setSuportCustomBackgroundBlur(true);
            }
            toolbar.setCustomVToolBarBackground(new ColorDrawable(getResources().getColor(R.color.record_bottom_mini_bg, null)));
            getWindow().setStatusBarColor(getResources().getColor(R.color.record_bottom_mini_bg, null));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.record_bottom_mini_bg, null));
            Logger.debugTagged("SR/LoadWebActivity", "isSystemSupportBlur " + VBlurUtils.isSystemSupportBlur());
        } else if (FeatureUtils.isSpecialAtLeast6()) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.record_bottom_mini_bg, null));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.record_bottom_mini_bg, null));
            toolbar.setCustomVToolBarBackground(new ColorDrawable(getResources().getColor(R.color.record_bottom_mini_bg, null)));
        }
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setNavigationIcon(3859);
        // The navigation click finishes the activity, and a title click scrolls to the top.
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbar.setOnTitleClickListener(this::scrollToTop);
        // Posted so that getVToolbarMeasureHeight returns a measured value.
        toolbar.post(this::adjustScrollPadding);
        return true;
    }

    @Override
    protected void setupInsetsListener() {
    }

    /**
     * Sends the alpha to the toolbar blur when blur succeeded, and otherwise to the divider.
     */
    @Override
    public void onScrollTopCalculated(float alpha) {
        if (toolbar.isBlurSuccess()) {
            toolbar.setVToolbarBlureAlpha(alpha);
        } else {
            toolbar.setTitleDividerAlpha(alpha);
        }
    }

    @Override
    public void onScrollBottomCalculated(float alpha) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Loads a blank page and detaches the WebView before stopping and destroying it; setting
        // the field to null makes later lifecycle calls skip it.
        if (webView != null) {
            webView.loadUrl("about:blank");
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Removes any child views still left in the container.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    private class WebPageClient extends WebViewClient {
        private WebPageClient() {
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // On a renderer crash, the old WebView is destroyed and the field gets a new one;
            // returning true reports the crash as handled. Otherwise it returns false.
            if (detail.didCrash()) {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.destroy();
                }
                webView = new WebView(AppFeature.getInstance());
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // Only non-null errors are passed on and logged.
            if (error != null) {
                super.onReceivedError(webView, request, error);
                Logger.logError("SR/LoadWebActivity", "onReceivedError:  code = " + error.getErrorCode() + ", description = " + error.getDescription());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            Logger.debugTagged("SR/LoadWebActivity", "shouldOverrideUrlLoading url===" + uri);
            if (uri != null) {
                String urlScheme = uri.getScheme();
                String urlPath = uri.getPath();
                Logger.debugTagged("SR/LoadWebActivity", "shouldOverrideUrlLoading urlScheme===" + urlScheme);
                Logger.debugTagged("SR/LoadWebActivity", "shouldOverrideUrlLoading urlPath===" + urlPath);
                // Non-file links go to an external ACTION_VIEW handler; if no handler exists, this
                // is only logged. Returning true in both cases stops the WebView from loading the
                // link.
                if (!"file".equals(urlScheme)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.debugTagged("SR/LoadWebActivity", "shouldOverrideUrlLoading startActivityView fail.url:" + uri);
                    }
                    return true;
                }
                if (!TextUtils.isEmpty(urlPath)) {
                    // For a privacy statement link, the header switches to privacy and the scroll
                    // position resets; the later false lets the WebView load the file itself.
                    if (urlPath.contains("privacy_statement")) {
                        setupPageContent("privacy");
                        resetScrollPosition();
                    } else if (urlPath.contains("third_party_share_of_information")) {
                        // The third-party page opens in a new instance of this activity, and this
                        // page stays loaded.
                        Intent intent = new Intent(LoadWebActivity.this, LoadWebActivity.class);
                        intent.putExtra("title", "thirdPartyInfo");
                        intent.putExtra("isFromPrivacyPolicy", true);
                        startActivity(intent);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Restyles links after each page load.
            injectLinkStyle(webView);
        }
    }
}

package com.android.bbksoundrecorder.activity;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.about.SettingAboutListFragment;
import com.android.bbksoundrecorder.utils.AssetsFileUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.about.VAboutView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.Logger;

import app.eventtrace.VcodeTrackerUtil;
import app.ui.NavigationBarUtils;
import app.ui.TextViewUtils;
import app.ui.ThemeColorUtils;

import java.util.Locale;
import java.util.Map;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = "SR/AboutActivity";

    protected VToolbar titleBar;
    private VAboutView aboutView;
    /**
     * Uptime of the last click that was accepted. It is shared by all three link spans, so a quick
     * tap on a second link is also dropped.
     */
    private long lastClickTime;

    @Override
    protected void initViews() {

    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    protected void initData() {
        // All view setup happens here rather than in initViews, which is empty. The fragment
        // replaces the about_content container without a back-stack entry, so Back closes the
        // activity instead of removing the list.
        aboutView = findViewById(R.id.setting_about);
        VReflectionUtils.setNightMode(aboutView, 0);
        aboutView.setTitleBarText(getString(R.string.about));
        titleBar = aboutView.getTitleBar();
        aboutView.setOnApplyWindowInsetsListener((v, insets) -> onApplyWindowInsets2(v, insets));
        titleBar.setOnClickListener(v -> onTitleBarClick(v));
        aboutView.enableVerticalScrollBar();
        aboutView.setNavigationOnClickListener(v -> onNavigationClick(v));
        aboutView.setAppIcon(AppIconUtils.getSoundRecorderIconDrawable());
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        aboutView.setAppName(appName);
        // The version name gets a "V" prefix before it is inserted, so a version name of 3.1.0 is
        // shown as V3.1.0 inside the about_version text.
        String version = String.format(getString(R.string.about_version), ("V" + AppInfoUtils.getAppVersionName(getApplicationContext())));
        aboutView.setAppVersion(version);
        aboutView.setAgreementPolicy(buildOpenSourceText());
        // The ICP line is set only for non-overseas builds; overseas builds leave it unset.
        if (!OverseasUtils.isOverseas()) {
            String icp = String.format(getString(R.string.about_icp), getString(R.string.about_icp_context));
            aboutView.setIcp(icp);
        }
        aboutView.setFollowSystemColor(true);
        String serviceCop = getString(R.string.about_power);
        aboutView.setCopyRight(serviceCop);
        SettingAboutListFragment settingAboutListFragment = new SettingAboutListFragment();
        getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.about_content, settingAboutListFragment)
				.disallowAddToBackStack()
				.commit();
        aboutView.showPreferenceList(true);
        // screenMode comes from the application object, so this assumes AppFeature.onCreate has
        // already run.
        if (OsVersionUtils.isAtLeast14()) {
            aboutView.setPrivacyDefaultTextColor(AppFeature.getInstance().screenMode);
        }

        // The system-colour background takes priority. Otherwise, on the versions checked in the
        // else branch, both the root view and the navigation bar get the fixed ir15 background
        // colour.
        if (ThemeColorUtils.shouldApplySystemColor(this)) {
            ThemeColorUtils.applyActivityBackground(this, this, aboutView.getRootView(), titleBar);
        } else if (OsVersionUtils.isSpecialAtLeast6() || OsVersionUtils.isAtLeast15()) {
            aboutView.getRootView().setBackgroundColor(getResources().getColor(R.color.ir15_background, null));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.ir15_background, null));
        }
    }

    /**
     * Asks the insets for the type value returned by NavigationBarUtils.getNavigationBarsHeight,
     * calling WindowInsets.getInsets through reflection; a null result skips all padding changes.
     */
    private WindowInsets onApplyWindowInsets2(View v, WindowInsets insets) {
        int navMode = NavigationBarUtils.getNavigationBarsHeight();
        Insets navBars = (Insets) ReflectUtils.invokeMethod(insets, "getInsets", navMode);
        if (navBars != null) {
            Logger.debugTagged(TAG,
                "setOnApplyWindowInsetsListener bottom:" + navBars.bottom
                    + " left:" + navBars.left + " right:" + navBars.right);
            // Padding is applied only while the view is attached and the activity is resumed, and
            // the existing top padding is kept. The insets are returned unchanged, so views
            // further down still receive them.
            if (ViewCompat.isAttachedToWindow(aboutView) && isResumed()) {
                v.setPadding(navBars.left, v.getPaddingTop(), navBars.right, navBars.bottom);
            }
        }
        return insets;
    }

    private void onTitleBarClick(View view) {
        aboutView.setScrollToTop();
    }

    private void onNavigationClick(View v) {
        finish();
    }

    // 开源许可
    private CharSequence buildOpenSourceText() {
        // Builds the agreement line and attaches a click handler to each of the three highlighted
        // substrings inside it.
        String contentTitleHighlight;
        String openSourceHighlight =
                getResources().getString(R.string.open_source_highlight);
        String privacyStr =
                getResources().getString(R.string.privacy_policy);
        String serviceAgreementStr =
                getResources().getString(R.string.service_agreement);

        // Overseas builds swap in the overseas policy and agreement strings. The same variables
        // are used later to find the span positions, so the displayed text and the clickable
        // ranges stay in step.
        if (OverseasUtils.isOverseas()) {
            privacyStr =
                    getResources().getString(R.string.os_overseas_privacy_police);
            serviceAgreementStr = 
                    getResources().getString(R.string.os_overseas_service_agreement);
        }
        // The three strings are inserted into the resource template first; the String.format call
        // after that only changes the text if the result still contains format specifiers.
        contentTitleHighlight = getResources().getString(R.string.about_agreement_privacy,
                openSourceHighlight, privacyStr, serviceAgreementStr);
        String msg = String.format(Locale.getDefault(), contentTitleHighlight,
            privacyStr, serviceAgreementStr);
        SpannableString contentTitle = new SpannableString(msg);
        // 开源许可
        contentTitle = TextViewUtils.applyClickSpan(contentTitle, openSourceHighlight, new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // Drops the click if it comes within 500 ms of the last accepted click on any of
                // the three links.
                if (isFastClick()) {
                    return;
                }
                try {
                    if (OverseasUtils.isOverseas()) {
                        openOpenSourceBrowser();
                    } else {
                        // Non-overseas builds open the licence page only when that browser package
                        // is installed; otherwise the click is only logged.
                        boolean isInstalledBrows = AppInfoUtils.isAppInstalled(AboutActivity.this, "com.vivo.browser");
                        if(isInstalledBrows) {
                            SoundRecordUtils.openOpenSourceLicense(AboutActivity.this);
                        }else {
                            Logger.debugTagged(TAG, "buildOpenSource startOpenSourceExBrowser no browser");
                        }
                    }
                    // The tracking report runs after either branch, including when no browser was
                    // found; exceptions from navigation or reporting are logged and swallowed.
                    VcodeTrackerUtil.reportBtmClickAfter("23", null);
                } catch (Exception e) {
                    Logger.logError(TAG, "buildOpenSource Exception e= " + e);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline, so the link is marked only by whatever styling
                // applyClickSpan gives it.
                ds.setUnderlineText(false);
            }
        });
        // 隐私政策
        contentTitle = TextViewUtils.applyClickSpan(contentTitle, privacyStr, new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (isFastClick()) {
                    return;
                }
                // Page type 1 opens the privacy policy and type 0 the service agreement.
                SoundRecordUtils.jumpToPrivacyPage(AboutActivity.this, 1, LoadWebActivity.class);
                VcodeTrackerUtil.reportBtmClickAfter("10", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });
        // 服务协议
        contentTitle = TextViewUtils.applyClickSpan(contentTitle, serviceAgreementStr, new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (isFastClick()) {
                    return;
                }
                SoundRecordUtils.jumpToPrivacyPage(AboutActivity.this, 0, LoadWebActivity.class);
                VcodeTrackerUtil.reportBtmClickAfter("11", null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        });
        Logger.info(TAG, "<buildOpenSource>  contentTitleHighlight=" + contentTitle);
        return contentTitle;
    }

    /**
     * Builds the licence URL from the app version, a device type of pad or phone, a fixed export
     * type and the current language code, then opens it with an ACTION_VIEW intent.
     */
    private void openOpenSourceBrowser() {
        Logger.debugTagged(TAG, "startOpenSourceExBrowser");
        String url = "";
        StringBuilder builder = new StringBuilder(url);
        if (AppFeature.joviName.equals(AppFeature.brand)) {
            builder.append("");
        } else {
            builder.append("https://opensource.example/outer/license/detail?name=com.android.bbksoundrecorder")
                    .append("&version=");
        }
       // Appended whichever branch ran. On a tablet, the query therefore ends with platform=pad,
       // type=export and the language code.
       builder.append(AppInfoUtils.getAppVersionName(getApplicationContext()))
                .append("&platform=")
                .append(DeviceUtils3.isTablet() ? "pad" : "phone")
                .append("&type=export")
                .append("&language=")
                .append(AssetsFileUtils.getLanguageCode(getApplicationContext()));
        Uri uri = Uri.parse(builder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.os_about_view;
    }

    /**
     * Empty because the padding is handled by the listener that initData attaches to the about
     * view.
     */
    @Override
    protected void setupInsetsListener() {
    }

    /**
     * Returning true tells the base activity not to add insets padding itself, so it is not
     * applied on top of the listener's padding.
     */
    @Override
    protected boolean shouldSkipInsetsPadding() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The global blur flags are set before super.onCreate and only when the system reports
        // blur support.
        if(VBlurUtils.isSystemSupportBlur(this)) {
            VBlurUtils.setGlobalBlurEnabled(true);
            VBlurUtils.setGlobalViewBlurEnabled(true);
            VBlurUtils.setGlobalWindowBlurEnabled(true);
        }
        super.onCreate(savedInstanceState);
        // The immersive navigation bar uses the same ir15 background colour that initData may
        // apply to the root view.
        if (NavigationBarUtils.isImmersiveFeatureSupported()) {
            Logger.debugTagged(TAG,"setImmerNavigationBarAdaptive");
            NavigationBarUtils.setImmersiveNavigationBar(this, getResources().getColor(R.color.ir15_background, null));
        }
    }

    @Override
    protected boolean isThemeEnabled() {
        // Theme support depends only on the OS version check; it is on from version 15.
        return OsVersionUtils.isAtLeast15();
    }

    /**
     * The first click with lastClickTime at 0 is accepted at any uptime above 500. A click at 1000
     * is accepted; one at 1300 is 300 later and is rejected without updating the time; one at 1600
     * is 600 after 1000 and is accepted.
     */
    private boolean isFastClick() {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

}

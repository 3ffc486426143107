/*
 * Hosts a VAppCallingFragment inside a scroll view under an overlaid toolbar, following the same
 * toolbar, blur and padding pattern as the about page. initData first queues the fragment into its
 * container, then finds the scroll view and backgrounds, and wires the blur NestedListener on the
 * isAtLeast15 path. It calls initToolbar last, because setupToolbar reads scrollView. Permission
 * results are forwarded to the fragment, so it depends on initData having created it.
 */
package com.android.bbksoundrecorder.voiprecorder.page;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.android.bbksoundrecorder.fragment.setting.VAppCallingFragment;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.NestedScrollViewBlurCalculator;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import logging.Logger;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.NestedListener;

import app.ui.ThemeColorUtils;

public class AppCallingActivity extends BaseActivity implements BlurScrollCallback {
    private static final String TAG = "SR/AppCallingActivity";
    protected VToolbar toolbar;
    private VFastNestedScrollView scrollView;
    private VAppCallingFragment appCallingFragment;

    private View contentBackground;
    private ImageView iconView;

    private NestedScrollLayout nestedScrollLayout;

    /**
     * Same overlay setup as the about page. The blur alpha starts at 0 and is raised later through
     * onScrollTopCalculated once the blur calculator runs.
     */
    private boolean setupToolbar() {
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0);

        if (FeatureUtils.isAtLeast15()) {
            Drawable bg = new ColorDrawable(getResources().getColor(2131101185, null));
            toolbar.setCustomVToolBarBackground(bg);

            // 系统不支持模糊时使用自定义背景模糊
            if (!VBlurUtils.isSystemSupportBlur()) {
                toolbar.setUseVToolbarOSBackground(false);
                toolbar.setSuportCustomBackgroundBlur(true);
                // Without system blur, divider visibility is driven directly by scroll position
                // through updateDividerOnScroll.
                scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::updateDividerOnScroll);
            }

            getWindow().setStatusBarColor(getResources().getColor(2131101185, null));
            getWindow().setNavigationBarColor(getResources().getColor(2131101185, null));

            Logger.d(TAG, "isSystemSupportBlur " + VBlurUtils.isSystemSupportBlur());
        }

        toolbar.setTitleDividerAlpha(0);
        toolbar.setTitleDividerVisibility(true);
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setNavigationIcon(3859);
        toolbar.setTitle(getString(2131690540));

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnTitleClickListener(this::onTitleClick);

        // Posted so the measured toolbar height is available when the padding is applied.
        toolbar.post(this::applyToolbarPadding);

        return true;
    }

    @Override
    protected boolean shouldSkipInsetsPadding() {
        return true;
    }

    @Override
    protected boolean isThemeEnabled() {
        return FeatureUtils.isAtLeast15();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.navigation_action_bar);
        setupToolbar();
    }

    private void updateDividerOnScroll(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void onTitleClick(View v) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Offsets the first scroll child by the measured toolbar height so its top is not hidden under
     * the toolbar. The scrollbar is inset to match. For example, a 150 px toolbar gives 150 px of
     * top padding and 0 bottom padding.
     */
    private void applyToolbarPadding() {
        int toolbarHeight = toolbar.getVToolbarMeasureHeight();
        View child = scrollView.getChildAt(0);
        VViewUtils.setPaddingRelative(child, child.getPaddingStart(), toolbarHeight, child.getPaddingEnd(), 0);
        scrollView.setScrollbarPadding(toolbarHeight, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initViews() {
        // Sets the app-calling setting guide flag to true when this page builds its views.
        SoundRecordUtils.setPadAppCallingSettingGuide(true);
    }

    @Override
    protected void initData() {
        appCallingFragment = new VAppCallingFragment();
        // commit() schedules the transaction rather than running it at once, so the fragment's
        // views appear on a later pass.
        getSupportFragmentManager().beginTransaction().replace(2131297223, appCallingFragment).commit();

        scrollView = findViewById(2131296417);
        contentBackground = findViewById(R.id.content_background);
        nestedScrollLayout = findViewById(R.id.settings_nested);

        scrollView.setScrollBarEnabled(true);

        // Deferred until the scroll view has been laid out before the scrollbar is shown.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });

        iconView = findViewById(R.id.about_icon);
        GlobalUtils.forbidViewNightMode(iconView, 0);

        if (FeatureUtils.isAtLeast15()) {
            contentBackground.setBackgroundColor(getResources().getColor(2131101185, null));

            NestedScrollViewBlurCalculator blurHelper = new NestedScrollViewBlurCalculator();
            int topAreaHeight = 0;
            int cornerRadius = VResUtils.dp2Px(12);
            // Each nested-scroll event feeds the shared blur calculator. Its top-edge alpha comes
            // back through onScrollTopCalculated.
            nestedScrollLayout.setNestedListener(new NestedListener() {

                @Override
                public void onNestedScrollStopped() {
                }

                @Override
                public void onTransContent(float process) {
                    // During content translation, the blur uses the translation progress, and the
                    // same value is passed on to the scroll view.
                    blurHelper.calculateWithTransY(scrollView, cornerRadius, topAreaHeight, toolbar, null, process, AppCallingActivity.this);
                    scrollView.onScrollChanged(process);
                }

                @Override
                public void onNestedScrollStarted() {
                }

                @Override
                public void onScrollChange(View view, int top, int headDis, int footDis, int flag) {
                    blurHelper.calculate(scrollView, cornerRadius, topAreaHeight, toolbar, null, AppCallingActivity.this);
                }

                @Override
                public void onNestedRelease() {
                }
            });
        }


        // Called after scrollView is assigned, since setupToolbar attaches a listener to it and
        // posts applyToolbarPadding.
        initToolbar();

        ThemeColorUtils.applyActivityBackground(this, this, contentBackground, toolbar);

    }

    @Override
    protected int getLayoutId() {
        return 2131492893;
    }

    @Override
    protected void setupInsetsListener() {
    }

    /**
     * Forwards every permission result to the fragment created in initData, so the fragment's own
     * handler runs for requests made from this page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
        appCallingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The divider always takes the computed alpha. Blur alpha is applied only when the toolbar's
     * blur succeeded.
     */
    @Override
    public void onScrollTopCalculated(float alpha) {
        toolbar.setTitleDividerAlpha(alpha);
        if (toolbar.isBlurSuccess()) {
            toolbar.setVToolbarBlureAlpha(alpha);
        }
    }

    @Override
    public void onScrollBottomCalculated(float alpha) {

    }
}

/*
 * Builds an about page whose content scrolls under an overlaid toolbar, with a button that opens
 * the privacy policy web page. initData finds the views, sets up the scrollbar and spring
 * scrolling, and wires the privacy button before it calls initToolbar, because setupToolbar uses
 * scrollView. On the isAtLeast15 path, a NestedListener passes each scroll or content translation
 * to a NestedScrollViewBlurCalculator. The calculator reports a top-edge alpha back through
 * onScrollTopCalculated, which sets the toolbar divider and blur. onDestroy removes the layout
 * listener and clears scrollView, which is why several callbacks check it for null.
 */
package com.android.bbksoundrecorder.voiprecorder.page;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.BaseActivity;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.NestedScrollViewBlurCalculator;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import logging.Logger;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.NestedScrollHelper;
import com.vivo.springkit.nestedScroll.NestedListener;

import app.ui.ThemeColorUtils;

/**
 * Settings-style about page. Implements BlurScrollCallback so the blur helper can report the top-edge alpha back
 * through onScrollTopCalculated, which drives the toolbar divider and blur.
 */
public class AppCallingAboutActivity extends BaseActivity implements BlurScrollCallback {


    private static final String TAG = "SR/AppCallingAboutActivity";

    protected VToolbar toolbar;

    private VFastNestedScrollView scrollView;

    private LinearLayout contentLayout;
    private View headerView;

    private NestedScrollLayout nestedScrollLayout;
    private VButton privacyButton;

    /**
     * On each layout change of the scroll view, calls onScrollChanged(-1) so the scroll view
     * reprocesses its scroll state for the new layout. It is removed again in onDestroy.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Logger.d(TAG, "layoutChangeListener mScrollView:" + scrollView);
            if(null != scrollView){
                scrollView.onScrollChanged(-1);
            }
        }
    };


    /**
     * Configures the toolbar as an overlay: it is brought to the front and its blur starts fully
     * transparent. Later blur and divider values come from onScrollTopCalculated, or from
     * updateDividerOnScroll when system blur is missing. It needs initData to have assigned
     * scrollView first.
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
                // Attached only here. Without system blur, the divider is a simple on/off by
                // scroll position instead of waiting on blur alpha alone.
                scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::updateDividerOnScroll);
            }

            getWindow().setStatusBarColor(getResources().getColor(2131101185, null));
            getWindow().setNavigationBarColor(getResources().getColor(2131101185, null));
        }

        // The divider starts visible but at alpha 0, so the alpha from onScrollTopCalculated is
        // what fades it in.
        toolbar.setTitleDividerAlpha(0);
        toolbar.setTitleDividerVisibility(true);
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2, true);
        toolbar.setNavigationIcon(3859);
        toolbar.setTitle(getString(2131690541));

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnTitleClickListener(this::onTitleClick);

        // Posted so that it runs after the toolbar has been measured; before layout its measured
        // height could still be zero.
        toolbar.post(this::applyToolbarPadding);

        return true;
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.navigation_action_bar);
        setupToolbar();
    }

    /**
     * Shows the divider whenever the content has left the top. For example, scrollY 1 shows it and
     * scrollY 0 hides it.
     */
    private void updateDividerOnScroll(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setTitleDividerVisibility(scrollY > 0);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Tapping the title scrolls back to the top. The null check covers taps after onDestroy has
     * cleared scrollView.
     */
    private void onTitleClick(View v) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Pushes the first child of the scroll view down by the toolbar height so the content starts
     * below the overlaid toolbar. The scrollbar is inset by the same amount, then the view returns
     * to the top so the padded content is fully visible. For example, a 150 px toolbar gives 150
     * px of top padding and sets the bottom padding to 0.
     */
    private void applyToolbarPadding() {
        int toolbarHeight = toolbar.getVToolbarMeasureHeight();
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            VViewUtils.setPaddingRelative(child, child.getPaddingStart(), toolbarHeight, child.getPaddingEnd(), 0);

            scrollView.setScrollbarPadding(toolbarHeight, 0);
            scrollView.smoothScrollTo(0, 0);
        }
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
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // These views must be found here, before initToolbar, because both setupToolbar and the
        // blur listener read scrollView.
        scrollView = findViewById(2131296413);
        contentLayout = findViewById(2131296414);
        headerView = findViewById(R.id.content_background);

        nestedScrollLayout = findViewById(R.id.settings_nested);

        scrollView.setScrollBarEnabled(true);

        // Deferred to a later message-queue pass. By then scrollView may have been cleared, hence
        // the null check.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (null != scrollView) {
                    scrollView.setScrollBarShow(true);
                }
            }
        });

        NestedScrollHelper.setupNestedScroll(this, scrollView, true);

        com.vivo.springkit.nestedScroll.NestedScrollUtils.setSpringEffect(this, scrollView, true);

        // Keeps the content at least one screen tall minus 35 dp and the status bar, so the page
        // can still scroll and spring when the content is short. For example, a 2400 px screen at
        // density 3 with a 90 px status bar gives 2400 − 105 − 90 = 2205 px.
        contentLayout.setMinimumHeight(DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 35.0F) - DensityUtils.getStatusBarHeight(this));
        GlobalUtils.forbidViewNightMode(contentLayout, 0);


        privacyButton = findViewById(R.id.privacy_policy);

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.recorder-vendor.example/about/privacy-policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK and CLEAR_TOP are added to the view intent before it is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // If no activity can handle the view intent, startActivity throws. The exception
                // is logged and the tap does nothing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.e(TAG, "VENDOR_PORIVACY_PRIVACY ", e);
                }
            }
        });

        if (FeatureUtils.isAtLeast15()) {
            privacyButton.setTextColor(getResources().getColor(2131101123, null));
            headerView.setBackgroundColor(getResources().getColor(2131101185, null));

            // One calculator instance serves both callbacks below. topAreaHeight and cornerRadius
            // are fixed here and captured by the listener.
            NestedScrollViewBlurCalculator blurHelper = new NestedScrollViewBlurCalculator();
            int topAreaHeight = 0;
            int cornerRadius = VResUtils.dp2Px(12);
            nestedScrollLayout.setNestedListener(new NestedListener() {

                @Override
                public void onNestedScrollStopped() {
                }

                @Override
                public void onTransContent(float process) {
                    // While the nested layout translates the content (for example during a spring
                    // overscroll), the blur is recalculated with that translation. The same
                    // progress is passed to the scroll view.
                    blurHelper.calculateWithTransY(scrollView, cornerRadius, topAreaHeight, toolbar, null, process, AppCallingAboutActivity.this);
                    scrollView.onScrollChanged(process);
                }

                @Override
                public void onNestedScrollStarted() {
                }

                @Override
                public void onScrollChange(View view, int top, int headDis, int footDis, int flag) {
                    // On an ordinary scroll, the blur is recalculated from the scroll position
                    // alone. The result arrives in onScrollTopCalculated.
                    blurHelper.calculate(scrollView, cornerRadius, topAreaHeight, toolbar, null, AppCallingAboutActivity.this);
                }

                @Override
                public void onNestedRelease() {
                }
            });
        }
        scrollView.addOnLayoutChangeListener(layoutChangeListener);


        // Runs last, after scrollView and the listeners are in place, since setupToolbar attaches
        // a scroll listener and posts the padding step.
        initToolbar();
        ThemeColorUtils.applyActivityBackground(this,this, headerView,toolbar);
    }


    @Override
    protected int getLayoutId() {
        return 2131492894;
    }

    @Override
    protected void setupInsetsListener() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling scrollView after removing the listener is what the null checks in the posted
        // runnable, the title click and the layout listener guard against.
        if (null != scrollView) {
            scrollView.removeOnLayoutChangeListener(layoutChangeListener);
            scrollView = null;
        }
    }

    /**
     * The divider always follows the computed alpha. Blur alpha is applied only when the toolbar
     * reports that its blur succeeded, so a failed blur leaves it at the 0 set in setupToolbar.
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

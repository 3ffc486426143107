/*
 * Service and privacy page: a toolbar above a scrolling column with two entries, one for the user
 * agreement and one for the privacy policy. Each entry opens LoadWebActivity, passing a "title"
 * extra of "agreement" or "privacy" plus isFromPrivacyPolicy set to true. Scroll events drive a
 * divider that is visible only once the content has left the top. Tapping the toolbar title
 * smooth-scrolls back to the top, and the navigation icon closes the page.
 */
package com.android.bbksoundrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bbksoundrecorder.view.widget.CustomVFastScrollView;
import com.evmerel.cloud.syncsdk.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vclickdrawable.ClickableDrawable;
import com.vivo.springkit.nestedScroll.NestedScrollHelper;
import com.vivo.springkit.nestedScroll.NestedScrollUtils;

import com.vivo.recordbase.core.utils.DensityUtils;
import util.ThemeUtils;

/**
 * 服务与隐私政策页面
 */
public class ServicePrivacyActivity extends BaseActivity implements View.OnClickListener {
    protected VToolbar toolbar;
    private CustomVFastScrollView scrollView;
    private LinearLayout contentLayout;
    private View divider;

    private TextView agreementView;
    private TextView privacyView;

    /**
     * Shared close action, attached to the toolbar's navigation icon in initToolbar.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return 2131492897;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.servce_privacy_toolbar);
        scrollView = findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.llContent);
        divider = findViewById(R.id.divider);

        agreementView = findViewById(R.id.contact_agreement);
        privacyView = findViewById(R.id.contact_privacy);

        initToolbar();
        // Every scroll change is forwarded to onContentScrolled, which toggles the divider.
        scrollView.setCustomOnScrollChangeListener((v, scrollX, scrollY, oldX, oldY) ->
                onContentScrolled(v, scrollX, scrollY, oldX, oldY));

        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        // Nested scrolling and the spring effect are both applied to the same scroll view, so
        // overscroll bounce happens inside it.
        NestedScrollHelper.setupNestedScroll(this, scrollView, true);
        NestedScrollUtils.setSpringEffect(this, scrollView, true);
        // Makes the content at least screen height minus 35dp minus the status bar. For example,
        // on a 2400 px screen where 35dp converts to 105 px and the status bar is 80 px, the
        // minimum is 2215 px.
        contentLayout.setMinimumHeight(DensityUtils.getScreenHeight(this)
                - DensityUtils.dp2px(this, 35)
                - ThemeUtils.getStatusBarHeight(this));
    }

    private void initToolbar() {
        // Puts the title at the start rather than centred and gives it heading level 2 for
        // accessibility.
        toolbar.showInCenter(false);
        toolbar.setHeadingLevel(2,true);
        toolbar.setNavigationIcon(3859);
        toolbar.setTitle(getString(2131624533));
        toolbar.setNavigationOnClickListener(finishClickListener);
        // Tapping the title scrolls the content back to the top.
        toolbar.setOnTitleClickListener(v -> scrollToTop(v));
    }

    private void scrollToTop(View v) {
        // Guards against a title tap arriving before initViews has assigned the scroll view.
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void onContentScrolled(View v, int scrollX, int scrollY, int oldX, int oldY) {
        // The divider is shown only once the content has scrolled down. INVISIBLE rather than GONE
        // keeps its space, so the layout does not jump when it toggles.
        if (scrollY <= 0) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 点击
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        int vId = v.getId();
        // Both entries launch the same web activity; they differ only in the "title" extra value.
        switch (vId) {
            case R.id.contact_agreement:
                Intent agreementIntent = new Intent(this, LoadWebActivity.class);
                agreementIntent.putExtra("title", "agreement");
                agreementIntent.putExtra("isFromPrivacyPolicy", true);
                startActivity(agreementIntent);
                break;
            case R.id.contact_privacy:
                Intent privacyIntent = new Intent(this, LoadWebActivity.class);
                privacyIntent.putExtra("title", "privacy");
                privacyIntent.putExtra("isFromPrivacyPolicy", true);
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh ClickableDrawable is set on every resume. The null checks skip views that have
        // not been assigned.
        if (null != agreementView) {
            agreementView.setBackground(new ClickableDrawable(this));
        }

        if (null != privacyView) {
            privacyView.setBackground(new ClickableDrawable(this));
        }

    }
}

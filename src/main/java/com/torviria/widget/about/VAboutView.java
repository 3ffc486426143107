/*
 * Builds its whole view tree in code in the constructor: a title bar with a back icon, then a
 * scroll view that takes the height left below it and holds a centred vertical column. Each text
 * row and the list container start hidden (GONE). The setters fill and show a row, and hide it
 * again when given null or empty text. Text colours start dark and change only through
 * setPrivacyDefaultTextColor.
 */
package com.torviria.widget.about;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;

/**
 * The about page: a title bar, then (scrolling) the app's icon, name and version, a container
 * for the page's list (id about_content), the agreement links, the ICP line and the copyright.
 */
public class VAboutView extends LinearLayout {
    /**
     * Opaque ARGB text colours: dark for day mode, light for night mode.
     */
    private static final int DARK_TEXT = 0xFF333333;
    private static final int NIGHT_TEXT = 0xFFE6E6E6;

    private final VToolbar mTitleBar;
    private final NestedScrollView mScrollView;
    private final ImageView mAppIcon;
    private final TextView mAppName;
    private final TextView mAppVersion;
    private final FrameLayout mPreferenceList;
    private final TextView mAgreementPolicy;
    private final TextView mIcp;
    private final TextView mCopyRight;
    private boolean mFollowSystemColor;

    public VAboutView(Context context) {
        this(context, null);
    }

    public VAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTitleBar = new VToolbar(context);
        mTitleBar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        // Added first, so the title bar sits above the scrolling content and does not scroll with
        // it.
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mScrollView = new NestedScrollView(context);
        mScrollView.setVerticalScrollBarEnabled(false);
        // A height of 0 with weight 1 makes the scroll view fill all the height the title bar
        // leaves, so the content scrolls under a fixed bar.
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = dp(24);
        // 24dp at each side and 16dp at the bottom; nothing at the top, because the icon's own
        // 40dp top margin sets that gap.
        content.setPadding(margin, 0, margin, dp(16));
        mScrollView.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAppIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(64), dp(64));
        iconParams.topMargin = dp(40);
        content.addView(mAppIcon, iconParams);
        // Rows are stacked in the order they are added, so the order of these calls fixes the
        // page's vertical order.
        mAppName = addText(content, 20, dp(12));
        mAppVersion = addText(content, 14, dp(4));
        mPreferenceList = new FrameLayout(context);
        // The id lets callers find this container and put the page's list in it.
        mPreferenceList.setId(R.id.about_content);
        mPreferenceList.setVisibility(GONE);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.topMargin = dp(24);
        content.addView(mPreferenceList, listParams);
        mAgreementPolicy = addText(content, 12, dp(24));
        // LinkMovementMethod lets clickable spans in the agreement text react to taps; a highlight
        // colour of 0 is fully transparent, so a tapped link gets no highlight box.
        mAgreementPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mAgreementPolicy.setHighlightColor(0);
        mIcp = addText(content, 12, dp(8));
        mCopyRight = addText(content, 12, dp(4));
    }

    /**
     * Rounds density times value; for example, at density 2.75, 24 gives 66 px.
     */
    private int dp(int value) {
        return Math.round(getResources().getDisplayMetrics().density * value);
    }

    /**
     * Each row is made centred, dark and GONE, and is appended to parent with the given top
     * margin.
     */
    private TextView addText(LinearLayout parent, int sizeSp, int topMargin) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(DARK_TEXT);
        view.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        parent.addView(view, params);
        return view;
    }

    /**
     * The text is set even when it is empty, and a null or empty value hides the row, so a row can
     * be cleared by passing null.
     */
    private static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public VToolbar getTitleBar() {
        return mTitleBar;
    }

    public void setTitleBarText(String title) {
        mTitleBar.setTitle(title);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mTitleBar.setNavigationOnClickListener(listener);
    }

    public void enableVerticalScrollBar() {
        mScrollView.setVerticalScrollBarEnabled(true);
    }

    public void setAppIcon(Drawable icon) {
        mAppIcon.setImageDrawable(icon);
    }

    public void setAppIcon(Bitmap icon) {
        mAppIcon.setImageBitmap(icon);
    }

    public void setAppName(String appName) {
        setTextOrHide(mAppName, appName);
    }

    public void setAppVersion(String version) {
        setTextOrHide(mAppVersion, version);
    }

    /** The agreement line; its clickable spans open the agreements. */
    public void setAgreementPolicy(CharSequence text) {
        setTextOrHide(mAgreementPolicy, text);
    }

    public TextView getAgreementPolicyView() {
        return mAgreementPolicy;
    }

    public void setIcp(String icp) {
        setTextOrHide(mIcp, icp);
    }

    public void setCopyRight(String copyRight) {
        setTextOrHide(mCopyRight, copyRight);
    }

    /** Shows the container the page's list goes in (id about_content). */
    public void showPreferenceList(boolean show) {
        mPreferenceList.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
    }

    /** Text colours for the screen mode: night (UI_MODE_NIGHT_YES) gets light text. */
    public void setPrivacyDefaultTextColor(int screenMode) {
        // Only an exact match with UI_MODE_NIGHT_YES gives light text, so callers pass the uiMode
        // masked with UI_MODE_NIGHT_MASK; any other value, including an unmasked uiMode, gives
        // dark text.
        int color = screenMode == Configuration.UI_MODE_NIGHT_YES ? NIGHT_TEXT : DARK_TEXT;
        mAppName.setTextColor(color);
        mAppVersion.setTextColor(color);
        mIcp.setTextColor(color);
        mCopyRight.setTextColor(color);
        mAgreementPolicy.setTextColor(color);
    }

    public void setScrollToTop() {
        // Animates to the top rather than jumping there.
        mScrollView.smoothScrollTo(0, 0);
    }
}

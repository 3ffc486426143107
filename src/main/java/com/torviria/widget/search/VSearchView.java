/*
 * Wraps a search view behind one layout. At construction it chooses between two implementations of
 * SysSearchViewApi, VSearchViewInternal or SysSearchViewImpl, with a ROM-style check, and hands
 * each one this view as its host. After that, each interface method and each view lifecycle
 * callback is forwarded to the chosen delegate. The host keeps only grid-indent settings and the
 * previous layout bounds. For layout it works out its own "bounds changed" flag, and for key
 * events the delegate gets the first chance. The delegate exists from the end of the constructor
 * on, so any public call made after construction reaches it.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.VGridRelativeLayout;
import com.vivo.common.animation.SearchControl;
import com.vivo.common.animation.SearchView;

/**
 * Search view that delegates all work to a domestic-style or system-style implementation.
 */
public class VSearchView extends VGridRelativeLayout implements SysSearchViewApi {

    /**
     * The implementation chosen in the constructor; both branches assign it, and nothing else in
     * this class reassigns it. Nearly every public method depends on it being set.
     */
    private SysSearchViewApi mSearchView;

    /**
     * Code-only constructor; chains through the two-argument form, so it ends up in the same setup
     * path with no attributes.
     */
    public VSearchView(Context context) {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor with the default style argument used throughout
     * this class, so all constructors share one delegate-selection path.
     */
    public VSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Grid indent is configured first and the delegate is created afterwards. Anything the
     * delegate reads from the host while it is being built therefore already sees the indent
     * settings.
     */
    public VSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This check and the one below are evaluated separately. Indent and delegate choice are
        // decided independently: a context could get the internal delegate with or without the
        // indent.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            setGridIndent(true);
            // Indent style is set only on this branch; the other branch turns grid indent off and
            // leaves the style as the parent class set it.
            setIndentStyle(1);
        } else {
            setGridIndent(false);
        }
        // Picks the delegate once per instance; the choice is not revisited on configuration
        // changes, which are only forwarded.
        if (VRomVersionUtils.isDomesticStyle(context)) {
            // Both implementations receive the same context, attributes and host, so their
            // constructors see identical inputs whichever branch is taken.
            mSearchView = new VSearchViewInternal(context, attrs, this);
        } else {
            mSearchView = new SysSearchViewImpl(context, attrs, this);
        }
    }

    /**
     * Bounds from the previous onLayout pass. They start as an empty rect (0,0,0,0), so the first
     * layout with real bounds is always reported as changed.
     */
    private Rect oldLayoutRect = new Rect();
    /**
     * Scratch rect for the current pass, kept as a field so no Rect is allocated on every layout.
     */
    private Rect newLayoutRect = new Rect();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The parent lays out its children before the delegate is told about the pass, so the
        // delegate runs against already positioned children.
        super.onLayout(changed, left, top, right, bottom);
        newLayoutRect.set(left, top, right, bottom);
        // The framework's changed argument is not passed on. The delegate gets true only when the
        // bounds differ from the last pass seen here. Example: a first pass at (0,0,1080,200)
        // against the empty rect gives true, and a second identical pass gives false.
        mSearchView.onLayoutImpl(!oldLayoutRect.equals(newLayoutRect), left, top, right, bottom);
        // Updated after the delegate call so the next pass compares against these bounds. set
        // copies the four values, so the two rects stay separate objects.
        oldLayoutRect.set(newLayoutRect);
    }

    @Override
    public void setSysSearchListener(SearchView.SearchLinstener sysSearchView) {
        mSearchView.setSysSearchListener(sysSearchView);
    }

    @Override
    public void replaceSysSearchView(SearchView sysSearchView) {
        mSearchView.replaceSysSearchView(sysSearchView);
    }

    /**
     * Returns whatever text the delegate holds; this class keeps no copy of its own.
     */
    @Override
    public String getSearchText() {
        return mSearchView.getSearchText();
    }

    @Override
    public void setSearchStateMarginTop(int marginTop) {
        mSearchView.setSearchStateMarginTop(marginTop);
    }

    @Override
    public void switchToSearch() {
        mSearchView.switchToSearch();
    }

    @Override
    public void switchToNormal() {
        mSearchView.switchToNormal();
    }

    @Override
    public void switchToSearchViaVToolbarSearchMenu() {
        mSearchView.switchToSearchViaVToolbarSearchMenu();
    }

    @Override
    public void switchToNormalViaVToolbarSearchMenu() {
        mSearchView.switchToNormalViaVToolbarSearchMenu();
    }

    /**
     * The returned int comes straight from the delegate; its meaning is defined there, not here.
     */
    @Override
    public int getSysSearchState() {
        return mSearchView.getSysSearchState();
    }

    @Override
    public boolean isInSearch() {
        return mSearchView.isInSearch();
    }

    @Override
    public void setTopEnter(boolean isTopEnter) {
        mSearchView.setTopEnter(isTopEnter);
    }

    @Override
    public void setTopSearchLayout(View topSearchLayout) {
        mSearchView.setTopSearchLayout(topSearchLayout);
    }

    /**
     * The no-argument and transition-id overloads go to the matching delegate overloads, so any
     * default transition is decided by the delegate.
     */
    @Override
    public void topSwitchToSearch() {
        mSearchView.topSwitchToSearch();
    }

    @Override
    public void topSwitchToSearch(int transitionId) {
        mSearchView.topSwitchToSearch(transitionId);
    }

    @Override
    public void setWindowBackgroundColor(int color) {
        mSearchView.setWindowBackgroundColor(color);
    }

    @Override
    public void setWindowBackgroundTransition(boolean withTransition) {
        mSearchView.setWindowBackgroundTransition(withTransition);
    }

    @Override
    public void setCollapseDistance(int distance) {
        mSearchView.setCollapseDistance(distance);
    }

    @Override
    public void setBlurEnable(boolean isBlurEnable) {
        mSearchView.setBlurEnable(isBlurEnable);
    }

    @Override
    public void setSwitchWithAnimator(boolean switchWithAnimator) {
        mSearchView.setSwitchWithAnimator(switchWithAnimator);
    }

    @Override
    public void setDividerAlpha(float dividerAlpha) {
        mSearchView.setDividerAlpha(dividerAlpha);
    }

    @Override
    public void setWindowBackgroundResId(int resId) {
        mSearchView.setWindowBackgroundResId(resId);
    }

    /**
     * Top and bottom colours are passed in this order unchanged; swapping the arguments would swap
     * them in the delegate too.
     */
    @Override
    public void setNoBlurMultiBackgroundColors(@ColorInt int backgroundColorTop, @ColorInt int backgroundColorBottom) {
        mSearchView.setNoBlurMultiBackgroundColors(backgroundColorTop, backgroundColorBottom);
    }

    @Override
    public void setBackgroundColorResId(int resId) {
        mSearchView.setBackgroundColorResId(resId);
    }

    @Override
    public void setFollowSystemColor(boolean isfollowSystemColor) {
        mSearchView.setFollowSystemColor(isfollowSystemColor);
    }

    @Override
    public void setFontScaleLevel(int level) {
        mSearchView.setFontScaleLevel(level);
    }

    @Override
    public void setSearchContentBackgroundColor(@ColorInt int color) {
        mSearchView.setSearchContentBackgroundColor(color);
    }

    @Override
    public void setSearchContentBackground(Drawable drawable) {
        mSearchView.setSearchContentBackground(drawable);
    }

    @Override
    public void setSearchFirstIcon(Drawable drawable) {
        mSearchView.setSearchFirstIcon(drawable);
    }


    public void setFollowSystemFillet(boolean enable) {

    }

    /**
     * Returns the delegate's own Button object, so callers that change it act directly on the view
     * the delegate manages.
     */
    @Override
    public Button getRightButton() {
        return mSearchView.getRightButton();
    }

    @Override
    public void setRightButtonText(CharSequence text) {
        mSearchView.setRightButtonText(text);
    }

    @Override
    public void setRightButtonTextSize(int unit, float size) {
        mSearchView.setRightButtonTextSize(unit, size);
    }

    @Override
    public void setRightButtonTextColor(@ColorInt int color) {
        mSearchView.setRightButtonTextColor(color);
    }

    @Override
    public void setRightButtonTextColor(ColorStateList textColor) {
        mSearchView.setRightButtonTextColor(textColor);
    }

    @Override
    public void setRightButtonBackground(Drawable drawable) {
        mSearchView.setRightButtonBackground(drawable);
    }

    @Override
    public void setRightButtonLineColor(@ColorInt int color) {
        mSearchView.setRightButtonLineColor(color);
    }

    /**
     * The two-argument overload carries the force flag through. The one-argument form above lets
     * the delegate decide whether to apply the colour.
     */
    @Override
    public void setRightButtonLineColor(@ColorInt int color, boolean isForceChangeColor) {
        mSearchView.setRightButtonLineColor(color, isForceChangeColor);
    }

    @Override
    public void setRightButtonOnClickListener(@Nullable OnClickListener onClickListener) {
        mSearchView.setRightButtonOnClickListener(onClickListener);
    }

    @Override
    public void setSysSearchType(int type) {
        mSearchView.setSysSearchType(type);
    }

    @Override
    public void setSysSearchDivider(boolean haveDivider) {
        mSearchView.setSysSearchDivider(haveDivider);
    }

    @Override
    public void setSearchListener(SysSearchListener listener) {
        mSearchView.setSearchListener(listener);
    }

    @Override
    public void setSysAnimationListener(SearchControl.AnimationListener listener) {
        mSearchView.setSysAnimationListener(listener);
    }

    @Override
    public void setSysEnableInnerButtonClickProcess(boolean flag) {
        mSearchView.setSysEnableInnerButtonClickProcess(flag);
    }

    @Override
    public void setSysDisableShadowProgess(float progress) {
        mSearchView.setSysDisableShadowProgess(progress);
    }

    @Override
    public void setTopBlurViewContainerBackgroundAlpha(float backgroundAlpha) {
        mSearchView.setTopBlurViewContainerBackgroundAlpha(backgroundAlpha);
    }

    @Override
    public void addTopBlurViews(View[] topBlurViews) {
        mSearchView.addTopBlurViews(topBlurViews);
    }

    @Override
    public void setSearchResultBackground(Drawable drawable) {
        mSearchView.setSearchResultBackground(drawable);
    }

    @Override
    public void setSearchResultShadowAlpha(int alpha) {
        mSearchView.setSearchResultShadowAlpha(alpha);
    }

    @Override
    public void disableFakeView(boolean disableFakeView) {
        mSearchView.disableFakeView(disableFakeView);
    }

    @Override
    public void setSysSearchDisableShadow(Drawable drawable) {
        mSearchView.setSysSearchDisableShadow(drawable);
    }

    @Override
    public void setStartAndEndPadding(int startPadding, int endPadding) {
        mSearchView.setStartAndEndPadding(startPadding, endPadding);
    }

    @Override
    public void setSysSearchAnimatorDuration(int duration) {
        mSearchView.setSysSearchAnimatorDuration(duration);
    }

    @Override
    public void setSysSearchMarginLeft(int leftMargin) {
        mSearchView.setSysSearchMarginLeft(leftMargin);
    }

    @Override
    public void setSysSearchMarginRight(int rightMargin) {
        mSearchView.setSysSearchMarginRight(rightMargin);
    }

    @Override
    public void setSysScrollLockImp(SearchView.IScrollLock lockScroll) {
        mSearchView.setSysScrollLockImp(lockScroll);
    }

    /**
     * Exposes the delegate's SearchControl instance directly; state changes made through it bypass
     * this wrapper.
     */
    @Override
    public SearchControl getSysSearchControl() {
        return mSearchView.getSysSearchControl();
    }

    @Override
    public void setSearchHint(String hint) {
        mSearchView.setSearchHint(hint);
    }

    @Override
    public void setSearchHintTextColor(@ColorInt int color) {
        mSearchView.setSearchHintTextColor(color);
    }

    @Override
    public void setSearchInputType(int type) {
        mSearchView.setSearchInputType(type);
    }

    @Override
    public void setSearchTextSize(int unit, float size) {
        mSearchView.setSearchTextSize(unit, size);
    }

    @Override
    public void setSearchTextColor(@ColorInt int color) {
        mSearchView.setSearchTextColor(color);
    }

    @Override
    public void setContainerAttachedBottomView(View bottomView) {
        mSearchView.setContainerAttachedBottomView(bottomView);
    }

    @Override
    public void setVSearchViewScreenListener(VSearchViewScreenListener screenListener) {
        mSearchView.setVSearchViewScreenListener(screenListener);
    }

    /**
     * Only the delegate's setEnabledImpl runs. super.setEnabled is not called, so the host
     * layout's own enabled flag stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mSearchView.setEnabledImpl(enabled);
    }

    @Override
    public void setCardStyle(boolean isShow) {
        mSearchView.setCardStyle(isShow);
    }

    /**
     * Deprecated setter-style entry; forwarded to the delegate's isCardStyle rather than to
     * setCardStyle, so each keeps its own delegate behaviour.
     */
    @Override
    @Deprecated
    public void isCardStyle(boolean isCardStyle) {
        mSearchView.isCardStyle(isCardStyle);
    }

    /**
     * Reports the delegate's answer; setShowSearchView below is the matching setter and also lives
     * entirely in the delegate.
     */
    @Override
    public boolean isShowSysSearchView() {
        return mSearchView.isShowSysSearchView();
    }

    @Override
    public void setShowSearchView(boolean isShow) {
        mSearchView.setShowSearchView(isShow);
    }

    @Override
    public boolean isAnimRunning() {
        return mSearchView.isAnimRunning();
    }

    /**
     * The parent draws first, so anything the delegate paints in onDrawImpl lands on top of the
     * host's own drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mSearchView.onDrawImpl(canvas);
    }

    /**
     * super runs before the delegate so the host is already attached when onAttachedToWindowImpl
     * runs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSearchView.onAttachedToWindowImpl();
    }

    /**
     * The delegate chosen at construction handles the new configuration; the style checks in the
     * constructor are not repeated here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSearchView.onConfigurationChangedImpl(newConfig);
    }

    /**
     * The host detaches first and the delegate is notified after, matching the order used for
     * attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSearchView.onDetachedFromWindowImpl();
    }

    /**
     * The delegate sees each key event before the normal dispatch. If it returns true the event is
     * consumed and super.dispatchKeyEvent, and so the children, never receive it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mSearchView.dispatchKeyEventImpl(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Forwarded after the parent handles the visibility change, following the same super-first
     * order as the other lifecycle callbacks.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mSearchView.onWindowVisibilityChangedImpl(visibility);
    }

    @Override
    public boolean isInSearchByPreStart() {
        return mSearchView.isInSearchByPreStart();
    }

    /**
     * Returns the delegate's SearchView instance, the same one that replaceSysSearchView above may
     * have swapped in.
     */
    @Override
    public SearchView getSysSearchView() {
        return mSearchView.getSysSearchView();
    }

    /**
     * Full form of setTitleAndContainer, carrying the extra blur view, top blur view and container
     * background colour to the delegate in the same order.
     */
    @Override
    public void setTitleAndContainer(View titleView, View containerView, View extraBlurView, View topBlurView, @ColorInt int topBlurViewContainerBackgroundColor) {
        mSearchView.setTitleAndContainer(titleView, containerView, extraBlurView, topBlurView, topBlurViewContainerBackgroundColor);
    }

    @Override
    public void disableSearchListBgChanged(boolean disableSearchListBgChanged) {
        mSearchView.disableSearchListBgChanged(disableSearchListBgChanged);
    }

    @Override
    public void setSearchListMask(View listMask) {
        mSearchView.setSearchListMask(listMask);
    }

    /**
     * Getter paired with setSearchListMask; both are stored and answered by the delegate.
     */
    @Override
    public View getSearchListMask() {
        return mSearchView.getSearchListMask();
    }

    @Override
    public void setSearchList(View searchList) {
        mSearchView.setSearchList(searchList);
    }

    /**
     * Getter paired with setSearchList; the reference comes back from the delegate, not from a
     * field here.
     */
    @Override
    public View getSearchList() {
        return mSearchView.getSearchList();
    }

    @Override
    public void setSearchContentLineColor(@ColorInt int color, boolean isForceChangeColor) {
        mSearchView.setSearchContentLineColor(color, isForceChangeColor);
    }

    /**
     * Single-argument form; the two-argument overload above adds the force flag.
     */
    @Override
    public void setSearchContentLineColor(@ColorInt int color) {
        mSearchView.setSearchContentLineColor(color);
    }

    /**
     * Deprecated two-view overload; it goes to the delegate's matching overload, not to the
     * five-argument form, so the defaults for the missing views are the delegate's.
     */
    @Override
    @Deprecated
    public void setTitleAndContainer(View titleView, View containerView) {
        mSearchView.setTitleAndContainer(titleView, containerView);
    }

    /**
     * Deprecated three-view overload, forwarded the same way as the two-view form.
     */
    @Override
    @Deprecated
    public void setTitleAndContainer(View titleView, View containerView, View extraBlurView) {
        mSearchView.setTitleAndContainer(titleView, containerView, extraBlurView);
    }

    @Override
    public void addSysSearchAlphaChangeView(View alphaChangeView) {
        mSearchView.addSysSearchAlphaChangeView(alphaChangeView);
    }

    @Override
    public void setSearchText(CharSequence text) {
        mSearchView.setSearchText(text);
    }

    @Override
    public void setSearchEditTextCursorTint(ColorStateList tint, PorterDuff.Mode mode) {
        mSearchView.setSearchEditTextCursorTint(tint, mode);
    }

    @Override
    public void setSearchEditTextCursor(@Nullable Drawable drawable) {
        mSearchView.setSearchEditTextCursor(drawable);
    }

    /**
     * Returns the delegate's EditText, so listeners or text set on it act on the live search
     * field.
     */
    @Override
    public EditText getSearchEdit() {
        return mSearchView.getSearchEdit();
    }

    /**
     * Returns the delegate's clear ImageView instance directly.
     */
    @Override
    public ImageView getSearchClear() {
        return mSearchView.getSearchClear();
    }

    @Override
    public void setClearIcon(@Nullable Drawable clearIcon) {
        mSearchView.setClearIcon(clearIcon);
    }

    @Override
    public void setClearIconTint(@Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        mSearchView.setClearIconTint(tint, tintMode);
    }

    /**
     * The hasSetAlpha flag is passed through unchanged; the two-argument form above leaves that
     * choice to the delegate.
     */
    @Override
    public void setClearIconTint(@Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode, boolean hasSetAlpha) {
        mSearchView.setClearIconTint(tint, tintMode, hasSetAlpha);
    }

    @Override
    public void setSearchIcon(@Nullable Drawable searchIcon) {
        mSearchView.setSearchIcon(searchIcon);
    }

    /**
     * The overload with a description forwards both values together; the single-argument form
     * passes only the drawable.
     */
    @Override
    public void setSearchIcon(@Nullable Drawable searchIcon, @Nullable String searchIconDescription) {
        mSearchView.setSearchIcon(searchIcon, searchIconDescription);
    }

    @Override
    public void setSearchIconTint(@Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        mSearchView.setSearchIconTint(tint, tintMode);
    }

    @Override
    public void setSearchFirstIconVisible(boolean visible) {
        mSearchView.setSearchFirstIconVisible(visible);
    }

    /**
     * Overload that sets icon and description in one call; the separate
     * setSearchFirstIconContentDescription below changes only the description.
     */
    @Override
    public void setSearchFirstIcon(Drawable drawable, String contentDescription) {
        mSearchView.setSearchFirstIcon(drawable, contentDescription);
    }

    @Override
    public void setSearchFirstIconOnClickListener(@Nullable OnClickListener onClickListener) {
        mSearchView.setSearchFirstIconOnClickListener(onClickListener);
    }

    @Override
    public void setSearchFirstIconContentDescription(@Nullable String description) {
        mSearchView.setSearchFirstIconContentDescription(description);
    }

    @Override
    public void setSearchSecondIconVisible(boolean visible) {
        mSearchView.setSearchSecondIconVisible(visible);
    }

    /**
     * Second-icon setters mirror the first-icon ones, each going to the matching delegate
     * overload.
     */
    @Override
    public void setSearchSecondIcon(Drawable drawable, String contentDescription) {
        mSearchView.setSearchSecondIcon(drawable, contentDescription);
    }

    @Override
    public void setSearchSecondIcon(Drawable drawable) {
        mSearchView.setSearchSecondIcon(drawable);
    }

    @Override
    public void setSearchSecondIconOnClickListener(@Nullable OnClickListener onClickListener) {
        mSearchView.setSearchSecondIconOnClickListener(onClickListener);
    }

    @Override
    public void setSearchSecondIconContentDescription(@Nullable String description) {
        mSearchView.setSearchSecondIconContentDescription(description);
    }

    /**
     * Resource-id overload; the Drawable overload below is forwarded separately, so resolving the
     * id into a drawable is left to the delegate.
     */
    @Override
    public void showSearchCategoryButton(String title, @DrawableRes int endIcon) {
        mSearchView.showSearchCategoryButton(title, endIcon);
    }

    @Override
    public void showSearchCategoryButton(String title, Drawable endIcon) {
        mSearchView.showSearchCategoryButton(title, endIcon);
    }

    @Override
    public void setListMaskAlphaAnimUpdateListener(AlphaUpdateListener listener) {
        mSearchView.setListMaskAlphaAnimUpdateListener(listener);
    }

    /**
     * Seven flags are forwarded in the same positional order. Because they are all booleans, a
     * reordered call would still compile but reset different parts.
     */
    @Override
    public void resetDefaultRes(boolean resetSearchIcon, boolean resetClearIcon, boolean resetFirstIcon, boolean resetSecondIcon, boolean resetRightButton, boolean resetContentBackground, boolean resetCursor) {
        mSearchView.resetDefaultRes(resetSearchIcon, resetClearIcon, resetFirstIcon, resetSecondIcon, resetRightButton, resetContentBackground, resetCursor);
    }
}

/*
 * Exposes SearchViewApi as a layout widget but holds no search behaviour of its own. The
 * constructor picks one of two implementations from a style check and passes itself in as host.
 * Every API method and overridden view callback then forwards to that object. Grid indentation is
 * set by a separate style check before the implementation is created. The overridden view
 * callbacks run the superclass first and the implementation second, except dispatchKeyEvent, where
 * the implementation goes first.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.VGridRelativeLayout;

/** @noinspection unused*/
public class VSearchView2 extends VGridRelativeLayout implements SearchViewApi {
    /**
     * Assigned in the three-argument constructor, which the other two reach by chaining, after the
     * superclass constructor returns. Every method below dereferences it without a null check.
     */
    private SearchViewApi mSearchView2;

    public VSearchView2(Context context) {
        this(context, null);
    }

    public VSearchView2(Context context, AttributeSet attrs) {
        // R.attr.searchViewStyle2 is passed as the default style attribute, so theme values under
        // it apply when no explicit style is given.
        this(context, attrs, R.attr.searchViewStyle2);
    }

    public VSearchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The indent and the implementation come from two separate style checks, so each is
        // decided independently of the other.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            setGridIndent(true);
            setIndentStyle(1);
        } else {
            setGridIndent(false);
        }

        // Both implementations receive the same attrs and defStyleAttr plus this view as host, so
        // XML attributes reach whichever one is chosen.
        if (VRomVersionUtils.isDomesticStyle(context)) {
            mSearchView2 = new VSearchView2Internal(context, attrs, defStyleAttr, this);
        } else {
            mSearchView2 = new SearchViewImpl(context, attrs, defStyleAttr, this);
        }
    }

    /**
     * This class's only field is the implementation. Every getter and state query below, such as
     * isHintSwitchStartState or isInSearch, therefore reports the implementation's answer.
     */
    @Override
    public void startHintSwitch() {
        mSearchView2.startHintSwitch();
    }

    @Override
    public void stopHintSwitch() {
        mSearchView2.stopHintSwitch();
    }


    @Override
    public boolean isHintSwitchStartState() {
        return mSearchView2.isHintSwitchStartState();
    }

    @Override
    public void setFontScaleLevel(int fontScaleLevel) {
        mSearchView2.setFontScaleLevel(fontScaleLevel);
    }

    @Override
    public void switchToSearch() {
        mSearchView2.switchToSearch();
    }

    @Override
    public void switchToNormal() {
        mSearchView2.switchToNormal();
    }

    @Override
    public void setStartAndEndPadding(int start, int end) {
        mSearchView2.setStartAndEndPadding(start, end);
    }

    @Override
    public void setHintSwitcherTextView(float fontSize, int color) {
        mSearchView2.setHintSwitcherTextView(fontSize, color);
    }

    /**
     * Both overloads pass their arguments through unchanged. This class resolves no resources
     * itself.
     */
    @Override
    public void setHintSwitcherTextView(int dimensionResId, float fontSize, int colorResId) {
        mSearchView2.setHintSwitcherTextView(dimensionResId, fontSize, colorResId);
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        mSearchView2.setCardStyle(isCardStyle);
    }

    /**
     * Marked deprecated but still forwarded, so existing callers keep reaching the implementation.
     */
    @Override
    @Deprecated
    public void isCardStyle(boolean isCardStyle) {
        mSearchView2.isCardStyle(isCardStyle);
    }

    /**
     * enterSearchStatus, exitSearchStatus, switchToSearch and switchToNormal each forward to their
     * own implementation method. This class never routes one through another.
     */
    @Override
    public void enterSearchStatus() {
        mSearchView2.enterSearchStatus();
    }

    @Override
    public void exitSearchStatus() {
        mSearchView2.exitSearchStatus();
    }

    @Override
    public void setBackgroundColorResId(int colorResId) {
        mSearchView2.setBackgroundColorResId(colorResId);
    }

    @Override
    public void setSearchButtonVisibility(boolean visibility) {
        mSearchView2.setSearchButtonVisibility(visibility);
    }

    /**
     * The Bitmap, Drawable and resource-id overloads each forward to the matching overload. The
     * static type of the caller's argument therefore decides which implementation method runs.
     */
    @Override
    public void setSearchContentBackground(Bitmap bmp) {
        mSearchView2.setSearchContentBackground(bmp);
    }

    @Override
    public void setSearchContentBackground(Drawable drawable) {
        mSearchView2.setSearchContentBackground(drawable);
    }

    @Override
    public void setSearchContentBackground(int drawableId) {
        mSearchView2.setSearchContentBackground(drawableId);
    }

    /**
     * The disabled-background overloads follow the same rule: the argument type picks the
     * implementation overload.
     */
    @Override
    public void setSearchContentDisableBackground(Drawable bmp) {
        mSearchView2.setSearchContentDisableBackground(bmp);
    }

    @Override
    public void setSearchContentDisableBackground(Bitmap bmp) {
        mSearchView2.setSearchContentDisableBackground(bmp);
    }

    @Override
    public void setSearchButtonText(CharSequence text) {
        mSearchView2.setSearchButtonText(text);
    }

    @Override
    public void setSearchButtonText(int resId) {
        mSearchView2.setSearchButtonText(resId);
    }

    @Override
    public void setSearchButtonTextColor(ColorStateList color) {
        mSearchView2.setSearchButtonTextColor(color);
    }

    @Override
    public void setSearchButtonTextSize(int unit, float size) {
        mSearchView2.setSearchButtonTextSize(unit, size);
    }

    /**
     * Each tint setter passes the ColorStateList and PorterDuff mode as a pair, unchanged.
     */
    @Override
    public void setSearchEditTextCursorTint(ColorStateList cursorTint, PorterDuff.Mode mode) {
        mSearchView2.setSearchEditTextCursorTint(cursorTint, mode);
    }

    @Override
    public void setSearchContentBackgroundTint(ColorStateList colors, PorterDuff.Mode mode) {
        mSearchView2.setSearchContentBackgroundTint(colors, mode);
    }

    @Override
    public void setSearchContentMarginStart(int marginStart) {
        mSearchView2.setSearchContentMarginStart(marginStart);
    }

    @Override
    public void setSearchContentMarginEnd(int marginEnd) {
        mSearchView2.setSearchContentMarginEnd(marginEnd);
    }

    @Override
    public void setClearIconPadding(int leftPadding, int rightPadding) {
        mSearchView2.setClearIconPadding(leftPadding, rightPadding);
    }

    @Override
    public void setClearIcon(Drawable drawable) {
        mSearchView2.setClearIcon(drawable);
    }

    @Override
    public void setClearIconTint(ColorStateList tintColor, PorterDuff.Mode mode) {
        mSearchView2.setClearIconTint(tintColor, mode);
    }

    @Override
    public void setSearchFirstIcon(Drawable icon) {
        mSearchView2.setSearchFirstIcon(icon);
    }

    @Override
    public void setSearchFirstIconResId(int resId) {
        mSearchView2.setSearchFirstIconResId(resId);
    }

    @Override
    public void setSearchFirstImageVisible(boolean visible) {
        mSearchView2.setSearchFirstImageVisible(visible);
    }

    @Override
    public void setSearchFirstIconTint(ColorStateList tint, PorterDuff.Mode mode) {
        mSearchView2.setSearchFirstIconTint(tint, mode);
    }

    @Override
    public void setSearchIndicatorIcon(Drawable icon) {
        mSearchView2.setSearchIndicatorIcon(icon);
    }

    @Override
    public void setSearchIndicatorIconTint(ColorStateList tint, PorterDuff.Mode mode) {
        mSearchView2.setSearchIndicatorIconTint(tint, mode);
    }

    @Override
    public void setSearchIconPadding(int leftPadding, int rightPadding) {
        mSearchView2.setSearchIconPadding(leftPadding, rightPadding);
    }

    @Override
    public void disableSearchBackImage(boolean disable) {
        mSearchView2.disableSearchBackImage(disable);
    }

    @Override
    public void setDividerAlpha(float dividerAlpha) {
        mSearchView2.setDividerAlpha(dividerAlpha);
    }
    @Override
    public void setBlurEnable(boolean enable) {
        mSearchView2.setBlurEnable(enable);
    }
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        mSearchView2.setFollowSystemColor(followSystemColor);
    }

    /**
     * The deprecated radius setter and the fillet setter below forward to two separate
     * implementation methods.
     */
    @Override
    @Deprecated
    public void setFollowSystemRadius(boolean followEnabled) {
        mSearchView2.setFollowSystemRadius(followEnabled);
    }
    @Override
    public void setFollowSystemFillet(boolean followEnabled) {
        mSearchView2.setFollowSystemFillet(followEnabled);
    }
    @Override
    public void forceUpdateSystemColor() {
        mSearchView2.forceUpdateSystemColor();
    }

    @Override
    public void setSearchFirstIconContentDescription(String descr) {
        mSearchView2.setSearchFirstIconContentDescription(descr);
    }

    @Override
    public void setSearchFirstIconOnClickListener(OnClickListener listener) {
        mSearchView2.setSearchFirstIconOnClickListener(listener);
    }

    @Override
    public void setSearch2StartFuncIconResId(int resId) {
        mSearchView2.setSearch2StartFuncIconResId(resId);
    }

    @Override
    public void setSearch2EndFuncIconResId(int resId) {
        mSearchView2.setSearch2EndFuncIconResId(resId);
    }


    @Override
    public void setSearchHintTextColor(int color) {
        mSearchView2.setSearchHintTextColor(color);
    }

    @Override
    public void setSearchTextColor(int color) {
        mSearchView2.setSearchTextColor(color);
    }

    @Override
    public void setSearchList(View view) {
        mSearchView2.setSearchList(view);
    }

    @Override
    public void setSearchListener(SearchViewApi.SearchListener listener) {
        mSearchView2.setSearchListener(listener);
    }

    @Override
    public void setSearchTextSize(int unit, float size) {
        mSearchView2.setSearchTextSize(unit, size);
    }

    @Override
    public void setHintList(String[] hintList) {
        mSearchView2.setHintList(hintList);
    }

    @Override
    public void setHintSwitchSpace(long hintThreshold) {
        mSearchView2.setHintSwitchSpace(hintThreshold);
    }

    @Override
    public void setSearchText(CharSequence text) {
        mSearchView2.setSearchText(text);
    }

    @Override
    public void setSearchResultBackground(Drawable drawable) {
        mSearchView2.setSearchResultBackground(drawable);
    }

    @Override
    public void setSearchHint(String hint) {
        mSearchView2.setSearchHint(hint);
    }

    @Override
    public void performSearchBackClick() {
        mSearchView2.performSearchBackClick();
    }

    @Override
    public String getSearchText() {
        return mSearchView2.getSearchText();
    }

    @Override
    public ImageView getStartFuncBtn() {
        return mSearchView2.getStartFuncBtn();
    }

    @Override
    public ImageView getEndFuncBtn() {
        return mSearchView2.getEndFuncBtn();
    }

    @Override
    public ImageView getSearchBackImage() {
        return mSearchView2.getSearchBackImage();
    }

    @Override
    public EditText getSearchEdit() {
        return mSearchView2.getSearchEdit();
    }

    /**
     * Deprecated, and forwarded separately from getSearchEdit rather than delegating to it.
     */
    @Override
    @Deprecated
    public EditText getSearchEditor() {
        return mSearchView2.getSearchEditor();
    }

    @Override
    public Button getSearchButton() {
        return mSearchView2.getSearchButton();
    }

    @Override
    public void disableSearchBackClickExitAction(boolean needCloseSearch) {
        mSearchView2.disableSearchBackClickExitAction(needCloseSearch);
    }

    @Override
    public void setSearchBackImageResId(int backResId) {
        mSearchView2.setSearchBackImageResId(backResId);
    }
    /**
     * All six parameters are booleans, so the compiler cannot catch a swapped pair. They are
     * passed on in declaration order.
     */
    @Override
    public void resetDefaultRes(boolean focusBorderWidth, boolean disableSearchBackImage,
                                boolean hideSearchEditHint, boolean searchButtonVisibility,
                                boolean needSearchStartIcon, boolean needSearchIndicatorIcon) {
        mSearchView2.resetDefaultRes(focusBorderWidth, disableSearchBackImage, hideSearchEditHint,
                searchButtonVisibility, needSearchStartIcon, needSearchIndicatorIcon);
    }
    @Override
    public void setSwitchToNormalWithBack(boolean isSwitchToNormalWithBack) {
        mSearchView2.setSwitchToNormalWithBack(isSwitchToNormalWithBack);
    }

    @Override
    public void showSearchCategoryButton(String category, Drawable icon) {
        mSearchView2.showSearchCategoryButton(category, icon);
    }

    @Override
    public void showSearchCategoryButton(String category, int iconId) {
        mSearchView2.showSearchCategoryButton(category, iconId);
    }

    @Override
    public boolean isInSearch() {
        return mSearchView2.isInSearch();
    }

    /**
     * The implementation sees each key event first. If it returns true, the event is consumed and
     * the superclass dispatch to the focused child never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mSearchView2.dispatchKeyEventImpl(event)) return true;
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onAttachedToWindow() {
        // The superclass runs first, so the view is already attached when the implementation
        // reacts.
        super.onAttachedToWindow();
        mSearchView2.onAttachedToWindowImpl();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The implementation's detach handling runs after the superclass has already processed the
        // detach.
        super.onDetachedFromWindow();
        mSearchView2.onDetachedFromWindowImpl();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass applies the new configuration before the implementation sees it.
        super.onConfigurationChanged(newConfig);
        mSearchView2.onConfigurationChangedImpl(newConfig);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The implementation is told of the visibility change after the superclass has handled it.
        super.onWindowVisibilityChanged(visibility);
        mSearchView2.onWindowVisibilityChangedImpl(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw calls onDraw before drawing children, so the implementation's drawing lands
        // above what super.onDraw painted but beneath the child views.
        super.onDraw(canvas);
        mSearchView2.onDrawImpl(canvas);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass is called first, so isEnabled() already returns the new value while the
        // implementation runs.
        super.setEnabled(enabled);
        mSearchView2.setEnabledImpl(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass positions the children first, so the implementation can read their final
        // bounds.
        super.onLayout(changed, left, top, right, bottom);
        mSearchView2.onLayoutImpl(changed, left, top, right, bottom);
    }
}

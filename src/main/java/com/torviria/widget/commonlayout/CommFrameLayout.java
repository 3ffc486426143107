/*
 * Hosts a collapsing toolbar area that finds its VToolbar and VTabLayoutWithIcon, registers itself
 * as the toolbar's title callback and reacts to the toolbar's background changes. Each lookup
 * tries the id from XML first, then the first direct child of the right type. A lookup runs again
 * only after its refresh flag is raised, either at start or when a matching child is added. A new
 * toolbar background is moved onto a blur host found through getTargetTopView, unless a custom
 * background was set or blur already succeeded. After each layout the search menu action view is
 * moved to line up with the toolbar's search icon.
 */
package com.torviria.widget.commonlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolBarTitleCallBack;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayoutBase;

public class CommFrameLayout extends VCollapsingToolbarLayoutBase implements VToolBarTitleCallBack {
    private static final String TAG = "CommFrameLayout";
    /**
     * Both ids are -1 when the attribute is absent, which skips the id lookup and goes straight to
     * the child scan.
     */
    private int toolbarId;
    private int tablayoutId;
    private VToolbar mVToolbar;
    VTabLayoutWithIcon mTabLayout;
    /**
     * Both flags start true so the first getter call or onFinishInflate performs a lookup; each
     * ensure method clears its flag before searching.
     */
    private boolean refreshToolbar = true;
    private boolean refreshTabLayout = true;
    private View mSearchViewIndicator;
    /**
     * Zero means the indicator has not been measured yet; once it is non-zero, the indicator view
     * and its height are reused on later layouts.
     */
    private int mSearchViewIndicatorHeight = 0;
    private int mSearchMenuActionViewId;
    /**
     * True when android:background was given in XML; background moves and alpha updates from the
     * toolbar are then skipped.
     */
    private boolean hadCustomBackground;
    private boolean isNeedUpdateFromToolbar = true;
    private int mVAppbarLayoutId = 0;
    /**
     * Cached blur host; only a non-null result is kept, so the lookup repeats until one is found.
     */
    private VBlurLinearLayout mTargetTopView;

    public CommFrameLayout(Context context) {
        this(context, null);
    }

    public CommFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Each direct child gets the same tag. For the clear-material key the child's value is read
     * back, with false as the fallback, and a true value clears that child's material.
     */
    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            VViewUtils.setTag(child, key, tag);
            if (key == com.torviria.core.R.id.tag_child_view_clear_material &&
                VStringUtils.safeUnboxBoolean(VViewUtils.getTag(child, com.torviria.core.R.id.tag_child_view_clear_material), false)) {
                VBlurUtils.clearMaterial(child);
            }
        }
    }

    /**
     * Runs only while refreshToolbar is set. ensureVTabLayoutWithIcon uses its own flag, so
     * each lookup runs independently until its flag is raised again.
     */
    private void ensureToolbar() {
        if (!refreshToolbar) {
            return;
        }
        refreshToolbar = false;
        mVToolbar = null;
        // findViewById also matches this view and nested descendants, while the fallback scan
        // checks direct children only.
        View toolbarParent = toolbarId != -1 ? findViewById(toolbarId) : null;
        if (toolbarParent == null) {
            // Go looking for Toolbar.
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof VToolbar) {
                    toolbarParent = (ViewGroup) child;
                    break;
                }
            }
        }
        if (toolbarParent instanceof VToolbar) {
            mVToolbar = (VToolbar) toolbarParent;
            mVToolbar.setOnClickListener(null);
        }
        if (mVToolbar != null) {
            // Registration runs on every lookup that finds a toolbar, not only the first.
            mVToolbar.addTitleCallBack(this, true);
        }
    }

    /**
     * Same lookup as ensureToolbar, keyed on tablayoutId and refreshTabLayout, but it registers no
     * callback.
     */
    private void ensureVTabLayoutWithIcon() {
        if (!refreshTabLayout) {
            return;
        }
        refreshTabLayout = false;
        mTabLayout = null;
        View toolbarParent = tablayoutId != -1 ? findViewById(tablayoutId) : null;
        if (toolbarParent == null) {
            // Go looking for the tab layout.
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child instanceof VTabLayoutWithIcon) {
                    toolbarParent = (ViewGroup) child;
                    break;
                }
            }
        }
        if (toolbarParent instanceof VTabLayoutWithIcon) {
            mTabLayout = (VTabLayoutWithIcon) toolbarParent;
            mTabLayout.setOnClickListener(null);
        }
    }

    /**
     * ViewGroup routes the other addView overloads, inflation included, through this one, so a
     * VToolbar child is found as soon as it is added. The null checks keep the first instance
     * found; a second toolbar or tab layout child does not replace it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof VToolbar && mVToolbar == null) {
            refreshToolbar = true;
            getVToolbar();
        }
        // A new tab layout raises both flags but calls getVToolbar, not
        // getVTabLayoutWithIcon. The tab layout itself is found lazily by its getter.
        if (child instanceof VTabLayoutWithIcon && mTabLayout == null) {
            refreshTabLayout = true;
            refreshToolbar = true;
            getVToolbar();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureToolbar();
    }

    /**
     * Returns null when no toolbar was found; a failed lookup leaves the flag cleared, so no new
     * search runs until addView raises it again.
     */
    @Nullable
    public VToolbar getVToolbar() {
        if (mVToolbar == null) {
            ensureToolbar();
        }
        return mVToolbar;
    }

    @Nullable
    public VTabLayoutWithIcon getVTabLayoutWithIcon() {
        if (mTabLayout == null) {
            ensureVTabLayoutWithIcon();
        }
        return mTabLayout;
    }

    /**
     * The -1 passed as defStyleAttr by the two-argument constructor reaches obtainStyledAttributes
     * unchanged; unset ids read as -1 and isNeedUpdateFromToolbar defaults to true.
     */
    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout, defStyleAttr, 0);
        toolbarId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        tablayoutId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vTabLayoutId, -1);
        mSearchMenuActionViewId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vsearchMenuActionViewId, -1);
        mVAppbarLayoutId = a.getResourceId(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_vappbarLayoutId, -1);
        hadCustomBackground = a.hasValue(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_android_background);
        isNeedUpdateFromToolbar = a.getBoolean(com.torviria.widget.vcoordinatorlayout.R.styleable.VCollapsingToolbarLayout_isNeedUpdateFromToolbar, true);
        a.recycle();
    }

    /**
     * Returns false and leaves the drawable untouched unless every condition holds: updates
     * enabled, a toolbar found and using its OS background, no XML background, and a blur host
     * whose blur has not succeeded.
     */
    @Override
    public boolean callbackUpdateVToolbarBackground(Drawable backgroundDrawable) {
        if (isNeedUpdateFromToolbar && getVToolbar() != null && mVToolbar.isUseVToolbarOSBackground()
                && !hadCustomBackground && getTargetTopView() != null && !getTargetTopView().isBlurSuccess()) {
            VBlurLinearLayout targetView = getTargetTopView();
            if (!(targetView instanceof VBlurLinearLayout)) {
                VViewUtils.setBackground(this, muteDrawable(backgroundDrawable));
                return true;
            }
            if (targetView.isBlurSuccess()) {
                return true;
            }
            // The mutated drawable goes to the host, this layout's own background is cleared, and
            // host children flagged to follow the app bar background lose theirs as well.
            VViewUtils.setBackground(targetView, muteDrawable(backgroundDrawable));
            VViewUtils.setBackground(this, null);
            for (int i = 0; i < targetView.getChildCount(); i++) {
                View child = targetView.getChildAt(i);
                if (VAppBarLayout.isChildViewFollowAppbarLayoutBg(child)) {
                    VViewUtils.setBackground(child, null);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * mutate gives the drawable its own state, so later alpha changes from
     * callbackUpdateVToolbarBackgroundAlpha do not spread to other drawables loaded from the same
     * resource.
     */
    private static Drawable muteDrawable(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    /**
     * Applies the toolbar's alpha to whichever view holds the moved background: the blur host if
     * one exists, otherwise this layout; nothing changes once the host's blur has succeeded.
     */
    @Override
    public void callbackUpdateVToolbarBackgroundAlpha(float alpha) {
        if (isNeedUpdateFromToolbar && getVToolbar() != null && mVToolbar.isUseVToolbarOSBackground()
                && !hadCustomBackground) {
            View parent = getTargetTopView();
            View targetView = this;
            // The target is the same host that getTargetTopView returns, including one found by id
            // further up.
            if (parent instanceof VBlurLinearLayout) {
                targetView = (View) parent;
            }
            if (targetView instanceof VBlurLinearLayout && ((VBlurLinearLayout) targetView).isBlurSuccess()) {
                return;
            }
            Drawable background = targetView.getBackground();
            VViewUtils.setDrawableAlpha(background, alpha);
            VViewUtils.setBackground(targetView, background);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateSearchMenuActionViewTop();
    }

    private void updateSearchMenuActionViewTop() {
        // With no id attribute the id is -1, and findViewById returns null for View.NO_ID, so this
        // path only logs.
        View searchMenuActionView = findViewById(mSearchMenuActionViewId);
        if (searchMenuActionView == null || getVToolbar() == null || mVToolbar.getSearchMenuView() == null) {
            VLogUtils.d(TAG, VResUtils.getIdResNameByValue(mContext, mSearchMenuActionViewId) + " not found ");
        } else {
            Rect rctMenu = new Rect();
            VViewUtils.getDescendantRect(this, mVToolbar.getSearchMenuView(), rctMenu);
            int menuHeight = VViewUtils.getViewWidthHeight(mVToolbar.getSearchMenuView())[1];
            int searchIconHeight = mVToolbar.getVToolBarSearchIconWidthHeight()[1];
            // The indicator is looked up by resource name only while its height is still zero.
            if (mSearchViewIndicatorHeight == 0) {
                mSearchViewIndicator = VViewUtils.findViewById(searchMenuActionView, VResUtils.getIdentifier(mContext, "vigour_search_indicator_image", "id"));
                mSearchViewIndicatorHeight = VViewUtils.getViewWidthHeight(mSearchViewIndicator)[1];
            }
            Rect searchRect = new Rect();
            // searchRect gives the indicator's offset inside the action view. E.g. menu top 20,
            // menu height 48 and icon height 24 put the icon top at 32; with the indicator 10 px
            // down, top is 22.
            VViewUtils.getDescendantRect((ViewGroup) searchMenuActionView, mSearchViewIndicator, searchRect);
            // Align the search indicator vertically with the toolbar's search icon.
            int top = rctMenu.top + (menuHeight - searchIconHeight) / 2 - searchRect.top;
            int[] heightTemp = VViewUtils.getViewWidthHeight(searchMenuActionView);
            VLogUtils.d(TAG, "updateSearchMenuActionViewTop top=" + top + "aa" + heightTemp[1]);
            // Keeps the action view's current height, pins its left edge to 0 and changes only its
            // vertical position.
            searchMenuActionView.layout(0, top, searchMenuActionView.getMeasuredWidth(), heightTemp[1] + top);
        }
    }


    /**
     * This and the remaining title callbacks are empty and callbackGetBlurParentView returns null,
     * so of these callbacks the layout reacts only to background and alpha changes.
     */
    @Override
    public void callSetEditMode(boolean editMode) {

    }

    @Override
    public void callbackUpdateTitle(CharSequence title) {

    }

    @Override
    public void callbackUpdateSubTitle(CharSequence subTitle) {

    }

    @Override
    public void callbackUpdateCenterTitle(CharSequence centerTitle) {

    }

    @Override
    public void callbackUpdateTitleTextViewVisibility(float titleToSystemScale) {

    }

    @Override
    public void callbackUpdateTitleTextViewAplha(float mTitleAlpha) {

    }

    @Override
    public void callbackUpdateCenterTitleViewAplha(float mSubTitleAlpha) {

    }

    @Override
    public void callbackUpdateTitleColor(ColorStateList titleColor) {

    }

    @Override
    public void callbacksetBlurParentView(View view, float appBarAlpha) {
    }

    @Override
    public View callbackGetBlurParentView() {
        return null;
    }

    @Override
    public void callbackUpdateCenterTitleColor(ColorStateList centerTitleColor) {

    }

    @Override
    public void callbackVToolbarHeightChange(int beforeHeight, int afterHeight){

    }

    /**
     * Read on every background and alpha callback, so a change takes effect from the next
     * callback.
     */
    public void setNeedUpdateFromToolbar(boolean isNeedUpdateFromToolbar) {
        this.isNeedUpdateFromToolbar = isNeedUpdateFromToolbar;
    }

    /**
     * Prefers a direct VBlurLinearLayout parent; otherwise it searches the grandparent, itself
     * included, for mVAppbarLayoutId, which yields null while that id is unset (-1).
     */
    public VBlurLinearLayout getTargetTopView() {
        if (mTargetTopView != null) {
            return mTargetTopView;
        }
        ViewParent parent = getParent();
        if (parent instanceof VBlurLinearLayout) {
            mTargetTopView = (VBlurLinearLayout) parent;
        } else if (parent instanceof View && parent.getParent() instanceof View) {
            mTargetTopView = ((View) parent.getParent()).findViewById(mVAppbarLayoutId);
        }
        return mTargetTopView;
    }
}

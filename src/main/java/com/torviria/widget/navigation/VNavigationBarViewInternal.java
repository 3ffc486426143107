/*
 * Abstract FrameLayout base for a bottom navigation bar whose one child is a VMenuViewLayout
 * filling it. Most getters and setters pass straight through to that layout. The constructor picks
 * either the view's own context or a ROM-mapped one and reads the styled attributes. It applies
 * them to the layout: tint, icon size, text appearances resolved by ROM version, text color,
 * paddings, elevation, background or ripple, and active indicator. Only then does it add the
 * layout as a child. Locally it keeps the ripple color, the last text color list and the colors
 * resolved from that list for the selected and unselected states.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;

import app.badge.BadgeAnimationHelper;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.navigation.navigation.VNavMenuItem;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;
import com.google.android.material.shape.MaterialShapeDrawable;

public abstract class VNavigationBarViewInternal extends FrameLayout {

    /**
     * Label visibility codes, from -1 to 2, that setLabelVisibilityMode passes to the layout.
     */
    public static final int LABEL_VISIBILITY_AUTO = -1;
    public static final int LABEL_VISIBILITY_SELECTED = 0;
    public static final int LABEL_VISIBILITY_LABELED = 1;
    public static final int LABEL_VISIBILITY_UNLABELED = 2;
    private static final String TAG = "vbottomnavigationview_6.0.2.2";
    private static final int MENU_PRESENTER_ID = 1;

    /**
     * Kept only in this class; each explicit item background setter resets it to null.
     */
    @Nullable
    private ColorStateList itemRippleColor;
    /**
     * The list most recently passed through setItemTextColorInternal; it is only set on that path.
     */
    protected ColorStateList mItemTextColor;
    protected VMenuViewLayout mMenuViewLayout;
    private OnItemSelectedListener selectedListener;
    private OnItemReselectedListener reselectedListener;
    /**
     * Resource id of the XML itemTextColor; it stays 0 when the attribute is absent.
     */
    protected int itemTextColorRes;
    /**
     * Colors taken from mItemTextColor for the selected and unselected states; they stay 0 until a
     * setter asks for them.
     */
    protected int mDefaultColorSelected = 0;
    protected int mDefaultColorUnSelected = 0;
    /**
     * Read once in the constructor and used to resolve text appearances and fallback text colors.
     */
    private float mRomVersion;
    /**
     * Either the view's own context under a global theme or a ROM-mapped wrapper; fallback colors
     * are read from it.
     */
    protected Context mContext;

    @NonNull
    private MaterialShapeDrawable createMaterialShapeDrawableBackground(Context context) {
        MaterialShapeDrawable vMaterialShapeDrawable = new MaterialShapeDrawable();
        return vMaterialShapeDrawable;
    }

    @Deprecated
    public void endAddMenu() {
    }

    @Deprecated
    public void startAddMenu() {
    }

    public ImageView getIcon(int pos) {
        // pos is an item index passed straight to the layout.
        return mMenuViewLayout.getIcon(pos);
    }

    public void setItemOnTouchListener(int pos, @Nullable View.OnTouchListener mItemTouchListener) {
    }

    public VNavMenuItem getMenuView(int pos) {
        // Looks the item up by index, not by menu id.
        return mMenuViewLayout.getItemViewByItemIndex(pos);
    }

    public VMenuViewLayout getMenuLayout() {
        return mMenuViewLayout;
    }

    public void setItemTextSize(int pos, float textSize, float textSizeMaxChange) {
        mMenuViewLayout.setItemTextSize(pos, textSize, textSizeMaxChange);
    }

    public void setItemTitleVisiable(int pos, int visibleType) {
        mMenuViewLayout.setItemTitleVisiable(pos, visibleType);
    }

    @IdRes
    int getSelectedItemId() {
        return mMenuViewLayout.getSelectedItemId();
    }

    void setSelectedItemId(@IdRes int itemId) {
        // Selects by menu item id, unlike the index-based accessors.
        mMenuViewLayout.setItemSelected(itemId);
    }

    @Deprecated
    protected void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
    }

    @Deprecated
    protected void setOnItemReselectedListener(@Nullable OnItemReselectedListener listener) {
    }

    public interface OnItemReselectedListener {
    }

    public interface OnNavItemClickListener {
        boolean onNavItemClick(VNavMenuItem item);
    }

    public interface OnItemSelectedListener {
    }

    public VNavigationBarViewInternal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a;
        LinearLayout.LayoutParams param;
        Context tempContext = getContext();
        // With a global theme, the view's own context resolves attributes; otherwise a ROM-mapped
        // context supplies both mContext and the TypedArray.
        boolean applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(tempContext);
        mContext = applyGlobalTheme ? tempContext : ResMapManager.byRomVer(tempContext);
        mRomVersion = VRomVersionUtils.getMergedRomVersion(tempContext);
        if (applyGlobalTheme) {
            a = mContext.obtainStyledAttributes(attrs, R.styleable.VNavigationBarMenuInternal, defStyleAttr, defStyleRes);
        } else {
            a = ResMapManager.obtainTypedArray(
                    ResMapManager.byRomVer(tempContext),
                    attrs, R.styleable.VNavigationBarMenuInternal, defStyleAttr, defStyleRes);
        }

        // 初始化 VMenuViewLayout
        mMenuViewLayout = new VMenuViewLayout(getContext(), this);
        // The layout must exist before this point because every setter below forwards to it;
        // without the attribute, the tint falls back to a default list built from
        // textColorSecondary.
        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemIconTint)) {
            mMenuViewLayout.setIconTintList(a.getColorStateList(R.styleable.VNavigationBarMenuInternal_itemIconTint));
        } else {
            mMenuViewLayout.setIconTintList(mMenuViewLayout.createDefaultColorStateList(android.R.attr.textColorSecondary));
        }
        // Uses the attribute size if present, otherwise the library's default icon size dimension.
        setItemIconSize(
                a.getDimensionPixelSize(
                        R.styleable.VNavigationBarMenuInternal_itemIconSize,
                        getResources().getDimensionPixelSize(R.dimen.mtrl_navigation_bar_item_default_icon_size)));

        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextAppearanceInactive)) {
            // The style id is mapped through NavigationResolver for the ROM version before it is
            // applied; without the attribute, the layout keeps its own appearance.
            setItemTextAppearanceInactive(NavigationResolver.resolveInactiveTextAppearance(a.getResourceId(R.styleable.VNavigationBarMenuInternal_itemTextAppearanceInactive, 0),mRomVersion));
        }
        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextAppearanceActive)) {
            setItemTextAppearanceActive(NavigationResolver.resolveActiveTextAppearance(a.getResourceId( R.styleable.VNavigationBarMenuInternal_itemTextAppearanceActive,  0),mRomVersion));
        }

        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemTextColor)) {
            // Stores the resource id next to the resolved list; setItemTextColor also fills the
            // cached selected color.
            itemTextColorRes = a.getResourceId(R.styleable.VNavigationBarMenuInternal_itemTextColor, 0);
            setItemTextColor(a.getColorStateList(R.styleable.VNavigationBarMenuInternal_itemTextColor));
        }

        // Paddings are pushed only when declared, so the layout's defaults stay otherwise.
        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemPaddingTop)) {
            setItemPaddingTop(
                    a.getDimensionPixelSize(R.styleable.VNavigationBarMenuInternal_itemPaddingTop, 0));
        }

        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_itemPaddingBottom)) {
            setItemPaddingBottom(
                    a.getDimensionPixelSize(R.styleable.VNavigationBarMenuInternal_itemPaddingBottom, 0));
        }


        if (a.hasValue(R.styleable.VNavigationBarMenuInternal_elevation)) {
            setElevation(a.getDimensionPixelSize(R.styleable.VNavigationBarMenuInternal_elevation, 0));
        }

        int itemBackgroundResId =
                a.getResourceId(R.styleable.VNavigationBarMenuInternal_itemBackground, 0);
        // An explicit item background wins; only without one is a ripple color read from
        // itemRippleColor.
        if (itemBackgroundResId != 0) {
            mMenuViewLayout.setItemBackgroundRes(itemBackgroundResId);
        } else {
            setItemRippleColor(BadgeAnimationHelper.getBadgeColorStateList(tempContext, a, R.styleable.VNavigationBarMenuInternal_itemRippleColor));
        }

        int itemActiveIndicatorStyleResId =
                a.getResourceId(R.styleable.VNavigationBarMenuInternal_itemActiveIndicatorStyle, 0);
        // Declaring an indicator style turns the indicator on and reads its size, margin and color
        // from a second TypedArray on that style, which is recycled at once.
        if (itemActiveIndicatorStyleResId != 0) {
            setItemActiveIndicatorEnabled(true);
            TypedArray activeIndicator =
                    tempContext.obtainStyledAttributes(
                            itemActiveIndicatorStyleResId, R.styleable.VNavigationBarActiveIndicator);
            setItemActiveIndicatorWidth(
                    activeIndicator.getDimensionPixelSize(
                            R.styleable.VNavigationBarActiveIndicator_android_width, 0));
            setItemActiveIndicatorHeight(
                    activeIndicator.getDimensionPixelSize(
                            R.styleable.VNavigationBarActiveIndicator_android_height, 0));
            setItemActiveIndicatorMarginHorizontal(
                    activeIndicator.getDimensionPixelOffset(
                            R.styleable.VNavigationBarActiveIndicator_marginHorizontal, 0));
            setItemActiveIndicatorColor(
                    BadgeAnimationHelper.getBadgeColorStateList(
                            tempContext,
                            activeIndicator,
                            R.styleable.VNavigationBarActiveIndicator_android_color));
            activeIndicator.recycle();
        }
        // Recycled after the last read; the TypedArray must not be used past this point.
        a.recycle();
        param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added last, so the layout is fully set up before it joins the view tree, filling both
        // dimensions.
        addView(mMenuViewLayout, param);
    }

    /**
     * Stores and forwards the list, then optionally caches colors: with a list mapping selected to
     * blue and default to gray, the selected lookup gives blue. If no state matches, the
     * ROM-specific fallback color from NavigationResolver is returned instead.
     */
    private void setItemTextColorInternal(@NonNull ColorStateList textColor, boolean applyAsSelected, boolean applyAsNormal) {
        mItemTextColor = textColor;
        mMenuViewLayout.setItemTextColor(textColor);
        if (applyAsSelected) {
            mDefaultColorSelected = mItemTextColor.getColorForState(new int[]{android.R.attr.state_selected}, VResUtils.getColor(mContext, NavigationResolver.getSelectTextColor(mRomVersion)));
        }
        if (applyAsNormal) {
            mDefaultColorUnSelected = mItemTextColor.getColorForState(new int[]{-android.R.attr.state_selected}, VResUtils.getColor(mContext, NavigationResolver.getNormalTextColor(mRomVersion)));
        }
    }

    public void setCurrentItemTextColor(@NonNull ColorStateList textColor) {
        // Replaces the list but leaves both cached colors as they were.
        setItemTextColorInternal(textColor, false, false);
    }

    public void setItemTextColor(@NonNull ColorStateList textColor) {
        // Refreshes only the cached selected color; the constructor uses this path for XML colors.
        setItemTextColorInternal(textColor, true, false);
    }

    public void setCustomItemTextColor(@NonNull ColorStateList textColor, boolean applyAsSelected, boolean applyAsNormal) {
        setItemTextColorInternal(textColor, applyAsSelected, applyAsNormal);
    }

    /** @deprecated */
    @Deprecated
    @DrawableRes
    public int getItemBackgroundResource() {
        return mMenuViewLayout.getItemBackgroundRes();
    }

    @Nullable
    public Drawable getItemBackground() {
        return mMenuViewLayout.getItemBackground();
    }

    public void setItemBackgroundResource(@DrawableRes int background) {
        // An explicit background clears the stored ripple color, so getItemRippleColor then
        // returns null.
        mMenuViewLayout.setItemBackgroundRes(background);
        this.itemRippleColor = null;
    }

    public void setItemBackground(@Nullable Drawable background) {
        mMenuViewLayout.setItemBackground(background);
        this.itemRippleColor = null;
    }

    @Dimension
    public int getItemIconSize() {
        return mMenuViewLayout.getItemIconSize();
    }

    public void setItemIconSizeRes(@DimenRes int iconSizeRes) {
        // Resolves the dimension to whole pixels before forwarding it.
        setItemIconSize(getResources().getDimensionPixelSize(iconSizeRes));
    }

    public void setItemIconSize(@Dimension int iconSize) {
        mMenuViewLayout.setItemIconSize(iconSize);
    }

    public void setItemIconSize(int widthSize, @Dimension int iconSize) {
        mMenuViewLayout.setItemIconSize(widthSize, iconSize);
    }

    @Nullable
    public ColorStateList getItemIconTintList() {
        return mMenuViewLayout.getIconTintList();
    }

    public void setItemIconTintList(@Nullable ColorStateList tint) {
        mMenuViewLayout.setIconTintList(tint);
    }

    @Px
    public int getItemActiveIndicatorWidth() {
        return mMenuViewLayout.getItemActiveIndicatorWidth();
    }

    public void setItemActiveIndicatorWidth(@Px int activeIndicatorWidth) {
        mMenuViewLayout.setItemActiveIndicatorWidth(activeIndicatorWidth);
    }

    @Px
    public int getItemActiveIndicatorHeight() {
        return mMenuViewLayout.getItemActiveIndicatorHeight();
    }

    public void setItemActiveIndicatorHeight(@Px int activeIndicatorHeight) {
        mMenuViewLayout.setItemActiveIndicatorHeight(activeIndicatorHeight);
    }

    @Px
    public int getItemActiveIndicatorMarginHorizontal() {
        return mMenuViewLayout.getItemActiveIndicatorMarginHorizontal();
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int activeIndicatorMarginHorizontal) {
        mMenuViewLayout.setItemActiveIndicatorMarginHorizontal(activeIndicatorMarginHorizontal);
    }

    @Nullable
    public ColorStateList getItemRippleColor() {
        return this.itemRippleColor;
    }

    public void setItemRippleColor(@Nullable ColorStateList itemRippleColor) {
        // Compares by reference, so a new list with equal colors still counts as a change. A
        // non-null ripple is only stored; it is not pushed to the layout here.
        if (this.itemRippleColor != itemRippleColor) {
            this.itemRippleColor = itemRippleColor;
            if (itemRippleColor == null) {
                mMenuViewLayout.setItemBackground(null);
            }
        } else if (itemRippleColor == null && mMenuViewLayout.getItemBackground() != null) {
            mMenuViewLayout.setItemBackground(null);
        }

    }

    @StyleRes
    public int getItemTextAppearanceActive() {
        return mMenuViewLayout.getItemTextAppearanceActive();
    }

    public void setItemTextAppearanceActive(@StyleRes int textAppearanceActive) {
        mMenuViewLayout.setItemTextAppearanceActive(textAppearanceActive);
    }

    @StyleRes
    public int getItemTextAppearanceInactive() {
        return mMenuViewLayout.getItemTextAppearanceInactive();
    }

    public void setItemTextAppearanceInactive(@StyleRes int textAppearanceInactive) {
        mMenuViewLayout.setItemTextAppearanceInactive(textAppearanceInactive);
    }

    @Nullable
    public ColorStateList getItemTextColor() {
        return mMenuViewLayout.getItemTextColor();
    }

    public int getLabelVisibilityMode() {
        return mMenuViewLayout.getLabelVisibilityMode();
    }

    public void setLabelVisibilityMode(int labelVisibilityMode) {
        // Forwards only a changed mode, so repeating the current mode does nothing.
        if (mMenuViewLayout.getLabelVisibilityMode() != labelVisibilityMode) {
            mMenuViewLayout.setLabelVisibilityMode(labelVisibilityMode);
        }

    }

    /**
     * Subclasses set how many items the bar allows.
     */
    public abstract int getMaxItemCount();

    public int getSelectedItemPosition() {
        // Returns an index, in contrast to getSelectedItemId, which returns a menu id.
        return mMenuViewLayout.getSelectedItemPosition();
    }

    public void setIconTopMargin(int iconTopMargin) {
        mMenuViewLayout.setIconTopMargin(iconTopMargin);
    }

    public void setLabelTopMargin(int labelTopMargin) {
        mMenuViewLayout.setLabelTopMargin(labelTopMargin);
    }

    public void setItemOrientation(int orientation) {
        mMenuViewLayout.setItemOrientation(orientation);
    }

    public void setItemPaddingTop(@Px int paddingTop) {
        mMenuViewLayout.setItemPaddingTop(paddingTop);
    }

    @Px
    public int getItemPaddingTop() {
        return mMenuViewLayout.getItemPaddingTop();
    }

    public void setItemPaddingBottom(@Px int paddingBottom) {
        mMenuViewLayout.setItemPaddingBottom(paddingBottom);
    }

    @Px
    public int getItemPaddingBottom() {
        return mMenuViewLayout.getItemPaddingBottom();
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public boolean isBlockItemClick() {
        // Always false here; subclasses may override it to block item clicks.
        return false;
    }

    public boolean isItemActiveIndicatorEnabled() {
        return mMenuViewLayout.getItemActiveIndicatorEnabled();
    }

    public void setItemActiveIndicatorEnabled(boolean itemActiveIndicatorEnabled) {
        // The constructor turns this on whenever an indicator style is declared.
        mMenuViewLayout.setItemActiveIndicatorEnabled(itemActiveIndicatorEnabled);
    }

    @Nullable
    public ColorStateList getItemActiveIndicatorColor() {
        return mMenuViewLayout.getItemActiveIndicatorColor();
    }

    public void setItemActiveIndicatorColor(@Nullable ColorStateList itemActiveIndicatorColor) {
        mMenuViewLayout.setItemActiveIndicatorColor(itemActiveIndicatorColor);
    }

    /**
     * 获取Badge
     * @param pos 下标
     * @return vBadgeDrawable
     */
    @Nullable
    public VBadgeDrawable getBadge(int pos) {
        return mMenuViewLayout.getBadge(pos);
    }

    @NonNull
    public VBadgeDrawable getOrCreateBadge(int pos) {
        // Annotated non-null, unlike getBadge, for callers that need a badge at that index.
        return mMenuViewLayout.getOrCreateBadge(pos);
    }

    /**
     * 设置Badge的内容描述
     * @param pos 下标
     * @param text 内容描述
     */
    public void setBadgeContentDescription(int pos, CharSequence text) {
        // The text is forwarded to the layout for the badge at that index.
        mMenuViewLayout.setBadgeContentDescription(pos, text);
    }

    /**
     * 移除Badge
     * @param pos 下标
     */
    public void removeBadge(int pos) {
        // Forwards removal by index to the layout.
        mMenuViewLayout.removeBadge(pos);
    }
}

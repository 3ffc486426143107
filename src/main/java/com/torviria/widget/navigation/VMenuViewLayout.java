/*
 * Hosts the bottom navigation items as weighted children of a horizontal row and keeps one copy of
 * every item style, so each setter both records the value and pushes it to the existing items.
 * creatMenuItem later reads those recorded values when it builds a new item, which means style can
 * be set before or after items are added. Selection is shared state between the click listener,
 * setItemSelected and creatMenuItem, tracked as an item id where 0 means none, plus a position.
 * Badges live in a map keyed by id and are attached when a matching item is created.
 */
package com.torviria.widget.navigation;

import android.annotation.NonNull;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.navigation.navigation.VNavMenuItem;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;

public class VMenuViewLayout extends LinearLayout {

    private static final String TAG = "VMenuViewLayout";

    protected int mDefaultColor = -1;
    private static final int ITEM_POOL_SIZE = 5;
    private int activeItemMaxWidth;
    private int activeItemMinWidth;
    private int inactiveItemMaxWidth;
    private int inactiveItemMinWidth;

    private VNavigationBarViewInternal.OnNavItemClickListener mOnMenuItemSelectedListener;
    private VBottomNavigationView.ItemListener mOperationListener;

    protected VBottomNavigationView.ItemSelectedListener mItemSelectedListener;
    protected ColorStateList mItemTextColor;

    private ColorStateList itemIconTint;
    private int itemIconSize;
    private ColorStateList itemTextColorDefault;
    private ColorStateList itemTextColorFromUser;
    private int labelVisibilityMode;
    private int itemPaddingTop = -1;
    private int itemPaddingBottom = -1;
    private boolean itemActiveIndicatorResizeable = false;
    private boolean isNeedEqual = false;
    private Integer labelTopMargin;
    private Integer iconTopMargin;
    private Integer itemOrientation;
    private boolean itemTextSizeSet;
    private int itemTextSizeUnit;
    private float itemTextSizeNormal;
    private float itemTextSizePressed;
    private VNavigationBarViewInternal mNavigationBarViewInternal;
    /**
     * Sentinels: -1 in itemPaddingTop/Bottom and null in the boxed Integer fields mean "never
     * set", so creatMenuItem leaves the item's own default in place.
     */
    private int[] tempChildWidths;

    private String mGoogleSelectedValue;
    private boolean mIsVos6;

    /**
     * State sets for createDefaultColorStateList; the minus sign on state_enabled makes that entry
     * match only when the view is not enabled.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private static final int[] DISABLED_STATE_SET = {
            -android.R.attr.state_enabled
    };

    private int itemBackgroundRes;
    private Drawable itemBackground;

    /**
     * Badges keyed by id, kept even when no item with that id exists yet so creatMenuItem can
     * attach them later.
     */
    private SparseArray<VBadgeDrawable> badgeDrawables = new SparseArray<>(ITEM_POOL_SIZE);
    @StyleRes
    private int itemTextAppearanceInactive;
    @StyleRes
    private int itemTextAppearanceActive;
    @Px
    private int itemActiveIndicatorMarginHorizontal;
    @Px
    private int itemActiveIndicatorWidth;
    @Px
    private int itemActiveIndicatorHeight;
    private ColorStateList itemActiveIndicatorColor;
    private boolean itemActiveIndicatorEnabled;
    private boolean itemHorizontalTranslationEnabled;

    private ResponsiveState mResponsiveState;

    /**
     * Chains with defStyleAttr and defStyleRes of -1; the navigation bar reference is set only
     * after init() has run, and only this constructor sets it, so the click listener checks it for
     * null.
     */
    public VMenuViewLayout(Context context, VNavigationBarViewInternal mNavigationBarViewInternal) {
        this(context, null, -1);
        this.mNavigationBarViewInternal = mNavigationBarViewInternal;
    }

    public VMenuViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public VMenuViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Only the upper bound is checked; a negative index makes getChildAt return null.
     */
    public void setItemIconSize(int index, int iconSize) {
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        ((VNavMenuItem) getChildAt(index)).setIconSize(iconSize);
    }

    /**
     * Stores the size for items created later and applies it to every current item.
     */
    public void setItemIconSize(@Dimension int iconSize) {
        this.itemIconSize = iconSize;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setIconSize(iconSize);
        }
    }

    public void setItemPaddingTop(@Px int paddingTop) {
        this.itemPaddingTop = paddingTop;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setItemPaddingTop(paddingTop);
        }
    }

    public void setItemPaddingBottom(@Px int paddingBottom) {
        this.itemPaddingBottom = paddingBottom;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setItemPaddingBottom(paddingBottom);
        }
    }

    public void setLabelTopMargin(int margin) {
        this.labelTopMargin = margin;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setIconLabelGap(margin);
        }
    }

    public void setIconTopMargin(int margin) {
        this.iconTopMargin = margin;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setIconTopMargin(margin);
        }
    }

    /**
     * Only stored; nothing in this class reads it back.
     */
    public void setIsNeedEqual(boolean isNeedEqual) {
        this.isNeedEqual = isNeedEqual;
    }

    protected void setItemActiveIndicatorResizeable(boolean resizeable) {
        this.itemActiveIndicatorResizeable = resizeable;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorResizeable(resizeable);
        }
    }

    /**
     * The null check means a negative index, for which getChildAt returns null, is silently
     * ignored instead of throwing.
     */
    public void setContentDesLabel(int index, @NonNull CharSequence label) {
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem vNavMenuItem = (VNavMenuItem) getChildAt(index);
        if (vNavMenuItem != null) {
            vNavMenuItem.setContentDesLabel(label);
        }
    }

    public void setContentCheckedLabel(int index, @NonNull CharSequence label) {
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem vNavMenuItem = (VNavMenuItem) getChildAt(index);
        if (vNavMenuItem != null) {
            vNavMenuItem.setContentCheckedLabel(label);
        }
    }

    /**
     * The double-click label is the item's title with the given text appended, e.g. title "Home"
     * and label ", double tap" give "Home, double tap".
     */
    public void setDoubleLabel(int index, @NonNull CharSequence label) {
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem vNavMenuItem = (VNavMenuItem) getChildAt(index);
        if (vNavMenuItem != null) {
            vNavMenuItem.setDoubleClickLabel(vNavMenuItem.getTitle() + label.toString());
        }
    }

    public VBottomNavigationView.ItemListener getOperationListener() {
        return null;
    }

    public void setOnOperationListener(VBottomNavigationView.ItemListener itemListener) {

    }

    public void addItemSelectedListener(VBottomNavigationView.ItemSelectedListener itemSelectedListener) {

    }

    private Drawable createItemActiveIndicatorDrawable() {

        return null;

    }

    /**
     * Runs after all field initializers, so onClickListener and badgeDrawables already exist; the
     * text color falls back to the theme's secondary text color, or null if that attribute does
     * not resolve.
     */
    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        itemTextColorDefault = createDefaultColorStateList(android.R.attr.textColorSecondary);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        selectedItemId = 0;
        selectedItemPosition = 0;

    }

    /**
     * Looks up by the view id from getId(), so a badge made earlier through getOrCreateBadge with
     * that id is attached at creation time.
     */
    private void setBadgeIfNeeded(@NonNull VNavMenuItem vNavMenuItem) {
        int itemId = vNavMenuItem.getId();
        VBadgeDrawable vBadgeDrawable = this.badgeDrawables.get(itemId);
        if (vBadgeDrawable != null) {
            vNavMenuItem.setBadge(vBadgeDrawable);
        }
    }

    /**
     * Builds one item from the recorded style fields and appends it; the current child count, read
     * before addView, becomes both the item's position and the count given to isShifting. With
     * label mode -1, the first four items get counts 0 to 3 and are not shifting, while a fifth
     * gets count 4 and is shifting; items added earlier are not revisited.
     */
    public VNavMenuItem creatMenuItem(final int itemId, final CharSequence title, final boolean iSShow) {
        final VNavMenuItem itemView = new VNavMenuItem(getContext());
        itemView.setItemId(itemId);

        boolean shifting = isShifting(labelVisibilityMode, getChildCount());
        itemView.setLabelVisibilityMode(labelVisibilityMode);
        itemView.setShifting(shifting);
        itemView.setTitle(title);
        // MATCH_PARENT with weight 1 on every item lets the row split its space between the items
        // by weight.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.weight = 1;
        itemView.setIconTintList(itemIconTint);
        itemView.setIconSize(itemIconSize);
        // The default color is set first and the user color right after, so the user value is what
        // the item ends up with.
        itemView.setTextColor(itemTextColorDefault);
        itemView.setTextAppearanceInactive(itemTextAppearanceInactive);
        itemView.setTextAppearanceActive(itemTextAppearanceActive);
        itemView.setTextColor(itemTextColorFromUser);
        if (itemPaddingTop != -1) {
            itemView.setItemPaddingTop(itemPaddingTop);
        }

        if (itemPaddingBottom != -1) {
            itemView.setItemPaddingBottom(itemPaddingBottom);
        }
        if (itemOrientation != null) {
            // Any value other than 0 is mapped to 1, matching the HORIZONTAL/VERTICAL mapping in
            // setItemOrientation.
            itemView.setOrientation(itemOrientation == 0 ? 0 : 1);
        }
        if (labelTopMargin != null) {
            itemView.setIconLabelGap(labelTopMargin);
        }
        if (iconTopMargin != null) {
            itemView.setIconTopMargin(iconTopMargin);
        }
        if (itemTextSizeSet) {
            itemView.setTextSize(itemTextSizeUnit, itemTextSizeNormal, itemTextSizePressed);
        }
        itemView.setActiveIndicatorWidth(itemActiveIndicatorWidth);
        itemView.setActiveIndicatorHeight(itemActiveIndicatorHeight);
        itemView.setActiveIndicatorMarginHorizontal(itemActiveIndicatorMarginHorizontal);
        itemView.setActiveIndicatorDrawable(createItemActiveIndicatorDrawable());
        itemView.setActiveIndicatorResizeable(itemActiveIndicatorResizeable);
        itemView.setActiveIndicatorEnabled(itemActiveIndicatorEnabled);

        // An explicit drawable takes precedence over the resource id.
        if (itemBackground != null) {
            itemView.setItemBackground(itemBackground);
        } else {
            itemView.setItemBackground(itemBackgroundRes);
        }

        itemView.setItemPosition(getChildCount());
        int id = itemView.getItemId();

        itemView.setOnClickListener(onClickListener);

        // If setItemSelected ran before this item existed, the stored id lets the position be
        // filled in once the item arrives; 0 stands for no selection.
        if (selectedItemId != 0 && id == selectedItemId) {
            selectedItemPosition = itemView.getItemPosition();
        }

        setBadgeIfNeeded(itemView);

        addView(itemView, linearLayoutParams);
        return itemView;

    }

    /**
     * Shared between the click listener, setItemSelected and creatMenuItem; the id and the
     * position are updated together.
     */
    private int selectedItemId = 0;
    private int selectedItemPosition = 0;



    // Builds disabled / checked / default states from the theme color attribute.
    @SuppressWarnings({"ResourceType"})
    public ColorStateList createDefaultColorStateList(int attr) {
        // With resolveRefs true the value follows references, so resourceId names the final
        // resource; if the attribute is missing from the theme the method returns null.
        TypedValue typedValue = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(attr, typedValue, true)) {
            return null;
        }
        ColorStateList baseColor = getContext().getResources().getColorStateList(typedValue.resourceId);
        int checkedColor = typedValue.data;
        int defaultColor = baseColor.getDefaultColor();
        int[] disabledStates = DISABLED_STATE_SET;
        int[] checkedStates = CHECKED_STATE_SET;
        // ColorStateList uses the first matching state set, so disabled wins over checked, and
        // EMPTY_STATE_SET, which matches anything, must stay last as the fallback.
        int[][] states = {disabledStates, checkedStates, EMPTY_STATE_SET};
        // The disabled color is looked up in the theme's list, with its default color as fallback
        // when no disabled entry exists.
        int colorForState = baseColor.getColorForState(disabledStates, defaultColor);
        return new ColorStateList(states, new int[]{colorForState, checkedColor, defaultColor
        });
    }


    public VBadgeDrawable getBadge(int item) {
        return badgeDrawables.get(item);
    }

    /**
     * A negative index passes the bounds check and returns null through the null check.
     */
    public ImageView getIcon(int index) {
        int childCount = getChildCount();
        if (index > childCount - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem vNavMenuItem = (VNavMenuItem) getChildAt(index);
        if (vNavMenuItem != null) {
            return vNavMenuItem.getIcon();
        }
        return null;
    }

    public ColorStateList getIconTintList() {
        return this.itemIconTint;
    }

    public ColorStateList getItemActiveIndicatorColor() {
        return this.itemActiveIndicatorColor;
    }

    public boolean getItemActiveIndicatorEnabled() {
        return this.itemActiveIndicatorEnabled;
    }

    public int getItemActiveIndicatorHeight() {
        return this.itemActiveIndicatorHeight;
    }

    public int getItemActiveIndicatorMarginHorizontal() {
        return this.itemActiveIndicatorMarginHorizontal;
    }

    public int getItemActiveIndicatorWidth() {
        return this.itemActiveIndicatorWidth;
    }

    public Drawable getItemBackground() {
        return this.itemBackground;
    }

    public int getItemBackgroundRes() {
        return this.itemBackgroundRes;
    }

    public int getItemIconSize() {
        return this.itemIconSize;
    }

    public int getItemPaddingBottom() {
        return this.itemPaddingBottom;
    }

    public int getItemPaddingTop() {
        return this.itemPaddingTop;
    }

    public int getItemTextAppearanceActive() {
        return this.itemTextAppearanceActive;
    }

    public int getItemTextAppearanceInactive() {
        return this.itemTextAppearanceInactive;
    }

    public ColorStateList getItemTextColor() {
        return this.itemTextColorFromUser;
    }

    /**
     * Linear scan comparing the view id from getId(), not getItemId(); returns null when no child
     * matches.
     */
    public VNavMenuItem getItemViewByItemId(int id) {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(i);
            if (id == item.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * A negative index passes the check and getChildAt returns null rather than throwing.
     */
    public VNavMenuItem getItemViewByItemIndex(int index) {
        int childCount = getChildCount();
        if (index > childCount - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        return (VNavMenuItem) getChildAt(index);
    }

    public int getLabelVisibilityMode() {
        return this.labelVisibilityMode;
    }

    /**
     * Returns the cached badge for the id or creates and caches one, so repeated calls hand back
     * the same instance.
     */
    VBadgeDrawable getOrCreateBadge(int id) {
        VBadgeDrawable vBadgeDrawable = (VBadgeDrawable) this.badgeDrawables.get(id);
        if (vBadgeDrawable != null) {
            return vBadgeDrawable;
        }
        vBadgeDrawable = VBadgeDrawable.create(getContext());
        // When isOverSeas() is true the badge is shifted by 3dp horizontally and 1dp vertically
        // before caching.
        if (VReflectionUtils.isOverSeas()) {
            vBadgeDrawable.setHorizontalOffset(VPixelUtils.dp2Px(3.0f));
            vBadgeDrawable.setVerticalOffset(VPixelUtils.dp2Px(1.0f));
        }
        this.badgeDrawables.put(id, vBadgeDrawable);
        return vBadgeDrawable;
    }

    public ResponsiveState getResponsiveState() {
        return this.mResponsiveState;
    }

    public int getSelectedItemId() {
        return this.selectedItemId;
    }

    protected int getSelectedItemPosition() {
        return this.selectedItemPosition;
    }

    /**
     * Mode -1 shifts only when there are more than three children, mode 0 always shifts, any other
     * mode never does; e.g. (-1, 3) gives false, (-1, 4) gives true, (1, 10) gives false.
     */
    protected boolean isShifting(int labelVisibilityMode, int childCount) {
        if (labelVisibilityMode == -1) {
            if (childCount > 3) {
                return true;
            }
            return false;
        } else if (labelVisibilityMode == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only drops the badge from the map; an item that already shows it is not changed here, but
     * items created later will not get it.
     */
    public void removeBadge(int itemId) {
        VBadgeDrawable vBadgeDrawable = (VBadgeDrawable) this.badgeDrawables.get(itemId);
        if (vBadgeDrawable != null) {
            this.badgeDrawables.remove(itemId);
        }
    }

    public void setBadgeContentDescription(int index, CharSequence description) {
        int position = index;
        int childCount = getChildCount();
        if (position > childCount - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        VNavMenuItem vNavMenuItem = (VNavMenuItem) getChildAt(position);
        if (vNavMenuItem != null) {
            vNavMenuItem.setBadgeContentDescription(description);
        }
    }

    /**
     * Stores the tint for future items and applies it to all current ones; null is passed through
     * as is.
     */
    public void setIconTintList(@Nullable ColorStateList colorStateList) {
        this.itemIconTint = colorStateList;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setIconTintList(colorStateList);
        }
    }

    public void setItemActiveIndicatorColor(@Nullable ColorStateList colorStateList) {
        this.itemActiveIndicatorColor = colorStateList;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorDrawable(createItemActiveIndicatorDrawable());
        }
    }

    public void setItemActiveIndicatorEnabled(boolean enabled) {
        this.itemActiveIndicatorEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorEnabled(enabled);
        }
    }

    public void setItemActiveIndicatorHeight(@Px int height) {
        this.itemActiveIndicatorHeight = height;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorHeight(height);
        }
    }

    public void setItemActiveIndicatorMarginHorizontal(@Px int margin) {
        this.itemActiveIndicatorMarginHorizontal = margin;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorMarginHorizontal(margin);
        }
    }

    public void setItemActiveIndicatorWidth(@Px int width) {
        this.itemActiveIndicatorWidth = width;
        for (int i = 0; i < getChildCount(); i++) {
            ((VNavMenuItem) getChildAt(i)).setActiveIndicatorWidth(width);
        }
    }

    public void setItemBackground(@Nullable Drawable drawable) {
        this.itemBackground = drawable;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setItemBackground(drawable);
        }
    }

    public void setItemBackgroundRes(int resId) {
        this.itemBackgroundRes = resId;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setItemBackground(resId);
        }
    }

    /**
     * 0 maps to HORIZONTAL and every other value to VERTICAL.
     */
    public void setItemOrientation(int orientation) {
        this.itemOrientation = orientation;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(i);
            if (orientation == 0) {
                item.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                item.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    /**
     * First unchecks every item whose item id differs, then checks the match and records its
     * position and id; if no item matches, all others stay unchecked and the stored selection is
     * left as it was.
     */
    void setItemSelected(@IdRes int itemId) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(i);
            if (itemId != item.getItemId()) {
                item.setChecked(false);
            }
        }
        VNavMenuItem selectedItem = getItemViewByItemId(itemId);

        if (selectedItem != null) {
            selectedItemPosition = selectedItem.getItemPosition();
            selectedItem.setChecked(true);
            selectedItemId = selectedItem.getItemId();
        }

    }

    /**
     * The user text color is re-applied after the appearance so it is not replaced by a color from
     * the appearance style.
     */
    public void setItemTextAppearanceActive(@StyleRes int itemTextAppearanceActive) {
        this.itemTextAppearanceActive = itemTextAppearanceActive;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(i);
            item.setTextAppearanceActive(itemTextAppearanceActive);
            if (itemTextColorFromUser != null) {
                item.setTextColor(itemTextColorFromUser);
            }

        }

    }

    public void setItemTextAppearanceInactive(@StyleRes int itemTextAppearanceInactive) {
        this.itemTextAppearanceInactive = itemTextAppearanceInactive;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            VNavMenuItem item = (VNavMenuItem) getChildAt(i);
            item.setTextAppearanceInactive(itemTextAppearanceInactive);
            if (itemTextColorFromUser != null) {
                item.setTextColor(itemTextColorFromUser);
            }

        }
    }

    public void setItemTextColor(@Nullable ColorStateList colorStateList) {
        itemTextColorFromUser = colorStateList;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setTextColor(colorStateList);
        }
    }

    /**
     * Marks the size as set so creatMenuItem applies the same normal and pressed sizes to items
     * added later.
     */
    public void setItemTextSize(int unit, float nTextSize, float pTextSize) {
        this.itemTextSizeSet = true;
        this.itemTextSizeUnit = unit;
        this.itemTextSizeNormal = nTextSize;
        this.itemTextSizePressed = pTextSize;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            ((VNavMenuItem) getChildAt(i)).setTextSize(unit, nTextSize, pTextSize);
        }
    }

    /**
     * Same upper-bound-only check; a negative index reaches a null child.
     */
    public void setItemTitleVisiable(int index, int visibility) {
        if (index > getChildCount() - 1) {
            throw new IllegalArgumentException("out of the button's size");
        }
        ((VNavMenuItem) getChildAt(index)).setTitleVisiable(visibility);
    }

    /**
     * Only stored; it affects shifting and label mode of items created afterwards, not existing
     * ones.
     */
    public void setLabelVisibilityMode(int labelVisibilityMode) {
        this.labelVisibilityMode = labelVisibilityMode;
    }

    public void setOnMenuItemClickListener(VNavigationBarViewInternal.OnNavItemClickListener onNavItemClickListener) {
        this.mOnMenuItemSelectedListener = onNavItemClickListener;
    }


    /**
     * Created during field initialization, so it exists before init() and before any item is
     * built.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With the other constructors mNavigationBarViewInternal is null and clicks are
            // never blocked here.
            if (mNavigationBarViewInternal != null && mNavigationBarViewInternal.isBlockItemClick()) {
                return;
            }
            VNavMenuItem menuItem = (VNavMenuItem) v;
            // The selected content description is set before the fixed-item check, so fixed items
            // also get it even though their checked state does not change.
            menuItem.setContentDescription(getContext().getResources().getString(R.string.torviria_bottom_navigation_selected));

            // Fixed items stop here: no checked state change, no selection update, no listener
            // call.
            if (menuItem.isMenuFix()) {
                return;
            }

            for (int i = 0; i < getChildCount(); i++) {
                VNavMenuItem menuItemView = (VNavMenuItem) getChildAt(i);
                if (v != menuItemView) {
                    menuItemView.setChecked(false);
                }
            }

            menuItem.setChecked(true);
            // Position is updated before the listener is called, but selectedItemId only after it,
            // so inside onNavItemClick getSelectedItemId() still returns the previous id while
            // getSelectedItemPosition() already returns the new one.
            selectedItemPosition = menuItem.getItemPosition();

            if (mOnMenuItemSelectedListener != null) {
                mOnMenuItemSelectedListener.onNavItemClick(menuItem);
            }
            selectedItemId = menuItem.getItemId();
        }
    };

    /**
     * Only stored and returned by getResponsiveState(); nothing else in this class reads it.
     */
    public void setResponsiveState(ResponsiveState responsiveState) {
        this.mResponsiveState = responsiveState;
    }
}

/*
 * Stacks three children in a frame: an internal appcompat toolbar for normal mode, a horizontal
 * edit row in the same place, and a divider at the bottom. setEditMode swaps which of the first
 * two is shown and tells the registered title callbacks. Title, centre-title and background
 * changes also go to that callback manager. Menu items are added as always-shown items whose
 * action view is a TextView with the icon above a word. Maps keep each item's icon code and alpha,
 * a set keeps the items with a red dot, and dispatchDraw paints those dots over the item views
 * once they are laid out.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.VToolBarTitleCallBack;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.VToolbarTitleCallbackMananger;
import androidx.appcompat.widget.view.VToolbarTextViewMergeLumin;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;

import app.collapse.CollapsingLogoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The library's title bar. In normal mode it shows a navigation icon, a logo, a title and a menu
 * of icons (with a "more" item, id {@link #MENU_ITEM_POPUP_ID}, that opens the caller's popup).
 * In edit mode it shows a left button, a centre title and a right button instead.
 * Menu icons are given as {@link VToolBarDefaultIcon} codes or as drawable resources; the menu's,
 * the navigation's and the edit buttons' icons show their word under them (placeholder art has none).
 */
public class VToolbar extends FrameLayout {
    /** The id of the "more" menu item shown by {@link #setPopupViewVisibility(boolean)}. */
    public static final int MENU_ITEM_POPUP_ID = 0xFFF1;
    /**
     * addMenuItem(int) hands out ids counting up from this value.
     */
    private static final int FIRST_AUTO_MENU_ID = 0xFF00;

    private final VToolbarInternal mToolbarInternal;
    private final VToolbarTextViewMergeLumin mTitleView;
    private final ImageView mLogoView;
    private final LinearLayout mEditLayout;
    private final TextView mLeftButton;
    private final TextView mCenterTitle;
    private final TextView mRightButton;
    private final View mTitleDivider;
    /**
     * Receives title, centre-title, edit-mode and background changes, and passes them on to every
     * registered VToolBarTitleCallBack.
     */
    private final VToolbarTitleCallbackMananger mTitleCallBacks = new VToolbarTitleCallbackMananger();
    /**
     * Alpha per item id, kept even before the item's view exists; getMenuItemAlpha reads it.
     */
    private final Map<Integer, Float> mMenuItemAlpha = new HashMap<>();
    /**
     * The icon code each item was given, which showItemWord uses to look up the item's word.
     */
    private final Map<Integer, Integer> mMenuItemIcon = new HashMap<>();
    /**
     * Ids of the items that get a red dot in dispatchDraw.
     */
    private final Set<Integer> mBadgeItems = new HashSet<>();
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Toolbar.OnMenuItemClickListener mMenuItemClickListener;
    private boolean mEditMode;
    /**
     * While true, adding an item skips requestLayout and leaves it to endAddMenu.
     */
    private boolean mAddingMenu;
    private int mNextMenuId = FIRST_AUTO_MENU_ID;
    /**
     * Each new item takes the next order value, so items appear in the order they were added.
     */
    private int mMenuOrder;
    /**
     * Stays -1 until an item is added with the search icon code.
     */
    private int mSearchMenuId = -1;
    private boolean mUseVToolbarOSBackground = true;
    private boolean mSupportCustomBackgroundBlur;
    private boolean mFollowSystemColor;
    private boolean mCardStyle;
    private boolean mSpliteUI;
    private boolean mDrawableChildInvalidate;
    private boolean mSideNavigationIcon;
    private boolean mSwitchModeAnimationRunning;
    private boolean mEditTitleCenter = true;
    private int mEditButtonUIMode;
    private int mEditCheckBoxSelectType;
    private int mHeadingLevel;
    /**
     * The last icon code passed to setNavigationIcon(int), kept so a description change can
     * rebuild the icon's word.
     */
    private int mNavigationIcon;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToolbarInternal = new VToolbarInternal(context);
        // A content inset of 16dp at the start and none at the end.
        mToolbarInternal.setContentInsetsRelative(dp(16), 0);
        addView(mToolbarInternal, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        mLogoView = new CollapsingLogoView(context);
        mLogoView.setVisibility(GONE);
        mToolbarInternal.addView(mLogoView, new Toolbar.LayoutParams(dp(24), dp(24), Gravity.START | Gravity.CENTER_VERTICAL));
        mTitleView = new VToolbarTextViewMergeLumin(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mToolbarInternal.addView(mTitleView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // Returns false, leaving the item unhandled, while no listener is set.
        mToolbarInternal.setOnMenuItemClickListener(item -> mMenuItemClickListener != null
                && mMenuItemClickListener.onMenuItemClick(item));

        mEditLayout = new LinearLayout(context);
        mEditLayout.setOrientation(LinearLayout.HORIZONTAL);
        mEditLayout.setGravity(Gravity.CENTER_VERTICAL);
        mEditLayout.setPadding(dp(16), 0, dp(16), 0);
        mEditLayout.setVisibility(GONE);
        mLeftButton = newEditButton(context);
        mCenterTitle = new TextView(context);
        mCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCenterTitle.setGravity(Gravity.CENTER);
        mCenterTitle.setSingleLine(true);
        mCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        mRightButton = newEditButton(context);
        mEditLayout.addView(mLeftButton);
        // Weight 1 gives the centre title all the width between the two buttons.
        mEditLayout.addView(mCenterTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mEditLayout.addView(mRightButton);
        addView(mEditLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        mTitleDivider = new View(context);
        mTitleDivider.setBackgroundColor(0x1F000000);
        mTitleDivider.setVisibility(GONE);
        // Half a dp but never less than 1px: at density 4, dp(1) is 4, giving a 2px divider.
        addView(mTitleDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2), Gravity.BOTTOM));
        mBadgePaint.setColor(0xFFF5222D);
        setWillNotDraw(false);
    }

    private TextView newEditButton(Context context) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(48));
        button.setMinHeight(dp(48));
        return button;
    }

    /** The edit-mode row: left button, centre title, right button. */
    View getEditLayout() {
        return mEditLayout;
    }

    /**
     * Rounds to the nearest pixel, so 56dp at density 2.75 gives 154px.
     */
    private int dp(int value) {
        return Math.round(getResources().getDisplayMetrics().density * value);
    }

    /** A default icon code, or else a drawable resource id. */
    private int resolveIcon(int icon) {
        return VToolBarDefaultIcon.getInternalResource(icon, getContext(), dp(24), icon);
    }

    /**
     * The word shown under a control's placeholder icon: the first part of its description (e.g.
     * "Back" of "Back,Recently deleted"), else the icon code's own word; null when there is none.
     */
    private CharSequence word(CharSequence description, int icon) {
        if (!TextUtils.isEmpty(description)) {
            // A description with no comma is used whole.
            return description.toString().split(",")[0];
        }
        int word = VToolbarDefaultIconBaseUtils.getWordStatic(icon);
        // A word id of 0 means the code has no word, and the icon is then shown without one.
        return word == 0 ? null : getContext().getText(word);
    }

    /** The icon's placeholder art with its word drawn under it (the art alone without a word); null for 0. */
    private Drawable iconWithWord(int icon, CharSequence word) {
        Drawable drawable = icon == 0 ? null : getContext().getDrawable(resolveIcon(icon));
        // The word is drawn at 11sp, using the scaled density so it follows the user's font scale,
        // with a 2dp gap under the art.
        return drawable == null || word == null ? drawable
                : new WordDrawable(drawable, word, getResources().getDisplayMetrics().scaledDensity * 11, dp(2));
    }

    /** A menu item shows as its icon with its word under it; a tap selects the item. */
    private void showItemWord(MenuItem item) {
        // An existing action view is reused so repeated calls update one view. A caller who sets
        // an action view must give a TextView, because it is cast here.
        TextView view = (TextView) item.getActionView();
        if (view == null) {
            view = new TextView(getContext());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setTextColor(0xFF333333);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setMinWidth(dp(48));
            view.setPadding(dp(6), 0, dp(6), 0);
            view.setCompoundDrawablePadding(dp(2));
            // A tap is run through the menu as if the item itself had been chosen, so the
            // toolbar's menu item listener receives it.
            view.setOnClickListener(v -> getMenu().performIdentifierAction(item.getItemId(), 0));
            item.setActionView(view);
        }
        // The item's icon is placed above the text, and the word becomes the text under it.
        view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        Integer icon = mMenuItemIcon.get(item.getItemId());
        // The word comes from the item title, which setMenuItemContentDescription fills, and
        // otherwise from the stored icon code; an item with no code uses 0.
        view.setText(word(item.getTitle(), icon == null ? 0 : icon));
        view.setContentDescription(MenuItemCompat.getContentDescription(item));
        // The view's enabled state copies the item's, which is why setMenuItemEnable calls back
        // here.
        view.setEnabled(item.isEnabled());
    }

    public VToolbarInternal getVToolbarInternal() {
        return mToolbarInternal;
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Callbacks are told after the view is updated, so any that read the view see the new
        // title.
        mTitleCallBacks.callbackUpdateTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    /** A second line under the title (the bar's own subtitle). */
    public void setSubtitle(CharSequence subtitle) {
        mToolbarInternal.setSubtitle(subtitle);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public CharSequence getTitleViewText() {
        return mTitleView.getText();
    }

    public TextView getTitleTextView() {
        return mTitleView;
    }

    /** The title as a lumin text view, for loading and replacing it with the text effects. */
    public VToolbarTextViewMergeLumin enableVTeltaNo() {
        return mTitleView;
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
        mTitleCallBacks.callbackUpdateTitleColor(ColorStateList.valueOf(color));
    }

    public void setTitleTextSize(int unit, float size) {
        mTitleView.setTextSize(unit, size);
    }

    public void setTitlePaddingStart(int paddingStart) {
        // Only the start padding changes; the other three sides are kept.
        mTitleView.setPaddingRelative(paddingStart, mTitleView.getPaddingTop(), mTitleView.getPaddingEnd(),
                mTitleView.getPaddingBottom());
    }

    /** True puts the title in the middle of the bar, false at its start. */
    public void showInCenter(boolean center) {
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mTitleView.getLayoutParams();
        lp.gravity = (center ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL;
        // Setting the params again makes the internal toolbar lay out with the new gravity.
        mTitleView.setLayoutParams(lp);
    }

    public void setTitleCenter(boolean center) {
        showInCenter(center);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    /** Marks the title as an accessibility heading of this level (1 the page title). */
    public void setHeadingLevel(int level) {
        setHeadingLevel(level, true);
    }

    public void setHeadingLevel(int level, boolean heading) {
        // The level is only stored; the title view receives just the heading flag.
        mHeadingLevel = level;
        ViewCompat.setAccessibilityHeading(mTitleView, heading);
    }

    public void addTitleCallBack(VToolBarTitleCallBack callBack, boolean notifyNow) {
        if (callBack == null) {
            return;
        }
        mTitleCallBacks.addTitleCallBack(callBack);
        // A new callback is sent the current title and edit mode only when notifyNow is true;
        // other registered callbacks are not notified.
        if (notifyNow) {
            callBack.callbackUpdateTitle(mTitleView.getText());
            callBack.callSetEditMode(mEditMode);
        }
    }

    public void setLogo(Drawable logo) {
        mLogoView.setImageDrawable(logo);
        // A null logo hides the logo view.
        mLogoView.setVisibility(logo == null ? GONE : VISIBLE);
    }

    public View getLogoView() {
        return mLogoView;
    }

    // ---- navigation ----

    /** A default icon code or a drawable resource; 0 removes the icon. */
    public void setNavigationIcon(int icon) {
        mNavigationIcon = icon;
        // The word comes from the current navigation description: "Back,Recently deleted" gives
        // "Back". With no description, the code's own word is used.
        mToolbarInternal.setNavigationIcon(iconWithWord(icon, word(mToolbarInternal.getNavigationContentDescription(), icon)));
    }

    public void setNavigationIcon(Drawable icon) {
        mToolbarInternal.setNavigationIcon(icon);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mToolbarInternal.setNavigationOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        mToolbarInternal.setNavigationContentDescription(description);
        // When an icon code is stored (non-zero), the icon is rebuilt so its word matches the new
        // description.
        if (mNavigationIcon != 0) {
            setNavigationIcon(mNavigationIcon);
        }
    }

    public int getNavigationViewVisibility() {
        // Visibility is inferred from whether a navigation icon is set.
        return mToolbarInternal.getNavigationIcon() == null ? GONE : VISIBLE;
    }

    public void setIsSideNavigationIcon(Drawable icon, boolean isSide) {
        mSideNavigationIcon = isSide;
        // A null icon stores only the flag and keeps the current icon.
        if (icon != null) {
            mToolbarInternal.setNavigationIcon(icon);
        }
    }

    // ---- menu ----

    public Menu getMenu() {
        return mToolbarInternal.getMenu();
    }

    /** Starts adding menu items; {@link #endAddMenu()} lays them out once. */
    public void startAddMenu() {
        mAddingMenu = true;
    }

    public void endAddMenu() {
        mAddingMenu = false;
        mToolbarInternal.requestLayout();
    }

    /** Adds an icon item with a new id, which it returns. */
    public int addMenuItem(int icon) {
        // Post-increment: the first call returns 0xFF00 and the next 0xFF01.
        return addMenuItem(icon, mNextMenuId++);
    }

    /** Adds an icon item with this id, which it returns. */
    public int addMenuItem(int icon, int itemId) {
        Menu menu = getMenu();
        // An id that already exists reuses its item and keeps its order, so only the icon is
        // replaced and no second item is added.
        MenuItem item = menu.findItem(itemId);
        if (item == null) {
            item = menu.add(Menu.NONE, itemId, mMenuOrder++, "");
        }
        item.setIcon(resolveIcon(icon));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mMenuItemIcon.put(itemId, icon);
        showItemWord(item);
        // The search id follows the last item given the search icon.
        if (icon == VToolBarDefaultIcon.ICON_SEARCH) {
            mSearchMenuId = itemId;
        }
        if (!mAddingMenu) {
            mToolbarInternal.requestLayout();
        }
        return itemId;
    }

    public MenuItem getMenuItem(int itemId) {
        return getMenu().findItem(itemId);
    }

    public void updateMenuItem(int itemId, int icon) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            // An unknown id is ignored here and by the other per-item setters below.
            item.setIcon(resolveIcon(icon));
            mMenuItemIcon.put(itemId, icon);
            showItemWord(item);
        }
    }

    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setMenuItemVisibility(int itemId, boolean visible) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /** Visibility as a View constant: only VISIBLE shows the item. */
    public void setMenuItemVisibility(int itemId, int visibility) {
        // Both INVISIBLE and GONE hide the item.
        setMenuItemVisibility(itemId, visibility == VISIBLE);
    }

    public void setMenuItemEnable(int itemId, boolean enable) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            item.setEnabled(enable);
            showItemWord(item);
        }
    }

    public void setMenuItemContentDescription(int itemId, String description) {
        MenuItem item = getMenuItem(itemId);
        if (item != null) {
            MenuItemCompat.setContentDescription(item, description);
            // The title is set as well, so the word under the icon follows the description.
            item.setTitle(description);
            showItemWord(item);
        }
    }

    public void setMenuItemAlpha(int itemId, float alpha) {
        // The alpha is stored even when the item or its view does not exist yet.
        mMenuItemAlpha.put(itemId, alpha);
        MenuItem item = getMenuItem(itemId);
        View view = item == null ? null : item.getActionView();
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public float getMenuItemAlpha(int itemId) {
        Float alpha = mMenuItemAlpha.get(itemId);
        // Items never given an alpha report 1.
        return alpha == null ? 1f : alpha;
    }

    /** Greys an item out: it is disabled and drawn at this alpha. */
    public void setMenuItemGrayed(int itemId, float alpha) {
        setMenuItemEnable(itemId, false);
        setMenuItemAlpha(itemId, alpha);
    }

    public void resetMenuItemGrayed(int itemId) {
        setMenuItemEnable(itemId, true);
        setMenuItemAlpha(itemId, 1f);
    }

    /** The view showing the item, once the menu has been laid out; else null. */
    public View getMenuItemView(int itemId) {
        MenuItem item = getMenuItem(itemId);
        View view = item == null ? null : item.getActionView();
        // The view counts only while it sits directly in the menu layout, so a detached action
        // view gives null.
        return view != null && view.getParent() != null && view.getParent() == getMenuLayout() ? view : null;
    }

    /** The menu's view group, or null before the menu has been made. */
    public ActionMenuView getMenuLayout() {
        // The first ActionMenuView found among the internal toolbar's children is returned.
        for (int i = 0; i < mToolbarInternal.getChildCount(); i++) {
            if (mToolbarInternal.getChildAt(i) instanceof ActionMenuView) {
                return (ActionMenuView) mToolbarInternal.getChildAt(i);
            }
        }
        return null;
    }

    /** Shows or hides the "more" item that opens the caller's popup. */
    public void setPopupViewVisibility(boolean visible) {
        if (getMenuItem(MENU_ITEM_POPUP_ID) == null) {
            // The item is made on the first call with the "more" icon and reused after that.
            addMenuItem(VToolBarDefaultIcon.ICON_MORE, MENU_ITEM_POPUP_ID);
        }
        setMenuItemVisibility(MENU_ITEM_POPUP_ID, visible);
    }

    public View getPopupView() {
        return getMenuItemView(MENU_ITEM_POPUP_ID);
    }

    public View getSearchMenuView() {
        return mSearchMenuId == -1 ? null : getMenuItemView(mSearchMenuId);
    }

    public int getVToolBarSearchIconSize() {
        return dp(24);
    }

    public int[] getVToolBarSearchIconWidthHeight() {
        View view = getSearchMenuView();
        if (view == null || view.getWidth() == 0) {
            // Before layout, or when there is no search item, a 24dp square is returned.
            return new int[]{dp(24), dp(24)};
        }
        return new int[]{view.getWidth(), view.getHeight()};
    }

    /** Puts a red dot on the item. */
    public void attachMenuBadgeMarkImportant(int itemId) {
        mBadgeItems.add(itemId);
        invalidate();
    }

    /** Takes the red dot off the item. */
    public void dttachMenuBadgeDrawable(int itemId) {
        mBadgeItems.remove(itemId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The edit row hides the menu, so no dots are drawn in edit mode.
        if (mEditMode) {
            return;
        }
        // Each dot has a 3dp radius.
        float radius = dp(3);
        int[] self = new int[2];
        int[] item = new int[2];
        for (int itemId : mBadgeItems) {
            View view = getMenuItemView(itemId);
            if (view == null || view.getVisibility() != VISIBLE) {
                continue;
            }
            getLocationInWindow(self);
            view.getLocationInWindow(item);
            // The difference between the two window positions converts to this view's coordinates.
            // For an item at window x 500 in a bar at x 0, 48px wide, the dot is drawn at x 536,
            // 75% of the way across and 25% of the way down.
            float x = item[0] - self[0] + view.getWidth() * 0.75f;
            float y = item[1] - self[1] + view.getHeight() * 0.25f;
            canvas.drawCircle(x, y, radius, mBadgePaint);
        }
    }

    // ---- edit mode ----

    public void setEditMode(boolean editMode) {
        // Setting the same mode again returns at once, so callbacks are not told twice.
        if (mEditMode == editMode) {
            return;
        }
        mEditMode = editMode;
        mEditLayout.setVisibility(editMode ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the internal toolbar in layout while it is hidden.
        mToolbarInternal.setVisibility(editMode ? INVISIBLE : VISIBLE);
        mTitleCallBacks.callSetEditMode(editMode);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public boolean isSwitchModeAnimationRunning() {
        return mSwitchModeAnimationRunning;
    }

    public void setCenterTitleText(String text) {
        mCenterTitle.setText(text);
        mTitleCallBacks.callbackUpdateCenterTitle(text);
    }

    public void setCenterTitleClickListener(View.OnClickListener listener) {
        mCenterTitle.setOnClickListener(listener);
    }

    public TextView getVEditLayout() {
        return mCenterTitle;
    }

    /** True centres the edit title in the bar; false starts it after the left button. */
    public void setEditTitleCenter(boolean center) {
        mEditTitleCenter = center;
        // Only the text gravity changes; the title still fills the space between the buttons.
        mCenterTitle.setGravity(center ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setLeftButtonText(String text) {
        mLeftButton.setText(text);
        // Setting text clears the icon, and setting an icon clears the text, so the button shows
        // one or the other.
        mLeftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** An icon with its word drawn under it. */
    public void setLeftButtonIcon(int icon) {
        mLeftButton.setText(null);
        // The icon goes at the button's start, with its word drawn inside the drawable from the
        // icon code alone.
        mLeftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconWithWord(icon, word(null, icon)), null, null, null);
    }

    public void setLeftButtonTextColor(int color) {
        mLeftButton.setTextColor(color);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        mRightButton.setText(text);
        mRightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }

    /** An icon with its word drawn under it. */
    public void setRightButtonIcon(int icon) {
        mRightButton.setText(null);
        mRightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(iconWithWord(icon, word(null, icon)), null, null, null);
    }

    public void setRightButtonTextColor(int color) {
        mRightButton.setTextColor(color);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /** The edit buttons' look: the UI mode (0 text, 1 icons) when newStyle is set. */
    public void setEditButtonViewGroupUIMode(boolean newStyle, int uiMode) {
        // The mode is only stored; without newStyle it is 0.
        mEditButtonUIMode = newStyle ? uiMode : 0;
    }

    public void setEditButtonVCheckBoxSelectType(boolean newStyle, int selectType) {
        mEditCheckBoxSelectType = newStyle ? selectType : 0;
    }

    // ---- background and look ----

    public void setCustomVToolBarBackground(Drawable background) {
        // When a callback reports that it has handled the background, this view's own background
        // is left as it is.
        if (mTitleCallBacks.callbackUpdateVToolbarBackground(background)) {
            return;
        }
        setBackground(background);
    }

    public void setUseVToolbarOSBackground(boolean use) {
        mUseVToolbarOSBackground = use;
    }

    public boolean isUseVToolbarOSBackground() {
        return mUseVToolbarOSBackground;
    }

    public void setSuportCustomBackgroundBlur(boolean support) {
        mSupportCustomBackgroundBlur = support;
    }

    /** Whether a blurred background is drawn; this host has no window blur. */
    public boolean isBlurSuccess() {
        return false;
    }

    public void setVToolbarBlureAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // The alpha is clamped to 0..1 and scaled to 0..255, so 0.5 gives 128. With no
            // background nothing happens.
            background.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public void setVToolbarBlureAlpha(int alpha) {
        setVToolbarBlureAlpha((float) alpha);
    }

    public void setTitleDividerVisibility(boolean visible) {
        mTitleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleDividerAlpha(float alpha) {
        mTitleDivider.setAlpha(alpha);
    }

    public void setTitleDividerAlpha(int alpha) {
        mTitleDivider.setAlpha(alpha);
    }

    public int getVToolbarMeasureHeight() {
        int height = getMeasuredHeight();
        // Before measurement the height falls back to 56dp.
        return height > 0 ? height : dp(56);
    }

    public void setFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
    }

    public void setCardStyle(boolean cardStyle) {
        mCardStyle = cardStyle;
    }

    public void setSpliteFragment(boolean splite) {
        mSpliteUI = splite;
    }

    public boolean isSpliteUI() {
        return mSpliteUI;
    }

    public void setDrawableChildInvalidate(boolean invalidate) {
        mDrawableChildInvalidate = invalidate;
    }

    public boolean isDrawableChildInvalidate() {
        return mDrawableChildInvalidate;
    }

    public int getRomVersion() {
        return 0;
    }

    /** Placeholder art with its word drawn under it, for the buttons that show an image only. */
    private static final class WordDrawable extends Drawable {
        private final Drawable mIcon;
        private final String mWord;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mGap;

        WordDrawable(Drawable icon, CharSequence word, float textSize, int gap) {
            mIcon = icon;
            mWord = word.toString();
            mGap = gap;
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(0xFF333333);
        }

        @Override
        public int getIntrinsicWidth() {
            // The drawable is as wide as the wider of the icon and the word.
            return Math.max(mIcon.getIntrinsicWidth(), (int) Math.ceil(mPaint.measureText(mWord)));
        }

        @Override
        public int getIntrinsicHeight() {
            // Its height is the icon, plus the gap, plus one line of text at the paint's font
            // spacing.
            return mIcon.getIntrinsicHeight() + mGap + (int) Math.ceil(mPaint.getFontSpacing());
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int left = bounds.centerX() - mIcon.getIntrinsicWidth() / 2;
            // The icon is centred across the bounds at its intrinsic size, on the top edge.
            mIcon.setBounds(left, bounds.top, left + mIcon.getIntrinsicWidth(), bounds.top + mIcon.getIntrinsicHeight());
            mIcon.draw(canvas);
            // ascent is negative, so subtracting it moves the baseline down until the top of the
            // text sits one gap below the icon.
            canvas.drawText(mWord, bounds.centerX(), bounds.top + mIcon.getIntrinsicHeight() + mGap - mPaint.ascent(), mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mIcon.setAlpha(alpha);
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // A colour filter tints only the icon; the word keeps its own colour.
            mIcon.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The text leaves see-through gaps, so the drawable reports TRANSLUCENT.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

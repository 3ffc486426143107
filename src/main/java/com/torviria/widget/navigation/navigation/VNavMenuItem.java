/*
 * Builds a menu item in code from an icon and a label that both copy the parent's drawable state.
 * setChecked stores the flag, sets selected and refreshes the drawable state, and
 * onCreateDrawableState then adds state_checked. Each setter that affects the label calls
 * updateLabel, which recomputes visibility, text appearance and size from the checked flag. onDraw
 * paints an active indicator centred on the icon, and the accessibility description is composed
 * from the checked label, the title and the badge text.
 */
package com.torviria.widget.navigation.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.widget.navigation.VMenuTextView;
import com.torviria.widget.vbadgedrawable.BadgeDrawableUtils;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;

/**
 * One item of the bottom navigation menu: an icon over a label (or beside it in the horizontal
 * orientation). The checked state is passed down to both as the checked and selected drawable
 * states, so tint and text colour lists follow it; the label shows per the label visibility mode,
 * and an active indicator is drawn behind the icon while checked.
 */
public class VNavMenuItem extends LinearLayout {
    /**
     * Merged into the drawable state while checked, so colour lists keyed on state_checked apply.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private final ImageView mIcon;
    private final VMenuTextView mLabel;
    private CharSequence mTitle;
    private int mItemPosition;
    /**
     * -1 matches none of updateLabel's explicit modes, so the label then depends on mShifting.
     */
    private int mLabelVisibilityMode = -1;
    private boolean mShifting;
    private boolean mChecked;
    private boolean mMenuFix;
    private ColorStateList mTextColor;
    private int mTextAppearanceActive;
    private int mTextAppearanceInactive;
    /**
     * -1 means no size was given, and updateLabel then leaves the label's size alone.
     */
    private int mTextSizeUnit = -1;
    private float mTextSizeNormal;
    private float mTextSizeChecked;
    private Drawable mActiveIndicatorDrawable;
    private int mActiveIndicatorWidth;
    private int mActiveIndicatorHeight;
    private int mActiveIndicatorMarginHorizontal;
    private boolean mActiveIndicatorResizeable;
    private boolean mActiveIndicatorEnabled;
    private VBadgeDrawable mBadge;
    private CharSequence mBadgeContentDescription;
    private CharSequence mContentDesLabel;
    private CharSequence mContentCheckedLabel;
    private CharSequence mDoubleClickLabel;

    public VNavMenuItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Layouts skip onDraw by default; clearing the flag lets the active indicator be painted
        // there.
        setWillNotDraw(false);
        mIcon = new ImageView(context);
        // Duplicating the parent state lets the icon's tint list react to checked and selected.
        mIcon.setDuplicateParentStateEnabled(true);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabel = new VMenuTextView(context);
        mLabel.setDuplicateParentStateEnabled(true);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setSingleLine(true);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemId(int itemId) {
        setId(itemId);
    }

    public int getItemId() {
        return getId();
    }

    public void setItemPosition(int position) {
        mItemPosition = position;
    }

    public int getItemPosition() {
        return mItemPosition;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        mLabel.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public boolean isMenuFix() {
        return mMenuFix;
    }

    public void setLabelVisibilityMode(int mode) {
        mLabelVisibilityMode = mode;
        updateLabel();
    }

    public void setShifting(boolean shifting) {
        mShifting = shifting;
        updateLabel();
    }

    public void setTitleVisiable(int visibility) {
        // Sets visibility directly, but the next updateLabel call (checked change, mode, shifting,
        // appearance or size) overrides it.
        mLabel.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        // Repeating the current value returns early, which skips the state refresh and the label
        // update.
        if (mChecked == checked) {
            return;
        }
        // Must be set before refreshDrawableState, because onCreateDrawableState reads it.
        mChecked = checked;
        setSelected(checked);
        refreshDrawableState();
        updateLabel();
        invalidate();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for state_checked; mergeDrawableStates writes into this
        // array and would run out of room without it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(state, CHECKED_STATE_SET) : state;
    }

    public void setIconSize(int size) {
        // The icon was added with LinearLayout params, so the cast holds; setLayoutParams
        // re-applies them and requests layout.
        LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mIcon.setLayoutParams(lp);
    }

    public void setIconTintList(ColorStateList tint) {
        mIcon.setImageTintList(tint);
    }

    public void setIconTopMargin(int margin) {
        LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
        lp.topMargin = margin;
        mIcon.setLayoutParams(lp);
    }

    /** The gap between the icon and the label. */
    public void setIconLabelGap(int gap) {
        LayoutParams lp = (LayoutParams) mLabel.getLayoutParams();
        // Reads the orientation at call time: vertical puts the gap above the label and horizontal
        // puts it before the label, so call again after changing orientation.
        if (getOrientation() == VERTICAL) {
            lp.topMargin = gap;
            lp.setMarginStart(0);
        } else {
            lp.topMargin = 0;
            lp.setMarginStart(gap);
        }
        mLabel.setLayoutParams(lp);
    }

    public void setItemPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setItemPaddingBottom(int paddingBottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

    /** A null list keeps the label's current colours. */
    public void setTextColor(ColorStateList color) {
        // Kept so updateLabel can re-apply it after setTextAppearance, which replaces the text
        // colour when the appearance defines one.
        mTextColor = color;
        if (color != null) {
            mLabel.setTextColor(color);
        }
    }

    public void setTextAppearanceActive(int resId) {
        mTextAppearanceActive = resId;
        updateLabel();
    }

    public void setTextAppearanceInactive(int resId) {
        mTextAppearanceInactive = resId;
        updateLabel();
    }

    /** The label's text size, normal and checked, in the given unit. */
    public void setTextSize(int unit, float normalSize, float checkedSize) {
        mTextSizeUnit = unit;
        mTextSizeNormal = normalSize;
        mTextSizeChecked = checkedSize;
        updateLabel();
    }

    public void setItemBackground(Drawable background) {
        // A copy made from the constant state and mutated gives this item its own state and bounds
        // instead of sharing them with other users of the same drawable; without a constant state
        // the drawable is used as given.
        setBackground(background == null ? null : background.getConstantState() != null
                ? background.getConstantState().newDrawable().mutate() : background);
    }

    public void setItemBackground(int resId) {
        // Resource id 0 clears the background.
        setItemBackground(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setActiveIndicatorDrawable(Drawable drawable) {
        mActiveIndicatorDrawable = drawable;
        invalidate();
    }

    public void setActiveIndicatorWidth(int width) {
        mActiveIndicatorWidth = width;
        invalidate();
    }

    public void setActiveIndicatorHeight(int height) {
        mActiveIndicatorHeight = height;
        invalidate();
    }

    public void setActiveIndicatorMarginHorizontal(int margin) {
        mActiveIndicatorMarginHorizontal = margin;
        invalidate();
    }

    /** A resizeable indicator spans the item's width less the horizontal margins. */
    public void setActiveIndicatorResizeable(boolean resizeable) {
        mActiveIndicatorResizeable = resizeable;
        invalidate();
    }

    public void setActiveIndicatorEnabled(boolean enabled) {
        mActiveIndicatorEnabled = enabled;
        invalidate();
    }

    /** Shows the badge on the icon, in place of the one shown before. */
    public void setBadge(VBadgeDrawable badge) {
        // Setting the same badge again does nothing.
        if (badge == mBadge) {
            return;
        }
        // The utility gets both the old and the new badge, with the icon as anchor.
        BadgeDrawableUtils.attachBadgeDrawableOnPost(mBadge, badge, mIcon, null, 0, null);
        mBadge = badge;
    }

    public void setBadgeContentDescription(CharSequence description) {
        mBadgeContentDescription = description;
    }

    public void setContentDesLabel(CharSequence label) {
        mContentDesLabel = label;
    }

    public void setContentCheckedLabel(CharSequence label) {
        mContentCheckedLabel = label;
    }

    public void setDoubleClickLabel(CharSequence label) {
        mDoubleClickLabel = label;
    }

    private void updateLabel() {
        boolean showLabel;
        // Mode 1 always shows the label, 2 always hides it, and 0 or a shifting item shows it only
        // while checked; any other value shows it. For example, mode -1, not shifting and
        // unchecked gives a shown label.
        if (mLabelVisibilityMode == 1) {
            showLabel = true;
        } else if (mLabelVisibilityMode == 2) {
            showLabel = false;
        } else if (mLabelVisibilityMode == 0 || mShifting) {
            showLabel = mChecked;
        } else {
            showLabel = true;
        }
        mLabel.setVisibility(showLabel ? VISIBLE : GONE);
        int appearance = mChecked ? mTextAppearanceActive : mTextAppearanceInactive;
        // Zero means no appearance for this state, so the label keeps its current style.
        if (appearance != 0) {
            mLabel.setTextAppearance(appearance);
            if (mTextColor != null) {
                mLabel.setTextColor(mTextColor);
            }
        }
        if (mTextSizeUnit != -1) {
            float size = mChecked ? mTextSizeChecked : mTextSizeNormal;
            mLabel.setTextSize(mTextSizeUnit, size);
            // Sets the size on the TextView and hands the same unit and size to the menu text
            // view's own update.
            mLabel.updateTextSize(mTextSizeUnit, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the width less horizontal padding, e.g. 200 - 16 - 16 = 168 px.
        mLabel.setNavMenuItemWidth(w - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The indicator is drawn only when it is enabled, the item is checked and a drawable is
        // set.
        if (!mActiveIndicatorEnabled || !mChecked || mActiveIndicatorDrawable == null) {
            return;
        }
        // A resizeable indicator's width is the item width less both margins, e.g. 120 - 2 × 12 =
        // 96; otherwise the fixed width is used.
        int width = mActiveIndicatorResizeable
                ? getWidth() - 2 * mActiveIndicatorMarginHorizontal : mActiveIndicatorWidth;
        int centerX = mIcon.getLeft() + mIcon.getWidth() / 2;
        int centerY = mIcon.getTop() + mIcon.getHeight() / 2;
        // Subtracting the half from the full size keeps odd sizes exact: width 57 around centre 40
        // gives 12 to 69.
        mActiveIndicatorDrawable.setBounds(centerX - width / 2, centerY - mActiveIndicatorHeight / 2,
                centerX + width - width / 2, centerY + mActiveIndicatorHeight - mActiveIndicatorHeight / 2);
        // Painted after super.onDraw but before the children are dispatched, so it lies behind the
        // icon and the label.
        mActiveIndicatorDrawable.draw(canvas);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Checked and unchecked items can read differently; without a label the existing
        // description is used, then the title.
        CharSequence label = mChecked ? mContentCheckedLabel : mContentDesLabel;
        if (label == null) {
            label = info.getContentDescription() != null ? info.getContentDescription() : mTitle;
        }
        // The badge text is appended only while a badge is attached and has a description.
        if (mBadge != null && mBadgeContentDescription != null) {
            label = label + ", " + mBadgeContentDescription;
        }
        info.setContentDescription(label);
        if (mDoubleClickLabel != null) {
            // Replaces the spoken name of the click action with the given label.
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK, mDoubleClickLabel));
        }
    }
}

/*
 * Builds, in code, a horizontal strip of fixed height that holds a tappable convert label with a
 * leading icon, a thin divider, and a sub-role check box with its own label, all inside one inner
 * container. The constructor fills a two-entry item list. initViews then reaches initExpandView,
 * which creates the label, the divider and the sub-role row in that order, so they appear left to
 * right. expand puts in a tinted selected icon and, where the theme supports the animation, shows
 * the divider and sub-role row; collapse restores the plain icon and hides them. Taps and check
 * changes go to the one registered listener, if there is one.
 */
package com.android.bbksoundrecorder.view.widget;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;

import java.util.ArrayList;
import java.util.List;

import com.vivo.recordbase.core.utils.FontUtils2;
import logging.Logger;
import theme.ThemeManager;
import util.ThemeUtils;

public class CovertExpandAnimationView extends LinearLayout {
    private static final String TAG = "SR/" + CovertExpandAnimationView.class.getSimpleName();

    /**
     * Pairs an icon resource with a label, but the create methods read only the titles: entry 0
     * for the convert label and entry 1 for the sub-role label.
     */
    static class ExpandItem {
        int iconResId;
        String title;

        ExpandItem(int iconResId, String title) {
            this.iconResId = iconResId;
            this.title = title;
        }
    }

    /**
     * Receives user actions from this view: onConvertClick gets the convert label's text, and
     * onSubRoleCheckedChange gets the check box's new state.
     */
    public interface OnExpandViewClickListener {

        void onConvertClick(String title);

        void onSubRoleCheckedChange(boolean checked);

    }

    private final AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Inner row that holds every created child; the layout transition and setExpandWidth act on
     * it, not on this outer view.
     */
    private final LinearLayout mExpandContainer;
    private final List<ExpandItem> mExpandItems = new ArrayList<>();
    private LinearLayout mSubRoleLinearLayout;
    private boolean mIsExpanding = false;
    private View mDivider;
    private TextView mTextView;
    /**
     * May stay null; each forwarding lambda reads it when the event fires, so a listener set after
     * construction still gets events.
     */
    private OnExpandViewClickListener mClickListener;
    private CheckBox checkBox;

    public CovertExpandAnimationView(Context context) {
        this(context, null);
    }

    public CovertExpandAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created before the items and children, because every create method adds its view to it.
        mExpandContainer = new LinearLayout(getContext());

        // Order matters: index 0 feeds the convert label and index 1 the sub-role label, so with
        // fewer than two entries createLinearLayoutView would throw at get(1).
        mExpandItems.add(new ExpandItem(R.drawable.ic_detail_convert, getResources().getString(R.string.rtot_recording_to_text)));
        mExpandItems.add(new ExpandItem(R.drawable.ic_detail_convert, getResources().getString(R.string.sub_role)));
        initViews();
    }

    /**
     * Adds a 1dp by 16dp vertical bar between the convert label and the sub-role row; it starts
     * GONE, so the collapsed strip shows only the label.
     */
    private void createDividerView() {
        Logger.log(TAG, "createDividerView ");
        mDivider = new View(getContext());
        mDivider.setBackgroundColor(Color.parseColor("#15000000"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(dip2px(1),
                dip2px(16));
        mDivider.setLayoutParams(dividerParams);
        mDivider.setVisibility(View.GONE);
        mExpandContainer.addView(mDivider);
    }

    /**
     * Builds the sub-role row as a check box followed by the second item's title, with 20dp side
     * margins; it starts GONE, so only expand can show it.
     */
    private void createLinearLayoutView() {
        Logger.log(TAG, "createLinearLayoutView ");
        if (mExpandItems.isEmpty()) {
            return;
        }
        mSubRoleLinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams subRoleLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        subRoleLinearLayoutParams.setMargins(dip2px(20), 0, dip2px(20), 0);
        mSubRoleLinearLayout.setLayoutParams(subRoleLinearLayoutParams);
        // These two calls act on this outer view and repeat what initViews already set.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        checkBox = new CheckBox(getContext());
        // Forwards every checked-state change, including changes made in code through
        // getCovertSubRoleView, because the listener cannot tell them apart from user taps.
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (mClickListener != null) {
                mClickListener.onSubRoleCheckedChange(b);
            }
        });
        mSubRoleLinearLayout.addView(checkBox);

        mSubRoleLinearLayout.setGravity(Gravity.CENTER);
        TextView role = new TextView(getContext());
        role.setGravity(Gravity.CENTER);
        role.setTextSize(14f);
        role.setTextColor(getResources().getColor(R.color.item_text_color, getContext().getTheme()));
        role.setText(mExpandItems.get(1).title);
        role.setMaxLines(1);
        FontUtils2.setLiLiangHeiTypeface(role);
        mSubRoleLinearLayout.setVisibility(View.GONE);
        mSubRoleLinearLayout.addView(role);

        mExpandContainer.addView(mSubRoleLinearLayout);
    }

    /**
     * Creates the convert label with the plain icon on its left and 32dp side margins. The
     * TextView is created before the empty-list check, so mTextView is non-null even on the early
     * return, and the icon setters depend on that.
     */
    private void createTextView() {
        Logger.log(TAG, "createTextView ");
        mTextView = new TextView(getContext());
        if (mExpandItems.isEmpty()) {
            return;
        }
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(14f);
        mTextView.setTextColor(getResources().getColor(R.color.item_text_color, getContext().getTheme()));
        mTextView.setText(mExpandItems.get(0).title);
        mTextView.setMaxLines(1);
        // Must come after mTextView exists, because the icon setter writes the label's compound
        // drawable.
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        mTextView.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onConvertClick(mExpandItems.get(0).title);
            }
        });
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.setMargins(dip2px(32), 0, dip2px(32), 0);
        mTextView.setLayoutParams(iconParams);
        FontUtils2.setLiLiangHeiTypeface(mTextView);
        mExpandContainer.addView(mTextView);
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: at density 2.75, 24dp
     * gives 24*2.75+0.5=66.5, truncated to 66, and 1dp gives 3.25, truncated to 3.
     */
    private int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The create calls run in this order, so the container's children are label, divider, then
     * sub-role row; the container is then added to this view, wrapping its content in width and
     * filling the height.
     */
    private void initExpandView() {
        Logger.log(TAG, "initExpandView ");
        if (mExpandItems.isEmpty()) {
            return;
        }
        createTextView();
        createDividerView();
        createLinearLayoutView();
        addView(mExpandContainer);
        mExpandContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mExpandContainer.setGravity(Gravity.CENTER);
        mExpandContainer.setOrientation(HORIZONTAL);
    }

    private void initViews() {
        Logger.log(TAG, "initViews ");
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        initExpandView();
    }

    /**
     * Installs a new 350 ms LayoutTransition on the container. Each animator it sets is the one
     * the transition already held, so only the duration differs from the defaults. It has to be in
     * place before the visibility changes for those changes to animate.
     */
    private void setAnimationLayout() {
        Logger.log(TAG, "setAnimationLayout ");
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(350);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, layoutTransition.getAnimator(LayoutTransition.APPEARING));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.DISAPPEARING));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, layoutTransition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));

        mExpandContainer.setLayoutTransition(layoutTransition);
    }

    /**
     * Restores the plain icon and always hides the divider and sub-role row; the transition is
     * installed first only where the theme supports the animation, so elsewhere they disappear at
     * once.
     */
    public void collapse() {
        Logger.log(TAG, "collapse  mIsExpanding=" + mIsExpanding);
        setImageResourceUnConvert(R.drawable.ic_detail_convert);
        if (ThemeUtils.isCovertAnimSupported()) {
            setAnimationLayout();
        }
        mDivider.setVisibility(View.GONE);
        mSubRoleLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only on mAnimatorSet; the layout transitions on the container are left as they are.
     */
    public void destroy() {
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.cancel();
    }

    /**
     * Puts in the tinted selected icon; the divider and sub-role row become visible only where the
     * animation is supported, and otherwise expand changes just the icon.
     */
    public void expand() {
        Logger.log(TAG, "expand  mIsExpanding=" + mIsExpanding);
        setImageDrawableConvert(R.drawable.ic_detail_convert_selected);
        if (ThemeUtils.isCovertAnimSupported()) {
            setAnimationLayout();
            mDivider.setVisibility(View.VISIBLE);
            mSubRoleLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives callers the check box itself; setting its checked state through it also triggers
     * onSubRoleCheckedChange.
     */
    public CheckBox getCovertSubRoleView() {
        return checkBox;
    }

    public TextView getCovertTextView() {
        return mTextView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width the children asked for but forces the height to 24dp, whatever the
        // parent's spec allows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), dip2px(24));
    }

    /**
     * Sets the container width in pixels, dropping the fraction (120.7 becomes 120); the cast
     * relies on the LinearLayout params set in initExpandView.
     */
    public void setExpandWidth(float expandWidth) {
        LayoutParams layoutParams = (LayoutParams) mExpandContainer.getLayoutParams();
        layoutParams.width = (int) expandWidth;
        mExpandContainer.setLayoutParams(layoutParams);
    }

    /**
     * Builds the icon as a vector drawable on the application theme, and if it cannot be built the
     * old icon stays. A theme color other than -1 tints it, and it is then sized to 24dp square
     * with 6dp padding to the text, because setCompoundDrawables uses the bounds as given.
     */
    public void setImageDrawableConvert(int resId) {
        Logger.log(TAG, "setImageDrawableConvert  resId=" + resId);
        VectorDrawableCompat imgDrawable = VectorDrawableCompat.create(getResources(), resId,
                AppFeature.getAppContext().getTheme());
        if (null == imgDrawable) {
            return;
        }
        int textColor = ThemeManager.getInstance().getColor(1);
        if (textColor != -1) {
            imgDrawable.setTint(textColor);
        }
        imgDrawable.setBounds(0, 0, dip2px(24), dip2px(24));
        mTextView.setCompoundDrawables(imgDrawable, null, null, null);
        mTextView.setCompoundDrawablePadding(dip2px(6));
    }

    /**
     * Loads the icon with no theme and no tint; a null drawable is still passed on, which removes
     * the label's left icon.
     */
    public void setImageResourceUnConvert(int imageResource) {
        Logger.log(TAG, "setImageResourceUnConvert  imageResource=" + imageResource);
        Drawable img = ResourcesCompat.getDrawable(getContext().getResources(), imageResource, null);
        if (img != null) {
            img.setBounds(0, 0, dip2px(24), dip2px(24));
        }
        mTextView.setCompoundDrawables(img, null, null, null);
        mTextView.setCompoundDrawablePadding(dip2px(6));
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnExpandViewClickListener(OnExpandViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }
}

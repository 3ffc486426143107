/*
 * Builds the card's whole view tree in code inside the host and offers setters that change its
 * text, icons, buttons and background. Each setter that takes text, an icon or a close listener
 * also switches its view between GONE and VISIBLE. The button row's visibility is worked out again
 * by updateButtonArea from the two buttons and the bottom-button flag, and every button setter and
 * setBottomButtonVisible call it. The show and hide animations fade the host's alpha while they
 * move another view by the host's measured height.
 */
package com.torviria.widget.tipscard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * The tips card of ROMs that are not in the domestic style (overseas up to 6.0): a plain card in
 * the host {@link TipsCard} with an icon, a title, the content text, a close button and a main
 * and a secondary button, shown and hidden by a fade with a slide of the layout above.
 */
class TipsCardCompat {
    /**
     * Duration in milliseconds, shared by the show and hide animations.
     */
    private static final int ANIMATION_TIME = 300;
    private final Context mContext;
    private final TipsCard mHost;
    private final LinearLayout mContainer;
    private final LinearLayout mTextArea;
    private final LinearLayout mButtonArea;
    private final ImageView mLeftIcon;
    private final TextView mTitle;
    private final TextView mContent;
    private final ImageView mClose;
    private final VButton mMainButton;
    private final VButton mSecondaryButton;
    /**
     * A single drawable is kept for the card shape, so setCardType can change its corner radius
     * and put it back on the container.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * The caller's switch for the button row; the row shows only while this is true and at least
     * one button is visible.
     */
    private boolean mBottomButtonVisible = true;

    TipsCardCompat(Context context, AttributeSet attrs, int defStyleAttr, TipsCard host) {
        mContext = context;
        mHost = host;
        // 16dp of padding on every side of the card.
        int pad = dp(16);
        mBackground.setCornerRadius(dp(12));
        // An opaque light grey that stays until setCardType, a background setter or the corner
        // setter replaces or changes it.
        mBackground.setColor(0xFFF5F5F5);

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setPadding(pad, pad, pad, pad);
        mContainer.setBackground(mBackground);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new ImageView(context);
        // The icon, the title, the close button and both buttons start GONE, and their setters
        // show them.
        mLeftIcon.setVisibility(View.GONE);
        header.addView(mLeftIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTextArea = new LinearLayout(context);
        mTextArea.setOrientation(LinearLayout.VERTICAL);
        // A width of 0 with weight 1 lets the text area take the width left between the icon and
        // the close button, so long text wraps instead of pushing the close button out.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textParams.setMarginStart(dp(8));
        header.addView(mTextArea, textParams);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(0xE6000000);
        mTitle.setVisibility(View.GONE);
        mTextArea.addView(mTitle);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mContent.setTextColor(0x99000000);
        mTextArea.addView(mContent);
        mClose = new ImageView(context);
        mClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClose.setVisibility(View.GONE);
        header.addView(mClose, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mContainer.addView(header);

        mButtonArea = new LinearLayout(context);
        mButtonArea.setOrientation(LinearLayout.HORIZONTAL);
        mButtonArea.setGravity(Gravity.END);
        // The secondary button is added before the main one, so with END gravity the main button
        // sits at the row's end.
        mSecondaryButton = new VButton(context);
        mSecondaryButton.setVisibility(View.GONE);
        mButtonArea.addView(mSecondaryButton);
        mMainButton = new VButton(context);
        mMainButton.setVisibility(View.GONE);
        mButtonArea.addView(mMainButton);
        mContainer.addView(mButtonArea);
        // Both buttons are still GONE here, so the row starts hidden.
        updateButtonArea();

        // The container fills the host's width and wraps its height.
        host.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dips to pixels and rounds to the nearest pixel, so 12dp at density 2.0 gives 24px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics()));
    }

    private void updateButtonArea() {
        boolean anyButton = mMainButton.getVisibility() == View.VISIBLE || mSecondaryButton.getVisibility() == View.VISIBLE;
        // Example: with the flag true, the main button GONE and the secondary VISIBLE, the row is
        // VISIBLE; with the flag false it is GONE whatever the buttons show.
        mButtonArea.setVisibility(mBottomButtonVisible && anyButton ? View.VISIBLE : View.GONE);
    }

    void setBottomButtonVisible(boolean visible) {
        mBottomButtonVisible = visible;
        updateButtonArea();
    }

    /** A card (rounded background) or a flat strip. */
    void setCardType(boolean cardType) {
        // A radius of 0 gives the flat strip. Setting mBackground on the container again also
        // replaces any background set through setCardBackgroundRes or setCardBackgroundDrawable.
        mBackground.setCornerRadius(cardType ? dp(12) : 0);
        mContainer.setBackground(mBackground);
    }

    void showTipsCardAnim(View dialogLayout, Animator.AnimatorListener listener) {
        // The host is measured first so that getMeasuredHeight has a value for the slide; Math.abs
        // keeps the offset from being negative.
        mHost.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int offsetY = Math.abs(mHost.getMeasuredHeight());
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mHost, "alpha", 0f, 1f);
        // The layout above starts raised by the card's height and drops to 0 while the card fades
        // in; for a 120px card it moves from -120 to 0.
        ObjectAnimator slide = ObjectAnimator.ofFloat(dialogLayout, "translationY", -offsetY, 0);
        set.setDuration(ANIMATION_TIME);
        set.playTogether(alpha, slide);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * This runs the show animation in reverse, using the last measured height. With no parent view
     * only the fade runs, and the host is left at alpha 0.
     */
    void hideTipsCardAnim(View parent, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mHost, "alpha", 1f, 0f);
        set.setDuration(ANIMATION_TIME);
        if (parent != null) {
            set.playTogether(alpha, ObjectAnimator.ofFloat(parent, "translationY", 0, -mHost.getMeasuredHeight()));
        } else {
            set.play(alpha);
        }
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * This replaces mBackground on the container until setCardType puts it back.
     */
    void setCardBackgroundRes(int resId) {
        mContainer.setBackgroundResource(resId);
    }

    void setCardBackgroundDrawable(Drawable drawable) {
        mContainer.setBackground(drawable);
    }

    void setLeftIcon(int iconId) {
        mLeftIcon.setImageResource(iconId);
        // An id of 0 hides the icon view.
        mLeftIcon.setVisibility(iconId == 0 ? View.GONE : View.VISIBLE);
    }

    ImageView getLeftIconView() {
        return mLeftIcon;
    }

    void setPaddingRelative(int start, int top, int end, int bottom) {
        mContainer.setPaddingRelative(start, top, end, bottom);
    }

    void setFollowSystemColor(boolean follow) {
        // The follow-colour setting goes to both buttons together.
        mMainButton.setFollowColor(follow);
        mSecondaryButton.setFollowColor(follow);
    }

    ImageView getCloseView() {
        return mClose;
    }

    LinearLayout getContainerView() {
        return mContainer;
    }

    TextView getContentView() {
        return mContent;
    }

    VButton getMainButton() {
        return mMainButton;
    }

    VButton getSecondaryButton() {
        return mSecondaryButton;
    }

    TextView getTitleView() {
        return mTitle;
    }

    void onVisibilityChanged(View changedView, int visibility) {
        // A hide animation leaves the host at alpha 0, so alpha is set back to 1 here; without
        // this, a card made visible again without the show animation would stay transparent.
        if (visibility == View.VISIBLE) {
            mHost.setAlpha(1f);
        }
    }

    void setCloseButtonClick(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
        // A null listener hides the close button.
        mClose.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    void setCloseButtonDrawable(Drawable drawable) {
        mClose.setImageDrawable(drawable);
    }

    /**
     * This always shows the close button, even when no click listener has been set.
     */
    void setCloseButton(int drawResId) {
        mClose.setImageResource(drawResId);
        mClose.setVisibility(View.VISIBLE);
    }

    void setCloseButton(int drawResId, View.OnClickListener listener) {
        setCloseButton(drawResId);
        mClose.setOnClickListener(listener);
    }

    /**
     * The single-argument TextView overload takes the size in sp.
     */
    void setTitleTextSize(float textSize) {
        mTitle.setTextSize(textSize);
    }

    void setTitleTextSize(int unit, float textSize) {
        mTitle.setTextSize(unit, textSize);
    }

    void setTitleText(int textResId) {
        // The resource is routed through the String overload so that an empty title is hidden
        // there as well.
        setTitleText(mContext.getString(textResId));
    }

    void setTitleText(String titleText) {
        mTitle.setText(titleText);
        // A null or empty title hides the title view.
        mTitle.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
    }

    void setContentTextSize(float textSize) {
        mContent.setTextSize(textSize);
    }

    void setContentTextSize(int unit, float textSize) {
        mContent.setTextSize(unit, textSize);
    }

    /**
     * Content text never changes the view's visibility, unlike the title.
     */
    void setContentText(String contentText) {
        mContent.setText(contentText);
    }

    void setContentText(int textResId) {
        mContent.setText(textResId);
    }

    void setContentTextColor(int color) {
        mContent.setTextColor(color);
    }

    void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * A null or empty text hides the button even when it has a listener. The row is then
     * rechecked, so it hides once both buttons are gone.
     */
    private void setButton(VButton button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        updateButtonArea();
    }

    void setSecondaryButton(String text, View.OnClickListener listener) {
        setButton(mSecondaryButton, text, listener);
    }

    void setSecondaryButton(String text, int textColor, View.OnClickListener listener) {
        setButton(mSecondaryButton, text, listener);
        // The colour is applied after setButton, so it holds for the new text.
        mSecondaryButton.setTextColor(textColor);
    }

    /**
     * Only the text colour changes; the text, the listener and the visibility stay as they were.
     */
    void setSecondaryButton(int color) {
        mSecondaryButton.setTextColor(color);
    }

    void setMainButton(String text, View.OnClickListener listener) {
        setButton(mMainButton, text, listener);
    }

    void setMainButton(String text, int textColor, View.OnClickListener listener) {
        setButton(mMainButton, text, listener);
        mMainButton.setTextColor(textColor);
    }

    void setMainButton(int color) {
        mMainButton.setTextColor(color);
    }

    /** Buttons beside the text (horizontal) or under it (vertical). */
    void setOrientation(int orientation) {
        // Only the button row's LinearLayout orientation changes: HORIZONTAL puts the two buttons
        // side by side and VERTICAL stacks them.
        mButtonArea.setOrientation(orientation);
    }

    void onConfigurationChanged(Configuration newConfig) {
        // Asks for the container to be measured and laid out again after a configuration change.
        mContainer.requestLayout();
    }
}

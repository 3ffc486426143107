package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

/**
 * The toolbar's edit-mode button: text or an icon (a loading icon among them), with the menu UI
 * mode of the layout it sits in.
 */
public class VEditLayoutButton extends VImageDrawableButton {
    private int mCurMenuViewUIMode = -1;
    private boolean mIsStartLoading;

    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public @MenuViewUIMode int getCurMenuViewUIMode() {
        return mCurMenuViewUIMode;
    }

    public void setCurMenuViewUIMode(@MenuViewUIMode int curMenuViewUIMode) {
        mCurMenuViewUIMode = curMenuViewUIMode;
    }

    /** An icon resource; an id that names no resource clears the icon. */
    public void setImageDrawable(int resId) {
        setImageDrawable(VResUtils.isAvailableResId(resId) ? getContext().getDrawable(resId) : null);
    }

    public void setButtonAppearance(int appearanceResId) {
        setTextAppearance(appearanceResId);
    }

    public void setButtonBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setButtonIconColor(ColorStateList color) {
        setImageDrawableTint(color, PorterDuff.Mode.SRC_IN);
    }

    /** Without isShowIcon the icon goes; text that is not empty replaces it anyway. */
    public void setButtonText(CharSequence text, boolean isShowIcon) {
        if (!isShowIcon) {
            setImageDrawable(null);
        }
        setText(text);
    }

    /** A filled button's icon takes the text colour too. */
    public void setButtonTextColor(ColorStateList colorStateList, boolean isFillStyle) {
        setTextColor(colorStateList);
        if (isFillStyle) {
            setButtonIconColor(colorStateList);
        }
    }

    /** Scrolls text too long for the button that many times (0: ends it with an ellipsis). */
    public void setEditButtonMarqueeCount(int editBtnMarqueeCount) {
        setSingleLine(true);
        setMarqueeRepeatLimit(editBtnMarqueeCount);
        setEllipsize(editBtnMarqueeCount == 0 ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MARQUEE);
        setSelected(editBtnMarqueeCount != 0);
    }

    public void setFontLimitedLevel(int fontLimitedLevel) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), this, fontLimitedLevel);
    }

    public void setIsStartLoading(boolean isStartLoading) {
        mIsStartLoading = isStartLoading;
    }
}

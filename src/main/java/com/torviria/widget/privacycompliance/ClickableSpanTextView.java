package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * A text view whose clickable spans (the links of a privacy statement) are drawn in one link
 * colour, the given one or the system's theme colour, and take taps. Taps on the blank text
 * around the links go to the view only when allowed.
 */
public class ClickableSpanTextView extends TextView {
    private int mDefaultColor;
    private boolean mHasDefaultColor;
    private boolean mFollowSystemColor;
    private boolean mCanTouchBlankArea = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The colour of the links. */
    public void setDefaultColor(int color) {
        mDefaultColor = color;
        mHasDefaultColor = true;
        applyLinkColor();
    }

    /** Links in the system's theme colour instead of the default one. */
    public void enableFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
        applyLinkColor();
    }

    /** Whether taps outside the links are taken by this view. */
    public void setCanTouchBlankArea(boolean canTouch) {
        mCanTouchBlankArea = canTouch;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        applyLinkColor();
    }

    private void applyLinkColor() {
        if (mFollowSystemColor) {
            setLinkTextColor(VThemeIconUtils.getThemeMainColor(getContext()));
        } else if (mHasDefaultColor) {
            setLinkTextColor(mDefaultColor);
        } else {
            return;
        }
        invalidate();
    }

    private ClickableSpan findSpan(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanTouchBlankArea && findSpan(event) == null && getText() instanceof Spannable) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}

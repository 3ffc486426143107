package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A list item's background that shows the pressed (or selected) colour while the item is touched
 * or chosen and its normal colour otherwise; lists ask {@link #isClickable()} before drawing their
 * own press feedback over it.
 */
public class ClickableDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList mColors;
    private boolean mClickable = true;

    public ClickableDrawable(Context context) {
        this(context, 0, 0);
    }

    public ClickableDrawable(Context context, int pressedColor, int normalColor) {
        mColors = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        }, new int[]{pressedColor, pressedColor, pressedColor, normalColor});
        mPaint.setColor(normalColor);
    }

    /** Colours by state (e.g. pressed and not pressed). */
    public void setColorStateList(ColorStateList colors) {
        mColors = colors;
        onStateChange(getState());
        invalidateSelf();
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    @Override
    public boolean isStateful() {
        return mColors != null && mColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (mColors == null) {
            return false;
        }
        int color = mColors.getColorForState(state, mColors.getDefaultColor());
        if (color != mPaint.getColor()) {
            mPaint.setColor(color);
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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
    /**
     * Where the row sits in its card, as the preference card types: 1 alone (all corners round), 2 at
     * the top, 3 at the bottom, 4 in the middle; 0 not in a card. Only the card's outer corners are
     * rounded, by mCornerRadius.
     */
    private int mCardType;
    private int mCornerRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ClickableDrawable(Context context) {
        this(context, 0, 0);
    }

    /** The background of a row of a card (see mCardType); its outer corners follow setCornerRadius. */
    public ClickableDrawable(Context context, int cardType, boolean clickable) {
        this(context);
        mCardType = cardType;
        mClickable = clickable;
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

    /** Radius (px) of the card's outer corners this row has; 0 keeps it square. */
    public void setCornerRadius(int radius) {
        mCornerRadius = Math.max(0, radius);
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
        boolean top = mCardType == 1 || mCardType == 2;
        boolean bottom = mCardType == 1 || mCardType == 3;
        if (mCornerRadius <= 0 || !(top || bottom)) {
            canvas.drawRect(getBounds(), mPaint);
            return;
        }
        float t = top ? mCornerRadius : 0f;
        float b = bottom ? mCornerRadius : 0f;
        mRect.set(getBounds());
        mPath.reset();
        mPath.addRoundRect(mRect, new float[]{t, t, t, t, b, b, b, b}, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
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

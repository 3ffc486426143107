/*
 * updatePadding keeps arrowHeight of padding free on the arrow's side. getArrowTopPoint places the
 * tip using the view's current size, and onDraw draws a triangle from that tip to a base set
 * arrowHeight in from the same edge, where the padded content begins. Whenever the tip type,
 * system colour, system radius or fillet limit changes, setContentBackground works out the colour
 * and corner radius again. It stores them in both the paint and the content's drawable, so the
 * arrow and the body match.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The tips bubble: a rounded body with an arrow on one side. The arrow's side and place follow
 * the gravity (TOP/BOTTOM put it on that edge, centred or, with LEFT/RIGHT, near that end;
 * LEFT/RIGHT alone put it on that side at mid-height), moved along the edge by the arrow offset.
 * The body is the content's own rounded background (which the popup fades in); this layout keeps
 * the arrow's height free on the arrow's side and draws the arrow in the body's colour.
 */
public class VTipsLayout extends FrameLayout {

    /**
     * Fillet levels 0 to 3 index this table; the default level 2 gives 12dp.
     */
    private static final float[] FILLET_RADII_DP = {4f, 8f, 12f, 17f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private GradientDrawable contentBackground;
    private final int arrowWidth;
    private final int arrowHeight;
    private final int edgeMargin;
    private final int contentPadding;
    private int arrowGravity = Gravity.TOP;
    private int arrowOffset;
    /**
     * -1, like any value other than 1, picks the help colours.
     */
    private int tipType = -1;
    private boolean followSystemColor;
    private boolean followSystemRadius = true;
    private int maxFilletLevel = 2;

    public VTipsLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this call the arrow would never be drawn.
        setWillNotDraw(false);
        arrowWidth = VPixelUtils.dp2Px(16f);
        arrowHeight = VPixelUtils.dp2Px(8f);
        // How far the tip sits from the left or right edge when LEFT or RIGHT is combined with TOP
        // or BOTTOM.
        edgeMargin = VPixelUtils.dp2Px(20f);
        contentPadding = VPixelUtils.dp2Px(12f);
        // Sets the padding for the default TOP gravity before any setter runs.
        updatePadding();
    }

    public void setArrowGravity(int gravity) {
        arrowGravity = gravity;
        updatePadding();
        invalidate();
    }

    /**
     * The offset only moves the tip, so the padding stays the same and a redraw is enough.
     */
    public void setArrowOffset(int offset) {
        arrowOffset = offset;
        invalidate();
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    void setTipType(int tipType) {
        this.tipType = tipType;
        setContentBackground();
    }

    void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        setContentBackground();
    }

    void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        setContentBackground();
    }

    void setMaxFilletLevel(int maxFilletLevel) {
        this.maxFilletLevel = maxFilletLevel;
        setContentBackground();
    }

    /**
     * Gives the content its rounded bubble background (and inner padding) in the bubble colour:
     * the system colour when followed and set, else the help or tool colour.
     */
    public void setContentBackground() {
        int color = VResUtils.getColor(getContext(), tipType == 1
                ? R.color.torviria_vtipspopupwindow_tool_background_color_rom14_0
                : R.color.torviria_vtipspopupwindow_help_background_color_rom14_0);
        // The system colour can replace only the help colour, never the tool colour, and a value
        // of -1 means no system colour is in use.
        if (followSystemColor && tipType != 1) {
            int system = VThemeIconUtils.getSystemPrimaryColor();
            if (system != -1) {
                color = system;
            }
        }
        paint.setColor(color);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // A new drawable and 12dp of padding are applied only the first time, or after the
            // content's background has been replaced. Later calls only recolour and reshape the
            // same drawable.
            if (contentBackground == null || content.getBackground() != contentBackground) {
                contentBackground = new GradientDrawable();
                content.setBackground(contentBackground);
                content.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
            }
            contentBackground.setColor(color);
            contentBackground.setCornerRadius(radius());
        }
        invalidate();
    }

    /** The bubble body's size, without the arrow. */
    public Size getContentSize() {
        // Example at density 1: a 200x100 bubble with a TOP arrow gives a body of 200x92. A LEFT
        // arrow takes the 8px from the width instead.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (isVerticalSide()) {
            height -= arrowHeight;
        } else {
            width -= arrowHeight;
        }
        return new Size(Math.max(width, 0), Math.max(height, 0));
    }

    /** The arrow's tip in this view's coordinates. */
    public PointF getArrowTopPoint() {
        int width = getWidth();
        int height = getHeight();
        PointF tip = new PointF();
        if (isVerticalSide()) {
            // Example: width 300 with TOP|RIGHT puts the tip at 280. An offset of +30 gives 310,
            // which is clamped to 300 - 8 = 292 so the whole arrow base stays inside the view.
            if ((arrowGravity & Gravity.LEFT) == Gravity.LEFT) {
                tip.x = edgeMargin;
            } else if ((arrowGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                tip.x = width - edgeMargin;
            } else {
                tip.x = width / 2f;
            }
            tip.x = clamp(tip.x + arrowOffset, arrowWidth / 2f, width - arrowWidth / 2f);
            // The tip lies on the view's own edge, and the padding leaves room for it there.
            tip.y = (arrowGravity & Gravity.TOP) == Gravity.TOP ? 0 : height;
        } else {
            tip.x = (arrowGravity & Gravity.LEFT) == Gravity.LEFT ? 0 : width;
            // For a side arrow the tip starts at mid-height and moves by the offset, with the same
            // clamp.
            tip.y = clamp(height / 2f + arrowOffset, arrowWidth / 2f, height - arrowWidth / 2f);
        }
        return tip;
    }

    private static float clamp(float value, float min, float max) {
        // When the view is narrower than the arrow, min exceeds max and the value is returned
        // unclamped.
        return max < min ? value : Math.max(min, Math.min(max, value));
    }

    private boolean isVerticalSide() {
        // TOP or BOTTOM, or a gravity with neither LEFT nor RIGHT (0, for example), counts as an
        // arrow on the top or bottom edge.
        return (arrowGravity & Gravity.TOP) == Gravity.TOP || (arrowGravity & Gravity.BOTTOM) == Gravity.BOTTOM
                || ((arrowGravity & Gravity.LEFT) != Gravity.LEFT && (arrowGravity & Gravity.RIGHT) != Gravity.RIGHT);
    }

    private void updatePadding() {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // The checks run in order, TOP, BOTTOM, LEFT, RIGHT, so TOP|LEFT reserves top padding
        // only.
        if ((arrowGravity & Gravity.TOP) == Gravity.TOP) {
            top += arrowHeight;
        } else if ((arrowGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            bottom += arrowHeight;
        } else if ((arrowGravity & Gravity.LEFT) == Gravity.LEFT) {
            left += arrowHeight;
        } else if ((arrowGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            right += arrowHeight;
        } else {
            top += arrowHeight;
        }
        setPadding(left, top, right, bottom);
    }

    private float radius() {
        int level = followSystemRadius ? VThemeIconUtils.getSystemFilletLevel() : 2;
        // The level is capped by maxFilletLevel and by the table's range. A system level of 3 with
        // a maximum of 2 gives 12dp, and a negative level gives index 0, 4dp.
        level = Math.max(0, Math.min(Math.min(level, maxFilletLevel), FILLET_RADII_DP.length - 1));
        return VPixelUtils.dp2Px(FILLET_RADII_DP[level]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        PointF tip = getArrowTopPoint();
        path.reset();
        if (isVerticalSide()) {
            // The base runs arrowHeight in from the tip's edge, on the body's boundary.
            float base = (arrowGravity & Gravity.TOP) == Gravity.TOP ? arrowHeight : height - arrowHeight;
            path.moveTo(tip.x - arrowWidth / 2f, base);
            path.lineTo(tip.x, tip.y);
            path.lineTo(tip.x + arrowWidth / 2f, base);
        } else {
            float base = (arrowGravity & Gravity.LEFT) == Gravity.LEFT ? arrowHeight : width - arrowHeight;
            path.moveTo(base, tip.y - arrowWidth / 2f);
            path.lineTo(tip.x, tip.y);
            path.lineTo(base, tip.y + arrowWidth / 2f);
        }
        path.close();
        if (contentBackground != null) {
            // The arrow takes the body drawable's alpha, so it fades along with the body.
            paint.setAlpha(contentBackground.getAlpha());
        }
        canvas.drawPath(path, paint);
        // The arrow is drawn before the children, so the content is painted over it.
        super.onDraw(canvas);
    }
}

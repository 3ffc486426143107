package com.torviria.widget.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom navigation bar as the common layout drives it: a bar with a hairline divider on its
 * top edge, which can be hidden and faded as the content scrolls under the bar.
 */
public class VBottomNavigationView extends FrameLayout {
    private static final int DIVIDER_COLOR_ALPHA = 0x1F;
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDividerLineVisible = true;

    public VBottomNavigationView(Context context) {
        this(context, null);
    }

    public VBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(DIVIDER_COLOR_ALPHA << 24);
        setWillNotDraw(false);
    }

    public void setDividerLineVisibility(boolean visible) {
        if (mDividerLineVisible != visible) {
            mDividerLineVisible = visible;
            invalidate();
        }
    }

    /** 0-1, a fraction of the divider colour's own alpha. */
    public void setDividerLineAlpha(float alpha) {
        mDividerPaint.setAlpha((int) (Math.min(1, Math.max(alpha, 0)) * DIVIDER_COLOR_ALPHA));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerLineVisible) {
            float height = Math.max(1f, getResources().getDisplayMetrics().density / 2);
            canvas.drawRect(0, 0, getWidth(), height, mDividerPaint);
        }
    }
}

package com.torviria.core.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VBlurUtils;

/**
 * A relative layout used as a blurred bar: its material blur alpha follows the scroll, and a
 * hairline divider on its bottom edge fades with the same alpha.
 */
public class VBlurRelativeLayout extends RelativeLayout {
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDividerAlpha;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(0x1F000000);
        mDividerPaint.setAlpha(0);
        setWillNotDraw(false);
    }

    /** Background blur alpha (0-1); the divider takes the same alpha. */
    public void setBlurAlpha(float alpha) {
        VBlurUtils.setMaterialAlpha(this, alpha);
        setDividerAlpha(alpha);
    }

    public void setDividerAlpha(float alpha) {
        alpha = Math.min(1, Math.max(alpha, 0));
        if (alpha == mDividerAlpha) {
            return;
        }
        mDividerAlpha = alpha;
        mDividerPaint.setAlpha((int) (alpha * 0x1F));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float height = Math.max(1f, getResources().getDisplayMetrics().density / 2);
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), mDividerPaint);
    }
}

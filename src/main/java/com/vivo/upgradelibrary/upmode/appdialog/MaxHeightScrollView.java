/*
 * Caps the height of a ScrollView at 253 dp while letting smaller height limits through unchanged.
 * onMeasure compares the parent's height size with the cap. When the size is at or above the cap,
 * it measures with an at-most spec of the cap instead.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;
    /**
     * The cap in dp; it is converted once, on the first measure, and cached in maxHeight.
     */
    private float MAX_HIGH = 253.0f;

    public int dp2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int realSpecHeight = MeasureSpec.getSize(heightSpec);
        // A cached 0 means the cap is not computed yet. At density 2.0 it becomes 253 × 2 + 0.5 =
        // 506.5, stored as 506 px.
        if (this.maxHeight == 0) {
            this.maxHeight = dp2px(getContext(), this.MAX_HIGH);
        }
        int maxHeight = this.maxHeight;
        // Only the size is compared, not the mode: an unspecified spec with size 0 passes through
        // unbounded, while a spec of 800 px becomes at most 506 px. Integer.MIN_VALUE is the
        // at-most mode bit.
        if (realSpecHeight < maxHeight) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE));
        }
    }
}

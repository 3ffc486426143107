/*
 * A container that sizes and positions only its first child, pinning it to the top-left corner at
 * its measured size. It also carries the BlockItemLayoutParams that BlockView.addView(View) uses
 * when no params are passed.
 */
package com.vivo.rxui.view.blockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BlockItem extends ViewGroup {

    private BlockItemLayoutParams layoutParams;

    public BlockItem(Context context) {
        super(context);
    }

    public BlockItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlockItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item's own size comes from the default View measurement of the incoming specs. The
        // child is then measured with the same specs, so the child's size does not feed into the
        // item's.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = getChildAt(0);
        if (child != null) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * 获取BlockItemLayoutParams
     * @return 只能是BlockItemLayoutParams
     */
    public BlockItemLayoutParams getBlockItemLayoutParams() {
        return layoutParams;
    }


    public void setBlockItemLayoutParams(BlockItemLayoutParams params) {
        layoutParams = params;
    }

}

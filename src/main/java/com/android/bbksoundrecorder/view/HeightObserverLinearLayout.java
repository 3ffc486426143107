/*
 * A LinearLayout subclass that can be built in code or inflated from XML, with a nested listener
 * interface for height changes; its size-change callback forwards straight to LinearLayout.
 */
package com.android.bbksoundrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeightObserverLinearLayout extends LinearLayout {
    private HeightChangeListener mListener;

    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and a
     * zero default style attribute.
     */
    public HeightObserverLinearLayout(Context context) {
        this(context, null);
    }

    public HeightObserverLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightObserverLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setHeightChangeListener(HeightChangeListener listener) {

    }

    /**
     * 高度变化接口
     */
    public static interface HeightChangeListener {
    }
}

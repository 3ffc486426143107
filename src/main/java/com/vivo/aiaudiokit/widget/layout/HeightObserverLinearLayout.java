/*
 * A LinearLayout subclass whose constructors all chain to the three-argument form. onSizeChanged
 * only passes the new and old sizes on to LinearLayout.
 */
package com.vivo.aiaudiokit.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HeightObserverLinearLayout extends LinearLayout {

    private HeightChangeListener mListener;

    public HeightObserverLinearLayout(Context context) {
        // Delegates with null attributes and defStyleAttr 0.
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

    public interface HeightChangeListener {
    }
}

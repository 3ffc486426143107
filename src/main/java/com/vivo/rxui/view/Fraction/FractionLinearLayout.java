/*
 * A LinearLayout that returns itself from getView, so FractionHost's default methods can place it
 * by fractions of its width or height. The constructors only pass through to LinearLayout.
 */
package com.vivo.rxui.view.Fraction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FractionLinearLayout extends LinearLayout implements FractionHost {
    public FractionLinearLayout(Context context) {
        super(context);
    }

    public FractionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FractionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning this makes the fraction setters move this layout.
     */
    @Override
    public View getView() {
        return this;
    }
}

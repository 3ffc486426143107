/*
 * A FrameLayout that returns itself from getView, so the FractionHost default methods can read and
 * set its position as a fraction of its width or height. The four constructors only pass through
 * to FrameLayout.
 */
package com.vivo.rxui.view.Fraction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FractionFrameLayout extends FrameLayout implements FractionHost {
    public FractionFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FractionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FractionFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning this means the fraction math moves this layout itself.
     */
    @Override
    public View getView() {
        return this;
    }
}

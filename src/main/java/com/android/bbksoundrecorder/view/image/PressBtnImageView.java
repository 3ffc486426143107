/*
 * Image button that uses CENTER_INSIDE scaling in all three constructors, so the image is centered
 * and never scaled up, and that dims itself while pressed.
 */
package com.android.bbksoundrecorder.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PressBtnImageView extends AppCompatImageView {
    public PressBtnImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public PressBtnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public PressBtnImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Alpha drops to 0.3 on touch-down and returns to 1.0 on release or cancel; moves leave it
        // unchanged. The event is still passed to the superclass, so click handling keeps working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.3f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(1.0f);
        }
        return super.onTouchEvent(event);
    }
}

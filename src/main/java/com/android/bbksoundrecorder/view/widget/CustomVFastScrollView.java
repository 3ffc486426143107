/*
 * Fast-scroll view that behaves normally when its single content child is taller than itself.
 * Otherwise it takes every touch and forwards it to that child as well as to its own handling. The
 * height used for this comparison is the last size reported by onSizeChanged. Scroll changes are
 * relayed to a custom listener that setNeedListener can mute.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.scrollbar.VFastScrollView;

public class CustomVFastScrollView extends VFastScrollView {
    /**
     * Holds the view's own height from the last onSizeChanged, which is 0 before the first layout.
     */
    private int mHeight;
    private boolean mNeedListener = true;
    private OnScrollChangeListener customOnScrollChangeListener;

    public CustomVFastScrollView(@NonNull Context context) {
        this(context, null);
    }

    public CustomVFastScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVFastScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Forwards touches to the content when it is no taller than this view
    private void dispatchChildEv(MotionEvent ev) {
        View mainView = getChildAt(0);
        // Content exactly as tall as this view is sent touches here too, matching the intercept
        // below.
        if (mainView != null && mainView.getMeasuredHeight() <= mHeight) {
            mainView.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View mainView = getChildAt(0);
        // Example: with the view at 800 px and the content at 1200 px, normal scroll interception
        // applies. With content at 600 px, or no child at all, this returns true, so every event
        // reaches onTouchEvent.
        if (mainView != null && mainView.getMeasuredHeight() > mHeight) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        // Only the custom listener is gated here. Passing false to setNeedListener silences it
        // without affecting super.
        if (customOnScrollChangeListener != null && mNeedListener) {
            customOnScrollChangeListener.onScrollChange(this, newX, newY, oldX, oldY);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dispatchChildEv(ev);
        return super.onTouchEvent(ev);
    }

    public void setCustomOnScrollChangeListener(OnScrollChangeListener customOnScrollChangeListener) {
        this.customOnScrollChangeListener = customOnScrollChangeListener;
    }

    public void setNeedListener(boolean needListener) {
        mNeedListener = needListener;
    }
}

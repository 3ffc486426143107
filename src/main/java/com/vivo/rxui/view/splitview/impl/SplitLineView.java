/*
 * Draws a vertical divider centred horizontally and, when dragging is allowed, a drag handle image
 * centred vertically. Entering a drag shrinks the handle toward 0.818 scale with a 150 ms
 * animator, and leaving grows it back to 1. The drag flag makes repeated enterDrag or exitDrag
 * calls no-ops. Both child views are built once by initView from the constructor, and the setters
 * then adjust them in place.
 */
package com.vivo.rxui.view.splitview.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util2.VLogUtils2;

import com.vivo.libresponsive.R;

import java.util.Arrays;

public class SplitLineView extends RelativeLayout {
    private final String TAG = "SplitLineView";

    /**
     * Target handle scales: full size when leaving a drag, 0.818 while dragging.
     */
    private static final float DRAG_MAX_SCALE = 1f;
    private static final float DRAG_MIN_SCALE = 0.818f;

    /**
     * Line width in pixels, 2 by default; width holds the handle width read from resources in
     * initView.
     */
    private int lineWidth = 2;
    private int width = 0;

    /**
     * Reapplied to the line in exitDrag; it stays null until setLineBackground is called.
     */
    private Drawable lineDrawable;

    /**
     * Created lazily and shared by both drag animations, so starting one replaces the values of
     * the other.
     */
    private ValueAnimator valueAnimator;

    private View mSplitLine;

    private ImageView mDragView;

    private boolean canDragLine;

    private boolean drag;

    public SplitLineView(Context context) {
        this(context, null);
    }

    public SplitLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so initView runs exactly once per instance.
     */
    public SplitLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    private void enterDragAnim() {
        if (valueAnimator == null) {
            initValueAnimator();
        }

        // Cancelling first and starting from the current scale lets a shrink interrupt a running
        // grow without jumping.
        valueAnimator.cancel();
        PropertyValuesHolder propertyValuesScaleX = PropertyValuesHolder.ofFloat("Scale", mDragView.getScaleX(), DRAG_MIN_SCALE);
        valueAnimator.setValues(propertyValuesScaleX);
        valueAnimator.start();
    }

    private void exitDragAnim() {
        if (valueAnimator == null) {
            initValueAnimator();
        }

        PropertyValuesHolder propertyValuesScaleX = PropertyValuesHolder.ofFloat("Scale", mDragView.getScaleX(), DRAG_MAX_SCALE);
        valueAnimator.setValues(propertyValuesScaleX);
        valueAnimator.start();
    }

    private void initValueAnimator() {
        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            // A null interpolator makes ValueAnimator interpolate linearly.
            valueAnimator.setInterpolator(null);
            valueAnimator.setDuration(150);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // "Scale" must match the holder name used in enterDragAnim and exitDragAnim;
                    // both axes get the same value, so the handle scales evenly.
                    float scale = (float) animation.getAnimatedValue("Scale");
                    mDragView.setScaleX(scale);
                    mDragView.setScaleY(scale);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }

    public void enterDrag() {
        VLogUtils2.debug(TAG, "enterDrag : " + drag);
        // Guarded by drag, so only the first call of a drag starts the shrink.
        if (!drag) {
            drag = true;
            enterDragAnim();
        }
    }

    public void exitDrag() {
        VLogUtils2.debug(TAG, "exitDrag : " + drag);
        // Only the first call after a drag grows the handle back and restores the line background.
        if (drag) {
            drag = false;
            exitDragAnim();

            if (mSplitLine != null) {
                mSplitLine.setBackground(lineDrawable);
            }
        }
    }

    /**
     * Builds a screen-space rectangle from the handle's on-screen top-left and the size of its
     * visible part. Example: location (100, 200) with a visible area of 40x60 gives Rect(100, 200,
     * 140, 260). The window location is only logged.
     */
    public Rect getDragViewRect() {
        Rect globalR = new Rect();
        mDragView.getGlobalVisibleRect(globalR);

        int[] location = new int[]{0, 0};
        mDragView.getLocationOnScreen(location);

        int[] window = new int[]{0, 0};
        mDragView.getLocationInWindow(window);

        Rect screenR = new Rect(location[0], location[1], location[0] + globalR.width(), location[1] + globalR.height());
        VLogUtils2.debug(TAG, "getDragViewRect globalR : " + globalR + " , screen : " + Arrays.toString(location) + " , window : " + Arrays.toString(window) + " , screenR : " + screenR);
        return screenR;
    }

    /**
     * Integer division happens before the float result. Example: width 24 and lineWidth 2 give 11,
     * and width 25 also gives 11. Returns 0 when dragging is off.
     */
    public float getSplitLineViewOffset() {
        //居中
        float mLineOffset = 0;
        if (isCanDragLine()) {
            mLineOffset = (width - lineWidth) / 2;
        }

        return mLineOffset;
    }

    /**
     * The line gets the current lineWidth and full height. The handle has only a vertical-centre
     * rule, so RelativeLayout places it at its default horizontal position. The handle starts GONE
     * until setCanDragLine(true).
     */
    public void initView(Context context, AttributeSet attrs) {
        setFocusableInTouchMode(false);
        setFocusable(false);

        mSplitLine = new View(context);
        LayoutParams mSplitLp = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
        mSplitLp.addRule(CENTER_HORIZONTAL);
        mSplitLine.setBackgroundColor(getResources().getColor(R.color.default_side_mask));
        addView(mSplitLine, mSplitLp);

        mDragView = new ImageView(context);
        mDragView.setScaleType(ImageView.ScaleType.CENTER);
        width = context.getResources().getDimensionPixelOffset(R.dimen.split_hot_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.split_hot_height);
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_VERTICAL);
        mDragView.setImageResource(R.drawable.icon_drag);
        mDragView.setVisibility(GONE);
        addView(mDragView, lp);
    }

    public boolean isCanDragLine() {
        return canDragLine;
    }

    public boolean isDraging() {
        return drag;
    }

    public void setCanDragLine(boolean canDragLine) {
        // Only acts on a change: it toggles the handle's visibility and resets its scale to 1
        // without touching drag or the animator.
        if (this.canDragLine != canDragLine) {
            VLogUtils2.debug(TAG, "setCanDragLine canDragLine : " + this.canDragLine + " ,to : " + canDragLine);
            this.canDragLine = canDragLine;

            if (canDragLine) {
                mDragView.setVisibility(VISIBLE);
            } else {
                mDragView.setVisibility(GONE);
            }
            mDragView.setScaleX(1f);
            mDragView.setScaleY(1f);
            requestLayout();
        }
    }

    /**
     * The drawable is kept so exitDrag can restore it after a drag.
     */
    public void setLineBackground(Drawable lineDrawable) {
        this.lineDrawable = lineDrawable;
        if (mSplitLine != null) {
            mSplitLine.setBackground(lineDrawable);
        }
    }

    public void setLineWidth(int lineWidth) {
        // Only acts on a change, updating the existing line's layout width so the next layout uses
        // it.
        if (lineWidth != this.lineWidth) {
            VLogUtils2.debug(TAG, "setLineWidth lineWidth : " + this.lineWidth + " ,to : " + lineWidth);
            this.lineWidth = lineWidth;
            if (mSplitLine != null) {
                ViewGroup.LayoutParams lp = mSplitLine.getLayoutParams();
                lp.width = this.lineWidth;
                mSplitLine.setLayoutParams(lp);
            }
        }
    }
}

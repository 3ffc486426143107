// Stand-in for the maker's spring-kit SDK (com.vivo.springkit): a frame that hosts a nested
// scrolling child and lets it be pulled past its top and bottom edges, springing back on release.
package com.vivo.springkit.nestedScroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.VivoPagerSnapHelper;

public class NestedScrollLayout extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private NestedListener nestedListener;
    private float transContentY;
    private ValueAnimator springBack;
    private boolean isViewPager;
    private boolean isDisplacement = true;
    private boolean leftOverScrollEnable = true;
    private boolean rightOverScrollEnable = true;
    private VivoPagerSnapHelper pagerSnapHelper;

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNestedListener(NestedListener listener) {
        nestedListener = listener;
    }

    /** The child pages sideways (a pager); the over-scroll then follows the horizontal edges. */
    public void setIsViewPager(boolean viewPager) {
        isViewPager = viewPager;
    }

    /** The child's scroll orientation (0 horizontal, 1 vertical, as LinearLayoutManager's): the over-scroll follows that axis. */
    public void setOrientation(int orientation) {
        // Any orientation other than 0 is taken as vertical.
        isViewPager = orientation == 0;
    }

    /** Whether the content itself moves when pulled past an edge (false: only the listener is told). */
    public void setIsDisplacement(boolean displacement) {
        isDisplacement = displacement;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollEnable = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollEnable = enable;
    }

    /**
     * The snap helper is only stored; no scroll step here reads it.
     */
    public void setVivoPagerSnapHelper(VivoPagerSnapHelper snapHelper) {
        pagerSnapHelper = snapHelper;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        int axis = isViewPager ? SCROLL_AXIS_HORIZONTAL : SCROLL_AXIS_VERTICAL;
        return (nestedScrollAxes & axis) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        if (springBack != null) {
            springBack.cancel();
        }
        if (nestedListener != null) {
            nestedListener.onNestedScrollStarted();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int delta = isViewPager ? dx : dy;
        // While pulled out, a scroll back toward the edge first takes the content home.
        if (transContentY != 0 && Math.signum(delta) == Math.signum(transContentY)) {
            float back = Math.abs(delta) >= Math.abs(transContentY / DRAG_RATE) ? transContentY : delta * DRAG_RATE;
            moveContent(transContentY - back);
            if (isViewPager) {
                consumed[0] = dx;
            } else {
                consumed[1] = dy;
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (nestedListener != null) {
            nestedListener.onScrollChange(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
        int unconsumed = isViewPager ? dxUnconsumed : dyUnconsumed;
        if (unconsumed == 0) {
            return;
        }
        // The left and right switches gate only pager over-scroll; in vertical mode both edges
        // always move the content.
        if (isViewPager && ((unconsumed < 0 && !leftOverScrollEnable) || (unconsumed > 0 && !rightOverScrollEnable))) {
            return;
        }
        moveContent(transContentY - unconsumed * DRAG_RATE);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (transContentY != 0) {
            if (nestedListener != null) {
                nestedListener.onNestedRelease();
            }
            springBack = ValueAnimator.ofFloat(transContentY, 0f);
            springBack.setInterpolator(new DecelerateInterpolator());
            // The return is a fixed 300 ms decelerating slide to zero; the release velocity plays
            // no part in it.
            springBack.setDuration(300);
            springBack.addUpdateListener(animation -> moveContent((float) animation.getAnimatedValue()));
            springBack.start();
        }
        if (nestedListener != null) {
            nestedListener.onNestedScrollStopped();
        }
    }

    private void moveContent(float trans) {
        transContentY = trans;
        if (isDisplacement) {
            for (int i = 0; i < getChildCount(); i++) {
                if (isViewPager) {
                    getChildAt(i).setTranslationX(trans);
                } else {
                    getChildAt(i).setTranslationY(trans);
                }
            }
        }
        if (nestedListener != null) {
            nestedListener.onTransContent(trans);
        }
    }
}

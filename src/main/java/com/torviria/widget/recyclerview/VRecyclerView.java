package com.torviria.widget.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;

/**
 * The library's RecyclerView: an optional fast scroll bar, scroll back to the top, and a brief
 * highlight of one item (a settings search result).
 */
public class VRecyclerView extends RecyclerView {
    /** How far (in items) scrollTopBack scrolls smoothly; farther lists jump near the top first. */
    public static final int SCROLL_TOP_EXPAND_LIMITED = 20;
    private static final int HIGHLIGHT_COLOR = 0x1F000000;

    private FastScroller mFastScroller;
    private final Rect mFastScrollerPadding = new Rect();
    private boolean mSplitScreen;

    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the fast scroll bar on (made on first use) or off. */
    public void setVFastScrollerEnable(boolean enable) {
        if (enable && mFastScroller == null) {
            mFastScroller = getVFastScrollerBuilder(new FastScrollerBuilder(this)
                    .setPadding(mFastScrollerPadding.left, mFastScrollerPadding.top,
                            mFastScrollerPadding.right, mFastScrollerPadding.bottom))
                    .build();
        }
        if (mFastScroller != null) {
            mFastScroller.setScrollBarEnabled(enable);
        }
    }

    /** The builder the fast scroll bar is made from; subclasses may configure or keep it. */
    protected FastScrollerBuilder getVFastScrollerBuilder(FastScrollerBuilder builder) {
        return builder;
    }

    public FastScroller getVFastScroller() {
        return mFastScroller;
    }

    public Rect getVFastSCrollerPadding() {
        return mFastScrollerPadding;
    }

    public void setVFastSCrollerPadding(Rect padding) {
        mFastScrollerPadding.set(padding);
        if (mFastScroller != null) {
            mFastScroller.setFastScrollPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    /** Split screen: the list keeps its own scroll bar off the shared edge. */
    public void setSplitScreen(boolean splitScreen) {
        mSplitScreen = splitScreen;
    }

    /** Back to the first item; smooth scrolls from a long way jump near the top first. */
    public void scrollTopBack(boolean smooth) {
        stopScroll();
        if (!smooth) {
            scrollToPosition(0);
            return;
        }
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int firstPosition = first == null ? NO_POSITION : getChildAdapterPosition(first);
        if (firstPosition > SCROLL_TOP_EXPAND_LIMITED) {
            scrollToPosition(SCROLL_TOP_EXPAND_LIMITED);
        }
        smoothScrollToPosition(0);
    }

    /** Scrolls the item into view and flashes its background. */
    public void highlightBackground(int position) {
        scrollToPosition(position);
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            View item = holder.itemView;
            Drawable original = item.getBackground();
            ColorDrawable highlight = new ColorDrawable(HIGHLIGHT_COLOR);
            item.setBackground(highlight);
            ValueAnimator animator = ValueAnimator.ofInt(255, 0);
            animator.setStartDelay(500);
            animator.setDuration(700);
            animator.addUpdateListener(a -> highlight.setAlpha((Integer) a.getAnimatedValue()));
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    item.setBackground(original);
                }
            });
            animator.start();
        });
    }
}

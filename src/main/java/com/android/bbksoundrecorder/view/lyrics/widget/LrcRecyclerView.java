/*
 * A RecyclerView that tracks whether the user has dragged it and ignores programmatic smooth
 * scrolls until 5000 ms after the drag settles. Its own scroll listener turns drag start and drag
 * idle into TouchScrollListener calls. On every scroll it also reports the first and last visible
 * positions and the line at the vertical centre to a ScrollingListener. Callers can clear the drag
 * flag early with setTouchScroll(false).
 */
package com.android.bbksoundrecorder.view.lyrics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.recordbase.core.utils.Logger;

public class LrcRecyclerView extends RecyclerView {
    private static final String TAG = "SR/" + LrcRecyclerView.class.getSimpleName();
    private ScrollingListener mOnScrollingListener;
    private TouchScrollListener mOnTouchScrollingListener;
    /**
     * Half the view height, updated in onSizeChanged; it is 0 until the first size change.
     */
    private int mYCenter;
    private boolean isTouchScroll = false;
    /**
     * Clears the drag flag. It is posted after idle and cancelled when a new drag starts.
     */
    private Runnable touchScrollRunnable = () -> {
        isTouchScroll = false;
    };

    public LrcRecyclerView(Context context) {
        this(context, null);
    }

    public LrcRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LrcRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers run after super() and before this line, so onScrollListener is
        // already set even though it is declared further down.
        addOnScrollListener(onScrollListener);
    }

    private RecyclerView.OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Only a drag leads to the idle callback; programmatic scrolls settle without
                    // it.
                    if (isTouchScroll) {
                        if (mOnTouchScrollingListener != null) {
                            mOnTouchScrollingListener.onTouchScrollIdle(runnableTime);
                        }
                        postDelayed(touchScrollRunnable, runnableTime);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Cancelling the pending clear keeps the flag set across back-to-back drags.
                    removeCallbacks(touchScrollRunnable);
                    isTouchScroll = true;
                    if (mOnTouchScrollingListener != null) {
                        mOnTouchScrollingListener.onTouchScrollStart();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            if (mOnScrollingListener == null) {
                return;
            }

            final int firstPos = layoutManager.findFirstVisibleItemPosition();
            final int lastPos = layoutManager.findLastVisibleItemPosition();
            int centerPos = 0;
            for (int i = lastPos; i >= firstPos; i--) {
                View childView = layoutManager.findViewByPosition(i);
                if (childView == null) {
                    return;
                }
                if (childView.getY() < mYCenter) {
                    centerPos = i;
                    break;
                }
            }
            mOnScrollingListener.onVisibleRangeChanged(firstPos, lastPos, centerPos);

        }
    };

    /**
     * Delay in milliseconds, used both for clearing the drag flag and as the value passed to
     * onTouchScrollIdle.
     */
    private static final int runnableTime = 5000;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mYCenter = h / 2;
        Logger.info(TAG,"mHeightCenter x:" + mYCenter);
    }

    public void setOnScrollingListener(ScrollingListener onScrollingListener) {
        mOnScrollingListener = onScrollingListener;
    }

    public void setOnTouchScrollingListener(TouchScrollListener onScrollingListener) {
        mOnTouchScrollingListener = onScrollingListener;
    }

    public void setTouchScroll(boolean touchScroll) {
        isTouchScroll = touchScroll;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        //手动滑动不自动滚动
        if (isTouchScroll) {
            return;
        }
        super.smoothScrollToPosition(position);
    }

    public interface ScrollingListener {
        void onVisibleRangeChanged(int firstPos, int lastPos, int centerPos);
    }

    public interface TouchScrollListener {
        void onTouchScrollIdle(long time);

        void onTouchScrollStart();
    }
}

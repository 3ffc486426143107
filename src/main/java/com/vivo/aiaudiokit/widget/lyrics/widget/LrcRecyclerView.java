/*
 * Lyric list view that tells the host which rows are visible and which row sits at its vertical
 * middle, and tracks whether the user is dragging. A scroll listener added in the constructor does
 * both jobs. A drag sets a touch-scroll flag. The idle state after a drag schedules a resume and
 * clears the flag 5 s later. Each change of the first visible row reports the visible range and
 * the middle row. While the flag is set, smoothScrollToPosition requests are dropped. The summary
 * flag moves the first-line threshold that the touch callbacks compare against.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.recordbase.core.utils.RecorderLog;

public class LrcRecyclerView extends VRecyclerView {

    private static final String TAG = "LrcRecyclerView";
    /**
     * First visible adapter position recorded by onScrolled. It is updated only when a scrolling
     * listener is set, and the drag check reads it.
     */
    private int mLastFirstVisibleItemPosition = 0;
    /**
     * Half the view height, set in onSizeChanged; it stays 0 until the first size change.
     */
    private int mYCenter;
    private boolean mHasSummaryItem = false;
    private OnScrollPositionListener mOnScrollingListener;
    private OnTouchScrollListener mOnTouchScrollingListener;
    /**
     * True from a drag until touchScrollRunnable runs 5 s after the scroll goes idle, or until
     * setTouchScroll changes it.
     */
    private boolean isTouchScroll = false;
    /**
     * Posted on idle and removed on each new drag, so only the last release starts the 5 s
     * countdown.
     */
    private Runnable touchScrollRunnable = () -> isTouchScroll = false;

    public LrcRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LrcRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor chains to this one, so the internal scroll listener is always registered.
     */
    public LrcRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(onScrollListener);
    }

    /**
     * Adapter position of the first lyric row: 3 with a summary row, 2 without. Any first visible
     * position below it counts as above the first line.
     */
    private int getFirstShowLinePosition() {
        // 有总结时，首行位置为3;
        if (mHasSummaryItem) {
            return 3;
        }

        // 不含总结时，首行位置为2;
        return 2;
    }

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecorderLog.debugTagged("LrcRecyclerView", "onScrollStateChanged: " + newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 松手后，计时5s
                    if (isTouchScroll) {
                        if (mOnTouchScrollingListener != null) {
                            mOnTouchScrollingListener.scheduleResume(5000);
                        }
                        // Uses the same 5000 ms as the scheduleResume call, so smooth scrolls stay
                        // blocked until the flag clears.
                        postDelayed(touchScrollRunnable, 5000);
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // 判定为用户滑动
                    removeCallbacks(touchScrollRunnable);
                    isTouchScroll = true;
                    // 首行已经展示之后，才上报用户滑动事件
                    if (mOnTouchScrollingListener != null
                        && mLastFirstVisibleItemPosition >= getFirstShowLinePosition()) {
                        mOnTouchScrollingListener.onTouchScrollStart();
                    }
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast needs a LinearLayoutManager or a subclass; any other layout manager throws
            // ClassCastException here.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            // 如果没有设置监听器，直接返回;
            if (mOnScrollingListener == null) {
                return;
            }

            // 获取可视的第一个item的位置和最后一个item的位置;
            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            // 第一个可见位置没有变化时不处理
            if (firstIndex == mLastFirstVisibleItemPosition) {
                return;
            }
            // Recorded before the middle search, so an early return below still keeps the new
            // position.
            mLastFirstVisibleItemPosition = firstIndex;

            // 从下往上遍历，第一个顶部Y值在控件中线之上的Item即为中间Item;
            int lastIndex = layoutManager.findLastVisibleItemPosition();
            // Stays 0 if no visible row has its top above the centre line.
            int middleIndex = 0;
            // Example: a height of 1000 gives mYCenter 500. Rows 4..8 with tops -20, 180, 380,
            // 580, 780 are checked in the order 8, 7, 6, and row 6 (380 < 500) becomes the middle.
            for (int i = lastIndex; i >= firstIndex; i--) {
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    // A missing view ends the callback, so no listener hears about this change.
                    return;
                }
                if (view.getY() < mYCenter) {
                    middleIndex = i;
                    break;
                }
            }

            RecorderLog.debugTagged(TAG, "onScrolled: firstIndex = " + firstIndex + ", lastIndex = " + lastIndex
                + ", middleIndex = " + middleIndex);

            // 滚动到首行之上时通知，否则在用户滑动时上报滑动事件
            if (firstIndex < getFirstShowLinePosition()) {
                if (mOnTouchScrollingListener != null) {
                    mOnTouchScrollingListener.onScrollAboveLine();
                }
            } else if (isTouchScroll) {
                // While the flag is set, the touch-scroll start is reported again on each change
                // of first visible row, not only when the drag begins.
                if (mOnTouchScrollingListener != null) {
                    mOnTouchScrollingListener.onTouchScrollStart();
                }
            }

            // Reached for every change of first visible row that passes the checks above, whether
            // or not a touch listener is set.
            mOnScrollingListener.onVisibleRangeChanged(firstIndex, lastIndex, middleIndex);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs before the first layout and on every resize, so the centre follows the height; for
        // example, 1000 px tall gives 500.
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取控件的中间Y值;
        mYCenter = h / 2;
        RecorderLog.info(TAG, "mHeightCenter x:" + mYCenter);
    }

    /**
     * getFirstShowLinePosition reads this on each scroll event, so a change applies from the next
     * event.
     */
    public void setHasSummaryItem(boolean hasSummaryItem) {
        mHasSummaryItem = hasSummaryItem;
    }

    /**
     * 设置滚动监听器;
     *
     * @param onScrollingListener 监听器;
     */
    public void setOnScrollingListener(OnScrollPositionListener onScrollingListener) {
        mOnScrollingListener = onScrollingListener;
    }

    /**
     * 设置触摸滚动监听器;
     */
    public void setOnTouchScrollingListener(OnTouchScrollListener onTouchScrollingListener) {
        mOnTouchScrollingListener = onTouchScrollingListener;
    }

    /**
     * Sets the flag directly without removing a pending touchScrollRunnable, which can still clear
     * it later.
     */
    public void setTouchScroll(boolean touchScroll) {
        isTouchScroll = touchScroll;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Requests made during a touch scroll are dropped, not queued, so the caller must request
        // the scroll again after the flag clears.
        if (isTouchScroll) {
            return;
        }
        super.smoothScrollToPosition(position);
    }

    /**
     * RecyclerView各个item位置监听器;
     */
    public interface OnScrollPositionListener {

        /**
         * 可见范围变化
         *
         * @param firstIndex 第一个显示item的下标;
         * @param lastIndex 最后一个显示item的下标;
         * @param centerIndex 中间item的下标;
         */
        void onVisibleRangeChanged(int firstIndex, int lastIndex, int centerIndex);
    }

    /**
     * 触摸滚动监听器;
     */
    public interface OnTouchScrollListener {

        /**
         * 事件上报
         */
        void onTouchScrollStart();

        /**
         * 定时恢复
         *
         * @param delay 延时，单位：ms
         */
        void scheduleResume(long delay);


        /**
         * 滚动到首行之上
         */
        void onScrollAboveLine();
    }
}

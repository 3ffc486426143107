/*
 * RecyclerView that routes touches among edit mode, a side-slip listener and a drag-select item
 * listener, all taken from a ListAnimatorManager. In edit mode events skip slip handling entirely.
 * When slip is enabled, each event goes first to the side-slip listener, then checkSlide records
 * whether the gesture is a horizontal slide, and then normal dispatch runs. Drag-select callbacks
 * toggle item checks through the manager, so setListAnimatorManager has to be called before a drag
 * selection starts.
 */
package com.torviria.widget.sideslip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.recyclerview.VRecyclerView;

public class SlipRecyclerView extends VRecyclerView {
    /**
     * Horizontal fling speed, in pixels per second, above which a move counts as a slide.
     */
    public static final int SNAP_VELOCITY = 600;
    private ListAnimatorManager mListAnimatorManager;
    private SideSlipListViewListener mSideSlipListViewListener;
    private DragSelectTouchListener mDragSelectTouchListener;
    private VelocityTracker mVelocityTracker;
    private OnMultiSelectionListener mOnMultiSelectionTouchListener;
    private float mFirstX;
    private float mFirstY;
    private int mTouchSlop;
    /**
     * Shared by checkSlide, the delayed reset and isSliding.
     */
    private boolean mIsSlide;

    public SlipRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SlipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Keeps every pointer of a gesture going to one child instead of splitting it across
        // children.
        setMotionEventSplittingEnabled(false);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.1");
        initDragSelectTouchListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (VLogUtils.sIsDebugOn) {
                int sideSlipStatus = (mSideSlipListViewListener == null) ? -1 : mSideSlipListViewListener.getStatus();
                boolean isEditModeEnable = mListAnimatorManager == null ? false : mListAnimatorManager.isEditModeEnable();
                boolean isMultiSelectionEnable = mListAnimatorManager == null ? false : mListAnimatorManager.isMultiSelectionEnable();
                VLogUtils.d("dispatchTouchEvent isEditModeEnable: " + isEditModeEnable + " , isEnabled : " + isEnabled() + " , isSlipEnabled : " + isSlipEnabled() + " , getStatus : " + sideSlipStatus + " , isMultiSelectionEnable : " + isMultiSelectionEnable);
            }
        }
        // Edit mode bypasses the slip listener and checkSlide, so mIsSlide is not updated during
        // it.
        if (mListAnimatorManager != null && mListAnimatorManager.isEditModeEnable()) {
            return super.dispatchTouchEvent(ev);
        }
        if (isSlipEnabled() && mSideSlipListViewListener != null) {
            mSideSlipListViewListener.onTouch(this, ev);
            boolean superDispatchResult;
            checkSlide(ev);
            // 按下时若仍处于左滑状态 , 视为滑动中
            if (ev.getAction() == MotionEvent.ACTION_DOWN
                    && mSideSlipListViewListener.getStatus() != 0) {
                mIsSlide = true;
            }
            superDispatchResult = super.dispatchTouchEvent(ev);
            boolean finallyReturnVal;
            // Up and cancel always report not handled, whatever the children returned.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                finallyReturnVal = false;
            } else {
                finallyReturnVal = superDispatchResult;
            }
            return finallyReturnVal;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean checkSlide(MotionEvent ev) {
        // 当前触动的X，Y轴坐标。
        final int currentX = (int) ev.getX();
        final int currentY = (int) ev.getY();
        // 记录手指的移动，用于计算滑动速度。
        obtainVelocity(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Down Event的位置
                mFirstX = currentX;
                mFirstY = currentY;
                mIsSlide = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // mIsSlide is cleared 150 ms after the gesture ends, so isSliding still returns
                // true during that window.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsSlide = false;
                    }
                }, 150);
                // 释放VelocityTracker的内存空间。
                releaseVelocity();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker != null)
                    mVelocityTracker.computeCurrentVelocity(1000);
                float mXVelocity = mVelocityTracker.getXVelocity();
                float mYVelocity = mVelocityTracker.getYVelocity();
                // A move is a slide if the x velocity is over 600 and beats the y velocity, or if
                // the x distance reaches the touch slop and exceeds the y distance. Example: slop
                // 16, dx 20 and dy 5 count as a slide. Once set, mIsSlide stays true until the
                // next down or the delayed reset.
                if ((Math.abs(mXVelocity) > SNAP_VELOCITY && Math.abs(mXVelocity) > Math.abs(mYVelocity))
                        || (Math.abs(currentX - mFirstX) >= mTouchSlop && Math.abs(currentX - mFirstX) > Math.abs(currentY - mFirstY))) {
                    mIsSlide = true;
                }
                break;
            }
            default:
                break;
        }
        return mIsSlide;
    }

    private void initDragSelectTouchListener() {
        mDragSelectTouchListener = new DragSelectTouchListener();
        addOnItemTouchListener(mDragSelectTouchListener);
        mDragSelectTouchListener.setCallback(new DragSelectTouchListener.DragSelectCallback() {
            @Override
            public void onSelectStart(int position, boolean isActive) {
                // Toggles the start item whatever isActive is.
                toggleItem(position);
            }

            @Override
            public void onSelectRange(int from, int to, boolean isActive) {
                // 区间内选中状态与目标不一致的 item 逐个切换
                for (int j = from; j <= to; j++) {
                    if (isActive != mListAnimatorManager.isItemChecked(j))
                        toggleItem(j);
                }
            }

            @Override
            public void onSelectChange(int position) {
            }
        });
    }


    /**
     * Links the manager back to this view and adopts its side-slip listener. Returns this for
     * chaining.
     */
    public SlipRecyclerView setListAnimatorManager(ListAnimatorManager listAnimatorManager) {
        mListAnimatorManager = listAnimatorManager;
        if (mListAnimatorManager != null) {
            mListAnimatorManager.setRecyclerView(this);
            mSideSlipListViewListener = mListAnimatorManager.getSideSlipListViewListener();
        }
        return this;
    }

    public ListAnimatorManager getListAnimatorManager() {
        return mListAnimatorManager;
    }

    /**
     * 仅当 item 可见且可用时切换其选中状态
     */
    protected void toggleItem(int position) {
        // Positions with no laid-out view, such as off-screen items, are skipped just like
        // disabled ones.
        View view = getLayoutManager().findViewByPosition(position);
        boolean isEnable = view != null && view.isEnabled();
        if (isEnable) {
            mListAnimatorManager.toggleItem(position);
        }
    }

    /**
     * Slip handling stays off until a manager is set.
     */
    public boolean isSlipEnabled() {
        if (mListAnimatorManager != null) {
            return mListAnimatorManager.isSlipEnabled();
        }
        return false;
    }

    public boolean isSliding() {
        return mIsSlide;
    }

    public void setOnMultiSelectionListener(OnMultiSelectionListener listener) {
        mOnMultiSelectionTouchListener = listener;
    }

    public OnMultiSelectionListener getOnMultiSelectionListener() {
        return mOnMultiSelectionTouchListener;
    }

    public DragSelectTouchListener getDragSelectTouchListener() {
        return mDragSelectTouchListener;
    }

    /**
     * Clickable when there is no slip listener or its status is 0 or 2.
     */
    public boolean isItemClickable() {
        return mSideSlipListViewListener == null
                || mSideSlipListViewListener.getStatus() == 0
                || mSideSlipListViewListener.getStatus() == 2;
    }

    /**
     * Lazily obtains a tracker, so every event after a recycle starts a new one.
     */
    private void obtainVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void releaseVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}

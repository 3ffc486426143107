/*
 * Drives a list's edit mode through a progress value, 0 for normal and 1 for edit. The value is
 * animated and pushed to the edit control of each row view registered so far. A touch listener on
 * the RecyclerView hands events to a MultiSelectionUtil for drag checking. updateEditControl must
 * be called on each row bind, so the row is registered and takes the current progress and its
 * checked state. Entering edit mode turns selection on and sets the touch band to the controls'
 * width; leaving it animates back to 0 and only then clears the checked rows.
 */
package com.torviria.widget.sideslip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list's edit mode: switching to it slides every row's check box in (and back out), keeps
 * the checked rows (through {@link MultiSelectionUtil}), and lets a finger drag over the check
 * boxes to check many rows.
 */
public class ListAnimatorManager {
    /**
     * Each switch lasts this long, even when it starts partway, from the current progress.
     */
    private static final long SWITCH_DURATION_MS = 300;

    /** Reports the rows a touch just checked or unchecked. */
    public interface MultiSelectionPositionListener {
        void onSelectionChanged(List<Integer> positions, boolean isChecked);
    }

    /** The same report, in the form the list screens register it. */
    public interface OnSelectedPositionListener {
        void onSelectedPosition(List<Integer> positions, boolean isChecked);
    }

    /** Hooks into the edit switch: onSwitchProgress() each frame, onSwitchStart() at start, onSwitchEnd() at end, onBindEditControl() per bound row. */
    public interface ListControlHook {
        void onSwitchProgress(float progress, boolean isExpanding);

        void onSwitchStart(boolean isExpanding);

        void onSwitchEnd(boolean isExpanding);

        void onBindEditControl(EditControl item, View itemView);
    }

    protected final Context mContext;
    private MultiSelectionUtil mMultiSelectionUtil;
    /**
     * Row views registered in updateEditControl, each one once; progress changes and unchecking go
     * to all of them.
     */
    private final ArrayList<EditControlProvider> mControlSet = new ArrayList<>();
    private final SideSlipListViewListener mSideSlipListViewListener = new SideSlipListViewListener();
    private RecyclerView mRecyclerView;
    private ListControlHook mListControlHook;
    private ValueAnimator mSwitchAnimator;
    private boolean mEditMode;
    private boolean mMultiSelectionEnable;
    private boolean mSlipEnabled;
    /**
     * -1 leaves each row's own default padding; only values of 0 or more are pushed to rows.
     */
    private int mCheckLeftPadding = -1;
    /**
     * The last applied progress; rows bound during an animation take it, and the next animation
     * starts from it.
     */
    private float mProgress;

    public ListAnimatorManager(Context context) {
        mContext = context;
    }

    public void setRecyclerView(SlipRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The enable flag set earlier is carried over, but selection listeners can only be set
        // after this call, since until now there is no util to hold them.
        mMultiSelectionUtil = new MultiSelectionUtil(recyclerView);
        mMultiSelectionUtil.setMultiSelectionEnable(mMultiSelectionEnable);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                // When the util returns true, the gesture is taken and RecyclerView sends the rest
                // of it to onTouchEvent below.
                return mMultiSelectionUtil != null && mMultiSelectionUtil.onTouch(rv, event);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {
                // the down that onInterceptTouchEvent took comes here again: it ticks once
                if (mMultiSelectionUtil != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    mMultiSelectionUtil.onTouch(rv, event);
                }
            }
        });
    }

    public SideSlipListViewListener getSideSlipListViewListener() {
        return mSideSlipListViewListener;
    }

    public void setListControlHook(ListControlHook hook) {
        mListControlHook = hook;
    }

    /** The check box's distance from the row's start, for rows bound from now on. */
    public void setCheckLeftPadding(int padding) {
        mCheckLeftPadding = padding;
    }

    public void setSlipEnable(boolean enable) {
        mSlipEnabled = enable;
    }

    public boolean isSlipEnabled() {
        // Side slip is refused in edit mode, even when enabled.
        return mSlipEnabled && !mEditMode;
    }

    public boolean isEditModeEnable() {
        return mEditMode;
    }

    public boolean isMultiSelectionEnable() {
        return mMultiSelectionEnable;
    }

    /** Turns dragging over the check boxes on or off. */
    public void setMultiSelectionEnable(boolean enable) {
        mMultiSelectionEnable = enable;
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.setMultiSelectionEnable(enable);
        }
    }

    public void setOnMultiSelectionPositionListener(MultiSelectionPositionListener listener) {
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.setOnMultiSelectionPositionListener(listener);
        }
    }

    public void setOnSelectedPositionListener(OnSelectedPositionListener listener) {
        // Adapts the screen's listener to the util's interface; null clears the listener.
        setOnMultiSelectionPositionListener(listener == null ? null : listener::onSelectedPosition);
    }

    public boolean isItemChecked(int position) {
        return mMultiSelectionUtil != null && mMultiSelectionUtil.isItemChecked(position);
    }

    public void toggleItem(int position) {
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.toggleItem(position, mControlSet);
        }
    }

    /** Checks (or unchecks) rows 0 to itemCount - 1. */
    public void toggleAll(int itemCount, boolean checked) {
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.toggleAll(itemCount, checked, mControlSet);
        }
    }

    /** Call when a row is bound: it shows the edit state and its checked state. */
    public void updateEditControl(View view, int position) {
        // Rows that give no edit control are left out of edit mode entirely.
        if (!(view instanceof EditControlProvider)) {
            return;
        }
        EditControlProvider provider = (EditControlProvider) view;
        EditControl control = provider.getEditControl();
        // Registration and padding happen only on a view's first bind; later binds of the same
        // recycled view skip them.
        if (!mControlSet.contains(provider)) {
            mControlSet.add(provider);
            if (mCheckLeftPadding >= 0 && view instanceof SlipCheckableListItem) {
                ((SlipCheckableListItem) view).setCheckPadding(mCheckLeftPadding);
            }
        }
        // Runs on every bind, because a recycled view may have shown another position before.
        control.clearViews();
        if (mListControlHook != null) {
            mListControlHook.onBindEditControl(control, view);
        }
        // A row bound during the switch starts at the same progress as the rows already shown.
        applyProgress(control, mProgress);
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.updateItemChecked(view, position);
        }
    }

    /**
     * Fade and slide both follow progress, so at 0.5 the control is half faded in and half slid
     * in.
     */
    private void applyProgress(EditControl control, float progress) {
        control.setAlpha(progress);
        control.setSlideOffset(progress);
    }

    private void applyProgress(float progress) {
        // Stored so that rows bound later and the next animation start from this value.
        mProgress = progress;
        for (EditControlProvider provider : mControlSet) {
            applyProgress(provider.getEditControl(), progress);
        }
    }

    private void updateSelectionRange() {
        if (mMultiSelectionUtil == null || mRecyclerView == null) {
            return;
        }
        // The band is the widest control, measured by its magnitude: with controls 40 and 48 wide
        // it is 0 to 48, or 1032 to 1080 in RTL on a list 1080 wide.
        int width = 0;
        for (EditControlProvider provider : mControlSet) {
            width = Math.max(width, Math.abs(provider.getEditControl().getWidth()));
        }
        if (mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mMultiSelectionUtil.setRange(mRecyclerView.getWidth() - width, mRecyclerView.getWidth());
        } else {
            mMultiSelectionUtil.setRange(0, width);
        }
    }

    /** Slides the check boxes in. */
    public void switchToEditModel() {
        // Calling again while already in edit mode does nothing.
        if (mEditMode) {
            return;
        }
        mEditMode = true;
        if (mMultiSelectionUtil != null) {
            // Selection is turned on before the animation, so dragging works while the boxes slide
            // in.
            mMultiSelectionUtil.setEditMode(true);
        }
        updateSelectionRange();
        runSwitch(true);
    }

    /** Slides the check boxes out and clears the checked rows. */
    public void swtichToNormal() {
        if (!mEditMode) {
            return;
        }
        // Checked rows stay until the collapse animation ends; if it is cancelled by switching
        // back, they are kept.
        mEditMode = false;
        runSwitch(false);
    }

    /** Leaves edit mode at once, without the animation. */
    public void switchToNormalDirectly() {
        // Cancelling marks the running animator as cancelled, so its end callback neither clears
        // the rows a second time nor calls onSwitchEnd.
        if (mSwitchAnimator != null) {
            mSwitchAnimator.cancel();
        }
        mEditMode = false;
        finishNormal();
        // After clearing, every control is set to hidden at once instead of through frames.
        applyProgress(0f);
    }

    /** Back to a fresh state: normal mode, nothing checked. */
    public void reset() {
        switchToNormalDirectly();
    }

    private void finishNormal() {
        if (mMultiSelectionUtil != null) {
            mMultiSelectionUtil.setEditMode(false);
            mMultiSelectionUtil.clearChoices();
        }
        for (EditControlProvider provider : mControlSet) {
            provider.getEditControl().setChecked(false);
        }
    }

    private void runSwitch(boolean expanding) {
        if (mSwitchAnimator != null) {
            mSwitchAnimator.cancel();
        }
        // Starting from the current progress makes a reversal smooth: at 0.4, going back runs from
        // 0.4 to 0 over the full 300 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, expanding ? 1f : 0f);
        animator.setDuration(SWITCH_DURATION_MS);
        animator.addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            applyProgress(progress);
            if (mListControlHook != null) {
                mListControlHook.onSwitchProgress(progress, expanding);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator still calls onAnimationEnd after a cancel, so this per-animator flag
            // skips the end work for a superseded switch.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mListControlHook != null) {
                    mListControlHook.onSwitchStart(expanding);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Only a finished collapse clears the checked rows.
                if (!expanding) {
                    finishNormal();
                }
                if (mListControlHook != null) {
                    mListControlHook.onSwitchEnd(expanding);
                }
            }
        });
        mSwitchAnimator = animator;
        animator.start();
    }
}

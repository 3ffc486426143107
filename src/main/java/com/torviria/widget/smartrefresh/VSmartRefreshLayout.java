/*
 * Lays out one header above one content child and moves both down together by a spinner offset in
 * pixels, driven by nested scrolling from the content. Pulling past the top grows the spinner at
 * half the finger's speed, up to 2.5 header heights. The state moves between None,
 * PullDownToRefresh and ReleaseToRefresh as the spinner crosses 0 and the header height. On
 * release, ReleaseToRefresh animates to the header height and fires the refresh listeners;
 * anything else animates back to 0. autoRefresh, finishRefresh and closeHeaderOrFooter move the
 * spinner through the same rebound animator, and each state change goes to the header and the
 * multi listeners.
 */
package com.torviria.widget.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.api.RefreshHeader;
import com.torviria.widget.smartrefresh.api.RefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.smartrefresh.internal.ClassicsAbstract;
import com.torviria.widget.smartrefresh.listener.OnMultiListener;
import com.torviria.widget.smartrefresh.listener.OnRefreshListener;
import com.torviria.widget.smartrefresh.util.SmartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh layout: the header child sits above the content child; when the content (a
 * nested-scrolling list) is pulled down at its top, both move down with half the finger's
 * travel. Released past the header's height it refreshes and tells its listeners, otherwise it
 * springs back. {@link #finishRefresh} shows the finished text and closes the header.
 */
public class VSmartRefreshLayout extends ViewGroup implements RefreshLayout {
    /**
     * Spinner pixels gained per pixel of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Caps the spinner at this multiple of the header height: a 180 px header allows 450 px.
     */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int REBOUND_DURATION = 300;

    private RefreshHeader mRefreshHeader;
    private View mContentView;
    /**
     * The current downward offset in px, applied as translationY to header and content; 0 at rest.
     */
    private int mSpinner;
    private int mHeaderHeight;
    /**
     * The inset in px, converted from dp in setHeaderInsetStart.
     */
    private int mHeaderInsetStart;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNestedScrolling;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private final List<OnMultiListener> mMultiListeners = new ArrayList<>();
    private ValueAnimator mReboundAnimator;

    public VSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public VSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child implementing RefreshHeader becomes the header, and the first child not
        // taken as the header becomes the content; any other child is neither measured nor laid
        // out.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader == null && child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            // The header gets the full inner width and an unbounded height, so it takes its
            // natural height.
            header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A header that measures 0 high falls back to 60 dp, so the release threshold and the
            // drag cap stay above zero.
            mHeaderHeight = header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : SmartUtil.dp2px(60);
        }
        if (mContentView != null) {
            mContentView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContentView != null) {
            mContentView.layout(left, top, left + mContentView.getMeasuredWidth(), top + mContentView.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            // The header's bottom sits at top plus the inset: with a 180 px header and no inset it
            // spans -180 to 0, and a spinner of 180 brings it to 0 to 180.
            int headerTop = top + mHeaderInsetStart - mHeaderHeight;
            header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + mHeaderHeight);
        }
        // Reapplies the current offset to the freshly placed children.
        applySpinner();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void addOnMultiListener(OnMultiListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mMultiListeners.contains(listener)) {
            mMultiListeners.add(listener);
        }
    }

    public void removeOnMultiListener(OnMultiListener listener) {
        mMultiListeners.remove(listener);
    }

    /** Moves the header's resting place down by this many dp (e.g. under a bar over the list). */
    public VSmartRefreshLayout setHeaderInsetStart(float insetDp) {
        mHeaderInsetStart = SmartUtil.dp2px(insetDp);
        requestLayout();
        return this;
    }

    /** The look of a classic header (passed on to it). */
    public void setClassicsStyle(int style) {
        if (mRefreshHeader instanceof ClassicsAbstract) {
            ((ClassicsAbstract) mRefreshHeader).setStyle(style);
        }
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    @Override
    public VSmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public VSmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    /** Opens the header and refreshes as if it had been pulled and released. */
    public boolean autoRefresh() {
        // Only starts from rest, with refresh enabled and a header present; otherwise it returns
        // false.
        if (!mEnableRefresh || mRefreshHeader == null || mState != RefreshState.None) {
            return false;
        }
        // Once the spinner reaches the header height, the animation's end sets Refreshing and
        // fires the listeners.
        setState(RefreshState.RefreshReleased);
        animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        return true;
    }

    @Override
    public VSmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public VSmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(-1, success, false, true);
    }

    /** Ends the refresh; the header's own message (set before) stays in place of the finished text. */
    public VSmartRefreshLayout finishRefreshWithNoMoreData() {
        return finishRefresh(-1, true, true, true);
    }

    /**
     * Ends the refresh. {@code delayed} below 0 keeps the header's finished text for the header's
     * own time; {@code animate} false puts the content back at once.
     */
    public VSmartRefreshLayout finishRefresh(int delayed, boolean success, boolean noMoreData, boolean animate) {
        // Outside a refresh, or the release leading to one, this does nothing.
        if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
            return this;
        }
        if (mReboundAnimator != null) {
            mReboundAnimator.cancel();
        }
        // The header's returned time becomes the delay when delayed is below 0: with a header
        // returning 500 and delayed -1, the close starts after 500 ms, while delayed 0 closes at
        // once.
        int headerDelay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
        int delay = delayed >= 0 ? delayed : headerDelay;
        // Iterates a copy, so a listener can remove itself during its callback.
        for (OnMultiListener listener : new ArrayList<>(mMultiListeners)) {
            listener.onHeaderFinish(mRefreshHeader, success);
        }
        setState(RefreshState.RefreshFinish);
        if (!animate) {
            // Not a drag, so the state is not derived from the spinner and is set directly below.
            moveSpinner(0, false);
            setState(RefreshState.None);
            return this;
        }
        animateSpinner(0, RefreshState.None, delay);
        return this;
    }

    @Override
    public VSmartRefreshLayout closeHeaderOrFooter() {
        // Already at rest with no open state, nothing is animated.
        if (mSpinner != 0 || mState != RefreshState.None) {
            animateSpinner(0, RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // New pulls are refused while the header state reports opening or finishing, so those
        // animations are not disturbed.
        return isEnabled() && mEnableRefresh && mRefreshHeader != null
                && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0
                && !mState.isOpening() && mState != RefreshState.RefreshFinish;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        // The flag lets onStopNestedScroll act only on gestures this layout accepted; cancelling
        // the rebound lets the finger continue from the current offset.
        mNestedScrolling = true;
        if (mReboundAnimator != null) {
            mReboundAnimator.cancel();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Pushing back up first closes the pulled header.
        if (dy > 0 && mSpinner > 0) {
            // With the spinner at 90, closing takes 180 px of finger travel. A dy of 50 uses all
            // 50 and leaves 65. A dy of 300 uses 180, reaches 0, and leaves the remaining 120 for
            // the list to scroll.
            int fingerTravel = (int) Math.ceil(mSpinner / DRAG_RATE);
            int used = Math.min(dy, fingerTravel);
            moveSpinner(Math.max(0, mSpinner - (int) (used * DRAG_RATE)), true);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Negative unconsumed dy is a pull beyond the list's top: with a 180 px header, a spinner
        // of 100 and dyUnconsumed -40 it becomes 120, capped at 450.
        if (dyUnconsumed < 0) {
            int max = (int) (mHeaderHeight * MAX_DRAG_RATE);
            moveSpinner(Math.min(max, mSpinner - (int) (dyUnconsumed * DRAG_RATE)), true);
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (!mNestedScrolling) {
            return;
        }
        mNestedScrolling = false;
        // Released past the threshold, the header settles at its height, and the animation's end
        // starts the refresh.
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            int max = (int) (mHeaderHeight * MAX_DRAG_RATE);
            for (OnMultiListener listener : new ArrayList<>(mMultiListeners)) {
                listener.onHeaderReleased(mRefreshHeader, mHeaderHeight, max);
                listener.onHeaderStartAnimator(mRefreshHeader, mHeaderHeight, max);
            }
            animateSpinner(mHeaderHeight, RefreshState.Refreshing);
        } else if (mSpinner > 0) {
            if (mState == RefreshState.PullDownToRefresh) {
                // A pull that did not reach the threshold is reported as cancelled before it
                // springs back.
                setState(RefreshState.PullDownCanceled);
            }
            animateSpinner(0, RefreshState.None);
        }
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        // The pull as a fraction of the header height: 90 of 180 gives 0.5, and past the threshold
        // it exceeds 1.
        float percent = mHeaderHeight > 0 ? spinner / (float) mHeaderHeight : 0f;
        int max = (int) (mHeaderHeight * MAX_DRAG_RATE);
        if (mRefreshHeader != null) {
            mRefreshHeader.onMoving(dragging, percent, spinner, mHeaderHeight, max);
        }
        for (OnMultiListener listener : new ArrayList<>(mMultiListeners)) {
            listener.onHeaderMoving(mRefreshHeader, dragging, percent, spinner, mHeaderHeight, max);
        }
        // Only finger moves derive the state; animated moves keep the state their caller set.
        if (dragging) {
            // With a 180 px header, 200 gives ReleaseToRefresh, 100 gives PullDownToRefresh and 0
            // gives None.
            setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh
                    : spinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
        }
    }

    private void applySpinner() {
        if (mContentView != null) {
            mContentView.setTranslationY(mSpinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(mSpinner);
        }
    }

    private void animateSpinner(int to, RefreshState endState) {
        animateSpinner(to, endState, 0);
    }

    private void animateSpinner(int to, RefreshState endState, long startDelay) {
        if (mReboundAnimator != null) {
            mReboundAnimator.cancel();
        }
        // Starts from the current spinner, so an interrupted animation continues from where it
        // stopped.
        mReboundAnimator = ValueAnimator.ofInt(mSpinner, to);
        mReboundAnimator.setStartDelay(startDelay);
        mReboundAnimator.setDuration(REBOUND_DURATION);
        mReboundAnimator.setInterpolator(new DecelerateInterpolator());
        mReboundAnimator.addUpdateListener(animation -> moveSpinner((int) animation.getAnimatedValue(), false));
        mReboundAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel still triggers onAnimationEnd, so a superseded animation sets no state
                // and fires no listeners.
                if (mCanceled) {
                    return;
                }
                setState(endState);
                // Reaching Refreshing is the only way the refresh callbacks fire: the single
                // listener first, then the multi listeners.
                if (endState == RefreshState.Refreshing) {
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(VSmartRefreshLayout.this);
                    }
                    for (OnMultiListener listener : new ArrayList<>(mMultiListeners)) {
                        listener.onRefresh(VSmartRefreshLayout.this);
                    }
                }
            }
        });
        mReboundAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        // Setting the same state again sends no callbacks, so listeners hear only real changes.
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        for (OnMultiListener listener : new ArrayList<>(mMultiListeners)) {
            listener.onStateChanged(this, old, state);
        }
    }
}

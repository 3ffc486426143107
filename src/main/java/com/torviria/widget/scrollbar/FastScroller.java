/*
 * Draws a thumb in the scrolling view's overlay, places it from the view's vertical scroll range,
 * extent and offset, and turns drags on it back into scrolling. The constructor attaches at once.
 * For a RecyclerView it registers a scroll listener and an item touch listener; for other views it
 * sets a scroll change listener, and touches arrive only through onTouchEvent. Each scroll
 * recomputes the thumb, shows it when mEnabled and mShow are set, editing is off and the content
 * can scroll, and posts a hide after HIDE_DELAY_MS. The many setters and aliases change these
 * flags or the track padding and offsets, and detach undoes attach.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

/**
 * A draggable scroll bar thumb drawn over a scrolling view (RecyclerView, ListView, ScrollView,
 * NestedScrollView). The thumb's place follows the view's scroll; dragging it scrolls the view.
 * It fades out a while after scrolling stops unless it is always visible.
 */
public class FastScroller {
    /**
     * Delay in ms between the end of a scroll or drag and the thumb hiding; no hide is posted
     * while always visible.
     */
    private static final long HIDE_DELAY_MS = 1500;

    private final ViewGroup mView;
    /**
     * Insets of the track inside the view: top and bottom bound the track, and left and right
     * place the thumb horizontally.
     */
    private final Rect mPadding = new Rect();
    /**
     * Lives in the view's overlay, so it is drawn above the content without layout changes; alpha
     * 0 hides it while its bounds stay.
     */
    private final GradientDrawable mThumb = new GradientDrawable();
    private final int mThumbWidth;
    private final int mThumbMinHeight;
    private final int mDefaultPadding;
    private final int mActivatedPadding;
    /**
     * Horizontal distance from the thumb's centre line within which a touch still grabs it, far
     * wider than the thumb itself.
     */
    private final int mTouchSlopWidth;
    /**
     * Kept as a single instance so removeCallbacks can cancel the hide that scheduleHide posted.
     */
    private final Runnable mHideRunnable = this::hide;
    private boolean mEnabled = true;
    private boolean mShow = true;
    private boolean mAlwaysVisible;
    /**
     * Whether the thumb is currently drawn at full alpha; a drag can start only while this is
     * true.
     */
    private boolean mVisible;
    private boolean mDragging;
    private boolean mEditing;
    private boolean mOffsetEnabled;
    private boolean mTextPopupEnabled;
    private int mPopupAnimationDelta;
    /**
     * Extra top offset of the track, set through onScrollOffset.
     */
    private int mScrollOffset;
    private int mBottomOffset;
    /**
     * -1 means no count has been given; only an explicit 0 marks the content as not scrollable.
     */
    private int mItemCount = -1;
    /**
     * Distance from the thumb top to the finger at drag start, so the thumb keeps its grip point
     * while it moves.
     */
    private float mDragOffsetY;
    private boolean mAttached;

    /**
     * Sizes are dp values converted with the screen density; at density 3 the thumb is 12 px wide
     * with a 120 px minimum height and a 72 px touch reach.
     */
    FastScroller(ViewGroup view, Rect padding) {
        mView = view;
        if (padding != null) {
            mPadding.set(padding);
        }
        float density = view.getResources().getDisplayMetrics().density;
        mThumbWidth = Math.round(4 * density);
        mThumbMinHeight = Math.round(40 * density);
        mDefaultPadding = Math.round(4 * density);
        mActivatedPadding = Math.round(8 * density);
        mTouchSlopWidth = Math.round(24 * density);
        mThumb.setColor(0x66000000);
        // A radius of half the width fully rounds the thumb's ends.
        mThumb.setCornerRadius(mThumbWidth / 2f);
        attach();
    }

    private void attach() {
        if (mAttached) {
            return;
        }
        mAttached = true;
        mView.getOverlay().add(mThumb);
        // Starts transparent so nothing shows before the first scroll.
        mThumb.setAlpha(0);
        // Only a RecyclerView gets an item touch listener feeding handleTouchEvent; other views
        // reach it only when they call onTouchEvent.
        if (mView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mView;
            recyclerView.addOnScrollListener(mRecyclerScrollListener);
            recyclerView.addOnItemTouchListener(mItemTouchListener);
        } else {
            // Replaces any scroll change listener the view had; detach later sets it to null.
            mView.setOnScrollChangeListener(mScrollChangeListener);
        }
    }

    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onViewScrolled();
        }
    };

    private final View.OnScrollChangeListener mScrollChangeListener =
            (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onViewScrolled();

    private final RecyclerView.SimpleOnItemTouchListener mItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Returning true once a drag has started makes RecyclerView send the rest of the
            // gesture to onTouchEvent instead of to its children.
            return handleTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            handleTouchEvent(e);
        }
    };

    // ---- the view's scroll ----

    private int computeInt(String name) {
        // RecyclerView's compute methods are public and called directly, and any name other than
        // range or offset maps to extent. For other views, View's protected method of that name is
        // found by reflection, and invoke dispatches to the view's override. A reflective failure
        // reads as 0, which makes range no larger than extent and hides the thumb.
        if (mView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) mView;
            switch (name) {
                case "computeVerticalScrollRange":
                    return rv.computeVerticalScrollRange();
                case "computeVerticalScrollOffset":
                    return rv.computeVerticalScrollOffset();
                default:
                    return rv.computeVerticalScrollExtent();
            }
        }
        try {
            Method method = View.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return (Integer) method.invoke(mView);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private int trackTop() {
        // Track top is the padding plus the offset from onScrollOffset.
        return mPadding.top + mScrollOffset;
    }

    private int trackBottom() {
        // During a drag the bottom pulls in by the activated padding; once a scroll offset is
        // enabled, the default padding applies instead, even during a drag.
        int extra = mDragging ? mActivatedPadding : 0;
        if (mOffsetEnabled) {
            extra = mDefaultPadding;
        }
        return mView.getHeight() - mPadding.bottom - mBottomOffset - extra;
    }

    private boolean isScrollable() {
        // Requires content longer than the visible extent and an item count other than 0; the -1
        // default does not block it.
        return computeInt("computeVerticalScrollRange") > computeInt("computeVerticalScrollExtent")
                && mItemCount != 0;
    }

    /** Places the thumb where the view's scroll puts it. */
    public void updateThumbPosition() {
        int range = computeInt("computeVerticalScrollRange");
        int extent = computeInt("computeVerticalScrollExtent");
        int offset = computeInt("computeVerticalScrollOffset");
        int trackLength = trackBottom() - trackTop();
        // Without scrollable content or room for a track, the bounds become empty, which also
        // makes every touch miss the thumb.
        if (range <= extent || trackLength <= 0) {
            mThumb.setBounds(0, 0, 0, 0);
            return;
        }
        // Example: a 1000 px track with extent 2000 and range 10000 gives a 200 px thumb, kept
        // between the minimum height and the track length; at offset 4000 of the 8000 scrollable,
        // the top sits round(800 * 0.5) = 400 px below the track top.
        int thumbHeight = Math.max(mThumbMinHeight, Math.round(trackLength * (float) extent / range));
        thumbHeight = Math.min(thumbHeight, trackLength);
        int top = trackTop() + Math.round((trackLength - thumbHeight) * (float) offset / (range - extent));
        // In RTL the thumb sits at the left edge, with its right edge at padding.left + width +
        // default padding; otherwise its right edge is the view width minus padding.right and
        // default padding.
        boolean rtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int right = rtl ? mPadding.left + mThumbWidth + mDefaultPadding
                : mView.getWidth() - mPadding.right - mDefaultPadding;
        int left = right - mThumbWidth;
        // The view's scrollY is added to both edges; handleTouchEvent adds the same scrollY to the
        // touch y before comparing.
        mThumb.setBounds(left, top + mView.getScrollY(), right, top + thumbHeight + mView.getScrollY());
        mView.invalidate();
    }

    private void onViewScrolled() {
        updateThumbPosition();
        // Every scroll repositions the thumb, even while hidden, but it becomes visible only when
        // all gates pass; the hide timer restarts unless a drag is running, so the thumb stays
        // while the finger holds it.
        if (mEnabled && mShow && !mEditing && isScrollable()) {
            show();
            if (!mDragging) {
                scheduleHide();
            }
        }
    }

    private void show() {
        // Cancels a pending hide so an older timer cannot cut this show short.
        mView.removeCallbacks(mHideRunnable);
        mVisible = true;
        mThumb.setAlpha(255);
        mView.invalidate();
    }

    private void hide() {
        // While always visible, a hide is refused whenever the thumb could still be shown;
        // disabling, mShow false or non-scrollable content still let it hide.
        if (mAlwaysVisible && mEnabled && mShow && isScrollable()) {
            return;
        }
        mVisible = false;
        mThumb.setAlpha(0);
        mView.invalidate();
    }

    private void scheduleHide() {
        mView.removeCallbacks(mHideRunnable);
        // While always visible, any pending hide is cancelled and none is posted.
        if (!mAlwaysVisible) {
            mView.postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    // ---- touch ----

    /** True when the touch is on the thumb (a drag starts) or a drag goes on. */
    public boolean handleTouchEvent(MotionEvent event) {
        // A disabled, hidden or editing scroller passes every touch through to the view.
        if (!mEnabled || !mShow || mEditing) {
            return false;
        }
        Rect bounds = mThumb.getBounds();
        // Puts the touch y into the coordinates of the thumb bounds.
        float y = event.getY() + mView.getScrollY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only on a visible thumb: within mTouchSlopWidth of its centre line
                // and between its top and bottom. The parent is then asked not to intercept, so it
                // cannot take the gesture over.
                if (mVisible && !bounds.isEmpty() && Math.abs(event.getX() - bounds.centerX()) <= mTouchSlopWidth
                        && y >= bounds.top && y <= bounds.bottom) {
                    mDragging = true;
                    mDragOffsetY = y - bounds.top;
                    mView.getParent().requestDisallowInterceptTouchEvent(true);
                    show();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Keeps the grip offset recorded at ACTION_DOWN between the finger and the
                    // thumb top.
                    scrollToThumbTop(Math.round(event.getY() - mDragOffsetY));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Releasing restarts the hide timer and snaps the thumb to where the view's
                    // scroll places it.
                    scheduleHide();
                    updateThumbPosition();
                    return true;
                }
                return false;
            default:
                // Any other action, such as a second pointer, is claimed only during a drag.
                return mDragging;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touch entry for views other than RecyclerView, which have no item touch listener routing
        // events here.
        return handleTouchEvent(event);
    }

    private void scrollToThumbTop(int thumbTop) {
        // Maps a thumb top back to a scroll offset. The thumb's travel is the track length minus
        // its height, the fraction along it is clamped to 0..1 and scaled by range minus extent.
        // Example: with a 1000 px track and a 200 px thumb there are 800 px of travel; a top 400
        // px below the track top gives 0.5, and with range 10000 and extent 2000 the target is
        // 4000.
        int range = computeInt("computeVerticalScrollRange");
        int extent = computeInt("computeVerticalScrollExtent");
        int offset = computeInt("computeVerticalScrollOffset");
        int thumbHeight = mThumb.getBounds().height();
        int trackLength = trackBottom() - trackTop() - thumbHeight;
        if (trackLength <= 0 || range <= extent) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (thumbTop - trackTop()) / (float) trackLength));
        int target = Math.round(fraction * (range - extent));
        // For AbsListView, the difference from the current offset is converted to pixels by
        // scaling it with view height over extent before scrollListBy; other views scroll by the
        // raw difference.
        if (mView instanceof AbsListView) {
            ((AbsListView) mView).scrollListBy(Math.round((target - offset) * (float) mView.getHeight() / extent));
        } else {
            mView.scrollBy(0, target - offset);
        }
        // The thumb is then redrawn from the view's new scroll rather than from the finger, so it
        // shows where the view actually landed.
        updateThumbPosition();
    }

    // ---- settings ----

    public void setScrollBarEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling hides at once; enabling shows nothing until the next scroll or
        // setScrollBarShow.
        if (!enabled) {
            hide();
        }
    }

    /**
     * This and the next three setters lead to setScrollBarEnabled.
     */
    public void setScrollerEnabled(boolean enabled) {
        setScrollBarEnabled(enabled);
    }

    public void setFastScrollBarEnabled(boolean enabled) {
        setScrollBarEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        setScrollBarEnabled(enabled);
    }

    public void h0(boolean enabled) {
        setScrollBarEnabled(enabled);
    }

    /** Shows the thumb now (if the view can scroll) or hides it. */
    public void setScrollBarShow(boolean show) {
        mShow = show;
        // Showing needs the scroller enabled and the content scrollable; otherwise true only
        // records the flag, and the thumb appears with the next scroll.
        if (show && mEnabled && isScrollable()) {
            updateThumbPosition();
            show();
            scheduleHide();
        } else if (!show) {
            hide();
        }
    }

    /**
     * This and the next two setters lead to setScrollBarShow.
     */
    public void setFastScrollBarShow(boolean show) {
        setScrollBarShow(show);
    }

    public void setShow(boolean show) {
        setScrollBarShow(show);
    }

    public void i0(boolean show) {
        setScrollBarShow(show);
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        mAlwaysVisible = alwaysVisible;
        if (alwaysVisible) {
            // Posted to the view's queue instead of run now; when it runs it passes mShow as it is
            // at that moment through setScrollBarShow's gates.
            mView.post(() -> setScrollBarShow(mShow));
        } else {
            // Turning it off starts the normal hide timer.
            scheduleHide();
        }
    }

    /** Hides the thumb at once. */
    public void hideNow() {
        // Unlike hide, this skips the always-visible check.
        mView.removeCallbacks(mHideRunnable);
        mVisible = false;
        mThumb.setAlpha(0);
        mView.invalidate();
    }

    /** Edit mode hides the thumb and ignores touches. */
    public void setEditing(boolean editing) {
        // Leaving edit mode does not bring the thumb back; the next scroll does.
        mEditing = editing;
        if (editing) {
            hide();
        }
    }

    public void setEditingMode(boolean editing) {
        setEditing(editing);
    }

    public void setColor(int color) {
        mThumb.setColor(color);
        mView.invalidate();
    }

    public void setScrollBarColor(int color) {
        setColor(color);
    }

    public void setPadding(int top, int bottom) {
        // Only top and bottom change; left and right keep their values.
        mPadding.top = top;
        mPadding.bottom = bottom;
        updateThumbPosition();
    }

    public void setScrollbarPadding(int top, int bottom) {
        setPadding(top, bottom);
    }

    public void setFastScrollPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        updateThumbPosition();
    }

    public int getPaddingTop() {
        return mPadding.top;
    }

    public int getPaddingBottom() {
        return mPadding.bottom;
    }

    public int getDefaultPadding() {
        return mDefaultPadding;
    }

    public int getActivatedPadding() {
        return mActivatedPadding;
    }

    /** True while the thumb is being dragged. */
    public boolean isActivated() {
        return mDragging;
    }

    public boolean isOffsetEnabled() {
        return mOffsetEnabled;
    }

    /** Moves the track by this offset (e.g. a pulled header), in pixels. */
    public void onScrollOffset(int offset) {
        // Moves the track top but leaves mOffsetEnabled alone; only setScrollOffset changes that
        // flag.
        mScrollOffset = offset;
        updateThumbPosition();
    }

    public void onScrollOffset(float offset) {
        // Float offsets are rounded to the nearest pixel, so 2.5 becomes 3.
        onScrollOffset(Math.round(offset));
    }

    /**
     * Short-named forms of onScrollOffset.
     */
    public void L(int offset) {
        onScrollOffset(offset);
    }

    public void L(float offset) {
        onScrollOffset(offset);
    }

    public void setScrollOffset(int offset) {
        // A non-zero offset also switches the track bottom to the default padding (see
        // trackBottom); 0 turns that off again.
        mOffsetEnabled = offset != 0;
        onScrollOffset(offset);
    }

    /** The list's item count (0 hides the thumb) and a bottom offset kept clear (e.g. a bar). */
    public void setItemCountAndBottomOffset(int itemCount, int bottomOffset) {
        // A count of 0 hides the thumb and keeps it hidden through isScrollable; the bottom offset
        // shortens the track from below.
        mItemCount = itemCount;
        mBottomOffset = bottomOffset;
        if (itemCount == 0) {
            hide();
        }
        updateThumbPosition();
    }

    public void setTextPopupEnabled(boolean enabled) {
        mTextPopupEnabled = enabled;
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        setTextPopupEnabled(enabled);
    }

    public void setPopupAnimationDelta(int delta) {
        mPopupAnimationDelta = delta;
    }

    public void setPopupViewAnimationDelta(int delta) {
        setPopupAnimationDelta(delta);
    }

    // ---- life cycle ----

    /** Recomputes the thumb after the view's size or content changed. */
    public void refresh() {
        updateThumbPosition();
    }

    /**
     * K, recalculate, refreshPosition and onConfigurationChanged all lead to refresh.
     */
    public void K() {
        refresh();
    }

    public void recalculate() {
        refresh();
    }

    public void refreshPosition() {
        refresh();
    }

    public void onConfigurationChanged() {
        refresh();
    }

    /** Puts the track back to its place without offset. */
    public void resetPosition() {
        // Clears the offset set by onScrollOffset but leaves mOffsetEnabled as it was.
        mScrollOffset = 0;
        updateThumbPosition();
    }

    /** Takes the thumb off the view. */
    public void detach() {
        // Guarded by mAttached, so a repeated call does nothing; otherwise undoes each step of
        // attach and cancels a pending hide.
        if (!mAttached) {
            return;
        }
        mAttached = false;
        mView.removeCallbacks(mHideRunnable);
        mView.getOverlay().remove(mThumb);
        if (mView instanceof RecyclerView) {
            ((RecyclerView) mView).removeOnScrollListener(mRecyclerScrollListener);
            ((RecyclerView) mView).removeOnItemTouchListener(mItemTouchListener);
        } else {
            // Clears the view's scroll change listener, whichever one is set at that time.
            mView.setOnScrollChangeListener(null);
        }
    }

    public void release() {
        // Same as detach.
        detach();
    }
}

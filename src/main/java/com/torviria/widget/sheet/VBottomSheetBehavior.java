package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehaviorAccess;
import com.torviria.widget.responsive.ResponsiveState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The sheet behaviour of the widgets' bottom sheets, on material's BottomSheetBehavior (dragging,
 * settling and the states 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half
 * expanded). On top of it: a maximum height, swipe and immersive switches, the sheet's own
 * visibility, and callbacks that also hear when the title divider and the handle bar should
 * show and when a dismiss starts.
 */
public class VBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * -1, the sheets' default peek height (VBottomSheet's drag mode none, VBottomSheetDialog), is the
     * whole sheet: collapsed, it shows all of itself, not material's auto peek (what fits above a
     * 16:9 cut of the parent, which left most of a non-draggable 340dp AI panel out of reach).
     */
    @Override
    public void setPeekHeight(int peekHeight) {
        wholeSheetPeek = peekHeight == PEEK_HEIGHT_AUTO;
        super.setPeekHeight(peekHeight);
    }

    /** The sheet's callbacks: material's two plus the title divider, handle bar and dismiss. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /** slideOffset as material gives it; left and top the sheet's position. */
        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset, int left, int top);

        /** The divider under the title shows while the sheet's content is scrolled away from its top. */
        public void onDividerVisibilityChanged(boolean isVisible) {
        }

        /** The handle bar shows while the sheet can be dragged. */
        public void onHandleBarVisibilityChanged(@NonNull View bottomSheet, boolean fullScreen) {
        }

        /** A hide (state 5) has been asked for and the sheet starts to leave. */
        public void onDismissStart() {
        }
    }

    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private WeakReference<V> sheetRef;
    private WeakReference<View> scrollingChildRef;
    private int maxHeight = -1;
    private int maxWidth = -1;
    // Kept as "disabled" flags: material's constructor may call setDraggable before these
    // fields are initialised, and false must then mean the defaults (draggable, swipeable).
    private boolean swipeDisabled;
    private boolean dragDisabled;
    private boolean immersive;
    private boolean windowImmersive;
    private boolean windowLayoutCustomized;
    private boolean dividerVisible;
    private ResponsiveState responsiveState;
    private int slideTop = Integer.MIN_VALUE;
    private int sheetPaddingBottom = -1;
    private boolean wholeSheetPeek;

    public VBottomSheetBehavior() {
        super();
        bridgeCallbacks();
    }

    public VBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        bridgeCallbacks();
    }

    private void bridgeCallbacks() {
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                int top = slideTop != Integer.MIN_VALUE ? slideTop : bottomSheet.getTop();
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSlide(bottomSheet, slideOffset, bottomSheet.getLeft(), top);
                }
            }
        });
    }

    /** The VBottomSheetBehavior a sheet view was laid out with. */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <V extends View> VBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof VBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior");
        }
        return (VBottomSheetBehavior<V>) behavior;
    }

    /** Replaces the callbacks with this one (null clears them). */
    public void setBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.clear();
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void addBottomSheetCallback(@NonNull BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBottomSheetCallback(@NonNull BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void setState(int state) {
        if (state == STATE_HIDDEN && isHideable() && getState() != STATE_HIDDEN) {
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onDismissStart();
            }
        }
        super.setState(state);
    }

    /** Moves the sheet to a state; a laid-out sheet settles there with the behaviour's animation. */
    public void animateToState(int state) {
        setState(state);
    }

    /** Sets the state without moving the sheet (a sheet shown again after it was hidden). */
    public void setStateInternal(int state) {
        BottomSheetBehaviorAccess.setStateInternal(this, state);
    }

    /** Reports a slide for a sheet top that an animation outside the behaviour has put it at. */
    public void dispatchOnSlide(int top) {
        slideTop = top;
        try {
            BottomSheetBehaviorAccess.dispatchOnSlide(this, top);
        } finally {
            slideTop = Integer.MIN_VALUE;
        }
    }

    public boolean isDragging() {
        return getState() == STATE_DRAGGING;
    }

    /** The tallest the sheet may be measured, in px; -1 (or 0) for no limit. */
    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight == maxHeight) {
            return;
        }
        this.maxHeight = maxHeight;
        V sheet = getSheet();
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    /** The widest the sheet may be measured, in px; -1 (or 0) for no limit. */
    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth == maxWidth) {
            return;
        }
        this.maxWidth = maxWidth;
        V sheet = getSheet();
        if (sheet != null) {
            sheet.requestLayout();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setDraggable(boolean draggable) {
        dragDisabled = !draggable;
        super.setDraggable(draggable && !swipeDisabled);
        dispatchHandleBarVisibility();
    }

    /** A sheet that can't be swiped can't be dragged either; it still hides when asked to. */
    public void setSwipeable(boolean swipeable) {
        swipeDisabled = !swipeable;
        super.setDraggable(!dragDisabled && swipeable);
        dispatchHandleBarVisibility();
    }

    /** An immersive sheet reaches under the navigation bar: the bottom gesture inset is not added. */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        setGestureInsetBottomIgnored(immersive);
    }

    public boolean isImmersive() {
        return immersive;
    }

    /** The window is drawn edge to edge: the sheet's background follows it and is not clipped to its outline. */
    public void setWindowImmersive() {
        windowImmersive = true;
        V sheet = getSheet();
        if (sheet instanceof VCustomRoundRectLayout) {
            ((VCustomRoundRectLayout) sheet).setWindowImmersive();
        }
    }

    /** Whether the sheet's blur is clipped to its rounded outline (not in an edge-to-edge window). */
    public boolean isBlurClipEnabled() {
        return !windowImmersive;
    }

    /** The dialog sets its own window width and gravity: the responsive rules leave them alone. */
    public void setWindowLayoutCustomized(boolean customized) {
        windowLayoutCustomized = customized;
        applyResponsiveState();
    }

    public boolean isWindowLayoutCustomized() {
        return windowLayoutCustomized;
    }

    /**
     * The window's responsive state. In a landscape or split window too low for a collapsed stop,
     * the sheet opens straight to expanded (skip collapsed), unless the dialog lays out its window
     * itself.
     */
    public void setResponsiveState(ResponsiveState state) {
        responsiveState = state;
        applyResponsiveState();
    }

    private void applyResponsiveState() {
        boolean wide = responsiveState != null && !windowLayoutCustomized
                && (responsiveState.getWindowStatus() & (ResponsiveState.STATUS_LANDSCAPE
                | ResponsiveState.STATUS_SPLIT_TOP | ResponsiveState.STATUS_SPLIT_BOTTOM)) != 0;
        setSkipCollapsed(wide);
    }

    /** Shows or hides the sheet view itself (kept hidden until the enter animation's first frame). */
    public void setSheetVisibility(int visibility) {
        V sheet = getSheet();
        if (sheet != null) {
            sheet.setVisibility(visibility);
        }
    }

    /** The sheet finished coming in: the callbacks hear its position, divider and handle bar state. */
    public void onSheetShown() {
        V sheet = getSheet();
        if (sheet == null) {
            return;
        }
        dispatchOnSlide(sheet.getTop());
        dispatchHandleBarVisibility();
        updateDividerVisibility(true);
    }

    /**
     * Space kept free under the sheet's content, in px (e.g. the navigation bar's height plus a
     * margin, so the last row stays above the bar); applied now or when the sheet is laid out.
     */
    public void setSheetPaddingBottom(int paddingBottom) {
        sheetPaddingBottom = paddingBottom;
        applySheetPaddingBottom(getSheet());
    }

    private void applySheetPaddingBottom(V sheet) {
        if (sheet != null && sheetPaddingBottom >= 0 && sheet.getPaddingBottom() != sheetPaddingBottom) {
            sheet.setPadding(sheet.getPaddingLeft(), sheet.getPaddingTop(), sheet.getPaddingRight(), sheetPaddingBottom);
        }
    }

    /** The offset of the half-expanded stop, in px from the parent's top. */
    public int getHalfExpandedOffset() {
        return BottomSheetBehaviorAccess.getHalfExpandedOffset(this);
    }

    /** Pointer hover feedback is held back while the sheet is dragged or settling. */
    public boolean isHoverBlocked() {
        int state = getState();
        return state == STATE_DRAGGING || state == STATE_SETTLING;
    }

    /** 0 no drag, 1 normal drag, 2 drag with a peek height (the sheet does not fit its contents). */
    public void setDragMode(int dragMode) {
        setDraggable(dragMode != 0);
        setFitToContents(dragMode != 2);
    }

    /** The sheet's rounded corners take the system's corner radius. */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        V sheet = getSheet();
        if (sheet instanceof VCustomRoundRectLayout) {
            ((VCustomRoundRectLayout) sheet).setFollowSystemRadius(followSystemRadius);
        }
    }

    private V getSheet() {
        return sheetRef != null ? sheetRef.get() : null;
    }

    private void dispatchHandleBarVisibility() {
        V sheet = getSheet();
        if (sheet == null) {
            return;
        }
        boolean show = isDraggable();
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onHandleBarVisibilityChanged(sheet, show);
        }
    }

    private void updateDividerVisibility(boolean force) {
        View child = scrollingChildRef != null ? scrollingChildRef.get() : null;
        boolean visible = child != null && child.canScrollVertically(-1);
        if (visible != dividerVisible || force) {
            dividerVisible = visible;
            for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onDividerVisibilityChanged(visible);
            }
        }
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (maxHeight <= 0 && maxWidth <= 0) {
            return false;
        }
        int heightSpec = parentHeightMeasureSpec;
        if (maxHeight > 0) {
            int mode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
            int size = View.MeasureSpec.getSize(parentHeightMeasureSpec);
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        int widthSpec = parentWidthMeasureSpec;
        if (maxWidth > 0 && View.MeasureSpec.getMode(parentWidthMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                && View.MeasureSpec.getSize(parentWidthMeasureSpec) > maxWidth) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(parentWidthMeasureSpec));
        }
        parent.onMeasureChild(child, widthSpec, widthUsed, heightSpec, heightUsed);
        return true;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        boolean firstLayout = sheetRef == null || sheetRef.get() != child;
        sheetRef = new WeakReference<>(child);
        applySheetPaddingBottom(child);
        if (wholeSheetPeek && child.getMeasuredHeight() > 0 && getPeekHeight() != child.getMeasuredHeight()) {
            setPeekHeight(child.getMeasuredHeight(), false);
        }
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (firstLayout) {
            dispatchHandleBarVisibility();
        }
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        scrollingChildRef = new WeakReference<>(target);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        updateDividerVisibility(false);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                               @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                type, consumed);
        updateDividerVisibility(false);
    }
}

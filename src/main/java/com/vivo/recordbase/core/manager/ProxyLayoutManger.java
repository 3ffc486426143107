/*
 * Runs a LinearLayoutManager that takes its orientation from a wrapped LinearLayoutManager and is
 * never reversed. Layout itself comes from this class's own base. Extra layout space,
 * accessibility node info and actions, and child-rectangle requests are forwarded to the wrapped
 * instance. Smooth scrolling is replaced by two custom scrollers: tablets get a fixed deceleration
 * time, and other devices get a per-pixel speed derived from how many items the jump spans. The
 * phone scroller shares lastPosition across calls, reading the current page position from
 * FragmentUtils each time it computes a speed.
 */
package com.vivo.recordbase.core.manager;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyLayoutManger extends LinearLayoutManager {
    /**
     * Delegate for the forwarded calls; only its orientation is copied at construction, so later
     * orientation changes on it are not picked up here.
     */
    private final RecyclerView.LayoutManager wrappedLayoutManager;

    /**
     * Cached after the first successful lookup; stays null and is looked up again on every call
     * while the lookup keeps failing.
     */
    private Method calculateExtraLayoutSpaceMethod;

    /**
     * Written twice per phone speed calculation: first to the current page position, then to the
     * scroll target.
     */
    private int lastPosition = 0;
    /**
     * Base time in milliseconds for tablet scrolls; 400 * 0.6644 = 265.76, truncated to 265 ms of
     * deceleration.
     */
    private int scrollDuration = 400;


    public ProxyLayoutManger(Context context, LinearLayoutManager wrappedLayoutManager) {
        super(context, wrappedLayoutManager.getOrientation(), false);
        this.wrappedLayoutManager = wrappedLayoutManager;
    }

    // The wrapped manager's method is protected, so it is reached through reflection
    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // On any reflective failure the error is only logged and extraLayoutSpace keeps whatever
        // values the caller put in it.
        try {
            if (calculateExtraLayoutSpaceMethod == null) {
                Class<?> tempState = state.getClass();
                Class<?> tempExtraLayoutSpace = extraLayoutSpace.getClass();
                // getDeclaredMethod searches only the runtime class itself, not its superclasses,
                // and matches on the runtime classes of the two arguments, so the wrapped
                // instance's own class must declare this exact signature.
                calculateExtraLayoutSpaceMethod = wrappedLayoutManager.getClass().getDeclaredMethod("calculateExtraLayoutSpace",
                        tempState, tempExtraLayoutSpace);
            }
            // Needed on every invoke path because the method is protected and lives in another
            // class; without it invoke throws IllegalAccessException.
            calculateExtraLayoutSpaceMethod.setAccessible(true);
            calculateExtraLayoutSpaceMethod.invoke(wrappedLayoutManager, state, extraLayoutSpace);
        } catch (NoSuchMethodException e) {
            Logger.logError("SR/ProxyLayoutManger", "NoSuchMethodException:" + e);
        } catch (IllegalAccessException e) {
            Logger.logError("SR/ProxyLayoutManger", "IllegalAccessException:" + e);
        } catch (InvocationTargetException e) {
            Logger.logError("SR/ProxyLayoutManger", "InvocationTargetException:" + e);
        }
    }


    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        // The wrapped manager fills the node info, so accessibility reports its view of the list
        // rather than this manager's.
        wrappedLayoutManager.onInitializeAccessibilityNodeInfo(recycler, state, info);
    }

    @Override
    public boolean performAccessibilityAction(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int action, @Nullable Bundle args) {
        return wrappedLayoutManager.performAccessibilityAction(recycler, state, action, args);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        Logger.debugTagged("SR/ProxyLayoutManger", "requestChildRectangleOnScreen");
        // The wrapped manager decides whether and how far the parent scrolls to show the child;
        // the debug log is the only local work.
        return wrappedLayoutManager.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller;

        // Tablets use a fixed deceleration time regardless of distance; other devices scale the
        // speed with the number of items between pages.
        if (DeviceUtils3.isTablet()) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    Logger.debugTagged("SR/ProxyLayoutManger", "calculateSpeedPerPixel densityDpi:" + scrollDuration * 0.6644);
                    return (int) (scrollDuration * 0.6644);
                }
            };
        } else {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // per is only logged; the returned speed is speexPixel. Example: densityDpi
                    // 440 gives 55 / 440 = 0.125.
                    float per = 55f / (float) (displayMetrics.densityDpi * 1.0f);
                    Logger.debugTagged("SR/ProxyLayoutManger", "calculateSpeedPerPixel densityDpi:" + per);

                    Logger.debugTagged("SR/ProxyLayoutManger", "calculateSpeedPerPixel mLastPosition : " + lastPosition + " FragmentUtils.getCurrentPagePosition() : " + FragmentUtils.getCurrentPagePosition());
                    //记录上一次跳转的位置
                    lastPosition = FragmentUtils.getCurrentPagePosition();
                    //相差的Item 个数
                    int offset = Math.abs(position - lastPosition);
                    // Example: target 5 from page 2 gives offset 3 and duration 350 + 150 = 500;
                    // with density 3.0 the speed is 500 / (3.0 * 3.0 * 3) ≈ 18.5 ms per pixel, so
                    // longer jumps are faster per pixel but take longer overall.
                    int duration = 350 + (50 * offset);
                    float speexPixel = duration / (DensityUtils.from(recyclerView.getContext()).getDensity() * 3.0F * offset);
                    Logger.debugTagged("SR/ProxyLayoutManger", "calculateSpeedPerPixel speexPixel:" + speexPixel + " duration : " + duration + " mLastPosition : " + lastPosition + " position : " + position);

                    //更新位置
                    lastPosition = position;
                    return speexPixel;
                }
            };
        }
        // The target has to be set before startSmoothScroll so the scroller knows which view to
        // seek.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}

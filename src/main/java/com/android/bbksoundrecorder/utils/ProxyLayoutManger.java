/*
 * A LinearLayoutManager that forwards extra layout space, accessibility and child-rectangle
 * requests to a wrapped layout manager, while running its own smooth scrolls with custom timing.
 * At construction it copies only the wrapped manager's orientation and is never reversed.
 * calculateExtraLayoutSpace is protected, so it is reached by reflection and the Method is cached
 * after the first successful lookup. smoothScrollToPosition chooses a fixed deceleration time on
 * tablets and a distance-based speed elsewhere.
 */
package com.android.bbksoundrecorder.utils;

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

import com.android.bbksoundrecorder.AppFeature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import logging.Logger;

import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FragmentUtils;
import util.ThemeUtils;

public class ProxyLayoutManger extends LinearLayoutManager {
    private static final String TAG = "SR/ProxyLayoutManger";
    private final RecyclerView.LayoutManager delegate;
    private Method method;
    /**
     * Set to the current page and then to the target on each phone scroll, so the log shows the
     * previous scroll's target.
     */
    private int lastPosition = 0;

    /**
     * Never changed, so the tablet deceleration time is always (int)(400 * 0.6644) = 265 ms.
     */
    private int densityDpi = 400;

    ProxyLayoutManger(Context context, LinearLayoutManager layoutManager) {
        super(context, layoutManager.getOrientation(), false);
        this.delegate = layoutManager;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state,
                                             @NonNull int[] extraLayoutSpace) {
        // getDeclaredMethod searches only the wrapped manager's own runtime class, not its
        // superclasses. If that class does not declare the method, the exception is logged,
        // extraLayoutSpace is left unchanged and the lookup runs again on the next call.
        // setAccessible is required because the method is protected, and an exception thrown
        // inside it arrives wrapped as InvocationTargetException.
        try {
            if (this.method == null) {
                this.method = this.delegate.getClass().getDeclaredMethod("calculateExtraLayoutSpace",
                        state.getClass(), extraLayoutSpace.getClass());
            }

            this.method.setAccessible(true);
            this.method.invoke(this.delegate, state, extraLayoutSpace);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException:"+ e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException:"+ e);
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException:"+ e);
        }

    }
    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler,
                                                  @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        this.delegate.onInitializeAccessibilityNodeInfo(recycler, state, info);
    }

    @Override
    public boolean performAccessibilityAction(@NonNull RecyclerView.Recycler recycler,
                                              @NonNull RecyclerView.State state, int action, @Nullable Bundle args) {
        return this.delegate.performAccessibilityAction(recycler, state, action, args);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,@NonNull Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        Logger.d(TAG, "requestChildRectangleOnScreen");
        return this.delegate.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller s;
        // On tablets every deceleration lasts the same 265 ms whatever the distance dx.
        if (ThemeUtils.isTablet()) {
            s = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    Logger.d(TAG, "calculateSpeedPerPixel densityDpi:" + densityDpi * 0.6644);
                    return (int) (densityDpi * 0.6644);
                }
            };
        } else {
            s = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    Logger.d(TAG, "calculateSpeedPerPixel densityDpi:" + 55f / (displayMetrics.densityDpi * 1.0f));
                    Logger.d(TAG, "calculateSpeedPerPixel mLastPosition : " + lastPosition
                            + " FragmentUtils.getCurrentPagePosition() : " + FragmentUtils.getCurrentPagePosition());
                    lastPosition = FragmentUtils.getCurrentPagePosition();
                    // Distance in pages to the target: from page 1 to position 3 with density 3.0,
                    // multiple is 2, time is 350 + 2*50 = 450 and the speed is 450 / (3 * 3.0 * 2)
                    // = 25 ms per pixel. When the target is the current page, max(1, multiple)
                    // avoids a division by zero, giving 350 / (3 * density).
                    int multiple = Math.abs(position - lastPosition);
                    int timeMsPerPage = 350 + multiple * 50;
                    float speedPerPixel = timeMsPerPage / (3.0f * DensityUtils.getInstance(AppFeature.getInstance()).getDensity() * Math.max(1, multiple));
                    Logger.d(TAG, "calculateSpeedPerPixel speexPixel:" + speedPerPixel +
                            " duration : " + timeMsPerPage + " mLastPosition : " + lastPosition + " position : " + position);
                    lastPosition = position;
                    return speedPerPixel;
                }
            };
        }
        s.setTargetPosition(position);
        startSmoothScroll(s);
    }

}

/*
 * attach swaps the layout manager of a banner's ViewPager2 for SlowLayoutManager, which keeps the
 * same orientation. It only does this when the pager's first child is a RecyclerView that already
 * uses a LinearLayoutManager; otherwise it leaves the pager untouched. After setting the manager
 * on the RecyclerView, it writes the same object into three private fields by reflection. Smooth
 * scrolls that go through the new manager then take four times as long as with the list default.
 */
package com.vivo.rxui.view.banner;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VReflectionUtils;

import app.util2.VLogUtils2;

/**
 * Slows a banner's page change: its ViewPager2 gets a layout manager whose smooth scroll runs at
 * a calmer speed. ViewPager2 and its helpers keep the layout manager in private fields, so the
 * new one is set there too.
 */
public class ScrollSpeedManger {

    private static final String TAG = "ScrollSpeedManger";
    /** Milliseconds per inch of scrolling (the list default is 25). */
    private static final float MILLIS_PER_INCH = 100f;

    public static void attach(Banners<?, ?> banners) {
        ViewPager2 viewPager2 = banners == null ? null : banners.getViewPager2();
        // A ViewPager2 holds its pages in a RecyclerView at child index 0. If there is no such
        // child, the method returns without logging.
        if (viewPager2 == null || !(viewPager2.getChildAt(0) instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            VLogUtils2.warn(TAG, "attach: no linear layout manager");
            return;
        }
        LinearLayoutManager old = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only the orientation is carried over. reverseLayout is always false.
        SlowLayoutManager manager = new SlowLayoutManager(recyclerView.getContext(), old.getOrientation());
        recyclerView.setLayoutManager(manager);
        // Without these three writes, the pager and its transformer and scroll-event helpers would
        // keep calling the old manager, which the RecyclerView no longer uses to lay out any
        // child.
        VReflectionUtils.setFieldValue(viewPager2, "mLayoutManager", manager);
        VReflectionUtils.setFieldValue(VReflectionUtils.getDeclaredFieldValue(viewPager2, "mPageTransformerAdapter"),
                "mLayoutManager", manager);
        VReflectionUtils.setFieldValue(VReflectionUtils.getDeclaredFieldValue(viewPager2, "mScrollEventAdapter"),
                "mLayoutManager", manager);
    }

    private static class SlowLayoutManager extends LinearLayoutManager {
        SlowLayoutManager(Context context, int orientation) {
            super(context, orientation, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // A new scroller is made for each call, because a LinearSmoothScroller runs toward a
            // single target.
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // This returns milliseconds per pixel. At 480 dpi it gives 100 / 480 ≈ 0.208
                    // ms, so a 1080-pixel page takes about 225 ms of linear scrolling.
                    return MILLIS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}

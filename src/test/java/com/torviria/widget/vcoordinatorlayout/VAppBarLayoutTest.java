/*
 * Assembles a coordinator layout by hand. An app bar holds a collapsing layout with a 400-pixel
 * view and a toolbar, and below it sits a 50-row list with a VScrollingViewBehavior. After the
 * first layout, the test checks the scroll range and that the list starts at the bar's bottom. It
 * then scrolls the list through nested scrolling, first by 100 pixels and then far past the range.
 * At each step it checks the bar's offset, the collapsed fraction and the list's position. The
 * whole tree is assembled before setContentView, so it is laid out in one pass.
 */
package com.torviria.widget.vcoordinatorlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.behavior.VScrollingViewBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app bar collapses over a scrolling list, down to its pinned toolbar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VAppBarLayoutTest {

    @Test
    public void appBarCollapsesOverScrollingList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the views below are built from this activity, so they read their attributes
        // from an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VCoordinatorLayout coordinator = new VCoordinatorLayout(activity);
        VAppBarLayout appBar = new VAppBarLayout(activity);
        VCollapsingToolbarLayout collapsing = new VCollapsingToolbarLayout(activity);
        // The 400-pixel view gives the collapsing layout its full height; the toolbar added next
        // is what stays pinned.
        collapsing.addView(new View(activity), new VCollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        VToolbar toolbar = new VToolbar(activity);
        collapsing.addView(toolbar, new VCollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VAppBarLayout.LayoutParams barLp = new VAppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With the exit-until-collapsed flag, the bar stops at the toolbar's height instead of
        // leaving the screen, which is why the range below is 400 minus the toolbar height.
        barLp.setScrollFlags(1 | 2); // scroll, exit until collapsed
        appBar.addView(collapsing, barLp);
        coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // 50 rows of 100 pixels give 5000 pixels of content, far more than the screen, so
                // the list has room to scroll the bar fully closed.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Recording " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        CoordinatorLayout.LayoutParams listLp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The behavior places the list under the bar and moves it with the bar's offset; without a
        // behavior, a coordinator child sits at the top, under the bar.
        listLp.setBehavior(new VScrollingViewBehavior());
        coordinator.addView(list, listLp);
        activity.setContentView(coordinator);
        // Drains the main looper so measure and layout run before any size or position is read.
        shadowOf(Looper.getMainLooper()).idle();

        // For example, if the toolbar measures 168 pixels, the range is 400 - 168 = 232.
        int range = appBar.getTotalScrollRange();
        assertEquals(400 - toolbar.getHeight(), range);
        assertEquals(appBar.getBottom(), list.getTop());

        // nestedScrollBy sends the scroll through nested scrolling, so the bar can consume it
        // before the list moves. The asserts expect the bar to take all 100 pixels: the offset
        // becomes -100 and the fraction 100 / range, about 0.43 for a range of 232. The list's top
        // is expected to follow the bar's bottom throughout.
        list.nestedScrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-100, appBar.getCurrentOffset());
        assertEquals(100f / range, collapsing.getCurrentOffsetPercent(), 0.01f);
        assertEquals(appBar.getBottom(), list.getTop());

        // 2000 pixels is far beyond the range, so the bar stops at full collapse, the fraction
        // reaches 1, and the toolbar's top sits at the range.
        list.nestedScrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(appBar.isCollapsed());
        assertEquals(1f, collapsing.getCurrentOffsetPercent(), 0.01f);
        // the pinned toolbar stays on screen at the top of the collapsed bar
        assertEquals(range, toolbar.getTop());
    }
}

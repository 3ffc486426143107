/*
 * Builds a three-page ViewPager2 and binds a VTabLayoutCustom to it with VTabLayoutMediator, whose
 * callback names each tab "Page " plus its position. The adapter is set before attach(), and the
 * tab count is checked right after attach, so the tabs are expected to exist once that call
 * returns. The test then selects a tab from the tab side and checks that the pager followed and
 * that the selection listener heard it. Finally, it checks that with child-event intercepting
 * switched on, a down event is taken by the tab layout itself.
 */
package com.torviria.widget.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.bbksoundrecorder.view.tab.VTabLayoutCustom;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The list screen's tabs: one per page, named by the mediator, kept in step with the pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTabLayoutTest {

    @Test
    public void tabsFollowThePagerAndCanBlockTaps() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VTabLayoutCustom tabs = new VTabLayoutCustom(context);
        ViewPager2 pager = new ViewPager2(context);
        // Pages are blank full-size views; only getItemCount matters here, fixing three pages and
        // so three tabs.
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The mediator callback runs once per position, so positions 0, 1 and 2 become "Page 0",
        // "Page 1" and "Page 2"; tab 1 is checked below.
        new VTabLayoutMediator(tabs, pager, (tab, position) -> tabs.onConfigureTab(tab, "Page " + position)).attach();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Page 1", tabs.getTabAt(1).getTabText().toString());

        // The listener is added after attach, so only selections made from here on are recorded;
        // only the last entry is asserted, which tolerates any earlier or repeated callbacks.
        List<Integer> selected = new ArrayList<>();
        tabs.addOnTabSelectedListener(new VTabLayoutInternal.OnVTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.VTab tab) {
                selected.add(tab.getTabPosition());
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.VTab tab) {
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.VTab tab) {
            }
        });
        // The selection is made on the tab side, and the pager's current item is expected to move
        // to 2 with it.
        tabs.setSelectTab(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected.get(selected.size() - 1).intValue());

        // With intercepting on, the layout is expected to claim even the first ACTION_DOWN; once a
        // parent intercepts the down, its children receive none of that gesture.
        tabs.setInterceptChildEvent(true);
        // The event time comes from uptimeMillis, the clock MotionEvent uses, and the point (5, 5)
        // sits inside the layout's top-left corner.
        long now = SystemClock.uptimeMillis();
        assertTrue(tabs.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0)));
    }
}

/*
 * Checks that swiping a pager halfway between two pages leaves the bottom bar's blur alpha at the
 * value both pages carry. A coordinator subclass supplies the bar to blur and the id that marks a
 * page's scrolling view. Each page gets that id and a blur value tagged under the bottom-target
 * key. The manager is given the coordinator and then the pages, and is driven with one
 * onPageScrolled call.
 */
package com.torviria.widget.commonlayout.blur.viewpager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The bars' blur followed from page to page while the pager is swiped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VViewpagerSwitchBlurManangerTest {

    @Test
    public void swipingBetweenTwoPagesKeepsTheirBottomBarAlpha() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        VBlurLinearLayout bottomBar = new VBlurLinearLayout(context);
        int scrollId = View.generateViewId();
        // Overrides only the two lookups this test relies on: which view is the bottom bar, and
        // which view id marks a page's scrolling list.
        VCommonLayoutCoordinator coordinator = new VCommonLayoutCoordinator(context) {
            @Override
            public View getTargetBottomBarView() {
                return bottomBar;
            }

            @Override
            public int getTargetScrollViewId() {
                return scrollId;
            }
        };
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View page = new View(context);
            // Gives every page the id that getTargetScrollViewId returns, so each page matches
            // that lookup.
            page.setId(scrollId);
            // Both pages' lists sit at the top, where the bottom bar is only lightly blurred.
            page.setTag(R.id.orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview, 0.2f);
            pages.add(page);
        }
        VViewpagerSwitchBlurMananger<View> manager = new VViewpagerSwitchBlurMananger<>(coordinator);
        manager.setItems(pages);

        // Position 0 with offset 0.5 and 300 pixels is halfway from page 0 to page 1. Both pages
        // carry 0.2, so any mix of the two still gives 0.2, and the expected value holds at any
        // point in the swipe.
        manager.onPageScrolled(0, 0.5f, 300);

        // The tolerance of 0.001 absorbs float rounding in any mixing of the two values.
        assertEquals(0.2f, bottomBar.getBlurAlpha(), 0.001f);
    }
}

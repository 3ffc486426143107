package pager;

import android.view.View;

import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

/**
 * A view pager's adapter (or page item) of a common layout: it hands out the view shown at a
 * position, so the layout can follow that page's scrolling view when the pager switches.
 */
public interface PageViewProvider {
    View getPageView(int position);

    VCommonLayoutCoordinator getCoordinator();

    /**
     * A page's view was created: with update, the layout pads that page's scrolling view so it
     * clears the bars.
     */
    default void bindPageView(View pageView, boolean update) {
        VCommonLayoutCoordinator coordinator = getCoordinator();
        if (update && coordinator != null) {
            coordinator.updateViewPagerByPageOnViewCreated(pageView);
        }
    }
}

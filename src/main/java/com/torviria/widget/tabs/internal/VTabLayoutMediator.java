package com.torviria.widget.tabs.internal;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a {@link VTabLayoutInternal} and a ViewPager2 in step: one tab per page, selection both
 * ways. The strategy names each tab.
 */
public class VTabLayoutMediator {

    /** Configures the tab for a page. */
    public interface TabConfigurationStrategy {
        void onConfigureTab(VTabLayoutInternal.VTab tab, int position);
    }

    private final TabLayoutMediator mMediator;

    public VTabLayoutMediator(VTabLayoutInternal tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        mMediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> strategy.onConfigureTab((VTabLayoutInternal.VTab) tab, position));
    }

    /** Attaches: builds the tabs from the pager's adapter and links them. */
    public void attach() {
        mMediator.attach();
    }

    /** Detaches from the pager. */
    public void detach() {
        mMediator.detach();
    }
}

package com.torviria.widget.commonlayout.blur.viewpager.adapter.viewpager2internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapterAccess;

/**
 * The common layout's ViewPager2 fragment adapter: androidx's FragmentStateAdapter with the hooks
 * the pager adapters override: getFragmentsByItemId() the created fragments by item id,
 * onPageViewAdded(view, container) once a page's view is in its container (by default the view takes part in
 * nested scrolling, setPageNestedScrollingEnabled(view, true), so the collapsing bar follows the page), onPageViewRemoved(view) when a page's
 * view leaves its container.
 */
public abstract class FragmentStateAdapter extends FragmentStateAdapterAccess {

    public FragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    protected LongSparseArray<Fragment> getFragmentsByItemId() {
        return getCreatedFragments();
    }

    /** Whether the page's view takes part in the parent's nested scrolling. */
    protected void setPageNestedScrollingEnabled(View pageView, boolean nestedScrolling) {
        if (pageView != null) {
            ViewCompat.setNestedScrollingEnabled(pageView, nestedScrolling);
        }
    }

    protected void onPageViewAdded(View pageView, FrameLayout container) {
        setPageNestedScrollingEnabled(pageView, true);
    }

    protected void onPageViewRemoved(View pageView) {
    }

    @Override
    protected final void onViewAddedToContainer(@NonNull View v, @NonNull FrameLayout container) {
        onPageViewAdded(v, container);
    }

    @Override
    protected final void onViewRemovedFromContainer(@NonNull View v) {
        onPageViewRemoved(v);
    }
}

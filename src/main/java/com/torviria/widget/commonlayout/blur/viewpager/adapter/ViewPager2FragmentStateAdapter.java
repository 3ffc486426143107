/*
 * Serves a list of fragments to ViewPager2 through the internal FragmentStateAdapter and exposes
 * page views through PageViewProvider. createFragment and getItemCount read the list, getPageView
 * turns a position into an item id and looks up the live fragment in the base adapter's id-keyed
 * map, and onPageViewAdded, a hook the base declares, passes each added page view to bindPageView;
 * removal is a no-op.
 */
package com.torviria.widget.commonlayout.blur.viewpager.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentViewHolder;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.commonlayout.blur.viewpager.adapter.viewpager2internal.FragmentStateAdapter;

import java.util.List;

import pager.PageViewProvider;

public class ViewPager2FragmentStateAdapter<T extends Fragment> extends FragmentStateAdapter implements PageViewProvider {

    private List<T> fragments;
    private VCommonLayoutCoordinator coordinator;

    public ViewPager2FragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public static <T> T getOrNull(LongSparseArray<T> items, long key) {
        return getOrDefault(items, key, null);
    }

    // 取值出错时返回默认值
    public static <T> T getOrDefault(LongSparseArray<T> items, long key, T defaultValue) {
        // Catching Throwable means any failure during the lookup yields the default, just as a
        // missing key does; getOrNull(items, 5) with no key 5 returns null.
        try {
            return items.get(key, defaultValue);
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    @Override
    public boolean containsItem(long itemId) {
        return super.containsItem(itemId);
    }

    @Override
    public T createFragment(int position) {
        // The fragment comes straight from the list, so each call for a position returns the same
        // instance, not a new one.
        return VCollectionUtils.getItem(fragments, position);
    }

    @Override
    public View getPageView(int position) {
        // The lookup goes through the item id because the base map is keyed by id, not by
        // position.
        long itemId = getItemId(position);
        Fragment fragment = getOrNull(getFragmentsByItemId(), itemId);
        // No fragment stored under that id yields a null view.
        return fragment == null ? null : fragment.getView();
    }

    @Override
    public VCommonLayoutCoordinator getCoordinator() {
        return coordinator;
    }

    @Override
    protected void onPageViewAdded(View view, FrameLayout container) {
        bindPageView(view, true);
    }

    @Override
    public int getItemCount() {
        // Returns 0 if fragments is null, like getCount in the ViewPager1 adapter.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    protected void onPageViewRemoved(View view) {
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}

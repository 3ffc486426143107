/*
 * Feeds a ViewPager2 from a caller-supplied list of Fragment instances, replaced as a whole
 * through setFragments. Each page's item id is the identity hash of its fragment object, so the
 * same instance keeps its id when the list is reordered, and containsItem checks ids against the
 * current list. getPageView finds a page's live view by that id in the base adapter's fragment
 * map, and with getCoordinator it serves the PageViewProvider interface used by the common layout
 * coordinator.
 */
package com.vivo.aiaudiokit.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

import java.util.ArrayList;
import java.util.List;

import pager.PageViewProvider;
import androidx.viewpager2.adapter.FragmentViewHolder;
import com.torviria.widget.commonlayout.blur.viewpager.adapter.viewpager2internal.FragmentStateAdapter;

/**
 * 描述：ViewPager2 的 fragment 适配器
 */
public class ViewPager2FragmentStateAdapter<T extends Fragment> extends FragmentStateAdapter implements PageViewProvider {
    private LongSparseArray<T> fragmentMap = null;
    private List<T> fragmentList = new ArrayList<>();
    private VCommonLayoutCoordinator layoutCoordinator;

    public ViewPager2FragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Scans the current list on each call, so an id counts as present only while its fragment
     * instance is still in fragmentList.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (int i = 0; i < fragmentList.size(); i++) {
            if (getItemId(i) == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public T createFragment(int position) {
        return VCollectionUtils.getItem(fragmentList, position);
    }

    @Override
    public View getPageView(int fragmentPosition) {
        // The item id, not the position, is used to find the fragment, so the lookup follows the
        // instance after the list changes.
        final long itemId = getItemId(fragmentPosition);
        Fragment fragment = getFragment(getFragmentsByItemId(), itemId);
        if (fragment == null) {
            return null;
        }
        return fragment.getView();
    }
    @Override
    protected void onPageViewAdded(View fragmentView, FrameLayout containerView) {
        // Each page view added to its container gets nested scrolling turned on, so its scrolling
        // content works with the surrounding layout.
        setPageNestedScrollingEnabled(fragmentView, true);
    }

    @Override
    protected void onPageViewRemoved(View fragmentView) {}

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        T fragment = VCollectionUtils.getItem(fragmentList, position);
        // Ids come from object identity, so two different fragment objects get different ids even
        // if they are of the same class. When the list has no fragment at the position, the base
        // class id is used.
        return fragment == null ? super.getItemId(position) : System.identityHashCode(fragment);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setFragments(List<T> fragments) {
        // Copies the given fragments into the adapter's own list and rebinds all pages; ids of
        // fragments that stay in the list do not change.
        VCollectionUtils.clearAndAddAll(fragmentList, fragments);
        notifyDataSetChanged();
    }

    @Override
    public VCommonLayoutCoordinator getCoordinator() {
        return layoutCoordinator;
    }

    public void setLayoutCoordinator(VCommonLayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    public static <T> T getFragment(LongSparseArray<T> items, long key) {
        return getFragmentOrDefault(items, key, null);
    }

    /**
     * Any Throwable raised by the lookup is caught, and the default is returned in its place.
     */
    public static <T> T getFragmentOrDefault(LongSparseArray<T> items, long key, T defaultValue) {
        try {
            return items.get(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}

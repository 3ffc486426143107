/*
 * ViewPager2 adapter over a fixed set of fragments. Both constructors copy the caller's fragments
 * into an adapter-owned list. createFragment hands back the stored instance for a position instead
 * of building a new fragment.
 */
package com.android.bbksoundrecorder.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.vivo.recordbase.core.view.base.BaseFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ListPagerAdatpter extends FragmentStateAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();

    public ListPagerAdatpter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseFragment> fragmentList) {
        super(fragmentManager, lifecycle);
        fragments.clear();
        // The references are copied into this adapter's own list, so later changes to the caller's
        // list are not seen here.
        fragments.addAll(fragmentList);
    }

    public ListPagerAdatpter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<BaseListFragment> fragmentList, boolean isTranscribe) {
        super(fragmentManager, lifecycle);
        fragments.clear();
        fragments.addAll(fragmentList);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same stored instance each time. A position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

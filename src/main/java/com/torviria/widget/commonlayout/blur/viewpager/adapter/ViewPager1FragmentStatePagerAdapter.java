/*
 * Adapts a supplied list of fragments to a ViewPager through FragmentStatePagerAdapter and exposes
 * each page's root view through PageViewProvider. Page count and getItem read the supplied list,
 * while getPageView reads the superclass's private mFragments list by reflection, which holds the
 * fragments it currently has instantiated at each position. instantiateItem registers a one-shot
 * lifecycle callback that waits for the returned fragment's view, unregisters itself, then hands
 * that view to bindPageView.
 */
package com.torviria.widget.commonlayout.blur.viewpager.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

import java.util.ArrayList;
import java.util.List;

import pager.PageViewProvider;

public class ViewPager1FragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter implements PageViewProvider {

    private List<T> fragmentList;
    private ArrayList<T> fragmentCache;
    private FragmentManager fragmentManager;
    private VCommonLayoutCoordinator coordinator;

    // 通过反射读取父类的 mFragments 列表，并缓存
    private ArrayList<T> getFragments() {
        // The cached reference is the superclass's own list, so later changes to it are seen
        // without another reflective read; if the read fails, the cache stays null and the next
        // call retries.
        if (fragmentCache != null) return fragmentCache;

        Object declaredFieldValue = VReflectionUtils.getDeclaredFieldValue(this, "mFragments");
        if (declaredFieldValue instanceof ArrayList) {
            fragmentCache = (ArrayList<T>) declaredFieldValue;
        }
        return fragmentCache;
    }

    public List<T> copyFragments() {
        // getItem copies the list on every call, so callers of copyFragments can change their copy
        // without altering what the adapter counts.
        return new ArrayList<>(fragmentList);
    }

    @Override
    public View getPageView(int position) {
        T fragment = VCollectionUtils.getItem(getFragments(), position);
        // A null entry, such as a page never instantiated or already destroyed, gives a null view
        // rather than an exception.
        return fragment == null ? null : fragment.getView();
    }

    @Override
    public VCommonLayoutCoordinator getCoordinator() {
        return coordinator;
    }

    @Override
    public int getCount() {
        return VCollectionUtils.size(fragmentList);
    }

    @Override
    public T getItem(int position) {
        return VCollectionUtils.getItem(copyFragments(), position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 等待该 Fragment 的 View 创建后再处理，回调触发一次后即注销
        Fragment pageFragment = (Fragment) super.instantiateItem(container, position);
        // Null only through the no-argument constructor, in which case no page view is ever passed
        // to bindPageView from here.
        if (fragmentManager != null) {
            // Registered non-recursively, so only fragments added directly to this manager reach
            // the callback.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    // The callback sees every fragment of the manager, so it ignores all but the
                    // one just instantiated.
                    if (pageFragment != f) {
                        return;
                    }

                    // Unregistering first keeps a later view recreation of the same fragment from
                    // binding again and stops the callback from piling up.
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    VLogUtils.d("ViewPager1FragmentStatePagerAdapter", "onFragmentViewCreated: fragment = " + f + ";view = " + v + ";keyTags = " + VViewUtils.getTagKeyedBundle(v));

                    bindPageView(v, true);
                }
            }, false);
        }

        return pageFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Leaves fragmentManager and fragmentList unset.
     */
    protected ViewPager1FragmentStatePagerAdapter() {
        super(null);
    }

    protected ViewPager1FragmentStatePagerAdapter(@NonNull FragmentManager fragmentManager, List<T> fragmentList) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragmentList = fragmentList;
    }
}

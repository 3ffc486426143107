/*
 * Serves a list of note Fragments to a ViewPager. setData swaps the list, and because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged makes the pager destroy
 * and rebuild every page rather than keep existing ones.
 */
package com.vivo.aiaudiokit.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.List;

/**
 * 笔记页面适配器
 */
public class NotesPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList;

    public NotesPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragmentList = list;
    }

    public void setData(List<Fragment> list) {
        mFragmentList = list;
        RecorderLog.debugTagged("SR/NotesPagerAdapter", "<setData> mFragmentList=" + mFragmentList);
        notifyDataSetChanged();
    }

    /**
     * A NullPointerException from the base class's finishUpdate is logged and swallowed, so a
     * failed fragment transaction does not crash the pager.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            RecorderLog.logError("SR/NotesPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marking every page as changed is what makes setData replace pages that already exist
        // instead of leaving old fragments showing.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}

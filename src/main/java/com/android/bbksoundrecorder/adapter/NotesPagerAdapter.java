/*
 * Pager adapter for a caller-supplied list of fragments, held by reference rather than copied.
 * Because getItemPosition reports every page as gone, each setData followed by
 * notifyDataSetChanged makes the pager destroy and recreate all pages from the new list. A
 * NullPointerException thrown while finishing a page transaction is logged instead of propagated.
 */
package com.android.bbksoundrecorder.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import logging.Logger;

import java.util.List;

public class NotesPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public NotesPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        // Kept by reference, so edits the caller makes to this list show up at the next refresh.
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base class's commit of pending fragment transactions
            // is caught and logged here instead of crashing.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Logger.error("SR/NotesPagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page survives a refresh, forcing it to
        // rebuild every page from getItem.
        return POSITION_NONE;
    }

    public void setData(List<Fragment> fragments) {
        this.fragments = fragments;
        Logger.debug("SR/NotesPagerAdapter", "<setData> mFragmentList=" + this.fragments);
        notifyDataSetChanged();
    }
}

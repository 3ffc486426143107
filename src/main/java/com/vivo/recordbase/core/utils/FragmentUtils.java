/*
 * Static helpers that run FragmentManager transactions for the screens. A null manager or fragment
 * makes each helper return early, or return an empty result, instead of throwing. Single-step
 * changes commit with state loss allowed, so they neither throw after the state is saved nor run
 * at once. clearFragments and refreshFragments commit synchronously, so their effect is in place
 * when they return. The pager position is kept in a static field: the tab-unselect calls write it
 * and getCurrentPagePosition reads it.
 */
package com.vivo.recordbase.core.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.recordbase.core.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment transactions used across the screens, and the page the pager last left.
 */
public class FragmentUtils {
    private static final String TAG = "SR/FragmentUtils";
    /**
     * Shared by every caller in the process. It reads 0 until a tab is first unselected.
     */
    private static int currentPagePosition;
    private static FragmentManager fragmentManager;

    /**
     * A null manager gives null here rather than an exception. findFragment and getFragmentByTag
     * behave the same way.
     */
    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm == null ? null : fm.findFragmentByTag(tag);
    }

    public static Fragment findFragment(FragmentManager fm, String tag) {
        return findFragmentByTag(fm, tag);
    }

    public static Fragment getFragmentByTag(FragmentManager fm, String tag) {
        return findFragmentByTag(fm, tag);
    }

    public static List<Fragment> getFragments(FragmentManager fm) {
        // A null manager gives a new empty list, so callers can loop over the result without
        // checking for null.
        return fm == null ? new ArrayList<>() : fm.getFragments();
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        // The isAdded check matters because adding a fragment that is already added makes the
        // FragmentManager throw IllegalStateException.
        if (fm == null || fragment == null || fragment.isAdded()) {
            return;
        }
        // The transaction runs later on the main thread, so the fragment is not yet added when
        // this method returns.
        fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        if (fm == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment that is already added, and maybe hidden, is only shown again. Otherwise it is
        // added to the container under the tag.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId, String tag) {
        if (fm == null || fragment == null) {
            return;
        }
        // replace removes every fragment in containerId before it adds this one.
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void removeFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // The fragment's own parent manager is used, so this also removes child fragments that sit
        // in a nested manager.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Removes every fragment the manager holds. */
    public static void clearFragments(FragmentManager fm) {
        // Returns early so that no empty transaction is committed.
        if (fm == null || fm.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            transaction.remove(fragment);
        }
        // The commit is synchronous, so the manager is empty when this returns and the caller can
        // add new fragments straight away. resetChildFragments does the same thing.
        transaction.commitNowAllowingStateLoss();
    }

    public static void resetChildFragments(FragmentManager fm) {
        clearFragments(fm);
    }

    /** Passes the visibility on to the child pages. */
    public static void setFragmentsVisible(boolean visible, FragmentManager fm) {
        // Only added BaseFragment instances are touched. onVisible runs only when they become
        // visible, while setChildFragmentVisible gets the flag in both directions.
        for (Fragment fragment : getFragments(fm)) {
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                if (visible) {
                    ((BaseFragment) fragment).onVisible();
                }
                ((BaseFragment) fragment).setChildFragmentVisible(visible);
            }
        }
    }

    /** In split mode both panes show at once, so the pages stacked for single mode come off. */
    public static void updateBackStack(boolean isSplitMode, FragmentManager fm) {
        // Popping the back stack after the state is saved throws IllegalStateException, so the
        // method stops there.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        if (isSplitMode && fm.getBackStackEntryCount() > 0) {
            // Popping inclusive to the id of the first entry empties the whole stack: with three
            // entries, all three come off. In single mode the stack is left alone.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Rebuilds the fragments' views for the new split or single layout. */
    public static void refreshFragments(boolean isSplitType, FragmentManager fm) {
        if (fm == null || fm.isStateSaved() || fm.getFragments().isEmpty()) {
            return;
        }
        RecorderLog.debugTagged(TAG, "refreshFragments isSplitType=" + isSplitType);
        // Detached fragments drop out of getFragments(), so this copy keeps them for the attach
        // pass.
        List<Fragment> fragments = new ArrayList<>(fm.getFragments());
        FragmentTransaction detach = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            detach.detach(fragment);
        }
        // Detach and attach run as two separate synchronous commits. Each view is destroyed first
        // and then built again from the fragment's layout.
        detach.commitNowAllowingStateLoss();
        FragmentTransaction attach = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            attach.attach(fragment);
        }
        attach.commitNowAllowingStateLoss();
    }

    public static void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The tab just left is the page a smooth scroll starts from. */
    public static void onTabUnselected(int position) {
        // Writes the same field as recordTabUnselected. The two calls can be used in place of each
        // other.
        currentPagePosition = position;
    }

    public static void recordTabUnselected(int position) {
        currentPagePosition = position;
    }

    public static int getCurrentPagePosition() {
        return currentPagePosition;
    }
}

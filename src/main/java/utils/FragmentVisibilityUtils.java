/*
 * Walks the added BaseFragment pages of a fragment manager and sets their children's visibility.
 * When hiding, each page gets onPageHidden before its children are hidden.
 */
package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.bbksoundrecorder.fragment.base.BaseFragment;

/**
 * Passes a page's shown / hidden state on to its child pages.
 */
public class FragmentVisibilityUtils {

    public static void updateVisibility(boolean show, FragmentManager fm) {
        // A null manager does nothing.
        if (fm == null) {
            return;
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isAdded()) {
                BaseFragment page = (BaseFragment) fragment;
                if (!show) {
                    page.onPageHidden();
                }
                page.setChildFragmentsVisibility(show);
            }
        }
    }
}

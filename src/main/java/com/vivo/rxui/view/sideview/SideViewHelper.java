/*
 * Tracks the current fragment in the side drawer's content container and tells registered
 * listeners which fragment a back-stack change will reveal. notifyFragmentByTag finds the target,
 * either by an explicit tag or as the page that shows after one pop. It updates currentFragment
 * and calls each listener with that fragment and its position in getFragments().
 * popToPreviousFragment sends this notice before popping. startContentRootFragment clears the
 * whole back stack and replaces the side or main container without adding a back-stack entry. The
 * lock guards only notifyFragmentByTag.
 */
package com.vivo.rxui.view.sideview;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.VLogUtils2;

import com.vivo.libresponsive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类简介：侧边抽屉切页管理类
 */
public class SideViewHelper {
    /**
     * 内容容器
     */
    public static final int CONTAINER_CONTENT_ID = R.id.container_content;

    public static final int ENTER_RIGHT_ANIM = R.anim.enter_right;
    public static final int EXIT_LEFT_ANIM = R.anim.exit_left;
    public static final int FINISH_ENTER_LEFT_ANIM = R.anim.finish_enter_left;
    public static final int FINISH_EXIT_RIGHT_ANIM = R.anim.finish_exit_right;

    private final String TAG = "SideViewHelper";
    /**
     * Set only through updateCurrentFragment, which ignores null, so only clearCurrentFragment
     * brings it back to null.
     */
    public Fragment currentFragment = null;
    private Object lock = new Object();
    /**
     * Called in list order; null entries are skipped.
     */
    List<OnSideFragmentChangeListener> listeners = new ArrayList<>();
    protected boolean sideContentMode;

    /**
     * 清掉当前的画布
     */
    public void clearCurrentFragment() {
        VLogUtils2.debugIfEnabled(TAG, "clearNow");
        currentFragment = null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 通知画布栈切换
     */
    public void notifyFragmentByTag(FragmentManager fragmentManager, String tag) {
        synchronized (lock) {
            if (fragmentManager != null) {
                List<Fragment> totalFragment = fragmentManager.getFragments();
                int totalSize = totalFragment.size();
                int size = fragmentManager.getBackStackEntryCount();
                VLogUtils2.debugIfEnabled(TAG, "size:" + size + ",totalSize:" + totalSize);
                // With an empty back stack or no fragments, there is nothing to reveal, so no one
                // is notified.
                if (size == 0 || totalSize == 0) {
                    return;
                }
                boolean hasFragment = false;
                Fragment fragment = null;
                int index = 0;
                boolean annotatedTag = !TextUtils.isEmpty(tag);
                if (!annotatedTag) {
                    // The entry just below the top names the page left after a pop; with 3
                    // entries, entry 1 is read.
                    if (size > 1) {
                        FragmentManager.BackStackEntry entry =
                                fragmentManager.getBackStackEntryAt(size - 2);
                        if (entry == null) {
                            return;
                        }
                        tag = entry.getName();
                        if (TextUtils.isEmpty(tag)) {
                            return;
                        }
                        hasFragment = true;
                    } else {
                        // With one back-stack entry, the second-to-last attached fragment is taken
                        // instead; for fragments [root, page] that is root, at index 0. If its tag
                        // is null, the tag search below is skipped and this fragment is sent as it
                        // is.
                        if (totalSize > 1) {
                            index = totalSize - 2;
                            fragment = totalFragment.get(index);
                            if (fragment != null) {
                                hasFragment = true;
                                tag = fragment.getTag();
                            }
                        }
                    }
                } else {
                    // An explicit tag only has to match the name of some back-stack entry; the
                    // fragment itself is found by the search below.
                    for (int i = 0; i < size; i++) {
                        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                        if (entry != null && TextUtils.equals(entry.getName(), tag)) {
                            hasFragment = true;
                            break;
                        }
                    }
                }
                if (!hasFragment) {
                    return;
                }
                // Uses the first attached fragment whose tag matches. If none matches, hasFragment
                // turns false and nothing is notified.
                if (!TextUtils.isEmpty(tag)) {
                    hasFragment = false;
                    for (int i = 0; i < totalFragment.size(); i++) {
                        fragment = totalFragment.get(i);
                        if (fragment != null) {
                            if (TextUtils.equals(fragment.getTag(), tag)) {
                                hasFragment = true;
                                index = i;
                                break;
                            }
                        }
                    }
                }
                VLogUtils2.debugIfEnabled(TAG, "notify hasFragment : " + hasFragment
                        + " , fragment : " + (fragment));
                if (hasFragment) {
                    updateCurrentFragment(fragment);
                    if (listeners.size() > 0) {
                        for (int i = 0; i < listeners.size(); i++) {
                            OnSideFragmentChangeListener listener = listeners.get(i);
                            if (listener != null) {
                                // The index is the fragment's position in getFragments(), not in
                                // the back stack.
                                listener.onFragmentChanged(fragment, index);
                            }
                        }
                    }
                }
            } else {
                VLogUtils2.warn("JordanTest", "null!");
            }
        }
    }

    /**
     * 退出当前正在显示画布,显示上一个页面
     */
    public void popToPreviousFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Notifies before popping, while the back stack still holds the entry that names the page
        // to be revealed.
        notifyFragmentByTag(fragmentManager, null);
        fragmentManager.popBackStack();
    }

    public void setSideContentMode(boolean sideContentMode) {
        this.sideContentMode = sideContentMode;
    }

    /**
     * 启动最后的内容Fragment:该方法不会产生回退栈，相当于直接替换原先的Fragment
     *
     * @param fragment 需要启动的内容Fragment
     * @param hasAnim  是否有动画
     */
    public void startContentRootFragment(FragmentManager fragmentManager, Fragment fragment, boolean hasAnim) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            VLogUtils2.debugIfEnabled(TAG,
                    "startContentRootFragment BackStackEntryCount = " + fragmentManager.getBackStackEntryCount());
            // 出栈到初始内容Fragment
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (hasAnim) {
            // The arguments are, in order: enter, exit, pop-enter and pop-exit animations.
            transaction.setCustomAnimations(ENTER_RIGHT_ANIM, EXIT_LEFT_ANIM, FINISH_ENTER_LEFT_ANIM, FINISH_EXIT_RIGHT_ANIM);
        }
        if (sideContentMode) {
            transaction.replace(R.id.container_side_content, fragment);
        } else {
            transaction.replace(CONTAINER_CONTENT_ID, fragment);
        }
        // Allows the commit even after the host state is saved, at the cost of this change
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss();

        // Updated right away, even though the committed transaction runs later.
        updateCurrentFragment(fragment);
    }

    protected void updateCurrentFragment(Fragment fragment) {
        VLogUtils2.debugIfEnabled(TAG, "updateNowFragment nowFragment : "
                + currentFragment + " , fragment : " + fragment);
        if (fragment != null) {
            currentFragment = fragment;
        }
    }

    public interface OnSideFragmentChangeListener {
        void onFragmentChanged(Fragment fragment, int index);

    }
}

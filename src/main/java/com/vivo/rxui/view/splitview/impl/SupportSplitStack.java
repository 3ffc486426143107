/*
 * Manages the Fragment stack behind a split view, placing a main fragment in one container and a
 * root fragment plus stacked sub-fragments in the content container. Content requests enter
 * through setupView and updateText, which choose between a first root placement, a pop back to an
 * already added tagged entry, or pushing a sub-fragment that hides the previous one.
 * contentRootFragment and contentSubFragment track the root and the topmost content fragment, and
 * lastTransitionTime throttles refresh-driven pops. Back navigation reads the back stack through
 * getNotifyTag, tells reShowListeners which fragment becomes visible again, then pops. A lifecycle
 * callback registered in the constructor tags fragment views for transitions and focus handling.
 */
package com.vivo.rxui.view.splitview.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.base.BaseView;

import java.lang.reflect.Method;
import java.util.List;

import animation2.SlideTransition;
import animation2.ValueRange;
import app.util2.VLogUtils2;
import ui.ActionCallback;
import ui.DataCallback;

/**
 * @desc : 相应的堆叠式实现类
 */
public class SupportSplitStack extends BaseSplitStack {

    private final String logTag = "SupportSplitStack";
    private final int initialState = -1;
    /**
     * Topmost content fragment currently shown; the next pushed sub-fragment hides it,
     * getContainer returns it, and it is reset to null when the content side is cleared.
     */
    private Fragment contentSubFragment = null;
    /**
     * First fragment placed as content root; while it is null, setupView and updateText check the
     * content container to decide whether a request is the first placement.
     */
    private Fragment contentRootFragment = null;
    private FragmentManager fragmentManager;
    /**
     * Set after each sub-fragment commit; refresh compares it with the current time so a pop is
     * not started within 350 ms of a push.
     */
    private long lastTransitionTime = 0; // 上次转场的时间戳
    /**
     * Bound to the main looper, so refresh's delayed pop always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SupportSplitStack(FragmentManager fragmentManager, BaseView baseView, boolean attachListeners) {
        super();
        VLogUtils2.debugIfEnabled(logTag,"SupportSplitStack init");
        this.fragmentManager = fragmentManager;
        bindBaseView(baseView, attachListeners);
        // lifecycleCallbacks is an instance field initializer, which Java runs after super() and
        // before this body, so it is already non-null here; registering non-recursively observes
        // only fragments of this manager, not their child managers.
        FragmentManager fm = this.fragmentManager;
        if (fm != null) {
            fm.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        }
    }

    /**
     * @desc 添加子容器Fragment  使用匹配转场动画
     */
    private void addContentSubFragment(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId,
                                       String tag, boolean isTransitionAnim, boolean isAddBackStack, boolean isShow, boolean isDetach) {
        // Passing -1 for all four animation ids makes the > 0 check below fail, so the default
        // slide transitions are used instead of custom animations.
        addContentSubFragmentWithAnim(fragmentManager, fragment, containerId, tag, isTransitionAnim, isAddBackStack, isShow, isDetach,
                -1, -1, -1, -1);
    }

    /**
     * @desc 添加子容器Fragment 自定义转场动画
     */
    private void addContentSubFragmentWithAnim(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId,
                                               String tag, boolean isTransitionAnim, boolean isAddBackStack, boolean isShow, boolean isDetach,
                                               @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                               @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit) {
        // The request is dropped while the target fragment's view is still mid-slide, so a fast
        // double tap cannot stack the same tag twice during an animation.
        if (fragmentManager == null) {
            return;
        }
        VLogUtils2.debug(logTag, "addContentSubFragment fragment = " + fragment + " . now : " + contentSubFragment
                + " , tag : " + tag + " isAdded : " + fragment.isAdded()
                + " , isHidden : " + fragment.isHidden() + " , isDetached : " + fragment.isDetached());
        if(isFragmentAnimating(tag)){
            return;
        }
        // An older fragment instance under the same tag is removed synchronously, before the new
        // transaction is built, so findFragmentByTag cannot return two candidates for the tag
        // afterwards.
        Fragment oldTagContentSubFragment = this.fragmentManager.findFragmentByTag(tag);
        VLogUtils2.debugIfEnabled(logTag, "addContentSubFragment oldTagContentSubFragment = " + oldTagContentSubFragment);
        if (oldTagContentSubFragment != null) {
            VLogUtils2.debugIfEnabled(logTag, "addContentSubFragment oldTagContentSubFragment = " + oldTagContentSubFragment.isAdded()
                    + " , isHidden : " + oldTagContentSubFragment.isHidden() + " , isDetached : " + oldTagContentSubFragment.isDetached());
        }
        if (oldTagContentSubFragment != null && oldTagContentSubFragment != fragment && oldTagContentSubFragment.isAdded()) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.remove(oldTagContentSubFragment);
            transaction.commitNowAllowingStateLoss();
        }
        // When no sub-fragment is tracked yet, the fragment already in the container becomes the
        // one to hide, except when it is the incoming fragment or the stale instance just removed.
        if (contentSubFragment == null) {
            Fragment idContentFragment = fragmentManager.findFragmentById(containerId);
            VLogUtils2.debugIfEnabled(logTag, "addContentSubFragment idFragment = " + idContentFragment);
            if (idContentFragment != null && idContentFragment != fragment && idContentFragment != oldTagContentSubFragment) {
                contentSubFragment = idContentFragment;
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isTransitionAnim) {
            // Any positive animation id selects custom animations for the whole transaction;
            // otherwise the outgoing fragment gets a default exit slide and the incoming one the
            // non-root transition set.
            if (enter > 0 || exit > 0 || popEnter > 0 || popExit > 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            } else {
                // Only sets an exit transition if the outgoing fragment has none, so transitions
                // already set by setFragmentTransitions are kept.
                applyExitTransition(contentSubFragment);
                setFragmentTransitions(fragment, false);
            }
        } else {
            // With no animation to wait for, the resume notification is sent right away.
            notifyFragmentResume();
        }

        //1、如果有底层容器 就隐藏最近一级的底层容器
        if (contentSubFragment != null && contentSubFragment != fragment) {
            // The previous fragment is hidden, not removed, so popping the back stack can show it
            // again with its state intact; the mask is hidden only for animated pushes.
            if (isShow) {
                if (isTransitionAnim) {
                    hideSplitMask();
                }
                transaction.hide(contentSubFragment);
            }
            // Detaching also tears down the previous fragment's view hierarchy; callers in this
            // class always pass false.
            if (isDetach) {//分离解除加载
                transaction.detach(contentSubFragment);
            }
        }

        //2、优先处理fragment是否add没有
        if (!fragment.isAdded() && !fragment.isDetached()) {
            // A fresh fragment is added under the tag; the branches below then cover fragments
            // that are detached, hidden, or already visible.
            transaction.add(containerId, fragment, tag);
        }

        // Cases: detached means attach (and show if hidden); added and hidden means show; added
        // and visible means remove and add again in the same transaction, so the fragment is
        // pushed back on top under the new tag.
        if (!fragment.isAdded() && fragment.isDetached()) {
            transaction.attach(fragment);
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        } else if (fragment.isAdded() && fragment.isHidden()) {
            transaction.show(fragment);
        } else if (fragment.isAdded()) {
            transaction.remove(fragment);
            transaction.add(containerId, fragment, tag);
        }

        // The tag is recorded in the base class list that clearAllShowTagFragment and popLastTag
        // work from.
        addTag(tag);
        //3、加入回退栈
        if (isAddBackStack) {
            transaction.addToBackStack(tag);
        }

        // Committed asynchronously and allowing state loss, so the push does not throw after
        // onSaveInstanceState, but it may not be restored after process death.
        transaction.commitAllowingStateLoss();
        // Recorded at commit time, not when the transition ends, so refresh measures its 350 ms
        // from the start of the push.
        lastTransitionTime = System.currentTimeMillis();
        // Makes the pushed fragment the new top without touching contentRootFragment.
        updateContentFragment(fragment, false);
    }

    /**
     * Finds the tag of the fragment that should become visible after a pop, or null when nothing
     * qualifies or the result is the host fragment. With a tag it only checks that a back stack
     * entry has that name; with no tag it takes the second-to-last entry, e.g. entries [a, b, c]
     * give b. With a single entry it falls back to the fragment list order. With isLast set, it
     * returns the fragment just below the matched one in the fragment list, skipping the main
     * fragment.
     */
    private String getNotifyTag(FragmentManager fm, String tag, boolean isLast) {
        String resultTag = null;
        if (fm != null) {
            List<Fragment> fragmentList = fm.getFragments();
            int totalSize = fragmentList.size();
            int size = fm.getBackStackEntryCount();
            VLogUtils2.debug(logTag, "getNotifyTag size:" + size + ",totalSize:" + totalSize);
            // An empty back stack or no fragments means there is nothing to return to, so no
            // listener is notified.
            if (size == 0 || totalSize == 0) {
                return null;
            }
            Fragment fragment = null;
            boolean findFragment = false;
            // A named request counts as found only if some back stack entry carries exactly that
            // name.
            if (!TextUtils.isEmpty(tag)) {
                for (int i = 0; i < size; i++) {
                    FragmentManager.BackStackEntry stackFragment = fm.getBackStackEntryAt(i);
                    if (stackFragment != null) {
                        String stackTag = stackFragment.getName();
                        if (TextUtils.equals(stackTag, tag)) {//找到tag
                            findFragment = true;
                            break;
                        }
                    }
                }
            } else {
                // The second-to-last entry is the one shown once the last entry pops; an unnamed
                // entry there leaves findFragment false and the method returns null.
                if (size > 1) {
                    FragmentManager.BackStackEntry stackFragment = fm.getBackStackEntryAt(size - 2);
                    if (stackFragment != null) {
                        String stackTag = stackFragment.getName();
                        if (!TextUtils.isEmpty(stackTag)) {
                            tag = stackTag;
                            findFragment = true;
                        }
                    }
                } else {
                    // With one entry the target comes from the fragment list: for [main, root,
                    // sub], the fragment at index 1 is root and is used; for [root, main, sub],
                    // index 1 is main, so index 0 (root) is taken instead.
                    if (totalSize > 2) {
                        fragment = fragmentList.get(totalSize - 2);
                        if (fragment != null) {
                            tag = fragment.getTag();
                            Fragment bottomFrag = fragmentList.get(totalSize - 1);
                            //最后两个中有main时，再往前取一个
                            if (TextUtils.equals(tag, "tag_split_main_fragment") || TextUtils.equals(bottomFrag.getTag(), "tag_split_main_fragment")) {
                                // Index totalSize - 3 is valid because this branch needs totalSize
                                // > 2.
                                fragment = fragmentList.get(totalSize - 3);
                                tag = fragment.getTag();
                                findFragment = true;
                                VLogUtils2.debug(logTag, "getNotifyTag totalSize:" + totalSize + ",position:0,tag:" + tag);
                            } else {
                                findFragment = true;
                            }
                        }
                    } else if (totalSize > 1) {
                        // With exactly two fragments, e.g. [root, sub], the lower one counts only
                        // when it carries one of the two root content tags.
                        fragment = fragmentList.get(totalSize - 2);
                        if (fragment != null) {
                            if (TextUtils.equals(fragment.getTag(), "tag_split_root_content_fragment") || TextUtils.equals(fragment.getTag(), "tag_split_root_content_fragment_resumeChangeFocus")) {
                                tag = fragment.getTag();
                                findFragment = true;
                            }
                        }
                    }

                }
            }
            // Nothing qualifying was found, so callers skip both the notification and the
            // animation check.
            if (!findFragment) {
                return null;
            }
            boolean hasFragment = false;
            // Second pass: locate the fragment instance with the chosen tag in the fragment list,
            // which is ordered by when fragments were added.
            if (!TextUtils.isEmpty(tag)) {
                for (int j = 0; j < fragmentList.size(); j++) {
                    fragment = fragmentList.get(j);
                    if (fragment != null) {
                        VLogUtils2.debug(logTag, "getNotifyTag fragment : " + fragment + ",j:" + j);
                        if (TextUtils.equals(fragment.getTag(), tag)) {
                            hasFragment = true;
                            // For [main, root, sub] with tag sub, j is 2 and j - 1 gives root; if
                            // j - 1 were main and j > 1, j - 2 is used so main is never returned.
                            if (isLast && j > 0) {
                                fragment = fragmentList.get(j - 1);
                                if (fragment != null && TextUtils.equals(fragment.getTag(), "tag_split_main_fragment") && j > 1) {//继续往上一层
                                    VLogUtils2.debug(logTag, "getNotifyTag main,return last, fragment : " + fragment + ",j:" + j);
                                    fragment = fragmentList.get(j - 2);
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                hasFragment = findFragment;
            }

            VLogUtils2.debug(logTag, "getNotifyTag hasFragment : " + hasFragment + " , fragment : " + fragment);
            // The host fragment is never reported, so a pop back to the host does not notify
            // reShowListeners.
            if (hasFragment) {
                if (fragment != getHostFragment()) {
                    resultTag = fragment.getTag();
                }
            }
        } else {
            VLogUtils2.warn(logTag, "getNotifyTag null!");
        }
        return resultTag;
    }

    /**
     * Null unless the current view bound in the base class is itself a Fragment.
     */
    private Fragment getHostFragment() {
        if (getCurrentView() instanceof Fragment) {
            return (Fragment) getCurrentView();
        }
        return null;
    }


    /**
     * Invokes FragmentManager's non-public noteStateNotSaved through reflection so isStateSaved
     * reports false and the following popBackStackImmediate, which throws once state is saved, can
     * run. Any reflection failure is logged and swallowed, leaving the manager unchanged.
     */
    private void forceNoteStateNotSaved(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        try {
            Method method = FragmentManager.class.getDeclaredMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(fm);
            VLogUtils2.debug(logTag, "noteStateNotSaved, isStateSaved : " + fm.isStateSaved());
        } catch (Throwable e) {
            VLogUtils2.error(logTag, "noteStateNotSaved : " + e.getMessage());
        }

    }

    /**
     * Always notifies the fragment shown after the pop itself (isLast false), not the one below
     * it.
     */
    private void notifyFragmentByTag(FragmentManager fm, String tag) {
        notifyFragmentListeners(fm, tag, false);
    }

    /**
     * @param fm                  FragmentManager
     * @param viewRestore         需要回复的view的tag,如果没有就取上一层
     * @param notifyExitTransiton 是否需要回调的时fragment最后一个的值
     * @desc fragment回退时的通知
     */
    private void notifyFragmentListeners(FragmentManager fm, String viewRestore, boolean notifyExitTransiton) {
        // Holds the base class lock so reShowListeners is not iterated while another thread
        // changes it.
        synchronized (lock) {
            if (fm != null) {
                List<Fragment> fragmentList = fm.getFragments();
                int totalSize = fragmentList.size();
                int size = fm.getBackStackEntryCount();
                VLogUtils2.debugIfEnabled(logTag, "size:" + size + ",totalSize:" + totalSize);
                if (size == 0 || totalSize == 0) {
                    return;
                }

                // The tag is resolved before the pop is performed, because callers pop only after
                // this returns and the back stack still holds the entry being removed.
                String finalTag = getNotifyTag(fm, viewRestore, notifyExitTransiton);
                if (TextUtils.isEmpty(finalTag)) {
                    VLogUtils2.debug(logTag, "notify tag null, :" + viewRestore + ",isLast:" + notifyExitTransiton);
                    return;
                }
                Fragment fragment = null;
                boolean hasFragment = false;
                if (!TextUtils.isEmpty(finalTag)) {
                    for (int j = 0; j < fragmentList.size(); j++) {
                        fragment = fragmentList.get(j);
                        if (fragment != null) {
                            VLogUtils2.debug(logTag, "notify fragment : " + fragment + ",j:" + j);
                            if (TextUtils.equals(fragment.getTag(), finalTag)) {
                                hasFragment = true;
                                break;
                            }
                        }
                    }
                }
                VLogUtils2.debug(logTag, "notify hasFragment : " + hasFragment + " , fragment : " + fragment);
                if (hasFragment) {
                    // Besides the check in getNotifyTag, this guards the case where the host
                    // fragment shares the resolved tag with an earlier fragment in the list.
                    if (fragment != getHostFragment()) {//是当前容器，不处理
                        // The revealed fragment becomes the tracked top before listeners run, so
                        // getContainer already returns it inside their callbacks.
                        updateContentFragment(fragment, false);
                        if (reShowListeners.size() > 0) {
                            for (int i = 0; i < reShowListeners.size(); i++) {
                                DataCallback dataCallback = reShowListeners.get(i);
                                if (dataCallback != null) {
                                    dataCallback.onDataChanged(fragment);
                                }
                            }
                        }
                    }
                }
            } else {
                VLogUtils2.warn(logTag, "null!");
            }
        }
    }

    /**
     * @desc 首次添加容器
     */
    private void addContentFragmentWithAnim(Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit) {
        // Places the first content fragment with optional custom animations and no back stack
        // entry, then records it as both root and top.
        startContentRootFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), enter, exit, popEnter, popExit, true, tag);
        updateContentFragment(fragment, true);
    }

    /**
     * @desc 首次添加容器
     */
    private void replaceContentFragment(Fragment fragment, String tag, boolean transitionAnim) {
        // Same as the animated path but always with default transitions, decided only by
        // transitionAnim.
        startContentRootFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), -1, -1, -1, -1, transitionAnim, tag);
        updateContentFragment(fragment, true);
    }

    /**
     * Root placement never adds a back stack entry, so the root cannot be popped away by back
     * navigation.
     */
    private void startContentRootFragment(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId,
                                          @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                          @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit, boolean transitionAnim, String tag) {
        startContentRootFragmentWithBack(fragmentManager, fragment, containerId, enter, exit, popEnter, popExit, transitionAnim, tag, false);
    }

    /**
     * @desc 首次添加容器 自定义转场动画
     */
    private void startContentRootFragmentWithBack(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerId,
                                                  @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                                  @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit,
                                                  boolean transitionAnim, String tag, boolean isBackStack) {
        // Placing a new root first pops the entire back stack, inclusive of the first entry, so no
        // sub-fragment stays stacked above the new root.
        if (fragmentManager == null || fragment == null) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                FragmentManager.BackStackEntry firstEntry = this.fragmentManager.getBackStackEntryAt(0);
                VLogUtils2.debug(logTag, "startContentRootFragment BackStackEntryCount = " + this.fragmentManager.getBackStackEntryCount() + " , " + firstEntry);
                if (firstEntry != null && !TextUtils.isEmpty(firstEntry.getName())) {
                    // Popping by the first entry's name with POP_BACK_STACK_INCLUSIVE removes that
                    // entry and all above it; an unnamed first entry is popped by id 0 instead.
                    this.fragmentManager.popBackStackImmediate(firstEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    this.fragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            } catch (Throwable e) {
                VLogUtils2.error(logTag, "startContentRootFragment popBackStackImmediate : " + e.getMessage());
            }
        }


        // Old roots are looked up under the requested tag and under each of the two root tags; a
        // root tag equal to the requested one is skipped, since the first lookup already covers
        // it.
        Fragment oldTagRootContentFragment = this.fragmentManager.findFragmentByTag(tag);
        Fragment oldResemeTagRootContentFragment = null;
        if (!tag.equals("tag_split_root_content_fragment_resumeChangeFocus")) {
            oldResemeTagRootContentFragment = this.fragmentManager.findFragmentByTag("tag_split_root_content_fragment_resumeChangeFocus");
        }

        Fragment oldDefaultTagRootContentFragment = null;
        if (!tag.equals("tag_split_root_content_fragment")) {
            oldDefaultTagRootContentFragment = this.fragmentManager.findFragmentByTag("tag_split_root_content_fragment");
        }

        VLogUtils2.debug(logTag, "startContentRootFragment oldTagRootContentFragment = " + oldTagRootContentFragment + ", fragment:" + fragment + ", oldResemeTagRootContentFragment:" + oldResemeTagRootContentFragment + ", oldDefaultTagRootContentFragment:" + oldDefaultTagRootContentFragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations win when any id is positive; otherwise, in split state, only an enter
        // animation from the library resources is set, and the root transition set is applied
        // without an enter transition.
        if (transitionAnim) {
            if (enter > 0 || exit > 0 || popEnter > 0 || popExit > 0) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            } else {
                if (splitState) {
                    transaction.setCustomAnimations(R.anim.rxui_split_default_activity_open_enter, 0, 0, 0);
                }
                setFragmentTransitions(fragment, true);
            }

            //立即移除旧的根容器Fragment
            if (oldTagRootContentFragment != null && oldTagRootContentFragment != fragment && oldTagRootContentFragment.isAdded()) {
                // When animating, old roots are removed at once in separate committed transactions
                // so they are gone before the animated replace, and do not slide out with it.
                FragmentTransaction subFragmentTransaction = this.fragmentManager.beginTransaction();
                subFragmentTransaction.remove(oldTagRootContentFragment);
                subFragmentTransaction.commitNowAllowingStateLoss();
            }

            if (oldResemeTagRootContentFragment != null && oldResemeTagRootContentFragment != fragment && oldResemeTagRootContentFragment.isAdded()) {
                FragmentTransaction subFragmentTransaction = this.fragmentManager.beginTransaction();
                subFragmentTransaction.remove(oldResemeTagRootContentFragment);
                subFragmentTransaction.commitNowAllowingStateLoss();
            }

            if (oldDefaultTagRootContentFragment != null && oldDefaultTagRootContentFragment != fragment && oldDefaultTagRootContentFragment.isAdded()) {
                FragmentTransaction subFragmentTransaction = this.fragmentManager.beginTransaction();
                subFragmentTransaction.remove(oldDefaultTagRootContentFragment);
                subFragmentTransaction.commitNowAllowingStateLoss();
            }
        } else {
            // Without animation the old roots are removed inside the same transaction as the
            // replace, so the swap happens in one step.
            if (oldTagRootContentFragment != null && oldTagRootContentFragment != fragment && oldTagRootContentFragment.isAdded()) {
                transaction.remove(oldTagRootContentFragment);
            }
            if (oldResemeTagRootContentFragment != null && oldResemeTagRootContentFragment != fragment && oldResemeTagRootContentFragment.isAdded()) {
                transaction.remove(oldResemeTagRootContentFragment);
            }
            if (oldDefaultTagRootContentFragment != null && oldDefaultTagRootContentFragment != fragment && oldDefaultTagRootContentFragment.isAdded()) {
                transaction.remove(oldDefaultTagRootContentFragment);
            }
        }
        // Root tags are tracked like sub-fragment tags, so clearAllShowTagFragment also removes
        // roots.
        addTag(tag);
        // replace also removes any other fragment still in the content container, including hidden
        // sub-fragments.
        transaction.replace(containerId, fragment, tag);
        if (isBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();

    }

    /**
     * A null fragment clears the top, and with addRoot also the root, which makes the next content
     * request count as a first placement again.
     */
    private void updateContentFragment(Fragment fragment, boolean addRoot) {
        VLogUtils2.debug(logTag, "updateContentFragment contentFragment : " + contentSubFragment + " , fragment : " + fragment + " ,isRoot:"+addRoot);
        contentSubFragment = fragment;
        if (addRoot) {
            contentRootFragment = fragment;
        }
    }


    @Override
    public void onSplitHide() {
        super.onSplitHide();
    }

    @Override
    public void onSplitShow() {
        super.onSplitShow();
    }

    /**
     * Pops back to the entry named backStackName and keeps that entry, since flag 0 removes only
     * the entries above it.
     */
    @Override
    public void popSpecifySubFragment(String backStackName) {
        super.popSpecifySubFragment(backStackName);
        if (this.fragmentManager != null) {
            // popBackStack throws once state is saved, so the request is ignored rather than
            // deferred.
            if (this.fragmentManager.isStateSaved()) {
                VLogUtils2.debug(logTag, "popSpecifySubFragment isStateSaved return");
                return;
            }
            // An empty name skips the animation check and still notifies and pops.
            if (!TextUtils.isEmpty(backStackName)) {
                if(isFragmentAnimating(backStackName)){
                    return;
                }
            }
            // Listeners are notified before the asynchronous pop, while the back stack still
            // contains the entries to be removed.
            notifyFragmentByTag(this.fragmentManager, backStackName);
            removeTag(backStackName);
            this.fragmentManager.popBackStack(backStackName, 0);
        }
    }

    /**
     * @desc 设置过场动画
     */
    public void applyExitTransition(Fragment fragment) {
        // Used for the fragment being covered by a pushed sub-fragment; it slides left, within the
        // ValueRange 0.0 to 0.3, over 350 ms.
        if (splitViewHolder == null) {
            VLogUtils2.error(logTag, "setFragmentTransition mSplitViewHolder null ");
            return;
        }
        if (fragment != null && fragment.getExitTransition() == null) {
            VLogUtils2.debug(logTag, "checkFragmentTransition setExitTransition fragment : " + fragment);
            fragment.setExitTransition(new SlideTransition(Gravity.LEFT, new ValueRange(ValueRange.TYPE_IN, 0.0F, 0.3F, splitViewHolder.mMainCloseInterpolator), 350));
        }
    }

    /**
     * Removes every added fragment registered through addTag in one asynchronous transaction, then
     * empties the tag list even if some of them were not found.
     */
    public void clearAllShowTagFragment() {
        VLogUtils2.debug(logTag, "clearAllShowTagFragment:" + tags.size());
        if (tags.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Tags whose fragment is already gone or not added are skipped, so stale tags cause no
            // error.
            for (String tempTag : tags) {
                Fragment tempTagFragment = fragmentManager.findFragmentByTag(tempTag);
                if (tempTagFragment != null && tempTagFragment.isAdded()) {
                    VLogUtils2.debug(logTag, "clearAllShowTagFragment remove : " + tempTagFragment);
                    transaction.remove(tempTagFragment);
                }
            }
            transaction.commitAllowingStateLoss();
            clearTags();
        }
    }

    /**
     * Pops the last back stack entry after notifying listeners about the fragment that becomes
     * visible.
     */
    public void doPopBackStack() {
        if (this.fragmentManager != null) {
            // A saved state would make popBackStack throw, so the pop is skipped and no listener
            // is told.
            if (this.fragmentManager.isStateSaved()) {
                VLogUtils2.debug(logTag, "doPopBackStack isStateSaved return");
                return;
            }
            // Resolving with a null tag picks the second-to-last entry; if that fragment is still
            // sliding, the back press is dropped.
            String tag = getNotifyTag(this.fragmentManager, null, false);
            if (!TextUtils.isEmpty(tag)) {
                if(isFragmentAnimating(tag)){
                    return;
                }
            }
            notifyFragmentByTag(this.fragmentManager, null);
            popLastTag();
            // Asynchronous pop; the tag list was already trimmed by popLastTag, so the two stay
            // aligned only as long as each push added one tag and one entry.
            this.fragmentManager.popBackStack();//pop最后一个
        }
    }

    /**
     * Returns whatever fragment sits in the content container, or null when the manager or view
     * holder is missing.
     */
    public Object getContentFragmentById() {
        Fragment contentFragmentById = null;
        if (this.fragmentManager != null && splitViewHolder != null) {
            contentFragmentById = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
        }
        VLogUtils2.debug(logTag, "getContentFragmentById fragment :" + contentFragmentById);
        return contentFragmentById;
    }

    /**
     * 判断Fragment是否正在执行动画（根据view的位置估算）
     */
    public boolean isFragmentAnimating(String tag) {
        // Estimates animation from the view's X position: for width 1000 the exit end is -300, so
        // X = -120 counts as animating while X = 0, X = -300 or X = 1000 do not.
        if (!TextUtils.isEmpty(tag)) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.getView() != null) {
                int width = fragment.getView().getWidth();
                int startX = 0;//开始一般都是0
                float currentX = fragment.getView().getX();
                // The 0.3 factor matches the 0.3 upper bound of the exit SlideTransition range set
                // in setFragmentTransitions.
                float endX = -width * 0.3F;//关闭动画
                VLogUtils2.debug(logTag, "isFragmentAnimating tag : " + tag + " , tagFragment.x:" + currentX + ", W:" + width+",end:"+endX);
                // A zero width means the view has not been laid out, so it is never treated as
                // animating.
                if(width>0 && currentX != startX && currentX < startX + width && currentX > endX){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isActive() {
        super.isActive();
        // Active only when no sub-fragment is stacked, that is when the back stack is empty.
        return this.fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0;
    }

    /**
     * Handles a content request with custom animations; unlike updateText, the transitionAnim
     * argument is passed in the back-stack position and the sub-fragment push is always animated.
     */
    @Override
    public void setupView(Object data, String tag, boolean transitionAnim, int viewTagState,
                          int enter, int exit, int popEnter, int popExit) {
        super.setupView(data, tag, transitionAnim, viewTagState, enter, exit, popEnter, popExit);
        if (data instanceof Fragment) {
            Fragment fragment = (Fragment) data;
            if (this.fragmentManager != null && splitViewHolder != null) {
                Fragment idContentFragment = null; //仅首次判断动画使用
                // The container is only queried while no root is tracked, so after the first
                // placement the check costs nothing.
                if (contentRootFragment == null) {
                    idContentFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
                }
                // An empty container with no tracked root means this is the first content
                // fragment, which becomes the root.
                if (contentRootFragment == null && idContentFragment == null) {//首次
                    addContentFragmentWithAnim(fragment, tag, enter, exit, popEnter, popExit);
                } else if (viewTagState == 1 && fragment.isAdded()) {//打开指定了tag
                    popSpecifySubFragment(tag);
                } else {
                    // Arguments in order: animate always, back stack from transitionAnim, hide the
                    // previous fragment, do not detach it.
                    addContentSubFragmentWithAnim(fragmentManager, fragment, splitViewHolder.getContentContainerId(),
                            tag, true, transitionAnim, true, false,
                            enter, exit, popEnter, popExit);
                }
            }
        }
    }

    /**
     * Root fragments get no enter transition because their entry is driven by the custom animation
     * in startContentRootFragmentWithBack; all fragments get exit, reenter and return slides.
     */
    public void setFragmentTransitions(Fragment fragment, boolean isRoot) {
        if (splitViewHolder == null) {
            VLogUtils2.error(logTag, "setFragmentTransition mSplitViewHolder null ");
            return;
        }

        if (!isRoot) {
            fragment.setEnterTransition(new SlideTransition(Gravity.RIGHT, new ValueRange(ValueRange.TYPE_NONE, 0.0F, 1.0F, splitViewHolder.mContentShowInterpolator), 350));
        }
        // Exit and reenter slide left over 350 ms and 250 ms within 0.0 to 0.3; return slides
        // right over 250 ms within 0.0 to 1.0.
        fragment.setExitTransition(new SlideTransition(Gravity.LEFT, new ValueRange(ValueRange.TYPE_IN, 0.0F, 0.3F, splitViewHolder.mMainCloseInterpolator), 350));
        fragment.setReenterTransition(new SlideTransition(Gravity.LEFT, new ValueRange(ValueRange.TYPE_OUT, 0.0F, 0.3F, splitViewHolder.mMainShowInterpolator), 250));
        fragment.setReturnTransition(new SlideTransition(Gravity.RIGHT, new ValueRange(ValueRange.TYPE_LOOP, 0.0F, 1.0F, splitViewHolder.mContentCloseInterpolator), 250));
    }

    /**
     * Installs the main fragment in the main container under the main tag, using the caller's
     * focus type rather than one derived from the content container.
     */
    @Override
    public void setViewColor(Object data, int focusType) {
        super.setViewColor(data, focusType);
        if (data instanceof Fragment) {
            Fragment fragment = (Fragment) data;
            if (this.fragmentManager != null && splitViewHolder != null) {
                // A present content fragment triggers notifyFragmentStart; an empty content side
                // shows the split mask instead.
                Fragment idContentFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
                VLogUtils2.debugIfEnabled(logTag, "addMainFragment idContentFragment = " + idContentFragment);
                if (idContentFragment != null) {
                    notifyFragmentStart();
                } else {
                    showSplitMask();
                }
                setFocusType(focusType);
                // The previous main fragment is removed synchronously so the replace below cannot
                // leave two fragments under the main tag.
                Fragment oldTagMainFragment = fragmentManager.findFragmentByTag("tag_split_main_fragment");
                VLogUtils2.debugIfEnabled(logTag, "addMainFragment oldTagMainFragment = " + oldTagMainFragment);
                if (oldTagMainFragment != null && oldTagMainFragment != fragment && oldTagMainFragment.isAdded()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(oldTagMainFragment);
                    transaction.commitNowAllowingStateLoss();
                }
                // replace clears the main container and adds the fragment under the fixed main
                // tag, which getNotifyTag relies on to skip it.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(splitViewHolder.getMainContainerId(), fragment, "tag_split_main_fragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Installs a root content fragment without animation and records it as both root and top.
     */
    @Override
    public void setViewEnabled(Object data, boolean auto) {
        super.setViewEnabled(data, auto);
        if (data instanceof Fragment) {
            Fragment fragment = (Fragment) data;
            if (fragmentManager != null && splitViewHolder != null) {
                // auto selects the resume-change-focus tag, which the lifecycle callbacks use to
                // run a focus cycle once the fragment resumes.
                String tag = auto ? "tag_split_root_content_fragment_resumeChangeFocus" : "tag_split_root_content_fragment";
                startContentRootFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), -1, -1, -1, -1, false, tag);
                updateContentFragment(fragment, true);
            }
        }
    }


    /**
     * Like setViewColor, but the focus type is derived: 2 when the content container holds a
     * fragment, 1 when it is empty.
     */
    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data instanceof Fragment) {
            Fragment fragment = (Fragment) data;
            if (this.fragmentManager != null && splitViewHolder != null) {
                Fragment idContentFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
                VLogUtils2.debugIfEnabled(logTag, "addMainFragment idContentFragment = " + idContentFragment);
                if (idContentFragment != null) {
                    setFocusType(2);
                    notifyFragmentStart();
                } else {
                    setFocusType(1);
                    showSplitMask();
                }

                Fragment oldTagMainFragment = fragmentManager.findFragmentByTag("tag_split_main_fragment");
                VLogUtils2.debugIfEnabled(logTag, "addMainFragment oldTagMainFragment = " + oldTagMainFragment);
                if (oldTagMainFragment != null && oldTagMainFragment != fragment && oldTagMainFragment.isAdded()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(oldTagMainFragment);
                    transaction.commitNowAllowingStateLoss();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(splitViewHolder.getMainContainerId(), fragment, "tag_split_main_fragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public Object getRootView() {
        return super.getRootView();
    }

    @Override
    public void release() {
        super.release();
        // The cleanup runs later, when the callback registered under key 1 reports visible, not
        // during release itself.
        registerCallback(1, new ActionCallback() {
            @Override
            public void onVisible() {
                showSplitMask();
                if (fragmentManager != null) {
                    // Content is cleared only when no tags are tracked; otherwise the back stack
                    // pop and clearAllShowTagFragment below do the work.
                    if (tags.size() == 0) {//全部未打开才清理
                        if (contentRootFragment != null || contentSubFragment != null) {
                            int size = fragmentManager.getBackStackEntryCount();
                            // With tracked content and an empty back stack, whatever fragment is
                            // in the content container is removed directly.
                            if (size == 0) {
                                Object fragment = getContentFragmentById();
                                if (fragment instanceof Fragment) {
                                    Fragment tempFragment = (Fragment) fragment;
                                    VLogUtils2.debug(logTag, "popAllContentFragment contentFragmentById not null , remove :" + tempFragment + " , isAdded:" + tempFragment.isAdded());
                                    if (tempFragment.isAdded()) {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.remove(tempFragment);
                                        transaction.commitAllowingStateLoss();
                                    }
                                }
                            }

                        } else {
                            //特殊处理 将没有用的root删除掉
                            Fragment rootFragment = fragmentManager.findFragmentByTag("tag_split_root_content_fragment");
                            Fragment resumeRootFragment = fragmentManager.findFragmentByTag("tag_split_root_content_fragment_resumeChangeFocus");
                            // Without tracked content, leftover root fragments under either root
                            // tag are removed, each in its own asynchronous transaction.
                            if ((rootFragment != null && rootFragment.isAdded()) || (resumeRootFragment != null && resumeRootFragment.isAdded())) {
                                VLogUtils2.debug(logTag, "popAllContentFragment rootContent = " + rootFragment + " , rootResumeContent:"+resumeRootFragment);
                                if (rootFragment != null && rootFragment.isAdded()) {
                                    FragmentTransaction subFragmentTransaction = fragmentManager.beginTransaction();
                                    subFragmentTransaction.remove(rootFragment);
                                    subFragmentTransaction.commitAllowingStateLoss();
                                }
                                if (resumeRootFragment != null && resumeRootFragment.isAdded()) {
                                    FragmentTransaction subFragmentTransaction = fragmentManager.beginTransaction();
                                    subFragmentTransaction.remove(resumeRootFragment);
                                    subFragmentTransaction.commitAllowingStateLoss();
                                }
                            } else {
                                // Any other fragment in the content container is cleared by
                                // replacing it with a placeholder and removing that placeholder in
                                // the same transaction, which leaves the container empty.
                                Object fragment = getContentFragmentById();
                                if (fragment != null) {
                                    Fragment emptyFragment = new Fragment();
                                    VLogUtils2.debug(logTag, "popAllContentFragment replace and remove :" + emptyFragment);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.replace(splitViewHolder.getContentContainerId(), emptyFragment, "tag_split_root_content_fragment");
                                    transaction.remove(emptyFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }

                        }
                    }

                    // The whole back stack is popped inclusively; since popBackStackImmediate
                    // throws after state is saved, that flag is reset first.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        try {
                            FragmentManager.BackStackEntry firstEntry = fragmentManager.getBackStackEntryAt(0);
                            VLogUtils2.debug(logTag, "popAllContentFragment BackStackEntryCount = "
                                    + fragmentManager.getBackStackEntryCount() + " , " + firstEntry);
                            if (fragmentManager.isStateSaved()) {
                                forceNoteStateNotSaved(fragmentManager);
                            }
                            if (firstEntry != null && !TextUtils.isEmpty(firstEntry.getName())) {
                                fragmentManager.popBackStackImmediate(firstEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            } else {
                                fragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                        } catch (Throwable e) {
                            VLogUtils2.error(logTag, "popAllContentFragment popBackStackImmediate : " + e.getMessage());
                        }
                    }

                    // Registered tag fragments are removed and tags cleared, then root and top are
                    // reset so the next request places a new root.
                    clearAllShowTagFragment();
                    updateContentFragment(null, true);
                }
            }
        });

    }

    /**
     * When the content container holds a fragment, the close is deferred into a callback;
     * otherwise openCallback runs immediately and no callback is passed on.
     */
    @Override
    public void setDualCallbacks(int type, int oldType, ActionCallback closeCallback, ActionCallback openCallback) {
        super.setDualCallbacks(type, oldType, closeCallback, openCallback);
        ActionCallback backToMainCallBack = null;
        if (this.fragmentManager != null && splitViewHolder != null) {
            // The fragment is captured now, so the callback removes exactly this instance even if
            // the container changes before it fires.
            Fragment existingFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            if (existingFragment != null) {
                Fragment resId = existingFragment;
                // On visible, shows the mask, removes the captured fragment if it is still added,
                // then runs openCallback.
                backToMainCallBack = new ActionCallback() {
                    @Override
                    public void onVisible() {
                        VLogUtils2.debug(logTag, "backToMainShow resId onBackToMainCallBack:" + resId);
                        showSplitMask();
                        if (resId != null && resId.isAdded()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(resId);
                            transaction.commitAllowingStateLoss();
                        }
                        if (openCallback != null) {
                            openCallback.onVisible();
                        }

                    }
                };

            } else {
                if (openCallback != null) {
                    openCallback.onVisible();
                }
            }
            // Root and top are reset at once, before the deferred removal, so the next content
            // request counts as a first placement.
            updateContentFragment(null, true);
        }

        // Passes null as the close callback; backToMainCallBack is null when the container was
        // empty.
        tryRegisterCallbacks(1, type, oldType, null, backToMainCallBack);
    }

    /**
     * Returns the topmost tracked content fragment, which is null right after a reset.
     */
    @Override
    public Object getContainer() {
        return contentSubFragment;
    }

    /**
     * Pops the last entry, but not sooner than 350 ms after the last push: a push 200 ms ago
     * schedules the pop 350 ms from now.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (fragmentManager != null) {
            long duration = System.currentTimeMillis() - lastTransitionTime;
            if (duration >= 350L) {
                doPopBackStack();
            } else {
                VLogUtils2.debug(logTag, "popBackStack duration:" + duration);
                // Each call while within the window posts another delayed pop, so repeated
                // refreshes can queue several pops.
                handler.postDelayed(delayedPopRunnable, 350L);
            }
        }
    }

    /**
     * Handles a content request with default transitions; the first request replaces into the
     * container as root, later ones push a visible sub-fragment.
     */
    @Override
    public void updateText(Object data, String tag, boolean isAddBackStack, int viewTagState, boolean transitionAnim) {
        super.updateText(data, tag, isAddBackStack, viewTagState, transitionAnim);
        if (data instanceof Fragment) {
            Fragment fragment = (Fragment) data;
            if (this.fragmentManager != null && splitViewHolder != null) {
                Fragment idContentFragment = null; //仅首次判断动画使用
                if (contentRootFragment == null) {
                    idContentFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
                }
                // An empty container with no tracked root makes this fragment the root, animated
                // only if transitionAnim is set.
                if (contentRootFragment == null && idContentFragment == null) {//首次
                    replaceContentFragment(fragment, tag, transitionAnim);
                } else if (viewTagState == 1 && fragment.isAdded()) {//打开指定了tag
                    popSpecifySubFragment(tag);
                } else {
                    // Sub-fragment push that hides but does not detach the previous fragment, with
                    // animation and back stack chosen by the caller.
                    addContentSubFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), tag, transitionAnim, isAddBackStack, true, false);
                }
            }
        }
    }

    /**
     * Run after the 350 ms delay; it posts the pop once more to the main handler instead of
     * calling it directly.
     */
    Runnable delayedPopRunnable = new Runnable() {
        @Override
        public void run() {
            VLogUtils2.debug(logTag, "delayedEndAnimation run");
            handler.post(() -> doPopBackStack());
        }
    };

    /**
     * Defers removal of the current content fragment into a callback registered under key 1, or
     * runs the caller's callback at once when the container is empty.
     */
    @Override
    public void backToMainShowWithCallback(ActionCallback onBackToMainCallBack) {
        super.backToMainShowWithCallback(onBackToMainCallBack);
        ActionCallback backToMainCallBack = null;
        if (this.fragmentManager != null && splitViewHolder != null) {
            Fragment existingFragment = this.fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            if (existingFragment != null) {
                Fragment resId = existingFragment;
                backToMainCallBack = new ActionCallback() {
                    @Override
                    public void onVisible() {
                        VLogUtils2.debug(logTag, "backToMainShow onBackToMainCallBack:" + resId);
                        showSplitMask();
                        if (resId != null && resId.isAdded()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(resId);
                            transaction.commitAllowingStateLoss();
                        }
                        if (onBackToMainCallBack != null) {
                            onBackToMainCallBack.onVisible();
                        }

                    }
                };
            } else {
                if (onBackToMainCallBack != null) {
                    onBackToMainCallBack.onVisible();
                }
            }
            // Root and top are cleared before the deferred removal runs, so the next request
            // starts a new root.
            updateContentFragment(null, true);
        }
        // backToMainCallBack is null when the container was empty, so the registration then
        // receives null.
        registerCallback(1, backToMainCallBack);
    }

    /**
     * Observes fragments of this manager: tags each new view for transitions and focus callbacks,
     * runs a one-time focus cycle for resume-focus roots, and clears those view tags when the view
     * is destroyed.
     */
    FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            // Only fragments under the resume-change-focus tag whose view carries the flag set in
            // onFragmentViewCreated are handled.
            if (f != null) {
                VLogUtils2.debug(logTag, "onFragmentResumed f : " + f + " , splitState : " + splitState + " , view : " + f.getView());

                if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())) {
                    View view = f.getView();
                    if (view != null) {
                        Object resumeFocusTag = view.getTag(R.id.tag_rxui_view_fragment_resume_focue);
                        if (resumeFocusTag instanceof Boolean && (boolean) resumeFocusTag) {
                            // The flag is cleared before posting, so later resumes of the same
                            // view do not repeat the focus cycle.
                            view.setTag(R.id.tag_rxui_view_fragment_resume_focue, false);
                            //当Fragment被resume时触发逻辑
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the view so it runs after the current frame; a
                                    // fragment no longer resumed by then is skipped and only
                                    // logged.
                                    if (f.isResumed()) {
                                        if (f instanceof ActionCallback) {
                                            ((ActionCallback) f).onCancel();
                                        }
                                        // After onCancel, onVisible on the fragment is deferred
                                        // into a callback registered under key 2.
                                        registerCallback(2, new ActionCallback() {
                                            @Override
                                            public void onVisible() {
                                                if (f instanceof ActionCallback) {
                                                    ((ActionCallback) f).onVisible();
                                                }
                                            }
                                        });
                                    } else {
                                        VLogUtils2.debug(logTag, "onFragmentResumed updateFocusType fail,no resume ,f : " + f);
                                    }

                                }
                            });
                        }
                    }
                }

            }
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            if (f != null && v != null) {
                // The name is built from both hash codes, so it differs per fragment and view
                // pair; the view is then made a transition group so the slide moves it as one
                // unit.
                String name = "RXUI_TransitionName_f" + f.hashCode() + "_v" + v.hashCode();
                VLogUtils2.debug(logTag, "onFragmentViewCreated f:" + f + " , v:" + v + ",name:" + name);
                v.setTransitionName(name);
                if (v instanceof ViewGroup) {
                    ((ViewGroup) v).setTransitionGroup(true);
                }
                // A fragment implementing ActionCallback is stored on its view's tag, where code
                // holding only the view can reach it.
                if (f instanceof ActionCallback) {//将f暴露出去
                    ActionCallback onFocusChangeCallBack = (ActionCallback) f;
                    VLogUtils2.debug(logTag, "onFragmentViewCreated onFocusChangeCallBack = " + onFocusChangeCallBack);
                    v.setTag(R.id.tag_rxui_view_fragment_onfocuschangecallback, onFocusChangeCallBack);
                }
                // When getView returns a different view than the one created, e.g. a wrapper, the
                // created view is linked from that view's tag.
                if (f.getView() != null && f.getView() != v) {
                    VLogUtils2.debug(logTag, "onFragmentViewCreated v != getView : " + f.getView());
                    f.getView().setTag(R.id.tag_rxui_fragment_getview_oncreateview, v);
                }
                // The resume-focus flag goes on the view getView returns, which is the one
                // onFragmentResumed reads.
                if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())) {
                    if (f.getView() != null && f.getView() != v) {
                        f.getView().setTag(R.id.tag_rxui_view_fragment_resume_focue, true);
                    } else {
                        v.setTag(R.id.tag_rxui_view_fragment_resume_focue, true);
                    }

                }
            }
        }

        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            View v = f.getView();
            if(v != null){
                VLogUtils2.debug(logTag, "onFragmentViewDestroyed f:" + f + " , v:" + v);
                // Clears both view tags, so the view no longer holds the fragment callback or the
                // linked view after destruction.
                v.setTag(R.id.tag_rxui_view_fragment_onfocuschangecallback, null);
                v.setTag(R.id.tag_rxui_fragment_getview_oncreateview, null);
            }
        }


    };
}

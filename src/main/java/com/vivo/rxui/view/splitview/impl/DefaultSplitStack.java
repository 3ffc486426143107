/*
 * Drives a two-pane split layout through an android.app.FragmentManager. One fragment sits in the
 * main container under the main tag. The content container holds a root fragment, with
 * sub-fragments stacked above it on the back stack. The public overrides choose between replacing
 * the content root, stacking a sub-fragment over the current one, or popping back to an existing
 * one, and the content paths keep contentFragment and rootFragment in step through
 * updateContentFragment. Before a pop, findNotifyTag works out which fragment will be uncovered so
 * listeners hear of it before the back stack changes. Lifecycle callbacks set in the constructor
 * label fragment views and run a one-shot focus handoff for the resumeChangeFocus root.
 */
package com.vivo.rxui.view.splitview.impl;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.base.BaseView;
import app.util2.VLogUtils2;
import ui.ActionCallback;
import ui.DataCallback;

import java.util.List;

/**
 * Keeps two pieces of tracking state beside the FragmentManager: contentFragment, the fragment
 * this class last placed or adopted in the content pane, and rootFragment, the bottom of that
 * pane's stack. The entry points that build transactions return early when fragmentManager or
 * splitViewHolder is null.
 */
public class DefaultSplitStack extends BaseSplitStack {
    private final String tag = "DefaultSplitStack";
    private FragmentManager fragmentManager;
    /**
     * Hidden, not removed, when addContentFragmentWithAnim stacks another fragment on top. It is
     * overwritten by every updateContentFragment call and handed out by getContainer.
     */
    private Fragment contentFragment = null;
    /**
     * Changes only through updateContentFragment with isRoot true. setupView and updateText treat
     * a null value, together with an empty content container, as the signal to install the
     * fragment as a new root instead of stacking it.
     */
    private Fragment rootFragment = null;
    /**
     * Wall-clock time of the last commit made by addContentFragmentWithAnim; refresh compares it
     * with 350 ms. Because it starts at 0, the first refresh pops at once.
     */
    private long lastTransitionTime = 0;
    /**
     * Bound to the main looper, so the delayed pop scheduled by refresh runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by refresh with a 350 ms delay. It does not pop directly but posts doPopBackStack
     * again, so the pop runs as a separate message after anything already queued behind the delay.
     */
    Runnable delayedEndRunnable = new Runnable() {
        @Override
        public void run() {
            VLogUtils2.debug(tag, "delayedEndAnimation run");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doPopBackStack();
                }
            });
        }
    };

    /**
     * The false argument registers non-recursive lifecycle callbacks, so only fragments owned
     * directly by this manager, not their child fragments, get transition names, fragment links
     * and the resume focus handoff. With a null manager nothing is registered.
     */
    public DefaultSplitStack(FragmentManager fragmentManager, BaseView baseView, boolean fromStack) {
        this.fragmentManager = fragmentManager;
        bindBaseView(baseView, fromStack);
        if (fragmentManager != null) {
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    // Runs for each fragment view this manager creates, before that fragment is
                    // resumed, so the tags set here are already in place when onFragmentResumed
                    // reads them.
                    if (null != f && null != v) {
                        // The name combines the fragment's and the view's hashCode; for example,
                        // hash codes 12 and 34 give RXUI_TransitionName_f12_v34. A fragment that
                        // gets a new view therefore gets a new name.
                        String animatorName = "RXUI_TransitionName_f" + f.hashCode() + "_v" + v.hashCode();
                        VLogUtils2.debug(tag, "onFragmentViewCreated f:" + f + " , v:" + v + ",name:" + animatorName);
                        v.setTransitionName(animatorName);
                        // Lets code that only holds the view find its owning fragment. It is
                        // cleared again in onFragmentViewDestroyed so the view stops referencing
                        // the fragment.
                        v.setTag(R.id.tag_rxui_view_fragment_object, f);
                        // A transition group makes the whole subtree move as one unit during the
                        // named transition, instead of its children being animated separately.
                        if (v instanceof ViewGroup) {
                            ((ViewGroup) v).setTransitionGroup(true);
                        }
                        // If getView already returns a view other than the one just created, that
                        // view gets a link to the created view under a second key, which
                        // onFragmentViewDestroyed also clears.
                        if (null != f.getView() && f.getView() != v) {
                            VLogUtils2.debug(tag, "onFragmentViewCreated v != getView : " + f.getView());
                            f.getView().setTag(R.id.tag_rxui_fragment_getview_oncreateview, v);
                        }
                        // Arms the one-shot focus flag for fragments installed with the
                        // resumeChangeFocus tag. The flag goes on getView's view when that differs
                        // from the created one, because onFragmentResumed reads it through
                        // getView.
                        if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())) {
                            if (null != f.getView() && f.getView() != v) {
                                f.getView().setTag(R.id.tag_rxui_view_fragment_resume_focue, true);
                            } else {
                                v.setTag(R.id.tag_rxui_view_fragment_resume_focue, true);
                            }
                        }
                    }
                }

                /**
                 * 此处可以记得Fragment与View的关系
                 * @param fm
                 * @param f
                 */
                @Override
                public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                    // Clears the fragment link and the created-view link set in
                    // onFragmentViewCreated; the focus flag is left on the view.
                    if (null != f) {
                        View v = f.getView();
                        if (null != v) {
                            VLogUtils2.debug(tag, "onFragmentViewDestroyed f:" + f + " , v:" + v);
                            v.setTag(R.id.tag_rxui_view_fragment_object, null);
                            v.setTag(R.id.tag_rxui_fragment_getview_oncreateview, null);
                        }
                    }
                }

                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    // The log also reads splitState from the base class. Only fragments carrying
                    // the resumeChangeFocus tag go further.
                    if (null != f) {
                        VLogUtils2.debug(tag, "onFragmentResumed f : " + f + " , mSplitState : " + splitState + " , view : " + f.getView());
                        if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())) {
                            View v = f.getView();
                            if (null != v) {
                                // The flag is consumed here. The first resume after view creation
                                // finds true, resets it to false and continues; later resumes of
                                // the same view find false and return, so the handoff happens once
                                // per created view.
                                Object focusFlag = v.getTag(R.id.tag_rxui_view_fragment_resume_focue);
                                if (focusFlag instanceof Boolean && (boolean) focusFlag) {
                                    v.setTag(R.id.tag_rxui_view_fragment_resume_focue, false);
                                } else {
                                    return;
                                }
                                // Posting to the view defers the handoff until after the current
                                // resume dispatch. isResumed is checked again because the fragment
                                // may have been paused in between.
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (f.isResumed()) {
                                            // A fragment implementing ActionCallback first gets
                                            // onCancel. Then a callback that forwards onVisible to
                                            // it is registered with registerCallback under 2.
                                            if (f instanceof ActionCallback) {
                                                ((ActionCallback) f).onCancel();
                                            }

                                            registerCallback(2, new ActionCallback() {
                                                @Override
                                                public void onVisible() {
                                                    if (f instanceof ActionCallback) {
                                                        ((ActionCallback) f).onVisible();
                                                    }
                                                }
                                            });
                                        } else {
                                            VLogUtils2.debug(tag, "onFragmentResumed updateFocusType fail,no resume ,f : " + f);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Stacks a sub-fragment using the library's default open and close animators. The animation
     * flag becomes the notice argument, so false means no custom animations are set.
     */
    private void addContentFragment(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerViewId,
                                    String tag, boolean animation, boolean addToBackStack,
                                    boolean hideNow, boolean detachNow) {
        addContentFragmentWithAnim(fragmentManager, fragment, containerViewId, tag, animation, addToBackStack,
                hideNow, detachNow,
                R.animator.activity_open_enter,
                R.animator.activity_open_exit,
                R.animator.activity_close_enter,
                R.animator.activity_close_exit);
    }

    /**
     * Adds fragment to containerViewId on top of the current content in one transaction. A
     * different fragment holding the same tag is removed first, the current content is hidden or
     * detached as requested, and fragment is added, re-attached, shown or rebuilt depending on its
     * state. Callers here pass this.fragmentManager, which is also used directly for the tag
     * lookup. fragment must be non-null because it is read for the log line.
     */
    private void addContentFragmentWithAnim(FragmentManager fragmentManager, Fragment fragment, @IdRes int containerViewId,
                                              String tag,
                                              boolean notice,
                                              boolean addToBackStack, boolean hideNow, boolean detachNow,
                                              @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                              @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit) {
        if (null == fragmentManager) {
            return;
        }
        VLogUtils2.debug(this.tag, "addContentSubFragment fragment = " + fragment + " . now : " + contentFragment + " , tag : " + tag +
                " isAdded : " + fragment.isAdded() + " , isHidden : " + fragment.isHidden() + " , isDetached : " + fragment.isDetached());
        // If a fragment with this tag is still animating, the whole request is dropped; nothing is
        // queued for later.
        if (!TextUtils.isEmpty(tag)) {
            if (isFragmentAnimating(tag)) {//动画时不能操作
                return;
            }
        }

        Fragment oldTagContentSubFragment = this.fragmentManager.findFragmentByTag(tag);
        VLogUtils2.debugIfEnabled(this.tag, "addContentSubFragment oldTagContentSubFragment = " + oldTagContentSubFragment);
        // The old holder of the tag is removed synchronously, before the add below, so the add
        // does not leave two added fragments with the same tag.
        if (null != oldTagContentSubFragment && oldTagContentSubFragment != fragment && oldTagContentSubFragment.isAdded()) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.remove(oldTagContentSubFragment);
            transaction.commitNowAllowingStateLoss();
        }

        // With nothing tracked yet, whatever already sits in the container is adopted as the
        // current content, unless it is the incoming fragment or the one just removed. This lets
        // it be hidden or detached below.
        if (null == contentFragment) {
            Fragment idContentSubFragment = fragmentManager.findFragmentById(containerViewId);
            VLogUtils2.debugIfEnabled(this.tag, "addContentSubFragment idFragment = " + idContentSubFragment);
            if (null != idContentSubFragment && idContentSubFragment != fragment && idContentSubFragment != oldTagContentSubFragment) {
                contentFragment = idContentSubFragment;
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // notice true animates with the given animators. notice false sets no animations and calls
        // notifyFragmentResume from the base class instead.
        if (notice) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        } else {
            notifyFragmentResume();
        }
        // With hideNow the current content stays added, so popping this back stack entry later
        // shows it again. With notice the split mask is hidden as the new fragment animates in.
        if (null != contentFragment && contentFragment != fragment) {
            if (hideNow) {
                if (notice) {
                    hideSplitMask();
                }
                transaction.hide(contentFragment);
            }
            if (detachNow) {
                transaction.detach(contentFragment);
            }
        }

        // These state checks read the fragment before the transaction is committed. A new fragment
        // is neither added nor detached, so it takes only this add branch and matches none of the
        // branches below.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            transaction.add(containerViewId, fragment, tag);
        }
        // A detached fragment is re-attached, and shown again if it was hidden, so it returns as
        // the same instance under the same tag.
        if (!fragment.isAdded() && fragment.isDetached()) {
            transaction.attach(fragment);
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        } else if (fragment.isAdded() && fragment.isHidden()) {//刚好有hide在有show，被隐藏，需要取消执行hide
            transaction.show(fragment);
        } else if (fragment.isAdded()) {
            transaction.detach(fragment);
            transaction.attach(fragment);
        }

        // The entry is named with the tag; popSpecifySubFragment and findNotifyTag match back
        // stack names against it.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Committed asynchronously with state loss allowed. The time is recorded for refresh, and
        // the fragment becomes contentFragment while rootFragment keeps its value.
        transaction.commitAllowingStateLoss();
        lastTransitionTime = System.currentTimeMillis();
        updateContentFragment(fragment, false);
    }

    /**
     * Works out the tag of the fragment that a coming pop will uncover. It returns null when there
     * is no back stack, no fragments or no match, or when the target is already the current
     * fragment. It reads the fragment list in getFragments order and steps over the main
     * fragment's tag.
     */
    private String findNotifyTag(FragmentManager fragmentManager, String tag, boolean isLast) {
        boolean hasNext = false;
        boolean hasFragment = false;
        String nextTAG = null;
        Fragment nextFragment = null;
        if (null != fragmentManager) {
            List<Fragment> fragments = fragmentManager.getFragments();
            int totalSize = fragments.size();
            int size = fragmentManager.getBackStackEntryCount();
            VLogUtils2.debug(this.tag, "getNotifyTag size:" + size + ",totalSize:" + totalSize);
            if (size == 0 || totalSize == 0) {
                return null;
            }
            // With a tag, the target is the back stack entry of that name, because
            // popBackStack(tag, 0) leaves that entry on top. If no entry has the name, the result
            // is null.
            if (!TextUtils.isEmpty(tag)) {
                for (int bi = 0; bi < size; bi++) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(bi);
                    if (null != backStackEntry) {
                        if (TextUtils.equals(backStackEntry.getName(), tag)) {
                            nextTAG = tag;
                            hasNext = true;
                            break;
                        }
                    }
                }
            } else {
                // With one entry, the root below it is not on the back stack, so the fragment list
                // is used instead. The target is the second to last fragment, or the third to last
                // when the main fragment is one of the last two. For example, [main, root, sub]
                // gives root at index 1, and [root, sub, main] gives root at index 0. Fewer than
                // three fragments gives null.
                if (size <= 1) {
                    if (totalSize > 2) {
                        nextFragment = fragments.get(totalSize - 2);
                        if (null != nextFragment) {
                            nextTAG = nextFragment.getTag();
                            Fragment lastFragment = fragments.get(totalSize - 1);
                            if (TextUtils.equals(nextTAG, "tag_split_main_fragment") || TextUtils.equals(lastFragment.getTag(), "tag_split_main_fragment")) {
                                nextFragment = fragments.get(totalSize - 3);
                                nextTAG = nextFragment.getTag();
                                VLogUtils2.debug(this.tag, "getNotifyTag totalSize:" + totalSize + ",position:0,tag:" + nextTAG);
                            }
                            hasNext = true;
                        }
                    }
                } else {
                    // With two or more entries, the entry at size - 2 is the one left on top after
                    // popping one; with three entries it is index 1. An unnamed entry gives null.
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(size - 2);
                    if (null != backStackEntry) {
                        nextTAG = backStackEntry.getName();
                        if (!TextUtils.isEmpty(nextTAG)) {
                            hasNext = true;
                        }
                    }
                }
            }
            if (!hasNext) {
                return null;
            }
            // The tag is mapped to the first fragment in the list carrying it. With isLast, the
            // fragment just before it is taken instead, stepping over the main fragment when there
            // is room.
            if (!TextUtils.isEmpty(nextTAG)) {
                for (int j = 0; j < fragments.size(); j++) {
                    nextFragment = fragments.get(j);
                    if (null != nextFragment) {
                        VLogUtils2.debug(this.tag, "getNotifyTag fragment : " + nextFragment + ",j:" + j);
                        if (TextUtils.equals(nextFragment.getTag(), nextTAG)) {
                            if (isLast && j > 0) {
                                nextFragment = fragments.get(j - 1);
                                if (null != nextFragment && TextUtils.equals(nextFragment.getTag(), "tag_split_main_fragment") && j > 1) {
                                    VLogUtils2.debug(this.tag, "getNotifyTag main,return last, fragment : " + nextFragment + ",j:" + j);
                                    nextFragment = fragments.get(j - 2);
                                }
                            }
                            hasFragment = true;
                            break;
                        }
                    }
                }
            } else {
                // Reached when the one-entry path picked a fragment that has no tag. The fragment
                // counts as found, but the result is still null because it has no tag to return.
                hasFragment = hasNext;
            }
            // A null result makes notifyFragmentWithLast notify nobody. getCurrentFragment reads
            // the base class's current view.
            VLogUtils2.debug(this.tag, "getNotifyTag hasFragment : " + hasFragment + " , fragment : " + nextFragment);

            //还没切换过来时是同一个，切换后就会不同
            nextTAG = (hasFragment && nextFragment != getCurrentFragment()) ? nextFragment.getTag() : null;
        } else {
            VLogUtils2.warn(this.tag, "getNotifyTag null!");
        }
        return nextTAG;
    }

    /**
     * Returns the base class's current view when it is a Fragment, otherwise null.
     */
    private Fragment getCurrentFragment() {
        if (getCurrentView() instanceof Fragment) {
            return (Fragment) getCurrentView();
        }
        return null;
    }

    private void notifyFragment(FragmentManager fragmentManager, String tag) {
        notifyFragmentWithLast(fragmentManager, tag, false);
    }

    /**
     * Runs before the pop is issued and holds lock throughout. It resolves the uncovered fragment
     * through findNotifyTag, records it as contentFragment (not root), and passes it to every
     * non-null reShowListeners entry via onDataChanged.
     */
    private void notifyFragmentWithLast(FragmentManager fragmentManager, String tag, boolean isLast) {
        synchronized (lock) {
            boolean hasNext = false;
            Fragment nextFragment = null;
            if (null != fragmentManager) {
                List<Fragment> fragments = fragmentManager.getFragments();
                int totalSize = fragments.size();
                int size = fragmentManager.getBackStackEntryCount();
                VLogUtils2.debugIfEnabled(this.tag, "size:" + size + ",totalSize:" + totalSize);
                if (size == 0 || totalSize == 0) {
                    return;
                }

                String nextTAG = findNotifyTag(fragmentManager, tag, isLast);
                if (TextUtils.isEmpty(nextTAG)) {
                    VLogUtils2.debug(this.tag, "notify tag null, :" + tag + ",isLast:" + isLast);
                    return;
                }

                if (!TextUtils.isEmpty(nextTAG)) {
                    // The tag from findNotifyTag is mapped back to the first fragment in the list
                    // carrying it. If none matches, hasNext stays false and nothing is notified.
                    for (int j = 0; j < fragments.size(); j++) {
                        nextFragment = fragments.get(j);
                        if (null != nextFragment) {
                            VLogUtils2.debug(this.tag, "notify fragment : " + nextFragment + ",j:" + j);
                            if (TextUtils.equals(nextFragment.getTag(), nextTAG)) {
                                hasNext = true;
                                break;
                            }
                        }
                    }
                }
                VLogUtils2.debug(this.tag, "notify hasFragment : " + hasNext + " , fragment : " + nextFragment);
                //还没切换过来时是同一个，切换后就会不同
                if (hasNext && nextFragment != getCurrentFragment()) {
                    // Recorded before the listeners run, so a listener calling getContainer
                    // already gets the uncovered fragment.
                    updateContentFragment(nextFragment, false);
                    if (reShowListeners.size() > 0) {
                        for (int i = 0; i < reShowListeners.size(); i++) {
                            DataCallback mShowUpdateListener = reShowListeners.get(i);
                            if (null != mShowUpdateListener) {
                                mShowUpdateListener.onDataChanged(nextFragment);
                            }
                        }
                    }
                }
            } else {
                VLogUtils2.warn(this.tag, "null!");
            }
        }
    }

    /**
     * Root replacement with animation arguments but no back stack entry.
     */
    private void startContentRootFragmentWithAnim(FragmentManager fragmentManager, Fragment rootFragment, @IdRes int containerViewId,
                                                    @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                                    @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit, boolean hasAnim,
                                                    String tag) {
        startContentRootFragmentFull(fragmentManager, rootFragment, containerViewId, enter, exit, popEnter, popExit, hasAnim, tag, false);
    }

    /**
     * Makes rootFragment the content of containerViewId. Earlier back stack entries are popped,
     * stale fragments under either root tag are removed, and replace installs the new root under
     * tag.
     */
    private void startContentRootFragmentFull(FragmentManager fragmentManager, Fragment rootFragment, @IdRes int containerViewId,
                                                @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit,
                                                @AnimRes @AnimatorRes int popEnter, @AnimRes @AnimatorRes int popExit, boolean notice,
                                                String tag, boolean addToBackStack) {
        if (null == fragmentManager || null == rootFragment) {
            return;
        }
        // Pops every entry, including the first. popBackStack is asynchronous, so the pop is
        // queued ahead of the replace committed below.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            VLogUtils2.debugIfEnabled(this.tag, "startContentRootFragment BackStackEntryCount = " + fragmentManager.getBackStackEntryCount());
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Fragment oldTagRootContentFragment = this.fragmentManager.findFragmentByTag("tag_split_root_content_fragment");
        Fragment oldResumeTagRootContentFragment = this.fragmentManager.findFragmentByTag("tag_split_root_content_fragment_resumeChangeFocus");
        VLogUtils2.debugIfEnabled(this.tag, "startContentRootFragment oldTagRootContentFragment = " + oldTagRootContentFragment + ", fragment:" + rootFragment + ", oldResumeTagRootContentFragment:" + oldResumeTagRootContentFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When animating in split state, stale roots are removed in their own transactions,
        // committed immediately, so the custom animations set above apply only to the replace.
        // Otherwise they are removed inside the replace transaction.
        if (notice && splitState) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            if (null != oldTagRootContentFragment && oldTagRootContentFragment != rootFragment && oldTagRootContentFragment.isAdded()) {
                FragmentTransaction removeTransaction = this.fragmentManager.beginTransaction();
                removeTransaction.remove(oldTagRootContentFragment);
                removeTransaction.commitNowAllowingStateLoss();
            }
            if (null != oldResumeTagRootContentFragment && oldResumeTagRootContentFragment != rootFragment && oldResumeTagRootContentFragment.isAdded()) {
                FragmentTransaction removeTransaction = this.fragmentManager.beginTransaction();
                removeTransaction.remove(oldResumeTagRootContentFragment);
                removeTransaction.commitNowAllowingStateLoss();
            }
        } else {
            if (null != oldTagRootContentFragment && oldTagRootContentFragment != rootFragment && oldTagRootContentFragment.isAdded()) {
                transaction.remove(oldTagRootContentFragment);
            }
            if (null != oldResumeTagRootContentFragment && oldResumeTagRootContentFragment != rootFragment && oldResumeTagRootContentFragment.isAdded()) {
                transaction.remove(oldResumeTagRootContentFragment);
            }
        }

        // replace also removes any other fragment added to this container, whatever its tag.
        transaction.replace(containerViewId, rootFragment, tag);

        // Every caller in this class passes false here, so a root sits below the back stack rather
        // than on it.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * can is passed on as the animation flag. The callers in this class pass false, so roots
     * installed this way replace without custom animations.
     */
    private void startContentRootFragment(FragmentManager fragmentManager, Fragment rootFragment, @IdRes int containerViewId, boolean can, String tag) {
        startContentRootFragmentWithAnim(fragmentManager, rootFragment, containerViewId,
                R.animator.activity_open_enter,
                R.animator.activity_open_exit,
                R.animator.activity_close_enter,
                R.animator.activity_close_exit, can, tag);
    }

    /**
     * Root replacement with caller-supplied animations, which startContentRootFragmentFull applies
     * only while splitState is true. The fragment is recorded as both content and root.
     */
    private void addContentFragmentByConfig(Fragment fragment, int enter, int exit, int popEnter, int popExit, String tag) {
        if (null == fragmentManager || null == splitViewHolder) {
            return;
        }
        FragmentManager fragmentManager = this.fragmentManager;
        if (null != fragmentManager && null != splitViewHolder) {
            startContentRootFragmentWithAnim(fragmentManager, fragment, splitViewHolder.getContentContainerId(),
                    enter, exit, popEnter, popExit, true, tag);
            updateContentFragment(fragment, true);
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
     * Pops back to the entry named tag, keeping that entry, after listeners are told which
     * fragment it uncovers. It does nothing once state has been saved, because popBackStack is not
     * allowed then, or while the tagged fragment is animating. A null tag pops just the top entry.
     */
    @Override
    public void popSpecifySubFragment(String tag) {
        super.popSpecifySubFragment(tag);
        if (null != fragmentManager) {
            if (fragmentManager.isStateSaved()) {//state.isSaved
                VLogUtils2.debug(this.tag, "popSpecifySubFragment isStateSaved return");
                return;
            }
            if (!TextUtils.isEmpty(tag)) {
                if (isFragmentAnimating(tag)) {
                    return;
                }
            }
            notifyFragment(fragmentManager, tag);
            fragmentManager.popBackStack(tag, 0);
        }
    }

    /**
     * Pops the top back stack entry. The fragment that will be uncovered is resolved first so the
     * pop can be skipped while it is still animating. notifyFragment then resolves it again and
     * informs listeners before popBackStack queues the pop.
     */
    public void doPopBackStack() {
        if (null != fragmentManager) {
            if (fragmentManager.isStateSaved()) {//state.isSaved
                VLogUtils2.debug(this.tag, "doPopBackStack isStateSaved return");
                return;
            }
            String nextTAG = findNotifyTag(fragmentManager, null, false);
            if (!TextUtils.isEmpty(nextTAG)) {
                if (isFragmentAnimating(nextTAG)) {
                    return;
                }
            }
            notifyFragment(fragmentManager, null);
            fragmentManager.popBackStack();
        }
    }

    /**
     * Reads the content container directly, so the result can differ from contentFragment, which
     * only tracks what this class recorded.
     */
    public Object getContentFragmentById() {
        Fragment idContentFragment = null;
        if (null != fragmentManager && null != splitViewHolder) {
            idContentFragment = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
        }
        VLogUtils2.debug(tag, "getContentFragmentById fragment :" + idContentFragment);
        return idContentFragment;
    }

    /**
     * Judges animation from the view's horizontal position: it counts as moving if x is non-zero
     * and lies between -30% of the width and the full width. For width 1000, end is -300, so x of
     * 400 or -200 counts as animating while 0, 1000 or -350 does not. Each caller here checks
     * fragmentManager first, because it is used unchecked when tag is non-empty.
     */
    public boolean isFragmentAnimating(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (null != oldFragment && null != oldFragment.getView()) {
                int width = oldFragment.getView().getWidth();
                float x = oldFragment.getView().getX();
                float end = width * (-0.3f);
                VLogUtils2.debug(this.tag, "isFragmentAnimating tag : " + tag + " , tagFragment.x:" + x+ ", W:" +width+",end:"+end);
                if (width > 0 && x != 0 && x < width && x > end) {//加载动画已开始
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The base result is ignored. The stack counts as active only with a manager and an empty back
     * stack, so any stacked sub-fragment makes it inactive.
     */
    @Override
    public boolean isActive() {
        super.isActive();
        return fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0;
    }

    /**
     * A Fragment object takes one of three paths. With no recorded root and an empty content
     * container, it becomes the root using the given animations. With splitActionMode 1 and the
     * fragment already added, the stack is popped back to its tag. Otherwise it is stacked over
     * the current content. A recorded root skips the container lookup.
     */
    @Override
    public void setupView(Object object, String fragmentTag, boolean addToBackStack, int splitActionMode, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        super.setupView(object, fragmentTag, addToBackStack, splitActionMode, enterAnim, exitAnim, popEnterAnim, popExitAnim);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;

            FragmentManager fragmentManager = this.fragmentManager;
            if (null == fragmentManager || null == splitViewHolder) {
                return;
            }

            Fragment idContentFragment = null;
            if (null == rootFragment) {
                idContentFragment = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            }
            if (null == rootFragment && null == idContentFragment) {
                addContentFragmentByConfig(fragment, enterAnim, exitAnim, popEnterAnim, popExitAnim, fragmentTag);
            } else {
                if (splitActionMode == 1 && fragment.isAdded()) {
                    popSpecifySubFragment(fragmentTag);
                } else {
                    // The fragment is animated, hidden over the current content and not detached;
                    // addToBackStack controls whether it is put on the back stack.
                    addContentFragmentWithAnim(this.fragmentManager, fragment, splitViewHolder.getContentContainerId(), fragmentTag, true, addToBackStack, true, false,
                            enterAnim, exitAnim, popEnterAnim, popExitAnim);
                }
            }
        }
    }

    /**
     * Installs fragment as the main pane under the main tag. Depending on whether the content
     * container holds anything, it calls notifyFragmentStart or shows the split mask, then applies
     * focusType.
     */
    @Override
    public void setViewColor(Object object, int focusType) {
        super.setViewColor(object, focusType);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;

            FragmentManager fragmentManager = this.fragmentManager;
            if (null == fragmentManager || null == splitViewHolder) {
                return;
            }

            Fragment idContentFragment = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            VLogUtils2.debugIfEnabled(tag, "addMainFragment idContentFragment = " + idContentFragment);
            if (null != idContentFragment) {
                notifyFragmentStart();
            } else {//不存在第二层时显示遮罩
                showSplitMask();
            }
            setFocusType(focusType);

            Fragment oldTagMainFragment = this.fragmentManager.findFragmentByTag("tag_split_main_fragment");
            VLogUtils2.debugIfEnabled(tag, "addMainFragment oldTagMainFragment = " + oldTagMainFragment);
            // replace only clears the main container, so a previous main fragment with this tag is
            // removed explicitly and at once, leaving a single fragment under the main tag.
            if (null != oldTagMainFragment && oldTagMainFragment != fragment) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.remove(oldTagMainFragment);
                transaction.commitNowAllowingStateLoss();
            }
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(splitViewHolder.getMainContainerId(), fragment, "tag_split_main_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the content root without custom animations and records fragment as both content and
     * root.
     */
    @Override
    public void setViewEnabled(Object object, boolean resumeChangeFocus) {
        super.setViewEnabled(object, resumeChangeFocus);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;

            FragmentManager fragmentManager = this.fragmentManager;
            if (null == fragmentManager || null == splitViewHolder) {
                return;
            }

            // resumeChangeFocus picks the root tag. The focus-change tag triggers the one-shot focus handoff in
            // onFragmentResumed.
            startContentRootFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), false, resumeChangeFocus ? "tag_split_root_content_fragment_resumeChangeFocus" : "tag_split_root_content_fragment");
            updateContentFragment(fragment, true);
        }
    }

    /**
     * Same flow as setViewColor, except the focus type is chosen here: 2 when the content
     * container holds a fragment, 1 when it is empty and the split mask is shown.
     */
    @Override
    public void bindData(Object object) {
        super.bindData(object);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;

            FragmentManager fragmentManager = this.fragmentManager;
            if (null == fragmentManager || null == splitViewHolder) {
                return;
            }

            Fragment idContentFragment = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            VLogUtils2.debugIfEnabled(tag, "addMainFragment idContentFragment = " + idContentFragment);
            if (null != idContentFragment) {
                setFocusType(2);
                notifyFragmentStart();
            } else {//不存在第二层时显示遮罩
                setFocusType(1);
                showSplitMask();
            }

            Fragment oldTagMainFragment = this.fragmentManager.findFragmentByTag("tag_split_main_fragment");
            VLogUtils2.debugIfEnabled(tag, "addMainFragment oldTagMainFragment = " + oldTagMainFragment);
            if (null != oldTagMainFragment && oldTagMainFragment != fragment) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.remove(oldTagMainFragment);
                transaction.commitNowAllowingStateLoss();
            }
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(splitViewHolder.getMainContainerId(), fragment, "tag_split_main_fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public Object getRootView() {
        return super.getRootView();
    }

    /**
     * The teardown is registered as a callback under 1 and runs from its onVisible, not during
     * release itself.
     */
    @Override
    public void release() {
        super.release();
        registerCallback(1, new ActionCallback() {
            @Override
            public void onVisible() {
                showSplitMask();
                if (null != fragmentManager) {
                    // The whole back stack is popped synchronously so the removals below act on
                    // the restored fragments. An exception from the immediate pop, such as one
                    // raised after state is saved, is logged and the cleanup continues.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        VLogUtils2.debug(tag, "popAllContentFragment BackStackEntryCount = " + fragmentManager.getBackStackEntryCount());
                        try {
                            fragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Throwable e) {
                            VLogUtils2.error(tag, "popAllContentFragment popBackStackImmediate : " + e.getMessage());
                        }
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // rootFragment is removed separately only when it differs from
                    // contentFragment, so the same fragment is not removed twice in one
                    // transaction.
                    if (rootFragment != contentFragment && null != rootFragment && rootFragment.isAdded()) {
                        transaction.remove(rootFragment);
                    }
                    if (null != contentFragment && contentFragment.isAdded()) {
                        transaction.remove(contentFragment);
                    }
                    // With nothing tracked, fragments found under either root tag are removed
                    // instead.
                    if (rootFragment == null && contentFragment == null) {
                        Fragment rootContentFragment = fragmentManager.findFragmentByTag("tag_split_root_content_fragment");
                        Fragment rootResumeContentFragment = fragmentManager.findFragmentByTag("tag_split_root_content_fragment_resumeChangeFocus");
                        if ((null != rootContentFragment && rootContentFragment.isAdded() || (null != rootResumeContentFragment && rootResumeContentFragment.isAdded()))) {
                            VLogUtils2.debug(tag, "popAllContentFragment rootContent = " + rootContentFragment + ", rootResumeContent:" + rootResumeContentFragment);
                            if (null != rootContentFragment && rootContentFragment.isAdded()) {
                                transaction.remove(rootContentFragment);
                            }
                            if (null != rootResumeContentFragment && rootResumeContentFragment.isAdded()) {
                                transaction.remove(rootResumeContentFragment);
                            }
                        } else {
                            // If no root tag matches but the container still holds a fragment,
                            // replacing it with an empty Fragment evicts everything there.
                            // Removing that placeholder in the same transaction then leaves the
                            // container empty.
                            Object fragment = getContentFragmentById();
                            if (null != fragment) {
                                // Replace with an empty fragment and remove it to clear the content container
                                Fragment fake = new Fragment();
                                VLogUtils2.debug(tag, "popAllContentFragment replace and remove :" + fake);
                                FragmentTransaction clearTransaction = fragmentManager.beginTransaction();
                                clearTransaction.replace(splitViewHolder.getContentContainerId(), fake, "tag_split_root_content_fragment");
                                clearTransaction.remove(fake);
                                clearTransaction.commitAllowingStateLoss();
                            }
                        }
                    }
                    transaction.commitAllowingStateLoss();
                    // Tracking is cleared after the commit is queued, so contentFragment and
                    // rootFragment both become null.
                    updateContentFragment(null, true);
                }
            }
        });
    }

    /**
     * When the content container holds a fragment, the back callback shows the split mask, removes
     * that fragment (captured now) if it is still added, then calls backVisibleListener. When the
     * container is empty, backVisibleListener runs at once. Either way tracking is cleared without
     * waiting for the callback. Without a manager or holder, no callback is built and tracking is
     * kept. The result goes to tryRegisterCallbacks with 1 and a null first callback.
     */
    @Override
    public void setDualCallbacks(int actionMode, int focusType, ActionCallback mainVisibleListener, ActionCallback backVisibleListener) {
        super.setDualCallbacks(actionMode, focusType, mainVisibleListener, backVisibleListener);

        ActionCallback backToMainternalCallback = null;
        FragmentManager fragmentManager = this.fragmentManager;
        if (null == fragmentManager || null == splitViewHolder) {
        } else {
            Fragment mainFragmentResume = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            if (null != mainFragmentResume) {
                backToMainternalCallback = new ActionCallback() {
                    final Fragment mainFragment = mainFragmentResume;

                    @Override
                    public void onVisible() {
                        VLogUtils2.debug(tag, "backToMainShow onBackToMainCallBack:" + mainFragment);
                        showSplitMask();
                        if (null != mainFragment && mainFragment.isAdded()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(mainFragment);
                            transaction.commitAllowingStateLoss();
                        }
                        if (null != backVisibleListener) {
                            backVisibleListener.onVisible();
                        }
                    }
                };
            } else if (null != backVisibleListener) {
                backVisibleListener.onVisible();
            }
            updateContentFragment(null, true);
        }

        tryRegisterCallbacks(1, actionMode, focusType, null, backToMainternalCallback);
    }

    /**
     * Returns the tracked fragment. This can be null after setDualCallbacks or
     * backToMainShowWithCallback while the container still holds a fragment, because those clear
     * tracking before removing it.
     */
    @Override
    public Object getContainer() {
        return contentFragment;
    }

    /**
     * 销毁第三层
     */
    @Override
    public void refresh() {
        super.refresh();
        // Pops at once if at least 350 ms have passed since the last stacked add; otherwise the
        // pop waits a full 350 ms, not the remainder. For example, an add 100 ms ago gives a
        // duration of 100, so doPopBackStack runs about 350 ms later through delayedEndRunnable.
        long duration = System.currentTimeMillis() - lastTransitionTime;
        if (duration >= 350) {
            doPopBackStack();
        } else {
            VLogUtils2.debug(tag, "popBackStack duration:" + duration);
            handler.postDelayed(delayedEndRunnable, 350);
        }
    }

    /**
     * Same decisions as setupView, with two differences. Roots are installed without animations
     * through addContentFragmentDefault. Stacked fragments use the default animators, with
     * changeUIStyle deciding whether they animate.
     */
    @Override
    public void updateText(Object object, String fragmentTag, boolean addToBackStack, int splitActionMode, boolean changeUIStyle) {
        super.updateText(object, fragmentTag, addToBackStack, splitActionMode, changeUIStyle);
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;

            FragmentManager fragmentManager = this.fragmentManager;
            if (null == fragmentManager || null == splitViewHolder) {
                return;
            }

            Fragment idContentFragment = null;
            if (null == rootFragment) {
                idContentFragment = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            }
            if (null == rootFragment && null == idContentFragment) {
                addContentFragmentDefault(fragment, fragmentTag);
            } else {
                if (splitActionMode == 1 && fragment.isAdded()) {
                    popSpecifySubFragment(fragmentTag);
                } else {
                    addContentFragment(this.fragmentManager, fragment, splitViewHolder.getContentContainerId(), fragmentTag, changeUIStyle, addToBackStack, true, false);
                }
            }
        }
    }

    /**
     * Root replacement without custom animations; fragment becomes both content and root.
     */
    private void addContentFragmentDefault(Fragment fragment, String fragmentTag) {
        if (null == fragmentManager || null == splitViewHolder) {
            return;
        }
        FragmentManager fragmentManager = this.fragmentManager;
        if (null != fragmentManager && null != splitViewHolder) {
            startContentRootFragment(fragmentManager, fragment, splitViewHolder.getContentContainerId(), false, fragmentTag);
            updateContentFragment(fragment, true);
        }
    }

    /**
     * isRoot时同时记为根fragment
     *
     * @param fragment
     */
    private void updateContentFragment(Fragment fragment, boolean isRoot) {
        // contentFragment is overwritten on every call, null included, while rootFragment changes
        // only with isRoot, so stacking a sub-fragment keeps the existing root.
        VLogUtils2.debug(tag, "updateContentFragment contentFragment : " + contentFragment + " , fragment : " + fragment + " ,isRoot:" + isRoot);
        contentFragment = fragment;
        if (isRoot) {
            rootFragment = fragment;
        }
    }

    /**
     * Same flow as setDualCallbacks, except the callback goes to registerCallback under 1. That
     * call is made even when no callback was built.
     */
    @Override
    public void backToMainShowWithCallback(ActionCallback callback) {
        super.backToMainShowWithCallback(callback);
        ActionCallback backToMainternalCallback = null;
        FragmentManager fragmentManager = this.fragmentManager;
        if (null == fragmentManager || null == splitViewHolder) {
        } else {
            Fragment mainFragmentResume = fragmentManager.findFragmentById(splitViewHolder.getContentContainerId());
            if (null != mainFragmentResume) {
                backToMainternalCallback = new ActionCallback() {
                    final Fragment mainFragment = mainFragmentResume;

                    @Override
                    public void onVisible() {
                        VLogUtils2.debug(tag, "backToMainShow onBackToMainCallBack:" + mainFragment);
                        showSplitMask();
                        if (null != mainFragment && mainFragment.isAdded()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(mainFragment);
                            transaction.commitAllowingStateLoss();
                        }
                        if (null != callback) {
                            callback.onVisible();
                        }
                    }
                };
            } else if (null != callback) {
                callback.onVisible();
            }
            updateContentFragment(null, true);
        }

        registerCallback(1, backToMainternalCallback);
    }

}

/*
 * Builds and drives a split-screen fragment stack. The static factory uses a support
 * FragmentManager, either passed in or taken from a FragmentActivity, to build a
 * SupportSplitStack. If that yields nothing or throws, it falls back to an Activity's platform
 * FragmentManager for a DefaultSplitStack. The base class keeps the shared state: focus type,
 * split flag, recorded tags, main fragment and a lock-guarded list of re-show listeners. Focus and
 * start calls update that state, then forward to the SplitViewHolder that bindBaseView takes from
 * the BaseView; until one is found, those forwards are skipped.
 */
package com.vivo.rxui.view.splitview.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util2.VLogUtils2;

import com.vivo.rxui.view.base.BaseView;

import java.util.ArrayList;
import java.util.List;

import ui.ActionCallback;
import ui.DataCallback;
import ui.RecordViewBridge;

public class BaseSplitStack implements RecordViewBridge {
    /**
     * Written by both setViewColor and bindData; read by getCurrentView, and by getRootView when
     * the focus type is 1.
     */
    public Object mainFragment;
    /**
     * Stays null until bindBaseView finds a SplitViewHolder, so every holder call below checks for
     * null first.
     */
    public SplitViewHolder splitViewHolder = null;
    /**
     * Starts at 0. Value 1 is forwarded to the holder as main focus true; any other value is
     * forwarded as false.
     */
    public int focusType = 0;
    /**
     * Ordered page tags; addTag keeps out empty and duplicate entries, and popLastTag removes from
     * the end.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Guards only reShowListeners; tags and focusType are read and written without it.
     */
    public Object lock = new Object();
    public List<DataCallback> reShowListeners = new ArrayList<>();

    /**
     * Set directly by bindBaseView, or through updateSplitState by onSplitShow and onSplitHide.
     */
    public boolean splitState = false;
    public BaseView baseView;

    /**
     * Returns null here, so getRootView gives null for any focus type other than 1 unless a
     * subclass overrides this.
     */
    @Override
    public Object getContainer() {
        return null;
    }

    /**
     * Example: a null fragmentManager with a FragmentActivity context gives a SupportSplitStack
     * from its support manager. A plain Activity gives a DefaultSplitStack. Any other Context
     * returns null.
     */
    public static RecordViewBridge createBaseSplitStack(Context context, Object fragmentManager, BaseView baseView, boolean splitState) {
        VLogUtils2.debug("BaseSplitStack", "createBaseSplitStack context : " + context + ", " + baseView + ", " + fragmentManager);
        BaseSplitStack baseSplitStack = null;
        try {
            FragmentManager fm = null;
            if (fragmentManager instanceof FragmentManager) {
                fm = (FragmentManager) fragmentManager;
            }
            if (fm == null && context instanceof FragmentActivity) {
                fm = ((FragmentActivity) context).getSupportFragmentManager();
            }
            if (fm != null) {
                baseSplitStack = new SupportSplitStack(fm, baseView, splitState);
            }
        } catch (Throwable e) {
            // Catching Throwable also covers Errors, not only exceptions, so the platform fallback
            // in finally still runs.
            VLogUtils2.error("BaseSplitStack", "createBaseSplitStack e : " + e);
        } finally {
            // 无法使用support FragmentManager时，回退到平台FragmentManager
            if (baseSplitStack == null) {
                // A Context that is not an Activity leaves the result null.
                if (context instanceof Activity) {
                    baseSplitStack = new DefaultSplitStack(((Activity) context).getFragmentManager(), baseView, splitState);
                }
            }
        }
        return baseSplitStack;
    }

    /**
     * @param visibility 可见性。
     * @return true 状态已改变；false 未改变。
     */
    private boolean updateSplitState(boolean visibility) {
        // Returns whether the flag changed; onSplitHide and onSplitShow ignore that result.
        if (this.splitState != visibility) {
            VLogUtils2.debug("BaseSplitStack", "updateSplitState from :" + this.splitState + ", to " + visibility);
            this.splitState = visibility;
            return true;
        } else {
            return false;
        }
    }

    public void onSplitHide() {
        VLogUtils2.debug("BaseSplitStack", "onSplitHide");
        updateSplitState(false);
    }

    public void onSplitShow() {
        VLogUtils2.debug("BaseSplitStack", "onSplitShow");
        updateSplitState(true);
    }

    public void popLastTag() {
        // No-op on an empty list; otherwise takes the most recently added tag off the end.
        if (tags.size() > 0) {
            int stackIndex = (tags.size() - 1);
            String lastVisibleTag = tags.remove(stackIndex);
            VLogUtils2.debug("BaseSplitStack", "popLastTag" + lastVisibleTag);
            tags.remove(lastVisibleTag);
        }
    }

    public void popSpecifySubFragment(String tag) {
        // Only logs; the tag list is left unchanged.
        VLogUtils2.debug("BaseSplitStack", "popSpecifySubFragment tag:" + tag);
    }

    public void removeTag(String tag) {
        // Null or empty tags are ignored; otherwise the first matching entry is removed.
        if (!TextUtils.isEmpty(tag)) {
            VLogUtils2.debug("BaseSplitStack", "removeTag" + tag);
            tags.remove(tag);
        }
    }

    public void resetFragmentMask(boolean enable) {
        VLogUtils2.debug("BaseSplitStack", "resetFragmentMask" + enable);
        // release calls this with false; without a holder nothing happens beyond the log.
        if (splitViewHolder != null) {
            splitViewHolder.setFragmentMaskReset(enable);
        }
    }

    public void showSplitMask() {
        if (splitViewHolder != null) {
            // Forwards to showEmptyContainer on the holder.
            splitViewHolder.showEmptyContainer();
        }
    }

    public void hideSplitMask() {
        if (splitViewHolder != null) {
            // Forwards to showFragmentMask on the holder.
            splitViewHolder.showFragmentMask();
        }
    }

    public boolean setFocusType(int type) {
        VLogUtils2.debug("BaseSplitStack", "updateFocusType type :" + type);
        // Passes no callback, so an unchanged type just returns false with nothing to cancel.
        return registerCallback(type, null);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setupView(Object fragment, String tag, boolean back, int reuseFlag, int enter, int exit, int popEnter, int popExit) {
        VLogUtils2.debug("BaseSplitStack", "startSubFragment fragment" + fragment
                + ", tag:" + tag
                + ", back:" + back
                + ", reuseFlag:" + reuseFlag
                + ", enter:" + enter
                + ", exit:" + exit
                + ", popEnter:" + popEnter
                + ", popExit:" + popExit);
        // Moves focus off the main side, type 2 reaching the holder as false, then runs enterDrag2
        // through notifyFragmentStart.
        setFocusType(2);
        notifyFragmentStart();
    }

    @Override
    public void setViewColor(Object fragment, int focusType) {
        VLogUtils2.debug("BaseSplitStack", "addMainFragment fragment : " + fragment + ",focusType=" + focusType);
        // Only the fragment is stored; the focusType argument goes only to the log and does not
        // change the field.
        mainFragment = fragment;
    }

    @Override
    public int getViewState() {
        return focusType;
    }

    /**
     * On a change it stores the type and asks the holder to focus the main side for type 1, or the
     * other side otherwise, handing over the callback. It returns true even with no holder.
     * Example: focusType 2, call with 1 gives showFocusMain(true, cb) and true. A second call with
     * 1 calls cb.onCancel() and returns false.
     */
    @Override
    public boolean registerCallback(int type, ActionCallback callback) {
        if (this.focusType != type) {
            VLogUtils2.debug("BaseSplitStack", "updateFocusType onFocusChangeCallBack from :" + this.focusType + ", to " + type);
            this.focusType = type;

            if (splitViewHolder != null) {
                if (type == 1) {
                    splitViewHolder.showFocusMain(true, callback);
                } else {
                    splitViewHolder.showFocusMain(false, callback);
                }
            }
            return true;
        } else {
            if (callback != null)
                callback.onCancel();
            return false;
        }
    }

    /**
     * Calls enterDrag2 then exitDrag2 on the holder, in that order; focusType is not touched.
     */
    @Override
    public void setViewEnabled(Object fragment, boolean resumeChangeFocus) {
        VLogUtils2.debug("BaseSplitStack", "startRootFragment fragment" + fragment
                + ", resumeChangeFocus:" + resumeChangeFocus);
        notifyFragmentStart();
        notifyFragmentResume();
    }

    /**
     * Same change check as registerCallback, but uses the animated holder call with
     * resumeChangeFocus as its animate flag. There is no callback, so an unchanged flag just
     * returns false.
     */
    @Override
    public boolean applyFlag(int flag, boolean resumeChangeFocus) {
        VLogUtils2.debug("BaseSplitStack", "updateFocusType from :" + this.focusType + ", to " + flag + " , animate : " + resumeChangeFocus);
        if (this.focusType != flag) {
            this.focusType = flag;

            if (splitViewHolder != null) {
                if (flag == 1) {
                    splitViewHolder.showFocusMainWithAnim(true, null, resumeChangeFocus);
                } else {
                    splitViewHolder.showFocusMainWithAnim(false, null, resumeChangeFocus);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null is ignored, and a listener already in the list is not added twice; both checks run
     * under lock.
     */
    @Override
    public void setDataCallback(DataCallback callback) {
        VLogUtils2.debug("BaseSplitStack", "setOnFragmentReShow onFragmentReShow:" + callback);
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            if (!reShowListeners.contains(callback)) {
                reShowListeners.add(callback);
            }
        }
    }

    @Override
    public void bindData(Object fragment) {
        VLogUtils2.debug("BaseSplitStack", "addMainFragment fragment : " + fragment);
        mainFragment = fragment;
    }

    @Override
    public Object getCurrentView() {
        return mainFragment;
    }

    @Override
    public Object getRootView() {
        if (focusType == 1) {
            return getCurrentView();
        } else {
            return getContainer();
        }
    }

    /**
     * Only resets the fragment mask to false; tags, listeners and focusType are kept.
     */
    @Override
    public void release() {
        VLogUtils2.debug("BaseSplitStack", "popAllContentFragment");
        resetFragmentMask(false);
    }

    /**
     * Null is ignored; the lookup and removal happen together under lock.
     */
    @Override
    public void removeDataCallback(DataCallback callback) {
        VLogUtils2.debug("BaseSplitStack", "removeFragmentReShow onFragmentReShow:" + callback);
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            if (reShowListeners.contains(callback)) {
                reShowListeners.remove(callback);
            }
        }
    }

    @Override
    public void setDualCallbacks(int enter, int exit, ActionCallback enterCallback, ActionCallback exitCallback) {
        VLogUtils2.debug("BaseSplitStack", "backToMainShow enter :" + enter + ", exit : " + exit);
    }

    @Override
    public void refresh() {
        VLogUtils2.debug("BaseSplitStack", "popBackStack");
    }

    /**
     * Like registerCallback, but forwards enter and exit with both callbacks to showFocusView.
     * When the type is unchanged, enterCallback is cancelled before exitCallback, and either may
     * be null.
     */
    @Override
    public boolean tryRegisterCallbacks(int type, int enter, int exit, ActionCallback enterCallback, ActionCallback exitCallback) {
        if(this.focusType != type) {
            VLogUtils2.debug("BaseSplitStack", "updateFocusType  from :" + this.focusType + ", to " + type + ", enter:" + enter + ", exit:" + exit);
            this.focusType = type;

            if (splitViewHolder != null) {
                if (type == 1) {
                    splitViewHolder.showFocusView(true, enter, exit, enterCallback, exitCallback);
                } else {
                    splitViewHolder.showFocusView(false, enter, exit, enterCallback, exitCallback);
                }
            }
            return true;
        } else {
            if (enterCallback != null)
                enterCallback.onCancel();
            if (exitCallback != null)
                exitCallback.onCancel();
            return false;
        }
    }

    @Override
    public void updateText(Object fragment, String tag, boolean backPressed, int animationFlag, boolean resumeChangeFocus) {
        VLogUtils2.debug("BaseSplitStack", "startSubFragment fragment" + fragment
                + ", tag:" + tag
                + ", back:" + backPressed
                + ", reuseFlag:" + animationFlag
                + ", animate:" + resumeChangeFocus);
        // Same path as setupView: focus moves to type 2, then enterDrag2 runs on the holder.
        setFocusType(2);

        notifyFragmentStart();
    }

    /***
     * 记录页面tag，空或已存在时忽略
     *
     * @param tag
     */
    public void addTag(String tag) {
        if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
            VLogUtils2.debug("BaseSplitStack", "addTag" + tag);
            tags.add(tag);
        }
    }

    public void backToMainShow() {
        // Passes a null callback.
        backToMainShowWithCallback(null);
    }

    public void backToMainShowWithCallback(ActionCallback callback) {
        // Only logs the current focus; focusType is not changed and the callback is not called.
        VLogUtils2.debug("BaseSplitStack", "backToMainShow mFocusType :" + this.focusType + ", " + callback);
    }

    public void bindBaseView(BaseView baseView, boolean needCreatingContainer) {
        // baseView is stored even when null. splitViewHolder is replaced only when the view's
        // holder is a SplitViewHolder, so otherwise the previous holder stays bound.
        this.baseView = baseView;

        // Overwrites splitState directly, skipping the change log in updateSplitState.
        this.splitState = needCreatingContainer;
        if (baseView != null && (baseView.getBaseViewHolder() instanceof SplitViewHolder)) {
            splitViewHolder = (SplitViewHolder) baseView.getBaseViewHolder();
            VLogUtils2.debug("BaseSplitStack", "bindBaseView mSplitViewHolder :" + splitViewHolder + " , this : " + this);
        }
    }

    public void clearTags() {
        tags.clear();
    }

    public void notifyFragmentStart() {
        if (splitViewHolder != null) {
            // setupView, updateText and setViewEnabled reach enterDrag2 through here.
            splitViewHolder.enterDrag2();
        }
    }

    public void notifyFragmentResume() {

        if (splitViewHolder != null) {
            // Called only after notifyFragmentStart in setViewEnabled.
            splitViewHolder.exitDrag2();
        }
    }
}

/*
 * Keeps one process-wide instance holding the current SplitView and an optional VToolbar; nearly
 * every method returns early, or returns false, null, 0 or -1, while the split view or its split
 * stack is missing. Focus switches, sub-fragment starts without default animation, content pops
 * and back refreshes are queued with splitView.post and re-check the split view when they run,
 * because removeSplitView may have cleared it meanwhile. Focus callbacks post false on cancel and
 * true when visible on the on_focus_change_call_back bus channel. Call setSplitView before the
 * other methods, and removeSplitView with the same instance when that view goes away.
 */
package com.android.bbksoundrecorder.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.cloudsync2.CloudSyncHelper;
import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.google.android.material.R;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.view.base.BaseFragment;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import com.vivo.rxui.view.splitview.impl.SplitView;

import ui.ActionCallback;

/**
 * Works on the SplitView of the split layout: its main and content fragments,
 * the focused side, full mode and edit mode.
 * */

public final class FoldFragmentUtil {
    /**
     * Package-private so DefaultFocusCallback logs under the same tag.
     */
    static final String TAG = "SR/FoldFragmentUtil";
    /**
     * Bus channel name shared with DefaultFocusCallback; observers receive false on a focus
     * callback's onCancel and true on onVisible.
     */
    static final String KEY_ON_FOCUS_CHANGE_CALL_BACK = "on_focus_change_call_back";

    /**
     * Always the application context, so the singleton does not keep an activity alive.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile FoldFragmentUtil instance;

    private FoldFragmentUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when no instance exists yet and the context, or its application context, is
     * null; once created, the context argument is ignored. getInstance(context) inside this class
     * therefore returns this same object.
     */
    public static FoldFragmentUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (FoldFragmentUtil.class) {
                if (instance == null && context != null) {
                    if (context.getApplicationContext() != null) {
                        instance = new FoldFragmentUtil(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The one split view in use; setSplitView replaces it and removeSplitView clears it only when
     * handed this same instance.
     */
    private SplitView splitView;
    /**
     * Toolbar told about split state by refreshSplitShowUpdateView; null when none is registered.
     */
    private VToolbar vToolbar;

    /**
     * Nothing happens, and actionCallback is never called, when the split stack already has
     * focusType as its view state; otherwise registration is deferred to the split view's queue.
     */
    public void updateFocusTypeWithCallback(final int focusType, final ActionCallback actionCallback) {
        RecorderLog.debugTagged(TAG, "updateFocusType type:" + focusType);
        RecorderLog.debugTagged(TAG, "updateFocusType mSplitView:" + splitView);

        if (splitView == null || (splitView.getISplitStack() == null)) {
            return;
        }
        if (splitView.getISplitStack().getViewState() == focusType) {
            RecorderLog.debugTagged(TAG, "updateFocusType return type:" + focusType);
            return;
        }
        splitView.post(new Runnable() {
            @Override
            public void run() {
                switchFocusTypeWithCallback(focusType, actionCallback);
            }
        });
    }
    /**
     * Re-checked because the split view may have been removed between post and run.
     */
    private void switchFocusTypeWithCallback(int focusType, ActionCallback actionCallback) {
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.getISplitStack().registerCallback(focusType, actionCallback);
    }

    public void updateFocusType(final int focusType) {
        RecorderLog.debugTagged(TAG, "updateFocusType type:" + focusType);
        if (splitView == null || (splitView.getISplitStack() == null)) {
            return;
        }
        if (focusType == splitView.getISplitStack().getViewState()) {
            RecorderLog.debugTagged(TAG, "updateFocusType is equal");
            return;
        }
        RecorderLog.debugTagged(TAG, "updateFocusType is success type:" + focusType);
        splitView.post(new Runnable() {
            @Override
            public void run() {
                switchFocusType(focusType);
            }
        });
    }
    /**
     * Unlike the other focus methods this registers at once, with no same-state check and no post;
     * the inline callback behaves like DefaultFocusCallback, and the last argument is null.
     */
    public void updateFocusTypeWithListener(int type, int switchFocusParmFroType, int parmTo) {
        RecorderLog.debugTagged(TAG, "updateFocusType type:" + type + ", mSplitView=" + splitView);
        if (splitView == null || splitView.getISplitStack() == null) {
            return;
        }
        splitView.getISplitStack().tryRegisterCallbacks(type, switchFocusParmFroType, parmTo, new ActionCallback() {
            @Override
            public void onCancel() {
                RecorderLog.debugTagged(TAG, "updateFocusType  onFocusChangeStart");
                LiveDataBus.getInstance().getLiveData(KEY_ON_FOCUS_CHANGE_CALL_BACK).postValue(false);
            }

            @Override
            public void onVisible() {
                RecorderLog.debugTagged(TAG, "updateFocusType  onFocusChangeEnd");
                LiveDataBus.getInstance().getLiveData(KEY_ON_FOCUS_CHANGE_CALL_BACK).postValue(true);
            }
        },null);
    }

    /**
     * The split stack's current focus type; 0 while there is no split view.
     */
    public int getFocusType() {
        if (isSplitViewNull(splitView)) {
            return 0;
        }
        return splitView.getISplitStack().getViewState();
    }

    private void switchFocusType(int focusType) {
        if (isSplitViewNull(splitView)) {
            return;
        }
        // A new DefaultFocusCallback is made for each switch.
        splitView.getISplitStack().registerCallback(focusType, new DefaultFocusCallback(this));
    }


    /**
     * Only the split view is checked before posting; the same-state check is skipped, and the
     * split stack is re-checked inside switchFocusTypeAnim.
     */
    public void updateFocusTypeAnimated(final int focusType, final boolean isAnim) {
        RecorderLog.debugTagged(TAG, "updateFocusType type:" + focusType);
        RecorderLog.debugTagged(TAG, "updateFocusType isAnim:" + isAnim);
        RecorderLog.debugTagged(TAG, "updateFocusType mSplitView:" + splitView);
        if (splitView == null) {
            return;
        }
        splitView.post(new Runnable() {
            @Override
            public void run() {
                switchFocusTypeAnim(focusType,isAnim);
            }
        });
    }
    private void switchFocusTypeAnim(int focusType, boolean isAnim) {
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.getISplitStack().applyFlag(focusType, isAnim);
    }


    /**
     * With no current view on the split stack the fragment goes through bindData; once one exists
     * it goes through setViewColor with the position.
     */
    public void startContentFragmentAt(Fragment contentFragment, int position) {
        if (splitView == null || splitView.getISplitStack() == null) {
            return;
        }
        if (getMainFragment() == null) {
            splitView.getISplitStack().bindData(contentFragment);
        } else {
            splitView.getISplitStack().setViewColor(contentFragment, position);
        }
    }

    public void startSubFragment(Fragment contentFragment, String contentTag) {
        RecorderLog.debugTagged(TAG, "startSubFragment tag:" + contentTag + ",fragment=" + contentFragment);
        startSubFragmentWithAnim(contentFragment, contentTag, true);
    }

    /**
     * Steps in order: publish on the detail pop setting channel, note whether the stack has a root
     * view, add the fragment with an animation chosen by layout, then enter full mode only if a
     * root already existed. Example: with no root view, setFullMode(true) is called and
     * enterFullMode is skipped; with a root view, enterFullMode runs after the fragment is added.
     * A null fragment or missing split stack makes the call a no-op.
     */
    public void startSubFragmentWithAnim(final Fragment contentFragment, final String contentTag, boolean isUseDefaultAnim) {
        RecorderLog.debugTagged(TAG, "startSubFragment tag:" + contentTag + ",fragment=" + contentFragment);
        if (splitView == null || contentFragment == null) {
            return;
        }
        if (splitView.getISplitStack() == null) {
            return;
        }
        // Publishes null on the detail_dismiss_pop_setting channel before any fragment change.
        LiveDataBus.getInstance().getNoStickyLiveData("detail_dismiss_pop_setting", Bundle.class).setValue(null);
        boolean is2PaneMode = false;
        // A null root view is taken as an empty stack, and full mode is then set directly instead
        // of through enterFullMode below.
        if (getInstance(context).getTopFragment() == null) {
            is2PaneMode = true;
            getInstance(context).setFullMode(is2PaneMode);
        }
        // In split type the fade animations come from the Material library's R imported above,
        // while the slide animations below are the app's own resources named in full.
        if(isSplitType()){
            splitView.getISplitStack().setupView(contentFragment,contentTag,true, 0,
                    R.anim.fragment_fade_enter, R.anim.fragment_fade_exit, R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        }else {
            if(isUseDefaultAnim){
                splitView.getISplitStack().setupView(contentFragment,contentTag,true, 0,
                        com.android.bbksoundrecorder.R.anim.more_setting_push_left_in, com.android.bbksoundrecorder.R.anim.more_setting_push_left_out,
                        com.android.bbksoundrecorder.R.anim.more_setting_push_right_in, com.android.bbksoundrecorder.R.anim.more_setting_push_right_out);
            }else{
                // Without the default animation the fragment is added on a later queue pass
                // through updateText, which passes no animation resources.
                splitView.post(new Runnable() {
                    @Override
                    public void run() {
                        startSubFragmentDelayed(contentFragment,contentTag);
                    }
                });
            }
        }
        if (is2PaneMode == false) {
            splitView.enterFullMode();
        }
    }

    private void startSubFragmentDelayed(Fragment contentFragment, String contentTag) {
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.getISplitStack().updateText(contentFragment, contentTag, true, 0, false);
    }

    public void setFullMode(boolean isFull) {
        if (splitView == null) {
            return;
        }
        splitView.setFullMode(isFull);
    }

    public boolean isFullMode() {
        if (splitView == null) {
            return false;
        }
        boolean isFull = splitView.isFullMode();
        RecorderLog.debugTagged(TAG, "fullMode isFull:" + isFull);
        return isFull;
    }

    /** The split view is animating into or out of full mode. */
    public boolean isFullModeAnimating() {
        return splitView != null && splitView.getSplitViewHolder() != null
                && splitView.getSplitViewHolder().isFullModeAnimating();
    }

    /**
     * The split stack's root view, or null; startSubFragmentWithAnim treats null as an empty
     * stack.
     */
    public Object getTopFragment() {
        if (splitView != null && splitView.getISplitStack() != null) {
            return splitView.getISplitStack().getRootView();
        }
        return null;
    }

    public void exitFullMode() {
        if (splitView == null) {
            return;
        }
        splitView.exitFullMode();
    }

    /**
     * The split stack's current view cast to Fragment, or null without a split stack;
     * startContentFragmentAt and backFragmentBySize branch on it.
     */
    public Fragment getMainFragment() {
        if (splitView == null || splitView.getISplitStack() == null) {
            return null;
        }
        return (Fragment) splitView.getISplitStack().getCurrentView();
    }

    /**
     * -1 means there is no split view.
     */
    public int getMainWidth() {
        if (splitView == null) {
            return -1;
        }
        RecorderLog.info(TAG, "getContentFragmentWidth  getMainWidth:" + splitView.getMainWidth());
        return splitView.getMainWidth();
    }

    /**
     * In split type the content side gets what is left of the total width, for example 2000 - 800
     * = 1200; otherwise it gets the full 2000. Before layout View.getWidth() is 0. Returns -1
     * without a split view.
     */
    public int getContentFragmentWidth() {
        if (splitView == null) {
            return -1;
        }
        RecorderLog.info(TAG, "getContentFragmentWidth  allWidth:" + splitView.getWidth() + "   getMainWidth:" + splitView.getMainWidth());
        if(isSplitType()){
            return splitView.getWidth()-splitView.getMainWidth();
        }else{
            return splitView.getWidth();
        }
    }

    /**
     * Returns the split stack's container, or null; backFragmentBySize acts on it only when it is
     * a BaseFragment.
     */
    public Object getContentFragment() {
        if (splitView != null && splitView.getISplitStack() != null) {
            return splitView.getISplitStack().getContainer();
        }
        return null;
    }

    /**
     * False without a split view; otherwise the holder's isSplit value.
     */
    public boolean isSplitViewHolderReady() {
        if (splitView != null) {
            return splitView.getSplitViewHolder().isSplit();
        }
        return false;
    }

    /**
     * Whether the split view currently shows main and content side by side.
     */
    public boolean isSplitType() {
        if (splitView == null) {
            // A missing view is logged as an error and answered false, so callers treat it as not
            // split.
            RecorderLog.logError(TAG, "getSplitType mSplitView is null");
            return false;
        }
        return splitView.isSplitShow();
    }

    /**
     * Pushes the new split state to an already registered toolbar at once; a toolbar set later is
     * updated only on the next refreshSplitShowUpdateView call.
     */
    public void setSplitView(SplitView splitView) {
        this.splitView = splitView;
        refreshSplitShowUpdateView();
    }

    /**
     * Used by the posted runnables, which run after the split view may have changed.
     */
    public static boolean isSplitViewNull(SplitView splitView) {
        if (splitView == null || splitView.getISplitStack() == null)
            return true;
        return false;
    }

    public void refreshSplitShowUpdateView() {
        RecorderLog.debugTagged(TAG, "refreshSplitShowUpdateView mVToolbarTitleView=" + vToolbar);
        if (vToolbar != null) {
            // With no split view isSplitType returns false, so the toolbar is told the layout is
            // not split.
            vToolbar.setSpliteFragment(getInstance(context).isSplitType());
        }
    }

    public void setVToolbarTitleView(VToolbar vToolbarView) {
        RecorderLog.debugTagged(TAG, "setVToolbarTitleView vToolbar=" + vToolbarView);
        vToolbar = vToolbarView;
    }

    public void removeVToolbarTitleView() {
        RecorderLog.debugTagged(TAG, "removeVToolbarTitleView mVToolbarTitleView=" + vToolbar);
        vToolbar = null;
    }

    /**
     * Full mode is turned off only when the split is shown and the fragment is a
     * RecDetailsMainFragment; any other fragment, or a layout that is not split, gets full mode
     * on. The fragment is then passed to setViewEnabled with false.
     */
    public void startContentRootFragment(final Fragment mainFragment) {
        RecorderLog.debugTagged(TAG, "startContentRootFragment fragment=" + mainFragment);
        if (splitView == null || splitView.getISplitStack() == null) {
            return;
        }
        splitView.setFullMode(!(isSplitType() && (mainFragment instanceof RecDetailsMainFragment)));
        splitView.getISplitStack().setViewEnabled(mainFragment, false);
    }

    /**
     * The release is posted, but the cloud sync check below runs now, so getCurrentView still sees
     * the view from before the release. A sync starts only when that view exists and the data
     * manager reports changes.
     */
    public void popAllContentFragment() {
        RecorderLog.debugTagged(TAG, "popAllContentFragment");
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.post(new Runnable() {
            @Override
            public void run() {
                popContentFragment();
            }
        });

        boolean soundRecorderDataChanges = SoundRecorderCloudSyncDataManager.getInstance().getSoundRecorderDataChanges();
        RecorderLog.debugTagged(TAG, "onResume soundRecorderDataChanges=" + soundRecorderDataChanges);
        if (splitView.getISplitStack().getCurrentView() != null && soundRecorderDataChanges) {
            CloudSyncHelper.getInstance().beginSync2("popAllContentFragment", "FoldFragmentUtil",false);
        }
    }

    /**
     * Identity check: a removal for an older split view leaves a newer one in place.
     */
    public void removeSplitView(SplitView splitView) {
        if (this.splitView == splitView) {
            this.splitView = null;
        }
    }

    private void popContentFragment() {
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.getISplitStack().release();
    }

    /**
     * Same as backFragmentBySize with isHasFocus false, so the posted back path never exits full
     * mode from here.
     */
    public boolean backFragment(int popCount) {
        return backFragmentBySize(popCount,false);
    }
    /**
     * Handles a back press for the given stack size.
     *
     * @return whether the back press was consumed
     */
    public boolean backFragmentBySize(int popCount,boolean isHasFocus) {
        RecorderLog.debugTagged(TAG, "backFragment size:" + popCount);
        // A stack of one is never consumed, leaving the back press to the caller.
        if (popCount == 1) {
            return false;
        }
        boolean isSplitType = isSplitType();
        Fragment mFragmentMain = getMainFragment();
        RecorderLog.debugTagged(TAG, "backFragment isSplit:" + isSplitType + ",main:" + mFragmentMain);
        // Split layout: with two entries and a main fragment, back closes the content and leaves
        // full mode if full, and otherwise is not consumed. Any other split case falls through to
        // the posted refresh.
        if (isSplitType) {
            if ((popCount == 2 && mFragmentMain != null)) {
                if (isFullMode()) {
                    popAllContentFragment();
                    exitFullMode();
                    return true;
                }
                return false;
            }
        } else {
            // Single-pane layout: with two entries, a main fragment, and a content BaseFragment
            // that is not the main one, back is consumed here. Example: popCount 3 in this layout
            // skips the branch and reaches backFragmentPosted.
            Object mFragmentContent = getContentFragment();
            if (mFragmentContent instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) mFragmentContent;
                if ((popCount == 2  && mFragmentMain != null) && (mFragmentMain != fragment)) {
                    if (mFragmentContent != null) {
                        // When ReclistActivity is in the foreground the content is finished only
                        // after backToMainShow calls back; otherwise it is popped and told
                        // onVisible at once.
                        boolean isAiBtnForeground = AppStateUtils.isActivityForeground(context, ReclistActivity.class.getName());
                        if(isAiBtnForeground){
                            // animate back to the main side first, then finish the content
                            backToMainShow(fragment.getPendingCode(),fragment.getDefaultCode(), () -> finishFragment(fragment));
                        }else{
                            popAllContentFragment();
                            fragment.onVisible();
                        }
                    } else {
                        popAllContentFragment();
                    }
                    return true;
                }
            }
        }
        backFragmentPosted(isHasFocus);
        return true;
    }

    /**
     * Same steps as the non-foreground branch above, run from backToMainShow's callback.
     */
    private void finishFragment(BaseFragment contentFragment) {
        popAllContentFragment();
        contentFragment.onVisible();
    }

    private void backFragmentPosted(boolean isHasFocus) {
        RecorderLog.debugTagged(TAG, "backFragment");
        if (isSplitViewNull(splitView)) {
            return;
        }
        // Queued on the split view; backFragmentInternal re-checks the view when it runs.
        splitView.post(() -> backFragmentInternal(isHasFocus));
    }

    /**
     * After the stack refresh, full mode is exited only in split type, in full mode and when
     * isHasFocus is true, which only direct backFragmentBySize callers can request.
     */
    private void backFragmentInternal(boolean isHasFocus) {
        if (isSplitViewNull(splitView)) {
            return;
        }
        splitView.getISplitStack().refresh();
        if (isSplitType() && isFullMode() && isHasFocus) {
            exitFullMode();
        }
    }

    /**
     * Registers the callback with the split stack using anim and newFocusType, with null as the
     * third argument. Any exception is logged and swallowed, so the callback may then never run
     * while backFragmentBySize still reports the back as consumed.
     */
    public void backToMainShow(int anim, int newFocusType, ActionCallback onFocusChangeListener) {
        RecorderLog.debugTagged(TAG, "backToMainShow mSplitView:" + splitView);
        if (splitView == null || splitView.getISplitStack() == null) {
            return;
        }
        try {
            splitView.getISplitStack().setDualCallbacks(anim, newFocusType, null, onFocusChangeListener);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "backToMainShow Exception: " + e);
        }
    }

    /**
     * Whether this is a foldable device whose screen ratio is below 1.8.
     */
    public boolean isBigScreenDevice() {
        // Non-foldable devices are never big screen. The ratio divides the longer side by the
        // shorter, so it is at least 1: 2200 x 1800 gives about 1.22 and returns true, while 2400
        // x 1080 gives about 2.22 and returns false.
        if (!DeviceUtils3.isFoldable()) {
            return false;
        }
        float realScreenHeight = getRealScreenHeight(context);
        float realScreenWidth = getRealScreenWidth(context);
        float ratio;
        if (realScreenHeight > realScreenWidth) {
            ratio = realScreenHeight / realScreenWidth;
        } else {
            ratio = realScreenWidth / realScreenHeight;
        }
        RecorderLog.debugTagged(TAG, "isDeviceNexAndInBigScreen: realScreenWidth = " + realScreenWidth + " realScreenHeight = " + realScreenHeight);
        if (ratio < 1.8F) {
            return true;
        }
        return false;
    }

    /**
     * Uses getRealMetrics on the default display, so the size is the whole display, not the app
     * window.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Enters or exits the split view's edit mode; only in split type.
     */
    public void setEditMode(boolean isEnter, int pos) {
        // Does nothing outside split type. Entering sets the edit mask parameters before
        // enterEditMode(pos); exiting ignores pos.
        if (context == null) {
            return;
        }
        if (!isSplitType()) {
            return;
        }

        if (splitView != null) {
            if (isEnter) {
                splitView.setEditMaskParam(true, false);
                splitView.enterEditMode(pos);
            } else {
                splitView.exitEditMode();
            }
        }
    }


    /**
     * colorStart and colorEnd are color resource IDs, resolved without a theme. With isAnimation
     * false the duration is 0, so the line goes straight to the end color. Nothing runs when there
     * is no split view or the layout is not split.
     */
    public void setStatusBarSplitLine(final int colorStart, final int colorEnd, boolean isAnimation) {
        RecorderLog.info(TAG,"setStatusBarSplitLine fromColorRes=" + colorStart + " toColorRes=" + colorEnd);
        int duration = 300;
        if (!isAnimation) {
            duration = 0;
        }
        if (splitView == null || context == null) {
            return;
        }
        if (!isSplitType()) {
            return;
        }

        final View splitLine = splitView.getSplitViewHolder().getStatusBarSplitView().getSplitLine();
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), context.getResources().getColor(colorStart,null), context.getResources().getColor(colorEnd,null));
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> applySplitLineColor(splitLine, animation));
        valueAnimator.start();
    }

    /**
     * ArgbEvaluator yields a packed ARGB Integer, unboxed here for setBackgroundColor.
     */
    private static void applySplitLineColor(final View splitLine, ValueAnimator animation) {
        splitLine.setBackgroundColor((int) animation.getAnimatedValue());
    }

}

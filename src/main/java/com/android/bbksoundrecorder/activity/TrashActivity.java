/*
 * Hosts the trash screen inside a SplitView. initData binds the split view from the layout, makes
 * the activity its listener, registers it with the FoldFragmentUtil singleton and opens the trash
 * main fragment with the pending bundle. It then posts a task that switches the playback service
 * to the trash list. The splitView field is shared state: it is registered again on resume and
 * when the split is shown, and removed in onDestroy. Configuration changes post a fragment refresh
 * based on the current split type, and destroy stops playback when the service reports one of two
 * play states.
 */
package com.android.bbksoundrecorder.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.View;

import binder.PlaybackServiceBinder;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.vivo.recordbase.core.utils.FragmentUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.rxui.view.splitview.impl.SplitView;

import recordplay.playback.PlaybackManager;

import ui.PanelCallback;

public class TrashActivity extends BaseJumpActivity implements PanelCallback {
    private SplitView splitView;
    private static final String TAG = "SR/TrashActivity";

    /**
     * Returns true so the base activity skips its permission check for this screen.
     */
    @Override
    protected boolean shouldSkipPermissionCheck() {
        return true;
    }

    /**
     * Switches the playback service to the trash list. It returns without effect when no fragment
     * sits at the split root or no playback service is available. The fragment itself is used only
     * in the log.
     */
    private void sendTrashListToPlayback(Object currentVisibleFragment) {
        if (currentVisibleFragment == null) {
            return;
        }
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        if (playbackService == null) {
            return;
        }
        Logger.debugTagged("SR/TrashActivity", "changePlaybackServicePackage Fragment :" + currentVisibleFragment);
        playbackService.changePackage("to_trash_list");
    }

    /**
     * Queues loadSplitContent on the view's message queue, so it runs after initData returns and
     * the trash main fragment request has been issued.
     */
    private void postLoadSplitContent() {
        if (FoldFragmentUtil.isSplitViewNull(splitView)) {
            return;
        }
        splitView.post(this::loadSplitContent);
    }

    /**
     * Checks the split view again because this runs later, as a posted task. The root of the split
     * stack is treated as the visible fragment.
     */
    private void loadSplitContent() {
        if (FoldFragmentUtil.isSplitViewNull(splitView)) {
            return;
        }
        Object currentVisibleFragment = splitView.getISplitStack().getRootView();
        sendTrashListToPlayback(currentVisibleFragment);
    }

    /**
     * Reapplies the fragment layout for whether FoldFragmentUtil currently reports split mode. It
     * is posted from onConfigurationChanged.
     */
    private void refreshSplitLayout() {
        FragmentUtils.refreshFragments(FoldFragmentUtil.getInstance(this).isSplitType(), getSupportFragmentManager());
    }

    /**
     * Uses the normal split line color when isShow is true and the night-mode color otherwise. It
     * does nothing when the view or its holder is missing.
     */
    private void setStatusBarSplitLineColor(boolean isShow) {
        if (splitView != null
                && splitView.getSplitViewHolder() != null) {
            if (isShow) {
                splitView.getSplitViewHolder().getStatusBarSplitView().getSplitLine().setBackgroundColor(getResources().getColor(R.color.split_line_color, null));
            } else {
                splitView.getSplitViewHolder().getStatusBarSplitView().getSplitLine().setBackgroundColor(getResources().getColor(R.color.night_mode_split_line_color, null));
            }
        }
    }

    /**
     * Called from initData, onResume and onStart2, so the registration is restored at each of
     * those points. onDestroy undoes it.
     */
    private void attachSplitView() {
        if (splitView != null) {
            FoldFragmentUtil.getInstance(this).setSplitView(splitView);
        }
    }

    /**
     * Posts the color change rather than applying it at once. initData passes true.
     */
    private void setStatusBarSplitLine(boolean isShow) {
        Logger.info(TAG, "setStatusBarSplitLine isShow=" + isShow);
        if (splitView == null) {
            return;
        }
        splitView.post(() -> setStatusBarSplitLineColor(isShow));
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        Logger.info(TAG, "initView.");
        // All view setup happens here because initViews is empty. splitView must be assigned
        // before attachSplitView and the posted tasks, which check it for null.
        splitView = findViewById(R.id.fragment_container);
        splitView.setVisibility(View.VISIBLE);
        setStatusBarSplitLine(true);
        splitView.setSupportBackContent(false);
        splitView.setOnSplitViewListener(this);
        attachSplitView();

        // The pending bundle is handed to the trash main fragment and then cleared, so the same
        // arguments are not reused.
        FragmentJumpHelper.getInstance(this).startTrashMainFragment(this, pendingBundle);
        clearPendingBundle();
        postLoadSplitContent();
    }

    @Override
    protected boolean isThemeEnabled() {
        // The theme is enabled only on OS version 15 and later.
        return OsVersionUtils.isAtLeast15();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash;
    }

    @Override
    public void onSwitch(int index) {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onMove(float deltaX, float deltaY, int percent) {
    }

    @Override
    public void onScaleChanged(float scale) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onResize(int width, int height) {
    }

    /**
     * When the split is shown, tells the jump helper that TrashListMainFragment is both target
     * fragments, then registers the split view again.
     */
    @Override
    public void onStart2() {
        Logger.debugTagged(TAG, "onSplitShow:");
        FragmentJumpHelper.getInstance(TrashActivity.this).updateSplitShow(TrashActivity.this, "TrashListMainFragment", "TrashListMainFragment");
        attachSplitView();
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged    newConfig=" + newConfig);
        // Deferred with post, so the refresh runs after the configuration change has been handled.
        if (splitView != null) {
            splitView.post(this::refreshSplitLayout);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "~~~~~~~~~onDestroy:" + splitView);
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        // Playback is stopped only when the service reports play state 201 or 202. Any other state
        // is left running.
        if (playbackService != null && (playbackService.getPlayState() == 201 || playbackService.getPlayState() == 202)) {
            PlaybackManager.getInstance().stop();
        }
        ((DisplayManager) getSystemService(DISPLAY_SERVICE)).unregisterDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
            }
        });
        // Pairs with attachSplitView by removing this split view from FoldFragmentUtil before the
        // base class tears down.
        FoldFragmentUtil.getInstance(this).removeSplitView(splitView);
        super.onDestroy();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "~~~~~~~~~onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "~~~~~~~~~onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so FoldFragmentUtil points at this activity's split view again
        // whenever the activity returns to the foreground.
        attachSplitView();
        Logger.info(TAG, "~~~~~~~~~onResume : " + splitView);
    }
}

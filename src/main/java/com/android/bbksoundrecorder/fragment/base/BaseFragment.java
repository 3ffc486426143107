/*
 * Base class for the recorder's fragments. It supplies do-nothing hooks that subclasses override
 * (index, title resource, refresh, restore, idle load), and it captures the host activity in
 * onCreate. It also runs onIdleLoad once, the first time the creating thread's message queue goes
 * idle after onCreate. The idle handler is kept in a field so onDestroy can remove it if it has
 * not fired yet.
 */
package com.android.bbksoundrecorder.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import utils.FragmentVisibilityUtils;
import util.ThemeUtils;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected Context activity;

    /**
     * Read once when the fragment object is constructed, so a later mode change is not reflected
     * in this instance.
     */
    protected boolean isCompact = ThemeUtils.isCompactMode();

    private MessageQueue.IdleHandler idleHandler;

    public void onPageHidden() {

    }

    public int getIndex() {
        return -1;
    }

    public int getTitleResId() {
        return -1;
    }

    protected void onIdleLoad() {

    }

    public boolean needsRefresh() {
        return false;
    }

    public void onRestoreState(Bundle bundle) {
    }

    /**
     * update child fragment visiable status
     * @param show
     */
    public void setChildFragmentsVisibility(boolean show) {
        // Skips the update while the fragment is not attached, because getChildFragmentManager
        // throws IllegalStateException in that state.
        if (isAdded()) {
            FragmentVisibilityUtils.updateVisibility(show, getChildFragmentManager());
        }
    }

    public void onRefreshData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        registerIdleHandler();
    }

    private void registerIdleHandler() {
        idleHandler = () -> onIdle();
        // Registers on the queue of the thread running onCreate. Fragment lifecycle callbacks run
        // on the main thread, so onDestroy removes the handler from the same queue.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    private boolean onIdle() {
        onIdleLoad();
        // Returning false makes MessageQueue drop this handler after it runs, so onIdleLoad fires
        // once. idleHandler stays non-null afterwards, and removing a handler that is already gone
        // in onDestroy has no effect.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

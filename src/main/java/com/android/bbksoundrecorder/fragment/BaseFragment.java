/*
 * Gives subclasses no-op hooks and default getters to override, plus one deferred task. onCreate
 * registers an idle handler on the current thread's message queue, which calls onIdleTask once the
 * queue first goes idle. onDestroy unregisters it.
 */
package com.android.bbksoundrecorder.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import util.FeatureManager;

public class BaseFragment extends Fragment {
    /**
     * Read once per instance at construction, so subclasses can check it in any lifecycle callback
     * without asking FeatureManager again.
     */
    protected boolean isLowMemoryMode = FeatureManager.getInstance().isLowEndDevice();
    private MessageQueue.IdleHandler idleHandler; // 主线程空闲时执行任务

    /**
     * Returns -1 as a "none" value, as getMenuResId does; subclasses that have a layout state or a
     * menu override these.
     */
    public int getLayoutState() {
        return -1;
    }

    public void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerIdleHandler();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    public void onRefresh() {
    }

    public void onPreload() {
    }

    public int getMenuResId() {
        return -1;
    }

    public boolean isSupportedOperation() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onDestroy() {
        // A non-null handler is removed here, which covers a fragment destroyed before the queue
        // ever went idle.
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        // Clearing the activity's ViewModelStore drops every ViewModel the activity holds, not
        // just this fragment's; done only when the activity itself is finishing for good.
        if (getActivity() != null && getActivity().isFinishing()
                && !getActivity().isChangingConfigurations()) {
            getActivity().getViewModelStore().clear();
        }
        super.onDestroy();
    }

    private void registerIdleHandler() {
        idleHandler =
                () -> {
                    onIdleTask(); // 调用onIdleTask方法执行空闲任务
                    // Returning false makes the MessageQueue drop this handler after it runs, so
                    // onIdleTask fires once per registration rather than on every idle period.
                    return false;
                };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    protected void onIdleTask() {
    }
}

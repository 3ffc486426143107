/*
 * Base fragment that gives subclasses shared lifecycle wiring. In onCreate it queues a one-shot
 * idle handler on the calling thread's looper, so doIdleWork runs once the message queue first
 * goes idle, and onDestroy removes that handler if it is still queued. Permission results go to a
 * callback set beforehand, as a granted or a denied call. The remaining public methods are
 * overridable hooks with fixed defaults.
 */
package com.vivo.recordbase.core.view.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FragmentUtils;

public class BaseFragment extends Fragment {
    protected Context mContext;
    /** The same activity as mContext; subclasses read it under this name. */
    protected Context context;
    private MessageQueue.IdleHandler mIdleHandler;
    private PermissionCallback mPermissionCallback;
    /**
     * Read once, when the fragment object is constructed, from DeviceUtils3.isFoldable(); later
     * changes are not picked up.
     */
    protected boolean mUseSpecialLayout = DeviceUtils3.isFoldable();

    /**
     * Keeps the handler in mIdleHandler so onDestroy can remove that same instance;
     * Looper.myQueue() is the queue of the thread that calls onCreate.
     */
    private void checkIdle() {
        mIdleHandler = () -> onIdle();
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }

    //返回false，IdleHandler只执行一次
    private boolean onIdle() {
        doIdleWork();
        return false;
    }

    public void onPrepare() {
    }

    public int getPendingCode() {
        return -1;
    }

    public int getDefaultCode() {
        return -1;
    }

    //采用IdleHandler实现懒加载
    protected void doIdleWork() {

    }

    public boolean isSpecialMode() {
        return false;
    }

    public void onSpecialInit(Bundle savedInstanceState) {

    }

    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    public void setChildFragmentVisible(boolean visible) {
        // getChildFragmentManager throws when the fragment has no host, so a fragment that is not
        // added ignores the call.
        if (isAdded()) {
            FragmentUtils.setFragmentsVisible(visible, getChildFragmentManager());
        }
    }

    public void onVisible(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taken from the host activity rather than from the context argument, so both fields hold
        // the activity.
        mContext = getActivity();
        this.context = mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIdle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes the handler if the queue never went idle before destruction, so doIdleWork
        // cannot run after the fragment is destroyed.
        if (mIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
            mIdleHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionCallback != null) {
            // Only the first grant result decides: an empty array, as when the request is
            // interrupted, or a first entry that is not granted reports denied with the same
            // request code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionCallback.onPermissionGranted(requestCode);
            } else {
                mPermissionCallback.onPermissionDenied(requestCode);
            }
        }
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

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }
}

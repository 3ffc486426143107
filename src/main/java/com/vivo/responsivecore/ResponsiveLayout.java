/*
 * A FrameLayout that fans display changes out from an activity's content area. On attach and on
 * configuration change, it refreshes device info from DisplayManager2, publishes it and forwards
 * it to the dispatcher. It then delivers the info to the activity and, recursively through child
 * fragment managers, to every fragment that implements DisplayChangeListener. AndroidX fragments
 * are walked when the activity is a FragmentActivity, platform fragments otherwise. Finally it
 * attaches itself to the dispatcher, unless notify is false. It keeps the last hover state, so a
 * configuration change preserves it.
 */
package com.vivo.responsivecore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util2.VLogUtils2;
import app.lorrabex.ResponseDispatcher;
import hover.HoverStateInfo;

import java.util.List;

class ResponsiveLayout extends FrameLayout {

    private Activity mActivity;
    private ResponseDispatcher mResponseDispatcher;
    /**
     * Last hover state seen in onDisplayChanged, restored onto the refreshed device info on
     * configuration change.
     */
    private HoverStateInfo hoverState;

    public ResponsiveLayout(@NonNull Context context) {
        super(context);
    }

    public ResponsiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        onDisplayChanged(deviceInfo, true);
    }

    /**
     * With notify false, the activity and fragments still get the change, but the layout is not
     * re-attached to the dispatcher.
     */
    public void onDisplayChanged(DeviceInfo2 deviceInfo, boolean notify) {
        if (deviceInfo == null) {
            VLogUtils2.warn("ResponsiveLayout", "onDisplayChanged deviceInfo is null!");
            return;
        }
        // Compared by reference; any different value, including null, replaces the stored state.
        if (hoverState != deviceInfo.getHoverState()) {
            hoverState = deviceInfo.getHoverState();
            VLogUtils2.debug("ResponsiveLayout", "onDisplayChanged hoverState : " + hoverState);
        }
        if (mActivity != null) {
            if (mActivity instanceof DisplayChangeListener) {
                ((DisplayChangeListener) mActivity).onDisplayChanged(deviceInfo);
            }
            // Set before the AndroidX walk, so if that walk throws midway, finally still skips
            // platform fragments. It stays false for activities that are not FragmentActivity,
            // which get the platform-fragment walk in finally.
            boolean isSupport = false;
            try {
                if (mActivity instanceof FragmentActivity) {
                    isSupport = true;
                    androidx.fragment.app.FragmentManager fragmentManager =
                            ((FragmentActivity) mActivity).getSupportFragmentManager();
                    List<Fragment> fragmentList =
                            fragmentManager == null ? null : fragmentManager.getFragments();
                    if (fragmentList != null && fragmentList.size() > 0) {
                        for (Fragment fragment : fragmentList) {
                            if (fragment == null) {
                                continue;
                            }
                            onDisplayChanged(fragment, deviceInfo);
                        }
                    }
                }
            } catch (Throwable e) {
                VLogUtils2.debugIfEnabled("ResponsiveLayout", "onDisplayChanged e : " + e);
            } finally {
                if (!isSupport) {
                    android.app.FragmentManager fragmentManager = mActivity.getFragmentManager();
                    List<android.app.Fragment> fragmentList =
                            fragmentManager == null ? null : fragmentManager.getFragments();
                    if (fragmentList != null && fragmentList.size() > 0) {
                        for (android.app.Fragment fragment : fragmentList) {
                            if (fragment == null) {
                                continue;
                            }
                            onDisplayChangedApp(fragment, deviceInfo);
                        }
                    }
                }
            }
        }
        // Runs after the activity and fragments have been notified.
        if (mResponseDispatcher != null && notify) {
            mResponseDispatcher.attach(this, deviceInfo);
        }
    }

    public ResponsiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResponsiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setActivity(Activity activity, ResponseDispatcher dispatcher) {
        mActivity = activity;
        mResponseDispatcher = dispatcher;
    }

    /**
     * Listeners are notified before the isAdded check, so a fragment that is not added still gets
     * the change, but its child fragments are not visited.
     */
    private void onDisplayChanged(Fragment fragment, DeviceInfo2 deviceInfo) {
        if (fragment instanceof DisplayChangeListener) {
            ((DisplayChangeListener) fragment).onDisplayChanged(deviceInfo);
        }
        if (!fragment.isAdded()) {
            return;
        }
        androidx.fragment.app.FragmentManager fragmentManager = fragment.getChildFragmentManager();
        List<Fragment> fragmentList = fragmentManager == null ? null : fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment item : fragmentList) {
                onDisplayChanged(item, deviceInfo);
            }
        }
    }

    /**
     * Same walk over platform fragments and their child managers.
     */
    private void onDisplayChangedApp(android.app.Fragment fragment, DeviceInfo2 deviceInfo) {
        if (fragment instanceof DisplayChangeListener) {
            ((DisplayChangeListener) fragment).onDisplayChanged(deviceInfo);
        }
        if (!fragment.isAdded()) {
            return;
        }
        android.app.FragmentManager fragmentManager = fragment.getChildFragmentManager();
        List<android.app.Fragment> fragmentList =
                fragmentManager == null ? null : fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (android.app.Fragment item : fragmentList) {
                onDisplayChangedApp(item, deviceInfo);
            }
        }
    }

    /**
     * Order matters: DisplayManager2 listeners first, then the dispatcher, then the activity and
     * fragment tree, ending with this layout's attach.
     */
    private void dispatchDeviceChanged(DeviceInfo2 deviceInfo) {
        DisplayManager2.getInstance().notifyDeviceChanged(deviceInfo);
        if (mResponseDispatcher != null) {
            mResponseDispatcher.onDisplayChanged(deviceInfo);
        }
        onDisplayChanged(deviceInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VLogUtils2.debug("ResponsiveLayout", "onAttachedToWindow ");
        // Each attach refreshes device info and runs the full dispatch.
        DeviceInfo2 deviceInfo = DisplayManager2.getInstance().refreshAndGetDeviceInfo(mActivity);
        dispatchDeviceChanged(deviceInfo);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceInfo2 deviceInfo = DisplayManager2.getInstance().refreshAndGetDeviceInfo(mActivity);
        // The stored hover state is put back, so the refreshed info keeps the current hover mode.
        deviceInfo.setHoverState(hoverState);
        dispatchDeviceChanged(deviceInfo);
    }
}

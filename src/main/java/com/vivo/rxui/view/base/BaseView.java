/*
 * A FrameLayout base that keeps the current display info and tells subclasses when it changes. On
 * attachment and on every configuration change it looks up the info from its context and passes it
 * to onDisplayChanged. That method ignores updates matching the stored rotation, responsive state
 * and device type. Otherwise it stores the info and calls the onDisplayUpdate hook, so every
 * detected change reaches the hook.
 */
package com.vivo.rxui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

public class BaseView extends FrameLayout implements DisplayChangeListener{


    /**
     * Last accepted display info; a subclass that presets it makes a later update with equal
     * rotation, state and type count as unchanged.
     */
    public DeviceInfo2 mDeviceInfo;
    public Context mContext;
    public BaseStack mBaseStack;
    public BaseViewHolder2 mBaseViewHolder;
    private final String TAG = "BaseView";

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs);
    }

    public Context getBaseContext() {
        return mContext;
    }

    public BaseStack getBaseStack() {
        return mBaseStack;
    }

    public BaseViewHolder2 getBaseViewHolder() {
        return mBaseViewHolder;
    }

    public void initView(Context context, AttributeSet attrs) {
        VLogUtils2.debug(TAG, "initView context:" + context + ",attrs :" + attrs);
        mContext = context;
    }

    public DeviceInfo2 getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VLogUtils2.debug(TAG, "onAttachedToWindow");
        // Attachment pushes the current info through the same path, so a view that never sees a
        // configuration change still gets an initial update.
        onDisplayChanged(getDeviceInfo(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils2.debug(TAG, "onConfigurationChanged");
        onDisplayChanged(getDeviceInfo(getContext()));
    }

    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        if (deviceInfo == null) {
            deviceInfo = getDeviceInfo(getContext());
        }
        // Skips when no info is available or when rotation, responsive state and device type all
        // equal the stored ones; with nothing stored yet, any non-null info passes.
        if (deviceInfo == null || !(mDeviceInfo == null
                || mDeviceInfo.getRotation() != deviceInfo.getRotation()
                || mDeviceInfo.getResponsiveState() != deviceInfo.getResponsiveState()
                || !TextUtils.equals(mDeviceInfo.getDeviceType(), deviceInfo.getDeviceType()))) {
            VLogUtils2.warn(TAG, "onDisplayChanged is not changed!");
            return;
        }
        VLogUtils2.debug(TAG, "onDisplayChanged deviceInfo:" + deviceInfo.toString());
        mDeviceInfo = deviceInfo;
        onDisplayUpdate();
    }


    /**
     * Subclass hook that runs after mDeviceInfo already holds the new info.
     */
    public void onDisplayUpdate() {

    }
}

/*
 * A LinearLayout base for responsive views that keeps the latest display info and a boolean
 * response state. onDisplayChanged drops updates whose rotation, responsive state and device type
 * all match the stored info. Otherwise it stores the new info and recomputes the state through
 * isResponseShow. Only when updateResponseState reports a flip does it call onDisplayUpdate and
 * then the show or hide hook. Nothing in this class calls onDisplayChanged from its own lifecycle
 * methods.
 */
package com.vivo.rxui.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.responsivecore.DisplayChangeListener;

/**
 * 子类需要支持响应式的View，可继承该类
 */
public class BaseResponseLayout extends LinearLayout implements DisplayChangeListener{
    private final String TAG = "BaseResponseLayout";
    public Context mContext;
    public BaseStack mBaseStack;
    public BaseViewHolder2 mBaseViewHolder;
    /**
     * Last display info accepted by onDisplayChanged; null until the first accepted update.
     */
    public DeviceInfo2 mDeviceInfo = null;
    private ResponseLayoutListener mOnResponseLayoutListener;
    /**
     * Starts false, so a first update that also yields false counts as no change and fires no
     * hooks.
     */
    private boolean mResponseState;

    public BaseResponseLayout(Context context) {
        this(context, null);
    }

    public BaseResponseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseResponseLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }
    public BaseResponseLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs);
    }

    private void initViewArray(AttributeSet attrs){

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
        initViewArray(attrs);
    }

    public DeviceInfo2 getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * True only for the device type "foldable_unfold" combined with one of the four listed
     * responsive states; any other type, any other state, or no stored info gives false.
     */
    public boolean isResponseShow() {
        if (mDeviceInfo != null) {
            VLogUtils2.debug(TAG, "isResponseShow getDeviceState :" + mDeviceInfo.getResponsiveState() + ", deviceType :" + mDeviceInfo.getDeviceType());
            if (TextUtils.equals(mDeviceInfo.getDeviceType(), "foldable_unfold")) {
                int deviceState = mDeviceInfo.getResponsiveState();
                if (deviceState == 1
                        || deviceState == 240
                        || deviceState == 15
                        || deviceState == 16) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isResponseState() {
        return mResponseState;
    }

    /**
     * Returns whether the stored state actually flipped: false to true returns true, while true to
     * true returns false and leaves the field unchanged.
     */
    public boolean updateResponseState(boolean state) {
        VLogUtils2.debug(TAG, "updateResponseState from :" + mResponseState + ", to " + state );
        if (mResponseState != state) {
            this.mResponseState = state;
            return true;
        }
        return false;
    }

    public void setOnResponseLayoutListener(ResponseLayoutListener listener){

    }

    private void onResponseLayoutShow() {

    }

    protected void onResponseLayoutInit() {

    }
    private  void onResponseLayoutHide(){

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDisplayChanged(DeviceInfo2 deviceInfo) {
        // A null argument falls back to display info looked up from the view's own context; if
        // that is also null the update is dropped.
        if (deviceInfo == null) {
            deviceInfo = getDeviceInfo(getContext());
        }
        if (deviceInfo == null) {
            VLogUtils2.warn(TAG, "onDisplayChanged deviceInfo is null!");
            return;
        }
        // Passes when nothing is stored yet or when rotation, responsive state or device type
        // differ; an update equal in all three is ignored.
        if (!(mDeviceInfo == null || deviceInfo == null
                || mDeviceInfo.getRotation() != deviceInfo.getRotation()
                || mDeviceInfo.getResponsiveState() != deviceInfo.getResponsiveState()
                || !TextUtils.equals(mDeviceInfo.getDeviceType(), deviceInfo.getDeviceType()))) {
            VLogUtils2.warn(TAG, "onDisplayChanged is not changed!");
            return;
        }
        VLogUtils2.debug(TAG, "onDisplayChanged deviceInfo:" + deviceInfo.toString());
        // The info must be stored before isResponseShow runs, because that method reads
        // mDeviceInfo rather than the argument.
        mDeviceInfo = deviceInfo;
        boolean state = isResponseShow();
        VLogUtils2.debug(TAG, "onDisplayChanged responseState :" + state);
        // Hooks fire only on a state flip: a rotation that keeps the state at true stores the new
        // info but calls neither onDisplayUpdate nor the show hook.
        if(updateResponseState(state)){
            onDisplayUpdate();
            if (state) {
                onResponseLayoutShow();
            } else {
                onResponseLayoutHide();
            }
        }
    }

    /**
     * Subclass hook, called before the show or hide hook and only when the response state flips.
     */
    public void onDisplayUpdate() {
    }
}

/*
 * A ScaleAdapter that uses a DeviceInfo2's type string and responsive-state code to decide whether
 * the split layout applies (accept) and which value to use (computeScale). Both read the
 * StrategyParams stored by createSubView. Without params or device info, accept returns false and
 * computeScale returns 1. getScale and setScale read and write the params' offset.
 */
package com.vivo.rxui.view.splitview.impl;

import android.text.TextUtils;

import app.util2.VLogUtils2;

import com.vivo.responsivecore.DeviceInfo2;

import ui.ScaleAdapter;

public class SplitStrategy implements ScaleAdapter {
    private final String strategyTag = "SplitStrategy";
    public StrategyParams strategyParams;

    public SplitStrategy() {
    }

    /**
     * foldable_unfold states 1, 2, 4, 8 and 15 give the split ratio, and 16 and 240 give the min
     * width. tablet maps the same way and adds 32 to the split-ratio group. Every other type or
     * state gives 1. Example: a tablet in state 32 gets getSplitRatio(). isEnabled is not checked
     * here.
     */
    @Override
    public float computeScale(DeviceInfo2 deviceInfo) {
        if (deviceInfo == null || strategyParams == null) {
            return 1f;
        }
        if (TextUtils.equals(deviceInfo.getDeviceType(), "foldable_unfold")) {
            switch (deviceInfo.getResponsiveState()) {
                case 1:
                case 2:
                case 4:
                case 8:
                case 15:
                    return strategyParams.getSplitRatio();
                case 16:
                case 240:
                    return strategyParams.getMinWidth();
                default:
                    return 1f;
            }
        } else if (TextUtils.equals(deviceInfo.getDeviceType(), "tablet")) {
            switch (deviceInfo.getResponsiveState()) {
                case 1:
                case 2:
                case 4:
                case 8:
                case 32:
                case 15:
                    return strategyParams.getSplitRatio();
                case 16:
                case 240:
                    return strategyParams.getMinWidth();
                default:
                    return 1f;
            }
        }
        return 1f;
    }

    /**
     * No-op without params or when the offset already equals the value.
     */
    @Override
    public void setScale(float scale) {
        if (strategyParams != null && strategyParams.getOffset() != scale) {
            strategyParams.setOffset(scale);
        }
    }

    /**
     * Expects createSubView to have set strategyParams first, since it is read without a null
     * check.
     */
    @Override
    public float getScale() {
        return strategyParams.getOffset();
    }

    /**
     * foldable_unfold accepts states 1, 2, 4, 8, 15, 16 and 240, whatever isEnabled says. An
     * enabled tablet also accepts 32. Any other type, or a tablet that is not enabled, accepts
     * only 16, 32 and 240, and only when isResizable. Example: a disabled tablet in state 8 gives
     * false, and in state 16 gives isResizable().
     */
    @Override
    public boolean accept(DeviceInfo2 deviceInfo2) {
        if (deviceInfo2 == null || strategyParams == null) {
            return false;
        }
        VLogUtils2.debug(strategyTag, "checkResponse " + "getDeviceState :" + deviceInfo2.getResponsiveState() + ", deviceType :" + deviceInfo2.getDeviceType());
        if (TextUtils.equals(deviceInfo2.getDeviceType(), "foldable_unfold")) {
            switch (deviceInfo2.getResponsiveState()) {
                case 1:
                case 2:
                case 4:
                case 8:
                case 240:
                case 15:
                case 16:
                    return true;
                default:
                    return false;
            }
        } else {
            if (strategyParams.isEnabled() && TextUtils.equals(deviceInfo2.getDeviceType(), "tablet")) {
                switch (deviceInfo2.getResponsiveState()) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                    case 32:
                    case 240:
                    case 15:
                    case 16:
                        return true;
                    default:
                        return false;
                }
            } else {
                switch (deviceInfo2.getResponsiveState()) {
                    case 16:
                    case 32:
                    case 240:
                        return strategyParams.isResizable();
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Stores the given params, which may be null, and returns this same instance so calls can be
     * chained.
     */
    @Override
    public ScaleAdapter createSubView(StrategyParams strategyParams) {
        VLogUtils2.debug(strategyTag, "initByStrategyParams strategyParams :" + strategyParams);
        this.strategyParams = strategyParams;
        return this;
    }
}

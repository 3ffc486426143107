/*
 * Holds one snapshot of a window's display metrics as built by DisplayManager2: fill percentage, a
 * classified state stored as rotation, window width and height, responsive state and device type,
 * plus a hover state that can be set later. All fields except the hover state are fixed at
 * construction. Equality compares only proportion, rotation, width, height and device type, and
 * DisplayManager2.notifyDeviceChanged uses it to decide whether listeners hear about a new
 * snapshot. getDisplayMode reduces the hover state to 1 (normal) or 2 (hover).
 */
package com.vivo.responsivecore;

import android.view.Display;

import hover.HoverStateInfo;

import java.util.Objects;

/**
 * 设备信息
 *
 * @hide
 */
public class DeviceInfo2 {

    /**
     * 展示信息
     */
    private final Display display;
    /**
     * 屏幕占比
     */
    private final int proportion;
    /**
     * 窗口分类状态
     */
    private final int rotation;
    /**
     * 设备宽度
     */
    private final int width;
    /**
     * 设备高度
     */
    private final int height;
    /**
     * 响应状态
     */
    private final int responsiveState;
    /**
     * 设备类型
     * */
    private final String deviceType;
    /**
     * 悬停态信息
     */
    private HoverStateInfo hoverState;
    /**
     * DisplayManager2.createDeviceInfo passes the classified state (1 or 2) as rotation, the
     * window size from Display.getSize as width and height, and a percentage from 0 to about 100
     * as proportion.
     */
    public DeviceInfo2(Display display, int proportion, int rotation, int width, int height,
                      int responsiveState, String deviceType) {
        this.display = display;
        this.proportion = proportion;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.responsiveState = responsiveState;
        this.deviceType = deviceType;
    }

    public int getResponsiveState() {
        return responsiveState;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getHeight() {
        return height;
    }

    public HoverStateInfo getHoverState() {
        return hoverState;
    }

    /**
     * 展示模式：1 普通，2 悬停
     */
    public int getDisplayMode() {
        // Reads the field once into a local so the null check and isHover act on the same object
        // even if setHoverState runs in between.
        HoverStateInfo hoverState = this.hoverState;
        if (hoverState != null && hoverState.isHover()) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceInfo2 that = (DeviceInfo2) o;
        // responsiveState, display and hoverState take no part here, so two snapshots that differ
        // only in those are equal and no change is dispatched for them.
        return proportion == that.proportion
                && rotation == that.rotation
                && width == that.width
                && height == that.height
                && Objects.equals(deviceType, that.deviceType);
    }

    public int getRotation() {
        return rotation;
    }

    public int getProportion() {
        return proportion;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The hover state is the only mutable field; changing it neither alters equality nor notifies
     * any listener.
     */
    public void setHoverState(HoverStateInfo hoverState) {
        this.hoverState = hoverState;
    }

    @Override
    public int hashCode() {
        return Objects.hash(proportion, rotation, width, height, responsiveState);
    }

    @Override
    public String toString() {
        return "DeviceInfo{"
                + "proportion=" + proportion
                + ", rotation=" + rotation
                + ", width=" + width
                + ", height=" + height
                + ", responsiveState=" + responsiveState
                + ", deviceType=" + deviceType
                + ", hoverState=" + hoverState
                + '}';
    }
}

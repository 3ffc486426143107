package com.torviria.widget.responsive;

import android.content.res.Configuration;
import android.view.Display;

/**
 * Where and how a window is shown: the device type, the window status (full screen, split,
 * floating), the orientation and the grid layout its width falls in.
 * <ul>
 * <li>deviceType: {@link #DEVICE_PHONE}, {@link #DEVICE_FOLDABLE}, {@link #DEVICE_TABLET}</li>
 * <li>windowStatus: {@link #STATUS_PORTRAIT} or {@link #STATUS_LANDSCAPE} full screen, 2/4/8 a
 * top/bottom split, 32/64/128 a left/right split, {@link #STATUS_FREEFORM} a floating window</li>
 * <li>layout, breakPoint, widthLevel: the grid layout (1, 2, 4 or 8) of the window's width, as
 * {@link GridSystemFactory#createGridSpec} gives it; heightLevel the same for the height</li>
 * </ul>
 */
public class ResponsiveState {
    public static final int DEVICE_PHONE = 1;
    public static final int DEVICE_FOLDABLE = 2;
    public static final int DEVICE_TABLET = 4;

    public static final int STATUS_PORTRAIT = 1;
    public static final int STATUS_SPLIT_TOP = 2;
    public static final int STATUS_SPLIT_BOTTOM = 8;
    public static final int STATUS_LANDSCAPE = 16;
    public static final int STATUS_SPLIT_LEFT = 32;
    public static final int STATUS_SPLIT_RIGHT = 128;
    public static final int STATUS_FREEFORM = 256;

    public int deviceType;
    public int mDeviceType;
    public int windowStatus;
    public int windowType;
    public int windowMode;
    public int orientation;
    public int mOrientationState;
    public int layout;
    public int breakPoint;
    public int widthLevel;
    public int heightLevel;
    public int flags;
    public int width;
    public int height;
    public Configuration windowConfig;
    public Display display;
    /** True when a foldable device is unfolded. */
    public Boolean foldInfo;
    /** 2 when the input method covers part of the window, else 0. */
    public Integer windowInfo;
    private GridSpec gridSpec;

    public void copyFrom(ResponsiveState other) {
        if (other == null) {
            return;
        }
        deviceType = other.deviceType;
        mDeviceType = other.mDeviceType;
        windowStatus = other.windowStatus;
        windowType = other.windowType;
        windowMode = other.windowMode;
        orientation = other.orientation;
        mOrientationState = other.mOrientationState;
        layout = other.layout;
        breakPoint = other.breakPoint;
        widthLevel = other.widthLevel;
        heightLevel = other.heightLevel;
        flags = other.flags;
        width = other.width;
        height = other.height;
        windowConfig = other.windowConfig;
        display = other.display;
        foldInfo = other.foldInfo;
        windowInfo = other.windowInfo;
        gridSpec = other.gridSpec;
    }

    void setGridSpec(GridSpec gridSpec) {
        this.gridSpec = gridSpec;
    }

    public GridSpec getGridSpec() {
        return gridSpec;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    public void setWindowStatus(int windowStatus) {
        this.windowStatus = windowStatus;
        this.windowType = windowStatus;
        this.flags = windowStatus;
    }

    public int getWindowMode() {
        return windowMode;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        this.mOrientationState = orientation;
    }

    public int getWidthLevel() {
        return widthLevel;
    }

    public int getHeightLevel() {
        return heightLevel;
    }

    public int getHeightType() {
        return heightLevel;
    }

    public int getLayout() {
        return layout;
    }

    public int getScreenType() {
        return layout;
    }

    /** The window status, as the type of screen the window takes. */
    public int getType() {
        return windowStatus;
    }

    public int getFlags() {
        return flags;
    }

    /** True when the window status has any of these bits. */
    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean hasState(int state) {
        return (windowStatus & state) != 0;
    }
}

/*
 * Keeps one screen's window state as LiveData: multi-window state (0 none, 1 multi-window, 2
 * free-form), window size in pixels and dp, layout mode and column count, plus plain font and
 * display-size levels. checkMultiWindowState derives the state from the configuration and the
 * activity. Each setter posts only when the value differs, so observers do not fire for repeats.
 * setWindowSizeDp also re-posts the dp size whenever the multi-window state has changed since its
 * previous call, so the state should be set before the dp size. The compact-layout checks combine
 * the state with the dp height.
 */
package com.vivo.recordbase.core.service.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;

public class MultiWindowViewModel extends AndroidViewModel {
    /**
     * The getters unbox these values, so every field starts non-null and no getter throws before
     * its first set.
     */
    protected MutableLiveData<Integer> multiWindowState = new MutableLiveData<>(0);
    /**
     * -1 means the size has not been reported yet.
     */
    protected MutableLiveData<Integer> windowWidth = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> windowHeight = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> layoutMode = new MutableLiveData<>(3);
    protected MutableLiveData<Integer> columnCount = new MutableLiveData<>(2);
    protected MutableLiveData<Integer> windowWidthDp = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> windowHeightDp = new MutableLiveData<>(-1);
    /**
     * Multi-window state seen at the end of the last setWindowSizeDp call; starts at 0, matching
     * the initial state.
     */
    private int lastWindowState;
    /** The system font scale level and display size level of the last configuration (-1 until set). */
    private int fontLevel = -1;
    private int displaySizeLevel = -1;

    public MultiWindowViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reads the windowing mode from the configuration's windowConfiguration by reflection; the
     * free-form value compared is 106 on SDK 35 and up, else 5. A null mode or any exception gives
     * false.
     */
    private boolean isInFreeFormState(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Object windowConfiguration = ReflectUtils.getNestedFieldValue(configuration, "windowConfiguration");
            Object windowingMode = ReflectUtils.invokeMethod(windowConfiguration, "getWindowingMode");
            if (windowingMode == null) {
                return false;
            }
            Logger.info("SR/MultiWindowViewModel", "isInFreeFormState getWindowingMode:" + windowingMode);
            if (DeviceUtils2.isSdkAtLeastV) {
                return windowingMode.equals(106);
            } else {
                return windowingMode.equals(5);
            }
        } catch (Exception e) {
            Logger.logError("SR/MultiWindowViewModel", "isInFreeFormState Exception:" + e);
        }
        return false;
    }

    public void checkMultiWindowState(Context context) {
        Logger.info("SR/MultiWindowViewModel", "checkMultiWindowState");
        // Free-form is checked first, so a free-form window reports 2 even when the multi-window
        // checks would also pass.
        if (isInFreeFormState(context)) {
            Logger.info("SR/MultiWindowViewModel", "checkMultiWindowState isInFreeFormState is true");
            setMultiWindowState(2);
        } else if (GlobalUtils.isMultiWindow(context)) {
            Logger.info("SR/MultiWindowViewModel", "checkMultiWindowState GlobalUtils.isMultiWindow is true");
            setMultiWindowState(1);
        } else if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            Logger.info("SR/MultiWindowViewModel", "checkMultiWindowState isInMultiWindowMode  is true");
            setMultiWindowState(1);
        } else {
            setMultiWindowState(0);
        }
    }

    public int getColumnCount() {
        // Unboxes the LiveData value; this relies on the field never being set to null.
        return columnCount.getValue();
    }

    public int getLayoutMode() {
        return layoutMode.getValue();
    }

    public int getWindowHeight() {
        return windowHeight.getValue();
    }

    public LiveData<Integer> getWindowHeightLiveData() {
        return windowHeight;
    }

    public int getFontLevel() {
        return fontLevel;
    }

    public void setFontLevel(int level) {
        fontLevel = level;
    }

    public int getDisplaySizeLevel() {
        return displaySizeLevel;
    }

    public void setDisplaySizeLevel(int level) {
        displaySizeLevel = level;
    }

    public int getWindowHeightDp() {
        return windowHeightDp.getValue();
    }

    public LiveData<Integer> getWindowHeightDpLiveData() {
        return windowHeightDp;
    }

    public int getMultiWindowState() {
        return multiWindowState.getValue();
    }

    public LiveData<Integer> getMultiWindowStateLiveData() {
        return multiWindowState;
    }

    public int getWindowWidth() {
        return windowWidth.getValue();
    }

    public int getWindowWidthDp() {
        return windowWidthDp.getValue();
    }

    public LiveData<Integer> getWindowWidthLiveData() {
        return windowWidth;
    }

    public LiveData<Integer> getWindowWidthDpLiveData() {
        return windowWidthDp;
    }

    public boolean isMultiWindow() {
        return getMultiWindowState() != 0;
    }

    public boolean isFreeForm() {
        return 2 == getMultiWindowState();
    }

    public boolean isSmallFreeForm() {
        // Example: a free-form window 680 dp tall is small, and one 720 dp tall is not.
        return isFreeForm() && getWindowHeightDp() < 700;
    }

    public boolean shouldUseCompactLayout() {
        // && binds tighter than ||, so this is (multi-window and under 650 dp) or small free-form.
        // Example: split screen at 600 dp is compact; free-form at 680 dp is compact through the
        // second term; split screen at 680 dp is not.
        return isMultiWindow() && 650 > getWindowHeightDp() || isSmallFreeForm();
    }

    public void setColumnCount(int count) {
        // setValue posts synchronously and must be called on the main thread, per LiveData's rule.
        if (count != columnCount.getValue()) {
            columnCount.setValue(count);
        }
    }

    public void setLayoutMode(int mode) {
        if (mode != layoutMode.getValue()) {
            layoutMode.setValue(mode);
        }
    }

    public void setMultiWindowState(int state) {
        Logger.debugTagged("SR/MultiWindowViewModel", "setMultiWindowState = " + state);
        if (state != multiWindowState.getValue()) {
            multiWindowState.setValue(state);
        }
    }

    public void setWindowSize(int width, int height) {
        Logger.debugTagged("SR/MultiWindowViewModel", "setWindowSize    width=" + width + "  height：" + height);
        if (width != windowWidth.getValue()) {
            windowWidth.setValue(width);
        }

        if (height != windowHeight.getValue()) {
            windowHeight.setValue(height);
        }
    }

    public void setWindowSizeDp(int width, int height) {
        Logger.debugTagged("SR/MultiWindowViewModel", "setWindowSizeDp    width=" + width + "  height：" + height);
        // Example: the width stays 360 but the state went from 0 to 1, so 360 is posted again and
        // width observers re-run for the new mode.
        if (width != windowWidthDp.getValue() || lastWindowState != multiWindowState.getValue()) {
            windowWidthDp.setValue(width);
        }

        if (height != windowHeightDp.getValue() || lastWindowState != multiWindowState.getValue()) {
            windowHeightDp.setValue(height);
        }
        // Recorded after both checks so that both dimensions see the same state change.
        lastWindowState = multiWindowState.getValue();
    }
}

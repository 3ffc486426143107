/*
 * Keeps the window mode and window size as LiveData so screens can observe them, and derives
 * layout decisions from them. updateMultiWindowState sorts a context into normal (0), multi-window
 * (1) or free-form (2), and the size setters store pixel and dp sizes reported by callers. Most
 * setters call setValue only when the value differs, so observers are not woken for repeats, and
 * setValue must run on the main thread. setWindowSizeDp re-emits sizes when the mode has changed
 * since its previous call, so updating the mode first lets size observers react to a mode switch.
 */
package com.android.bbksoundrecorder.viewmodel.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vivo.recordbase.core.utils.ReflectUtils;

import logging.Logger;

/**************************************** 类说明 ****************************************
 * <p>
 * 　窗口ViewModel,多窗口、分屏、小窗数据
 * <p>
 ******************************************************************************/
public class MultiWindowViewModel extends AndroidViewModel {

    /**
     * Every LiveData here is seeded with a value so the int getters below can unbox before any
     * setter runs; sizes stay -1 until a caller reports one.
     */
    protected MutableLiveData<Integer> multiWindowState = new MutableLiveData<>(0);
    protected MutableLiveData<Integer> windowWidth = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> windowHeight = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> columnCount = new MutableLiveData<>(3);
    protected MutableLiveData<Integer> spanCount = new MutableLiveData<>(2);

    protected MutableLiveData<Integer> windowWidthDp = new MutableLiveData<>(-1);
    protected MutableLiveData<Integer> windowHeightDp = new MutableLiveData<>(-1);
    /**
     * Mode seen by the previous setWindowSizeDp call; it starts at 0, matching the initial mode.
     */
    private int lastMultiWindowState;

    public MultiWindowViewModel(@NonNull Application application) {
        super(application);

    }

    // 状态：0 普通，1 多窗口，2 自由窗口
    public void updateMultiWindowState(Context context) {
        // Free-form is tested first, so a context that is free-form and also reports multi-window
        // mode is stored as 2. Only an Activity can report multi-window mode; any other context
        // that is not free-form becomes 0.
        if (isFreeFormWindow(context)) {
            setMultiWindowState(2);
        } else if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            setMultiWindowState(1);
        } else {
            setMultiWindowState(0);
        }
    }

    // 通过反射读取 windowConfiguration 的 windowingMode，5 表示自由窗口
    public boolean isFreeFormWindow(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        try {
            // windowConfiguration and getWindowingMode are reached by reflection rather than
            // public API; any failure is logged and the method falls back to false.
            Object window = ReflectUtils.getNestedFieldValue(configuration, "windowConfiguration");
            Object windowingMode = ReflectUtils.invokeMethod(window, "getWindowingMode");
            if (windowingMode != null && windowingMode.equals(5)) {
                return true;
            }
        } catch (Exception e) {
            Logger.e("SR/MultiWindowViewModel", "isInFreeFormState Exception:" + e);
        }
        return false;
    }

    public int getSpanCount() {
        return spanCount.getValue();
    }

    public int getColumnCount() {
        return columnCount.getValue();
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

    public int getWindowWidth() {
        return windowWidth.getValue();
    }

    public int getWindowWidthDp() {
        return windowWidthDp.getValue();
    }

    public LiveData<Integer> getWindowWidthDpLiveData() {
        return windowWidthDp;
    }

    /**
     * 判断窗口是否处于多窗口或自由窗口状态
     *
     * @return true：非普通状态 false：普通状态
     */
    public boolean isMultiWindowState() {
        return getMultiWindowState() != 0;
    }

    /**
     * 判断窗口是否处于自由窗口状态
     *
     * @return true：处于自由窗口状态 false：处于其他状态
     */
    public boolean isFreeFormState() {
        return 2 == getMultiWindowState();
    }


    /**
     * 自由窗口处于小尺寸模式
     *
     * @return true：自由窗口高度小于700dp false：其他
     */
    public boolean isSmallFreeFormWindow() {
        // Example: free-form at 650dp height gives true, free-form at 720dp gives false, and a
        // normal or split window is never small free-form.
        return isFreeFormState() && getWindowHeightDp() < 700;
    }

    /**
     * 当前窗口是否处于紧凑模式
     *
     * @return true：紧凑模式 false：其他
     */
    public boolean isCompactWindow() {
        // Example: split-screen at 500dp is compact by the first clause, free-form at 650dp is
        // compact by the second, and a normal window (state 0) is never compact whatever its
        // height.
        return (isMultiWindowState() && 580 > getWindowHeightDp()) || isSmallFreeFormWindow();
    }

    public void setSpanCount(int spanCount) {
        if (spanCount != this.spanCount.getValue()) {
            this.spanCount.setValue(spanCount);
        }
    }

    public void setColumnCount(int columnCount) {
        if (columnCount != this.columnCount.getValue()) {
            this.columnCount.setValue(columnCount);
        }
    }

    public void setMultiWindowState(int multiWindowState) {
        Logger.d("SR/MultiWindowViewModel", "setMultiWindowState = " + multiWindowState);
        // Every request is logged, but observers are notified only when the mode actually changes.
        if (multiWindowState != this.multiWindowState.getValue()) {
            this.multiWindowState.setValue(multiWindowState);
        }
    }

    public void setWindowSize(int width, int height) {
        Logger.d("SR/MultiWindowViewModel", "setWindowSize    width=" + width + "  height：" + height);
        if (width != windowWidth.getValue()) {
            windowWidth.setValue(width);
        }
        if (height != windowHeight.getValue()) {
            windowHeight.setValue(height);
        }
    }

    public void setWindowSizeDp(int width, int height) {
        Logger.d("SR/MultiWindowViewModel", "setWindowSizeDp    width=" + width + "  height：" + height);
        // Besides a real size change, a mode change since the last call forces setValue, which
        // notifies observers even for an unchanged value. Example: 400x600 in mode 0, then mode 1
        // and 400x600 again: both values are emitted because lastMultiWindowState (0) differs from
        // 1.
        if (width != windowWidthDp.getValue() || lastMultiWindowState != multiWindowState.getValue()) {
            windowWidthDp.setValue(width);
        }
        if (height != windowHeightDp.getValue() || lastMultiWindowState != multiWindowState.getValue()) {
            windowHeightDp.setValue(height);
        }
        // Stored after both checks so each comparison above sees the mode from the previous call.
        lastMultiWindowState = multiWindowState.getValue();
    }
}

/*
 * A single shared relay carries picture-in-picture and window commands between a widget's views
 * and the launcher. The request methods that take a View find the enclosing launcher host view,
 * call its onCommandToLauncherExtra by reflection with command 32 or 34, and hand the outcome to
 * the registered Callback. The other request methods forward straight to LauncherApp. The
 * activity's onCommandToWidget also calls onAllowEnterPip here, which likewise ends at the
 * Callback.
 */
package com.evmerel.widget.common;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.reflect.Method;

import oi.LauncherApp;

public final class WidgetCmdHandle {

    public static WidgetCmdHandle mInstance;
    /**
     * Every method has a no-op default, so an implementer overrides only those it needs.
     */
    public interface Callback {

        default void showWindow(ViewGroup root, Bundle data){

        }

        default void closeWindow(Bundle data){

        }

        default void updateExtraData(Bundle data){

        }

        default void onAllowEnterPip(boolean allow, int widgetId, Bundle options) {

        }

        default void onExpandPip(boolean expand, int widgetId, Bundle options) {

        }
    }

    /**
     * Creates the instance lazily, under the class lock, on the first call.
     */
    public static WidgetCmdHandle getInstance() {
        synchronized (WidgetCmdHandle.class) {
            if (mInstance == null) {
                mInstance = new WidgetCmdHandle();
            }
        }
        return mInstance;
    }

    /**
     * requestCode is sent as the widgetId option, and expand is true only when the reflective call
     * went through.
     */
    public void requestExpandPip(View contextView, int requestCode, Bundle data){
        AppWidgetHostView hostView = VivoUtils.getLauncherAppWidgetHostView(contextView);
        Bundle result = invokeCmdToLauncher(hostView, 34, requestCode, data);
        boolean expand = result.getBoolean("result");
        onExpandPip(expand, requestCode, data);
    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * Null until setCallback is called; with no callback, every dispatch method does nothing.
     */
    public Callback mCallback;

    /**
     * result stays false unless the host view exists, has the method, and the call did not throw;
     * on success the data entries are copied in beside it. Because data is added after widgetId, a
     * widgetId key in data replaces the given id.
     */
    private Bundle invokeCmdToLauncher(AppWidgetHostView hostView, int cmd, int widgetId, Bundle data) {
        Bundle query = new Bundle();
        query.putBoolean("result", false);
        if (hostView != null) {
            Method onCommandToAppExtra = VivoUtils.findMethod(
                    hostView.getClass(), "onCommandToLauncherExtra", int.class, Bundle.class);
            if (onCommandToAppExtra != null) {
                try {
                    Bundle options = new Bundle();
                    options.putInt("widgetId", widgetId);
                    options.putAll(data);
                    onCommandToAppExtra.invoke(hostView, cmd, options);
                    query.putBoolean("result", true);
                    query.putAll(data);
                } catch (Exception e) {
                    VivoLog.d("WidgetCmdHandle",
                            "invokeCmdToLauncher error " + e.getMessage(), e);
                }
            }
        }
        return query;
    }

    public void showWindow(ViewGroup root, Bundle data){
        if(mCallback != null){
            mCallback.showWindow(root, data);
        }
    }

    public void closeWindow(Bundle data){
        if(mCallback != null){
            mCallback.closeWindow(data);
        }
    }

    public void updateExtraData(Bundle data){
        if(mCallback != null){
            mCallback.updateExtraData(data);
        }
    }

    public void onAllowEnterPip(boolean allow, int widgetId, Bundle options){
        if(mCallback != null){
            mCallback.onAllowEnterPip(allow, widgetId, options);
        }
    }

    public void requestAllowEnterPip(View contextView, int widgetId, Bundle data) {
        AppWidgetHostView hostView = VivoUtils.getLauncherAppWidgetHostView(contextView);
        Bundle result = invokeCmdToLauncher(hostView, 32,
                widgetId, data);
        // allow reflects only whether the command was delivered; the invoke return value is not
        // read.
        boolean allow = result.getBoolean("result");
        onAllowEnterPip(allow, widgetId, data);
    }

    public void onExpandPip(boolean expand, int widgetId, Bundle options) {
        if (mCallback != null) {
            mCallback.onExpandPip(expand, widgetId, options);
        }
    }

    /**
     * A null data becomes a new Bundle before resId is stored in it.
     */
    public void requestShowWindow(int requestCode, int layoutId, Bundle data){
        if(data == null){
            data = new Bundle();
        }
        data.putInt("resId", layoutId);
        LauncherApp.getInstance().showWindow(requestCode, data);
    }

    public void requestShowWindow(int requestCode, Bundle data){
        LauncherApp.getInstance().showWindow(requestCode, data);
    }

    public void requestCloseWindow(int requestCode, Bundle data){
        LauncherApp.getInstance().closeWindow(requestCode, data);
    }

    public void requestSetExtraData(int requestCode, Bundle data){
        LauncherApp.getInstance().setExtraData(requestCode, data);
    }

    /**
     * Unlike the View overload, this goes through LauncherApp and does not call the Callback.
     */
    public void requestAllowEnterPip(int widgetId, Bundle data) {
        LauncherApp.getInstance().allowEnterPip(widgetId, data);
    }

    public void requestExpandPip(int widgetId, Bundle data) {
        LauncherApp.getInstance().expandPip(widgetId, data);
    }
}

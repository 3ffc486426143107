/*
 * As soon as its base context is attached, the application records itself as the static instance,
 * attaches and initialises the shared LauncherApp, and starts the widget host listening. The
 * request methods forward window and extra-data requests to LauncherApp, while showWindow,
 * closeWindow and updateExtraData are empty.
 */
package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import oi.LauncherWidgetHost;
import oi.LauncherApp;

public class VivoWidgetApplication extends Application {

    /**
     * Null until attachBaseContext runs.
     */
    public static VivoWidgetApplication mInstance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mInstance = this;
        LauncherApp.getInstance().attachContext(mInstance);
        LauncherApp.getInstance().init();
        LauncherWidgetHost appHost = LauncherApp.getInstance().getAppWidgetHost();
        if (appHost != null) {
            appHost.startListening();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void showWindow(ViewGroup root, Bundle data){

    }

    public void closeWindow(Bundle data){

    }

    public void updateExtraData(Bundle data){

    }

    public static VivoWidgetApplication getInstance(){
        return mInstance;
    }

    /**
     * A null data is replaced by a new Bundle; otherwise the layout id is stored under resId in
     * the caller's own bundle.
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
}

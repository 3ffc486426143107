/*
 * An Application subclass whose onCreate, after the platform setup, only logs the application
 * instance at error level.
 */
package com.vivo.draritia.util;

import android.app.Application;

import draritia.DrariTiaLog;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DrariTiaLog.error("ApplicationUtils", "application = " + this + ",remote = false");
    }
}

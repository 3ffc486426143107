/*
 * Keeps one static Application reference for the process; getApplication returns null until init
 * stores one, and a later init replaces it.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Application;

import com.vivo.recordbase.core.utils.RecorderLog;

public class ApplicationUtils{
    private static Application app;

    public static Application getApplication(){
        return app;
    }

    public static void init(Application application){
        app = application;
        RecorderLog.debugTagged("ApplicationUtils", "init app = " + application);
    }
}

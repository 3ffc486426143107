/*
 * Initializes the SDK from a Context. It records the app's native library directory in the static
 * libraryDir, retags SecurityManager logs with the package name, builds a SecurityConfig and hands
 * it to the SecurityManager singleton. It also logs how long this took.
 */
package com.vivo.security;

import android.content.Context;
import util.Logger;

public class SdkInitializer {
    public static String libraryDir = "";

    public static boolean initialize(Context context) throws JVQException {
        // Always enables test mode by passing true.
        return initializeSdk(context, true);
    }

    public synchronized static boolean initializeSdk(Context context, boolean enableTest) throws JVQException {

        long start = System.currentTimeMillis();
        boolean ret = doInit(context, enableTest);
        long during = System.currentTimeMillis() - start;
        Logger.info(SecurityManager.tag, "sdk_version=securitysdk-v1.4.8-62312b67d"
                + ",initialize use_time=" + during + " ms");
        return ret;
    }

    public static boolean doInit(Context context, boolean enableTest) throws JVQException {

        // A null context returns false without touching any shared state.
        if (context == null) {
            return false;
        }

        Context app = context.getApplicationContext();
        libraryDir = app.getApplicationInfo().nativeLibraryDir;
        SecurityManager.tag = "MobileAgentManager" + "-" + app.getPackageName();

        SecurityConfig config = new SecurityConfig
                .Builder(app)
                .build();

        return SecurityManager.getInstance().initWithConfig(config, enableTest);
    }
}

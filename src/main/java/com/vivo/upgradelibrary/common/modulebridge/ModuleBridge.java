package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;

/**
 * Process-wide registry of the upgrade library: the application it runs in, the app's
 * identifiers and settings, and the library's name and version.
 */
public final class ModuleBridge {
    private Application application;
    private Identifier identifier;
    private IUserConfig userConfig;
    private String packageName;
    private String versionName;

    private ModuleBridge() {
    }

    private static final class InstanceHolder {
        static final ModuleBridge INSTANCE = new ModuleBridge();
    }

    public static ModuleBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the application; false when there is none to keep.
     */
    public boolean prepare(Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            application = (Application) app;
        } else if (context instanceof Application) {
            application = (Application) context;
        } else {
            return false;
        }
        return true;
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    /**
     * The app's identifiers; an empty set when the app gave none.
     */
    public Identifier getDeviceIdentifier() {
        if (identifier == null) {
            identifier = new Identifier() {
            };
        }
        return identifier;
    }

    public void setUserConfig(IUserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public IUserConfig getUserConfig() {
        return userConfig;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(String versionName) {
        this.versionName = versionName;
    }

    public String getSdkVersionName() {
        return versionName;
    }

    /**
     * The version name as a number: "6.4.5.0" gives 6450.
     */
    public int getSdkVersion() {
        if (versionName == null) {
            return 0;
        }
        try {
            return Integer.parseInt(versionName.replace(".", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

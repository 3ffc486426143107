/*
 * Process-wide singleton holding the host app's package identity and SDK version numbers.
 * init(context) fills the fields from AccountSwitches helpers and fixed constants, checks the
 * passport SDK version, and logs a summary. The getters return those fields, which keep their
 * defaults (null, 0, false) until init runs with a non-null context. The instance is created
 * lazily with double-checked locking on the volatile field.
 */
package account2;

import android.content.Context;

import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;

public class AppPackageInfo {
    public static volatile AppPackageInfo instance;
    public boolean debug;
    public Context context;
    public String packageName;
    public int passportSdkVersion;
    public int sdkVersionCode;
    public String sdkVersionName;
    public boolean systemApp;
    public int versionCode;
    public String versionName;

    /**
     * Requires version 1100 or higher; below that it logs a warning and throws RuntimeException
     * only when the app is debuggable, so non-debuggable builds continue after the warning.
     */
    private void checkSdkVersion() {
        if (1100 > this.passportSdkVersion) {
            Logger.warn("AppPackageInfo", "Account Passport sdk version is lower than require version");
            if (this.debug) {
                throw new RuntimeException("Account Passport sdk version is lower than require version:1100");
            }
        }
    }

    /**
     * Stores 1100 in passportSdkVersion and returns it; the Throwable handler logs that the
     * passport SDK is absent and returns whatever the field already held.
     */
    private int loadPassportSdkVersion() {
        try {
            this.passportSdkVersion = 1100;
        } catch (Throwable e) {
            Logger.debug("AppPackageInfo", "app not import account passport sdk");
        }
        return this.passportSdkVersion;
    }

    public static AppPackageInfo getInstance() {
        if (instance == null) {
            synchronized (AppPackageInfo.class) {
                if (instance == null) {
                    instance = new AppPackageInfo();
                }
            }
        }
        return instance;
    }

    public boolean isSystemApp() {
        return this.systemApp;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPassportSdkVersion() {
        return this.passportSdkVersion;
    }

    public int getSdkVersionCode() {
        return this.sdkVersionCode;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void init(Context context) {
        // A null context leaves every field unchanged, so hasPassportSdk stays false and the
        // getters keep their defaults.
        if (context != null) {
            this.context = context;
            this.packageName = AccountSwitches.getPackageName(context);
            this.versionCode = AccountSwitches.getVersionCode(this.context);
            this.versionName = AccountSwitches.getVersionName(this.context);
            this.debug = AccountSwitches.isDebuggable(this.context);
            this.sdkVersionName = "2.1.0.3";
            this.sdkVersionCode = 2103;
            // Uses the package name read above, so it must run after packageName is assigned.
            this.systemApp = AccountSwitches.isSystemApp(context, getPackageName());
            this.passportSdkVersion = loadPassportSdkVersion();
            // The version check runs only when a positive passport version was loaded.
            if (hasPassportSdk()) {
                checkSdkVersion();
            }
            Logger.info("AppPackageInfo", "AccountSDK init packageName:" + this.packageName + ", versionName:" + this.versionName + ", versionCode:" + this.versionCode + ", sdkVersionName:" + this.sdkVersionName + ", sdkVersionCode:" + this.sdkVersionCode + ", isSystemApp:" + this.systemApp + ", ImportPassportSdk:" + hasPassportSdk() + ", isDebug:" + this.debug);
            Logger.info("AppPackageInfo", "BBKAccount app versionName:" + AccountSwitches.getAccountAppVersionName() + ", versionCode:" + AccountSwitches.getAccountAppVersionCode());
        }
    }

    /**
     * Zero, the field's default before init, counts as no passport SDK.
     */
    public boolean hasPassportSdk() {
        return this.passportSdkVersion > 0;
    }

}

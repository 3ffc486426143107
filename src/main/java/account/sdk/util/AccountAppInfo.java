/*
 * Lazily builds one shared record of the host app's package name, version name and version code.
 * The values are read from the package manager of the context held by AppContextHolder when
 * getInstance is first called. The getters only return the stored fields.
 */
package account.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.context.AppContextHolder;

public class AccountAppInfo {
    public final String TAG = "AccountAppInfo";
    public String packageName;
    public String versionName;
    public int versionCode;

    public static volatile AccountAppInfo sInstance = null;

    /**
     * If the package lookup throws, the exception is logged. packageName is already set at that
     * point, versionName stays null and versionCode stays 0.
     */
    public AccountAppInfo() {
        Context context = AppContextHolder.getContext();
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Logger.exception(TAG, "", e);
        }
    }

    /**
     * Double-checked locking on the class. Because sInstance is volatile, a thread that sees it
     * non-null also sees the fields the constructor wrote.
     */
    public static AccountAppInfo getInstance() {
        if (sInstance == null) {
            synchronized (AccountAppInfo.class) {
                if (sInstance == null) {
                    sInstance = new AccountAppInfo();
                }
            }
        }
        return sInstance;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}

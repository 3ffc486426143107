// Stand-in for the module version record of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.db.interf), which can't be had: a module's version code and name.
package com.vivo.vcodeimpl.db.interf;

public class VersionInfo {
    private final String versionCode;
    private final String versionName;

    public VersionInfo(String versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}

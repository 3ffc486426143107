// Stand-in for the maker's app-store install service interface (com.vivo.appstore.installserver),
// which can't be had: the package to install.
package com.vivo.appstore.installserver;

public class ApkInfo {
    private String apkPath;

    public ApkInfo() {
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }
}

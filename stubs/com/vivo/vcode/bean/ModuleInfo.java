// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode.bean;

/** The module that reports events: its id, version code and name, package and kind. */
public class ModuleInfo {
    private final String moduleId;
    private final String versionCode;
    private final String versionName;
    private final String packageName;
    private final int type;

    public ModuleInfo(String moduleId, String versionCode, String versionName, String packageName, int type) {
        this.moduleId = moduleId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.type = type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }
}

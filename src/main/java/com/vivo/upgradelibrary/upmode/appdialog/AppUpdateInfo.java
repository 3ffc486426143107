/*
 * Holds the fields of one app update result, while subclasses supply newInstance and
 * downGradeLevel. Callers fill the public fields directly or through the accessors. getRealSize
 * then picks the download size depending on whether a patch is present. The static separator is
 * shared by every instance and by the nested PatchProperty and SilentInstallConfig, so all their
 * toString output uses whatever separator the last AppUpdateInfo(String) call stored.
 * SilentInstallConfig carries a list of InstallTime entries that its own toString walks.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.text.TextUtils;

import java.util.List;

public abstract class AppUpdateInfo {
    public int appstoreUpdate;
    private String pkgName;
    protected String th_param;
    public boolean isInstallOptimal = false;
    public int allowSiUpdate = 0;
    public int silentUpgradeNetConfig = 0;
    /**
     * stat starts at -1 unless the AppUpdateInfo(int) constructor supplies it; the other two
     * constructors leave it at -1.
     */
    public int stat = -1;
    public String msg = null;
    public String filename = null;
    public int vercode = 0;
    public String vername = null;
    public String durl = null;
    public String patch = null;
    /**
     * size and patchSize both start at -1, so getRealSize returns -1 until whichever one it
     * chooses has been set.
     */
    public int size = -1;
    public int patchSize = -1;
    public int level = -1;
    public int originalLevel = -1;
    public String description = null;
    public int patchVersion = -1;
    /**
     * Stays null until assigned; toString then prints it through PatchProperty.toString, or as
     * "null".
     */
    public PatchProperty patchProperties = null;
    public String md5 = null;
    public String patchMd5 = null;
    public boolean needUpdate = false;
    public boolean willShowDialog = false;
    public boolean haveToasted = false;
    public boolean userMode = false;
    public int modeFlag = 0;
    public boolean isSlient = false;
    public int silentDownUpgradeReason;
    public long silentDownloadTime;
    public int showAppstoreGuide;
    public int showSilentGuide;
    public SilentInstallConfig sic;
    public long silentCurrentDownTime;
    protected boolean jumpToStore;
    /**
     * Static, so it is shared by all instances and read by the nested classes' toString; assigning
     * it through the String constructor changes the output of every object, whether built before
     * or after.
     */
    protected static String separator = ", ";

    /**
     * Neither abstract method is called anywhere in this class; subclasses decide what they
     * produce.
     */
    public abstract AppUpdateInfo newInstance();

    public abstract void downGradeLevel(int level);

    public final String getThParam() {
        return this.th_param;
    }

    public void setThParam(String th_param) {
        this.th_param = th_param;
    }

    public final boolean isJumpToStore() {
        return this.jumpToStore;
    }

    public void setJumpToStore(boolean jumpToStore) {
        this.jumpToStore = jumpToStore;
    }

    /**
     * Reads the md5 field, so this accessor and direct use of md5 share one storage; toString
     * prints it under the "md5:" label.
     */
    public String getSha256() {
        return this.md5;
    }

    public void setSha256(String sha256) {
        this.md5 = sha256;
    }

    /**
     * Backed by patchMd5, in the same way getSha256 is backed by md5.
     */
    public String getPatchSha256() {
        return this.patchMd5;
    }

    public void setPatchSha256(String patchSha256) {
        this.patchMd5 = patchSha256;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Chooses by whether patch is non-empty, not by patchSize. With patch "p", patchSize 1200 and
     * size 5000 it returns 1200; with patch null or "" it returns 5000. The int is widened to
     * long.
     */
    public long getRealSize() {
        return !TextUtils.isEmpty(this.patch) ? this.patchSize : this.size;
    }

    public AppUpdateInfo(int stat) {
        this.stat = stat;
    }

    /**
     * Only writes the static separator; instance fields keep their declared defaults, including
     * stat -1.
     */
    public AppUpdateInfo(String separator) {
        AppUpdateInfo.separator = separator;
    }

    public AppUpdateInfo() {
    }

    @Override
    public String toString() {
        // Appends fields in a fixed order, each as "name:value" followed by the separator, so the
        // last entry also ends with a separator just before "]". Null strings print as "null".
        StringBuilder sb = new StringBuilder(200);
        sb.append("[");
        sb.append("stat:");
        sb.append(this.stat);
        String delimiter = separator;
        sb.append(delimiter);
        sb.append("msg:");
        sb.append(this.msg);
        sb.append(delimiter);
        sb.append("filename:");
        sb.append(this.filename);
        sb.append(delimiter);
        sb.append("vercode:");
        sb.append(this.vercode);
        sb.append(delimiter);
        sb.append("vername:");
        sb.append(this.vername);
        sb.append(delimiter);
        sb.append("durl:");
        sb.append(this.durl);
        sb.append(delimiter);
        sb.append("patch:");
        sb.append(this.patch);
        sb.append(delimiter);
        sb.append("patchProperties:");
        sb.append(this.patchProperties);
        sb.append(delimiter);
        sb.append("size:");
        sb.append(this.size);
        sb.append(delimiter);
        sb.append("md5:");
        // Goes through the accessor rather than the field, so a subclass that overrides getSha256
        // changes what appears under "md5:".
        sb.append(getSha256());
        sb.append(delimiter);
        sb.append("patchSize:");
        sb.append(this.patchSize);
        sb.append(delimiter);
        sb.append("patchMd5:");
        sb.append(getPatchSha256());
        sb.append(delimiter);
        sb.append("level:");
        sb.append(this.level);
        sb.append(delimiter);
        sb.append("description:");
        sb.append(this.description);
        sb.append(delimiter);
        sb.append("isSlient:");
        sb.append(this.isSlient);
        sb.append(delimiter);
        sb.append("isInstallOptimal:");
        sb.append(this.isInstallOptimal);
        sb.append(delimiter);
        sb.append("appstoreUpdate:");
        sb.append(this.appstoreUpdate);
        sb.append(delimiter);
        sb.append("isJumpToStore:");
        sb.append(this.jumpToStore);
        sb.append(delimiter);
        sb.append("th_param:");
        sb.append(this.th_param);
        sb.append(delimiter);
        sb.append("showSilentGuide:");
        sb.append(this.showSilentGuide);
        sb.append(delimiter);
        sb.append("sic:");
        // Copied to a local before the null check; a null sic appends the literal "null".
        SilentInstallConfig silentInstallConfig = this.sic;
        sb.append(silentInstallConfig == null ? null : silentInstallConfig.toString());
        sb.append(delimiter);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Plain holder of patch metadata, with no validation of its values.
     */
    public static class PatchProperty {
        public int newVersionCode;
        public int oldVersionCode;
        public long patchSize;
        public long patchSha256;
        public long oldSha256;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(60);
            sb.append("[");
            sb.append("newVersionCode:");
            sb.append(this.newVersionCode);
            String separator = AppUpdateInfo.separator;
            sb.append(separator);
            sb.append("oldVersionCode:");
            sb.append(this.oldVersionCode);
            sb.append(separator);
            sb.append("patchSize:");
            sb.append(this.patchSize);
            sb.append(separator);
            // The two hash fields are longs and are printed under the labels patchMd5Hash and
            // oldMd5Hash, which differ from the field names.
            sb.append("patchMd5Hash:");
            sb.append(this.patchSha256);
            sb.append(separator);
            sb.append("oldMd5Hash:");
            sb.append(this.oldSha256);
            sb.append(separator);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * condition defaults to true and both regain counters to 0; insTime stays null until assigned.
     */
    public static class SilentInstallConfig {
        public List<InstallTime> insTime;
        public boolean condition = true;
        public int regainCount = 0;
        public int regainTime = 0;

        public static class InstallTime {
            public int insExtra;
            public int insTiming;
        }

        @Override
        public String toString() {
            Integer timing;
            StringBuilder sb = new StringBuilder(60);
            sb.append("[");
            sb.append("condition:");
            sb.append(this.condition);
            String separator = AppUpdateInfo.separator;
            sb.append(separator);
            sb.append("regainCount:");
            sb.append(this.regainCount);
            sb.append(separator);
            sb.append("regainTime:");
            sb.append(this.regainTime);
            sb.append(separator);
            // A null list leaves out the parenthesised part entirely; an empty list yields "()".
            if (this.insTime != null) {
                sb.append("(");
                for (InstallTime installTime : this.insTime) {
                    sb.append("insTime:");
                    // A null entry prints both values as "null", for example "insTime:null,
                    // insExtra:null, ". Boxing into Integer lets null and numbers go through the
                    // same append call.
                    Integer extra = null;
                    if (installTime == null) {
                        timing = null;
                    } else {
                        timing = Integer.valueOf(installTime.insTiming);
                    }
                    sb.append(timing);
                    sb.append(separator);
                    sb.append("insExtra:");
                    if (installTime != null) {
                        extra = Integer.valueOf(installTime.insExtra);
                    }
                    sb.append(extra);
                    sb.append(separator);
                }
                sb.append(")");
            }
            sb.append("]");
            return sb.toString();
        }
    }
}

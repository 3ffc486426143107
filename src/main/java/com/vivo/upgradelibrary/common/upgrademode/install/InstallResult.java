package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * One install attempt: the package file, its expected SHA-256 (kept as md5, like AppUpdateInfo
 * does), and what came of it.
 */
public class InstallResult {
    private final String filePath;
    private final String md5;
    private volatile String resultInfo = "";

    public InstallResult(String filePath, String md5) {
        this.filePath = filePath;
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo == null ? "" : resultInfo;
    }
}

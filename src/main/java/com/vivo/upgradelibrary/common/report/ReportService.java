package com.vivo.upgradelibrary.common.report;

import android.app.Application;

import com.vivo.upgradelibrary.common.modulebridge.ModuleState;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallResult;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Map;

/**
 * The library's usage reports (event ids "NNNNN|165"): what was queried, downloaded, patched and
 * installed. ReportManager is the one set; it hands the events to whichever analytics SDK the app
 * carries.
 */
public interface ReportService {
    void initApplication(Application application);

    void postTask(Runnable task);

    void reportStandardEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);

    void enqueueEventAsync(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);

    void reportSingleEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params);

    void reportInstallEvent(AppUpdateInfo appUpdateInfo, boolean isWaitingToRetry, String updateMode, String downloadMode, String waitingFlag);

    void reportUpdateEvent(AppUpdateInfo appUpdateInfo, String modelName);

    void reportErrorEvent(int eventCode, int originCode, String vercode, String msg);

    void reportInstallResult(AppUpdateInfo appUpdateInfo, String downloadTime, InstallResult installResult);

    void reportBasicEvent(String userAgent, String url, String updateMode, String downloadMode);

    void reportFlowEvent(String flowInfo);

    void reportPackageEvent(AppUpdateInfo appUpdateInfo, String pkgStateInfo);

    /** The patch format the running query told the server it takes; kept for the reports that follow. */
    default void setSupPatch(String supPatch) {
        ModuleState.getInstance().setSupPatch(supPatch);
    }
}

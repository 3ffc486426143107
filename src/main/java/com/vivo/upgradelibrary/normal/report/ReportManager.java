/*
 * Implements the report service by choosing one of three reporter back ends at construction, based
 * on which analytics SDK classes can be loaded, and forwarding report calls to it. The
 * event-specific methods build a params map with d_paramN keys. They hand it to the chosen
 * reporter, to NetworkUtils2 helpers, or back through ModuleBridge's registered report service.
 * Event ids are fixed strings passed through unchanged, and the chosen reporter never changes
 * afterwards.
 */
package com.vivo.upgradelibrary.normal.report;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleState;
import com.vivo.upgradelibrary.common.report.ReportService;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallResult;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.vcode.TrackerConfig;

import java.util.HashMap;
import java.util.Map;

public final class ReportManager implements ReportService {
    private static final String TAG = "ReportManager";

    // 1: VivoAnalytics SDK, 2: vcode SDK, 0: none available
    private static int detectReportSdk() {
        // Probes for SDK classes by touching their Class objects. A class that cannot be loaded
        // throws a Throwable, which is caught below, so reaching a return means the classes
        // linked. The equality checks only log. The first group wins, and the second is tried only
        // if the first fails.
        try {
            if (!"".equals(VivoDataReport.class.getSimpleName())) {
                Logger.debug(TAG, "report class find");
            }
            if (!"".equals(SingleEvent.class.getSimpleName())) {
                Logger.debug(TAG, "report event class find");
            }return 1;
        } catch (Throwable e) {
            Logger.error(TAG, "report class not find");
        }
        try {
            if (!"".equals(TrackerConfig.class.getSimpleName())) {
                Logger.debug(TAG, "report class find");
            }
            if (!"".equals(com.vivo.vcode.bean.SingleEvent.class.getSimpleName())) {
                Logger.debug(TAG, "report event class find");
            }TrackerConfig.setIdentifier("165", 0xFF);return 2;
        } catch (Throwable e1) {
            Logger.error(TAG, "vcode class not find or version old");
            return 0;
        }
    }

    /**
     * Assigned exactly once in the constructor and never left null, which every delegating method
     * below relies on.
     */
    private ReporterBase reporter;

    public ReportManager() {
        // Detection runs on each construction, so every ReportManager probes the classes again.
        int detetReportSdk = detectReportSdk();
        if (detetReportSdk == 1) {
            Logger.info(TAG, "use ReportImpl");
            this.reporter = new VivoAnalyticsReporter();
        }
        else if (detetReportSdk == 2) {
            Logger.info(TAG, "use VcodeImpl");
            this.reporter = new VcodeReporter();
        }else {
            Logger.info(TAG, "no reportSdk return null");
            // The fallback keeps the reporter field non-null, so calls still have a target when
            // neither SDK is present.
            this.reporter = new NoSdkReporter();
        }
    }

    @Override
    public final void initApplication(Application application) {
        this.reporter.initApplication(application);
    }

    @Override
    public final void postTask(Runnable task) {
        reporter.postTask(task);
    }

    @Override
    public final void reportStandardEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        // Standard events go to the reporter's enqueueEvent. VcodeReporter and
        // VivoAnalyticsReporter both turn this into a posted task.
        reporter.enqueueEvent(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    public final void enqueueEventAsync(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        reporter.enqueueEventAsync(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    public final void reportSingleEvent(String eventName, String targetVersion, String level, String install, String originLevel, Map<String, String> params) {
        // Single events map to sendDelayedEvent. VivoAnalyticsReporter sends and flushes on the
        // calling thread, while VcodeReporter only posts a task.
        reporter.sendDelayedEvent(eventName, targetVersion, level, install, originLevel, params);
    }

    @Override
    public final void reportInstallEvent(final AppUpdateInfo appUpdateInfo, boolean isWaitingToRetry, String updateMode, String downloadMode, String waitingFlag) {
        // isWaitingToRetry takes priority. The retry-flag event is sent even when appUpdateInfo is
        // null. The event with the d_param install details is sent only when not retrying and the
        // info is present.
        if (isWaitingToRetry) {
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("isWaitingToTry", waitingFlag);
            NetworkUtils2.reportUpdateInfoEvent("00013|165", appUpdateInfo, params1);
        } else if (appUpdateInfo != null) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("d_param1", updateMode);
            params2.put("d_param2", downloadMode);
            params2.put("d_param3", appUpdateInfo.durl);
            // Routed through the bridge's registered report service rather than this.reporter, so
            // it reaches whatever service is registered.
            ModuleBridge.getInstance().getReportService().reportStandardEvent("00012|165",
                    String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level),
                    NetworkUtils2.getInstallType(appUpdateInfo),
                    String.valueOf(appUpdateInfo.originalLevel), params2);
        }
    }

    @Override
    public final void reportUpdateEvent(final AppUpdateInfo appUpdateInfo, String modelName) {
        if (appUpdateInfo != null) {
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("d_param1", modelName);
            // Here the install type is the fixed value "2" instead of being derived from the
            // update info.
            ModuleBridge.getInstance().getReportService().reportStandardEvent("00033|165",
                    String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level),
                    "2", String.valueOf(appUpdateInfo.originalLevel), params2);
        }
    }

    @Override
    public final void reportErrorEvent(int eventCode, int originCode, String vercode, String msg) {
        // Error events put the event code in the level slot and the origin code in the originLevel
        // slot, with an empty install value; for example eventCode 5 and originCode 3 give level
        // "5" and originLevel "3".
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_param1", msg);
        reporter.enqueueEventAsync("00016|165", vercode, Integer.toString(eventCode), "", String.valueOf(originCode), params);
    }

    @Override
    public final void reportInstallResult(AppUpdateInfo appUpdateInfo, String downloadTime, InstallResult installResult) {
        // installResult must be non-null, since getResultInfo is called on it; only that result
        // info is forwarded.
        NetworkUtils2.reportInstallResultEvent("00014|165", appUpdateInfo, downloadTime, installResult.getResultInfo());
    }

    @Override
    public final void reportBasicEvent(String userAgent, String url, String updateMode, String downloadMode) {
        // Nothing is reported for a null or empty url; otherwise module state is refreshed before
        // the event is sent.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", userAgent);
            params.put("d_param2", url);
            params.put("d_param3", updateMode);
            params.put("d_param4", downloadMode);
            ModuleState.getInstance().refresh();
            NetworkUtils2.reportEvent("00001|165", "", "", "", "", params);
        }
    }

    @Override
    public final void reportFlowEvent(String flowInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // Package name and flow info go in d_param1 and d_param4, and d_param2 and d_param3 are
        // left unset.
        params.put("d_param1", ModuleBridge.getInstance().getPackageName());
        params.put("d_param4", flowInfo);
        NetworkUtils2.reportEvent("00021|165", "", "", "", "", params);
    }

    @Override
    public final void reportPackageEvent(AppUpdateInfo appUpdateInfo, String pkgStateInfo) {
        // The whole report is skipped when appUpdateInfo is null.
        if (appUpdateInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("d_param1", pkgStateInfo);
            appUpdateInfo.getPkgName();
            NetworkUtils2.reportEvent("00015|165", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level),
                    NetworkUtils2.getInstallType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), params);
        }
    }
}

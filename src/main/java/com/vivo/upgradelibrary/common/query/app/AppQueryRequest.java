/*
 * Sends the app update query to the server and turns the reply into an AppUpdateInfo. execute is
 * the RequestContext entry point and casts its argument before calling requestUpdate.
 * requestUpdate builds the query string with the parent's buildQuery and posts it up to three
 * times. When the host name cannot be resolved, it falls back to connecting by resolved IP
 * addresses. The reply is parsed by the parent's parseResponse and any failure goes to the report
 * service, while parsePatchInfo lets subclasses turn the patch string of a parsed result into
 * numeric patch properties.
 */
package com.vivo.upgradelibrary.common.query.app;

import android.content.ContentResolver;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.net.DnsFallbackConnector;
import com.vivo.upgradelibrary.common.net.HttpConnector;
import com.vivo.upgradelibrary.common.net.RequestContext;
import com.vivo.upgradelibrary.common.patch.PatchManager;
import com.vivo.upgradelibrary.common.report.ReportService;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DnsResolverBridge;
import com.vivo.upgradelibrary.common.utils.ContentUtils;
import com.vivo.upgradelibrary.common.utils.DeviceIdUtils;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkTypeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AppQueryRequest extends RequestContext {
    /**
     * requestUpdate
     *
     * @param appUpdateInfo AppUpdateInfo
     * @return AppUpdateInfo
     */
    @Override
    public final Object execute(Object appUpdateInfo) {
        // A non-AppUpdateInfo argument throws ClassCastException; null passes through, and
        // requestUpdate then uses the package name from AnalyticsBridge.
        return requestUpdate((AppUpdateInfo) appUpdateInfo);
    }

    @Override
    public Map<String, String> buildParams(AppUpdateInfo appUpdateInfo) {
        Map<String, String> params = super.buildParams(appUpdateInfo);
        ContentResolver contentResolver = ModuleBridge.getInstance().getContext().getContentResolver();
        String identifier1 = ContentUtils.querySetting(contentResolver, "sn1");
        String identifier2 = ContentUtils.querySetting(contentResolver, "sn2");
        // The helper is called only when neither setting "sn1" nor "sn2" returns a value.
        if (identifier1 == null && identifier2 == null) {
            DeviceIdUtils.ensureSerial(ModuleBridge.getInstance().getContext());
        }
        // The package name of the given info wins when it is non-empty; otherwise the one from
        // AnalyticsBridge is sent.
        String packageName = appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.getPkgName()) ?
                appUpdateInfo.getPkgName() :
                AnalyticsBridge.getInstance().getPackageName();
        params.put("pkgName", packageName);
        params.put("origin", Integer.toString(1));
        // The patcher's version is sent only when flag 2 is set in the request flags; otherwise
        // "0" is sent.
        params.put("supPatch", FlagUtils.hasFlag(RequestContext.flags.get(), 2) ?
                PatchManager.getInstance().getPatcher().getPatchVersion() : "0");
        params.put("manual", FlagUtils.hasFlag(RequestContext.flags.get(), 4)
                || FlagUtils.hasFlag(RequestContext.flags.get(), 67108864) ? "1" : "0");
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        params.put("nt", String.valueOf(NetworkTypeUtils.getNetworkType(ModuleBridge.getInstance().getContext())));
        params.put("build_number", DeviceUtils.getBuildNumber());
        return params;
    }

    /**
     * parsePatchVersion，解析形如 v2_a_b:c:d:e 的补丁描述
     *
     * @param patch patch
     * @return long[]
     */
    private static long[] parsePatchVersion(String patch) {
        long[] tmpArr;
        // Accepts only "v2_" followed by five decimal numbers laid out as N_N:N:N:N; anything
        // else, or null, yields null.
        if (patch == null || !patch.matches("v2_[0-9]+_[0-9]+:[0-9]+:[0-9]+:[0-9]+")) {
            return null;
        }
        String remaining = patch.replaceAll("v2_", "");
        tmpArr = null;
        char[] separators = {'_', ':', ':', ':'};
        long[] values = new long[5];
        try {
            int fieldIndex = 0;
            // Trace for "v2_12_11:300:7:9": remaining is "12_11:300:7:9", the '_' split gives 12,
            // then three ':' splits give 11, 300 and 7, and "9" is left for values[4], so the
            // result is {12, 11, 300, 7, 9}.
            while (remaining.length() > 0 && fieldIndex < 4) {
                int index = remaining.indexOf(separators[fieldIndex]);
                values[fieldIndex] = Long.parseLong(remaining.substring(0, index));
                remaining = remaining.substring(index + 1);
                ++fieldIndex;
            }
            if (remaining.length() > 0) {
                values[4] = Long.parseLong(remaining);
            }
            // Reached only if every parse succeeded; a number too large for a long makes parseLong
            // throw, which is swallowed and leaves tmpArr null.
            tmpArr = values;
        } catch (Exception e) {
        }
        return tmpArr;
    }

    /**
     * parsePatchInfo
     *
     * @param updateInfo updateInfo
     */
    protected static void parsePatchInfo(AppUpdateInfo updateInfo) {
        if (updateInfo == null) {
            return;
        }
        // An empty or unparseable patch string sets patchProperties to null, replacing any earlier
        // value on this object.
        if (TextUtils.isEmpty(updateInfo.patch)) {
            updateInfo.patchProperties = null;
        } else {
            long[] propertyArr = parsePatchVersion(updateInfo.patch);
            if (propertyArr == null) {
                updateInfo.patchProperties = null;
            } else {
                AppUpdateInfo.PatchProperty patchProperty = new AppUpdateInfo.PatchProperty();
                updateInfo.patchProperties = patchProperty;
                // Fields map in order to new version, old version, size, patch hash and old hash;
                // the int casts keep only the low 32 bits of the two version codes.
                patchProperty.newVersionCode = (int) propertyArr[0];
                patchProperty.oldVersionCode = (int) propertyArr[1];
                patchProperty.patchSize = propertyArr[2];
                patchProperty.patchSha256 = propertyArr[3];
                patchProperty.oldSha256 = propertyArr[4];
            }
        }
    }

    /**
     * requestUpdate
     *
     * @param appUpdateInfo 需要进行处理的参数
     * @return 返回相应的app更新信息
     */
    private AppUpdateInfo requestUpdate(AppUpdateInfo appUpdateInfo) {
        AppUpdateInfo updateInfo = null;
        String errorMessage = "";
        String packageName = (appUpdateInfo == null) ?
                AnalyticsBridge.getInstance().getPackageName() : appUpdateInfo.getPkgName();
        ReportService reportService = ModuleBridge.getInstance().getReportService();
        String suppatchVersion;
        if (FlagUtils.hasFlag(RequestContext.flags.get(), 2)) {
            suppatchVersion = PatchManager.getInstance().getPatcher().getPatchVersion();
        } else {
            suppatchVersion = "0";
        }
        reportService.setSupPatch(suppatchVersion);
        String query = buildQuery(appUpdateInfo, null);
        int code = -1;
        boolean canRetry = true;
        int retryTimes = 0;
        String response = null;
        // At most three attempts. The loop stops early once a 200 reply supplies a body, or when a
        // 4xx or 5xx code clears canRetry; exceptions and other codes such as 3xx lead to another
        // attempt.
        while (canRetry && retryTimes < 3 && response == null) {
            HttpURLConnection conn = null;
            try {
                retryTimes++;
                try {
                    conn = HttpConnector.open(
                            new URL(ModuleBridge.getInstance().getServerUrl()),
                            query,
                            10000,
                            10000,
                            "",
                            "application/x-www-form-urlencoded");
                } catch (UnknownHostException hostException) {
                    // The DNS resolver bridge's addresses are tried instead; with no resolver, no
                    // addresses or no connection, the original exception is rethrown and counts as
                    // a failed attempt.
                    Logger.info("RequestApp", "unknown host and try request http dns!");
                    DnsResolverBridge resolver = ModuleBridge.getInstance().getDnsResolver();
                    if (resolver == null) {
                        throw hostException;
                    }
                    List<String> ips = resolver.resolveAll();
                    if (ips == null || ips.isEmpty()) {
                        throw hostException;
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    conn = DnsFallbackConnector.connectByIp(ips, ModuleBridge.getInstance().getServerUrl(),
                            query);
                    if (conn == null) {
                        throw hostException;
                    }
                }
                if (conn != null) {
                    // code keeps the status of the last attempt that got a connection, or -1 if
                    // none did, and is what the failure report sends.
                    code = conn.getResponseCode();
                    Logger.warn("RequestApp", "doHttpRequest responseCode = " + code
                            + " thread id:" + Thread.currentThread().getId());
                    if (code == 200) {
                        response = HttpConnector.readBody(conn);
                    } else {
                        // 4xx、5xx 不再重试
                        canRetry = ((code >= 400 && code <= 499) || (code >= 500 && code <= 599)) ? false : true;
                        Logger.warn("RequestApp", "doHttpRequest response code not ok, return null");
                        errorMessage = String.valueOf(code);
                        response = null;
                    }
                }
            } catch (Exception e) {
                Logger.error("RequestApp", "request error " + e);
                errorMessage = e.getMessage();
            } finally {
                // Each attempt's connection is released here, after the body was read, whether the
                // attempt succeeded or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        if (response != null) {
            // A body that fails to parse, or a parsed stat of 300 or 303, sets an error message,
            // but any parsed info is still returned.
            updateInfo = (AppUpdateInfo) parseResponse(response, appUpdateInfo);
            if (updateInfo == null) {
                errorMessage = "parse error " + response;
            } else if (updateInfo.stat == 300) {
                errorMessage = "SERVER_FAILED " + response;
            } else if (updateInfo.stat == 303) {
                errorMessage = "QUERY_FAILED " + response;
            }
        }

        // A report goes out whenever errorMessage holds text, carrying the last status code, the
        // server URL plus query, and the patch version.
        if (!TextUtils.isEmpty(errorMessage)) {
            String codeText = Integer.toString(code);
            String requeststr = ModuleBridge.getInstance().getServerUrl() + " " + query;
            String supPatch;
            if (FlagUtils.hasFlag(RequestContext.flags.get(), 2)) {
                supPatch = PatchManager.getInstance().getPatcher().getPatchVersion();
            } else {
                supPatch = "0";
            }
            ModuleBridge.getInstance().getReportService().reportBasicEvent(codeText, errorMessage, requeststr, supPatch);
        }

        return updateInfo;
    }

}

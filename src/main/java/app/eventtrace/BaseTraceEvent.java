/*
 * Sends analytics events through EventTransferProxy under a module id read from a string resource.
 * singleEvent and traceEvent each check launch permission first, call init while the module id is
 * still empty, and swap in the shared fallback map when the caller passes null or empty params.
 * init also runs checkTraceState, which, depending on GlobalUtils.isSunday() and a stored report
 * flag, sends two one-off reports (mic source type and speaker play mode) back through
 * singleEvent.
 */
package app.eventtrace;

import android.content.Context;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.ApplicationUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;
import java.util.Map;

import app.storage.RecordStorageConfig;

class BaseTraceEvent {
    /**
     * Shared fallback params, holding one entry with an empty key and value once init has run;
     * every caller with no params receives this same map.
     */
    private static HashMap<String, String> hashMap = new HashMap<String, String>();
    private static String mSoundRecorderModuleId;

    private static void init(Context context) {
        try {
            // The id is set before checkTraceState so the nested singleEvent calls see a non-empty
            // id and do not re-enter init.
            mSoundRecorderModuleId = context.getString(R.string.module_moduleid_soundrecorder);
            hashMap.put("", "");
            checkTraceState(context);
            RecorderLog.debugTagged("SR/BaseTraceEvent", "start init mSoundRecorderModuleId=" + mSoundRecorderModuleId);
        } catch (Exception e) {
            RecorderLog.logError("SR/BaseTraceEvent", "init is failed");
        }
    }

    private static void checkTraceState(Context context) {
        // When isSunday() is false the stored report flag is reset and nothing is sent; when it is
        // true, both reports go out only while the flag reads false.
        if (!GlobalUtils.isSunday()) {
            RecordStorageConfig.getInstance(context).setReportStatus(false);
            return;
        }
        if (!RecordStorageConfig.getInstance(context).getReportStatus()) {
            reportSortType();
            reportIsOnEvent();
        }
    }

    private static void reportIsOnEvent() {
        HashMap hashMap = new HashMap();
        // is_on is "0" when the stored setting equals "true", and "1" for anything else, including
        // null.
        hashMap.put("is_on", "true".equals(RecordStorageConfig.getInstance(AppFeature.getInstance()).getPlayModeSettingsUseSpeaker()) ? "0" : "1");
        singleEvent("A107|10004", hashMap);
    }

    private static void reportSortType() {
        HashMap hashMap = new HashMap();
        hashMap.put("sort_type", "" + GlobalUtils.micSourceType);
        singleEvent("A107|10003", hashMap);
    }

    /**
     * Stamps the event with the current time and a fixed 1000L argument; exceptions from the proxy
     * are logged, not rethrown.
     */
    public static void singleEvent(String eventId, Map params) {
        if (!SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance())) {
            RecorderLog.logError("SR/BaseTraceEvent", "singleEvent not permission error eventId:" + eventId);
            return;
        }
        if (TextUtils.isEmpty(mSoundRecorderModuleId)) {
            init(AppFeature.getInstance());
        }
        try {
            if (params == null || params.isEmpty()) {
                params = hashMap;
            }
            EventTransferProxy.singleEvent(mSoundRecorderModuleId, eventId, System.currentTimeMillis(), 1000L, params);
        } catch (Exception e) {
            RecorderLog.logError("SR/BaseTraceEvent", "singleEvent Vcode error:" + e);
        }
    }

    public static void traceEvent(String eventId, Map params) {
        RecorderLog.debugTagged("SR/BaseTraceEvent", "traceEvent eventId:" + eventId + ", params=" + params);
        // Uses the application from ApplicationUtils rather than AppFeature, which singleEvent
        // uses for the same checks.
        if (!SoundRecordUtils.isLaunchPermissionAllowed(ApplicationUtils.getApplication())) {
            RecorderLog.logError("SR/BaseTraceEvent", "traceEvent not permission error eventId:" + eventId);
            return;
        }
        if (TextUtils.isEmpty(mSoundRecorderModuleId)) {
            init(ApplicationUtils.getApplication());
        }
        try {
            if (params == null || params.isEmpty()) {
                params = hashMap;
            }
            EventTransferProxy.traceEvent(mSoundRecorderModuleId, eventId, null, params);
        } catch (Exception e) {
            RecorderLog.logError("SR/BaseTraceEvent", "traceEvent Vcode error:" + e);
        }
    }
}

/*
 * Builds and sends analytics events for the sound recorder. Most methods turn their arguments and
 * the current app state into a HashMap of string parameters, then pass it to
 * BaseTraceEvent.traceEvent or BaseTraceEvent.singleEvent under a fixed or caller-supplied event
 * id. A few methods keep state between calls. A static field limits the start-source report to one
 * per process. Three static widget counters are zeroed after their total is sent. Three
 * SharedPreferences files hold the last date of the list-count, trash-count and cloud-switch
 * reports. The privacy-consent record is built on the calling thread and inserted into a content
 * provider on a pool thread.
 */
package app.eventtrace;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;
import com.vivo.recordbase.core.data.bean.InfoBean;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import cloud.dalvetec.util.CloudCoreSdkUtils;
import app.cloudsync2.CloudSyncHelper;
import audio.AudioOriginKeywords;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class VcodeTrackerUtil {
    /**
     * Content provider that insertPrivacyStatement writes to; each reportPrivacyStatementAgree
     * call schedules one insert of one row.
     */
    private static final Uri providerUri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");
    private static String openIdKey = "openid";
    /**
     * stateKey and pathKey are column names in the consent ContentValues. pathKey has package
     * visibility, so other classes in app.eventtrace can use the same name.
     */
    private static String stateKey = "state";
    static String pathKey = "path";
    private static HashMap cache = new HashMap();
    /**
     * Start source already reported in this process, with -1 meaning none yet.
     * reportStartAppFromEvent writes it once and getLastExposeStartAppFrom exposes it to callers.
     */
    private static int lastExposeStartAppFrom = -1;
    /**
     * These public counters are read into the com_num, sus_num and sig_num parameters by
     * reportWidgetSaveBtnTotal. resetWidgetCounters zeroes them once that event has been sent.
     */
    public static int comCount = 0;
    public static int susCount = 0;
    public static int sigCount = 0;

    /**
     * Only 1 and 2 add a button_name. Any other value, such as 0 or 3, still sends the event, with
     * an empty map.
     */
    public static void reportDetailFastAndBack(int buttonName) {
        try {
            HashMap hashMap = new HashMap();
            if (buttonName == 1) {
                hashMap.put("button_name", "1");
            } else if (buttonName == 2) {
                hashMap.put("button_name", "2");
            }
            BaseTraceEvent.traceEvent("A107|4|8|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDetailFastAndBackParams error");
        }
    }

    /**
     * Sends the caller's event id with an empty parameter map. Any exception from the trace call
     * is logged and not passed on.
     */
    public static void reportExposureEvent(String eventId) {
        try {
            BaseTraceEvent.traceEvent(eventId, new HashMap());
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    public static void reportFileTypeEvent(String path) {
        try {
            HashMap hashMap = new HashMap(2);
            // Tablets always report "1", even for a call-record path. On other devices, a path
            // that SoundRecordUtils.isCallRecordPath accepts gives "2" and any other path gives
            // "1".
            if (DeviceUtils3.isTablet() || !SoundRecordUtils.isCallRecordPath(path)) {
                hashMap.put("file_type", "1");
            } else {
                hashMap.put("file_type", "2");
            }
            // reportParams calls traceEvent with no handling of its own, so the surrounding catch
            // is what keeps a failure from reaching the caller.
            reportParams("A107|4|2|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "A107|4|2|10Vcode error:" + e);
        }
    }

    /**
     * result and failReason go into the map exactly as given, so a null argument becomes a null
     * value under its key.
     */
    public static void reportDeleteDialogEvent(String result, String failReason) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("result", result);
            hashMap.put("fail_reason", failReason);
            BaseTraceEvent.singleEvent("A107|10026", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams error");
        }
    }

    public static void reportDetailPlay() {
        try {
            BaseTraceEvent.traceEvent("A107|4|9|10", new HashMap());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDetailPlayEvent error");
        }
    }

    public static void reportDeleteDialogResult(String result, String failReason, String page) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("result", result);
            hashMap.put("fail_reason", failReason);
            hashMap.put("page", page);
            // type is "2" when GlobalUtils reports the convert listener as enabled and "1"
            // otherwise. reportConvertStart, reportConvertEnd and reportListContentReason apply
            // the same rule.
            if (GlobalUtils.isConvertListenerEnabled()) {
                hashMap.put("type", "2");
            } else {
                hashMap.put("type", "1");
            }
            BaseTraceEvent.singleEvent("A107|10022", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams error");
        }
    }

    public static void reportEnterRectTextGroupId() {
        try {
            // Passes null rather than an empty map, so the event carries no parameters.
            BaseTraceEvent.singleEvent("A107|11|1|7", null);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportEnterRectTextGroupId error");
        }
    }

    public static void reportDeleteDialog(int buttonName, int deleteCount) {
        try {
            HashMap hashMap = new HashMap();
            // Both ints are sent as decimal strings; for example, buttonName 3 and deleteCount 12
            // give "3" and "12".
            hashMap.put("button_name", Integer.toString(buttonName));
            hashMap.put("del_num", Integer.toString(deleteCount));
            BaseTraceEvent.traceEvent("A107|19|2|10", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams error");
        }
    }

    /**
     * The caller builds the whole parameter map and this method adds no keys; exceptions from the
     * send are logged here.
     */
    public static void reportTrashListCountParams(HashMap<String, String> hashMap) {
        try {
            BaseTraceEvent.singleEvent("A107|10027", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportTrashListCountParams error");
        }
    }

    public static void reportListCount(HashMap<String, String> hashMap) {
        // The debug line is written before the try, so it appears even when the send then fails.
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportListCountParams");
        try {
            BaseTraceEvent.traceEvent("A107|10024", hashMap);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportListContentParams error e=" + e);
        }
    }

    public static void reportListContentParams(List<InfoBean> list) {
        try {
            HashMap hashMap = new HashMap();
            // The whole list is serialized into one JSON string under info, using the shared Gson
            // instance in FileUtils2. A serialization failure is caught by the same handler as a
            // send failure.
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            BaseTraceEvent.singleEvent("A107|10025", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportListContentParams error");
        }
    }

    public static void reportClickTabEventParams(String eventId, String buttonName, String page) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("button_name", buttonName);
            hashMap.put("page", page);
            BaseTraceEvent.traceEvent(eventId, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportClickTabEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportExposurePageParams(String eventId, long page, long duration) {
        try {
            HashMap hashMap = new HashMap();
            // page and duration are sent as decimal strings, in whatever units the caller uses.
            hashMap.put("page", Long.toString(page));
            hashMap.put("duration", Long.toString(duration));
            BaseTraceEvent.traceEvent(eventId, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    /**
     * This method has no try/catch, so any exception from BaseTraceEvent reaches the caller; the
     * other methods below without a try behave the same way.
     */
    public static void reportStateOnly(String state) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", state);
        BaseTraceEvent.traceEvent("A107|22|1|7", hashMap);
    }

    /**
     * Sends the same single state parameter as reportStateOnly, but under a different fixed event
     * id.
     */
    public static void reportStateOnly35(String state) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", state);
        BaseTraceEvent.traceEvent("A107|22|1|35", hashMap);
    }

    public static void reportStateEvent(String state) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", state);
        BaseTraceEvent.traceEvent("A107|10050", hashMap);
    }

    public static void reportBoardTemp(String boardTemp) {
        HashMap hashMap = new HashMap();
        // String.valueOf on a String resolves to valueOf(Object), so a null boardTemp is sent as
        // the text "null". temp is read fresh from DeviceUtils3 at the moment of the call.
        hashMap.put("board_temp", String.valueOf(boardTemp));
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        BaseTraceEvent.singleEvent("A107|10048", hashMap);
    }

    public static void reportUserDuration() {
        try {
            // Elapsed milliseconds since AppFeature.launchTime. The integer division below
            // truncates to whole seconds, so 65,900 ms becomes "65" and anything under 1,000 ms
            // becomes "0".
            long currentTimeMillis = System.currentTimeMillis() - AppFeature.launchTime;
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSoundRecorderUserDuration duration=" + (currentTimeMillis / 1000));
            HashMap hashMap = new HashMap();
            hashMap.put("duration", String.valueOf((currentTimeMillis / 1000)));
            BaseTraceEvent.singleEvent("A107|10002", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportSoundRecorderUserDuration error");
        }
    }

    public static void reportFileType(boolean z) {
        HashMap hashMap = new HashMap(2);
        // true gives "2" and false gives "1". The map goes out through reportEvent, which calls
        // singleEvent.
        hashMap.put("file_type", z ? "2" : "1");
        reportEvent("A107|10005", hashMap);
    }

    // Reported only once, for the first start source of the process.
    public static void reportStartAppFromEvent(int from) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartAppFromEvent from : " + from + " lastExposeStartAppFrom : " + lastExposeStartAppFrom);
        // Returns as soon as anything has been stored, so only the first source in the process is
        // sent. A call with from equal to -1 also returns while nothing is stored, because it
        // equals the stored value.
        if (lastExposeStartAppFrom == from || lastExposeStartAppFrom != -1) {
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartAppFromEvent return");
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(from));
        BaseTraceEvent.singleEvent("A107|10001", hashMap);
        // The field is assigned only after the send. If singleEvent throws, the value stays -1 and
        // a later call can try again.
        lastExposeStartAppFrom = from;
    }

    /**
     * Uses the key bt_name, not button_name. It shares its event id with reportWidgetSaveBtn,
     * which sends no duration.
     */
    public static void reportWidgetSaveBtnDuration(String buttonName, long duration) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("bt_name", buttonName);
            hashMap.put("duration", String.valueOf(duration));
            BaseTraceEvent.traceEvent("A107|15|1|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportWidgetSaveBtnDefault() {
        try {
            BaseTraceEvent.traceEvent("A107|14|3|7", new HashMap());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    /**
     * The counts come from the arguments here. reportWidgetSaveBtnTotal instead reads the static
     * counters.
     */
    public static void reportWidgetSaveBtnCounts(int comNum, int susNum, int sigNum, long time) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("com_num", String.valueOf(comNum));
            hashMap.put("sus_num", String.valueOf(susNum));
            hashMap.put("sig_num", String.valueOf(sigNum));
            hashMap.put("time", String.valueOf(time));
            BaseTraceEvent.traceEvent("A107|14|1|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportWidgetSaveBtnClick() {
        try {
            BaseTraceEvent.traceEvent("A107|14|2|10", new HashMap());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportWidgetSaveBtnTotal(long time, String buttonName) {
        try {
            HashMap hashMap = new HashMap();
            // The counters are read at call time, so increments made after this point belong to
            // the next total.
            hashMap.put("com_num", String.valueOf(comCount));
            hashMap.put("sus_num", String.valueOf(susCount));
            hashMap.put("sig_num", String.valueOf(sigCount));
            hashMap.put("time", String.valueOf(time));
            hashMap.put("button_name", buttonName);
            BaseTraceEvent.traceEvent("A107|1|2|10", hashMap);
            // Runs only after traceEvent returns. If the send throws, the catch skips the reset
            // and the counts carry over into the next total.
            resetWidgetCounters();
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportBackgroundPlay() {
        try {
            HashMap hashMap = new HashMap();
            // "keyguard" is the Context.KEYGUARD_SERVICE name. Restricted input mode gives from
            // "2", otherwise "1". A null service here throws a NullPointerException, which the
            // catch below logs.
            if (((KeyguardManager) AppFeature.getInstance().getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                hashMap.put("from", "2");
            } else {
                hashMap.put("from", "1");
            }
            reportParams("A107|8|1|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error PATH_BACKGROUND_PLAY_MARK_ID ", e);
        }
    }

    public static void reportStartRecordFromEvent(int from) {
        // Unlike reportStartAppFromEvent, this method keeps no state, so every call sends an
        // event.
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartRecordFromEvent from : " + from);
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(from));
        BaseTraceEvent.singleEvent("A107|10065", hashMap);
    }

    public static void reportButtonExposure(String eventId, String buttonName) {
        try {
            HashMap hashMap = new HashMap();
            // For this one event id the name goes under btn_name; every other id uses button_name.
            if ("A107|18|2|10".equals(eventId)) {
                hashMap.put("btn_name", buttonName);
            } else {
                hashMap.put("button_name", buttonName);
            }
            BaseTraceEvent.traceEvent(eventId, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    public static void reportStateBtm(String state, String btmName) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", state);
        hashMap.put("btm_name", btmName);
        BaseTraceEvent.traceEvent("A107|22|1|10", hashMap);
    }

    public static void reportFromSource(String str) {
        HashMap hashMap = new HashMap();
        // The event carries a fixed from value of "2".
        hashMap.put("from", "2");
        BaseTraceEvent.traceEvent("A107|8|2|7", hashMap);
    }

    public static void reportTabName(String tabName) {
        HashMap hashMap = new HashMap();
        hashMap.put("tab_name", tabName);
        BaseTraceEvent.traceEvent("A107|19|1|7", hashMap);
    }

    public static void reportFromBtmClick(String from, String btmName) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", from);
        hashMap.put("btm_name", btmName);
        BaseTraceEvent.traceEvent("A107|17|6|10", hashMap);
    }

    public static void reportFromBtm(String from, String btmName) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", from);
        hashMap.put("btm_name", btmName);
        BaseTraceEvent.traceEvent("A107|17|7|10", hashMap);
    }

    public static int getLastExposeStartAppFrom() {
        return lastExposeStartAppFrom;
    }

    public static String getReportListCountDate() {
        // Reads reportDate from the report_list_count_date preferences and falls back to a fixed
        // default string when nothing has been stored. setReportListCountDate writes the same key.
        String string = AppFeature.getInstance().getSharedPreferences("report_list_count_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportTypeOnlyInt(int type) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(type));
        BaseTraceEvent.traceEvent("A107|16|7|7", hashMap);
    }

    public static void reportSearchResult(int searchId, int resultNum, String resultType) {
        HashMap hashMap = new HashMap();
        hashMap.put("search_id", String.valueOf(searchId));
        hashMap.put("result_num", String.valueOf(resultNum));
        hashMap.put("result_type", resultType);
        BaseTraceEvent.traceEvent("A107|24|1|12", hashMap);
    }

    public static void reportSearchOper(int searchId, int recType, int num, int operType, String reason) {
        HashMap hashMap = new HashMap();
        // The four ints are sent as decimal strings; reason is sent as given, including null.
        hashMap.put("search_id", String.valueOf(searchId));
        hashMap.put("rec_type", String.valueOf(recType));
        hashMap.put("num", String.valueOf(num));
        hashMap.put("oper_type", String.valueOf(operType));
        hashMap.put("reason", reason);
        BaseTraceEvent.traceEvent("A107|24|2|3326", hashMap);
    }

    public static void reportPageTypeClick(String eventId, int page, int type) {
        try {
            HashMap hashMap = new HashMap();
            // page and type are converted with Integer.toString; exceptions are logged, as in
            // reportClickTabEventParams.
            hashMap.put("page", Integer.toString(page));
            hashMap.put("type", Integer.toString(type));
            BaseTraceEvent.traceEvent(eventId, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportClickTabEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportFromEvent(String from) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", from);
        BaseTraceEvent.traceEvent("A107|7|2|7", hashMap);
    }

    public static void reportPrivacyStatementAgree(final Context context, int i, int agree, String path) {
        // The row is built on the calling thread and inserted on a non-core pool thread. The
        // caller therefore returns before the row exists and never learns whether the insert
        // worked.
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", AppFeature.getInstance().getPackageName());
        // Overseas with i not 0 uses one fixed version. Overseas with i equal to 0 picks by the
        // region property: "IN" and "TW" share one value, and any other region, including an empty
        // or missing one, gets the other. Non-overseas builds use a single value.
        if (OverseasUtils.isOverseas()) {
            String systemProperty = ReflectUtils.getSystemProperty("ro.product.country.region");
            String overseasVersion = !"IN".equals(systemProperty) && !"TW".equals(systemProperty) ? "20241028" : "20240822";
            contentValues.put("version", i != 0 ? "20250701" : overseasVersion);
        } else {
            contentValues.put("version", "20240815");
        }
        contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        // type is one of four fixed codes, chosen by the overseas flag and by whether i is 0.
        if (OverseasUtils.isOverseas()) {
            contentValues.put("type", i == 0 ? "40780" : "40700");
        } else {
            contentValues.put("type", i == 0 ? "26080" : "26000");
        }
        // getDisplayName(false, 0) asks for the standard-time name (daylight false) in style 0,
        // which is TimeZone.SHORT.
        contentValues.put("timezone", TimeZone.getDefault().getDisplayName(false, 0));
        contentValues.put("agree", Integer.valueOf(agree));
        // state is always 1; path is stored under pathKey as given.
        contentValues.put(stateKey, (Integer) 1);
        contentValues.put(pathKey, path);
        // The lambda captures context and contentValues. Neither is changed on this thread after
        // the task is queued.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> insertPrivacyStatement(context, contentValues));
    }

    private static void insertPrivacyStatement(Context context, ContentValues contentValues) {
        try {
            // The returned Uri is only logged; exceptions are logged and not passed on, so a
            // failed insert leaves no trace apart from the log.
            Uri insert = context.getContentResolver().insert(providerUri, contentValues);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  contentValues=" + contentValues);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  temUri=" + insert);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  e=" + e);
        }
    }

    public static void reportRecordButtonType(int pageSource, String path, String buttonName) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        // pageSource 0 adds a type taken from the record type of path. Sources 1 and 3 send only
        // button_name. Any other value sends no event.
        if (pageSource == 0) {
            hashMap.put("type", String.valueOf(SoundRecordUtils.getRecordType(path)));
            BaseTraceEvent.traceEvent("A107|10|4|10", hashMap);
        } else if (pageSource == 1) {
            BaseTraceEvent.traceEvent("A107|10|1|10", hashMap);
        } else {
            if (pageSource != 2) {
                if (pageSource != 3) {
                    return;
                }
                BaseTraceEvent.traceEvent("A107|10|3|10", hashMap);
                return;
            }
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "ddddddd");
        }
    }

    /**
     * Zeroes all three widget counters. reportWidgetSaveBtnTotal calls this after a successful
     * send, and outside callers may also call it.
     */
    public static void resetWidgetCounters() {
        comCount = 0;
        susCount = 0;
        sigCount = 0;
    }

    public static void reportRecNotesRecordTime(long recTime, String path) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("rec_time", String.valueOf(recTime));
            // A call-record path gives from "2" and any other path gives "1". Unlike
            // reportFileTypeEvent, there is no tablet check here.
            if (SoundRecordUtils.isCallRecordPath(path)) {
                hashMap.put("from", String.valueOf(2));
            } else {
                hashMap.put("from", String.valueOf(1));
            }
            BaseTraceEvent.traceEvent("A107|4|4|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportRecNotesRecordTime error");
        }
    }

    public static void reportPlaySpeedZone(int speedIndex, boolean z) {
        HashMap hashMap = new HashMap();
        // Indexes 0 to 3 map to "0.5", "1.0", "1.5" and "2.0". Any other index, such as 4, leaves
        // speed out, while file_type and zone are still sent.
        if (speedIndex != 0) {
            if (speedIndex != 1) {
                if (speedIndex != 2) {
                    if (speedIndex == 3) {
                        hashMap.put("speed", "2.0");
                    }
                } else {
                    hashMap.put("speed", "1.5");
                }
            } else {
                hashMap.put("speed", "1.0");
            }
        } else {
            hashMap.put("speed", "0.5");
        }
        // Here z true gives file_type "1". zone "2" sets this path apart from reportPlaySpeed,
        // which sends zone "1" under the same event id.
        hashMap.put("file_type", z ? "1" : "2");
        hashMap.put("zone", "2");
        reportEvent("A107|10011", hashMap);
    }

    public static void reportPlaySpeed(boolean callListMode) {
        HashMap hashMap = new HashMap();
        // The speed index is read from GlobalUtils.recordMode and mapped to speed exactly as in
        // reportPlaySpeedZone.
        int speedIndex = GlobalUtils.recordMode;
        if (speedIndex != 0) {
            if (speedIndex != 1) {
                if (speedIndex != 2) {
                    if (speedIndex == 3) {
                        hashMap.put("speed", "2.0");
                    }
                } else {
                    hashMap.put("speed", "1.5");
                }
            } else {
                hashMap.put("speed", "1.0");
            }
        } else {
            hashMap.put("speed", "0.5");
        }
        // callListMode true gives file_type "2" and false gives "1".
        hashMap.put("file_type", callListMode ? "2" : "1");
        hashMap.put("zone", "1");
        BaseTraceEvent.singleEvent("A107|10011", hashMap);
    }

    public static void reportWidgetSaveBtn(String buttonName) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("bt_name", buttonName);
            BaseTraceEvent.traceEvent("A107|15|1|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportPageEvent(String page) {
        HashMap hashMap = new HashMap();
        hashMap.put("page", page);
        BaseTraceEvent.traceEvent("A107|10|5|7", hashMap);
    }

    public static void reportPageFlip(int page) {
        HashMap hashMap = new HashMap();
        hashMap.put("page", String.valueOf(page));
        BaseTraceEvent.traceEvent("A107|16|8|10", hashMap);
    }

    // Only the first eight known sources are reported, as a 1-based index.
    public static void reportVoipAutoRecord(String appPackage, boolean z, String recordDuration) {
        HashMap hashMap = new HashMap();
        // indexOf compares with equals. A package not in AudioOriginKeywords.KEYWORDS gives -1,
        // and so does any entry at position 8 or later, so no event is sent. For example, position
        // 0 is sent as from "1" and position 7 as "8".
        int indexOf = Arrays.asList(AudioOriginKeywords.KEYWORDS).indexOf(appPackage);
        if (indexOf == -1 || indexOf >= 8) {
            return;
        }
        hashMap.put("from", String.valueOf(indexOf + 1));
        // if_auto_record reflects the stored switch at the moment of the send.
        hashMap.put("if_auto_record", SoundRecordUtils.isSwitchOn("voip_record_self_start_switch_key") ? "1" : "0");
        // z true gives type "1" and false gives "2"; record_duration is sent as given.
        hashMap.put("type", z ? "1" : "2");
        hashMap.put("record_duration", recordDuration);
        BaseTraceEvent.traceEvent("A107|10058", hashMap);
    }

    public static void reportCloudSwitch(long cloudSpaceSize, long resSpaceSize) {
        try {
            HashMap hashMap = new HashMap();
            // Both sizes are sent as decimal strings in the caller's units.
            hashMap.put("cloud_space_size", Long.toString(cloudSpaceSize));
            hashMap.put("res_space_size", Long.toString(resSpaceSize));
            BaseTraceEvent.singleEvent("A107|10021", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSwitch error");
        }
    }

    public static void reportCovertText(long textTime, long textProTime, String type) {
        try {
            HashMap hashMap = new HashMap();
            // Both times are sent as decimal strings; type is sent as given.
            hashMap.put("text_time", Long.toString(textTime));
            hashMap.put("text_pro_time", Long.toString(textProTime));
            hashMap.put("type", type);
            BaseTraceEvent.singleEvent("A107|18|3|12", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportDetailCovertTextEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDetailCovertTextEventParams error");
        }
    }

    public static void reportSumButton(String buttonName, boolean isSum) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        // isSum becomes "1" or "0".
        hashMap.put("is_sum", isSum ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|28|1|10", hashMap);
    }

    public static void reportCloudSwitchState() {
        try {
            // Nothing is sent and no date is stored unless cloud sync is available.
            if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
                HashMap hashMap = new HashMap();
                hashMap.put("auto_syn", CloudCoreSdkUtils.isCloudSwitchOn() ? "1" : "0");
                // mobile_net is the integer from getCloudNetType2, sent as a decimal string.
                hashMap.put("mobile_net", Integer.toString(CloudSyncHelper.getInstance().getCloudNetType2()));
                BaseTraceEvent.singleEvent("A107|10020", hashMap);
                // The date is stored only after singleEvent returns. If the send throws, the catch
                // skips the write and the previous date stays in place.
                setCloudSwitchReportDate(DateTimeUtils.getDateStringYyyyMMdd());
            }
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSwitch error");
        }
    }

    public static void reportCloudSyncEnd(String type, List<HashMap<String, String>> list, String result, String failReason) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("type", type);
            // The list of maps is serialized into one JSON string under info. result and
            // failReason are sent as given.
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            hashMap.put("result", result);
            hashMap.put("fail_reason", failReason);
            BaseTraceEvent.singleEvent("A107|10019", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSyncEndParams error");
        }
    }

    public static void reportCloudSyncStart(String type, List<HashMap<String, String>> list) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("type", type);
            // Same serialization as reportCloudSyncEnd, without result fields.
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            BaseTraceEvent.singleEvent("A107|10018", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSyncStartParams error");
        }
    }

    public static void reportParams(String eventId, HashMap hashMap) {
        // Thin wrapper over traceEvent with no catch, so callers that need failures contained wrap
        // it themselves.
        BaseTraceEvent.traceEvent(eventId, hashMap);
    }

    public static void reportEmptyEvent() {
        // Sends the event with no parameter map.
        BaseTraceEvent.singleEvent("A107|10059", null);
    }

    public static void reportTypeOnly(String type) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", type);
        BaseTraceEvent.traceEvent("A107|17|3|7", hashMap);
    }

    public static void reportReasonEvent(String reason) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", reason);
        BaseTraceEvent.singleEvent("A107|10043", hashMap);
    }

    public static void reportTypeBtm(String type, String btmName) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", type);
        hashMap.put("btm_name", btmName);
        BaseTraceEvent.traceEvent("A107|17|3|10", hashMap);
    }

    public static void reportRecordEnd(long duration, int markNum, int picNum, boolean isVer, boolean isOpenVoice, int startAppFrom, int endFrom) {
        // The raw start source is converted first; for example, startAppFrom 4 is sent as from "5"
        // and 8 as "100".
        int convertRecordEndStartAppFrom = convertRecordEndStartAppFrom(startAppFrom);
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportRecordEnd duration : " + duration + " markNum : " + markNum + " picNum : " + picNum + " isVer : " + isVer + " isOpenVoice : " + isOpenVoice + " appFrom : " + convertRecordEndStartAppFrom + " endFrom : " + endFrom);
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(convertRecordEndStartAppFrom));
        hashMap.put("duration", String.valueOf(duration));
        hashMap.put("mark_num", String.valueOf(markNum));
        hashMap.put("pic_num", String.valueOf(picNum));
        // Each boolean becomes "1" or "0"; endFrom is sent as a decimal string.
        hashMap.put("is_ver", isVer ? "1" : "0");
        hashMap.put("vocal_en", isOpenVoice ? "1" : "0");
        hashMap.put("end", String.valueOf(endFrom));
        BaseTraceEvent.singleEvent("A107|10062", hashMap);
    }

    public static void reportButtonClick(String buttonName) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        BaseTraceEvent.traceEvent("A107|27|1|10", hashMap);
    }

    public static void reportConvertStart(int speechType) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportConvertStart speechType : " + speechType);
        HashMap hashMap = new HashMap();
        // type follows the convert-listener flag. temp is read at send time and way is speechType
        // as a decimal string.
        if (GlobalUtils.isConvertListenerEnabled()) {
            hashMap.put("type", "2");
        } else {
            hashMap.put("type", "1");
        }
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        hashMap.put("way", String.valueOf(speechType));
        BaseTraceEvent.singleEvent("A107|10046", hashMap);
    }

    public static void reportEvent(String eventId, HashMap hashMap) {
        // Thin wrapper over singleEvent with no catch.
        BaseTraceEvent.singleEvent(eventId, hashMap);
    }

    public static void reportSaveRecordEvent(long recTime, int markNumber, int isRename, String textTime, boolean isOffline) {
        // This debug line runs before the try, so it is logged even if building or sending the map
        // then fails.
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSaveRecordEventParams markNumber : " + markNumber);
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("rec_time", Long.toString(recTime));
            hashMap.put("mark_num", Integer.toString(markNumber));
            hashMap.put("is_rename", Integer.toString(isRename));
            // Only one of the two text-time keys is ever present: offline_text_time when isOffline
            // is true, text_time otherwise.
            if (isOffline) {
                hashMap.put("offline_text_time", textTime);
            } else {
                hashMap.put("text_time", textTime);
            }
            BaseTraceEvent.traceEvent("A107|1|3|10", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSaveRecordEventParams: " + hashMap.toString());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportBtmClickState(String btmName, String clickAfterState) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", btmName);
        // TextUtils.isEmpty is true for both null and "", so either one leaves click_after_state
        // out. btm_name is always put, even when it is null.
        if (!TextUtils.isEmpty(clickAfterState)) {
            hashMap.put("click_after_state", clickAfterState);
        }
        BaseTraceEvent.traceEvent("A107|17|8|10", hashMap);
    }

    public static void setReportTrashListCountDate(String date) {
        // Uses a separate preferences file from the list-count date but the same reportDate key.
        // apply updates the in-memory value at once and writes to disk asynchronously.
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_trash_list_count_date", 0).edit();
        edit.putString("reportDate", date);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + date);
    }

    public static void reportRecordTypeClick(int recordType, int i2) {
        // recordType 0, 2 and 3 map to "8-1", "8-3" and "8-4"; every other value, including 1,
        // maps to "8-2". i2 equal to 1 gives page "2", anything else "1". Failures are logged
        // inside reportClickTabEventParams.
        reportClickTabEventParams("A107|4|7|10", recordType == 0 ? "8-1" : recordType == 2 ? "8-3" : recordType == 3 ? "8-4" : "8-2", i2 == 1 ? "2" : "1");
    }

    public static void reportConvertResult(int result, int sucNum, long sucDuration, int failNum, String failReason, int endReason) {
        HashMap hashMap = new HashMap();
        // The ints and sucDuration are sent as decimal strings; failReason is sent as given.
        hashMap.put("result", String.valueOf(result));
        hashMap.put("suc_num", String.valueOf(sucNum));
        hashMap.put("suc_duration", String.valueOf(sucDuration));
        hashMap.put("fail_num", String.valueOf(failNum));
        hashMap.put("fail_reason", failReason);
        hashMap.put("end_reason", String.valueOf(endReason));
        BaseTraceEvent.singleEvent("A107|10060", hashMap);
    }

    public static void reportConvertEnd(Long textTime, long recordTime, int wordNum, int speechType, int backgroundType) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportConvertEnd textTime : " + textTime + "  + ,recordTime : " + recordTime + ",wordNum : " + wordNum + ",speechType : " + speechType + ",backgroundType : " + backgroundType);
        HashMap hashMap = new HashMap();
        // type is decided before textTime is unboxed, so a null textTime fails only after this
        // step.
        if (GlobalUtils.isConvertListenerEnabled()) {
            hashMap.put("type", "2");
        } else {
            hashMap.put("type", "1");
        }
        // textTime is unboxed without a check, so null throws a NullPointerException to the caller.
        hashMap.put("text_time", Long.toString(textTime.longValue()));
        // temp is read from DeviceUtils3 at send time, not when the conversion started.
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        hashMap.put("record_time", Long.toString(recordTime));
        hashMap.put("word_num", Integer.toString(wordNum));
        hashMap.put("way", Integer.toString(speechType));
        hashMap.put("background_text", Integer.toString(backgroundType));
        BaseTraceEvent.singleEvent("A107|10047", hashMap);
    }

    public static void reportReasonFrom(String reason, String from) {
        HashMap hashMap = new HashMap();
        // Both strings are sent as given under an event id distinct from reportReasonEvent.
        hashMap.put("reason", reason);
        hashMap.put("from", from);
        BaseTraceEvent.singleEvent("A107|10044", hashMap);
    }

    public static void reportScenes(String scenes, boolean isSum) {
        HashMap hashMap = new HashMap();
        hashMap.put("scenes", scenes);
        // isSum becomes "1" or "0", as in reportSumButton.
        hashMap.put("is_sum", isSum ? "1" : "0");
        BaseTraceEvent.singleEvent("A107|10063", hashMap);
    }

    public static void reportListContentReason(String reason) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("reason", reason);
            // type follows the same convert-listener rule as reportDeleteDialogResult; failures
            // are logged.
            if (GlobalUtils.isConvertListenerEnabled()) {
                hashMap.put("type", "2");
            } else {
                hashMap.put("type", "1");
            }
            BaseTraceEvent.singleEvent("A107|10023", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportListContentParams error");
        }
    }

    public static void setReportListCountDate(String date) {
        // Writes reportDate into the report_list_count_date file read by getReportListCountDate.
        // apply makes the new value visible to readers in this process immediately.
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_list_count_date", 0).edit();
        edit.putString("reportDate", date);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + date);
    }

    public static void reportFunctionUsage(int page, String function, int num) {
        HashMap hashMap = new HashMap();
        // page and num are sent as decimal strings; function is sent as given.
        hashMap.put("page", String.valueOf(page));
        hashMap.put("function", function);
        hashMap.put("num", String.valueOf(num));
        BaseTraceEvent.traceEvent("A107|16|9|10", hashMap);
    }

    public static String getReportTrashListCountDate() {
        // Reads the trash-list date written by setReportTrashListCountDate and returns the same
        // fixed default when it is unset.
        String string = AppFeature.getInstance().getSharedPreferences("report_trash_list_count_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportCardEnd(long requestTime, long firstSummaryTime, long summaryEndTime, String requestId, int modelType, boolean isSummary, int failCode, int referSourceNum, String referSourceType, int isFail, String referSourceFormat) {
        // Both phase durations are computed from the three timestamps. For example, requestTime=1000,
        // firstSummaryTime=1500 and summaryEndTime=1400 give a first screen of 500 and a raw load of -100, which is clamped
        // to 0 below.
        long firstScreenDuration = firstSummaryTime - requestTime;
        long resultLoadDuration = summaryEndTime - firstSummaryTime;
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", requestId);
            // Only modelType == 2 maps to model type 0; every other value, including 0 and 1, is sent as
            // 1.
            hashMap.put("model_type", (modelType == 2 ? 0 : 1) + "");
            hashMap.put("is_summary", isSummary ? "1" : "0");
            hashMap.put("first_screen_dur", String.valueOf(firstScreenDuration < 0 ? 0L : firstScreenDuration));
            hashMap.put("result_load_dur", String.valueOf(resultLoadDuration < 0 ? 0L : resultLoadDuration));
            // is_fail and fail_code are both always sent, independent of each other and of
            // is_summary.
            hashMap.put("is_fail", String.valueOf(isFail));
            hashMap.put("fail_code", String.valueOf(failCode));
            hashMap.put("refer_source_num", String.valueOf(referSourceNum));
            hashMap.put("refer_source_type", referSourceType);
            hashMap.put("refer_source_format", referSourceFormat);
            // Failures from reportParams are logged with the throwable, so callers never see them.
            reportParams("A107|30|1|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardEnd ", e);
        }
    }

    public static void reportIncludeSummaryButton(String buttonName, boolean includeSummary) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", buttonName);
        hashMap.put("include_summary", includeSummary ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|18|4|10", hashMap);
    }

    public static void reportAiSummaryPanelClick(boolean isRunning, int buttonName) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPathAiSummaryPanelClick isRunning : " + isRunning + " button_name : " + buttonName);
        HashMap hashMap = new HashMap();
        // isRunning true gives panel_status "1" and false gives "2".
        hashMap.put("panel_status", isRunning ? "1" : "2");
        hashMap.put("button_name", String.valueOf(buttonName));
        BaseTraceEvent.traceEvent("A107|26|1|10", hashMap);
    }

    public static void reportCardLoading(long queryStartTime, long requestTime, String requestId, int modelType) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", requestId);
            // model_type uses the same mapping as reportCardEnd: 2 becomes "0" and every other
            // value becomes "1".
            hashMap.put("model_type", (modelType == 2 ? 0 : 1) + "");
            // Unlike reportCardEnd, this difference is not clamped, so requestTime < queryStartTime sends a negative
            // duration.
            hashMap.put("duration", String.valueOf(requestTime - queryStartTime));
            reportParams("A107|30|1|7", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardLoading ", e);
        }
    }

    public static void reportAfterState(int from, int afterState) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(from));
        hashMap.put("after_state", String.valueOf(afterState));
        BaseTraceEvent.traceEvent("A107|25|1|10", hashMap);
    }

    public static void reportIntelSearch(String btmName) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", btmName);
        // intel_name follows the stored smart service switch. state follows the online switch,
        // which counts as on when it has never been set.
        hashMap.put("intel_name", SoundRecordUtils.isSwitchOn("smart_service_switch_key") ? "1" : "0");
        hashMap.put("state", SoundRecordUtils.getSwitchWithDefault("smart_service_online_switch_key", true) ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|23|1|89", hashMap);
    }

    public static void reportIntelNameDuration(boolean success, int failCode, String failReason, long intelNameDuration, long recDuration, long textLength, boolean auto) {
        HashMap hashMap = new HashMap();
        hashMap.put("result", success ? "1" : "0");
        hashMap.put("intel_name_duration", String.valueOf(intelNameDuration));
        // state here comes from SoundRecordUtils.isSmartServiceOpen, not from the two switches
        // that reportIntelSearch reads.
        hashMap.put("state", SoundRecordUtils.isSmartServiceOpen() ? "1" : "0");
        hashMap.put("rec_duration", String.valueOf(recDuration));
        hashMap.put("text_length", String.valueOf(textLength));
        // A failure without a reason gets a generated one; for example, success false with
        // failCode 3 gives "record check errorCode:3".
        if (!success && failReason == null) {
            failReason = "record check errorCode:" + failCode;
        }
        hashMap.put("type", auto ? "2" : "1");
        // fail_reason and fail_code are added together and only when a reason exists. A success
        // with a null reason omits both, while a failure always includes both.
        if (failReason != null) {
            hashMap.put("fail_reason", failReason);
            hashMap.put("fail_code", String.valueOf(failCode));
        }
        BaseTraceEvent.traceEvent("A107|10053", hashMap);
    }

    public static void reportEditRecTextPageButtons(String buttonName) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("button_name", buttonName);
            BaseTraceEvent.traceEvent("A107|11|1|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportEditRecTextPageButtonsParams error" + e.toString());
        }
    }

    public static void reportAfterStateOnly(String afterState) {
        HashMap hashMap = new HashMap();
        // An empty or null afterState still sends the event, with an empty map.
        if (!TextUtils.isEmpty(afterState)) {
            hashMap.put("after_state", afterState);
        }
        BaseTraceEvent.traceEvent("A107|10052", hashMap);
    }

    public static void reportBtmClickAfter(String btmName, String clickAfterState) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", btmName);
        if (!TextUtils.isEmpty(clickAfterState)) {
            hashMap.put("click_after_state", clickAfterState);
        }
        BaseTraceEvent.traceEvent("A107|17|2|10", hashMap);
    }

    public static String getCloudSwitchReportDate() {
        // Reads the date that reportCloudSwitchState stores through setCloudSwitchReportDate, with
        // the same fixed default as the other date getters.
        String string = AppFeature.getInstance().getSharedPreferences("report_cloud_switch_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportFlipContinueBtn(int page) {
        try {
            HashMap hashMap = new HashMap();
            // page is sent as a decimal string; the map is also logged for debugging.
            hashMap.put("page", String.valueOf(page));
            BaseTraceEvent.traceEvent("A107|15|2|180", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportFlipContinueBtnParams params:" + hashMap.toString());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void setCloudSwitchReportDate(String date) {
        // Written by reportCloudSwitchState after each successful send; stored in its own
        // preferences file under reportDate.
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_cloud_switch_date", 0).edit();
        edit.putString("reportDate", date);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + date);
    }

    public static void reportCardClick(int clickPos, String requestId, int modelType, boolean isSummary, String referSourceType, int referSourceNum) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", requestId);
            hashMap.put("model_type", (modelType == 2 ? 0 : 1) + "");
            hashMap.put("is_summary", isSummary ? "1" : "0");
            hashMap.put("click_pos", String.valueOf(clickPos));
            hashMap.put("refer_source_num", String.valueOf(referSourceNum));
            hashMap.put("refer_source_type", referSourceType);
            // site holds the same clickPos value as click_pos.
            hashMap.put("site", String.valueOf(clickPos));
            reportParams("A107|30|1|141", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardClick ", e);
        }
    }

    public static void reportFunStatus(boolean z, String result, String failReason) {
        HashMap hashMap = new HashMap();
        // z true gives fun_status "1" and false gives "2"; result and failReason are sent as
        // given.
        hashMap.put("fun_status", z ? "1" : "2");
        hashMap.put("result", result);
        hashMap.put("fail_reason", failReason);
        BaseTraceEvent.singleEvent("A107|10064", hashMap);
    }

    public static void reportOfflineSwitchState() {
        // Nothing happens unless both the launch-permission check and the needDailyReport check
        // pass for the application context.
        if (SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance()) && SoundRecordUtils.needDailyReport(AppFeature.getInstance())) {
            // The report time is saved before either event is built, so an exception further down
            // still leaves this time stored.
            SoundRecordUtils.saveDailyReportTime(AppFeature.getInstance());
            if (GlobalUtils.isSupportSelfOfflineConvert()) {
                HashMap hashMap = new HashMap();
                RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportOfflineSwitchState getAsrVerStatus() : " + SmartOfflineDownloader.getInstance().getLastUpdateStatus());
                // A last update status of 0 or below reports "2" without reading the switch. A
                // positive status reports the offline convert switch as "1" or "0".
                if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() <= 0) {
                    hashMap.put("is_on", "2");
                } else {
                    RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportOfflineSwitchState OFFLINE_CONVERT_SWITCH_STATE_KEY() : " + SoundRecordUtils.isSwitchOn("offline_convert_switch_state_key"));
                    if (SoundRecordUtils.isSwitchOn("offline_convert_switch_state_key")) {
                        hashMap.put("is_on", "1");
                    } else {
                        hashMap.put("is_on", "0");
                    }
                }
                BaseTraceEvent.singleEvent("A107|10045", hashMap);
            }
            // Runs whenever the outer checks pass, even on devices that do not support self
            // offline conversion.
            reportSettingSwitchState();
        }
    }

    public static void reportSettingSwitchState() {
        // Each group of keys is added only when its feature is available. An absent key therefore
        // means unsupported, which is different from a "0" value.
        HashMap hashMap = new HashMap();
        boolean isCloudSyncAvailable = CloudCoreSdkUtils.isCloudSyncAvailable();
        String intelTape = "0";
        if (isCloudSyncAvailable) {
            if (CloudCoreSdkUtils.isCloudSwitchOn()) {
                hashMap.put("cloud", "1");
                // data_net is only present when the cloud switch is on. A net type of 1 gives "1"
                // and any other value gives "0".
                if (CloudSyncHelper.getInstance().getCloudNetType2() == 1) {
                    hashMap.put("data_net", "1");
                } else {
                    hashMap.put("data_net", "0");
                }
            } else {
                hashMap.put("cloud", "0");
            }
        }
        if (GlobalUtils.isVoipBbkRecordEnabled()) {
            if (SoundRecordUtils.isSwitchOn("voip_record_switch_key")) {
                hashMap.put("app_call_rec", "1");
                if (SoundRecordUtils.isSwitchOn("voip_record_self_start_switch_key")) {
                    hashMap.put("auto_rec", "1");
                } else {
                    hashMap.put("auto_rec", "0");
                }
                // Each list entry whose appPackageName equals one of nine fixed names sets that
                // name's key to "1" or "0" from isOpen. Unmatched entries add nothing and a null
                // list adds no per-app keys. If a name appears twice, the later entry overwrites
                // the earlier one.
                List<AppCallAppInfoDTO> voipRecordAppCallList = SoundRecordUtils.getVoipRecordAppCallList();
                if (voipRecordAppCallList != null) {
                    for (int i = 0; i < voipRecordAppCallList.size(); i++) {
                        if ("com.tencent.mobileqq".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("QQ", "1");
                            } else {
                                hashMap.put("QQ", "0");
                            }
                        }
                        if ("com.tencent.mm".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("WeChat", "1");
                            } else {
                                hashMap.put("WeChat", "0");
                            }
                        }
                        if ("com.tencent.wework".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("WeCom", "1");
                            } else {
                                hashMap.put("WeCom", "0");
                            }
                        }
                        if ("com.alibaba.android.rimet".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("DingTalk", "1");
                            } else {
                                hashMap.put("DingTalk", "0");
                            }
                        }
                        if ("com.tencent.tim".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("TIM", "1");
                            } else {
                                hashMap.put("TIM", "0");
                            }
                        }
                        if ("com.ss.android.lark".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("ano_letter", "1");
                            } else {
                                hashMap.put("ano_letter", "0");
                            }
                        }
                        if ("com.tencent.wemeet.app".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("Tencent_Meeting", "1");
                            } else {
                                hashMap.put("Tencent_Meeting", "0");
                            }
                        }
                        if ("com.huawei.CloudLink".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("Huawei_Cloud_Conference", "1");
                            } else {
                                hashMap.put("Huawei_Cloud_Conference", "0");
                            }
                        }
                        if ("three_app_other_app".equals(voipRecordAppCallList.get(i).appPackageName)) {
                            if (voipRecordAppCallList.get(i).isOpen) {
                                hashMap.put("othe", "1");
                            } else {
                                hashMap.put("othe", "0");
                            }
                        }
                    }
                }
            } else {
                // With the app call recording switch off, only app_call_rec "0" is sent; auto_rec
                // and the per-app keys are left out.
                hashMap.put("app_call_rec", "0");
            }
        }
        // offline_text appears only on devices that support self offline conversion.
        if (GlobalUtils.isSupportSelfOfflineConvert()) {
            if (SoundRecordUtils.isSwitchOn("offline_convert_switch_state_key")) {
                hashMap.put("offline_text", "1");
            } else {
                hashMap.put("offline_text", "0");
            }
        }
        if (GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
            // intel_search reflects the SoundRecordSPUtils setting for the application context.
            hashMap.put("intel_search", SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance()) ? "1" : "0");
            // intel_name and intel_tape need one of these two OsVersionUtils checks to pass, in
            // addition to smart service support.
            if (OsVersionUtils.isAtLeast14() || OsVersionUtils.isSpecialAtLeast7()) {
                hashMap.put("intel_name", SoundRecordUtils.isSwitchOn("smart_service_switch_key") ? "1" : "0");
                // intel_tape is only added outside overseas builds. It starts as "0" and becomes
                // "1" when the online switch is on, which is its default when unset.
                if (!OverseasUtils.isOverseas()) {
                    if (SoundRecordUtils.getSwitchWithDefault("smart_service_online_switch_key", true)) {
                        intelTape = "1";
                    }
                    hashMap.put("intel_tape", intelTape);
                }
            }
        }
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSettingSwitchState params : " + hashMap.toString());
        // The whole map is logged, then sent through traceEvent with no catch.
        BaseTraceEvent.traceEvent("A107|10049", hashMap);
    }

    public static void reportResultType(int type, int result) {
        HashMap hashMap = new HashMap();
        // Both ints are sent as decimal strings.
        hashMap.put("type", String.valueOf(type));
        hashMap.put("result", String.valueOf(result));
        BaseTraceEvent.traceEvent("A107|16|7|10", hashMap);
    }

    // Maps the recording's start source to the value reported on record end.
    private static int convertRecordEndStartAppFrom(int startAppFrom) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "getRecordEndStartAppFrom getRecordEndStartAppFrom : " + startAppFrom);
        // 1 stays 1, 2 and 3 become 2, 4 becomes 5, 5 becomes 6, 6 becomes 4, 7 becomes 3, and 9
        // to 12 pass through unchanged. Any other value, including 0 and 8, becomes 100.
        switch (startAppFrom) {
            default:
                return 100;
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 4;
            case 7:
                return 3;
            case 9:
            case 10:
            case 11:
            case 12:
                return startAppFrom;
        }
    }
}

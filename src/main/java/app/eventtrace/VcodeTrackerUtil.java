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

/**
 * Static helpers that turn app actions into analytics events. Each method fills a string-to-string
 * map and sends it under a fixed event id. Methods with a try block log and swallow failures;
 * methods without one let exceptions reach the caller.
 */
public class VcodeTrackerUtil {
    private static final Uri providerUri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");
    private static String openIdKey = "openid";
    private static String stateKey = "state";
    static String pathKey = "path";
    private static HashMap cache = new HashMap();
    private static int lastExposeStartAppFrom = -1;
    public static int comCount = 0;
    public static int susCount = 0;
    public static int sigCount = 0;

    public static void reportDetailFastAndBack(int i) {
        try {
            HashMap hashMap = new HashMap();
            // Values other than 1 and 2 send the event with no button_name.
            if (i == 1) {
                hashMap.put("button_name", "1");
            } else if (i == 2) {
                hashMap.put("button_name", "2");
            }
            BaseTraceEvent.traceEvent("A107|4|8|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDetailFastAndBackParams error");
        }
    }

    public static void reportExposureEvent(String str) {
        try {
            BaseTraceEvent.traceEvent(str, new HashMap());
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    public static void reportFileTypeEvent(String str) {
        try {
            HashMap hashMap = new HashMap(2);
            // Tablets always report type "1", even for call recording paths.
            if (DeviceUtils3.isTablet() || !SoundRecordUtils.isCallRecordPath(str)) {
                hashMap.put("file_type", "1");
            } else {
                hashMap.put("file_type", "2");
            }
            reportParams("A107|4|2|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "A107|4|2|10Vcode error:" + e);
        }
    }

    public static void reportDeleteDialogEvent(String str, String str2) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("result", str);
            hashMap.put("fail_reason", str2);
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

    public static void reportDeleteDialogResult(String str, String str2, String str3) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("result", str);
            hashMap.put("fail_reason", str2);
            hashMap.put("page", str3);
            // The listener flag chooses type "2"; otherwise the type is "1".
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
            BaseTraceEvent.singleEvent("A107|11|1|7", null);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportEnterRectTextGroupId error");
        }
    }

    public static void reportDeleteDialog(int i, int i2) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("button_name", Integer.toString(i));
            hashMap.put("del_num", Integer.toString(i2));
            BaseTraceEvent.traceEvent("A107|19|2|10", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDeleteDialogEventParams error");
        }
    }

    public static void reportTrashListCountParams(HashMap<String, String> hashMap) {
        try {
            BaseTraceEvent.singleEvent("A107|10027", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportTrashListCountParams error");
        }
    }

    public static void reportListCount(HashMap<String, String> hashMap) {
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
            // The list is serialized to a single JSON string, and an empty list is sent as "[]".
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            BaseTraceEvent.singleEvent("A107|10025", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportListContentParams error");
        }
    }

    public static void reportClickTabEventParams(String str, String str2, String str3) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("button_name", str2);
            hashMap.put("page", str3);
            BaseTraceEvent.traceEvent(str, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportClickTabEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportExposurePageParams(String str, long j, long j2) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("page", Long.toString(j));
            hashMap.put("duration", Long.toString(j2));
            BaseTraceEvent.traceEvent(str, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    public static void reportStateOnly(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", str);
        BaseTraceEvent.traceEvent("A107|22|1|7", hashMap);
    }

    public static void reportStateOnly35(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", str);
        BaseTraceEvent.traceEvent("A107|22|1|35", hashMap);
    }

    public static void reportStateEvent(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", str);
        BaseTraceEvent.traceEvent("A107|10050", hashMap);
    }

    public static void reportBoardTemp(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("board_temp", String.valueOf(str));
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        BaseTraceEvent.singleEvent("A107|10048", hashMap);
    }

    public static void reportUserDuration() {
        try {
            // Elapsed time since launch in whole seconds, truncated. For example, 90,500 ms is
            // sent as "90".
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
        hashMap.put("file_type", z ? "2" : "1");
        reportEvent("A107|10005", hashMap);
    }

    // Reported only once, for the first start source of the process.
    public static void reportStartAppFromEvent(int i) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartAppFromEvent from : " + i + " lastExposeStartAppFrom : " + lastExposeStartAppFrom);
        // Once any source has been recorded, the first-launch event is never sent again for this
        // process. The equality check only matters while the field is still -1, and a caller
        // passing -1 then matches it.
        if (lastExposeStartAppFrom == i || lastExposeStartAppFrom != -1) {
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartAppFromEvent return");
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(i));
        BaseTraceEvent.singleEvent("A107|10001", hashMap);
        // Set only after the event is sent, so an exception from singleEvent leaves the field at
        // -1 and a later call can retry.
        lastExposeStartAppFrom = i;
    }

    public static void reportWidgetSaveBtnDuration(String str, long j) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("bt_name", str);
            hashMap.put("duration", String.valueOf(j));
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

    public static void reportWidgetSaveBtnCounts(int i, int i2, int i3, long j) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("com_num", String.valueOf(i));
            hashMap.put("sus_num", String.valueOf(i2));
            hashMap.put("sig_num", String.valueOf(i3));
            hashMap.put("time", String.valueOf(j));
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

    public static void reportWidgetSaveBtnTotal(long j, String str) {
        try {
            HashMap hashMap = new HashMap();
            // Reads the shared static counters, which other code increments between reports.
            hashMap.put("com_num", String.valueOf(comCount));
            hashMap.put("sus_num", String.valueOf(susCount));
            hashMap.put("sig_num", String.valueOf(sigCount));
            hashMap.put("time", String.valueOf(j));
            hashMap.put("button_name", str);
            BaseTraceEvent.traceEvent("A107|1|2|10", hashMap);
            // Counters are cleared only after a successful send. If traceEvent throws, the counts
            // remain and are included in the next total.
            resetWidgetCounters();
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportBackgroundPlay() {
        try {
            HashMap hashMap = new HashMap();
            // "2" when the keyguard is restricting input, such as on a locked screen, and "1"
            // otherwise.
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

    public static void reportStartRecordFromEvent(int i) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportStartRecordFromEvent from : " + i);
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(i));
        BaseTraceEvent.singleEvent("A107|10065", hashMap);
    }

    public static void reportButtonExposure(String str, String str2) {
        try {
            HashMap hashMap = new HashMap();
            // This one event id uses the key btn_name; every other id uses button_name.
            if ("A107|18|2|10".equals(str)) {
                hashMap.put("btn_name", str2);
            } else {
                hashMap.put("button_name", str2);
            }
            BaseTraceEvent.traceEvent(str, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportExposurePageParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportExposurePageParams error");
        }
    }

    public static void reportStateBtm(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("state", str);
        hashMap.put("btm_name", str2);
        BaseTraceEvent.traceEvent("A107|22|1|10", hashMap);
    }

    public static void reportFromSource(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", "2");
        BaseTraceEvent.traceEvent("A107|8|2|7", hashMap);
    }

    public static void reportTabName(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("tab_name", str);
        BaseTraceEvent.traceEvent("A107|19|1|7", hashMap);
    }

    public static void reportFromBtmClick(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", str);
        hashMap.put("btm_name", str2);
        BaseTraceEvent.traceEvent("A107|17|6|10", hashMap);
    }

    public static void reportFromBtm(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", str);
        hashMap.put("btm_name", str2);
        BaseTraceEvent.traceEvent("A107|17|7|10", hashMap);
    }

    public static int getLastExposeStartAppFrom() {
        return lastExposeStartAppFrom;
    }

    public static String getReportListCountDate() {
        // Returns the fixed default when no date has ever been saved.
        String string = AppFeature.getInstance().getSharedPreferences("report_list_count_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportTypeOnlyInt(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(i));
        BaseTraceEvent.traceEvent("A107|16|7|7", hashMap);
    }

    public static void reportSearchResult(int i, int i2, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("search_id", String.valueOf(i));
        hashMap.put("result_num", String.valueOf(i2));
        hashMap.put("result_type", str);
        BaseTraceEvent.traceEvent("A107|24|1|12", hashMap);
    }

    public static void reportSearchOper(int i, int i2, int i3, int i4, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("search_id", String.valueOf(i));
        hashMap.put("rec_type", String.valueOf(i2));
        hashMap.put("num", String.valueOf(i3));
        hashMap.put("oper_type", String.valueOf(i4));
        hashMap.put("reason", str);
        BaseTraceEvent.traceEvent("A107|24|2|3326", hashMap);
    }

    public static void reportPageTypeClick(String str, int i, int i2) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("page", Integer.toString(i));
            hashMap.put("type", Integer.toString(i2));
            BaseTraceEvent.traceEvent(str, hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportClickTabEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportFromEvent(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", str);
        BaseTraceEvent.traceEvent("A107|7|2|7", hashMap);
    }

    public static void reportPrivacyStatementAgree(final Context context, int i, int i2, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", AppFeature.getInstance().getPackageName());
        if (OverseasUtils.isOverseas()) {
            String systemProperty = ReflectUtils.getSystemProperty("ro.product.country.region");
            // Region codes IN and TW get one overseas statement version; all other regions,
            // including an empty or missing property, get the other.
            String overseasVersion = !"IN".equals(systemProperty) && !"TW".equals(systemProperty) ? "20241028" : "20240822";
            // Overseas with i != 0 always uses the newer version, whatever the region.
            contentValues.put("version", i != 0 ? "20250701" : overseasVersion);
        } else {
            contentValues.put("version", "20240815");
        }
        contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        if (OverseasUtils.isOverseas()) {
            // i decides the type code in both regions: 0 selects one code and any other value the
            // second.
            contentValues.put("type", i == 0 ? "40780" : "40700");
        } else {
            contentValues.put("type", i == 0 ? "26080" : "26000");
        }
        // Short, non-daylight name of the default zone at call time.
        contentValues.put("timezone", TimeZone.getDefault().getDisplayName(false, 0));
        contentValues.put("agree", Integer.valueOf(i2));
        contentValues.put(stateKey, (Integer) 1);
        contentValues.put(pathKey, str);
        // The provider insert runs off the calling thread. The ContentValues built above are
        // captured by the lambda, so they must not be changed after this call.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> insertPrivacyStatement(context, contentValues));
    }

    private static void insertPrivacyStatement(Context context, ContentValues contentValues) {
        try {
            // Failures, including a missing provider, are only logged, and the caller is not told
            // whether the insert succeeded.
            Uri insert = context.getContentResolver().insert(providerUri, contentValues);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  contentValues=" + contentValues);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  temUri=" + insert);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportPrivacyStatementAgree  e=" + e);
        }
    }

    public static void reportRecordButtonType(int i, String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", str2);
        if (i == 0) {
            // Only type 0 adds the recording type derived from the path.
            hashMap.put("type", String.valueOf(SoundRecordUtils.getRecordType(str)));
            BaseTraceEvent.traceEvent("A107|10|4|10", hashMap);
        } else if (i == 1) {
            BaseTraceEvent.traceEvent("A107|10|1|10", hashMap);
        } else {
            // Type 2 only logs and sends nothing. Types outside 0 to 3 also send nothing.
            if (i != 2) {
                if (i != 3) {
                    return;
                }
                BaseTraceEvent.traceEvent("A107|10|3|10", hashMap);
                return;
            }
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "ddddddd");
        }
    }

    public static void resetWidgetCounters() {
        comCount = 0;
        susCount = 0;
        sigCount = 0;
    }

    public static void reportRecNotesRecordTime(long j, String str) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("rec_time", String.valueOf(j));
            if (SoundRecordUtils.isCallRecordPath(str)) {
                hashMap.put("from", String.valueOf(2));
            } else {
                hashMap.put("from", String.valueOf(1));
            }
            BaseTraceEvent.traceEvent("A107|4|4|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportRecNotesRecordTime error");
        }
    }

    public static void reportPlaySpeedZone(int i, boolean z) {
        HashMap hashMap = new HashMap();
        // Speed indices 0 to 3 map to 0.5, 1.0, 1.5 and 2.0. Any other index sends no speed key.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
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
        // Here true is sent as "1". In reportPlaySpeed true is sent as "2".
        hashMap.put("file_type", z ? "1" : "2");
        hashMap.put("zone", "2");
        reportEvent("A107|10011", hashMap);
    }

    public static void reportPlaySpeed(boolean z) {
        HashMap hashMap = new HashMap();
        // Uses the global current index rather than a parameter, so this reports the speed at the
        // moment of the call.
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
        // Here true is sent as "2", the reverse of reportPlaySpeedZone.
        hashMap.put("file_type", z ? "2" : "1");
        hashMap.put("zone", "1");
        BaseTraceEvent.singleEvent("A107|10011", hashMap);
    }

    public static void reportWidgetSaveBtn(String str) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("bt_name", str);
            BaseTraceEvent.traceEvent("A107|15|1|10", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void reportPageEvent(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("page", str);
        BaseTraceEvent.traceEvent("A107|10|5|7", hashMap);
    }

    public static void reportPageFlip(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("page", String.valueOf(i));
        BaseTraceEvent.traceEvent("A107|16|8|10", hashMap);
    }

    // Only the first eight known sources are reported, as a 1-based index.
    public static void reportVoipAutoRecord(String str, boolean z, String str2) {
        HashMap hashMap = new HashMap();
        int indexOf = Arrays.asList(AudioOriginKeywords.KEYWORDS).indexOf(str);
        // indexOf returns -1 for an unknown or null keyword. Only positions 0 to 7 are reported,
        // shifted to 1 to 8, so position 0 is sent as "1".
        if (indexOf == -1 || indexOf >= 8) {
            return;
        }
        hashMap.put("from", String.valueOf(indexOf + 1));
        // Read from the switch at report time, not when the recording started.
        hashMap.put("if_auto_record", SoundRecordUtils.isSwitchOn("voip_record_self_start_switch_key") ? "1" : "0");
        hashMap.put("type", z ? "1" : "2");
        hashMap.put("record_duration", str2);
        BaseTraceEvent.traceEvent("A107|10058", hashMap);
    }

    public static void reportCloudSwitch(long j, long j2) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("cloud_space_size", Long.toString(j));
            hashMap.put("res_space_size", Long.toString(j2));
            BaseTraceEvent.singleEvent("A107|10021", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSwitch error");
        }
    }

    public static void reportCovertText(long j, long j2, String str) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("text_time", Long.toString(j));
            hashMap.put("text_pro_time", Long.toString(j2));
            hashMap.put("type", str);
            BaseTraceEvent.singleEvent("A107|18|3|12", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportDetailCovertTextEventParams");
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportDetailCovertTextEventParams error");
        }
    }

    public static void reportSumButton(String str, boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", str);
        hashMap.put("is_sum", z ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|28|1|10", hashMap);
    }

    public static void reportCloudSwitchState() {
        try {
            if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
                HashMap hashMap = new HashMap();
                hashMap.put("auto_syn", CloudCoreSdkUtils.isCloudSwitchOn() ? "1" : "0");
                hashMap.put("mobile_net", Integer.toString(CloudSyncHelper.getInstance().getCloudNetType2()));
                BaseTraceEvent.singleEvent("A107|10020", hashMap);
                // The date is stored only after the event is sent and only when cloud sync is
                // available, so on devices without sync no date is stored.
                setCloudSwitchReportDate(DateTimeUtils.getDateStringYyyyMMdd());
            }
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSwitch error");
        }
    }

    public static void reportCloudSyncEnd(String str, List<HashMap<String, String>> list, String str2, String str3) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("type", str);
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            hashMap.put("result", str2);
            hashMap.put("fail_reason", str3);
            BaseTraceEvent.singleEvent("A107|10019", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSyncEndParams error");
        }
    }

    public static void reportCloudSyncStart(String str, List<HashMap<String, String>> list) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("type", str);
            hashMap.put("info", FileUtils2.GSON.toJson(list));
            BaseTraceEvent.singleEvent("A107|10018", hashMap);
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportCloudSyncStartParams error");
        }
    }

    /**
     * Sent with traceEvent; reportEvent uses singleEvent, so the two helpers are not
     * interchangeable.
     */
    public static void reportParams(String str, HashMap hashMap) {
        BaseTraceEvent.traceEvent(str, hashMap);
    }

    public static void reportEmptyEvent() {
        BaseTraceEvent.singleEvent("A107|10059", null);
    }

    public static void reportTypeOnly(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        BaseTraceEvent.traceEvent("A107|17|3|7", hashMap);
    }

    public static void reportReasonEvent(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", str);
        BaseTraceEvent.singleEvent("A107|10043", hashMap);
    }

    public static void reportTypeBtm(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        hashMap.put("btm_name", str2);
        BaseTraceEvent.traceEvent("A107|17|3|10", hashMap);
    }

    public static void reportRecordEnd(long j, int i, int i2, boolean z, boolean z2, int i3, int i4) {
        // Convert the start source before logging, so the log shows the value that is actually
        // sent.
        int convertRecordEndStartAppFrom = convertRecordEndStartAppFrom(i3);
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportRecordEnd duration : " + j + " markNum : " + i + " picNum : " + i2 + " isVer : " + z + " isOpenVoice : " + z2 + " appFrom : " + convertRecordEndStartAppFrom + " endFrom : " + i4);
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(convertRecordEndStartAppFrom));
        hashMap.put("duration", String.valueOf(j));
        hashMap.put("mark_num", String.valueOf(i));
        hashMap.put("pic_num", String.valueOf(i2));
        hashMap.put("is_ver", z ? "1" : "0");
        hashMap.put("vocal_en", z2 ? "1" : "0");
        hashMap.put("end", String.valueOf(i4));
        BaseTraceEvent.singleEvent("A107|10062", hashMap);
    }

    public static void reportButtonClick(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", str);
        BaseTraceEvent.traceEvent("A107|27|1|10", hashMap);
    }

    public static void reportConvertStart(int i) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportConvertStart speechType : " + i);
        HashMap hashMap = new HashMap();
        if (GlobalUtils.isConvertListenerEnabled()) {
            hashMap.put("type", "2");
        } else {
            hashMap.put("type", "1");
        }
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        hashMap.put("way", String.valueOf(i));
        BaseTraceEvent.singleEvent("A107|10046", hashMap);
    }

    public static void reportEvent(String str, HashMap hashMap) {
        BaseTraceEvent.singleEvent(str, hashMap);
    }

    public static void reportSaveRecordEvent(long j, int i, int i2, String str, boolean z) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSaveRecordEventParams markNumber : " + i);
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("rec_time", Long.toString(j));
            hashMap.put("mark_num", Integer.toString(i));
            hashMap.put("is_rename", Integer.toString(i2));
            if (z) {
                hashMap.put("offline_text_time", str);
            } else {
                hashMap.put("text_time", str);
            }
            BaseTraceEvent.traceEvent("A107|1|3|10", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSaveRecordEventParams: " + hashMap.toString());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportClickTabEventParams error");
        }
    }

    public static void reportBtmClickState(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", str);
        // A null or empty state is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(str2)) {
            hashMap.put("click_after_state", str2);
        }
        BaseTraceEvent.traceEvent("A107|17|8|10", hashMap);
    }

    public static void setReportTrashListCountDate(String str) {
        // apply() writes in the background, so a read immediately afterwards in this process
        // already sees the new value through the same preferences object.
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_trash_list_count_date", 0).edit();
        edit.putString("reportDate", str);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + str);
    }

    public static void reportRecordTypeClick(int i, int i2) {
        // Record type 0 maps to "8-1", 2 to "8-3", 3 to "8-4", and every other value to "8-2". The
        // page is "2" only when i2 is 1.
        reportClickTabEventParams("A107|4|7|10", i == 0 ? "8-1" : i == 2 ? "8-3" : i == 3 ? "8-4" : "8-2", i2 == 1 ? "2" : "1");
    }

    public static void reportConvertResult(int i, int i2, long j, int i3, String str, int i4) {
        HashMap hashMap = new HashMap();
        hashMap.put("result", String.valueOf(i));
        hashMap.put("suc_num", String.valueOf(i2));
        hashMap.put("suc_duration", String.valueOf(j));
        hashMap.put("fail_num", String.valueOf(i3));
        hashMap.put("fail_reason", str);
        hashMap.put("end_reason", String.valueOf(i4));
        BaseTraceEvent.singleEvent("A107|10060", hashMap);
    }

    public static void reportConvertEnd(Long l, long j, int i, int i2, int i3) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportConvertEnd textTime : " + l + "  + ,recordTime : " + j + ",wordNum : " + i + ",speechType : " + i2 + ",backgroundType : " + i3);
        HashMap hashMap = new HashMap();
        if (GlobalUtils.isConvertListenerEnabled()) {
            hashMap.put("type", "2");
        } else {
            hashMap.put("type", "1");
        }
        // l is unboxed without a check, so null throws a NullPointerException to the caller.
        hashMap.put("text_time", Long.toString(l.longValue()));
        hashMap.put("temp", String.valueOf(DeviceUtils3.getBoardTemperature()));
        hashMap.put("record_time", Long.toString(j));
        hashMap.put("word_num", Integer.toString(i));
        hashMap.put("way", Integer.toString(i2));
        hashMap.put("background_text", Integer.toString(i3));
        BaseTraceEvent.singleEvent("A107|10047", hashMap);
    }

    public static void reportReasonFrom(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("reason", str);
        hashMap.put("from", str2);
        BaseTraceEvent.singleEvent("A107|10044", hashMap);
    }

    public static void reportScenes(String str, boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("scenes", str);
        hashMap.put("is_sum", z ? "1" : "0");
        BaseTraceEvent.singleEvent("A107|10063", hashMap);
    }

    public static void reportListContentReason(String str) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("reason", str);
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

    public static void setReportListCountDate(String str) {
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_list_count_date", 0).edit();
        edit.putString("reportDate", str);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + str);
    }

    public static void reportFunctionUsage(int i, String str, int i2) {
        HashMap hashMap = new HashMap();
        hashMap.put("page", String.valueOf(i));
        hashMap.put("function", str);
        hashMap.put("num", String.valueOf(i2));
        BaseTraceEvent.traceEvent("A107|16|9|10", hashMap);
    }

    public static String getReportTrashListCountDate() {
        // Separate preferences file from the list-count date, so the two dates are tracked
        // independently.
        String string = AppFeature.getInstance().getSharedPreferences("report_trash_list_count_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportCardEnd(long j, long j2, long j3, String str, int i, boolean z, int i2, int i3, String str2, int i4, String str3) {
        // Both phase durations are computed from the three timestamps. For example, j=1000,
        // j2=1500 and j3=1400 give a first screen of 500 and a raw load of -100, which is clamped
        // to 0 below.
        long j4 = j2 - j;
        long j5 = j3 - j2;
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", str);
            // Only i == 2 maps to model type 0; every other value, including 0 and 1, is sent as
            // 1.
            hashMap.put("model_type", (i == 2 ? 0 : 1) + "");
            hashMap.put("is_summary", z ? "1" : "0");
            hashMap.put("first_screen_dur", String.valueOf(j4 < 0 ? 0L : j4));
            hashMap.put("result_load_dur", String.valueOf(j5 < 0 ? 0L : j5));
            hashMap.put("is_fail", String.valueOf(i4));
            hashMap.put("fail_code", String.valueOf(i2));
            hashMap.put("refer_source_num", String.valueOf(i3));
            hashMap.put("refer_source_type", str2);
            hashMap.put("refer_source_format", str3);
            reportParams("A107|30|1|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardEnd ", e);
        }
    }

    public static void reportIncludeSummaryButton(String str, boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("button_name", str);
        hashMap.put("include_summary", z ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|18|4|10", hashMap);
    }

    public static void reportAiSummaryPanelClick(boolean z, int i) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportPathAiSummaryPanelClick isRunning : " + z + " button_name : " + i);
        HashMap hashMap = new HashMap();
        hashMap.put("panel_status", z ? "1" : "2");
        hashMap.put("button_name", String.valueOf(i));
        BaseTraceEvent.traceEvent("A107|26|1|10", hashMap);
    }

    public static void reportCardLoading(long j, long j2, String str, int i) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", str);
            hashMap.put("model_type", (i == 2 ? 0 : 1) + "");
            // Unlike reportCardEnd, this difference is not clamped, so j2 < j sends a negative
            // duration.
            hashMap.put("duration", String.valueOf(j2 - j));
            reportParams("A107|30|1|7", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardLoading ", e);
        }
    }

    public static void reportAfterState(int i, int i2) {
        HashMap hashMap = new HashMap();
        hashMap.put("from", String.valueOf(i));
        hashMap.put("after_state", String.valueOf(i2));
        BaseTraceEvent.traceEvent("A107|25|1|10", hashMap);
    }

    public static void reportIntelSearch(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", str);
        hashMap.put("intel_name", SoundRecordUtils.isSwitchOn("smart_service_switch_key") ? "1" : "0");
        // The online switch counts as on when it has never been set.
        hashMap.put("state", SoundRecordUtils.getSwitchWithDefault("smart_service_online_switch_key", true) ? "1" : "0");
        BaseTraceEvent.traceEvent("A107|23|1|89", hashMap);
    }

    public static void reportIntelNameDuration(boolean z, int i, String str, long j, long j2, long j3, boolean z2) {
        HashMap hashMap = new HashMap();
        hashMap.put("result", z ? "1" : "0");
        hashMap.put("intel_name_duration", String.valueOf(j));
        hashMap.put("state", SoundRecordUtils.isSmartServiceOpen() ? "1" : "0");
        hashMap.put("rec_duration", String.valueOf(j2));
        hashMap.put("text_length", String.valueOf(j3));
        // A failure with no reason gets a generated one that includes the code, so failures always
        // carry fail_reason and fail_code.
        if (!z && str == null) {
            str = "record check errorCode:" + i;
        }
        hashMap.put("type", z2 ? "2" : "1");
        // A success that still has a reason also sends the reason and the code.
        if (str != null) {
            hashMap.put("fail_reason", str);
            hashMap.put("fail_code", String.valueOf(i));
        }
        BaseTraceEvent.traceEvent("A107|10053", hashMap);
    }

    public static void reportEditRecTextPageButtons(String str) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("button_name", str);
            BaseTraceEvent.traceEvent("A107|11|1|10", hashMap);
        } catch (Exception e) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportEditRecTextPageButtonsParams error" + e.toString());
        }
    }

    public static void reportAfterStateOnly(String str) {
        HashMap hashMap = new HashMap();
        // A null or empty state sends the event with an empty map.
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("after_state", str);
        }
        BaseTraceEvent.traceEvent("A107|10052", hashMap);
    }

    public static void reportBtmClickAfter(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("btm_name", str);
        if (!TextUtils.isEmpty(str2)) {
            hashMap.put("click_after_state", str2);
        }
        BaseTraceEvent.traceEvent("A107|17|2|10", hashMap);
    }

    public static String getCloudSwitchReportDate() {
        // Read with the same default as the other report dates.
        String string = AppFeature.getInstance().getSharedPreferences("report_cloud_switch_date", 0).getString("reportDate", "19900101");
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<getReportListContentDate>, reportDate: " + string);
        return string;
    }

    public static void reportFlipContinueBtn(int i) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("page", String.valueOf(i));
            BaseTraceEvent.traceEvent("A107|15|2|180", hashMap);
            RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportFlipContinueBtnParams params:" + hashMap.toString());
        } catch (Exception unused) {
            RecorderLog.logError("SR/VcodeTrackerUtil", "reportWidgetSaveBtnParams error");
        }
    }

    public static void setCloudSwitchReportDate(String str) {
        SharedPreferences.Editor edit = AppFeature.getInstance().getSharedPreferences("report_cloud_switch_date", 0).edit();
        edit.putString("reportDate", str);
        edit.apply();
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "<setReportListContentDate>, date: " + str);
    }

    public static void reportCardClick(int i, String str, int i2, boolean z, String str2, int i3) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("request_id", str);
            hashMap.put("model_type", (i2 == 2 ? 0 : 1) + "");
            hashMap.put("is_summary", z ? "1" : "0");
            // The same index is sent both as click_pos and as site.
            hashMap.put("click_pos", String.valueOf(i));
            hashMap.put("refer_source_num", String.valueOf(i3));
            hashMap.put("refer_source_type", str2);
            hashMap.put("site", String.valueOf(i));
            reportParams("A107|30|1|141", hashMap);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SR/VcodeTrackerUtil", "vcode error vCodeEventCardClick ", e);
        }
    }

    public static void reportFunStatus(boolean z, String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("fun_status", z ? "1" : "2");
        hashMap.put("result", str);
        hashMap.put("fail_reason", str2);
        BaseTraceEvent.singleEvent("A107|10064", hashMap);
    }

    public static void reportOfflineSwitchState() {
        // Runs only after the statement is agreed and at most once per daily window.
        if (SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance()) && SoundRecordUtils.needDailyReport(AppFeature.getInstance())) {
            // The time is saved before anything is sent, so a failure further down does not cause
            // a second report in the same window.
            SoundRecordUtils.saveDailyReportTime(AppFeature.getInstance());
            if (GlobalUtils.isSupportSelfOfflineConvert()) {
                HashMap hashMap = new HashMap();
                RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportOfflineSwitchState getAsrVerStatus() : " + SmartOfflineDownloader.getInstance().getLastUpdateStatus());
                // A version status of zero or less is sent as "2" regardless of the switch; the
                // switch decides between "1" and "0" only when the status is positive.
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
            // Sent inside the daily gate even on devices without offline conversion support.
            reportSettingSwitchState();
        }
    }

    public static void reportSettingSwitchState() {
        HashMap hashMap = new HashMap();
        boolean isCloudSyncAvailable = CloudCoreSdkUtils.isCloudSyncAvailable();
        // Default for intel_tape; it becomes "1" only when the online switch is on.
        String str = "0";
        // Without cloud sync, neither cloud nor data_net is sent; data_net is sent only when the
        // cloud switch is on.
        if (isCloudSyncAvailable) {
            if (CloudCoreSdkUtils.isCloudSwitchOn()) {
                hashMap.put("cloud", "1");
                // Only net type 1 is reported as "1"; any other type is sent as "0".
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
                List<AppCallAppInfoDTO> voipRecordAppCallList = SoundRecordUtils.getVoipRecordAppCallList();
                // Package names not matched below add no key. If a package appears twice, the
                // later entry's state overwrites the earlier one.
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
                // With the call recording switch off, only app_call_rec is sent, with no per-app
                // or auto_rec keys.
                hashMap.put("app_call_rec", "0");
            }
        }
        if (GlobalUtils.isSupportSelfOfflineConvert()) {
            if (SoundRecordUtils.isSwitchOn("offline_convert_switch_state_key")) {
                hashMap.put("offline_text", "1");
            } else {
                hashMap.put("offline_text", "0");
            }
        }
        if (GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
            hashMap.put("intel_search", SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance()) ? "1" : "0");
            // intel_name and intel_tape are sent only on the newer OS checks, and intel_tape is
            // sent only outside overseas builds.
            if (OsVersionUtils.isAtLeast14() || OsVersionUtils.isSpecialAtLeast7()) {
                hashMap.put("intel_name", SoundRecordUtils.isSwitchOn("smart_service_switch_key") ? "1" : "0");
                if (!OverseasUtils.isOverseas()) {
                    if (SoundRecordUtils.getSwitchWithDefault("smart_service_online_switch_key", true)) {
                        str = "1";
                    }
                    hashMap.put("intel_tape", str);
                }
            }
        }
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "reportSettingSwitchState params : " + hashMap.toString());
        // All collected keys go in one event, and keys for unsupported features are absent, not
        // "0".
        BaseTraceEvent.traceEvent("A107|10049", hashMap);
    }

    public static void reportResultType(int i, int i2) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(i));
        hashMap.put("result", String.valueOf(i2));
        BaseTraceEvent.traceEvent("A107|16|7|10", hashMap);
    }

    // Maps the recording's start source to the value reported on record end.
    private static int convertRecordEndStartAppFrom(int i) {
        RecorderLog.debugTagged("SR/VcodeTrackerUtil", "getRecordEndStartAppFrom getRecordEndStartAppFrom : " + i);
        // Source values become reporting codes. For example, 2 and 3 both become 2, 4 becomes 5
        // and 7 becomes 3. Values 9 to 12 pass through unchanged, and every other value, including
        // 0, 8 and negatives, becomes 100.
        switch (i) {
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
                return i;
        }
    }
}

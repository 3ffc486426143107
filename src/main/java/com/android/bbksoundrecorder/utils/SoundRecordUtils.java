/*
 * Holds static helpers for the recorder's persisted flags and a few UI actions. Most methods read
 * or write values in one of three places: through SoundRecordSPUtils, in the common preferences
 * from getCommonPreferences, or in small named preference files. Some state is mirrored outside
 * the app. setNetworkAgree pushes the agree state into Settings.Global through
 * updateNetworkAgreeStateToSettings. saveVoipRecordAppCallSwitch stores JSON, after which
 * updateVoipSwitchStateToSettings publishes a system property and the list of open packages. The
 * network checks show a dialog or toast when they block and return false, so callers stop; any
 * follow-up work runs from the dialog's confirm callback.
 */
package com.android.bbksoundrecorder.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.SystemPropertyUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;
import app.ui.AppStateUtils;
import app.ui.SpeechDialogUtil;
import callback.NetworkAgreeCallback;
import callbacks2.ClickListenerWrapper;
import listener.FileTaskListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SoundRecordUtils {

    public static boolean isSmartServiceFeatureOn() {
        return SoundRecordSPUtils.isSpeakerOn(AppFeature.getInstance());
    }

    public static boolean isSmartServiceOpen() {
        return SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance());
    }

    /**
     * The switch helpers use the application instance from AppFeature, so they need no caller
     * context. A key written here is read back by isSwitchOn and getSwitchWithDefault.
     */
    public static void setSwitch(String key, boolean value) {
        SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), key, value);
    }

    public static boolean isSwitchOn(String key) {
        return SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), key);
    }

    /** The large-cloud-space offer flag (log in to get more space); cleared once the offer is handled. */
    public static boolean isLargeCloudSpace(Context context) {
        return SoundRecordSPUtils.getBooleanValue(context, "large_cloud_space");
    }

    public static void clearLargeCloudSpace(Context context) {
        SoundRecordSPUtils.putBooleanValue(context, "large_cloud_space", false);
    }

    public static boolean isSmartServiceAgreed(Context context) {
        return SoundRecordSPUtils.getBooleanValue(context, "smart_service_agreed");
    }

    public static void setSmartServiceAgreed(Context context, boolean agreed) {
        SoundRecordSPUtils.putBooleanValue(context, "smart_service_agreed", agreed);
    }

    /**
     * The file migration runs once: it is needed until setMigrationStarted marks it begun.
     */
    public static boolean needMigration(Context context) {
        return !SoundRecordSPUtils.getBooleanValue(context, "file_migration_started");
    }

    public static void setMigrationStarted(Context context, boolean started) {
        SoundRecordSPUtils.putBooleanValue(context, "file_migration_started", started);
    }

    /**
     * The default applies only when the key has never been written; a stored false is returned as
     * false.
     */
    public static boolean getSwitchWithDefault(String key, boolean defaultValue) {
        return SoundRecordSPUtils.getBooleanValueOrDefault(AppFeature.getInstance(), key, defaultValue);
    }

    /**
     * Returns true at once when a network is available. When offline, overseas builds show a
     * confirm dialog whose positive button opens system settings, while other builds only show a
     * bottom toast. Either way the method returns false without waiting for the user.
     */
    public static boolean checkNetworkWithTip(Activity activity, boolean isMatchDataState) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            Resources resources = activity.getResources();
            Locale locale = Locale.getDefault();
            String messageFormat = resources.getString(R.string.empty_network_detail);
            if (OverseasUtils.isOverseas()) {
                String systemSettings = activity.getString(R.string.system_settings);
                // The message format is filled with the system settings label. When
                // isMatchDataState is set, that message is replaced by one naming the cellular
                // data state instead.
                String message = String.format(locale, messageFormat, systemSettings);
                if (isMatchDataState) {
                    String cellularDataState = activity.getString(R.string.cellular_data_state);
                    message = String.format(locale, messageFormat, cellularDataState);
                }
                DialogUtils.getInstance().showConfirmWithCallback(activity, message,
                        ClickListenerWrapper.wrap((dialog, which) -> {
                            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                            // startActivity throws ActivityNotFoundException when nothing handles
                            // the intent. Catching it keeps the dialog click from crashing the
                            // app.
                            try {
                                activity.startActivity(settingsIntent);
                            } catch (Exception e) {
                                RecorderLog.logError("SR/SoundRecordUtils",
                                        ("startActivity  ACTION_SETTINGS Exception =" + e));
                            }
                        }));
            } else {
                String systemSettings = activity.getString(R.string.system_settings);
                ToastUtils.showBottomToast(activity, String.format(locale, messageFormat, systemSettings));
            }
            return false;
        }
        return true;
    }

    /**
     * The name up to the last separator, e.g. a display name without its extension. A name
     * without the separator comes back whole.
     */
    public static String removeSuffix(String name, String separator) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf(separator);
        // Index 0 yields an empty string; for example, ".m4a" with "." becomes "".
        return index < 0 ? name : name.substring(0, index);
    }

    /**
     * Times of an hour or more use HH:MM:SS, shorter ones MM:SS, and sub-second parts are
     * truncated. For 3,725,000 ms: 3725 s gives hour 1, minute 125/60 = 2 and second 5, so the
     * result is "01:02:05". 59,999 ms gives "00:59". The hour field is not capped, so 100 hours
     * prints "100:00:00".
     */
    public static String formatProgressTime(long milliseconds) {
        long min;
        String progressTimeText = "";
        if (milliseconds >= 60 * 60 * 1000) {
            long hour;

            hour = milliseconds / 1000 / 3600;
            min = milliseconds / 1000 % 3600 / 60;
            long sec = milliseconds / 1000 % 60;

            progressTimeText = String.format(Locale.getDefault(), "%02d:%02d:%02d", new Object[]{hour, min, sec});
        } else {
            min = milliseconds / 1000 % 3600 / 60;
            long sec = milliseconds / 1000 % 60;

            progressTimeText = String.format(Locale.getDefault(), "%02d:%02d", new Object[]{min, sec});
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils","<showProgressTimeText("+(milliseconds / 1000)+")>,progressTimeText = "+progressTimeText);

        return progressTimeText;
    }

    /**
     * Two cases return false without calling the listener: internal storage is not in the
     * "mounted" state, or ids is null. Otherwise RecordTrashUtils.deleteRecorders does the
     * deletion, and its result goes to the listener (if any) and is then returned. An empty array
     * is passed through to deleteRecorders.
     */
    public static boolean deleteSelectedFiles(int[] ids, FileTaskListener fileTaskListener) {
        if (!"mounted".equals(RecordStorageConfig.getInstance(AppFeature.getInstance())
                .getInternalStorageState())) {
            return false;
        }

        if (ids == null) {
            return false;
        }

        boolean deleteFlag = RecordTrashUtils.deleteRecorders(AppFeature.getInstance(), ids, true);

        RecorderLog.info("SR/SoundRecordUtils","<menuDeletedOnItemLongClickListener>,deleteFlag = "+deleteFlag);

        if (fileTaskListener != null) {
            fileTaskListener.onResult(deleteFlag);
        }

        return deleteFlag;
    }

    public static void setTouchAnimation(final View view) {
        if (view == null) {
            return;
        }
        // Each down or up event inflates a new animator for the press or release effect. Returning
        // false leaves the event unconsumed, so the view's own click handling still runs.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animator animator = AnimatorInflater.loadAnimator(AppFeature.getInstance(), 
                            R.animator.speech_button_press_animation);
                    animator.setTarget(view);
                    animator.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Animator animator = AnimatorInflater.loadAnimator(AppFeature.getInstance(), 
                            R.animator.speech_button_unpress_animation);
                    animator.setTarget(view);
                    animator.start();
                }
                return false;
            }
        });
    }

    public static void setAllowNetworkAccess(Context context, boolean value) {
        SoundRecordSPUtils.setLaunchPermissionsAccess(context, value);
    }

    public static boolean isLaunchPermissionAllowed(Context context) {
        boolean isAllowed = SoundRecordSPUtils.getLaunchPermissionsAccess(context);
        RecorderLog.debugTagged("SR/SoundRecordUtils", "getLaunchPermissionsAccess isAllowed: " + isAllowed);
        return isAllowed;
    }

    /** True until the daily report has been sent today (the day is stored as yyyyMMdd). */
    public static boolean needDailyReport(Context context) {
        // The fallback date "19900101" is never today, so the first call before any
        // saveDailyReportTime returns true. After a save the method returns false for the rest of
        // that day.
        String reportDate = context.getSharedPreferences("report_daily_date", Context.MODE_PRIVATE).getString("reportDate", "19900101");
        return !DateTimeUtils.isToday(reportDate);
    }

    public static void saveDailyReportTime(Context context) {
        context.getSharedPreferences("report_daily_date", Context.MODE_PRIVATE).edit()
                .putString("reportDate", DateTimeUtils.getDateStringYyyyMMdd()).apply();
    }

    public static boolean isNetworkAllowed(Context context) {
        boolean isAllowed = SoundRecordSPUtils.isNetworkAccessAllowed(context);
        RecorderLog.debugTagged("SR/SoundRecordUtils", "getNetworkAccess isAllowed: " + isAllowed);
        return isAllowed;
    }

    public static void resetPrivacyState(Context context) {
        SoundRecordSPUtils.clearPrivacyUpdateRed(context);
    }

    public static boolean isLastPrivacyCurrentVersion(Context context) {
        int privacyVersion = SoundRecordSPUtils.getOfflineUpdatePrivacyRed(context);
        RecorderLog.logError("SR/SoundRecordUtils", "isLastPrivacyCurrentVersion privacyVersion: "
                + privacyVersion);
        return privacyVersion >= 2;
    }

    /**
     * If network access is already allowed, this returns true. Otherwise it shows the disclaimer
     * and returns false at once. Confirming saves the agreement through setNetworkAgree and then
     * runs runnable.onConfirm. If the user dismisses the dialog, the callback never runs.
     */
    public static boolean checkNetworkAgree(Activity activity, NetworkAgreeCallback runnable) {
        RecorderLog.debugTagged("SR/SoundRecordUtils","checkNetworkAgree activity="+activity);

        if (!isNetworkAllowed(AppFeature.getInstance())) {
            SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(activity,
                    ClickListenerWrapper.wrap((dialog, which) -> {
                        setNetworkAgree(AppFeature.getInstance(),true);
                        runnable.onConfirm();
                    }));
            return false;
        }
        return true;
    }

    /**
     * The steps run in order: persist the flag, post a null event on "pre_access_network_change"
     * so observers re-read the state, then mirror it to Settings.Global. The mirrored value is
     * re-read through isNetworkAllowed rather than taken from value. GPTKit reporting is switched
     * on only for an agree with AI features and agent support both enabled. Passing false does not
     * switch reporting off here.
     */
    public static void setNetworkAgree(Context context, boolean value) {
        SoundRecordSPUtils.setPreAccessNetwork(context, value);
        LiveDataBus.getInstance().getLiveData("pre_access_network_change").postValue(null);

        updateNetworkAgreeStateToSettings(isNetworkAllowed(context) ? 1 : 0);
        if (value && AppStateUtils.isAiFeatureEnabled() && GlobalUtils.isAgentFuncSupport(AppFeature.getInstance())) {
            GPTKit.INSTANCE.controlVCodeReport(context, true);
        }
    }

    public static int getSyncEnvironmentState() {
        int syncEnvironmentIsSatisfy = 0;

        try {
            // Settings.Global.getInt without a default throws SettingNotFoundException when the
            // key is absent. That exception is caught, so an absent key reads as 0.
            syncEnvironmentIsSatisfy = Settings.Global.getInt(ApplicationUtils.getApplication().getContentResolver(),"soundrecorder_sync_environment_is_satisfy_key");
        }catch (Settings.SettingNotFoundException e){
            RecorderLog.logError("SR/SoundRecordUtils","getSyncEnvironmentStateFromSettings e="+e);
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils","getSyncEnvironmentStateFromSettings syncEnvironmentIsSatisfy="+syncEnvironmentIsSatisfy);

        return syncEnvironmentIsSatisfy;
    }

    /**
     * Returns true when the stored guide version matches the one this device type expects: 1
     * overseas, 2 for a domestic tablet, and 1 for a domestic phone. getSettingPageNewGuideVersion
     * may write the version before it is compared.
     */
    public static boolean shouldShowSettingRed() {
        final int existedVersion = getSettingPageNewGuideVersion();
        boolean hasShowGuide;
        if (OverseasUtils.isOverseas()) {
            hasShowGuide = existedVersion == 1;
        } else {
            if (DeviceUtils3.isTablet()) {
                hasShowGuide = existedVersion == 2;
            } else {
                hasShowGuide = existedVersion == 1;
            }
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils"," setting red version : " + existedVersion +
                " hasShow : " + hasShowGuide);
        return hasShowGuide;
    }

    /**
     * This getter can write. In a domestic build where the quick record guide has been shown, it
     * stores and returns 2 on a tablet or 1 otherwise, replacing any stored value. All other cases
     * return the stored version, or 0 if none. For example, on a domestic phone with the quick
     * guide shown it stores 1, so shouldShowSettingRed returns true.
     */
    public static int getSettingPageNewGuideVersion() {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        // Inside China, a shown quick record guide decides the version directly
        if (!OverseasUtils.isOverseas() && isQuickRecordGuideShown()) {
            if (DeviceUtils3.isTablet()) {
                setSettingPageNewGuideVersion(2);
                return 2;
            }
            setSettingPageNewGuideVersion(1);
            return 1;
        }
        if (sharedPreferences != null) {
            int version = sharedPreferences.getInt("setting_page_new_guide_key_v1", 0);
            RecorderLog.debugTagged("SR/SoundRecordUtils"," setting red version : " + version + " hasShow : false");
            return version;
        }
        return 0;
    }

    public static boolean isQuickRecordGuideShown() {
        boolean result = false;
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            result = sharedPreferences.getBoolean("quick_record_setting_guide_key", false);
        }
        RecorderLog.debugTagged("SR/SoundRecordUtils"," red quick record show : " + result);
        return result;
    }

    public static void setPadAppCallingSettingGuide(boolean value) {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("pad_app_calling_setting_guide_key", value)
                    .apply();
        }
    }

    public static void setOffLineConvertSettingGuide(boolean value) {
        RecorderLog.debugTagged("SR/SoundRecordUtils","setOffLineConvertSetting hasShow="+ value);
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("offline_convert_setting_guide_key", value)
                    .apply();
        }
    }

    public static void setOfflineUpdateVersion(int version) {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("offline_update_ver_num", version).apply();
        }
    }

    /**
     * -1 means no version was ever stored, or the preferences were unavailable.
     */
    public static int getOfflineUpdateVersion() {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("offline_update_ver_num", -1);
        }
        return -1;
    }

    public static void recordOfflineConvertUploadTime(Context context) {
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences != null) {
            long currentUploadTimeMillis = System.currentTimeMillis();
            sharedPreferences.edit()
                    .putLong("offline_convert_switch_upload_timestamp_key", currentUploadTimeMillis)
                    .apply();
        }
    }

    /**
     * Returns true when the last recorded upload was not on today's date in the default time zone.
     * With nothing recorded, the default of 0 is the 1970 epoch, which is never today, so the
     * result is true. Null preferences also give true. recordOfflineConvertUploadTime resets the
     * check for the rest of the day.
     */
    public static boolean needUploadOfflineSwitch(Context context) {
        boolean result = true;
        SharedPreferences sharedPreferences = getCommonPreferences(context);
        if (sharedPreferences != null) {
            long currentTime = System.currentTimeMillis();
            long lastUploadTime = sharedPreferences.getLong("offline_convert_switch_upload_timestamp_key", 0);
            result = !RecordTimeUtils.isSameDay(currentTime, lastUploadTime, TimeZone.getDefault());
        }
        RecorderLog.debugTagged("SR/SoundRecordUtils","getNeedUploadOfflineSwitch needUpload : " + result);
        return result;
    }

    public static void setSmartServiceSettingGuide(boolean value) {
        RecorderLog.debugTagged("SR/SoundRecordUtils", "setSmartServiceSettingGuideValue hasShow=" + value);
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("smart_service_setting_guide_key", value).apply();
        }
    }

    public static void setSettingPageNewGuideVersion(int version) {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt("setting_page_new_guide_key_v1", version).apply();
        }
    }

    /**
     * Writes the same value shouldShowSettingRed expects for this device: 2 on a domestic tablet,
     * otherwise 1. Once this has run, that check returns true.
     */
    public static void updateSettingPageGuideVersion() {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        if (sharedPreferences != null) {
            int setVersion;
            if (!(OverseasUtils.isOverseas()) && DeviceUtils3.isTablet()) {
                setVersion = 2;
            } else {
                setVersion = 1;
            }
            sharedPreferences.edit().putInt("setting_page_new_guide_key_v1", setVersion).apply();
        }
    }

    /**
     * The VIP expiry and the two space-dialog close times each use their own preference file under
     * the key "time". Each getter returns -1 when nothing has been stored.
     */
    public static void setVipExpireTime(Context context,long vipExpireTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences("VipExpireTime", Context.MODE_PRIVATE).edit();
        editor.putLong("time", vipExpireTime);
        editor.apply();
    }

    public static long getVipExpireTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("VipExpireTime", Context.MODE_PRIVATE);
        return sp.getLong("time",-1);
    }

    public static void setCloseAlmostFullSpaceTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CloseAlmostFullSpaceTime", Context.MODE_PRIVATE).edit();
        editor.putLong("time", time);
        editor.apply();
    }

    public static long getCloseAlmostFullSpaceTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CloseAlmostFullSpaceTime", Context.MODE_PRIVATE);
        return sp.getLong("time",-1);
    }

    public static void setCloseFullSpaceTime(Context context, long time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CloseFullSpaceTime", Context.MODE_PRIVATE).edit();
        editor.putLong("time", time);
        editor.apply();
    }

    public static long getCloseFullSpaceTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CloseFullSpaceTime", Context.MODE_PRIVATE);
        return sp.getLong("time",-1);
    }

    /**
     * The write is skipped when Settings.Global already holds the same value. Because an absent
     * key reads back as 0, passing 0 for an absent key writes nothing and the key stays absent.
     */
    public static void updateNetworkAgreeStateToSettings(int syncEnvironmentIsSatisfy) {
        if (getSyncEnvironmentState() == syncEnvironmentIsSatisfy) {
            return;
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils","updateNetworkAgreeStateToSettings syncEnvironmentIsSatisfy="+syncEnvironmentIsSatisfy);

        // Settings.Global writes need the WRITE_SECURE_SETTINGS permission. The returned success
        // flag is only logged.
        boolean isSuccess = Settings.Global.putInt(ApplicationUtils.getApplication().getContentResolver(),"soundrecorder_sync_environment_is_satisfy_key",syncEnvironmentIsSatisfy);
        RecorderLog.debugTagged("SR/SoundRecordUtils", "updateNetworkAgreeStateToSettings isSuccess=" + isSuccess);
    }

    public static long getFileLength(String filePath) {
        return SoundRecordSPUtils.getAudioDuration(filePath);
    }

    /**
     * A null or empty list returns early without storing or publishing anything, so an empty list
     * never overwrites an earlier stored one. Otherwise the list is stored as JSON with the shared
     * GSON instance, and the switch state is then published.
     */
    public static void saveVoipRecordAppCallSwitch(List<AppCallAppInfoDTO> appCallList) {
        if (appCallList == null || appCallList.size() == 0) {
            return;
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils","saveVoipRecordAppCallSwitch");

        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());

        if(sharedPreferences!=null){
            Gson gson = FileUtils2.GSON;
            String json = gson.toJson(appCallList);

            sharedPreferences.edit().putString("voip_record_app_call_switch_key",json).apply();
        }

        updateVoipSwitchStateToSettings();
    }

    /**
     * Sets the system property to "true" or "false" from the voip switch. It then writes every
     * entry with isOpen set to Settings.Global as a comma list that keeps the trailing comma. For
     * example, two open packages a and b give "a,b,"; no open entries, or no stored list, give "".
     */
    public static void updateVoipSwitchStateToSettings() {
        boolean voipSwitch = isSwitchOn("voip_record_switch_key");

        RecorderLog.debugTagged("SR/SoundRecordUtils","updateVoipSwitchStateToSettings voipSwitch="+voipSwitch);

        SystemPropertyUtils.setSystemProperty("persist.vivo.audio.feature.bbksoundrecorder_voip_switch",String.valueOf(voipSwitch));

        StringBuilder voipOpenList = new StringBuilder();

        List<AppCallAppInfoDTO> appCallList = SoundRecordUtils.getVoipRecordAppCallList();
        if(appCallList!=null&&!appCallList.isEmpty()){
            for(int i=0,len=appCallList.size();i<len;i++){
                AppCallAppInfoDTO appCallAppInfoDTO = appCallList.get(i);
                if(appCallAppInfoDTO.isOpen){
                    voipOpenList.append(appCallAppInfoDTO.appPackageName);
                    voipOpenList.append(",");
                }
            }
        }

        RecorderLog.debugTagged("SR/SoundRecordUtils","updateVoipSwitchStateToSettings voipOpenList="+voipOpenList);

        RecorderLog.debugTagged("SR/SoundRecordUtils",
                "updateVoipSwitchStateToSettings isSettingSuccess=" + Settings.Global.putString(ApplicationUtils.getApplication().getContentResolver(), "soundrecorder_voip_record_app_list_key",voipOpenList.toString()));
    }

    /**
     * Returns null when no list was ever saved. The anonymous TypeToken carries the
     * List<AppCallAppInfoDTO> type to Gson so the JSON array comes back as that list.
     */
    public static List<AppCallAppInfoDTO> getVoipRecordAppCallList() {
        SharedPreferences sharedPreferences = getCommonPreferences(ApplicationUtils.getApplication());
        String json = sharedPreferences.getString("voip_record_app_call_switch_key", "");
        if(!TextUtils.isEmpty(json)){
            Gson gson = FileUtils2.GSON;
            Type type = new TypeToken<List<AppCallAppInfoDTO>>() {}.getType();

            List<AppCallAppInfoDTO> appCallList = gson.fromJson(json, type);

            return appCallList;
        }

        return null;
    }

    public static boolean isCallRecordPath(String path) {
        // Both the path and the markers are lower-cased with the default locale, so the match
        // ignores case. For example, "/sdcard/Record/CALL/a.m4a" matches. A null or empty path
        // returns false.
        if (!TextUtils.isEmpty(path) && (path.toLowerCase(Locale.getDefault()).contains(
                "/Call/".toLowerCase(Locale.getDefault()))
                || path.toLowerCase(Locale.getDefault()).contains(
                "/SmartAnswer/".toLowerCase(Locale.getDefault())))) {
            return true;
        }
        return false;
    }

    /**
     * Matching is case-sensitive on plain substrings. "/Record/App" is checked before
     * "/Record/Call", so a path containing both returns 3. A path with only the call marker
     * returns 2, and every other path, including null, returns 1.
     */
    public static int getRecordType(String path) {
        boolean isAppRecord = false;
        boolean isCallRecord = false;

        if (!TextUtils.isEmpty(path) && path.contains("/Record/App")) {
            isAppRecord = true;
        }

        if (!TextUtils.isEmpty(path) && path.contains("/Record/Call")) {
            isCallRecord = true;
        }

        if (isAppRecord) {
            return 3;
        }

        if (isCallRecord) {
            return 2;
        }

        return 1;
    }

    /**
     * The path is cut before the last occurrence of folderName. For example, "/a/Record/x" with
     * "Record" gives "/a/". When the name is not found, or found only at index 0, the whole path
     * is returned; an empty or null path returns "".
     */
    public static String getParentPath(String path, String folderName) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String parentPath;

        int index = path.lastIndexOf(folderName);
        if (index > 0) {
            parentPath = path.substring(0, index);
        } else {
            parentPath = path;
        }

        return parentPath;
    }

    public static boolean isHeadSetConnected() {
        boolean isHeadSetConnected = SoundRecordSPUtils.isHeadsetConnected(AppFeature.getInstance());
        RecorderLog.debugTagged("SR/SoundRecordUtils","<isHeadSetConnected>,isHeadSetConnected "+isHeadSetConnected);
        return  isHeadSetConnected;
    }

    private static SharedPreferences getCommonPreferences(Context context) {
        return SoundRecordSPUtils.getCommonPrefs(context);
    }

    public static void jumpToPrivacyPage(Activity mActivity, int id, Class<?> cls) {
        RecorderLog.debugTagged("SR/SoundRecordUtils", "showUserClickJumpPage activity=" +
                mActivity + ", type=" + id + ", target=" + cls);
        if (mActivity == null || cls == null) {
            return;
        }
        // Ids 0 to 3 select the title extra for agreement, privacy, personal data or third-party
        // info. Any other id opens the page without a title.
        final Intent intent = new Intent(mActivity, cls);
        if (id == 0) {
            intent.putExtra("title", "agreement");
            intent.putExtra("isFromPrivacyPolicy", true);
        } else if (id == 1) {
            intent.putExtra("title", "privacy");
            intent.putExtra("isFromPrivacyPolicy", true);
        } else if (id == 2) {
            intent.putExtra("title", "personalData");
            intent.putExtra("isFromPrivacyPolicy", true);
        } else if (id == 3) {
            intent.putExtra("title", "thirdPartyInfo");
        }
        // Set for every launch, including id 3 and ids outside 0 to 3.
        intent.putExtra("isFromPrivacyPolicy", true);
        mActivity.startActivity(intent);
    }

    public static void markFirstOpenSyncDone(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("firstOpenSyncSwitch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first", false);
        editor.apply();
    }

    /**
     * Returns true until markFirstOpenSyncDone writes false.
     */
    public static boolean isFirstOpenSyncSwitch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("firstOpenSyncSwitch", Context.MODE_PRIVATE);
        return sp.getBoolean("first", true);
    }

    public static void setImmigrateFileIdSuccess(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("immigrateFileIdSuccess", Context.MODE_PRIVATE).edit();
        editor.putBoolean("success", value);
        editor.apply();
    }

    public static boolean isImmigrateFileIdSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences("immigrateFileIdSuccess", Context.MODE_PRIVATE);
        return sp.getBoolean("success", false);
    }

    public static void setUpdateFileIdBefore(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("updataFileIdBefore", Context.MODE_PRIVATE).edit();
        editor.putBoolean("update", value);
        editor.apply();
    }

    public static boolean isUpdateFileIdBefore(Context context) {
        SharedPreferences sp = context.getSharedPreferences("updataFileIdBefore", Context.MODE_PRIVATE);
        // Defaults to true when never written, while both success flags default to false.
        return sp.getBoolean("update", true);
    }

    public static void setUpdateCallFileSuccess(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("UpdateCallFileSucess", Context.MODE_PRIVATE).edit();
        editor.putBoolean("success", value);
        editor.apply();
    }

    public static boolean isUpdateCallFileSuccess(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UpdateCallFileSucess", Context.MODE_PRIVATE);
        return sp.getBoolean("success", false);
    }

    /**
     * Same return contract as checkNetworkWithTip. Here every build gets a confirm dialog, with
     * the wording chosen by tablet or phone, and its positive button opens system settings.
     */
    public static boolean checkNetworkOrPrompt(Activity activity) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            String message = AppFeature.getInstance().getString(
                    (DeviceUtils3.isTablet() ? R.string.net_error_dialog_pad_new : R.string.net_error_dialog_phone));
            DialogUtils.getInstance().showConfirmWithCallback(activity, message,
                    ClickListenerWrapper.wrap((dialog, which) -> {
                        openSystemSettings(activity, dialog, which);
                    }));
            return false;
        }
        return true;
    }

    private static void openSystemSettings(Activity activity, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        try {
            // The exception is caught so that a missing settings activity does not crash the
            // dialog click.
            activity.startActivity(intent);
        } catch (Exception e) {
            RecorderLog.logError("SR/SoundRecordUtils", "startActivity  ACTION_SETTINGS Exception =" + e);
        }
    }

    /**
     * Builds the license page address from query parameters: package name, app version, pad or
     * phone, type "inner", and zh or en based on whether the language is Chinese. It opens the
     * address with a VIEW intent. If no app handles that intent, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    public static void openOpenSourceLicense(Activity activity) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://ospo.example/outer/license/detail?").append("name=")
                .append("com.android.bbksoundrecorder").append("&version=").append(AppInfoUtils.getAppVersionName(activity))
                .append("&platform=").append(DeviceUtils3.isTablet() ? "pad" : "phone").append("&type=inner")
                .append("&language=").append(LocaleUtils.isChineseLanguage() ? "zh" : "en");
        Uri uri = Uri.parse(builder.toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

}

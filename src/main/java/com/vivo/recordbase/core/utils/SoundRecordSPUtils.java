/*
 * Static helpers that mostly store app flags in SharedPreferences, along with queries about audio
 * output, accessibility and media. Two files are opened lazily and cached in static fields:
 * getCommonPrefs and getSearchPrefs each keep the first instance they obtain, so the context
 * passed on later calls is ignored. A few values, such as transfer success and night-mode volume,
 * live in files of their own that are reopened on every call. ID lists are stored as
 * semicolon-separated strings: add methods append to them, is methods test membership by exact
 * string match, and remove or clear rewrite the whole string. Writes use apply(), so readers in
 * this process see them at once while the disk write happens later.
 */
package com.vivo.recordbase.core.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.PlaybackManager;
import app.storage.RecordStorageConfig;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static members; nothing creates instances of it.
 */
public class SoundRecordSPUtils {
    private static final String ALLOW_MOBILE_NET = "allow_mobile_net";
    private static final String BACKGROUND_CONVERT_OPEN = "background_convert_open";
    /**
     * The trailing space is part of the stored key name, so changing it would lose lists that were
     * already saved.
     */
    private static final String BACKGROUND_GLOBAL_ID_LIST = "background_global_add_id_list ";

    private static final String BACKGROUND_ID_SPLIT = ";";
    private static final String DEFAULT_VIVO_DIALER = "default_vivo_dialer";
    /**
     * Used as the version prefix when the app version name has no second dot.
     */
    private static final String DOWN_START_VERSION = "1.5.0";
    private static final String EASY_TRANFER_SUCESS = "EasyTranferSucess";
    private static final String ERROR_BACKGROUND_CONVERT_ID = "error_background_convert_id_list";
    private static final String ERROR_BACKGROUND_ID_SPLIT = ";";
    private static final String EXIT_CONVERT_DATA_IS_ADD = "exit_convert_data_is_add";
    private static final String IS_ALLOWED_USE_USERDATA = "is_allowed_use_userdata";
    private static final String KEY_EASY_TRANSFER_SUCCESS = "update";
    private static final String LAUCH_PERMISSION_ACCESS = "launch_permissions_access";
    private static final String LAUCH_PERMISSION_VERSION = "launch_permissions_version";
    private static final String RECORDING_TO_TEXT_PREFS_NAME = "sound_record_recording_to_text_prefs";
    private static final String SEARCH_DATA_SP_NAME = "search_data_sp_name";
    private static final String SEARCH_EDIT_GUIDED_STRING = "search_edit_guided_string";
    private static final String SMART_SERVICE_ONLINE_SWITCH_KEY = "smart_service_online_switch_key";
    private static final String SMART_SEARCH_HOME_PAGE_TIP_CARD_SHOW = "smart_search_home_page_tip_card_show";
    private static final String SMART_SEARCH_TIP_CARD_SHOW = "smart_search_tip_card_show";
    private static final String SMART_SEARCH_STATE_KEY = "smart_search_state_key";
    private static final String SMART_SEARCH_USED = "smart_search_used";
    private static final String SMART_SEARCH_LOGIN_SHOWN = "smart_search_login_shown";

    /**
     * Cached once by getCommonPrefs and shared by every common-file accessor, including
     * getRecordingToTextPrefs.
     */
    private static SharedPreferences commonPrefs;
    private static SharedPreferences searchPrefs;

    /**
     * Every element is followed by a separator, so ["12","34"] becomes "12;34;". String.split
     * drops trailing empty strings, so reading it back yields ["12","34"] again.
     */
    private static String joinWithSemicolon(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String id : list) {
            sb.append(id).append(BACKGROUND_ID_SPLIT);
        }
        return sb.toString();
    }

    /**
     * Returns null while nothing is cached and context is null. The search-file callers below
     * dereference the result directly, so the first of them to run needs a non-null context.
     */
    private static SharedPreferences getSearchPrefs(Context context) {
        if (searchPrefs == null && context != null) {
            searchPrefs = context.getApplicationContext().getSharedPreferences(SEARCH_DATA_SP_NAME, Context.MODE_PRIVATE);
        }
        return searchPrefs;
    }

    /**
     * Stored in the search file, not the common file.
     */
    public static void setExitConvertDataAdded(Context context, boolean isAdd) {
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "setKeyExitRecordDataIsAdd isAdd : " + isAdd);
        getSearchPrefs(context).edit().putBoolean(EXIT_CONVERT_DATA_IS_ADD, isAdd).apply();
    }

    public static boolean isExitConvertDataAdded(Context context) {
        return getSearchPrefs(context).getBoolean(EXIT_CONVERT_DATA_IS_ADD, false);
    }

    /**
     * When no prefs file can be obtained, the value is silently not saved.
     */
    public static void setPreAccessNetwork(Context context, boolean isAllowed) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("pre_access_network", isAllowed);
            editor.apply();
        }
    }

    public static boolean isNetworkAccessAllowed(Context context) {
        // Overseas builds always report network access as allowed, whatever value is stored.
        if (OverseasUtils.isOverseas()) {
            return true;
        }
        boolean isAllowed = false;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            isAllowed = sp.getBoolean("pre_access_network", false);
        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getNetworkAccess isAllowed: " + isAllowed);
        return isAllowed;
    }

    /**
     * Written to the common file. It does nothing when that file cannot be obtained.
     */
    public static void setAllowedUseUserData(Context context, boolean isAllowed) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(IS_ALLOWED_USE_USERDATA, isAllowed);
            editor.apply();
        }

    }

    /**
     * Returns false both when the value was never set and when no prefs file is available.
     */
    public static boolean isAllowedUseUserData(Context context) {
        boolean isAllowed = false;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            isAllowed = sp.getBoolean(IS_ALLOWED_USE_USERDATA, false);
        }
        return isAllowed;
    }

    /**
     * Read back by isAllowMobileNet through getRecordingToTextPrefs, which returns the same cached
     * file.
     */
    public static void setAllowMobileNet(Context context, boolean isAllowed) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(ALLOW_MOBILE_NET, isAllowed);
            editor.apply();
        }

    }

    // 与 getCommonPrefs 使用同一个文件
    private static SharedPreferences getRecordingToTextPrefs(Context context) {
        return getCommonPrefs(context);
    }

    /**
     * Writes go through getCommonPrefs but reads go through getRecordingToTextPrefs; they reach
     * the same file because the latter delegates to the former.
     */
    public static boolean isAllowMobileNet(Context context) {
        boolean isAllowed = false;
        SharedPreferences sp = getRecordingToTextPrefs(context);
        if (sp == null) {
            return false;
        }
        isAllowed = sp.getBoolean(ALLOW_MOBILE_NET, false);
        return isAllowed;
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    private static String getBackgroundGlobalIdString(Context context) {
        return getSearchPrefs(context).getString(BACKGROUND_GLOBAL_ID_LIST, "");
    }

    /**
     * Splitting "" yields [""], never an empty list. For example, "12;34" becomes ["12","34"].
     */
    private static List<String> getBackgroundGlobalIdList(Context context) {
        return Arrays.asList(getBackgroundGlobalIdString(context).split(BACKGROUND_ID_SPLIT));
    }

    /**
     * The separator is added only when the string is non-empty. For example, "" plus 12 gives
     * "12", then adding 34 gives "12;34". There is no duplicate check, so the same ID can appear
     * twice.
     */
    public static void addDrataVoId(Context context, long globalId) {
        StringBuilder sb = new StringBuilder(getBackgroundGlobalIdString(context));
        if (sb.length() > 0) {
            sb.append(BACKGROUND_ID_SPLIT);
        }
        sb.append(globalId);
        getSearchPrefs(context).edit().putString(BACKGROUND_GLOBAL_ID_LIST, sb.toString()).apply();
    }

    /**
     * The match is on whole entries: ID 1 is not found in "12;34", while 12 is.
     */
    public static boolean isBackgroundGlobalId(Context context, long globalId) {
        return getBackgroundGlobalIdList(context).contains(String.valueOf(globalId));
    }

    /**
     * Only the first matching entry is removed. The list is copied into a LinkedList because the
     * fixed-size Arrays.asList view does not support iterator removal.
     */
    public static void removeBackgroundGlobalId(Context context, long globalId) {
        List<String> ids = new LinkedList<>(getBackgroundGlobalIdList(context));
        if (ids.isEmpty()) {
            return;
        }
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String nextId = iterator.next();
            if (String.valueOf(globalId).equals(nextId)) {
                iterator.remove();
                break;
            }
        }
        // Writes the joined string with its trailing separator. For example, removing 12 from
        // "12;34" stores "34;". A later addDrataVoId(56) then gives "34;;56", which splits to
        // ["34","","56"]; the empty entry never matches an ID.
        String newIds = joinWithSemicolon(ids);
        getSearchPrefs(context).edit().putString(BACKGROUND_GLOBAL_ID_LIST, "" + newIds).apply();
    }

    /**
     * Empties the list by storing "", which reads back as [""].
     */
    public static void clearBackgroundGlobalIdList(Context context) {
        getSearchPrefs(context).edit().putString(BACKGROUND_GLOBAL_ID_LIST, "").apply();
    }

    /**
     * Uses the same format as the background list, but under its own key.
     */
    public static boolean isErrorDrataVoId(Context context, long globalId) {
        return getErrorDrataVoIdList(context).contains(String.valueOf(globalId));
    }

    /**
     * Appends in the same way as addDrataVoId: the separator is added only when the string is
     * non-empty, and duplicates are kept.
     */
    public static void addErrorDrataVoId(Context context, long globalId) {
        StringBuilder sb = new StringBuilder(getErrorDrataVoIdString(context));
        if (sb.length() > 0) {
            sb.append(ERROR_BACKGROUND_ID_SPLIT);
        }
        sb.append(globalId);
        getSearchPrefs(context).edit().putString(ERROR_BACKGROUND_CONVERT_ID, sb.toString()).apply();
    }

    private static String getErrorDrataVoIdString(Context context) {
        return getSearchPrefs(context).getString(ERROR_BACKGROUND_CONVERT_ID, "");
    }

    private static List<String> getErrorDrataVoIdList(Context context) {
        return Arrays.asList(getErrorDrataVoIdString(context).split(ERROR_BACKGROUND_ID_SPLIT));
    }

    /**
     * Defaults to false. shouldShowSmartSearchTip also reads this flag.
     */
    public static boolean isDrataVoOpen(Context context) {
        return getSearchPrefs(context).getBoolean(BACKGROUND_CONVERT_OPEN, false);
    }

    public static void setDrataVoOpen(Context context, boolean isOpen) {
        getSearchPrefs(context).edit().putBoolean(BACKGROUND_CONVERT_OPEN, isOpen).apply();
    }

    /**
     * Private; read only through shouldShowSmartSearchTip.
     */
    private static boolean isSmartSearchTipShown(Context context) {
        return getSearchPrefs(context).getBoolean(SMART_SEARCH_TIP_CARD_SHOW, false);
    }

    public static void setSmartSearchTipShown(Context context, boolean isShow) {
        getSearchPrefs(context).edit().putBoolean(SMART_SEARCH_TIP_CARD_SHOW, isShow).apply();
    }

    public static boolean isSmartSearchHomeTipShown(Context context) {
        return getSearchPrefs(context).getBoolean(SMART_SEARCH_HOME_PAGE_TIP_CARD_SHOW, false);
    }

    public static void setSmartSearchHomeTipShown(Context context, boolean isShow) {
        getSearchPrefs(context).edit().putBoolean(SMART_SEARCH_HOME_PAGE_TIP_CARD_SHOW, isShow).apply();
    }

    /** The smart search switch of the settings page; off until the user turns it on. */
    public static boolean isSmartSearchEnabled(Context context) {
        return getSearchPrefs(context).getBoolean(SMART_SEARCH_STATE_KEY, false);
    }

    /**
     * Stored in the search file, with isSmartSearchEnabled as its reader.
     */
    public static void setSmartSearchEnabled(Context context, boolean isEnabled) {
        getSearchPrefs(context).edit().putBoolean(SMART_SEARCH_STATE_KEY, isEnabled).apply();
    }

    public static void setSmartSearchUsed(Context context, boolean isUsed) {
        getSearchPrefs(context).edit().putBoolean(SMART_SEARCH_USED, isUsed).apply();
    }

    /** Whether the sign-in offer for smart search has been shown once already. */
    public static boolean isSmartSearchLoginShown(Context context) {
        return getSearchPrefs(context).getBoolean(SMART_SEARCH_LOGIN_SHOWN, false);
    }

    public static void setSmartSearchLoginShown(Context context, boolean isShown) {
        getSearchPrefs(context).edit().putBoolean(SMART_SEARCH_LOGIN_SHOWN, isShown).apply();
    }

    public static boolean shouldShowSmartSearchTip(Context context) {
        // All three must hold: the tip has not been shown yet, background conversion is off, and
        // GlobalUtils reports the online model. The checks short-circuit from left to right.
        return !isSmartSearchTipShown(context) && !isDrataVoOpen(context) && GlobalUtils.isSmartServiceOnlineModel(context);
    }

    /**
     * Returns without writing anything when no prefs file is available.
     */
    public static void setLaunchPermissionsAccess(Context context, boolean isAllowed) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            // The access flag and a permissions version of 1 are written in a single edit.
            editor.putBoolean(LAUCH_PERMISSION_ACCESS, isAllowed).putInt(LAUCH_PERMISSION_VERSION, 1).apply();
            // A grant also stores 2 under the privacy-red key, the same value that
            // clearPrivacyUpdateRed writes.
            if (isAllowed) {
                // 隐私授权更新
                sp.edit().putInt("sound_recorder_privacy_update_red", 2).apply();
            }
        }
    }

    /**
     * Returns false when the prefs file is unavailable or the flag was never set. pv stays 0 and
     * is used only in the log line.
     */
    public static boolean getLaunchPermissionsAccess(Context context) {
        boolean isAllowed = false;
        int pv = 0;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            isAllowed = sp.getBoolean(LAUCH_PERMISSION_ACCESS, false);
        }
        RecorderLog.logError("SR/SoundRecordSPUtils", "getLaunchPermissionsAccess isAllowed: " + isAllowed + "permissionsVersion:" + pv);
        return isAllowed;
    }

    public static boolean isCallRecordSupported() {
        try {
            PackageManager pm = PlaybackManager.getInstance().getApplication().getPackageManager();
            // Reads meta-data from the in-call UI package. If that package is missing, the thrown
            // NameNotFoundException is caught and the method returns false.
            ApplicationInfo info = pm.getApplicationInfo("com.android.incallui", PackageManager.GET_META_DATA);
            // Bundle.getBoolean gives false when the key is absent. No meta-data at all also leads
            // to false.
            if (info != null && info.metaData != null) {
                boolean isSupport = info.metaData.getBoolean("is_support_call_record");
                RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getSupportCall: " + isSupport);
                return isSupport;
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/SoundRecordSPUtils", "getSupportCall error:" + e);
        }
        return false;
    }

    /**
     * Opens its own prefs file on every call rather than using a cached one, so context must be
     * non-null.
     */
    public static void setEasyTransferSuccess(Context context, boolean isMigrationSuccess) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(EASY_TRANFER_SUCESS, Context.MODE_PRIVATE).edit();
        editor.putBoolean("update", isMigrationSuccess);
        editor.apply();
    }

    /**
     * Reads the same file and "update" key as setEasyTransferSuccess, defaulting to false.
     */
    public static boolean isEasyTransferSuccess(Context context) {
        return context.getApplicationContext().getSharedPreferences(EASY_TRANFER_SUCESS, Context.MODE_PRIVATE)
                .getBoolean("update", false);
    }

    // 通话录音迁移
    public static void setCallFileTransferSuccess(Context context, boolean success) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("CallFileEasyTranferSucess", Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_EASY_TRANSFER_SUCCESS, success);
        editor.apply();
    }

    /**
     * Defaults to false until setCallFileTransferSuccess has stored a value.
     */
    public static boolean isCallFileTransferSuccess(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("CallFileEasyTranferSucess", Context.MODE_PRIVATE)
                .getBoolean(KEY_EASY_TRANSFER_SUCCESS, false);
    }

    public static boolean isVivoDialerDefault() {
        String defaultDialerPackage = ReflectUtils.getDefaultDialerPackage(PlaybackManager.getInstance()
                .getApplication());
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "[isVivoDialer] defaultDialerPackage:" + defaultDialerPackage);
        // Any of three dialer packages counts as the default dialer. A null or other package name
        // gives false.
        return "com.vivo.dialer".equals(defaultDialerPackage) ||
                "com.android.dialer".equals(defaultDialerPackage) ||
                "com.android.contacts".equals(defaultDialerPackage);
    }

    /**
     * Stores the flag in the common file. This setter and isVivoDialerDefaultSaved get their
     * context from the PlaybackManager application instead of taking one as a parameter.
     */
    public static void setVivoDialerDefault(boolean isDefault) {
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "setIsVivoDialerSP:" + isDefault);
        SharedPreferences sp = getCommonPrefs(PlaybackManager.getInstance().getApplication());
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(DEFAULT_VIVO_DIALER, isDefault);
            editor.apply();
        }
    }

    /**
     * Defaults to false when the value was never saved or no prefs file is available.
     */
    public static boolean isVivoDialerDefaultSaved() {
        boolean isDefault = false;
        SharedPreferences sp = getCommonPrefs(PlaybackManager.getInstance().getApplication());
        if (sp != null) {
            isDefault = sp.getBoolean(DEFAULT_VIVO_DIALER, isDefault);
        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getIsVivoDialerSP:" + isDefault);
        return isDefault;
    }

    public static boolean isSpeakerOn(Context context) {
        String currentIsUsingSpeaker = RecordStorageConfig.getInstance(context).getPlayModeSettingsUseSpeaker();
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<getUsingSpeakerState>,currentIsUsingSpeaker = " + currentIsUsingSpeaker);
        // The speaker setting is stored as a string, and only the exact text "true" counts as on.
        return "true".equals(currentIsUsingSpeaker);
    }

    public static boolean isBluetoothHeadsetConnected(Context context) {
        boolean btConnect = false;
        // When the connect permission is missing, the adapter is not queried at all and the result
        // is false.
        if (!hasBluetoothConnectPermission(context)) {
            RecorderLog.debugTagged("SR/SoundRecordSPUtils", "not BLUETOOTH_CONNECT Permissions");
            return false;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter gives false.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);      //a2dp
            int headset = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);      //headset
            int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);      //health
            // flag stays -1 unless one of the A2DP, HEADSET or HEALTH profiles is connected,
            // checked in that order. Only its difference from -1 matters.
            int flag = -1;
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                flag = a2dp;
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                flag = headset;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                flag = health;
            }
            RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<isHeadSetConnected>,flag: " + flag);
            if (flag != -1) {
                btConnect = true;
            }

        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<isHeadSetConnected>,btConnect is " + btConnect);
        return btConnect;     //蓝牙连接标志
    }

    /**
     * Returns false when the audio service is unavailable.
     */
    public static boolean isWiredHeadsetConnected(Context context) {
        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = false;
        if (audioManager != null) {
            isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<isHeadSetConnected>,isWiredHeadsetOn " + isWiredHeadsetOn);
        return isWiredHeadsetOn;
    }

    public static boolean isHeadsetConnected(Context context) {
        // The wired check runs first. If it is true, the bluetooth query and its permission check
        // are skipped.
        boolean isHeadSetConnected = isWiredHeadsetConnected(context) || isBluetoothHeadsetConnected(context);
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<isHeadSetConnected>,isHeadSetConnected " + isHeadSetConnected);
        return isHeadSetConnected;
    }

    private static boolean hasBluetoothConnectPermission(Context context) {
        // Below Android S, BLUETOOTH_CONNECT is not a runtime permission, so it counts as granted.
        if (!DeviceUtils2.isSdkAtLeastS) {
            return true;
        }
        return checkPermission(Manifest.permission.BLUETOOTH_CONNECT, context);
    }

    private static boolean checkPermission(String permission, Context context) {
        int hasPermission = -1;
        // A null context or an empty permission name leaves -1, which is reported as not granted.
        if (context != null && !TextUtils.isEmpty(permission)) {
            hasPermission = ContextCompat.checkSelfPermission(context, permission);
        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<checkPermission>, context= " + context + ", permission:" + permission + ", hasPermission=" + hasPermission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Kept in its own prefs file, reopened on each call. getNightModeChangeVolume reads it back,
     * returning 0 when nothing has been set.
     */
    public static void setNightModeChangeVolume(Context context, int vol) {
        SharedPreferences.Editor editor = context.getApplicationContext().
                getSharedPreferences("setNightModeChangeVolumeValue", Context.MODE_PRIVATE).edit();
        editor.putInt("vol", vol);
        editor.apply();
    }

    public static int getNightModeChangeVolume(Context context) {
        return context.getApplicationContext().getSharedPreferences("setNightModeChangeVolumeValue", Context.MODE_PRIVATE)
                .getInt("vol", 0);
    }

    public static void announceForAccessibility(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // The announcement is built only when an accessibility service is enabled. Otherwise
            // the call does nothing.
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setClassName(context.getClass().getName());
                event.setPackageName(context.getPackageName());
                event.getText().add(text);
                try {
                    // Interrupts current feedback before sending, so the new text is not queued
                    // behind it. Any exception from either call is logged and swallowed.
                    AccessibilityManager.getInstance(context).interrupt();
                    accessibilityManager.sendAccessibilityEvent(event);
                } catch (Exception e) {
                    RecorderLog.logError("SR/SoundRecordSPUtils", "talkbackStr,Exception = " + e);
                }
            }
        }
    }

    /**
     * Tells a running screen reader that the view's content (its description) has changed; the view
     * sends nothing while accessibility is off.
     */
    public static void refreshAccessibility(View view) {
        // A null view is ignored.
        if (view != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    public static SharedPreferences getCommonPrefs(Context context) {
        // The first call with a non-null context fixes the instance used from then on. While
        // nothing is cached and context is null, this returns null, which every common-file caller
        // here checks.
        if (commonPrefs == null && context != null) {
            commonPrefs = context.getApplicationContext().getSharedPreferences("sound_record_common_prefs", Context.MODE_PRIVATE);
        }
        return commonPrefs;
    }

    /**
     * Same as getBooleanValueOrDefault with a default of false.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return getBooleanValueOrDefault(context, key, false);
    }

    /**
     * bDefault applies only when the key is absent from an available file. With no prefs file the
     * result is false even when bDefault is true, so isSmartServiceOnline then returns false
     * rather than true.
     */
    public static boolean getBooleanValueOrDefault(Context context, String key, boolean bDefault) {
        boolean isDefault = bDefault;
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "sPGetBooleanValue key=" + key);
        boolean result = false;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            result = sp.getBoolean(key, isDefault);
        }
        return result;
    }

    /** Whether the user agreed to summaries by the offline model (OfflineModelManager.openOfflineSummary). */
    public static boolean isOfflineSummaryOpened(Context context) {
        return getBooleanValue(context, "offline_summary_opened_key");
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "sPPutBooleanValue key=" + key + ",  value" + value);
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null)
            sp.edit().putBoolean(key, value).apply();
    }

    public static int getOfflineUpdateDialogVersion(Context context) {
        // Returns -1 when no prefs file is available and 0 when a file exists but no version was
        // stored, so callers can tell the two cases apart.
        int version = -1;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            version = sp.getInt("offline_update_dialog_version", 0);
        }
        return version;
    }

    public static void setOfflineUpdateDialogVersion(Context context, int version) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            sp.edit().putInt("offline_update_dialog_version", version).apply();
        }
    }

    /**
     * Returns 0 when the value is unset or no file is available. setLaunchPermissionsAccess and
     * clearPrivacyUpdateRed both write 2.
     */
    public static int getOfflineUpdatePrivacyRed(Context context) {
        int version = 0;
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            version = sp.getInt("sound_recorder_privacy_update_red", 0);
        }
        return version;
    }

    public static void clearPrivacyUpdateRed(Context context) {
        SharedPreferences sp = getCommonPrefs(context);
        if (sp != null) {
            sp.edit().putInt("sound_recorder_privacy_update_red", 2).apply();
        }
    }

    /**
     * Defaults to true when the switch was never stored, provided the prefs file exists.
     */
    public static boolean isSmartServiceOnline(Context context) {
        boolean smartServiceModel = getBooleanValueOrDefault(context, SMART_SERVICE_ONLINE_SWITCH_KEY, true);
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getSmartServiceModel smartServiceModel =" + smartServiceModel);
        return smartServiceModel;
    }

    /**
     * Offset 0: the current offline update dialog version.
     */
    public static String getSmartDownVersion(Context context) {
        return buildSmartDownVersion(context, 0);
    }

    /**
     * Offset 1: the next offline update dialog version.
     */
    public static String getSmartDownVersionMinor(Context context) {
        return buildSmartDownVersion(context, 1);
    }

    /**
     * 取应用版本名的前两段（含其后的点），再拼接离线更新弹窗版本号加上偏移量
     */
    private static String buildSmartDownVersion(Context context, int strLength){

        String appVersionName = GlobalUtils.getAppVersionName(context);
        int firstPointIndex = appVersionName.indexOf(".");
        // The second dot is searched for starting just after the first one. If there is no dot at
        // all, the first search returns -1 and the second starts from 0, also returning -1.
        int myVersionIndex = appVersionName.indexOf(".", firstPointIndex + 1);

        String downVersion = null;
        try {
            // For "3.2.1" the dots are at 1 and 3, so the prefix is "3.2.". With a dialog version
            // of 4, getSmartDownVersion gives "3.2.4" and getSmartDownVersionMinor gives "3.2.5".
            if (myVersionIndex > 0) {
                downVersion = appVersionName.substring(0, myVersionIndex + 1);
            } else {
                downVersion = DOWN_START_VERSION;
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/SoundRecordSPUtils", "getSmartDownVersion,Exception = " + e);
        }

        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getSmartDownVersion preVersion=" + downVersion);

        // The number is concatenated as text. For a version name with fewer than two dots and a
        // dialog version of 4, the result is "1.5.0" followed by "4", that is "1.5.04".
        return downVersion + (getOfflineUpdateDialogVersion(context) + strLength);
    }

    /**
     * Non-Chinese locales always return true. Only for Chinese does the caller's isAllowed decide.
     */
    public static boolean isPrivacyAllowed(boolean isAllowed) {
        return !LocaleUtils.isChineseLanguage() || isAllowed;

    }

    /**
     * Returns the first track's duration in milliseconds, or 0 when the file has no tracks or any
     * step throws.
     */
    public static long getAudioDuration(String audioFilePath) {
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<getDuration> filePath: " + audioFilePath);
        long duration = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(audioFilePath);
            if (mediaExtractor.getTrackCount() > 0) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                long durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                // Microseconds are converted to milliseconds by integer division. For example,
                // 5,250,000 µs gives 5250 ms.
                duration = durationUs / 1000;
            }
            mediaExtractor.release();
        } catch (ClassCastException e) {
            RecorderLog.logError("SR/SoundRecordSPUtils", "<getDuration> ClassCastException: " + e);
        } catch (Exception e) {
            RecorderLog.logError("SR/SoundRecordSPUtils", "<getDuration> mediaExtractor Exception: " + e);
        }
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "<getDuration> duration: " + duration);
        return duration;
    }

    /**
     * The first value is stored as it is, and later values are appended after a comma: "a" then
     * "b" gives "a,b". Repeats are not removed.
     */
    public static void setSearchGuidedString(Context context, String guidedString) {
        String tempStr = getSearchGuidedString(context);
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "addSearchGuidedString: " + guidedString);
        SharedPreferences.Editor editor = getSearchPrefs(context).edit();
        if (tempStr == null) {
            editor.putString(SEARCH_EDIT_GUIDED_STRING, guidedString);
        } else {
            String newData = tempStr + "," + guidedString;
            editor.putString(SEARCH_EDIT_GUIDED_STRING, newData);
        }
        editor.apply();
    }

    /**
     * Returns null when nothing was ever stored, which setSearchGuidedString relies on to choose
     * between storing and appending.
     */
    public static String getSearchGuidedString(Context context) {
        String temp = getSearchPrefs(context).getString(SEARCH_EDIT_GUIDED_STRING, null);
        RecorderLog.debugTagged("SR/SoundRecordSPUtils", "getSearchGuidedString:  - " + temp);
        return temp;
    }

    /**
     * Replaces the click action with the same ACTION_CLICK id but a new spoken label. The supplied
     * command is performAccessibilityCommand.
     */
    public static void setAccessibilityClickLabel(View v, String label) {
        ViewCompat.replaceAccessibilityAction(v,
                new AccessibilityNodeInfoCompat.
                        AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, " "), label,
                (view, arguments) -> performAccessibilityCommand(view, arguments));
    }

    /**
     * Always reports the action as not handled.
     */
    private static boolean performAccessibilityCommand(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return false;
    }

    /**
     * Each of these delegate setters replaces any delegate the view already had. Calling two of
     * them on one view keeps only the behaviour of the last.
     */
    public static void setAccessibilityRoleDescription(View v, String roleDescription) {
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The role description is added to the node's extras each time the node info is
                // built.
                Bundle bundle = info.getExtras();
                bundle.putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
            }
        });
    }

    /**
     * Removes both the clickable and long-clickable flags and their actions, so accessibility
     * services offer no click on this view. This replaces any earlier delegate on it.
     */
    public static void disableAccessibilityClick(View v) {
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
            }
        });
    }

    /**
     * Reports the view to accessibility services under the SeekBar class name. The rest of the
     * node info comes from the default delegate.
     */
    public static void setAccessibilitySeekBarClass(View v) {
        ViewCompat.setAccessibilityDelegate(v, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(SeekBar.class.getName());
            }
        });
    }
}

/*
 * Decides when cloud sync may start for the recorder and wraps calls to the sync SDK and the core
 * SDK. beginSync2 runs through a series of early-return checks: region, sync restriction, the app
 * flag, recorder state, the device checks in shouldStopSync, network type, login, foreground page,
 * SDK support and the in-progress flag. Only after all of them pass does it start the SDK sync
 * with the single shared syncCallback, which cancelSync2 later unregisters. The recycle-bin,
 * page-query and switch methods each hand the SDK an anonymous callback that logs the outcome and
 * passes it on to the caller's callback. Two flags are set from outside through setters:
 * beginSync2 clears the stop flag and will not start while the synchronizing flag is true.
 */
package app.cloudsync2;

import android.provider.Settings;

import callback.JsonCallback;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.android.bbksoundrecorder.utils.RecorderUtils;
import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;
import com.evmerel.cloud.coresdk.util.SpaceFormatUtil;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.vivo.recordbase.core.data.bean.sync.CloudStorageSpaces;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.SystemUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import recorder.RecorderManager;

import org.json.JSONObject;

import app.account.AccountManager2;
import app.cloudsync.CloudSyncCallback;
import callback.SuccessCallback;
import callback.ValueCallback;
import cloud.dalvetec.util.CloudCoreSdkUtils;

/**
 * Singleton wrapper with no state of its own beyond two flags and one callback object, all shared
 * by every caller through getInstance.
 */
public final class CloudSyncHelper {
    /**
     * Set only through setSoundRecorderDataSynchronizing; while it is true, beginSync2 returns
     * before asking the SDK to sync, so a second start cannot be issued on top of a running one.
     */
    private boolean soundRecorderDataSynchronizing = false;
    /**
     * Reset to false by beginSync2 before its device checks; otherwise changed only by
     * setStopSynchronizing and read by getStopSynchronizing.
     */
    private boolean stopSynchronizing = false;
    /**
     * The same instance is handed to SyncSdk.beginSync and to unRegisterSyncCallback, so
     * cancelSync2 removes exactly the callback that beginSync2 registered.
     */
    private final CloudSyncCallback syncCallback = new CloudSyncCallback();

    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private CloudSyncHelper() {}

    /**
     * The holder class is initialized only when getInstance first touches it, and JVM class
     * initialization runs once, so the instance is created lazily and exactly one exists.
     */
    private static class SingletonHolder {
        private static final CloudSyncHelper instance = new CloudSyncHelper();
    }

    /**
     * Returns the holder's instance, the same object on every call.
     */
    public static CloudSyncHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Starts a sync only if every check below passes, in order; each failed check returns
     * silently. page and which are used only in the log line. force skips only the foreground-page
     * check. For example, with force false and the list screen in the background, the method
     * returns after the login check.
     */
    public void beginSync2(String page, String which, boolean force) {
        if (OverseasUtils.isOverseas()) {
            return;
        }
        // A system-level sync restriction stops the attempt before anything is logged or any SDK
        // is queried.
        if (SystemUtils.isSyncRestricted()) {
            return;
        }
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync trigger=" + page + ", page=" + which + ", getCloudNetType()=" + getCloudNetType2());
        // The result is stored through setNoDownFlowApp as 1 or 0 before it is tested, so that
        // stored value is refreshed even when the method then returns here.
        boolean noDownFlowApp = RecorderUtils.isNoDownFlowApp(AppFeature.getInstance());
        RecorderUtils.setNoDownFlowApp(noDownFlowApp ? 1 : 0);
        if (!noDownFlowApp) {
            return;
        }
        // Sync starts only while the recorder reports state -1; any other state ends the attempt.
        if (RecorderManager.getInstance().getRecorderState() != -1) {
            return;
        }
        // The stop flag is cleared on every attempt that reaches this point, even if a later check
        // then returns.
        setStopSynchronizing(false);
        // Passing null makes shouldStopSync report through postCloudSyncState rather than an error
        // callback, so the UI state is updated for whichever device condition blocked the sync.
        boolean shouldStopSync = shouldStopSync(null);
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync criticalValueStopSynchronizing=" + shouldStopSync);
        if (shouldStopSync) {
            return;
        }
        // Net type 0 allows syncing over Wi-Fi only
        if (getCloudNetType2() == 0) {
            Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync isWifiConnected()=" + NetUtils.isNetworkAvailable(AppFeature.getInstance()));
            // Wi-Fi-only mode: a connection that exists but is not Wi-Fi still ends the attempt.
            if (!NetUtils.isWifiConnected(AppFeature.getInstance())) {
                return;
            }
        } else {
            Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync isNetworkConnected()=" + NetUtils.isNetworkAvailable(AppFeature.getInstance()));
            // Any non-zero net type accepts any available network.
            if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                return;
            }
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        // Without force, sync only starts while ReclistActivity is the foreground activity.
        if (!force && !AppStateUtils.isActivityForeground(AppFeature.getInstance().getApplicationContext(), ReclistActivity.class.getName())) {
            return;
        }
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync isSupportSync()=" + isSupportSync2());
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync getSoundRecorderDataSynchronizing()=" + getSoundRecorderDataSynchronizing2());
        // isSupportSync2 returns false outside the home region, and the synchronizing flag blocks
        // a second start; either one ends the attempt.
        if (!isSupportSync2() || getSoundRecorderDataSynchronizing2()) {
            return;
        }
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "beginSync is start");
        // Starts the SDK sync with the shared callback; the same object is later unregistered by
        // cancelSync2.
        SyncSdk.getInstance().beginSync(this.syncCallback);
    }

    /**
     * Cancels through the SDK with the same first argument 38 used by the other SDK calls, then
     * unregisters the shared callback so it receives no further sync events.
     */
    public void cancelSync2() {
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "cancelSync");
        SyncSdk.getInstance().cancelSync(38);
        SyncSdk.getInstance().unRegisterSyncCallback(this.syncCallback);
    }

    /**
     * Returns true when sync must not run, checking in order: availability, switch, high
     * temperature, low battery, super power save. Only the first failing condition is reported.
     * With a callback, it receives onError with codes 10711 to 10714 and nothing is posted. With
     * null, the state string is posted to the data manager instead. Example: callback null, switch
     * on, normal temperature, low battery gives a listener registration, a low_power_mode post,
     * and true.
     */
    public boolean shouldStopSync(final IDataOperationCallback iDataOperationCallback) {
        // When cloud sync is unavailable, the method returns true without notifying the callback
        // or posting any state.
        if (!CloudCoreSdkUtils.isCloudSyncAvailable()) {
            return true;
        }
        if (!CloudCoreSdkUtils.isCloudSwitchOn()) {
            // The callback path returns before the post, so each outcome is reported through
            // exactly one channel.
            if (iDataOperationCallback != null) {
                iDataOperationCallback.onError(10711, "sync_switch_off_status");
                return true;
            }
            // null is passed as the extra argument to postCloudSyncState.
            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("sync_switch_off_status", null);
            return true;
        } else if (DeviceUtils3.isHighTemp()) {
            if (iDataOperationCallback != null) {
                iDataOperationCallback.onError(10712, "temperature_too_high");
                return true;
            }
            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("temperature_too_high", null);
            return true;
        } else if (DeviceUtils3.isLowBattery()) {
            if (iDataOperationCallback != null) {
                iDataOperationCallback.onError(10713, "low_power_mode");
                return true;
            }
            // In the null-callback path, a battery-level listener is registered; each state it
            // reports goes to refreshSyncState, which posts a refresh state. This registration
            // happens on each call that reaches this branch.
            DeviceUtils3.registerBatteryLevelListener(AppFeature.getInstance(), state -> refreshSyncState(state));
            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("low_power_mode", null);
            return true;
        } else if (!DeviceUtils3.isSuperPowerSaveOn()) {
            return false;
        } else {
            if (iDataOperationCallback != null) {
                iDataOperationCallback.onError(10714, "super_power_save_on");
                return true;
            }
            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("super_power_save_on", null);
            return true;
        }
    }

    /**
     * Listener target: ignores state, posts cloud_dalvetec_refresh_state so observers re-read the
     * sync state, and always returns false.
     */
    private static boolean refreshSyncState(int state) {
        SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("cloud_dalvetec_refresh_state", null);
        return false;
    }


    /**
     * Asks the SDK to empty the whole recycle bin, logs, then forwards the JSON result or the
     * error code and message unchanged to jsonCallback.
     */
    public void deleteAllInRecycle2(final JsonCallback jsonCallback) {
        SyncSdk.getInstance().deleteAllInRecycle(38, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteAllInRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteAllInRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Maps media ids to local ids and passes them as strings to the SDK cache deletion. This
     * returns early when isSupportSync2 is false.
     */
    public void deleteMultipleCache(List<Integer> list) {
        // The ids are logged before the support check, so they appear in the log even when nothing
        // is deleted.
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteMultipleCacheWhenDeleteLocalData mediaIds= " + FileUtils2.GSON.toJson(list));
        if (!isSupportSync2()) {
            return;
        }
        // Raw list of String local ids; it is filled from the lookups below.
        ArrayList arrayList = new ArrayList();
        int i = 0;
        // With exactly one id, the lookup result is added without comparing it to -1. With more
        // than one, ids that look up to -1 are skipped. An empty list leaves arrayList empty.
        if (list.size() == 1) {
            long localId = MediaRecordRelatedInfoSqliteHelper.getInstance().getLocalIdByMediaId(list.get(0).intValue());
            arrayList.add(String.valueOf(localId));
        } else if (list.size() > 1) {
            while (i < list.size()) {
                long localId = MediaRecordRelatedInfoSqliteHelper.getInstance().getLocalIdByMediaId(list.get(i).intValue());
                // Example: media ids [5, 9] where 9 has no local row give [the id for 5] only.
                if (localId != -1) {
                    arrayList.add(String.valueOf(localId));
                }
                i++;
            }
        }
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteMultipleCacheWhenDeleteLocalData deleteLocalIds= " + FileUtils2.GSON.toJson(arrayList));
        // The list is passed to the SDK even when it is empty.
        SyncSdk.getInstance().deleteCacheWhenDeleteLocalData(38, arrayList);
    }

    /**
     * Removes the entries described by hashMap from the recycle bin for good, and forwards the
     * SDK's result or error to jsonCallback.
     */
    public void deleteInRecycle2(HashMap<String, String> hashMap, final JsonCallback jsonCallback) {
        SyncSdk.getInstance().deleteInRecycle(38, hashMap, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreFromRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreFromRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Delegates directly to the core SDK's SpaceFormatUtil to turn a byte count into display text.
     */
    public String formatFileSize(long size) {
        return SpaceFormatUtil.formatFileSize(size);
    }

    /**
     * Reads the auto-sync network setting from Settings.Global and falls back to 0 when the key is
     * absent, so an unset value takes the Wi-Fi-only path in beginSync2.
     */
    public int getCloudNetType2() {
        return Settings.Global.getInt(AppFeature.getInstance().getContentResolver(), "com.evmerel.cloud.spkey.RECORD_AUTO_SYNC_NETWORK_SETTING", 0);
    }

    /**
     * Fetches storage usage from the core SDK and, on success, converts the SDK object into the
     * app's CloudStorageSpaces bean before calling valueCallback.
     */
    public void getCloudStorageDetail2(final ValueCallback<CloudStorageSpaces> valueCallback) {
        CloudCoreSdk.getInstance().getCloudStorageDetail(new Callback<CloudStorageSpace>() {

            @Override // com.evmerel.cloud.coresdk.interf.Callback
            public void onSuccess(CloudStorageSpace cloudStorageSpace) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "getCloudStorageDetail s:" + cloudStorageSpace + " s.getUseSize():" + cloudStorageSpace.getUseSize() + " data:" + cloudStorageSpace.getData());
                // Copies three fields: data, the space-full flag and used size; no other fields of
                // the SDK object reach the caller.
                CloudStorageSpaces cloudStorageSpaces = new CloudStorageSpaces();
                cloudStorageSpaces.setData(cloudStorageSpace.getData());
                cloudStorageSpaces.setSpaceFull(cloudStorageSpace.isSpaceFull());
                cloudStorageSpaces.setUseSize(cloudStorageSpace.getUseSize());
                valueCallback.onSuccess(cloudStorageSpaces);
            }

            @Override // com.evmerel.cloud.coresdk.interf.Callback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "errorCode:" + errorCode + " errorMsg:" + errorMsg);
                valueCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Returns the flag last set by setStopSynchronizing or cleared by beginSync2.
     */
    public boolean getStopSynchronizing() {
        return this.stopSynchronizing;
    }

    /**
     * Returns the flag that beginSync2 checks before starting.
     */
    public boolean getSoundRecorderDataSynchronizing2() {
        return this.soundRecorderDataSynchronizing;
    }

    /**
     * Asks the SDK only outside the overseas build, so overseas always yields false. Every call
     * writes a log line, and beginSync2 calls it twice.
     */
    public boolean isSupportSync2() {
        boolean supportSync = false;
        if (!OverseasUtils.isOverseas()) {
            supportSync = SyncSdk.getInstance().isSupportSync(38);
        }
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "isSupportSync() isSupportSync=" + supportSync);
        return supportSync;
    }

    /**
     * Moves every entry to the recycle bin through the SDK; the result and errors are forwarded
     * unchanged to jsonCallback.
     */
    public void moveAllToRecycle2(final JsonCallback jsonCallback) {
        SyncSdk.getInstance().moveAllToRecycle(38, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteAllInRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "deleteAllInRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Moves the entries identified by hashMap to the recycle bin; the SDK result or error code and
     * message go straight to jsonCallback.
     */
    public void moveToRecycle2(HashMap<String, String> hashMap, final JsonCallback jsonCallback) {
        SyncSdk.getInstance().moveToRecycle(38, hashMap, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "moveToRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "moveToRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Requests one page of cloud entries from either the recycle bin or the normal list, depending
     * on queryRecycle, with a fixed page size of 100.
     */
    public void queryCloudPageData2(boolean queryRecycle, int pageNum, final JsonCallback jsonCallback) {
        SyncSdk.getInstance().queryCloudPageData(38, queryRecycle, pageNum, 100, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                // The error reaches the caller before it is logged; successful results are
                // forwarded without logging.
                jsonCallback.onError(errorCode, errorMsg);
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "getCloudList queryCloudPageData onError: " + errorCode + "  errorMsg:" + errorMsg);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                jsonCallback.onResult(result);
            }
        });
    }

    /**
     * Restores every recycle-bin entry through the SDK and forwards the result or error to
     * jsonCallback.
     */
    public void restoreAllFromRecycle2(final JsonCallback jsonCallback) {
        SyncSdk.getInstance().restoreAllFromRecycle(38, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreAllFromRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreAllFromRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Restores only the entries identified by hashMap; the outcome is passed unchanged to
     * jsonCallback.
     */
    public void restoreFromRecycle2(HashMap<String, String> hashMap, final JsonCallback jsonCallback) {
        SyncSdk.getInstance().restoreFromRecycle(38, hashMap, new IQueryInfoCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onResult(JSONObject result) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreFromRecycle onResult:" + result);
                jsonCallback.onResult(result);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "restoreFromRecycle errorCode:" + errorCode + "  errorMsg:" + errorMsg);
                jsonCallback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Changes the network type through the SDK rather than writing the setting that
     * getCloudNetType2 reads. Success and failure are only logged, so callers get no result.
     */
    public void setCloudNetType2(final int netType) {
        SyncSdk.getInstance().setCloudNetType(38, netType, new ISyncSwitchCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onSuc() {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "setCloudNetType " + netType + " success");
            }

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "onError errorCode=" + errorCode + "   ,errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * Turns the cloud switch on or off with no result returned to the caller; both outcomes are
     * only logged.
     */
    public void setCloudSwitchStatus2(boolean enabled) {
        SyncSdk.getInstance().setCloudSwitchStatus(38, enabled, new ISyncSwitchCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onSuc() {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "etCloudSwitchStatus  onSuc");
            }

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onError(int errorCode, String errorMsg) {
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "setCloudSwitchStatus onError errorCode=" + errorCode + "   ,errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * Same SDK switch call as setCloudSwitchStatus2, except that the outcome is passed on to
     * successCallback.
     */
    public void setCloudSwitchStatusWithCallback(final boolean enabled, final SuccessCallback successCallback) {
        SyncSdk.getInstance().setCloudSwitchStatus(38, enabled, new ISyncSwitchCallback() {

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onSuc() {
                // The caller is notified before the log line is written, in both onSuc and
                // onError.
                successCallback.onSuc();
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "setCloudSwitchStatus onSuccess:" + enabled);
            }

            @Override // com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback
            public void onError(int errorCode, String errorMsg) {
                successCallback.onError(errorCode, errorMsg);
                Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "setCloudSwitchStatus onError:" + errorCode + " s:" + errorMsg);
            }
        });
    }

    /**
     * Plain setter for the stop flag; beginSync2 overwrites it with false on each attempt that
     * passes its first checks.
     */
    public void setStopSynchronizing(final boolean stopSynchronizing) {
        this.stopSynchronizing = stopSynchronizing;
    }

    /**
     * Sets the in-progress flag that beginSync2 checks, and logs each change.
     */
    public void setSoundRecorderDataSynchronizing(boolean synchronizing) {
        this.soundRecorderDataSynchronizing = synchronizing;
        Logger.debugTagged("SR/SoundRecorderCloudSyncHelp", "setSoundRecorderDataChanges soundRecorderDataSynchronizing=" + synchronizing);
    }

}

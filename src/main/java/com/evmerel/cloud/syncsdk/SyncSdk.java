/*
 * Exposes a process-wide singleton facade over cloud sync: init stores the application context and
 * per-module configurations, optionally initializes the CloudFileClient transfer client, and only
 * then marks the SDK ready. Most public operations first check hasInit; when it is false they log
 * and, where a callback exists, report code 90115 synchronously, otherwise they return early. When
 * the SDK is ready, work is handed to the SyncController singleton, usually on the VThread
 * executor, so results reach callers asynchronously. Starting a sync consults the cached switch
 * state and, when that state is unknown, queries the cloud switch status and writes the answer
 * back before deciding. The configuration map, context, init flag and account-removal listener are
 * the shared state, and init must run before any guarded call.
 */
package com.evmerel.cloud.syncsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.config.ConfigBuilder;
import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.interf.IAccountRemoveStaticListener;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSdk;
import com.evmerel.cloud.syncsdk.interf.ISyncServiceListener;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.interf.ITransferSdkInitCallback;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.PackageManagerUtil;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.thread.VThread;
import com.vivo.disk.CloudFileClient;
import com.vivo.disk.commonlib.TransferConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers obtain the instance through getInstance because the only constructor is private.
 */
public class SyncSdk implements ISyncSdk {
    private static final String TAG = "SyncSdk";
    /**
     * Serves only as the monitor for lazy creation in getInstance; its contents are never read.
     */
    private static final byte[] sLock = new byte[]{};

    private Context mContext;
    private boolean mIsDebug = false;
    /**
     * Volatile so another thread calling hasInit sees the write made at the end of init, and with
     * it the context and configurations stored before that write.
     */
    private volatile boolean mIsInit = false;
    /**
     * Keyed by module id. Init adds the first configuration given for each positive id, and
     * getConfig lazily adds defaults for ids it has not seen.
     */
    private Map<Integer, Configuration> mConfigurationMap = new HashMap<>();

    private static volatile ISyncSdk sInstance = null;
    /**
     * Holds a single listener slot, so a later registration replaces the earlier one.
     */
    private IAccountRemoveStaticListener mAccountRemoveStaticListener;

    private SyncSdk() {
    }

    /**
     * Uses double-checked locking. The second null check inside the lock stops two racing threads
     * from both constructing an instance, and the volatile field makes the finished object visible
     * to readers that skip the lock.
     */
    public static ISyncSdk getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new SyncSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies each setting the callback supplies into a TransferConfig builder field by field;
     * initTransferSdk is its only caller.
     */
    private TransferConfig getTransferParams(ITransferSdkInitCallback callback) {
        return new TransferConfig.Builder()
                .setDownloadDir(callback.getDownloadDir())
                .setAllowInMobile(callback.isAllowMobile())
                .setAutoStart(callback.isAutoStart())
                .setBufferSize(callback.getBuffer())
                .setConcurrentNum(callback.getConcurrentNum())
                .setConnectTimeoutMs(callback.getConnectTimeout())
                .setMaxErrorRetry(callback.getMaxRetry())
                .setResumeRestartUploadedFile(callback.getResumeRestartUploadedFile())
                .build();
    }

    /**
     * A null callback makes this a no-op. Otherwise the callback's application, account-info and
     * identifier callbacks go to CloudFileClient together with the built transfer settings.
     */
    private void initTransferSdk(ITransferSdkInitCallback callback) {
        if (callback == null) {
            return;
        }

        CloudFileClient.getInstance().init(callback.getApplication(),
                callback.IGetAccountInfoCallback(), callback.IdentifierCallback(),
                getTransferParams(callback));
    }

    /**
     * @deprecated 无效接口
     */
    @Override
    @Deprecated
    public void cancelSync(int moduleId) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }
    }

    @Override
    public void clearCache(String from) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }

        // The from string is passed unchanged to SyncController as a label for why the cache and
        // data version are cleared.
        SyncController.getInstance().clearCacheAndDataVersion(from);
    }

    @Override
    public void clearCacheByAccountRemove() {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }
        // Uses the same clearing path as clearCache, with a fixed label that marks the call as
        // coming from account removal.
        SyncController.getInstance().clearCacheAndDataVersion("account remove clear cache by module");
    }

    @Override
    public void debug() {
        // The flag only ever becomes true here; no method in this class resets it.
        mIsDebug = true;
        LogUtil.openLog();
    }

    @Override
    public void deleteAllInRecycle(final int moduleId, final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            // The error is delivered synchronously on the caller's thread. On success the request
            // runs on the executor, so the result arrives later.
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // A null map together with true selects the whole-recycle-bin variant;
                // deleteInRecycle below passes the caller's map and false.
                SyncController.getInstance().deleteInRecycle(moduleId, null, true, callback);
            }
        });
    }

    @Override
    public void deleteCacheWhenDeleteLocalData(final int moduleId, final List<String> deletedLocalIds) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }

        // getConfig creates and stores a default when the module has none, so config is never null
        // here.
        Configuration config = getInstance().getConfig(moduleId);
        if (!config.isSupportFirstSyncWhenOpenSwitch()) {
            LogUtil.e(TAG, "not support first sync!");
            return;
        }

        // 仅在同步开关关闭（0）时允许
        int status = SwitchStatusUitl.getSwitchStatusFromCache(moduleId);
        // The cached state must be exactly 0. Open (1) and any unknown value, which beginSync
        // would resolve by a remote query, are both rejected with only a log.
        if (status != 0) {
            LogUtil.e(TAG, "sync switch not close, not allow! moduleId: " + moduleId);
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().deleteCacheWhenDeleteLocalData(moduleId, deletedLocalIds);
            }
        });
    }

    @Override
    public void deleteInRecycle(
            final int moduleId, final Map<String, String> guidAndCloudVersionMap,
            final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().deleteInRecycle(moduleId, guidAndCloudVersionMap, false, callback);
            }
        });
    }

    @Override
    public void doTraceReportData(final int moduleId, final String traceId, final String traceType, final String traceData) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }

        // The cloud side must report version 4 or higher. For example, a reported 3 is logged and
        // dropped, and the caller is not told because there is no callback.
        int supportTraceVersion = 4;
        int version = PackageManagerUtil.getBBKCloudVersionForSyncSdk(getContext());
        if (version < supportTraceVersion) {
            LogUtil.e(TAG, "BBKCloud not support doTraceReportData");
            return;
        }
        VThread.getInstance().runOnExecutor(() -> SyncController.getInstance().doTraceReportData(moduleId, traceId, traceType, traceData));
    }

    /**
     * @deprecated 丢弃接口
     */
    @Override
    @Deprecated
    public void downloadFileFromCloud(final int moduleId, final String fileId, final String fileName,
            final String filePath, @NonNull final IFileCallback fileCallback,
            final boolean useTransferSdk) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            // The failure echoes back the fileName and filePath the caller passed, so the caller
            // can match it to the request.
            fileCallback.onFail(fileName, filePath, 90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().downloadFileFromCloud(moduleId, fileId,
                        fileName, filePath, fileCallback, useTransferSdk);
            }
        });
    }

    @Override
    public String getAccountUuid() {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            // Returns null before init, so callers must handle a null uuid.
            return null;
        }

        return SyncController.getInstance().getAccountUuid();
    }

    @Override
    public void getCloudNum(final int moduleId, @NonNull final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().getCloudNum(moduleId, callback);
            }
        });
    }

    @Override
    public void getCloudStorageDetail(final int moduleId, @NonNull final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().getCloudStorageDetail(moduleId, callback);
            }
        });
    }

    @Override
    public void getCloudSwitchStatus(final int moduleId, @NonNull final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().getCloudSwitchStatus(moduleId, callback);
            }
        });
    }

    @Override
    public synchronized Configuration getConfig(int moduleId) {
        // Synchronized so concurrent lookups for a new id create one default. For example, the
        // first getConfig(5) builds ConfigBuilder(5).build() and stores it, and later calls return
        // that same object.
        Configuration configutation = mConfigurationMap.get(moduleId);
        if (configutation == null) {
            // 用默认配置
            Configuration config = new ConfigBuilder(moduleId).build();
            mConfigurationMap.put(moduleId, config);
            return config;
        }
        return configutation;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean hasInit() {
        return mIsInit;
    }

    @Override
    public void init(Context context) {
        // Here the null binds to the configurations array, so the full init receives both a null
        // transfer callback and a null array, and it skips each.
        init(context, null);
    }

    @Override
    public void init(Context context, Configuration... configurations) {
        // Passes no transfer callback, so the transfer client is not initialized on this path.
        init(context, null, configurations);
    }

    @Override
    public void init(Context context, ITransferSdkInitCallback iTransferSdkInitCallback, Configuration... configurations) {
        if (context == null) {
            // This is the only init input that throws. Every other null is tolerated.
            throw new RuntimeException("init context is null!");
        }

        // The application context is stored so the long-lived singleton does not keep a
        // short-lived Context such as an Activity.
        mContext = context.getApplicationContext();

        if (null != configurations && configurations.length > 0) {
            for (Configuration configuration : configurations) {
                int moduleId = configuration.getModuleId();
                // Ids of 0 or below are ignored, and an id already present keeps its entry. That
                // means a repeated init, or one that runs after getConfig created a default, does
                // not replace the existing configuration.
                if (moduleId > 0 && !mConfigurationMap.containsKey(moduleId)) {
                    mConfigurationMap.put(moduleId, configuration);
                }
            }
        }
        LogUtil.w(TAG, "config: " + mConfigurationMap);

        if (iTransferSdkInitCallback != null) {
            LogUtil.w(TAG, "init transfer sdk");
            initTransferSdk(iTransferSdkInitCallback);
        }

        // This call receives the context as the caller passed it, not the application context
        // stored above.
        LogToFileUtil.init(context);
        // Set last, so hasInit turns true only after every step above has finished. An exception
        // in any of them leaves the SDK uninitialized.
        mIsInit = true;
    }

    @Override
    public boolean isDebug() {
        return mIsDebug;
    }

    @Override
    public boolean isSupportSync(int moduleId) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return false;
        }
        // Returns false before init, and otherwise delegates the check for the module to
        // PackageManagerUtil using the stored context.
        return PackageManagerUtil.isBBKCloudSupportSync(moduleId, mContext);
    }

    @Override
    public void moveAllToRecycle(final int moduleId, final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Follows the same all-items convention as deleteAllInRecycle: a null map with
                // true.
                SyncController.getInstance().moveToRecycle(moduleId, null, true, callback);
            }
        });
    }

    @Override
    public void moveToRecycle(
            final int moduleId, final Map<String, String> guidAndCloudVersionMap,
            final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().moveToRecycle(moduleId, guidAndCloudVersionMap, false, callback);
            }
        });
    }

    @Override
    public void notifyAccountRemove() {
        // The field is read once into a local so that a concurrent unRegisterAccountRemoveListener
        // cannot clear it between the null check and the call.
        IAccountRemoveStaticListener listener = this.mAccountRemoveStaticListener;
        if (listener != null) {
            listener.onAccountRemove();
        }
    }

    @Override
    public void queryCloudPageData(
            final int moduleId, final boolean isQueryRecycleData, final int pageNum,
            final int pageSize, final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().queryCloudPageData(moduleId, isQueryRecycleData,
                        pageNum, pageSize, callback);
            }
        });
    }

    @Override
    public void registerAccountRemoveListener(IAccountRemoveStaticListener accountRemoveStaticListener) {
        // A null argument is ignored. Use unRegisterAccountRemoveListener to clear the slot.
        if (accountRemoveStaticListener != null) {
            this.mAccountRemoveStaticListener = accountRemoveStaticListener;
        }
    }

    @Override
    public void registerDataHandler(IDataHandler... dataHandlers) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }

        // Handlers passed before init are dropped with only a log line, so registration must
        // follow init.
        SyncController.getInstance().addDataHandlers(dataHandlers);
    }

    @Override
    public void restoreAllFromRecycle(final int moduleId, final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                // A null map with true restores everything; restoreFromRecycle passes the caller's
                // map and false.
                SyncController.getInstance().restoreFromRecycle(moduleId, null, true, callback);
            }
        });
    }

    @Override
    public void restoreFromRecycle(
            final int moduleId, final Map<String, String> guidAndCloudVersionMap,
            final IQueryInfoCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().restoreFromRecycle(moduleId, guidAndCloudVersionMap, false, callback);
            }
        });
    }

    @Override
    public void setCloudNetType(final int moduleId, final int netType, final ISyncSwitchCallback callback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onError(90115, "sdk is not init");
            return;
        }

        // The cloud side must report version 3 or higher. For example, a reported 2 yields error
        // 90101 synchronously, and no task is queued.
        int supportVersion = 3;
        int version = PackageManagerUtil.getBBKCloudVersionForSyncSdk(getContext());
        if (version < supportVersion) {
            LogUtil.e(TAG, "BBKCloud not support setNetType");
            callback.onError(90101, "BBKCloud is not support setNetType");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().setCloudNetType(moduleId, netType, callback);
            }
        });
    }

    @Override
    public void setCloudSwitchStatus(final int moduleId, final boolean open,
            @NonNull final ISyncSwitchCallback syncSwitchCallback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            syncSwitchCallback.onError(90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().setCloudSwitchStatusForSdk(moduleId, open, syncSwitchCallback);
            }
        });
    }

    @Override
    public void setSyncServiceOnCreateListener(ISyncServiceListener listener) {
        // Not guarded by hasInit, so the listener can be set before init.
        SyncController.getInstance().setSyncServiceOnCreateListener(listener);
    }

    @Override
    public void unRegisterAccountRemoveListener() {
        this.mAccountRemoveStaticListener = null;
    }

    @Override
    public void unRegisterSyncCallback(@NonNull ISyncCallback iSyncCallback) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            return;
        }

        SyncController.getInstance().unRegisterSyncCallback(iSyncCallback);
    }

    /**
     * @deprecated 丢弃接口
     */
    @Override
    @Deprecated
    public void uploadFileToCloud(final int moduleId, final String localId, final String fileName,
            final String filePath, final LocalCompareInfo compareInfo,
            @NonNull final IFileCallback fileCallback, final boolean useTransferSdk) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            fileCallback.onFail(fileName, filePath, 90115, "sdk is not init");
            return;
        }

        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                SyncController.getInstance().uploadFileToCloud(moduleId, localId, fileName,
                        filePath, compareInfo, fileCallback, useTransferSdk);
            }
        });
    }

    @Override
    public void beginSync(@NonNull ISyncCallback iSyncCallback) {
        // Defaults checkIsLocalChanged to false.
        beginSync(iSyncCallback, false);
    }

    @Override
    public void beginSync(final ISyncCallback callback, final boolean checkIsLocalChanged) {
        if (!hasInit()) {
            LogUtil.e(TAG, "sdk is not init!!!!");
            callback.onFail(90115, "sdk is not init");
            return;
        }

        // Unlike the other requests, this runs through VThread.run under a named thread rather
        // than on the shared executor.
        VThread.getInstance().run("sync_sdk_begin_sync_thread",
                new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.w(TAG, "********* beginSync ********");
                        int moduleId = callback.getModuleId();
                        // The module id comes from the callback. An invalid id throws on the
                        // background thread and never reaches callback.onFail.
                        if (moduleId <= 0) {
                            throw new RuntimeException("moduleId is invalid!!!");
                        }
                        // 缓存中的开关状态：1 打开，0 关闭，其他值需向云服务查询
                        int allowSync = SwitchStatusUitl.getSwitchStatusFromCache(moduleId);
                        if (allowSync == 1) {
                            // An open cached switch goes straight to SyncController without a
                            // remote round trip.
                            SyncController.getInstance().beginSync(callback, 1, checkIsLocalChanged);
                        } else if (allowSync == 0) {
                            LogUtil.e(TAG, "Auto Sync Switch is CLOSE!!!");
                            callback.onFail(90103, "Auto Sync Switch is Close");
                        } else {
                            // Any value other than 1 or 0 means the cached state cannot decide, so
                            // the answer comes from the cloud query below.
                            checkBBKCloudSwitchIsOpen(moduleId, callback, checkIsLocalChanged);
                        }
                    }
                }, 0);
    }

    /**
     * Reuses getCloudSwitchStatus, so the query repeats the init check and runs on the executor;
     * the sync decision is then made in that callback.
     */
    private void checkBBKCloudSwitchIsOpen(
            final int moduleId, @NonNull final ISyncCallback callback,
            final boolean checkIsLocalChanged) {
        getCloudSwitchStatus(moduleId, new IQueryInfoCallback() {
            @Override
            public void onResult(JSONObject resultJson) {
                LogUtil.i(TAG, "resultJson: " + resultJson);
                // A null result or one without is_auto_open is treated as a query failure (90114)
                // rather than as a closed switch.
                if (resultJson == null || !resultJson.has("is_auto_open")) {
                    callback.onFail(90114, "getCloudSwitchStatus exception");
                    return;
                }

                try {
                    boolean switchStatus = resultJson.getBoolean("is_auto_open");
                    // The answer is stored before branching, so both open and closed results are
                    // written to the switch cache.
                    SwitchStatusUitl.setCloudSwitchStatus(moduleId, switchStatus);
                    if (switchStatus) {
                        SyncController.getInstance().beginSync(callback, 1, checkIsLocalChanged);
                    } else {
                        LogUtil.e(TAG, "Auto Sync Switch is CLOSE!");
                        callback.onFail(90103, "bbkcloud Auto Sync Switch is Close");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "getCloudSwitchStatus exception: ", e);
                    callback.onFail(90114, "getCloudSwitchStatus exception");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "getCloudSwitchStatus error: " + errorCode);
                // The query's own error code is passed through unchanged, and its message is given
                // a prefix that names the failed switch query.
                callback.onFail(errorCode, "Auto Sync Switch query fail, " + errorMsg);
            }
        });
    }
}

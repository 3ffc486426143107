/*
 * Wires the recorder app into the cloud SDKs: initCloudCore gives the core SDK an identity
 * callback backed by the account managers, registerBackupHandler registers a backup/restore
 * handler with the backup SDK, and initCloudSync starts the sync SDK with the single configuration
 * from buildSyncConfig, registers the sync data handler and starts observing recorder data. The
 * only shared state is a static flag that the identity callback sets, and it makes later
 * initCloudCore calls return at once.
 */
package cloudservice;

import android.content.Context;

import app.cloudsync.CloudSyncDataHandler;
import app.cloudsync.CloudSyncInitCallback;
import app.account.AccountManager2;
import account.proxy.AccountManagerProxy;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.cloudservice.cloudbackup.BackupRestoreHandler;
import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.interf.IIdentifierInter;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.config.ConfigBuilder;
import com.evmerel.cloud.syncsdk.config.Configuration;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

public class CloudServiceInit {
    /**
     * Both strings are resolved once, when the class is first loaded, so the application context
     * from AppFeature must already exist at that moment; they stay fixed afterwards.
     */
    public static final String TITLE = AppFeature.getInstance().getApplicationContext().getResources().getString(R.string.sound_recorder_title);
    public static final String SUMMARY = AppFeature.getInstance().getApplicationContext().getResources().getString(R.string.sound_recorder_message);
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Once true it is never reset in this class, so initCloudCore does nothing for the rest of the
     * process.
     */
    private static boolean tokenRefreshed = false;

    /**
     * Each call before the flag is set passes a fresh identity callback to the core SDK's init;
     * the guard only takes effect after the SDK has asked for a token while an account was logged
     * in.
     */
    public static void initCloudCore() {
        if (tokenRefreshed) {
            return;
        }
        CloudCoreSdk.getInstance().init(AppFeature.getInstance(), new IIdentifierInter() {
            @Override
            public String getEmmcid() {
                return null;
            }

            @Override
            public String getOpenId() {
                return AccountManager2.getInstance().getAccountName();
            }

            @Override
            public String getToken() {
                // The flag depends on the SDK actually calling getToken: a token request made
                // while logged out leaves it false, so the next initCloudCore call still runs
                // init.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    tokenRefreshed = true;
                }
                return AccountManagerProxy.getInstance().getToken();
            }

            @Override
            public String getUid() {
                return AccountManagerProxy.getInstance().getUuid();
            }
        });
    }

    public static void registerBackupHandler() {
        BackupRestoreHandler dataHandler = new BackupRestoreHandler();
        BBKCloudBackupSDK.getInstance().registerDataHandlerV3(dataHandler);
    }

    public static void initCloudSync(Context context) {
        RecorderLog.debugTagged("SR/SoundrecorderCloudServiceInit", "<initCloudSyncSdk>, " + "CloudSyncSdk registerDataHandler context=" + context);
        RecorderLog.debugTagged("SR/SoundrecorderCloudServiceInit", "<initCloudSyncSdk>, " + "CloudSyncSdk checkRecordPermission=" + PermissionUtils2.hasRecordPermission(context));
        try {
            // Init must come before registerDataHandler; if init or any later step throws, the
            // remaining steps are skipped and the exception is only logged, so the caller never
            // sees the failure.
            SyncSdk.getInstance().init(context, new CloudSyncInitCallback(), new Configuration[] { buildSyncConfig().build() });
            SyncSdk.getInstance().registerDataHandler(new CloudSyncDataHandler());
            SoundRecorderCloudSyncDataManager.getInstance().observeSoundRecorderDataChanges();
        } catch (Exception e) {
            RecorderLog.logError("SR/SoundrecorderCloudServiceInit", "<initCloudSyncSdk>, " + "SyncSdk e = " + e);
        }
    }

    /**
     * Returns the builder rather than a built Configuration, so the caller decides when build()
     * runs; every setting is passed to the sync SDK exactly as written here.
     */
    private static ConfigBuilder buildSyncConfig() {
        ConfigBuilder builder = new ConfigBuilder(38);
        builder.setBatchRequestContentNum(500)
                .setRelyOnLocalVersion(true)
                .setSupportLocalIdRepeat(true)
                .setSupportFirstSyncWhenOpenSwitch(true)
                .setNeedContentHash(true)
                .setBizTag("SDK_RECORD")
                .setSource("RECORDER")
                .setCategory("CLOUD_SDK_RECORD")
                .setHasFileAttachment(2)
                .setSupportDataClass(10);
        return builder;
    }
}

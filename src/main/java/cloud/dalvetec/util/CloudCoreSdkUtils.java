/*
 * Static checks and one query around the cloud service for the recorder. They combine the region,
 * network permission, login state, SDK switch states, a global setting and another package's
 * metadata. isCloudSyncAvailable is the shared gate: queryCloudStorageDetail and isAccountInChina
 * call it first. Each method returns a plain boolean except the storage query. That query sends
 * its figures asynchronously to event reporting and returns nothing to the caller.
 */
package cloud.dalvetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.account.AccountManager2;
import account.proxy.AccountManagerProxy;
import cloudservice.CloudServiceInit;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.evmerel.cloud.coresdk.CloudCoreSdk;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.vivo.recordbase.core.data.bean.sync.CloudCodeDataBean;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.eventtrace.VcodeTrackerUtil;

public class CloudCoreSdkUtils {
    private static final String TAG = "SR/CloudCoreSdkUtils";

    public static void queryCloudStorageDetail() {
        // All three conditions must hold; otherwise the method does nothing and no report is sent.
        if (AccountManager2.getInstance().isLoggedIn()
                && SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance()) && isCloudSyncAvailable()) {
            // The core SDK is initialised before it is used, because this path can run before any
            // other cloud call.
            CloudServiceInit.initCloudCore();
            CloudCoreSdk.getInstance().getCloudStorageDetail(new Callback<CloudStorageSpace>() {
                @Override
                public void onSuccess(CloudStorageSpace cloudStorageSpace) {
                    // The SDK reply holds a JSON string that is parsed again with Gson; the
                    // callback does not guard against a null result or a missing data object.
                    CloudCodeDataBean storageBean = FileUtils2.GSON.fromJson(cloudStorageSpace.getData(), CloudCodeDataBean.class);
                    RecorderLog.debugTagged(TAG, "getCloudStorageDetail CloudCodeDataBean s:" + storageBean.toString());
                    // Reports total and free space, with free computed as total minus used; for
                    // example total 100 and used 30 report 100 and 70.
                    VcodeTrackerUtil.reportCloudSwitch(storageBean.getData().getTotalSize(), (storageBean.getData().getTotalSize() - storageBean.getData().getUsedSize()));
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    RecorderLog.debugTagged(TAG, "getCloudStorageDetail errorCode:" + errorCode + " errorMsg:" + errorMsg);
                }
            });
        }
    }

    @SuppressLint("WrongConstant")
    public static boolean isCloudSwitchOn() {
        // Overseas builds and a disallowed network both read as switched off, without asking the
        // SDK.
        if (OverseasUtils.isOverseas()) {
            return false;
        }

        if (!SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance())) {
            return false;
        }

        boolean status = CloudCoreSdk.getInstance().getCloudSwitchStatus(38);
        RecorderLog.debugTagged(TAG, "getCloudSwitchStatus:" + status);
        return status;
    }

    public static boolean isBackupRestoreSwitchOff() {
        if (OverseasUtils.isOverseas()) {
            return true;
        }
        // A missing setting defaults to 1, so only an explicit 0 counts as off; overseas builds
        // are reported as off before the setting is read.
        int switchState = Settings.Global.getInt(CloudCoreSdk.getInstance().getContext().getContentResolver(), "com.evmerel.cloud.spkey.backup_restore_service_switch_state", 1);
        if (switchState != 0) {
            return false;
        }
        return true;

    }

    public static boolean isAccountInChina() {
        // When sync is unavailable the answer is false even for a logged-out user.
        if (!isCloudSyncAvailable()) {
            return false;
        }

        if (AccountManager2.getInstance().isLoggedIn()) {
            String regionCode = null;
            try {
                // A failure reading the region leaves the code null, which is then treated as not
                // in China.
                regionCode = AccountManagerProxy.getInstance().getRegionCode();
            } catch (Exception e) {
                RecorderLog.logError(TAG, "getAccountRegionCode e:" + e);
            }
            if (TextUtils.isEmpty(regionCode)) {
                return false;
            } else {
                // Only an exact, case-sensitive "CN" matches.
                if ("CN".equals(regionCode)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // A logged-out user is treated as in China, so callers get true until a region is
            // known.
            return true;
        }
    }

    public static boolean isSupportNoLogin(Context context) {
        if (null == context) {
            return false;
        }
        boolean isSupport = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package throws and is caught, giving false.
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA);
            if (appInfo != null && (appInfo.metaData != null)) {
                // Bundle.getInt returns 0 for an absent key, so missing metadata also gives false;
                // only values of 2 or more enable support.
                int switchType = appInfo.metaData.getInt("set_sync_switch_support");
                if (switchType >= 2) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isSupportNoLogin e:" + e);
        }
        return isSupport;
    }

    public static boolean isCloudSyncAvailable() {
        if (OverseasUtils.isOverseas()) {
            return false;
        }

        // Both the sync capability and the switch state must agree; overseas builds never get this
        // far.
        if (SyncSdk.getInstance().isSupportSync(38) && !CloudCoreSdk.getInstance().isSyncSwitchDisabled(4)) {
            return true;
        }

        return false;
    }
}

/*
 * Provides the cloud transfer SDK with its setup values when it initializes: account name and
 * token, device identifiers, the Application, and fixed transfer settings such as buffer size,
 * concurrency, timeout, retries and the download folder. The transfer settings are constants.
 * Account data, the VAID and the download path are looked up again on each call.
 */
package app.cloudsync;

import android.app.Application;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.evmerel.cloud.syncsdk.interf.ITransferSdkInitCallback;
import com.vivo.disk.um.listener.IGetAccountInfoCallback;
import com.vivo.disk.um.listener.IdentifierCallback;
import com.vivo.disk.um.model.AccountAuth;
import com.vivo.identifier.IdentifierManager;
import com.vivo.recordbase.core.utils.Logger;

import java.io.File;

import app.account.AccountManager2;
import app.storage.RecordStorageConfig;

public class CloudSyncInitCallback implements ITransferSdkInitCallback {
    @Override
    public IGetAccountInfoCallback IGetAccountInfoCallback() {
        // The returned lambda reads the account name and token from AccountManager2 every time it
        // runs, not when this method is called.
        return () -> {
            AccountAuth accountAuth = new AccountAuth(
                    AccountManager2.getInstance().getAccountName(),
                    AccountManager2.getInstance().getAccountToken());
            return accountAuth;
        };
    }

    @Override
    public IdentifierCallback IdentifierCallback() {
        // Only the VAID can be non-empty; AAID and OAID are always returned as empty strings.
        return new IdentifierCallback() {
            @Override
            public String getVaid() {
                // 仅在网络条件允许时获取VAID
                if (SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance())) {
                    return IdentifierManager.getVAID(AppFeature.getInstance().getAppContext());
                } else {
                    return "";
                }
            }

            @Override
            public String getAaid() {
                return "";
            }

            @Override
            public String getOaid() {
                return "";
            }

        };
    }

    @Override
    public Application getApplication() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl"
                , "<getApplication>, AppFeature.getInstance()="+ AppFeature.getInstance());
        // The same AppFeature instance is also used in this class as the Context for the network
        // check, the VAID lookup and the storage location.
        return AppFeature.getInstance();
    }

    /**
     * Buffering size, 1K is 1024byte
     */
    @Override
    public int getBuffer() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<getBuffer>, is 8kb");
        // The value is in bytes: 8 * 1024 = 8192.
        return 8 * 1024;
    }

    /**
     * Concurrent upload and download files
     */
    @Override
    public int getConcurrentNum() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<getConcurrentNum>, is 1");
        // A value of 1 allows a single concurrent transfer.
        return 1;
    }

    /**
     * Network connection timeout period
     */
    @Override
    public int getConnectTimeout() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<getConnectTimeout>, is 2min");
        // The timeout is in milliseconds: 2 * 60 * 1000 = 120000, which is two minutes.
        return 2 * 60 * 1000;
    }

    @Override
    public String getDownloadDir() {
        // The storage location is read on each call. For example, a location of /storage/rec gives
        // /storage/rec/SyncFileDown.
        String dirStorageFileLocation =
                RecordStorageConfig.getInstance(
                        AppFeature.getInstance()).getStorageFileLocation();
        String dirSyncFile = "SyncFileDown";
        String downloadDir = dirStorageFileLocation + File.separator + dirSyncFile;
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl"
                , "<getDownloadDir>, downloadDir=" + downloadDir);
        return downloadDir;
    }

    /**
     * Maximum number of retries
     */
    @Override
    public int getMaxRetry() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<getMaxRetry>, IS 3");
        return 3;
    }

    /**
     * when upload file failed, the next time upload begin position
     */
    @Override
    public boolean getResumeRestartUploadedFile() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<getResumeRestartUploadedFile>, IS TRUE");
        return true;
    }

    /**
     * Whether mobile network auto sync
     */
    @Override
    public boolean isAllowMobile() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<isAllowMobile>, is true");
        return true;
    }

    /**
     * Whether auto start sync
     */
    @Override
    public boolean isAutoStart() {
        Logger.debugTagged("SR/SoundrecorderTransferSdkInitCallbackImpl", "<isAutoStart>, is false");
        return false;
    }
}

/*
 * Startup wiring: builds the permission-dialog parameters for RecordSdkGlobal and initializes the
 * playback, reporting, recording, SDK-callback, smart-naming and account singletons in a fixed
 * order, all with the AppFeature application.
 */
package app.recorder;

import android.content.Intent;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.LoadWebActivity;
import com.android.bbksoundrecorder.utils.RecordLabelUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.PlaybackManager;
import app.RecordSdkGlobal;
import app.account.AccountManager2;
import dialog.DialogParams;
import dialog.PermissionDialogBuilder;
import app.eventtrace.NotificationTracker;
import app.eventtrace.PlayDetailsTracker;
import app.eventtrace.SoundTracker;
import app.nordanor.NordaNorManager;
import recorder.RecordManager;
import recorder.track.ReportManager;

public final class SoundRecordSDKManager {

    private SoundRecordSDKManager() {
    }

    public static SoundRecordSDKManager getInstance() {
        return SdkManagerHolder.instance;
    }

    /**
     * Fills a non-cancelable PermissionDialogBuilder and returns its DialogParams; the intent
     * opens LoadWebActivity with privacy extras, and the action is ReclistActivity's class name.
     */
    private DialogParams buildSdkConfig() {
        PermissionDialogBuilder builder = new PermissionDialogBuilder();
        Intent intent = new Intent(AppFeature.getInstance(), LoadWebActivity.class);
        intent.putExtra("title", "privacy");
        intent.putExtra("isFromPrivacyPolicy", true);
        builder.setCancelable(false)
                .setTitle2("187")
                .setMessage("12345678901234567890123456789012")
                .setSecondaryText("YOUR_APP_ID")
                .setTertiaryText("YOUR_APP_KEY")
                .setConfirmText("longasrlisten")
                .setCancelText("fileasrrecorder")
                .setHintText(RecordLabelUtils.getFormatLabel())
                .setAppName(AppFeature.getInstance().getString(R.string.privacy_dialog_title))
                .setIntent(intent)
                .setRequestCode(R.drawable.common_panel_bottom_bg)
                .setPriority(R.drawable.common_panel_bottom_bg_dark)
                .setTitle(AppFeature.getInstance().getString(R.string.privacy_dialog_title))
                .setAction(ReclistActivity.class.getName());
        return builder.getParams();
    }

    /**
     * The log tag is set first so every later log uses it. RecordSdkGlobal receives the params
     * before setDefaults is called on them, and PlaybackManager is initialized before the managers
     * that read it.
     */
    public void initSDK() {
        RecorderLog.setTag("SoundRecorder");
        RecorderLog.debugTagged("SR/SoundRecordSDKManager", "initSDK");
        DialogParams sdkConfig = buildSdkConfig();
        RecordSdkGlobal.getInstance().init(AppFeature.getInstance(), sdkConfig);
        sdkConfig.setDefaults();
        PlaybackManager.initialize(AppFeature.getInstance());
        ReportManager.getInstance().bindSinks(NotificationTracker.getInstance(), PlayDetailsTracker.getInstance(), SoundTracker.getInstance());
        StartupManager.getInstance().init();

        // A second, separate PlaybackManager class in the playback package, which needs the
        // application set on its own.
        recordplay.playback.PlaybackManager.getInstance().setApplication(AppFeature.getInstance());

        RecordManager.getInstance(AppFeature.getInstance()).setApplication(AppFeature.getInstance());
        RecordSdkInteractor.getInstance().initRecordSdkCallback();

        // 初始化智能命名
        NordaNorManager.getInstance().setApplication(AppFeature.getInstance());

        // The account SDK is initialized only once the stored launch-permission flag is true.
        if (SoundRecordSPUtils.getLaunchPermissionsAccess(AppFeature.getInstance())) {
            AccountManager2.getInstance().initAccountSdk(AppFeature.getInstance());
        }

    }

    private static class SdkManagerHolder {
        private static final SoundRecordSDKManager instance = new SoundRecordSDKManager();
    }
}

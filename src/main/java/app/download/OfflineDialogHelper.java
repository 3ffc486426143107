/*
 * Singleton that builds and shows the offline conversion download dialogs through SpeechDialogUtil
 * and wires their buttons to the download controls. It reads SmartOfflineDownloader's status to
 * decide whether the progress dialog appears, formats the version and size line shown in the
 * download dialogs, and keeps the option last passed to showDialogWithType for callers to read
 * back. Confirming the version-low or cancel dialog stops both SmartOfflineDownloader and
 * OfflineHelper, while the other button of the version-low dialog resumes only from status 3.
 */
package app.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.Formatter;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import app.PlaybackManager;
import app.ui.SpeechDialogUtil;
import callback2.ProgressCallback;
import offline.OfflineHelper;

import java.util.Locale;

public final class OfflineDialogHelper {

    /**
     * Last string produced by buildVersionSizeText; each call overwrites it.
     */
    private String versionSizeText;
    /**
     * -1 until setSelectedOption runs, which showDialogWithType does on every call.
     */
    private int selectedOption = -1;

    private OfflineDialogHelper() {
    }

    public static OfflineDialogHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Has the OnClickListener shape so it serves as a method reference; it stops both download
     * paths before dismissing.
     */
    private static void onDownloadConfirm(DialogInterface dialog, int which) {
        SmartOfflineDownloader.getInstance().cancelDownload();
        OfflineHelper.getInstance().stopDownload();
        dialog.dismiss();
    }

    /**
     * Status 3 is the value the notification helper shows as paused; for any other status this
     * does nothing and does not dismiss the dialog itself.
     */
    private static void onPauseClick(int smartOfflineDownStatus, DialogInterface dialog, int which) {
        // 断点续传
        if (3 == smartOfflineDownStatus) {
            SmartOfflineDownloader.getInstance().resumeDownload();
        }
    }

    public String buildVersionSizeText() {
        // 根据downloadTotalSize设置文件大小
        long downloadTotalSize = SmartOfflineDownloader.getInstance().getUpdateAllSize();
        if (downloadTotalSize <= 0) {
            // An unknown or zero size falls back to 500 MB (524,288,000 bytes, which fits in int
            // before widening), so the text always shows a size.
            downloadTotalSize = 500 * 1024 * 1024; // 500MB
        }
        String sizeStr = Formatter.formatFileSize(PlaybackManager.getInstance().getApplication(), downloadTotalSize);
        Locale locale = Locale.getDefault();
        String format = PlaybackManager.getInstance().getApplication().getString(R.string.offline_covert_version);
        // The format receives "V" plus the stored minor version, then the formatted size string.
        this.versionSizeText = String.format(locale, format, "V" + SoundRecordSPUtils.getSmartDownVersionMinor(PlaybackManager.getInstance().getApplication()), sizeStr);
        return versionSizeText;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public Dialog showUpdateDialog(Activity activity) {
        // 显示进度弹窗
        int smartOfflineDownStatus = SmartOfflineDownloader.getInstance().getStatus();
        // Only statuses 2 and 3 show the dialog; any other status returns null, so callers must
        // handle null.
        boolean isShowProgress = (3 == smartOfflineDownStatus
                || 2 == smartOfflineDownStatus);
        RecorderLog.debugTagged("SR/OfflineDownLoadDialogUtil", "showOfflineUpdateDialog() isShowProgress=" + isShowProgress);
        if (!isShowProgress) return null;
        // The lambda captures the status read here, so a later click acts on the status from when
        // the dialog opened.
        return SpeechDialogUtil.getInstance().showOfflineVersionLowDialog(activity,
                OfflineDialogHelper::onDownloadConfirm,
                (dialog, which) -> onPauseClick(smartOfflineDownStatus, dialog, which));
    }

    public Dialog buildConvertDialog(Activity activity, DialogInterface.OnClickListener clickConfirm, DialogInterface.OnClickListener clickCancel) {
        // 开启离线转写的弹窗
        boolean isSmartEnable = GlobalUtils.isSmartServiceAvailable(activity);
        // Smart service availability picks one of two string sets for the title, content and
        // confirm text alike.
        String title = PlaybackManager.getInstance().getApplication().getString(isSmartEnable ? R.string.smart_change_offline_convert : R.string.enable_offline_convert);
        String content = PlaybackManager.getInstance().getApplication().getString(isSmartEnable ? R.string.smart_change_offline_convert_hint : R.string.enable_offline_convert_content);
        String confirm = PlaybackManager.getInstance().getApplication().getString(isSmartEnable ? R.string.switch_use : R.string.offline_covert_open);
        return SpeechDialogUtil.getInstance().showCustomConfirmDialog(activity, title, content, confirm, clickConfirm, clickCancel, null);
    }

    public Dialog showConvertDialog(Activity activity, DialogInterface.OnClickListener clickConfirm, DialogInterface.OnClickListener clickCancel, ProgressCallback progressCallback) {
        // Fixed false for the two flags that showDialogWithType exposes as autoCancelOrShowNotify
        // and limitType.
        return SpeechDialogUtil.getInstance().showOfflineDownloadDialog(activity, false, false,
                buildVersionSizeText(), clickConfirm, clickCancel, progressCallback);
    }

    /**
     * Asks before cancelling; confirming cancels both download paths.
     */
    public void cancelDownload(Activity activity) {
        // No cancel listener is passed, so declining only closes the dialog as SpeechDialogUtil
        // handles it.
        showCancelDialog(activity, OfflineDialogHelper::onDownloadConfirm, null);
    }

    public void showCancelDialog(Activity activity, DialogInterface.OnClickListener clickConfirm, DialogInterface.OnClickListener clickCancel) {
        SpeechDialogUtil.getInstance().showCancelDownloadDialog(activity, clickConfirm, clickCancel);
    }

    public Dialog showDialogWithType(Activity activity, boolean limitType, boolean autoCancelOrShowNotify, DialogInterface.OnClickListener clickConfirm, DialogInterface.OnClickListener clickCancel, ProgressCallback progressCallback, int selectedOption) {
        // Stored before the dialog shows, so its callbacks can read it through getSelectedOption.
        setSelectedOption(selectedOption);
        return SpeechDialogUtil.getInstance().showOfflineDownloadDialog(activity, autoCancelOrShowNotify, limitType,
                buildVersionSizeText(), clickConfirm, clickCancel, progressCallback);
    }

    /**
     * The holder is initialised on the first getInstance call, which the JVM's class
     * initialisation makes lazy and single.
     */
    private static class InstanceHolder {
        private static final OfflineDialogHelper INSTANCE = new OfflineDialogHelper();
    }
}

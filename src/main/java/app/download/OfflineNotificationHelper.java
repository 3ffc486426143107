/*
 * Singleton that renders the offline download's status into a custom RemoteViews notification and
 * posts or cancels it under one fixed id. notifyNotification builds the views for a status code,
 * where 2 shows a progress bar and percentage, 3 a pause message, 6 an error message, 1 only the
 * title, and 4 cancels the notification and posts nothing. postNotification then wraps the views
 * in a builder from NotificationHelper, with a tap intent chosen by offlineDialogShowStatus. The
 * NotificationManager is cached only on a post, so both clear methods do nothing until something
 * has been posted. progressCreated is only stored and returned for callers.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.PlaybackManager;

public final class OfflineNotificationHelper {

    /**
     * Set on every post; null before the first one.
     */
    private NotificationManager notificationManager;
    //是否已创建离线下载的进度通知
    private boolean progressCreated = false;

    private OfflineNotificationHelper() {
    }

    /**
     * Builds a fresh view set each call; a status outside 1, 2, 3, 4 and 6 returns the layout with
     * only icon and padding applied.
     */
    private RemoteViews buildRemoteViews(int status, int progress) {
        RemoteViews remoteView;
        // Older systems use the plain layout; newer ones use the os6 layout and set the app icon
        // bitmap on it.
        if (!OsVersionUtils.isSpecialAtLeast6()) {
            remoteView = new RemoteViews(PlaybackManager.getInstance().getApplication().getPackageName(), R.layout.ongoing_converting_notification);
        } else {
            remoteView = new RemoteViews(PlaybackManager.getInstance().getApplication().getPackageName(), R.layout.ongoing_converting_notification_os6);
            Bitmap bitmap = AppIconUtils.getSoundRecorderIcon();
            remoteView.setImageViewBitmap(R.id.notification_icon_iv, bitmap);
        }
        // Before Android S the layout gets explicit padding of 13, 2, 16 and 9 dp on the left,
        // top, right and bottom, converted to pixels.
        if (!DeviceUtils2.isSdkAtLeastS) {
            // 调整通知布局的内边距
            remoteView.setViewPadding(R.id.convert_notification_layout, DensityUtils.dpToPx(PlaybackManager.getInstance().getApplication(),13), DensityUtils.dpToPx(PlaybackManager.getInstance().getApplication(), 2), DensityUtils.dpToPx(PlaybackManager.getInstance().getApplication(), 16), DensityUtils.dpToPx(PlaybackManager.getInstance().getApplication(), 9));
        }
        boolean smartAvailable = GlobalUtils.isSmartServiceAvailableApp(PlaybackManager.getInstance().getApplication());
        // The title differs depending on whether the smart service is available.
        int converMainText = smartAvailable ? R.string.off_line_record_service_bag : R.string.offline_covert_text;
        String converMainString = PlaybackManager.getInstance().getApplication().getResources().getString(converMainText);
        switch (status) {
            case 1:
                remoteView.setTextViewText(R.id.convert_text_1, converMainString);
                break;
            case 2:
                // 正在下载
                remoteView.setTextViewText(R.id.convert_text_1, converMainString);
                // Two progress bars exist; the material one is used only when the Material You
                // overlay and system color mode are both on, and the other is hidden so only one
                // shows.
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(PlaybackManager.getInstance().getApplication()) && VThemeIconUtils.isSystemColorModeEnable()) {
                    remoteView.setProgressBar(R.id.progress_bar_converting_material, 100, progress, false);
                    remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                    // Example: progress 42 writes "42%"; a negative progress hides the bar and
                    // writes no percentage, though convert_text_2 is still made visible below with
                    // the layout's own text.
                    if (progress >= 0) {
                        remoteView.setTextViewText(R.id.convert_text_2, progress + "%");
                        remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.VISIBLE);
                    } else {
                        remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                    }
                } else {
                    remoteView.setProgressBar(R.id.progress_bar_converting, 100, progress, false);
                    remoteView.setViewVisibility(R.id.progress_bar_converting, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                    if (progress >= 0) {
                        remoteView.setTextViewText(R.id.convert_text_2, progress + "%");
                        remoteView.setViewVisibility(R.id.progress_bar_converting, View.VISIBLE);
                    } else {
                        remoteView.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                    }
                }
                remoteView.setViewVisibility(R.id.convert_text_2, View.VISIBLE);
                break;
            case 3:
                // 暂停下载
                if (NetUtils.isNetworkAvailable(PlaybackManager.getInstance().getApplication())) {
                    remoteView.setTextViewText(R.id.convert_text_1, PlaybackManager.getInstance().getApplication().getResources().getString(R.string.offline_smart_service_pause_download));
                    remoteView.setTextViewText(R.id.convert_text_2, PlaybackManager.getInstance().getApplication().getResources().getString(R.string.offline_smart_service_pause_download_hint));
                } else {
                    remoteView.setTextViewText(R.id.convert_text_1, converMainString);
                    int tipsStr = (50411 == SmartOfflineDownloader.getInstance().getPauseErrorCode()) ? R.string.offline_covert_download_pause : R.string.offline_covert_download_exception;
                    remoteView.setTextViewText(R.id.convert_text_2,
                            PlaybackManager.getInstance().getApplication().getResources().getString(tipsStr));
                }
                remoteView.setViewVisibility(R.id.convert_text_2, View.VISIBLE);
                // While paused the bar value is still set but both bars are hidden, leaving only
                // the two text lines.
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(PlaybackManager.getInstance().getApplication()) && VThemeIconUtils.isSystemColorModeEnable()) {
                    remoteView.setProgressBar(R.id.progress_bar_converting_material, 100, progress, false);
                    remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                    remoteView.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                } else {
                    remoteView.setProgressBar(R.id.progress_bar_converting, 100, progress, false);
                    remoteView.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                    remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                }
                break;
            case 4:
                // Cancelling here is final; notifyNotification posts nothing for this status.
                clearNotification();
                break;
            // Error state: shows the exception message and hides both bars.
            case 6:
                remoteView.setTextViewText(R.id.convert_text_1, converMainString);
                remoteView.setTextViewText(R.id.convert_text_2, PlaybackManager.getInstance().getApplication().getResources().getString(R.string.offline_covert_download_exception));
                remoteView.setViewVisibility(R.id.convert_text_2, View.VISIBLE);
                remoteView.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                remoteView.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                break;
        }
        return remoteView;
    }

    /**
     * Status 1 opens SettingActivity by class name; any other value opens the home activity named
     * by SyleTiaManager with CLEAR_TOP and NEW_TASK added.
     */
    private PendingIntent createPendingIntent(int offlineDialogShowStatus) {
        Intent n = new Intent();
        n.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        n.addCategory("1");
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "createPendingIntent:" + offlineDialogShowStatus);
        if (offlineDialogShowStatus == 1) {
            n.putExtra("clickNotifyJump", true);
            n.setClassName(PlaybackManager.getInstance().getApplication().getPackageName(), "com.android.bbksoundrecorder.activity.SettingActivity");
        } else {
            n.putExtra("clickNotifyJump", true);
            n.setClassName(PlaybackManager.getInstance().getApplication().getPackageName(), SyleTiaManager.V_CORE_NT_INTENT_HOME);
            n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            n.addCategory("1");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes each post update the same PendingIntent's
        // extras; FLAG_IMMUTABLE sets the mutability flag Android 12 and later require.
        return PendingIntent.getActivity(PlaybackManager.getInstance().getApplication(), 0, n, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static OfflineNotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void postNotification(RemoteViews remoteView, int status, int offlineDialogShowStatus) {
        Notification.Builder localBuilder = NotificationHelper.getInstance(PlaybackManager.getInstance().getApplication()).createBuilder();
        NotificationHelper.getInstance(PlaybackManager.getInstance().getApplication()).applyForegroundServiceBehavior(localBuilder);
        NotificationHelper.getInstance(PlaybackManager.getInstance().getApplication()).applyNotificationStyle(localBuilder);
        // Ongoing follows the downloader's own current status: while it is 4 or 6 the user can
        // swipe the notification away, otherwise it stays pinned.
        int downStatus = SmartOfflineDownloader.getInstance().getStatus();
        localBuilder.setOngoing(!(4 == downStatus || 6 == downStatus));
        localBuilder.setContentIntent(createPendingIntent(offlineDialogShowStatus));
        Bundle bundle = localBuilder.getExtras();
        // The builder's extras may be null, so a new bundle is made before custom_always_expand is
        // set to false.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("custom_always_expand", false);
        localBuilder.setExtras(bundle);

        Notification n = localBuilder.build();
        // The custom layout is assigned on the built Notification, replacing whatever content view
        // the builder produced.
        n.contentView = remoteView;
        notificationManager = NotificationHelper.getInstance(PlaybackManager.getInstance().getApplication()).getNotificationManager();
        // Id 10011 is the same one clearNotification cancels; posting again replaces the earlier
        // notification.
        notificationManager.notify(10011, n);
    }

    public void clearNotification() {
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "<clearNotification>");
        if (notificationManager != null) {
            notificationManager.cancel(10011);
        }
    }

    /**
     * Cancels id 10012, which this class never posts; like clearNotification it needs a prior post
     * to have cached the manager.
     */
    public void clearHintNotification() {
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "<clearHintNotification>");
        if (notificationManager != null) {
            notificationManager.cancel(10012);
        }
    }

    public boolean isProgressCreated() {
        return progressCreated;
    }

    public void notifyNotification(int status, int progress, int offlineDialogShowStatus) {
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "<notifyNotification> notifyState=" + status);
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "<notifyNotification> progress=" + progress);
        RemoteViews views = buildRemoteViews(status, progress);
        // Status 4 was already cancelled inside buildRemoteViews, so posting here would show it
        // again.
        if (status != 4) {
            postNotification(views, status, offlineDialogShowStatus);
        }
    }

    /**
     * Only logs and stores the flag; nothing in this class acts on it.
     */
    public void setProgressCreated(boolean offlineDownProgressIsCreate) {
        RecorderLog.debugTagged("SR/OfflineDownNotificationUtil", "<setOfflineDownProgressIsCreate> offlineDownProgressIsCreate=" + offlineDownProgressIsCreate);
        this.progressCreated = offlineDownProgressIsCreate;
    }

    /**
     * Lazily created on the first getInstance call through class initialisation.
     */
    private static class InstanceHolder {
        private static final OfflineNotificationHelper INSTANCE = new OfflineNotificationHelper();
    }
}

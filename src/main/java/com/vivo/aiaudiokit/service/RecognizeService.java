/*
 * Bound service that runs one audio-file-to-text conversion through FileConvertManager and reports
 * its life cycle. startConvertJob records the path and the user/background flag, watches the file,
 * builds engine parameters and registers one internal ConvertCallback2. That callback updates the
 * shared progress, isTranslating and paused state, fans each event out to the registered
 * callbacks, refreshes a foreground notification and posts bundles and error messages on
 * LiveDataBus. Two listeners made in the constructor stop the running conversion: one fires when
 * the local LM switch turns off during a background job, the other on any change to the watched
 * file. onCreate must run before startConvertJob because it sets context.
 */
package com.vivo.aiaudiokit.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.bean.SmartMsgBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeepAliveAppManager;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordconvert.bean.FileConvertBean;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.account.AccountManager2;
import screenrecord.observer.KeyguardAodListener;
import screenrecord.observer.OffScreenObserver;
import app.PlaybackManager;
import recognize.binder.RecognizeServiceBinder;
import callback2.IntentProvider;
import callback2.StringCallback;
import app.convert.FileConvertManager;
import callback.ConvertCallback2;
import file.observer.ConvertFileObserver;
import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;
import recorder.track.ReportManager;
import melbelia.SummaryViewRegistry;
import summary2.SummaryHolder;
import app.toast.ToastUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecognizeService extends Service {
    private static final String TAG = "SR/RecognizeService";
    private NotificationManager notificationManager = null;
    private Context context;
    private OffScreenObserver statusMonitor;
    /**
     * Recomputed on every updateNotification call; it picks the pause layout and makes the
     * notification dismissible.
     */
    private boolean paused;
    /**
     * lmState and lmMode are seeded in onCreate from OffScreenObserver and kept current by its
     * listener; isOffScreenMode reads them.
     */
    private int lmState;
    private int lmMode;

    /**
     * Copy-on-write, so the fan-out loops iterate over a snapshot and registering or unregistering
     * during a dispatch cannot throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ConvertCallback2> callbacks = new CopyOnWriteArrayList<>();
    private SummaryHolder resourceHolder;
    private ConvertFileObserver fileObserver;
    /**
     * True for a job the user started. When false, only callbacks whose isIntercepted returns true
     * receive events, and updateNotification does nothing.
     */
    private boolean userConvert = false;
    /**
     * Set in onStart and cleared by a result, an error or either stop listener; progress is
     * forwarded only while it is true.
     */
    private boolean isTranslating = false;
    /**
     * Last accepted progress value, treated as a percentage out of 100 by the progress bars and
     * formatProgress; reset to 0 on start, result and error.
     */
    private int progress;
    private int notifyState;
    private IntentProvider pendingIntentFactory;

    /**
     * Posts LiveData updates to the main thread, where LiveData.setValue must be called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int convertMode = 0;
    /**
     * Set by startConvertJob before the engine starts, so both stop listeners and the error
     * messages refer to the current job.
     */
    private String convertFilePath = "";
    private ILocalLMSwitchObserver lmSwitchObserver;

    private StringCallback fileChangeListener;

    /**
     * Builds the two stop listeners here so that onCreate can register one and initFileObserver
     * can pass the other on.
     */
    public RecognizeService() {
        lmSwitchObserver = (isOpen) -> {
            RecorderLog.debugTagged("SR/RecognizeService","ILocalLMSwitchObserver isOpen:" + isOpen +
                    "isTranslating :" + isTranslating + "  mUserConvert:" + userConvert);
            // Reacts only when the switch turns off while a background job is running; a
            // user-started conversion continues.
            if (!isOpen && isTranslating && !userConvert) {
                isTranslating = false;
                FileConvertManager.getInstance().stopConvert(convertFilePath);

                RecorderLog.debugTagged("SR/RecognizeService","ILocalLMSwitchObserver isOpen send error getConvertFilePath:"
                        + getConvertFilePath());
                // The error goes out on the same channel that showErrorMessage uses, so observers
                // handle it like an engine error; a toast and notification removal follow.
                SmartMsgBean smartMsgBean = new SmartMsgBean(112, PlaybackManager.getInstance()
                        .getApplication().getString(R.string.smart_not_open_offline_fail), getConvertFilePath());
                LiveDataBus.getInstance().getNoStickyLiveData(
                        "convert_error_smart_message", SmartMsgBean.class).setValue(smartMsgBean);
                ToastUtils.showBottomToast(context, smartMsgBean.getMsg());
                clearNotification();
            }
        };
        // Runs for any event ConvertFileObserver reports on the watched file, whoever started the
        // job, and also destroys the FileConvertManager instance.
        fileChangeListener = (file) -> {
            RecorderLog.debugTagged("SR/RecognizeService","<RecognizeFileObserver>  file=" + file + " convertFilePath : " + convertFilePath);
            isTranslating = false;
            FileConvertManager.getInstance().stopConvert(convertFilePath);

            clearNotification();
            FileConvertManager.getInstance().destroy();
        };
    }

    /**
     * 判断当前LM策略类型和LM状态是否处于息屏全天候场景
     *
     * @return true为处于息屏全天候场景
     */
    private boolean isOffScreenMode() {
        // Example: lmMode 3 with lmState 1 gives true and progress refreshes are throttled; lmMode
        // 3 with lmState 2 gives false.
        return lmMode == 3
                && (lmState == 3 || lmState == 1);
    }

    /**
     * Uses setValue, so it must run on the main thread; postConvertChange posts it through
     * mainHandler.
     */
    private static void notifyDetailsChange(Bundle bundle) {
        LiveDataBus.getInstance().getNoStickyLiveData("details_mark_covert_change", Bundle.class).setValue(bundle);
    }

    @SuppressLint("NewApi")
    private void showNotification(RemoteViews notificationLayout, int state) {
        RecorderLog.debugTagged("SR/RecognizeService","initNotification state=" + state);

        // The builder comes from the shared helper, which applies the common style and
        // foreground-service behavior before this method adds its own settings.
        Notification.Builder builder =NotificationHelper.getInstance(context).createBuilder();
        NotificationHelper.getInstance(context).applyNotificationStyle(builder);
        NotificationHelper.getInstance(context).applyForegroundServiceBehavior(builder);
        // Ongoing only for states 0 and 1 while not paused, so the success (3), failure (2) and
        // paused notifications can be swiped away. For example, state 1 with paused true gives
        // false.
        builder.setOngoing(state != 3 && state != 2 && !paused)
                .setContentIntent(buildContentIntent(state));

        // The flag is added to the builder's existing extras instead of replacing them, and a
        // fresh Bundle is used if none exists.
        Bundle extras = builder.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("custom_always_expand", false);
        builder.setExtras(extras);
        Notification notification = builder.build();

        // On overseas builds from Android S, the custom layout also serves as the expanded view;
        // otherwise only the collapsed view is set.
        if (OverseasUtils.isOverseas() && DeviceUtils2.isSdkAtLeastS ) {
            notification.bigContentView = notificationLayout;
            notification.contentView = notificationLayout;
        } else {
            notification.contentView = notificationLayout;
        }
        // 通知栏前台服务适配
        if (DeviceUtils2.isSdkAtLeastQ) {
            try {
                if (DeviceUtils2.isSdkAtLeastT) {
                    startForeground(10010,
                            notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(10010, notification,-1);
                }
            } catch (Exception e) {
                RecorderLog.logError("SR/RecognizeService", ".notification:" + e);
            }
        } else if (DeviceUtils2.isForegroundServiceSupported) {
            startForeground(10010, notification);
        }else {
            // The manager is kept so that clearNotification can cancel this directly posted
            // notification by the same id.
            notificationManager = NotificationHelper.getInstance(context).getNotificationManager();
            notificationManager.notify(10010, notification);
        }
    }
    /**
     * The convertState values sent are -1 on start and 1 on result (both only for user jobs) and 0
     * on any error; the bundle is built here and delivered on the main thread.
     */
    private void postConvertChange(int status, boolean needHttp) {
        RecorderLog.debugTagged("SR/RecognizeService", "notifyListConvertChange convertState:" + status + " isShow:" + needHttp);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", getConvertFilePath());
        bundle.putInt("changePageId", 0);
        bundle.putInt("convertState", status);
        bundle.putBoolean("isShow", needHttp);

        mainHandler.post(() -> notifyDetailsChange(bundle));
    }
    private RemoteViews buildNotificationViews(int state) {
        RemoteViews notificationLayout;
        // Newer OS versions use the os6 layout and set the app icon explicitly; the older layout
        // has no icon call here.
        if (OsVersionUtils.isAtLeast16() || OsVersionUtils.isSpecialAtLeast7()) {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.ongoing_converting_notification_os6);
            notificationLayout.setImageViewBitmap(R.id.notification_icon_iv, AppIconUtils.getSoundRecorderIcon());
        }else {
            notificationLayout = new RemoteViews(context.getPackageName(), R.layout.ongoing_converting_notification);
        }
        // Below Android S the root layout gets fixed padding, converted from dp to pixels for the
        // current density.
        if(!DeviceUtils2.isSdkAtLeastS) {
            notificationLayout.setViewPadding(R.id.convert_notification_layout, DensityUtils.dpToPx(context, 13),
                    DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 9));
        }

        // States follow the internal callback: 0 from onStart, 1 from onProgress, 2 from onError
        // and 3 from onTaskResult; any other value leaves the base layout unchanged.
        switch (state) {
            case 0:
                notificationLayout.setTextViewText(R.id.convert_text_1, formatProgress(progress));
                break;
            case 1:
                // While paused, the pause texts and the third line are shown and both progress
                // bars are hidden; building this view also pauses the engine and reports the board
                // temperature.
                if (paused) {
                    notificationLayout.setTextViewText(R.id.convert_text_1, getResources()
                            .getString(R.string.offline_covert_pause));
                    notificationLayout.setTextViewText(R.id.convert_text_2, getResources()
                            .getString(R.string.offline_covert_pause_content));
                    notificationLayout.setViewVisibility(R.id.convert_text_2, View.VISIBLE);

                    notificationLayout.setViewVisibility(R.id.convert_text_3, View.VISIBLE);
                    notificationLayout.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                    notificationLayout.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                    // Skips pauseConvert when the do-speech action is already 2, the same code
                    // setPauseOrResumeAction maps to pauseConvert. Without this check each state-1
                    // refresh would pause again.
                    if (FileConvertManager.getInstance().getDoSpeechAction() != 2) {
                        FileConvertManager.getInstance().pauseConvert();
                    }
                    // The third line takes the system primary color when system color mode is on
                    // from OS 14, and a fixed blue otherwise.
                    if (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                        notificationLayout.setTextColor(R.id.convert_text_3, getResources().getColor(R.color.vivo_color_primary, null));
                    } else {
                        notificationLayout.setTextColor(R.id.convert_text_3, getResources().getColor(R.color.multiDisplay_text_blue, null));
                    }
                    ReportManager.getInstance().notifyPlayExit(String.valueOf(DeviceUtils3.getBoardTemperature()));
                } else {
                    notificationLayout.setTextViewText(R.id.convert_text_1, formatProgress(progress));
                    notificationLayout.setViewVisibility(R.id.convert_text_2, View.GONE);
                    notificationLayout.setViewVisibility(R.id.convert_text_3, View.GONE);
                    // Exactly one of the two progress bars is visible: the material one under
                    // system color mode from OS 14, the plain one otherwise. Both use a maximum of
                    // 100.
                    if (OsVersionUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                        notificationLayout.setProgressBar(R.id.progress_bar_converting_material, 100, progress, false);
                        notificationLayout.setViewVisibility(R.id.progress_bar_converting_material, View.VISIBLE);
                        notificationLayout.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                    } else {
                        notificationLayout.setProgressBar(R.id.progress_bar_converting, 100, progress, false);
                        notificationLayout.setViewVisibility(R.id.progress_bar_converting, View.VISIBLE);
                        notificationLayout.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                    }
                }
                break;
            case 2:
                // Both text lines get the same failure string; the visibility of the second line
                // is left as the layout defines it.
                notificationLayout.setTextViewText(R.id.convert_text_1, getResources().getString(R.string.convert_fail));
                notificationLayout.setTextViewText(R.id.convert_text_2, getResources().getString(R.string.convert_fail));
                notificationLayout.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                notificationLayout.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                break;
            case 3:
                notificationLayout.setTextViewText(R.id.convert_text_1, getResources().getString(R.string.asr_success));
                notificationLayout.setTextViewText(R.id.convert_text_2, getResources().getString(R.string.check_text));
                notificationLayout.setViewVisibility(R.id.convert_text_2, View.VISIBLE);
                notificationLayout.setViewVisibility(R.id.convert_text_3, View.GONE);
                notificationLayout.setViewVisibility(R.id.progress_bar_converting, View.GONE);
                notificationLayout.setViewVisibility(R.id.progress_bar_converting_material, View.GONE);
                break;
            default:
                break;
        }
        return notificationLayout;
    }

    /**
     * Example: progress 45 becomes 0.45 and, under an English locale, the percent formatter gives
     * "45%", which is put into the recognize_progress string.
     */
    private String formatProgress(int progress) {
        return String.format(Locale.getDefault(), getString(R.string.recognize_progress),
                NumberFormat.getPercentInstance(Locale.getDefault()).format(progress / 100.0));
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT updates any earlier PendingIntent for an equal
     * intent in place; FLAG_IMMUTABLE is needed because Android S and later require a mutability
     * flag.
     */
    private PendingIntent buildContentIntent(int state) {
        if (pendingIntentFactory == null) {
            return PendingIntent.getActivity(this, 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(this, 0, pendingIntentFactory.getIntent(state),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 更新通知状态
     */
    public void updateNotification(int state) {
        // Background jobs never show a notification. Each call reassesses paused before the layout
        // is built, because the layout depends on it.
        if (!userConvert) {
            RecorderLog.debugTagged("SR/RecognizeService","notifyNotification return mUserConvert=" + userConvert);
            return;
        }
        notifyState = state;
        // Pausing applies only while a summary view exists and reports itself available, the
        // speech action is 1 and the device reports high temperature for offline conversion.
        if (SummaryViewRegistry.getInstance().getSummaryView() != null && SummaryViewRegistry.getInstance().getSummaryView().isAvailable()) {
            paused = FileConvertManager.getInstance().getSpeechAction() == 1 && DeviceUtils3.isHighTempForOfflineConvert();
        } else {
            paused = false;
        }
        RecorderLog.debugTagged(TAG, "notifyNotification() pauseConvert=" + paused);
        showNotification(buildNotificationViews(state), state);
    }

    /**
     * Duplicates are allowed: a callback added twice receives each event twice, and
     * unregisterCallback removes only one copy.
     */
    public void registerCallback(ConvertCallback2 callback) {
        callbacks.add(callback);
        RecorderLog.debugTagged("SR/RecognizeService","registerSpeechCallBack " + callback);
    }

    public void setPendingIntentFactory(IntentProvider pendingIntentFactory) {
        this.pendingIntentFactory = pendingIntentFactory;
    }

    /**
     * Action 0 runs foregroundConvertJob and 1 runs drataVoJob; any other value is ignored.
     */
    public void setBackOrForeAction(int doAction) {
        RecorderLog.debugTagged(TAG, "setSpeechActionBackOrFore() doSpeechAction=" + doAction);
        switch (doAction) {
            case 0:
                FileConvertManager.getInstance().foregroundConvertJob();
                break;
            case 1:
                FileConvertManager.getInstance().drataVoJob();
                break;
            default:
                break;
        }
    }

    /**
     * Action 2 pauses and 3 resumes the conversion; any other value is ignored.
     */
    public void setPauseOrResumeAction(int doAction) {
        RecorderLog.debugTagged(TAG, "setSpeechActionPauseOrResume() doSpeechAction=" + doAction);
        switch (doAction) {
            case 2:
                FileConvertManager.getInstance().pauseConvert();
                break;
            case 3:
                FileConvertManager.getInstance().resumeConvert();
                break;
            default:
                break;
        }
    }

    /**
     * userConvert and convertFilePath must be set first, because the file observer, the engine
     * callback and both stop listeners read them for this job.
     */
    public void startConvertJob(String filePath, String recordName, boolean fromUser) {
        RecorderLog.debugTagged(TAG, "startConvertJob  userConvert=" + fromUser);
        userConvert = fromUser;
        convertFilePath = filePath;

        boolean isOffline;
        // Where the offline smart service is supported, offline means the smart service is not
        // online; otherwise the offline-convert switch in preferences decides.
        if (GlobalUtils.isSupportOfflineSmartService()) {
            isOffline = !SoundRecordSPUtils.isSmartServiceOnline(getApplication());
        } else {
            isOffline = SoundRecordSPUtils.getBooleanValue(context, "offline_convert_switch_state_key");
        }

        // Replaces any earlier watcher; a missing file leaves the job unwatched rather than
        // failing.
        initFileObserver(filePath);
        Bundle params = new Bundle();
        // Sub-role conversion takes precedence over the offline choice: its online parameter set
        // is used even when isOffline is true, although the bean still receives isOffline.
        if (GlobalUtils.isSupportSubRoleConvert()) {
            RecorderLog.debugTagged(TAG, "startConvertJob  isDeviceTypeFold");
            params.putInt("key_engine_mode", 1);
            //音频源
            params.putString("key_audio_stream_type", "auto");
            params.putString("key_appid", "ROLE_APP_ID_PLACEHOLDER");
            params.putString("key_appkey", "ROLE_APP_KEY_PLACEHOLDER");
            // Account name and token are sent only on overseas builds.
            if (OverseasUtils.isOverseas()) {
                params.putString("key_openid", AccountManager2.getInstance().getAccountName());
                params.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            //引擎类型
            params.putString("key_engine_type", "fileasrrole");
            params.putBoolean("key_new_authentication_enable", false);
            params.putString("key_server_url", "https://speech-server.example");

        } else if (isOffline) {
            params.putInt("key_engine_mode", 6);
        } else {
            params.putInt("key_engine_mode", 1);
            //音频源
            params.putString("key_audio_stream_type", "auto");
            params.putString("key_appid", "APP_ID_PLACEHOLDER");
            params.putString("key_appkey", "APP_KEY_PLACEHOLDER");
            if (OverseasUtils.isOverseas()) {
                params.putString("key_openid", AccountManager2.getInstance().getAccountName());
                params.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            params.putBoolean("key_new_authentication_enable", true);
            params.putString("key_engine_type", "fileasrrecorder");
            params.putBoolean("key_url_did_remove", true);
            // The scene tag tells the engine whether the user or the smart feature started the
            // job.
            if (fromUser) {
                params.putStringArray("key_extend_params", new String[]{"scene=user"});
            } else {
                params.putStringArray("key_extend_params", new String[]{"scene=smart"});
            }
        }

        FileConvertManager.getInstance().init(getApplication(), params,
                new ConvertCallback2() {
                    // Runs on a non-core pool thread. It hands results to the summary view, marked
                    // 1 for background and 0 for user jobs, then posts convertState 1 for user
                    // jobs.
                    private void dispatchResult(List<RecognizeItem> results, String filePath, boolean fromUser) {
                        if (SummaryViewRegistry.getInstance().getSummaryView() != null) {
                            SummaryViewRegistry.getInstance().getSummaryView().appendResult(results, filePath,
                                    !fromUser ? 1 : 0);
                        }

                        if (userConvert) {
                            postConvertChange(1, true);
                        }
                    }

                    @Override
                    public void onTaskResult(List<RecognizeItem> results) {
                        RecorderLog.debugTagged(TAG, "FileConvertManager.init onTaskResult:" + results);
                        // The keep-alive protection added in onStart is released before the empty
                        // check, so it is also released when onError takes over.
                        KeepAliveAppManager.getInstance().removeProtect("scene_convert_text");
                        progress = 0;
                        // A null or empty result goes to onError with code -1000, so listeners see
                        // a failure instead of an empty success.
                        if (results == null || results.isEmpty()) {
                            onError(-1000, "convert result is empty");
                            return;
                        }
                        // The success notification is built while isTranslating is still true; for
                        // background jobs this call returns early.
                        updateNotification(3);
                        isTranslating = false;
                        // User jobs reach every registered callback; background jobs reach only
                        // those whose isIntercepted returns true. The same rule applies to error,
                        // progress and start.
                        for (ConvertCallback2 callback : RecognizeService.this.callbacks) {
                            if (userConvert) {
                                callback.onTaskResult(results);
                            } else if (callback.isIntercepted()) {
                                callback.onTaskResult(results);
                            }
                        }
                        ReportManager.getInstance().notifyPlayTriple("1", "", "2");
                        // Appending to the summary view is moved off the calling thread.
                        ThreadPoolUtil.getInstance().executeOnNonCoreThread(
                                () -> dispatchResult(results, filePath, fromUser));

                    }

                    @Override
                    public boolean isIntercepted() {
                        return false;
                    }

                    /**
                     * 异常情况回调
                     *
                     * @param code 错误码
                     * @param msg  错误描述
                     */
                    @Override
                    public void onError(int code, String msg) {
                        RecorderLog.logError("SR/RecognizeService", "IConvertCallback onError code："
                                + code + "  msg:" + msg + "  size:" + callbacks.size() + " mUserConvert:" + userConvert);
                        KeepAliveAppManager.getInstance().removeProtect("scene_convert_text");
                        progress = 0;
                        isTranslating = false;
                        for (ConvertCallback2 callback : callbacks) {
                            if (userConvert) {
                                callback.onError(code, msg);
                            } else if (callback.isIntercepted()) {
                                callback.onError(code, msg);
                            }
                        }
                        // Unlike start and result, the error change is posted for background jobs
                        // too, with isShow false.
                        postConvertChange(0, false);
                        // The error message is broadcast only when no callback is registered to
                        // receive onError.
                        if (callbacks.isEmpty()) {
                            // 启动转写失败
                            mainHandler.post(() -> showErrorMessage(code, msg));
                        }
                        if (userConvert) {
                            updateNotification(2);
                        }
                        ReportManager.getInstance().notifyPlayError(Integer.toString(code));
                        ReportManager.getInstance().notifyPlayTriple("0", Integer.toString(code), "2");
                    }

                    private void showErrorMessage(int code, String msg) {
                        SmartMsgBean msgBean = new SmartMsgBean(code, msg, getConvertFilePath());
                        LiveDataBus.getInstance().getNoStickyLiveData(
                                "convert_error_smart_message", SmartMsgBean.class).setValue(msgBean);
                    }

                    /**
                     * 进度回调
                     *
                     * @param p 当前进度
                     */
                    @Override
                    public void onProgress(int p) {
                        RecorderLog.debugTagged(TAG, "onProgress:" + p);
                        RecorderLog.debugTagged(TAG, "progress：" + p + ",isTranslating:" + isTranslating);
                        // 息屏全天候模式下进度间隔低于5%不再刷新
                        if (progress > 0 && p < 100 && isOffScreenMode() && Math.abs(progress - p) < 5) {
                            RecorderLog.debugTagged(TAG, "OffScreenAllWeather return onProgress：" + p);
                            return;
                        }
                        progress = p;
                        // Progress that arrives after a stop, result or error only updates the
                        // field; no notification or listener sees it.
                        if (isTranslating) {
                            updateNotification(1);
                        }
                        if (isTranslating) {
                            for (ConvertCallback2 callback : callbacks) {
                                if (userConvert) {
                                    callback.onProgress(p);
                                } else if (callback.isIntercepted()) {
                                    callback.onProgress(p);
                                }
                            }
                        }
                    }

                    /**
                     * 开始回调
                     */
                    @Override
                    public void onStart() {
                        RecorderLog.debugTagged(TAG, "FileConvertManager.init onStart");
                        // Released in onTaskResult or onError.
                        KeepAliveAppManager.getInstance().addProtect("scene_convert_text");
                        progress = 0;
                        isTranslating = true;
                        // convertMode is fixed when the job starts and read back through
                        // getConvertMode.
                        if (GlobalUtils.isConvertListenerEnabled()) {
                            convertMode = 1;
                        } else {
                            convertMode = 0;
                        }
                        for (ConvertCallback2 callback : callbacks) {
                            RecorderLog.debugTagged(TAG, "recognize start iConvertCallback=" + callback + " mUserConvert=" + userConvert);
                            if (userConvert) {
                                callback.onStart();
                            } else if (callback.isIntercepted()) {
                                callback.onStart();
                            }
                        }
                        // The notification and the start change follow the listener fan-out; both
                        // apply only to user jobs.
                        updateNotification(0);
                        if (userConvert) {
                            postConvertChange(-1, true);
                        }
                    }
                });
        // The bean takes fromUser from the field set at the top, always uses the m4a format and
        // asks for role labels only in sub-role mode.
        FileConvertBean bean = new FileConvertBean();
        RecorderLog.debugTagged(TAG, "startConvertJob  filePath=" + filePath + " recordName:" + recordName);
        bean.setFilePath(filePath);
        bean.setFileName(recordName);
        bean.setFileFormat("m4a");
        bean.setFromUser(userConvert);
        bean.setOffline(isOffline);
        if (GlobalUtils.isSupportSubRoleConvert()) {
            bean.setRolePrefix(getString(R.string.role));
            bean.setNeedRole(true);
        } else {
            bean.setNeedRole(false);
        }
        FileConvertManager.getInstance().convertFile(bean);
    }

    public void unregisterCallback(ConvertCallback2 callback) {
        callbacks.remove(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onBind()");
        // Each bind creates a new binder that holds this service.
        return new RecognizeServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecorderLog.debugTagged(TAG, "onCreate()");
        // Uses the application context from PlaybackManager. Notifications, preferences and toasts
        // all rely on this field, so it must be set before any job starts.
        context = PlaybackManager.getInstance().getApplication();

        // Seeds the values once; the listener then keeps them current until onDestroy unregisters
        // it.
        lmState = OffScreenObserver.getAodState(context);
        lmMode = OffScreenObserver.getAodType(context);
        statusMonitor = new OffScreenObserver(context, new KeyguardAodListener() {
            @Override
            public void onAodTypeChanged(int aodType) {
                lmMode = aodType;
            }

            @Override
            public void onAodStateChanged(int aodState) {
                lmState = aodState;
            }
        });
        statusMonitor.register();

        // The LM observer is added only where local LM is supported, but onDestroy removes it in
        // every case.
        if (OfflineModelManager.isLocalLMSupported()) {
            OfflineModelManager.addSwitchObserver(lmSwitchObserver);
        }

        resourceHolder = new SummaryHolder();
    }

    @Override
    public void onDestroy() {
        RecorderLog.debugTagged(TAG, "onDestroy()");
        // The watcher is released first so that a file event cannot stop a conversion while the
        // service is shutting down.
        if (fileObserver != null) {
            fileObserver.release();
            fileChangeListener = null;
            fileObserver = null;
        }
        clearNotification();
        statusMonitor.unregister();
        resourceHolder.reset();
        OfflineModelManager.removeSwitchObserver(lmSwitchObserver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog.debugTagged(TAG, "onStartCommand()");
        // onStartCommand()能重新调用的必要条件是这个方法返回START_STICKY或START_REDELIVER_INTENT。
        // START_STICKY说明如果service所在的进程在运行过程中有可能因为资源不足被系统kill，会有重新唤醒系统onStartCommand()机会。
        // START_REDELIVER_INTENT表示如果service的所在的进程在运行过程中有可能因为资源不足被系统kill，会有重新唤醒系统onStartCommand()机会，
        // 并且在调用onStartCommand()的时候会将原先的Intent再传入到这个方法中。
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * Both calls cover both notification paths: cancel removes a notification posted through the
     * manager, and stopForeground(true) removes the foreground one.
     */
    public void clearNotification() {
        RecorderLog.debugTagged(TAG, "<clearNotification>");
        if (notificationManager != null) {
            notificationManager.cancel(10010);
        }
        stopForeground(true);
    }

    public String getConvertFilePath() {
        // Never returns null, so bundle keys and message beans always get a string.
        return convertFilePath == null ? "" : convertFilePath;
    }

    public int getConvertMode() {
        return convertMode;
    }

    public int getProgress() {
        return progress;
    }

    public int getLmState() {
        // Returns the engine's current speech action from FileConvertManager.
        return FileConvertManager.getInstance().getSpeechAction();
    }

    public int getLmMode() {
        // Returns the engine's do-speech action, the value the pause branch compares with 2.
        return FileConvertManager.getInstance().getDoSpeechAction();
    }

    public void initFileObserver(final String filePath) {
        RecorderLog.debugTagged(TAG, "initContentResolver filePath:" + filePath);
        // Releasing comes before the path check, so an empty or missing path leaves no watcher at
        // all.
        if (fileObserver != null) {
            fileObserver.release();
            fileObserver = null;
        }
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            RecorderLog.debugTagged(TAG, "initContentResolver file not exits");
            return;
        }
        fileObserver = new ConvertFileObserver(filePath, fileChangeListener);
        fileObserver.startWatching();
    }

    public boolean isTranslating() {
        return isTranslating;
    }

}

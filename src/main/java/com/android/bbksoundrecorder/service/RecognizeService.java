/*
 * Runs speech-to-text conversion of a recorded audio file as an Android service and mirrors its
 * progress in a notification and to registered listeners. startSpeechRecognize hands a
 * FileConvertBean to the shared FileConvertManager with speechCallback, which stores progress and
 * state, redraws the notification and forwards each event to the callbacks in speechCallbacks. A
 * content observer on the file's media URI can stop the conversion when it reports state 3.
 * Clients reach the service through the binder returned by onBind, and onCreate must have run
 * before any method that touches speechController.
 */
package com.android.bbksoundrecorder.service;

import screenrecord.observer.UriObserverManager;
import fileobserver.FileContentObserver;
import callback.PlayFileCallback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.torviria.core.utils.VThemeIconUtils;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordconvert.bean.FileConvertBean;

import binder.ConvertService;

import app.convert.FileConvertManager;

import logging.Logger;

import callback.ConvertCallback2;

import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import util.ActionReporter;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import util.ThemeUtils;

import com.vivo.recordplay.livedatabus.LiveDataBus;

public class RecognizeService extends Service {
    private static final String TAG = "SR/RecognizeService";
    /**
     * Notification states passed to showNotification; buildRemoteViews and postNotification also
     * branch on the values 4, 5 and 6.
     */
    private static final int NOTIFY_HAS_EXCEPTION = 2;
    private static final int NOTIFY_HAS_FINISH = 3;
    private static final int NOTIFY_IN_CONVERT = 1;
    private static final int NOTIFY_START_UP_CONVERT = 0;

    private Context context;
    private FileConvertManager speechController;
    /**
     * Last percentage reported by the converter, reset to 0 on start, result and error; it feeds
     * the notification text and progress bar.
     */
    private int progress;
    /**
     * Recomputed by every showNotification call before the views are built, so buildRemoteViews
     * and postNotification both see the same value.
     */
    private boolean pauseConvert;
    /**
     * Written to the database by saveConvertState and then cleared.
     */
    private boolean callbackPending;
    private UriObserverManager playObserver;
    private NotificationManager notificationManager = null;
    private CopyOnWriteArrayList<ConvertCallback2> speechCallbacks = new CopyOnWriteArrayList<>();
    /**
     * When true, every registered callback gets every event; when false, only callbacks whose
     * isIntercepted returns true get them.
     */
    private boolean userConvert = false;
    /**
     * Set in onStart and cleared by result, error or an observer stop; progress events are
     * forwarded only while it is true.
     */
    private boolean converting = false;
    /**
     * 1 if the app was in the background when conversion started, otherwise 0.
     */
    private int speechState = 0;
    private PlayFileCallback recognizeObserver;

    public RecognizeService() {
        // Routes media-URI change events from FileContentObserver to onRecognizeStateChanged.
        recognizeObserver = (selfChange, changeState) -> onRecognizeStateChanged(selfChange, changeState);
    }

    public void setUserConvert(boolean userConvert) {
        this.userConvert = userConvert;
    }

    /**
     * The only callback handed to FileConvertManager; it updates this service's state and
     * notification, then fans each event out under the userConvert rule.
     */
    ConvertCallback2 speechCallback = new ConvertCallback2() {
        // Posts a non-sticky LiveData message carrying the current file id, so pages showing that
        // file can update their convert indicator.
        private void notifyConvertChange(int convertState, boolean convertVisible) {
            Bundle bundle = new Bundle();
            bundle.putInt("fileId", getFileId());
            bundle.putInt("changePageId", 0);
            bundle.putInt("convertState", convertState);
            bundle.putBoolean("isShow", convertVisible);
            LiveDataBus.getInstance().getNoStickyLiveData("details_mark_covert_change", Bundle.class).setValue(bundle);
        }

        @Override
        public void onStart() {
            progress = 0;
            converting = true;
            // Records whether conversion began in the background, which getSpeechState reports
            // later.
            if (ThemeUtils.isBackgroundState()) {
                speechState = 1;
            } else {
                speechState = 0;
            }
            for (ConvertCallback2 iConvertCallback : speechCallbacks) {
                Logger.d(TAG, "recognize start iConvertCallback=" + iConvertCallback + " mUserConvert=" + userConvert);
                if (userConvert) {
                    iConvertCallback.onStart();
                } else if (iConvertCallback.isIntercepted()) {
                    iConvertCallback.onStart();
                }
            }
            showNotification(NOTIFY_START_UP_CONVERT);
            // The page update only happens for user-requested conversions; state -1 marks the
            // start.
            if (userConvert) {
                notifyConvertChange(-1, true);
            }
        }

        @Override
        public boolean isIntercepted() {
            return true;
        }

        @Override
        public void onProgress(int progress2) {
            progress = progress2;
            // Progress arriving after a result or error is stored but neither shown nor forwarded,
            // because converting is false by then.
            if (converting) {
                showNotification(NOTIFY_IN_CONVERT);
                for (ConvertCallback2 iConvertCallback : speechCallbacks) {
                    if (userConvert) {
                        iConvertCallback.onProgress(progress2);
                    } else if (iConvertCallback.isIntercepted()) {
                        iConvertCallback.onProgress(progress2);
                    }
                }
            }
        }

        @Override
        public void onTaskResult(List<RecognizeItem> result) {
            progress = 0;
            // The finished notification goes out before the callbacks run, and the state is saved
            // to the database after them.
            showNotification(NOTIFY_HAS_FINISH);
            converting = false;
            for (ConvertCallback2 iConvertCallback : speechCallbacks) {
                if (userConvert) {
                    iConvertCallback.onTaskResult(result);
                } else if (iConvertCallback.isIntercepted()) {
                    iConvertCallback.onTaskResult(result);
                }
            }
            if (userConvert) {
                notifyConvertChange(1, true);
            }
            saveConvertState();
        }

        @Override
        public void onError(int error, String text) {
            progress = 0;
            showNotification(NOTIFY_HAS_EXCEPTION);
            converting = false;
            for (ConvertCallback2 iConvertCallback : speechCallbacks) {
                if (userConvert) {
                    iConvertCallback.onError(error, text);
                } else if (iConvertCallback.isIntercepted()) {
                    iConvertCallback.onError(error, text);
                }
            }
            // Unlike start and result, the error page update is posted whether or not the user
            // asked for the conversion, and it hides the indicator.
            notifyConvertChange(0, false);
        }
    };

    /**
     * Does nothing when getFileId is -1 (no bean) or 0; otherwise stores callbackPending and the
     * bean's path, or an empty path if the bean is gone.
     */
    private void saveConvertState() {
        if (getFileId() > 0) {
            FileConvertBean convertBean = speechController.getFileConvertBean();
            SoundSpeechSqliteHelper.getInstance().updateConvertSubRoleState(getFileId(), callbackPending,
                    convertBean == null ? "" : convertBean.getFilePath());
            callbackPending = false;
        }
    }

    /**
     * The list is copy-on-write, so callbacks can register or unregister while an event is being
     * dispatched without breaking the loop.
     */
    public void registerSpeechCallBack(ConvertCallback2 callback) {
        this.speechCallbacks.add(callback);
        Logger.d(TAG, "registerSpeechCallBack " + callback);
    }

    public void unregisterSpeechCallBack(ConvertCallback2 callback) {
        this.speechCallbacks.remove(callback);
    }

    /**
     * Cancels the same id that postNotification uses, but only if the manager was stored, which
     * happens only on the non-foreground path; above Android P it also leaves foreground state and
     * removes the notification.
     */
    public void clearNotification() {
        Logger.d(TAG, "<clearNotification>");
        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager != null) {
            notificationManager.cancel(10010);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            stopForeground(true);
        }
    }

    /**
     * length is stored as the bean's media id, so getFileId returns it, and it also picks the
     * media URI that registerPlayObserver watches.
     */
    public void startSpeechRecognize(String mediaFile, String asrJson, int length, boolean convert) {
        userConvert = convert;
        // The conversion runs in the SDK's FileConvertManager: it is set up with this service's
        // callback, then given the file (its name, media id and who asked for it).
        FileConvertBean bean = new FileConvertBean();
        bean.setFilePath(mediaFile);
        bean.setFileName(asrJson);
        bean.setFileMediaId(length);
        bean.setFileFormat("m4a");
        bean.setFromUser(convert);
        // Offline mode is chosen only when offline smart service is supported and the online smart
        // service setting is off.
        bean.setOffline(GlobalUtils.isSupportOfflineSmartService() && !SoundRecordSPUtils.isSmartServiceOnline(this));
        speechController.init(getApplication(), new Bundle(), speechCallback);
        speechController.convertFile(bean);
        registerPlayObserver(length);
    }

    /**
     * Fired by the content observer registered in registerPlayObserver; every state other than 3
     * is only logged.
     */
    private void onRecognizeStateChanged(boolean selfChange, int changeState) {
        Logger.d(TAG, "<RecognizeFileObserver>  changeState=" + changeState);
        // State 3 ends the running recognition
        if (3 == changeState) {
            converting = false;
            FileConvertManager controller = speechController;
            if (controller != null) {
                // The stop targets the path of the controller's current bean, or null if it has
                // none.
                controller.stopConvert(controller.getFileConvertBean() == null ? null : controller.getFileConvertBean().getFilePath());
            }
            clearNotification();
        }
    }

    /**
     * Action 0 calls foregroundConvertJob and action 1 calls drataVoJob; any other value, or a
     * missing controller, does nothing.
     */
    public void setSpeechActionBackOrFore(int action) {
        Logger.d(TAG, "setSpeechActionBackOrFore() doSpeechAction=" + action);
        Logger.d(TAG, "setSpeechActionBackOrFore() speechSDK=" + this.speechController);
        FileConvertManager controller = this.speechController;
        if (controller != null) {
            if (action == 0) {
                controller.foregroundConvertJob();
            } else if (action == 1) {
                controller.drataVoJob();
            }
        }
    }

    /**
     * Unlike the setters, this getter and the ones below that read speechController have no null
     * check and rely on onCreate having run.
     */
    public int getSpeechActionIsBackground() {
        return this.speechController.getSpeechAction();
    }

    /**
     * Uses the same codes that buildRemoteViews compares against: 2 pauses and 3 resumes; other
     * values are ignored.
     */
    public void setSpeechActionPauseOrResume(int action) {
        Logger.d(TAG, "setSpeechActionPauseOrResume() doSpeechAction=" + action);
        Logger.d(TAG, "setSpeechActionPauseOrResume() speechSDK=" + this.speechController);
        FileConvertManager controller = this.speechController;
        if (controller != null) {
            if (action == 2) {
                controller.pauseConvert();
            } else if (action == 3) {
                controller.resumeConvert();
            }
        }
    }

    public int getSpeechActionState() {
        return this.speechController.getDoSpeechAction();
    }

    public int getSpeechState() {
        return this.speechState;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getFileId() {
        FileConvertBean bean = this.speechController.getFileConvertBean();
        return bean == null ? -1 : bean.getFileMediaId();
    }

    public boolean isConverting() {
        return converting;
    }

    public void showNotification(int notifyState) {
        Logger.d(TAG, "<notifyNotification> notifyState=" + notifyState);
        // Pause mode needs all three: device support for high-temperature pause, speech action 1
        // and a high-temperature reading for offline conversion.
        this.pauseConvert = ThemeUtils.supportsHighTempPause()
                && this.speechController.getSpeechAction() == 1
                && DeviceUtils3.isHighTempForOfflineConvert();
        Logger.d(TAG, "notifyNotification() pauseConvert=" + this.pauseConvert);
        postNotification(buildRemoteViews(notifyState), notifyState);
    }

    private void postNotification(RemoteViews contentView, int notifyState) {
        Logger.d(TAG, "initNotification state=" + notifyState);
        Notification.Builder builder = NotificationHelper.getInstance(this.context).createBuilder();
        NotificationHelper.getInstance(this.context).applyNotificationStyle(builder);
        NotificationHelper.getInstance(this.context).applyForegroundServiceBehavior(builder);
        // The notification stays ongoing only while a conversion is active and not paused: state 1
        // unpaused gives true, while states 2, 3, 5, 6 or any paused state give false.
        boolean ongoing = notifyState != 3 && notifyState != 2 && !this.pauseConvert && notifyState != 6 && notifyState != 5;
        builder.setOngoing(ongoing).setContentIntent(getContentIntent(notifyState));
        Notification notification = builder.build();
        // The same RemoteViews goes into the big view on newer systems and the normal content view
        // otherwise; buildRemoteViews adds padding only in the second case.
        if (OsVersionUtils.isSpecialAtLeast6()) {
            notification.bigContentView = contentView;
        } else {
            notification.contentView = contentView;
        }
        // Both paths reuse id 10010, so each call replaces the previous notification instead of
        // adding one.
        if (DeviceUtils2.isForegroundServiceSupported) {
            startForeground(10010, notification);
        } else {
            this.notificationManager = NotificationHelper.getInstance(this.context).getNotificationManager();
            this.notificationManager.notify(10010, notification);
        }
    }

    /**
     * Divides by 100 for the percent formatter; for example 42 becomes 0.42, shown as "42%" in an
     * English locale, then placed in the speech_page_and_progress string.
     */
    private String formatPercent(int progress) {
        return String.format(Locale.getDefault(), getString(R.string.speech_page_and_progress), NumberFormat.getPercentInstance(Locale.getDefault()).format(((double) progress) / 100.0d));
    }

    private PendingIntent getContentIntent(int notifyState) {
        Intent intent = new Intent();
        int fileId = getFileId();
        // The URI query carries target (play for user conversions, home otherwise), the package
        // name, the toString of this class, the notification state and the media URI built from
        // getFileId.
        intent.setData(Uri.parse(new StringBuilder().append("app://recorder.example/soundrecorder?").append("&").append("target").append("=").append(this.userConvert ? "play" : "home").append("&").append("pkg").append("=").append(this.context.getPackageName()).append("&").append("origin").append("=").append(RecognizeService.class).append("&").append("post_data").append("=").append(notifyState).append("&").append("data").append("=").append("content://media/external/audio/media/").append(fileId).toString()));
        intent.setClassName(this.context.getPackageName(), ReclistActivity.class.getName());
        intent.setFlags(268435456);
        return PendingIntent.getActivity(this, 0, intent, 201326592);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate()");
        this.context = AppFeature.getAppContext();
        // The controller is a process-wide singleton, so conversion state may outlive this service
        // instance.
        this.speechController = FileConvertManager.getInstance();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy()");
        UriObserverManager observer = this.playObserver;
        if (observer != null) {
            observer.unregister();
            // Clearing the field means a later registerPlayObserver call would create a fresh
            // manager.
            this.playObserver.release();
            this.playObserver = null;
        }
        clearNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand()");
        return 2;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    public void registerPlayObserver(int fileId) {
        Uri playUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fileId);
        Logger.d(TAG, "<PlayFileObserver> initContentResolver uri=" + playUri);
        if (this.playObserver == null) {
            this.playObserver = new UriObserverManager(this);
        }
        // The observer is bound to the same fileId, and its reports come back through
        // recognizeObserver to onRecognizeStateChanged.
        this.playObserver.register(playUri, true, new FileContentObserver(null, this.recognizeObserver, fileId));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind()");
        // Each bind gets a new ConvertService wrapping this instance.
        return new ConvertService(this);
    }

    private RemoteViews buildRemoteViews(int state) {
        RemoteViews notifyRemoteViews = new RemoteViews("com.android.bbksoundrecorder", 2131493032);
        if (!OsVersionUtils.isSpecialAtLeast6()) {
            notifyRemoteViews.setViewPadding(2131296503, DensityUtils.dp2px(this.context, 13.0f), DensityUtils.dp2px(this.context, 2.0f), DensityUtils.dp2px(this.context, 16.0f), DensityUtils.dp2px(this.context, 9.0f));
        }
        // User-requested conversions get a detailed layout per state; other conversions only get a
        // single status text.
        if (this.userConvert) {
            if (state == 0) {
                notifyRemoteViews.setTextViewText(2131296505, formatPercent(this.progress));
            } else if (state == 1) {
                Logger.d(TAG, "<notifyNotification> DeviceUtils3.isHighTempForOfflineConvert()=" + DeviceUtils3.isHighTempForOfflineConvert());
                Logger.d(TAG, "<notifyNotification> speechController.getSpeechAction()=" + this.speechController.getSpeechAction());
                // While paused, the layout shows two texts and an extra view, hides both progress
                // bars and pauses the converter unless its action code is already 2.
                if (this.pauseConvert) {
                    notifyRemoteViews.setTextViewText(2131296505, getResources().getString(2131624320));
                    notifyRemoteViews.setTextViewText(2131296506, getResources().getString(2131624321));
                    notifyRemoteViews.setViewVisibility(2131296506, 0);
                    notifyRemoteViews.setViewVisibility(2131296507, 0);
                    notifyRemoteViews.setViewVisibility(2131296959, 8);
                    notifyRemoteViews.setViewVisibility(2131296960, 8);
                    if (this.speechController.getDoSpeechAction() != 2) {
                        this.speechController.pauseConvert();
                    }
                    // The theme colour mode check picks the text colour here, and in the branch
                    // below it picks which of the two progress bars is shown while the other is
                    // hidden.
                    if (ThemeUtils.isThemeColorMode() && VThemeIconUtils.isSystemColorModeEnable()) {
                        notifyRemoteViews.setTextColor(2131296507, getResources().getColor(2131100297, null));
                    } else {
                        notifyRemoteViews.setTextColor(2131296507, getResources().getColor(2131099937, null));
                    }
                    ActionReporter.reportEvent("A107|10048", null);
                } else {
                    notifyRemoteViews.setTextViewText(2131296505, formatPercent(this.progress));
                    notifyRemoteViews.setViewVisibility(2131296506, 8);
                    notifyRemoteViews.setViewVisibility(2131296507, 8);
                    if (ThemeUtils.isThemeColorMode() && VThemeIconUtils.isSystemColorModeEnable()) {
                        notifyRemoteViews.setProgressBar(2131296960, 100, this.progress, false);
                        notifyRemoteViews.setViewVisibility(2131296960, 0);
                        notifyRemoteViews.setViewVisibility(2131296959, 8);
                    } else {
                        notifyRemoteViews.setProgressBar(2131296959, 100, this.progress, false);
                        notifyRemoteViews.setViewVisibility(2131296959, 0);
                        notifyRemoteViews.setViewVisibility(2131296960, 8);
                    }
                }
            } else if (state == 2) {
                notifyRemoteViews.setTextViewText(2131296505, getResources().getString(2131624535));
                notifyRemoteViews.setTextViewText(2131296506, getResources().getString(2131624055));
                notifyRemoteViews.setViewVisibility(2131296959, 8);
            } else if (state == 3) {
                notifyRemoteViews.setTextViewText(2131296505, getResources().getString(2131624052));
                notifyRemoteViews.setTextViewText(2131296506, getResources().getString(2131624012));
                notifyRemoteViews.setViewVisibility(2131296506, 0);
                notifyRemoteViews.setViewVisibility(2131296507, 8);
                notifyRemoteViews.setViewVisibility(2131296959, 8);
                notifyRemoteViews.setViewVisibility(2131296960, 8);
            }
        } else if (state == 0 || state == 1 || state == 3 || state == 4) {
            notifyRemoteViews.setTextViewText(2131296505, getString(2131624610));
        } else if (state == 2 || state == 6) {
            notifyRemoteViews.setTextViewText(2131296505, getString(2131624608));
        } else if (state == 5) {
            notifyRemoteViews.setTextViewText(2131296505, getResources().getString(2131624609));
        }
        return notifyRemoteViews;
    }
}

/*
 * Moves recordings from the old recorder folder to the new one on an IntentService worker thread
 * while a foreground notification shows progress. onHandleIntent measures the amount to move, then
 * copyFolder walks the old tree recursively, copying each file, keeping its modification time and
 * deleting the source, and posts state messages to a Handler that rebuilds the notification
 * through buildRemoteViews and showNotification. The message codes are 0 start, 1 progress with
 * arg1 as percent, 2 out of space and 3 done. isImmigrateComplete decides whether success is
 * recorded, and onDestroy requests a media scan after an incomplete run before removing the
 * notification.
 */
package com.android.bbksoundrecorder.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.NotificationHelper;

import java.io.File;
import java.util.Locale;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;

public class DataImmigrateService extends IntentService {
    private static final String TAG = "SR/DataImmigrateService";
    /**
     * Application context captured in onCreate and used to send the media-scan broadcasts.
     */
    public Context appContext;
    private NotificationManager notificationManager = null;
    /**
     * Names of source files whose deletion failed, kept as a JSON array; it starts null, and while
     * it is null no names are recorded or saved.
     */
    private JSONArray deleteFailFiles = null;
    /**
     * Running total of copied size in KB; because it is an int, each += of a float file size
     * truncates the sum back to a whole number.
     */
    private int immigratedSize = 0;
    /**
     * Last percentage computed in copyFolder; a progress message is sent only when a new
     * percentage is higher than it.
     */
    int lastProgress = 0;
    /**
     * Number of files copied successfully, published to GlobalUtils.recordBitrate when the
     * migration completes.
     */
    private int migratedCount = 0;
    /**
     * These sizes are in KB, from getFolderSizeMb (which returns KiB despite its name), the same
     * unit as immigratedSize.
     */
    private float totalSize , storageSize;
    /**
     * Old recordings root, set in onHandleIntent; copyFolder compares against it to recognise the
     * top level, and isImmigrateComplete lists it on tablets.
     */
    private String sourcePath;

    /**
     * receive the transfer status message
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            // The Handler is built with the looper of the thread that creates the service, so
            // copyFolder on the worker thread hands notification updates to that thread instead of
            // building them itself.
            return DataImmigrateService.this.handleMessage(message);
        }
    });

    /**
     * Builds the custom notification layout for a state code as a fresh RemoteViews each time, so
     * every view a state needs must be set here; an unknown code returns the bare layout.
     */
    private RemoteViews buildRemoteViews(Message message) {
        RemoteViews contentView;
        // On newer systems the layout also shows the sound recorder icon bitmap from AppIconUtils.
        if (FeatureUtils.isAtLeast16() || FeatureUtils.isSpecialAtLeast7()) {
            contentView = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.my_notification_update2);
            Bitmap aniBitmap = AppIconUtils.getSoundRecorderIcon();
            contentView.setImageViewBitmap(R.id.virtual_view, aniBitmap);
        } else {
            contentView = new RemoteViews(AppFeature.getInstance().getPackageName(), R.layout.my_notification_update);
        }
        switch (message.what) {
            case 0:
                contentView.setProgressBar(R.id.notification_progress, 100, 0, false);
                contentView.setTextViewText(R.id.notification_text,
                        String.format(
                                Locale.getDefault(),
                                AppFeature.getInstance().getString(R.string.migration_progress),
                                0));
                if (FeatureUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                    contentView.setViewVisibility(R.id.notification_progress_aod, View.VISIBLE);
                } else {
                    contentView.setViewVisibility(R.id.notification_progress, View.VISIBLE);
                }
                contentView.setViewVisibility(R.id.notification_text, View.VISIBLE);
                break;
            // Progress state, where arg1 is the percent: for example 42 formats migration_progress
            // with 42 and sets the visible bar to 42 of 100; in system color mode on 14 and later
            // the aod bar is used and the regular one hidden, otherwise the reverse.
            case 1:
                String progress = String.format(Locale.getDefault(), AppFeature.getInstance().getString(R.string.migration_progress), message.arg1);
                Logger.debugTagged(TAG, "notifyResult:" + progress);
                contentView.setTextViewText(R.id.notification_text, progress);
                contentView.setViewVisibility(R.id.notification_text, View.VISIBLE);
                if (FeatureUtils.isAtLeast14() && VThemeIconUtils.isSystemColorModeEnable()) {
                    contentView.setProgressBar(R.id.notification_progress_aod, 100, message.arg1, false);
                    contentView.setViewVisibility(R.id.notification_progress_aod, View.VISIBLE);
                    contentView.setViewVisibility(R.id.notification_progress, View.GONE);
                } else {
                    contentView.setProgressBar(R.id.notification_progress, 100, message.arg1, false);
                    contentView.setViewVisibility(R.id.notification_progress, View.VISIBLE);
                    contentView.setViewVisibility(R.id.notification_progress_aod, View.GONE);
                }
                break;
            // Out-of-space state hides both bars and shows a suggestion whose text differs on
            // tablets.
            case 2:
                contentView.setTextViewText(R.id.notification_text, AppFeature.getInstance().getString(R.string.migration_record_no_room_space));
                contentView.setViewVisibility(R.id.notification_progress, View.GONE);
                contentView.setViewVisibility(R.id.notification_progress_aod, View.GONE);
                contentView.setViewVisibility(R.id.notification_text, View.VISIBLE);
                contentView.setViewVisibility(R.id.notification_proposed, View.VISIBLE);
                contentView.setTextViewText(R.id.notification_proposed,
                        AppFeature.getInstance().getString(DeviceUtils3.isTablet() ? R.string.migration_summary_pad : R.string.migration_record_error));
                break;
            // Done state fills the regular bar to 100 but then hides both bars, leaving the done
            // text and the hint to open the list.
            case 3:
                contentView.setProgressBar(R.id.notification_progress, 100, 100, false);
                contentView.setTextViewText(R.id.notification_text, AppFeature.getInstance().getString(R.string.migration_record_done));
                contentView.setViewVisibility(R.id.notification_text, View.VISIBLE);
                contentView.setTextViewText(R.id.notification_proposed,
                        AppFeature.getInstance().getString(R.string.migration_record_enter_list));
                contentView.setViewVisibility(R.id.notification_progress, View.GONE);
                contentView.setViewVisibility(R.id.notification_progress_aod, View.GONE);
                contentView.setViewVisibility(R.id.notification_proposed, View.VISIBLE);
                break;
        }
        return contentView;
    }

    /**
     * Returning false lets the Handler's own handleMessage run afterwards, which does nothing
     * here.
     */
    private boolean handleMessage(Message message) {
        notifyNotification(message);
        return false;
    }


    /**
     * Rebuilds and shows the notification for message.what; states 2 and 3 end the operation, so
     * only they are posted as not ongoing and can be dismissed.
     */
    public void notifyNotification(Message message) {
        Logger.debugTagged(TAG, "<notifyNotification> notifyState=" + message.what);
        RemoteViews remoteView = buildRemoteViews(message);
        boolean ongoing = true;
        if (message.what == 3 || message.what == 2) {
            ongoing = false;
        }
        showNotification(remoteView, ongoing);
    }

    @SuppressLint({"NewApi"})
    private void showNotification(RemoteViews remoteView, boolean isOngoing) {
        NotificationHelper notificationHelper = NotificationHelper.getInstance(AppFeature.getInstance());
        Notification.Builder builder = notificationHelper.createBuilder();
        NotificationHelper.getInstance(AppFeature.getInstance()).applyNotificationStyle(builder);
        NotificationHelper.getInstance(AppFeature.getInstance()).applyForegroundServiceBehavior(builder);
        builder.setOngoing(isOngoing);

        Bundle extras = builder.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // custom_always_expand is put in the extras before build so that the built notification
        // carries it.
        extras.putBoolean("custom_always_expand", false);
        builder.setExtras(extras);
        Notification notification = builder.build();
        // The custom layout is assigned to the built notification, replacing whatever content view
        // the builder produced.
        notification.contentView = remoteView;
        // From Q the typed startForeground is used, with type 1 on U and -1 before it; a failure
        // there is only logged, so the notification may not appear while the copy still runs.
        if (DeviceUtils2.isSdkAtLeastQ) {
            try {
                if (DeviceUtils2.isSdkAtLeastU) {
                    startForeground(10010, notification, 1);
                } else {
                    startForeground(10010, notification, -1);
                }
            } catch (Exception e) {
                Logger.logError(TAG, ".notification:" + e);
            }
        } else if (DeviceUtils2.isForegroundServiceSupported) {
            startForeground(10010, notification);
        } else {
            NotificationHelper instance = NotificationHelper.getInstance(AppFeature.getInstance());
            notificationManager = instance.getNotificationManager();
            notificationManager.notify(10010, notification);
        }
    }

    /**
     * notificationManager is set only on the plain-notify path, so the cancel runs only there;
     * stopForeground(true) removes the notification on the foreground paths.
     */
    private void clearNotification() {
        Logger.debugTagged(TAG, "<clearNotification>");
        Logger.info(TAG, "(nm != null): " + (notificationManager != null));
        if (notificationManager != null) {
            Logger.info(TAG, " nm.cancel: ");
            notificationManager.cancel(10010);
        }
        stopForeground(true);
    }

    /**
     * Persists the whole list as JSON text, overwriting the previous value; a null array writes
     * nothing.
     */
    private void saveDeleteFailFileList(JSONArray array) {
        if (array != null) {
            String names = array.toString();
            storeDeleteFailFileNames(getApplicationContext(), names);
            Logger.info(TAG, "saveDeleteFailFileName = str1" + names);
        }
    }


    /**
     * Returns true only when the file existed and was deleted; a null or missing file, or an
     * exception, gives false. A failed delete adds the name once, as checked by
     * isAlreadyDeleteFailFile, and then saves the list.
     */
    private boolean deleteFile(File file) {
        boolean isDelete = false;
        try {
            if (file != null && file.exists()) {
                isDelete = file.delete();
                Logger.info(TAG, "isDelete: " + isDelete);
                if (!isDelete && !isAlreadyDeleteFailFile(file.getName())) {
                    if (deleteFailFiles != null) {
                        deleteFailFiles.put(file.getName());
                    }
                    saveDeleteFailFileList(deleteFailFiles);
                }
            }
            return isDelete;
        } catch (Exception e) {
            Logger.logError(TAG, "deleteFile=e.message" + e);
            return isDelete;
        }
    }

    /**
     * Linear scan by exact name; a null name, a null list or an empty list gives false, and an
     * element that cannot be read is logged and skipped.
     */
    private boolean isAlreadyDeleteFailFile(String filename) {
        int delListSize = deleteFailFiles != null ? deleteFailFiles.length() : 0;
        if (filename != null && deleteFailFiles != null) {
            if (delListSize != 0) {
                for (int i = 0; i < delListSize; i++) {
                    try {
                        Logger.info(TAG, "isAlreadyDeleteFailFile:" + deleteFailFiles.get(i));
                        if (deleteFailFiles.get(i).equals(filename)) {
                            return true;
                        }
                    } catch (JSONException e) {
                        Logger.logError(TAG, "isAlreadyDeleteFailFile error : " + e);
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }


    /**
     * Written with apply, so the save is asynchronous; an error is logged without its detail.
     */
    public void storeDeleteFailFileNames(Context context, String names) {
        try {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString("MIGRATE_DELETE_DAIL_FILENAME", names);
            edit.apply();
        } catch (Exception e) {
            Logger.logError(TAG, "setDeleteFailFileNames");
        }
    }

    /**
     * Recursively copies sfolder into dfolder, creating dfolder first, and deletes each source
     * file after a successful copy, so a full run moves the tree. It returns at once when sfolder
     * cannot be listed, for example when it is missing or is a plain file.
     */
    public void copyFolder(String sfolder, String dfolder) {
        try {
            File myFilePath = new File(dfolder);
            if (!myFilePath.exists()) {
                myFilePath.mkdirs();
            }
            File sfPath = new File(sfolder);
            String[] filenames = sfPath.list();
            if (filenames == null) {
                Logger.logError(TAG, "file is null");
                return;
            }
            if (sfPath.isDirectory()) {

                for (String name : filenames) {
                    File spath = new File(sfPath, name);

                    // call and smart-answer recordings in the source root are not migrated on phones
                    if (spath.isDirectory() && (DeviceUtils3.isTablet() || !sfolder.equals(sourcePath)
                            || (!spath.getAbsolutePath().endsWith("/Record/Call") && !spath.getAbsolutePath().endsWith("/Record/SmartAnswer")))) {
                        // The Call and SmartAnswer filter applies only at the top level, where
                        // sfolder equals sourcePath; in deeper folders every subfolder is copied,
                        // and tablets copy all of them.
                        copyFolder(spath.getAbsolutePath(), new File(dfolder, name).getAbsolutePath());
                    }
                    if (spath.isFile()) {

                        long LastModifyTime = spath.lastModified();
                        // File size in KB (bytes divided by 1024), the unit shared with
                        // immigratedSize and totalSize; for example, a 3,145,728-byte file gives
                        // 3072.
                        float length = ((float) spath.length()) / 1024.0f;

                        // A file larger than the reported free space stops this directory level:
                        // state 2 is sent and the partly filled destination is scanned. The return
                        // leaves only this call, so parent levels go on with their remaining
                        // entries.
                        if (length > StorageManagerWrapper.getAvailableInternalStorageSize()) {
                            Logger.info(TAG, "size - immigratedSize: " + ((totalSize - immigratedSize) / 1024.0f) / 1024.0f + "GB");
                            handler.sendEmptyMessage(2);
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(Uri.parse("file://" + myFilePath.getAbsolutePath()));
                            appContext.sendBroadcast(intent);
                            return;
                        } else {
                            String fileSuffix = AppStateUtils.toShortNameSuffix(spath.getName());
                            String filename = AppStateUtils.stripLastSegment(spath.getName());
                            File dPath = FileUtils2.getOnlyFile(dfolder, filename, fileSuffix);
                            Logger.info(TAG, " getOnlyFile : " + dPath.getAbsolutePath());
                            BufferedSource source = null;
                            Sink sink = null;
                            try {
                                source = Okio.buffer(Okio.source(spath));
                                sink = Okio.sink(dPath);
                                // A failed copy is logged and the file is skipped, so it is not
                                // counted and its source is kept.
                                source.readAll(sink);
                            } catch (Exception ex) {
                                Logger.debugTagged(TAG, "copyFolder error : " + ex);
                                // continue skips the progress, count and delete steps, but the
                                // finally block still closes both streams first.
                                continue;
                            } finally {
                                IoUtils.closeQuietly(source);
                                IoUtils.closeQuietly(sink);
                            }
                            // Example: with totalSize 2048 and immigratedSize 512 after this file,
                            // Progress is round(51200 / 2048) = 25.
                            immigratedSize += length;
                            int Progress = Math.round((immigratedSize * 100) / totalSize);
                            // Only a rise sends a message, so several small files that stay within
                            // one percent post nothing.
                            if (Progress - lastProgress > 0) {
                                Logger.debugTagged(TAG, "progress: " + lastProgress);
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                message.arg1 = Progress;
                                handler.sendMessage(message);
                            }
                            lastProgress = Progress;
                            // The copy gets the source's modification time, which was read before
                            // copying.
                            dPath.setLastModified(LastModifyTime);
                            migratedCount++;

                            // Deleting the source only after a successful copy makes the migration
                            // a move; a failed delete leaves the file in place.
                            if (deleteFile(spath)) {
                                Logger.info(TAG, "deleteFile temp:" + spath.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any other exception ends the loop at this level only; callers higher in the
            // recursion continue.
            Logger.logError(TAG, "copyFolder1 error : " + ex);
        }
    }

    /**
     * On phones, complete means the record root holds nothing beyond its Call and SmartAnswer
     * folders, which are not moved: for example, root 5000, call 3000 and smart answer 2000 give 0
     * and true. Tablets instead check that sourcePath lists no entries, which also counts a
     * missing folder as complete.
     */
    public boolean isImmigrateComplete() {
        float sizeWithoutCall;
        float smartAnswerSize;
        if (!DeviceUtils3.isTablet()) {
            File rootDir = StorageManagerWrapper.getRecordFilePath(getApplicationContext());
            File callDir = StorageManagerWrapper.getRecordCallFilePath(getApplicationContext());
            File smartAnserDir = StorageManagerWrapper.getRecordSmartAnswerFilePath(getApplicationContext());
            float rootDirSize = StorageManagerWrapper.getFolderSize(rootDir);
            float callDirSize = StorageManagerWrapper.getFolderSize(callDir);
            float smartAnserDirSize = StorageManagerWrapper.getFolderSize(smartAnserDir);
            sizeWithoutCall = rootDirSize - callDirSize;
            smartAnswerSize = smartAnserDirSize;
            Logger.info(TAG, "Record录音--isImmigrateComplete--getFolderSize: " + (sizeWithoutCall - smartAnswerSize));
            // The float comparison is exact, so any leftover size, however small, counts as
            // incomplete.
            if (sizeWithoutCall - smartAnswerSize != 0.0f) {
                return false;
            }
            return true;
        }
        File folder = new File(sourcePath);
        String[] fileLists = folder.list();
        if (fileLists == null || fileLists.length <= 0) {
            return true;
        }
        return false;

    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "----onCreate: ");
        // Stored before any intent is handled, since copyFolder and onDestroy broadcast through
        // it.
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "----onDestroy: ");
        // After a partial run the new folder is scanned so that files already moved are indexed;
        // the notification is removed in every case.
        if (!isImmigrateComplete()) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            String path = StorageManagerWrapper.getTranslateNewRecordFilePath(AppFeature.getInstance());
            intent.setData(Uri.parse("file://" + path));
            appContext.sendBroadcast(intent);
        }
        clearNotification();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debugTagged(TAG, "----onHandleIntent: ");
        File rootDir = StorageManagerWrapper.getRecordFilePath(getApplicationContext());
        File callDir = StorageManagerWrapper.getRecordCallFilePath(getApplicationContext());
        File smartAnswerDir = StorageManagerWrapper.getRecordSmartAnswerFilePath(getApplicationContext());
        // Sizes are measured before copying so progress has a fixed denominator. On phones the
        // Call and SmartAnswer folders are left out because copyFolder skips them, for example
        // 10240 - 2048 - 1024 = 7168 KB.
        storageSize = StorageManagerWrapper.getFolderSizeMb(rootDir);
        float callDirSize = 0;
        float smartAnswerDirSize = 0;

            if (!DeviceUtils3.isTablet()) {
                callDirSize = StorageManagerWrapper.getFolderSizeMb(callDir);
                smartAnswerDirSize = StorageManagerWrapper.getFolderSizeMb(smartAnswerDir);
                totalSize = storageSize - callDirSize - smartAnswerDirSize;
            } else {
                totalSize = storageSize;
            }
        Logger.debugTagged(TAG, "onHandleIntent-size: " + totalSize);
        try {
            // sourcePath must be set before copyFolder runs, because copyFolder compares against
            // it to detect the top level.
            sourcePath = StorageManagerWrapper.getOldRecordFilePath(AppFeature.getInstance());
            copyFolder(sourcePath, StorageManagerWrapper.getTranslateNewRecordFilePath(AppFeature.getInstance()));
            // Only a complete migration records the count, posts state 3, scans the new folder and
            // stores the success flag; otherwise the last posted state stays shown.
            if (isImmigrateComplete()) {
                GlobalUtils.recordBitrate = migratedCount;
                handler.sendEmptyMessage(3);
                Logger.info(TAG, "is Immigrate Completed");
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                String path = StorageManagerWrapper.getTranslateNewRecordFilePath(AppFeature.getInstance());
                scanIntent.setData(Uri.parse("file://" + path));
                appContext.sendBroadcast(scanIntent);
                SoundRecordUtils.setImmigrateFileIdSuccess(appContext, true);

            }
            // The sleep keeps the worker busy for 15 seconds, so the service stops, and onDestroy
            // clears the notification, only after that pause.
            Thread.sleep(15000L);
        } catch (Exception e) {
            Logger.debugTagged(TAG, "onHandleIntent error : " + e);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // super.onStart is where IntentService queues the intent for onHandleIntent, so that call
        // must stay.
        super.onStart(intent, startId);
        Logger.info(TAG, "----onStart: ");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Logger.info(TAG, "----onStartCommand: ");
        // Shows a 0% progress notification directly on the calling thread rather than through the
        // handler, so the foreground notification is posted before the intent is queued.
        Message msgManager = handler.obtainMessage();
        msgManager.what = 1;
        msgManager.arg1 = 0;
        notifyNotification(msgManager);
        return super.onStartCommand(intent, flags, startId);
    }

    public DataImmigrateService() {
        // IntentService uses this name for its worker thread.
        super("DataImmigrateService");
    }
}

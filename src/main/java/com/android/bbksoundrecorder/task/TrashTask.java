/*
 * Maintains the recording trash: runTrashTask deletes every entry the trash database reports as
 * expired, starts a cloud sync, then calls scanDisplayNames. That scan lists the SRScanFolder
 * under the trash directory and adds each file not yet known by display name to the trash
 * database, with a duration read by getLocalVideoDuration through MediaPlayer.
 */
package com.android.bbksoundrecorder.task;

import android.media.MediaPlayer;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.RecorderLog;

import listener.FileTaskListener;

import java.io.File;
import java.util.ArrayList;

import app.cloudsync2.CloudSyncHelper;
import app.storage.RecordStorageConfig;

// Trash can maintenance tasks
public final class TrashTask {

    private static final String TAG = "SR/TrashTask";

    // the trash can task
    public static void runTrashTask(FileTaskListener fileTaskListener) {
        ArrayList<Integer> list = TrashSqliteHelper.getInstance().getExpireMediaIds();
        for (int i = 0; i < list.size(); i++) {
            RecordTrashUtils.deleteTrashFile(list.get(i), true, null);
        }
        RecorderLog.info(TAG, "doTrashTask deleteTrashFile=" + list.size());

        // Sync and the folder scan run even when no entry had expired.
        CloudSyncHelper.getInstance().beginSync2("doTrashTask", "TrashTask", true);
        scanDisplayNames(fileTaskListener);
    }


    /**
     * Reads the duration of a local media file.
     *
     * @param videoPath
     *            The path of the file to measure
     * @return Duration, or 0 if it could not be read
     */
    public static long getLocalVideoDuration(String videoPath) {
        int duration = 0;
        MediaPlayer player = null;
        try {
            //Use MediaPlayer to read
            player = new MediaPlayer();
            player.setDataSource(videoPath);
            player.prepare();
            // MediaPlayer reports milliseconds here; release in finally frees the player on both
            // paths, and a failed read leaves 0.
            duration = player.getDuration();//Can get the local video length
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getLocalVideoDuration error:" + e);
        } finally {
            if (player != null) {
                player.release();
            }
        }
        return duration;
    }

    /** Scan dir */
    public static void scanDisplayNames(FileTaskListener fileTaskListener){
        String scandir = "/SRScanFolder/";
        File dirFile = new File(RecordStorageConfig.getInstance(AppFeature.getInstance()).getTrashDir(), scandir);
        RecorderLog.debugTagged(TAG, "<getScanDisplayNames>, scanfile: " + dirFile.getAbsolutePath());
        // File.length() is 0 for a path that does not exist, so a missing folder already ends the
        // scan here.
        if(dirFile.length() <= 0){
            return;
        }
        // scan dir
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }

        ArrayList<String> recordTrashList = TrashSqliteHelper.getInstance().getScanDisplayNames();
        int recodeTrashSize = recordTrashList.size();
        RecorderLog.debugTagged(TAG, "<getScanDisplayNames>, dbDisplayNamesSize: " + recodeTrashSize);
        String[] scanFileList = dirFile.list();
        if(null == scanFileList || scanFileList.length <= 0) {
            return;
        }

        for (String displayName : scanFileList) {
            // Files whose name already appears in the trash database are not added twice.
            if (recordTrashList.contains(displayName)) {
                continue;
            }
            File scanfile = new File(dirFile, displayName);
            if (scanfile.exists()) {
                //Scan the data content written to the database
                String localId = RecordStorageConfig.getInstance(AppFeature.getInstance()).getRecordLocation() + scandir + displayName;
                long duration = TrashTask.getLocalVideoDuration(scanfile.getAbsolutePath());

                // Scanning the data of adding to the database
                long newTrashId = TrashSqliteHelper.getInstance().addToTrash(localId, scanfile.getAbsolutePath(), displayName, duration, "audio/mp4");
                // A -1 id skips the related-info update; otherwise the id is narrowed to int and
                // used as the file id.
                if (newTrashId != -1) {
                    MediaRecordRelatedInfoSqliteHelper.getInstance().updateLocalVersionByFileId((int)newTrashId,"scanTrashFolder");

                }
                RecorderLog.debugTagged(TAG,"<getScanDisplayNames>, newTrashId: "+newTrashId+" oldPath:"+localId+"  newPath:"+scanfile.getAbsolutePath());
            }
        }

        //Scan displayNames complete, notify the listener
        if (null !=fileTaskListener) {
            fileTaskListener.onResult(true);
        }

    }

}

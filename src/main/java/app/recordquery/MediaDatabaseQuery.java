/*
 * Loads audio file records from the media content provider in pages. A first query asks for at
 * most 200 rows and marks the result ended when fewer come back. Any other query loops over
 * 10000-row pages, moving the offset forward until a page comes back null or empty, then returns
 * every row in one result marked ended. Both paths stamp the result with the current time through
 * setDateAdded.
 */
package app.recordquery;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.ReflectBaseUtils;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.data.bean.MediaDataBasePageQueryResult;
import com.vivo.recordbase.core.data.bean.SoundRecordQueryResult;
import com.vivo.recordbase.core.data.db.DaoUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

import app.audio2.AudioProvider;

public class MediaDatabaseQuery {

    /**
     * Null selection, args or sort order are left out of the bundle. The limit value joins row
     * count and offset, e.g. isFirst false with offset 20000 gives "10000 offset 20000".
     */
    private Bundle buildQueryArgs(String selection, String[] selectionArgs,
                                  String sortOrder, boolean isFirst, int offsetNum) {
        Bundle bundle = new Bundle();
        if (selection != null) {
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        int limit = isFirst ? 200 : 10000;
        // The limit key is read by reflection from ContentResolver; when that yields null or
        // empty, a hard-coded key string is used instead.
        String QUERY_ARG_SQL_LIMIT = (String) ReflectBaseUtils.getStaticField("android.content.ContentResolver", "QUERY_ARG_SQL_LIMIT");
        if (!TextUtils.isEmpty(QUERY_ARG_SQL_LIMIT)) {
            bundle.putString(QUERY_ARG_SQL_LIMIT, limit + " offset " + offsetNum);
        } else {
            bundle.putString("android:query-arg-sql-limit", limit + " offset " + offsetNum);
        }
        return bundle;
    }

    public MediaDataBasePageQueryResult queryAudioFiles(@NonNull Context context, int orderType, boolean isFirst) {
        RecorderLog.debugTagged("SR/SoundRecordDataBaseQueryImpl",
                "queryAudioFilesByMediaDataBase() called with: context = [" + context + "], orderType = " +
                        "[" + orderType + "] isFirstQuery = [" + isFirst + "]");

        MediaDataBasePageQueryResult queryResult = null;
        if (isFirst) {
            Bundle queryArgs = buildQueryArgs(AudioProvider.getInstance().getSelection(0), null,
                    AudioProvider.getInstance().getSortOrder(orderType), true, 0);
            queryResult = AudioProvider.getInstance().queryAudioPage(AppFeature.getInstance(), PlayConstants.RecordUris.audioContentUri,
                    DaoUtils.getAudioColumns(), queryArgs, 0);
            // Exactly 200 rows leaves the result open so the caller must query again; 199 rows
            // marks it ended.
            queryResult.setEnd(queryResult.getFileList().size() < 200);
        } else {
            long timeStart = System.currentTimeMillis();
            int offsetNum = 0;
            int pageIndex = 0;
            List<AudioBean> audioBeanList = new ArrayList<>();
            // With 25000 rows, pages at offsets 0, 10000 and 20000 return 10000, 10000 and 5000
            // rows; the fourth query at 30000 is empty and ends the loop.
            while (true) {
                Bundle queryArgs = buildQueryArgs(AudioProvider.getInstance().getSelection(0), null,
                        AudioProvider.getInstance().getSortOrder(orderType), false, offsetNum);
                SoundRecordQueryResult pageResult = AudioProvider.getInstance().queryAudioPage(AppFeature.getInstance(), PlayConstants.RecordUris.audioContentUri,
                        DaoUtils.getAudioColumns(), queryArgs, 0);
                long timeEnd = System.currentTimeMillis();
                RecorderLog.debugTagged("SR/SoundRecordDataBaseQueryImpl", "queryAudioFilesByMediaDataBase diffTime:" + (timeEnd - timeStart));
                // A null or empty page is the only exit from the loop.
                if (pageResult.getFileList() == null || pageResult.getFileList().isEmpty()) {
                    break;
                }
                audioBeanList.addAll(pageResult.getFileList());
                pageIndex++;
                // The offset is derived from the page count rather than from the rows received, so
                // every page before the last is assumed full.
                offsetNum = pageIndex * 10000;
                RecorderLog.debugTagged("SR/SoundRecordDataBaseQueryImpl", "queryAudioFilesByMediaDataBase pageIndex:" + pageIndex + ",offSetNum:" + offsetNum);
                // Resetting the start time makes each logged diffTime cover one page, not the
                // whole run.
                timeStart = timeEnd;
            }
            queryResult = new MediaDataBasePageQueryResult();
            queryResult.setFileList(audioBeanList);
            queryResult.setEnd(true);
        }
        // Both branches get the same timestamp step, taken after the rows are collected.
        queryResult.setDateAdded(System.currentTimeMillis());
        return queryResult;
    }
}

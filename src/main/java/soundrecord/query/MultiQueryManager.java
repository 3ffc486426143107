/*
 * Runs audio file list queries off the main thread and passes each result that has a file list to
 * one callback on the main looper. startQuery logs and hands off to loadAudioList, which builds a
 * fresh MediaDatabaseQuery per call and submits a worker. The worker's call() does the database
 * read and its onResult delivers the page result. call() also stores a start time in a shared
 * field, so the result step can log how long the query took.
 */
package soundrecord.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.recordquery.MediaDatabaseQuery;
import app.recordquery.QueryResultCallback;

import com.vivo.recordbase.core.data.bean.MediaDataBasePageQueryResult;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

public class MultiQueryManager {

    private static String TAG = "SR/SoundRecorderMultiQueryManager";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context = null;
    private QueryResultCallback listener = null;
    /**
     * 查询开始时间
     */
    private long lastQueryTime = -1;

    public MultiQueryManager(Context context, QueryResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    private void loadAudioList(final boolean isFirstQuery, final int orderType) {
        final MediaDatabaseQuery query = new MediaDatabaseQuery();
        ThreadPoolUtil.getInstance().executeOnCoreWithHandler(new ThreadPoolUtil.WorkerCallback<MediaDataBasePageQueryResult>() {

            @Override
            protected MediaDataBasePageQueryResult call() {
                // elapsedRealtime is monotonic, so wall-clock changes do not affect the logged
                // duration; the field's initial -1 means no query has started yet.
                lastQueryTime = SystemClock.elapsedRealtime();
                MediaDataBasePageQueryResult mediaDataBasePageQueryResult = query.queryAudioFiles(context, orderType, isFirstQuery);
                return mediaDataBasePageQueryResult;
            }

            @Override
            protected void onResult(MediaDataBasePageQueryResult result) {
                // A null result, a null file list or a missing listener means the callback is
                // never called for this query.
                if (result != null && listener != null && result.getFileList() != null) {
                    long sqlTime = SystemClock.elapsedRealtime() - lastQueryTime;
                    Logger.debugTagged(TAG, "onEnd sqlTime:" + sqlTime + " , isFirstQuery : " + isFirstQuery);
                    listener.onResult(result);
                }
            }
        }, mainHandler);
    }

    /**
     * The lock covers only the logging and the submission; the query itself runs after this method
     * returns.
     */
    public synchronized void startQuery(boolean isFirstQuery, int orderType) {
        Logger.info(TAG, "startAudioListQuery  orderType=" + orderType + ", isFirstQuery = " + isFirstQuery);
        loadAudioList(isFirstQuery, orderType);
    }
}

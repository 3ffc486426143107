/*
 * Base for reading rows from a content provider into typed items, where each subclass decides
 * through readRow how one cursor row becomes an item. runAsync wraps a ListSupplier in
 * ListLoadTask, which calls load on a pool thread and hands the list to the callback's onLoaded on
 * the main thread. The two query methods are synchronous: queryAudioPage takes Bundle query
 * arguments and always returns a page result, while queryList takes a selection and sort order and
 * may return null. Both report failures through RequestReporter and close their cursor on every
 * path.
 */
package app.audio2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.MediaDataBasePageQueryResult;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import report.RequestReporter;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioListQuery<T> {
    /**
     * 异步加载列表数据的通用 AsyncTask（内部类）。
     * 用于在子线程执行数据提供逻辑，并将结果通过 AudioListCallback 回调返回主线程。
     *
     * @param <T> 列表元素类型
     */
    public static class ListLoadTask<T> extends AsyncTask<String, Void, List<T>> {
        private AudioListCallback<T> callback;
        private ListSupplier<T> source;
        private List<T> result;

        /**
         * 构造函数。
         *
         * @param callback 回调对象，用于接收加载成功后的结果
         * @param source 数据源
         */
        public ListLoadTask(AudioListCallback<T> callback, ListSupplier<T> source) {
            this.callback = callback;
            this.source = source;
        }

        @Override
        protected List<T> doInBackground(String... is) {

            // With a null source nothing is loaded and onLoaded receives null.
            if(source != null){
                result = source.load();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<T> list) {
            super.onPostExecute(list);
            // The callback is invoked without a null check, so a task must be given a non-null
            // callback.
            callback.onLoaded(result);
        }
    }

    /**
     * 以异步方式执行数据查询并在完成后回调。
     *
     * @param listener 加载完成后接收结果的回调
     * @param source 数据源（ListSupplier 实例）
     * @return 已启动的 AsyncTask 实例，调用方可用于取消或查询状态
     */
    // 将异步任务封装成方法
    protected AsyncTask runAsync(AudioListCallback listener, ListSupplier source) {
        ListLoadTask<?> task = new ListLoadTask<>(listener, source);
        // Runs on the core executor from ThreadPoolUtil instead of AsyncTask's default serial
        // executor.
        task.executeOnExecutor(ThreadPoolUtil.getInstance().getCoreExecutor());
        return task;
    }

    /**
     * Called once per row with the cursor already on it; returning null drops that row.
     * queryAudioPage casts the result to AudioBean, so subclasses used with it must return
     * AudioBean.
     */
    abstract T readRow(Context context, Cursor cursor);

    /**
     * 分页查询音频列表
     *
     * @param context 上下文
     * @param uri audio contentUri
     * @param projection 数据库查询列
     * @param queryArgs 查询参数
     * @param callback 查询失败时决定上报值（2 或其他）
     * @return 查询结果
     */
    public MediaDataBasePageQueryResult queryAudioPage(Context context, Uri uri, String[] projection, Bundle queryArgs, int callback) {

        Cursor cursor = null;
        // This object is returned even on early exits and errors; in those cases setFileList is
        // never called on it.
        MediaDataBasePageQueryResult result = new MediaDataBasePageQueryResult();
        List<AudioBean> audioList = new ArrayList<>();

        try {
            if (context == null) {
                RecorderLog.logError(TAG, " context is null.");
                return result;
            }

            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                RecorderLog.logError(TAG, " resolver is null.");
                return result;
            }

            // Uses the ContentResolver query overload that takes a Bundle of query arguments and a
            // cancellation signal, here null.
            cursor = contentResolver.query(uri, projection, queryArgs, null);
            if (cursor != null && !cursor.isClosed()) {
                RecorderLog.logError(TAG, " findContentResolverData localCursor " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        AudioBean audioBean = (AudioBean)readRow(context, cursor);
                        if (audioBean != null) {
                            audioList.add(audioBean);
                        }
                    } while (cursor.moveToNext());
                }
            }
            result.setFileList(audioList);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "ex = " + e);
            // Only the last report argument differs: 2 when callback is 2, and 1 for every other
            // value.
            if (callback == 2) {
                RequestReporter.report("10043_21", 3, 1, 2);
            } else {
                RequestReporter.report("10043_21", 3, 1, 1);
            }

        } finally {
            // Closing happens in finally, so early returns and failures also release the cursor;
            // an error while closing is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.debugTagged(TAG, "   close()  ：" + e);
                }
            }
        }
        return result;
    }

    public List<T> queryList(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int callback){
        Cursor cursor = null;
        // Returns null for a null context or resolver, a null or closed cursor, an empty cursor,
        // or any exception; a non-empty cursor whose rows all read as null gives an empty list.
        List<T> audioList = null;

        try {
            if (context == null) {
                RecorderLog.logError(TAG, " context is null.");
                return null;
            }

            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                RecorderLog.logError(TAG, " resolver is null.");
                return null;
            }

            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && !cursor.isClosed()) {
                RecorderLog.logError(TAG, " findContentResolverData localCursor " + cursor.getCount());
                if (!cursor.moveToFirst()) {
                    return null;
                }
                audioList = new ArrayList<>();
                do {
                    T audioBean = readRow(context, cursor);
                    if (audioBean != null) {
                        audioList.add(audioBean);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            RecorderLog.logError(TAG, "ex = " + e);
            if (callback == 2) {
                RequestReporter.report("10043_21", 3, 1, 2);
            } else {
                RequestReporter.report("10043_21", 3, 1, 1);
            }
            return null;

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.debugTagged(TAG, "   close()  ：" + e);
                }
            }
        }

        return audioList;
    }

    private static final String TAG = "SR/BaseProvider";
}

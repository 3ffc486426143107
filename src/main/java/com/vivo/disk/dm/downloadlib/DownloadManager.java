package com.vivo.disk.dm.downloadlib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.util.DateUtil;
import com.vivo.disk.dm.downloadlib.datareport.DownloadDataReportManager;
import com.vivo.disk.dm.downloadlib.impl.DownloadLifeListener;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.dm.downloadlib.util.SystemAdapterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DownloadManager类
 */
public class DownloadManager {

    private static final String TAG = "Transfer-DownloadManager";

    private static final DownloadManager sInstance = new DownloadManager();

    private Context mContext;

    private ContentResolver mContentResolver;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Builds a SQL string that restricts a query to only requests that belong
     * to the given IDs, wrapped in parentheses, so you can do:
     * <p>
     * <pre>
     * String sql = "column = value AND " + getWhereClauseForIds(ids);
     * </pre>
     */
    public static String getWhereClauseForIds(long[] ids) {
        // Produces one "_id = ? " term per ID joined by "OR ", e.g. ids {3, 7} gives "(_id = ? OR
        // _id = ? )". An empty array gives "()", which is not a valid condition, so the delete or
        // update fails and callers return -1.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("_id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Returns an array of string suitable for passing to ContentResolver
     * functions, encoding a list of IDs.
     *
     * @see #getWhereClauseForIds
     */
    public static String[] getWhereArgsForIds(long[] ids) {
        // Placeholder count always equals ids.length, matching getWhereClauseForIds, so the two
        // must be built from the same array in the same order.
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * Register an DownloadLifeListener
     *
     * @param listener
     * @see DownloadLifeListener
     */
    public void addDownloadListener(DownloadLifeListener listener) {
        DownloadEventManager.getInstance().addDownloadListener(listener);
    }

    /**
     * Cancel downloads and remove them from the download manager.
     *
     * @param ids the IDs of the downloads to remove
     * @return the number of downloads actually removed, or -1 on error
     */
    public int cancel(long... ids) {
        int result = -1;
        try {
            result = mContentResolver.delete(Downloads.Impl.CONTENT_URI,
                    getWhereClauseForIds(ids), getWhereArgsForIds(ids));
        } catch (Exception e) {
            DmLog.w(TAG, "cancel error", e);
        }
        // Only positive counts are reported; -1 from a caught failure and 0 for no matching rows
        // both skip the report.
        if (result > 0) {
            DownloadDataReportManager.getInstance().reportDownloadDelete(result);
        }
        return result;
    }

    public void clear() {
        DownloadEventManager.getInstance().clear();
    }

    /**
     * Delete a download.
     *
     * @param selection The SQL where clause to filter on which downloads to
     *                  delete.
     * @param args      A list of arguments to replace any question marks '?' in
     *                  selection.
     * @return the number of downloads actually deleted, or -1 on error.
     */
    public int cancel(String selection, String[] args) {
        int result = -1;
        try {
            result = mContentResolver.delete(Downloads.Impl.CONTENT_URI, selection, args);
        } catch (Exception e) {
            DmLog.w(TAG, " error", e);
        }
        // Same reporting rule as cancel(long...): nothing is reported on error or when no row
        // matched.
        if (result > 0) {
            DownloadDataReportManager.getInstance().reportDownloadDelete(result);
        }
        return result;
    }

    /**
     * Deletes all downloads of the given source.
     *
     * @param source the value of the source column to match
     * @return the number of downloads actually deleted.
     */
    public int delDownloadSdkBySource(String source) {
        // Called with a null source, the selection still binds a null argument; the result is
        // whatever the provider does with it.
        return cancel("source=?", new String[] {source});
    }

    /**
     * Start a download
     *
     * @param param
     * @return an ID for the download, or -1 if it could not be inserted.
     */
    public long enqueue(Request param) {
        ContentValues values = param.toContentValues();
        Uri downloadUri = null;
        try {
            downloadUri = mContentResolver.insert(Downloads.Impl.CONTENT_URI, values);
        } catch (Exception e) {
            DmLog.w(TAG, " error", e);
        }
        // insert may return null as well as throw; both map to -1, which is never a valid row ID.
        if (downloadUri == null) {
            return -1;
        }
        // The new download's ID is the last path segment of the returned row URI.
        long id = ContentUris.parseId(downloadUri);
        return id;
    }

    /**
     * Resumes the download of a file.
     *
     * @param ids the IDs of the downloads to resume
     * @return the number of downloads actually resumed
     */
    public int resume(long... ids) {
        ContentValues values = new ContentValues();
        // Status 190 with control 0 marks the row runnable again; pause() writes 193 and control
        // 1, so the two pairs must stay in step with each other.
        values.put("status", 190);
        values.put("control", 0);

        int result = -1;
        try {
            result = mContentResolver.update(Downloads.Impl.CONTENT_URI, values,
                    getWhereClauseForIds(ids), getWhereArgsForIds(ids));
        } catch (Exception e) {
            DmLog.w(TAG, " error", e);
        }
        if (result > 0) {
            // Reports a fixed argument of 1 rather than the number of rows resumed.
            DownloadDataReportManager.getInstance().reportDownloadContinue(1);
        }
        return result;
    }

    /**
     * Resumes the downloads whose column {@code key} equals {@code value}.
     *
     * @param key        the column to match
     * @param value      the value the column must have
     * @param otherValue extra values to update, may be null
     * @return the number of downloads actually resumed
     */
    public int resume(String key, String value, ContentValues otherValue) {
        // Empty key or value returns -1 before any update, so an empty filter can never widen to
        // every row.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return -1;
        }
        return resume(key + "=?", new String[] {
            value
        }, otherValue);
    }

    /**
     * Resumes the download of a file.
     *
     * @param selection
     * @param args
     * @param otherValue you can put the allowed network types column in it for network
     *                   control.
     * @return the number of downloads actually resumed
     */
    public int resume(String selection, String[] args, ContentValues otherValue) {
        // The caller's ContentValues is modified in place: status and control are written into it
        // and override any values it already had for those columns.
        if (otherValue == null) {
            otherValue = new ContentValues();
        }
        otherValue.put("status", 190);
        otherValue.put("control", 0);

        int result = -1;
        try {
            result = mContentResolver.update(Downloads.Impl.CONTENT_URI, otherValue, selection,
                    args);
        } catch (Exception e) {
            DmLog.w(TAG, " error", e);
        }
        if (result > 0) {
            DownloadDataReportManager.getInstance().reportDownloadContinue(1);
        }
        return result;
    }

    /**
     * Resumes the downloads whose column {@code key} equals {@code value}.
     *
     * @param key
     * @param value
     * @param allowedNetworkTypes a bitmask of allowed network types. Set it null, will be ignored.
     * @return the number of downloads actually resumed
     */
    public int resumeWithNetWork(String key, String value, Integer allowedNetworkTypes) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return -1;
        }
        ContentValues otherValue = new ContentValues();
        // With null, allowed_network_types is left out of the update so the stored value is kept.
        if (null != allowedNetworkTypes) {
            otherValue.put("allowed_network_types", allowedNetworkTypes);
        }
        return resume(key, value, otherValue);
    }

    /**
     * Pauses the downloads whose column {@code key} equals {@code value}.
     *
     * @param key   the column to match
     * @param value the value the column must have
     * @return the number of downloads actually paused
     */
    public int pause(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return -1;
        }
        return pause(key + "=?", new String[] {
            value
        });
    }

    /**
     * Pauses the download of a file.
     *
     * @param selection
     * @param args
     * @return the number of downloads actually paused
     */
    public int pause(String selection, String[] args) {
        ContentValues values = new ContentValues();

        // 193 and control 1 together mark a user pause; resume() reverses them with 190 and 0.
        values.put("status", 193);
        values.put("control", 1);
        int result = -1;
        try {
            result = mContentResolver.update(Downloads.Impl.CONTENT_URI, values, selection, args);
        } catch (Exception e) {
            DmLog.w(TAG, " error", e);
        }
        if (result > 0) {
            // Reports a fixed argument of 2 rather than the number of rows paused.
            DownloadDataReportManager.getInstance().reportDownloadPause(2);
        }
        return result;
    }

    /**
     * Pauses the download of a file.
     *
     * @param id the ID of the download started by the app.
     * @return the number of downloads actually paused
     */
    public int pause(long id) {
        // Negative IDs are rejected with -1; 0 and positive IDs go through as an "_id=?" filter.
        if (id < 0) {
            return -1;
        }
        return pause("_id", Long.toString(id));
    }

    /**
     * This class may be used to filter download manager queries.
     */
    public static class Query {
        public static final int ORDER_ASCENDING = 1;

        public static final int ORDER_DESCENDING = 2;

        private String mSelection;

        private String mSortOrder;

        private String[] mSelectionArgs;

        private int mStatus;

        private String[] mProjection;

        /**
         * To query the downloaded information
         *
         * @param selection The SQL where clause to filter on which downloads to
         *                  return
         */
        public Query selection(String selection) {
            mSelection = selection;
            return this;
        }

        /**
         * Sorting logic corresponding to the selection
         *
         * @param sortOrder
         * @return this object
         */
        public Query orderBy(String sortOrder) {
            mSortOrder = sortOrder;
            return this;
        }

        public Query selectionArgs(String[] selectionArgs) {
            mSelectionArgs = selectionArgs;
            return this;
        }

        public Query projection(String[] projection) {
            mProjection = projection;
            return this;
        }

        /**
         * Run this query using the given ContentResolver.
         * 
         * @param resolver the ContentResolver to use to run the query.
         * @return a Cursor over the result set of downloads.
         */
        public Cursor runQuery(ContentResolver resolver, Uri baseUri) {
            // Any builder field left unset is passed as null, so an empty Query returns every row
            // with all columns in provider order.
            return resolver.query(baseUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        }

        private String joinStrings(String joiner, Iterable<String> parts) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String part : parts) {
                if (!first) {
                    builder.append(joiner);
                }
                builder.append(part);
                first = false;
            }
            return builder.toString();
        }

        private String statusClause(String operator, int value) {
            // The value is quoted, e.g. ("=", 200) gives "status='200'".
            return "status" + operator + "'" + value + "'";
        }
    }

    public static class Request {
        private Uri mUri;

        private String mTitle;

        private String mMetaId;

        private String mSource;

        private int mPriority;

        /**
         * Headers keep insertion order; encodeHttpHeaders numbers them from 0 in that order.
         */
        private final List<Pair<String, String>> mRequestHeaders = new ArrayList<>();

        private CharSequence mDescription;

        private String mSavePath;

        /**
         * Create a request for downloading the specified URI.
         * 
         * @param uri the HTTP URI to download.
         */
        public Request(String uri) {
            // fall back to the default download endpoint when no URI is given
            if (TextUtils.isEmpty(uri)) {
                // With a null or empty URI the fixed endpoint is used; the no-arg constructor
                // leaves mUri null instead, and toContentValues then leaves out the uri column.
                mUri = Uri.parse("https://download.example/api/file/download.do");
            } else {
                mUri = Uri.parse(uri);
            }
        }

        public Request() {
        }

        /**
         * Add an HTTP header to be included with the download request. The
         * header will be added to the end of the list. Empty names or values
         * are ignored.
         * 
         * @param header HTTP header name
         * @param value header value
         * @return this object
         */
        public Request addRequestHeader(String header, String value) {
            // Skipped headers consume no index, so the numbered columns stay contiguous.
            if (TextUtils.isEmpty(header) || TextUtils.isEmpty(value)) {
                return this;
            }
            mRequestHeaders.add(Pair.create(header, value));
            return this;
        }

        public Request setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Request setMetaId(String metaId) {
            mMetaId = metaId;
            return this;
        }

        public Request setPriority(int prio) {
            mPriority = prio;
            return this;
        }

        public Request setSavePath(String savePath) {
            mSavePath = savePath;
            return this;
        }

        public Request setSource(String source) {
            mSource = source;
            return this;
        }

        /**
         * Set the title of this download.
         *
         * @return this object
         */
        public Request setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Request setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        /**
         * @return ContentValues to be passed to
         *         ContentResolver.insert(Downloads.Impl.CONTENT_URI, values)
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            putIfNonNull(values, "uri", mUri);
            values.put("title", mTitle);
            // Stamped each time toContentValues runs, not when the Request is built.
            values.put("extra_one", DateUtil.getCurrentDate());
            values.put("metaId", mMetaId);
            // New rows always start with control 0, the same value resume() writes.
            values.put("control", 0);
            putIfNonNull(values, "description", mDescription);
            // The save path is stored under the "hint" column.
            values.put("hint", mSavePath);
            values.put("source", mSource);
            values.put("priority", mPriority);
            // Without headers no http_header_ columns are written at all.
            if (!mRequestHeaders.isEmpty()) {
                encodeHttpHeaders(values);
            }
            return values;
        }

        private void putIfNonNull(ContentValues contentValues, String key, Object value) {
            if (value != null) {
                contentValues.put(key, value.toString());
            }
        }

        private void encodeHttpHeaders(ContentValues values) {
            int index = 0;
            for (Pair<String, String> header : mRequestHeaders) {
                // Stored as "Name: value", e.g. ("Range", "bytes=0-") at index 0 becomes
                // http_header_0 = "Range: bytes=0-".
                String headerString = header.first + ": " + header.second;
                values.put("http_header_" + index, headerString);
                index++;
            }
        }
    }

    /**
     * 同步查询下载列表
     *
     * @param query cannot be null.
     */
    public List<DownloadInfo> query(Query query) {
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query.runQuery(mContentResolver, Downloads.Impl.CONTENT_URI);
            // A null cursor yields an empty list, indistinguishable from a query with no matches.
            if (null != cursor) {
                DownloadInfo.Reader reader = new DownloadInfo.Reader(mContentResolver, cursor);
                while (cursor.moveToNext()) {
                    DownloadInfo downloadInfo = reader.newDownloadInfo(mContext);
                    infoList.add(downloadInfo);
                }
            }
        } catch (Exception e) {
            // Any failure part way through returns the entries read so far, not an empty list.
            DmLog.w(TAG, "queryAllDownloads error by [" + query.mSelection + "], " + Arrays
                    .toString(query.mSelectionArgs), e);
        } finally {
            // Closed on every path, including after an exception from the reader.
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    public void init() {
        // init() must run before any other instance method: mContentResolver and mContext stay
        // null until here, so earlier calls to cancel, resume or pause are caught and return -1,
        // while query() logs and returns an empty list.
        mContext = CoApplication.getApplication();
        // The authority is set before the resolver is obtained and any service starts, so every
        // use of Downloads.Impl.CONTENT_URI after this point targets this package's provider.
        Downloads.Impl.setAuthor(mContext.getPackageName() + ".THIRDDM");
        mContentResolver = mContext.getContentResolver();
        if (GlobalConfigManager.getInstance().isAutoStart()) {
            SystemAdapterUtil.startDownloadService(mContext, "DownloadManager init");
        }
    }

    /**
     * 解除DownloadEventManager中DownloadChangeObserver对象
     *
     * @param listener DownloadLifeListener对象
     */
    public void removeDownloadListener(DownloadLifeListener listener) {
        DownloadEventManager.getInstance().removeDownloadListener(listener);
    }
}

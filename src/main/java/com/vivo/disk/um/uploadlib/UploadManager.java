/*
 * Keeps upload records in a content provider and drives them through their lifecycle. The single
 * shared instance must have init() called first, because every query, insert, update and delete
 * goes through the context and resolver it stores. A Request turns a file path plus metadata into
 * ContentValues, and enqueue inserts them and returns the new row id. pause, resume and cancel
 * rewrite the status, control and stage columns of the rows matched by a selection. A Query holds
 * the selection used by query(), which turns each cursor row into an UploadInfo. Listener
 * registration is forwarded to UploadEventManager.
 */
package com.vivo.disk.um.uploadlib;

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
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.uploadlib.impl.UploadLifeListener;
import com.vivo.disk.um.uploadlib.module.UploadFileDetailInfo;
import com.vivo.disk.um.uploadlib.preupload.PreUploadReq;
import com.vivo.disk.um.uploadlib.util.SystemAdapterUtil;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上传任务的管理类，通过内容提供者对上传记录进行增删改查。
 */
public class UploadManager {

    private static final String TAG = "UploadManager";

    /**
     * Created eagerly when the class loads, so getInstance() never returns null, but the instance
     * is unusable until init() runs.
     */
    private static final UploadManager sInstance = new UploadManager();

    /**
     * Set only by init(); pause and pauseUpload fetch their resolver from it instead of using
     * mContentResolver.
     */
    private Context mContext;

    /**
     * Volatile so that a resolver assigned by init() on one thread is seen by methods called later
     * on other threads.
     */
    private volatile ContentResolver mContentResolver;

    /**
     * 取消一个上传任务
     * @param id 取消的任务id
     * @return 成功取消大于0
     */
    public int cancel(long id) {
        // Negative ids are rejected before any database work, so -1 here means the argument was
        // refused, not that the delete failed.
        if (id < 0) {
            return -1;
        }
        return cancel("_id", Long.toString(id));
    }

    private int cancel(String column, String value) {
        return cancel(column + "=?", new String[]{value});
    }

    /**
     * 取消一个上传
     * @param selection where 条件
     * @param selectionArgs 条件的具体值
     * @return 成功取消大于0
     */
    public int cancel(String selection, String[] selectionArgs) {
        int cancelNum = 0;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(selection)) {
            // The caller's selection is ANDed with a parenthesised stage test, so only matching
            // rows whose stage is at most 10, or exactly 100 or 101, are deleted outright.
            sb.append(selection).append(" and ( stage<=10 or stage=100 or stage=101 ) ");
        } else {
            // With no selection, the stage test alone picks every row in those stages for
            // deletion.
            sb.append("stage<=10 or stage=100 or stage=101");
        }
        try {
            cancelNum = mContentResolver.delete(Uploads.Impl.CONTENT_URI, sb.toString(), selectionArgs);
            // A non-positive delete count is treated as zero, so it cannot reduce the update count
            // added below.
            if (cancelNum <= 0) {
                cancelNum = 0;
            }
        } catch (Exception e) {
            UmLog.w(TAG, "cancel del error", e);
        }

        // Rows that survived the delete, because they are in other stages, are marked instead:
        // control 2, status 192, stage 200.
        ContentValues values = new ContentValues();
        values.put("control", 2);
        values.put("status", 192);
        values.put("stage", 200);

        try {
            // This update uses the caller's selection without the stage filter, and rows already
            // deleted above are gone, so the two counts do not overlap. An empty selection reaches
            // the resolver unchanged here.
            int ret = mContentResolver.update(Uploads.Impl.CONTENT_URI, values, selection, selectionArgs);
            if (ret > 0) {
                cancelNum += ret;
            }
        } catch (Exception e) {
            UmLog.w(TAG, "cancel error", e);
        }

        // Sum of deleted and updated rows. An exception in either step is only logged, so the
        // result can reflect just the other step.
        return cancelNum;
    }

    /**
     * 恢复上传
     * @param selection where 条件
     * @param selectionArgs  条件的具体值
     * @param values 需要一并更新的值
     * @return 恢复条目的条数，失败返回-1
     */
    public int resume(String selection, String[] selectionArgs, ContentValues values) {

        // The caller's ContentValues object is modified in place, so any values passed in come
        // back holding these three resume fields.
        if (values == null) {
            values = new ContentValues();
        }

        values.put("status", 190);
        values.put("control", 0);
        values.put("num_failed", 0);

        int ret = -1;
        try {
            // Rows with status 200 are excluded from resume. Example: selection "_id=?" with {"7"}
            // becomes "_id=? and status != 200", so row 7 is left untouched if its status is 200.
            ret = mContentResolver.update(Uploads.Impl.CONTENT_URI, values, selection + " and status != 200", selectionArgs);
        } catch (Exception e) {
            UmLog.w(TAG, "resume error", e);
         }

        return ret;
    }

    /**
     * 恢复一个上传任务。
     * @param id 任务id
     */
    public void resume(long id) {
        if (id < 0) {
            return;
        }
        // The row count from resume is discarded, so callers of this overload cannot tell whether
        // anything was resumed.
        resume("_id", Long.toString(id));
    }

    /**
     * 重新开始一个上传任务
     * @param column 数据库键 例如"_id"
     * @param value 数据库值 Uploads._id。
     * @return 恢复条目的条数
     */
    public int resume(String column, String value) {
        return resume(column, value, null);
    }

    /**
     * 重新开始一个上传任务
     * @param column 数据库键 例如"_id"
     * @param value 数据库值 Uploads._id。
     * @param values 需要更新的值
     * @return 恢复条目的条数
     */
    public int resume(String column, String value, ContentValues values) {
        // An empty column or value returns -1 before building "column=?", which would otherwise
        // match nothing or be malformed.
        if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value)) {
            return -1;
        }
        return resume(column + "=?", new String[]{value}, values);
    }

    /**
     * 重新开始一个上传任务
     * @param column 数据库键 例如"_id"
     * @param value 数据库值
     * @param netWorkType 任务继续上传允许的网络类型
     */
    public void resumeWithNetWork(String column, String value, Integer netWorkType) {
        if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value)) {
            return;
        }
        // When netWorkType is null the values stay empty, and the task is still resumed with only
        // the default resume fields.
        ContentValues values = new ContentValues();
        if (netWorkType != null) {
            values.put("allowed_network_types", netWorkType);
        }
        resume(column, value, values);
    }

    /**
     * 暂停一个上传服务
     * @param column 列
     * @param value 值
     * @return 返回暂停的条目
     */
    public int pause(String column, String value) {
        if (TextUtils.isEmpty(column) || TextUtils.isEmpty(value)) {
            return -1;
        }
        return pause(column + "=?", new String[]{value});
    }

    /**
     * 暂停一个上传任务
     * @param id 任务id
     * @return 暂停的任务条数
     */
    public int pause(long id) {
        if (id < 0) {
            return -1;
        }
        return pause("_id",  Long.toString(id));
    }

    /**
     * 暂停一个上传任务
     * @param selection where条件
     * @param selectionArgs 值
     * @return 成功暂停大于0
     */
    public int pause(String selection, String[] selectionArgs) {
        ContentValues values = new ContentValues();
        // Pausing sets status 193 and control 1. Like resume, rows with status 200 are skipped by
        // the appended clause.
        values.put("status", 193);
        values.put("control", 1);

        int ret = -1;
        try {
            // Uses a resolver freshly obtained from mContext rather than the cached field. Both
            // depend on init() having run.
            ret = mContext.getContentResolver().update(Uploads.Impl.CONTENT_URI,
                    values, selection + " and status != 200", selectionArgs);
        } catch (Exception e) {
            UmLog.w(TAG, "pause error", e);
        }

        return ret;
    }

    /**
     * Same pause values as pause(), but the where clause is used as given, with no status 200
     * filter and no catch, so provider exceptions reach the caller.
     */
    public int pauseUpload(String where, String [] selectionArgs) {
        ContentValues values = new ContentValues();
        values.put("status", 193);
        values.put("control", 1);
        int ret = mContext.getContentResolver().update(Uploads.Impl.CONTENT_URI,
                values,
                where,
                selectionArgs);
        return ret;
    }

    /**
     * 删除某个条目
     * @param where where条件
     * @param selectionArgs 值
     * @return 删除条数
     */
    public int del(String where, String [] selectionArgs) {
        // An empty where is refused with -1. This keeps the delete from running with no condition.
        if (TextUtils.isEmpty(where)) {
            return -1;
        }
        // Exceptions from the provider are not caught here. A count of zero or less is only logged
        // and still returned.
        int ret = mContentResolver.delete(Uploads.Impl.CONTENT_URI,
                where,
                selectionArgs);
        if (ret <= 0) {
            UmLog.w(TAG, "del upload error " + ret);
        }
        return ret;
    }

    /**
     * Builder whose setters each return this. Fields left unset stay null and are passed to the
     * resolver as null.
     */
    public static class Query {

        // 数据库键的升序排序
        public static final int ORDER_ASCENDING = 1;

        // 数据库键的降序排序
        public static final int ORDER_DESCENDING = 2;

        private String mSelection;

        private String[] mSelectionArgs;

        private String mOrderBy;

        private int mStatus;

        private String[] mProjection;

        /**
         * 选择列
         */
        public Query selection(String selection) {
            mSelection = selection;
            return this;
        }

        /**
         * 选择列对应的值
         */
        public Query selectionArgs(String[] selectionArgs) {
            mSelectionArgs = selectionArgs;
            return this;
        }

         /**
         * 列排序方式
         */
        public Query orderBy(String orderBy) {
            mOrderBy = orderBy;
            return this;
        }

        /**
         * 单独查询的列
         */
        public Query projection(String[] projection) {
            mProjection = projection;
            return this;
        }

        private String statusClause(String operator, int value) {
            // Builds a quoted comparison, for example operator "=" and value 190 give
            // status='190'.
            return "status" + operator + "'" + value + "'";
        }

         /**
         * 合并列头
         */
        private String joinStrings(String joiner, Iterable<String> parts) {
            // Puts joiner only between parts. For example, " AND " with ["a","b"] gives "a AND b",
            // one part gives that part, and no parts give "".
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

        /**
         * 运行查询
         *
         * @param resolver
         *        用于查询数据库的 {@link ContentResolver}
         *
         * @param baseUri
         *        上传记录的内容URI
         *
         * @return 一个指向查询结果的游标
         */
        public Cursor runQuery(ContentResolver resolver, Uri baseUri) {
            // Passes the stored projection, selection, arguments and sort order straight to the
            // resolver. The returned cursor belongs to the caller, which must close it.
            return resolver.query(baseUri, mProjection, mSelection,
                    mSelectionArgs, mOrderBy);
        }
    }

    /**
     * 上传请求，转换为上传记录的字段值
     */
    public static class Request {

        /**
         * Headers are kept in the order they were added. That order sets the numeric suffix each
         * one gets in encodeHttpHeaders.
         */
        private final List<Pair<String, String>> mRequestHeaders = new ArrayList<>();

        private String mFilePath;

        private String mSource; // 此文件的来源

        private String mAccount; // 执行上传的账号

        private String mBizTag; // 业务标识符

        private String mCategory; // 文件类型

        private String mRelateFlag; // 关联标识

        private String mPreUploadUri; // 预上传地址

        private String mRequestFrom; // 上传请求来源

        private int mPriority; // 优先级

        private String mThumbPath;  // 缩略图路径

        private String mChecksum;  // 校验码

        /**
         * @param filePath
         *            文件全路径
         */
        public Request(String filePath) {
            mFilePath = filePath;
        }

        /**
         *  设置预上传地址
         * @param preUploadUri
         */
        public Request setPreUploadUrl(String preUploadUri) {
            mPreUploadUri = preUploadUri;
            return this;
        }

        /**
         * 上报文件路径
         * @param filePath 文件全路径
         */
        public Request setFilePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        /**
         * 设置业务标识符
         * @param bizTag 业务标识符
         */
        public Request setBizTag(String bizTag) {
            mBizTag = bizTag;
            return this;
        }

        /**
         * 设置文件类型
         * @param category 文件类型
         */
        public Request setCategory(String category) {
            mCategory = category;
            return this;
        }

        /**
         * 关联标识
         * @param relateFlag 关联标识
         */
        public Request setRelateFlag(String relateFlag) {
            mRelateFlag = relateFlag;
            return this;
        }

        /**
         * 上报来源
         * @param requestFrom 上报来源
         */
        public Request setRequestFrom(String requestFrom) {
            mRequestFrom = requestFrom;
            return this;
        }

        /**
         * 文件来源
         * @param source 文件来源
         */
        public Request setSource(String source) {
            mSource = source;
            return this;
        }

        /**
         * 添加请求头
         * @param header http请求头 key
         * @param value http请求头 value
         */
        public Request addRequestHeader(String header, String value) {
            // Pairs whose name or value is null or empty are dropped without an error, so such
            // headers never reach the stored record.
            if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(value)) {
                mRequestHeaders.add(Pair.create(header, value));
            }
            return this;
        }

        /**
         * 上报文件任务优先级
         * @param priority 优先级
         */
        public Request setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        /**
         * 指定文件账户
         * @param account 账户
         */
        public Request setUploadAccount(String account) {
            this.mAccount = account;
            return this;
        }

        /**
         * 文件缩略图路径
         * @param thumbPath 缩略图路径
         */
        public Request setThumbPath(String thumbPath) {
            this.mThumbPath = thumbPath;
            return this;
        }

        /**
         * 文件的checksum
         * @param checksum
         */
        public Request setChecksum(String checksum) {
            mChecksum = checksum;
            return this;
        }

        public ContentValues toContentValues() throws StopRequestException {
            // File details come from the path itself, and the same details feed both the
            // pre-upload request data and the size, type and date columns below. The declared
            // StopRequestException passes straight up to enqueue's caller.
            UploadFileDetailInfo uploadFileDetailInfo = UploadFileDetailInfo.create(mFilePath);
            final PreUploadReq preReqData = new PreUploadReq();
            preReqData.setUploadReq(uploadFileDetailInfo, mSource,
                    mBizTag, mRelateFlag, mCategory, mRequestFrom);

            final ContentValues values = new ContentValues();
            values.put("pre_upload_req_data", preReqData.generateData());
            // file_name stores the full path, while title stores only its last segment. For
            // example, "/sdcard/a/b.jpg" gives title "b.jpg".
            values.put("file_name", mFilePath);
            values.put("mimetype", uploadFileDetailInfo.getMimeType());
            values.put("upload_type", uploadFileDetailInfo.getMetaType());
            values.put("total_bytes", uploadFileDetailInfo.getLength());
            values.put("file_date_modified", uploadFileDetailInfo.getFileDateModified());
            values.put("title", getSimpleName(mFilePath));
            values.put("uploadStartTime", DateUtil.getCurrentDate()); // 添加当前时间
            values.put("priority", mPriority);//优先级
            // Optional fields are written only when set. A null field leaves its column out of the
            // values instead of storing a null.
            putIfNonNull(values, "source", mSource);
            putIfNonNull(values, "relateFlag", mRelateFlag);
            putIfNonNull(values, "preUploadUrl", mPreUploadUri);
            putIfNonNull(values, "upload_account", mAccount);
            putIfNonNull(values, "thumb_path", mThumbPath);
            putIfNonNull(values, "checksum", mChecksum);
            // control starts at 0, the same value resume() writes, so a new record begins in that
            // state.
            values.put("control", 0);
            if (!mRequestHeaders.isEmpty()) {
                encodeHttpHeaders(values);
            }
            return values;
        }
        
        
        private void encodeHttpHeaders(ContentValues values) {
            // Each header gets its own numbered key in insertion order. For example, headers (A,1)
            // then (B,2) give http_header_0="A: 1" and http_header_1="B: 2".
            int index = 0;
            for (Pair<String, String> header : mRequestHeaders) {
                String headerString = header.first + ": " + header.second;
                values.put("http_header_" + index, headerString);
                index++;
            }
        }

        private void putIfNonNull(ContentValues contentValues, String key, Object value) {
            if (value != null) {
                // Values are stored through toString(), so every optional field is written as
                // text.
                contentValues.put(key, value.toString());
            }
        }
    }

    private static String getSimpleName(String filePath) {
        // A null, empty or whitespace-only path gives an empty title rather than throwing.
        if (isSpace(filePath)) {
            return "";
        }
        // Takes everything after the last separator. A path ending in a separator gives "", and a
        // path with no separator is returned whole.
        final int lastSlashPos = filePath.lastIndexOf(File.separator);
        if (lastSlashPos != -1) {
            return filePath.substring(lastSlashPos + 1);
        }
        return filePath;
    }

    /**
     * Returns true for null, for "" (the loop never runs) and for strings made only of whitespace.
     * It returns false as soon as any other character appears.
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private UploadManager() {

    }

    public static UploadManager getInstance() {
        return sInstance;
    }

    public void init() {
        mContext = CoApplication.getApplication();
        // The authority is set before the resolver is fetched and before any later call builds
        // requests against Uploads.Impl.CONTENT_URI.
        Uploads.Impl.setAuthor(mContext.getPackageName() + ".THIRDUM");
        mContentResolver = mContext.getContentResolver();
        // The upload service is started here only when the global auto-start flag is on. Otherwise
        // something else must start it.
        if (GlobalConfigManager.getInstance().isAutoStart()) {
            SystemAdapterUtil.startUploadService(mContext, "UploadManager init");
        }
    }

    public long enqueue(Request request) throws StopRequestException {
        // Values are built before the insert, so a failure while reading the file throws before
        // anything is written.
        ContentValues values = request.toContentValues();
        Uri uri;
        try {
            uri = mContentResolver.insert(Uploads.Impl.CONTENT_URI, values);
        } catch (Exception e) {
            UmLog.w(TAG, " error", e);
            // Any insert failure is rethrown as StopRequestException with code 491, carrying the
            // original exception text in its message.
            throw new StopRequestException(491, "e" + e);
        }
        if (uri == null) {
            // A null URI from the provider is reported as -1 rather than thrown. Callers must
            // check for it.
            return -1;
        }
        // The new row id is read from the last path segment of the returned URI.
        long id = ContentUris.parseId(uri);
        return id;
    }

    public List<UploadInfo> query(Query query) {
        List<UploadInfo> results = new ArrayList<UploadInfo>();
        Cursor cursor = null;
        try {
            cursor = query.runQuery(mContentResolver, Uploads.Impl.CONTENT_URI);
            // If runQuery returns null, this line throws, and the catch below turns that into an
            // empty result list.
            UmLog.d(TAG, "query cursor size:" + cursor.getCount());
            // One Reader is built per cursor and reused for every row. newUploadInfo reads
            // whichever row the cursor is on after moveToNext.
            UploadInfo.Reader reader = new UploadInfo.Reader(mContentResolver, cursor);
            while (cursor.moveToNext()) {
                results.add(reader.newUploadInfo(mContext));
            }
        } catch (Exception e) {
            // Errors are logged with the selection and arguments, and any rows already read are
            // still returned, so the list may be partial.
            UmLog.w(TAG, "queryAllUpload error by [" + query.mSelection + "], "
                    + Arrays.toString(query.mSelectionArgs), e);
        } finally {
            // The cursor is closed on both success and failure, so callers never receive an open
            // cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    public int updateUploads(long id, ContentValues values) {
        // Matches the row by _id only, with no status filter. Provider exceptions are not caught,
        // and the updated row count is returned.
        return mContentResolver.update(Uploads.Impl.CONTENT_URI,
        		values,
        		"_id=?",
                new String[]{String.valueOf(id)});
    }

    public void addUploadListener(UploadLifeListener listener) {
        // Listener storage belongs to the UploadEventManager singleton, so listeners outlive any
        // particular call on this class.
        UploadEventManager.getInstance().addUploadListener(listener);
    }

    public void removeUploadListener(UploadLifeListener listener) {
        UploadEventManager.getInstance().removeUploadListener(listener);
    }

    public void clear() {
        // Delegates to UploadEventManager.clear(). The upload records in the provider are not
        // touched here.
        UploadEventManager.getInstance().clear();
    }
}

/*
 * Wraps the upload library's UploadManager singleton with operations scoped to the signed-in
 * account: it submits single or batched upload requests after checking the account and the file,
 * and it pauses, resumes, cancels, deletes and queries upload rows. Most queries and state changes
 * pass through AppendCommonSelection, which appends a control condition and the account's open id
 * to the caller's selection. delCancelUploadFile, delFileById, delFileBySource and
 * updateCompletedTimeById call UploadManager directly, without that filter. init must run before
 * events can arrive, because it creates UploadLifeImpl and registers it; that listener forwards
 * events to the single IUploadStateListener, and on success or failure also to callbacks keyed by
 * file path. The submission methods are synchronized on the shared instance, so batch and single
 * submissions do not interleave.
 */
package com.vivo.disk.um;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.commonlib.util.BatchUtils;
import com.vivo.disk.commonlib.util.DateUtil;
import com.evmerel.cloud.syncsdk.util.JsonParserUtil;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.listener.IUploadStateListener;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.listener.UploadResultCallbackMap;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.model.UploadedResultModel;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.UploadManager;
import com.vivo.disk.um.uploadlib.impl.UploadLifeListener;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 云空间上传管理类, 负责同步发起上传任务请求
 *
 */
public class CloudUploadManager {

    private final static String TAG = "CloudUploadManager";
    /**
     * Created lazily by getInstance and shared for the process; the private constructor keeps
     * other code from making more instances.
     */
    private static CloudUploadManager sCloudUploadManager;

    /**
     * Group size for uploadFileList: lists longer than this are submitted in groups of at most 50
     * models.
     */
    private static final int UPLOAD_LIST_FACTOR = 50;

    /**
     * Holds a single external listener: setUploadStateListener replaces it and
     * removeUploadStateListener clears it. Each lifecycle callback checks it for null before
     * forwarding.
     */
    private IUploadStateListener mUploadStateListener;
    /**
     * Holds the UploadLifeImpl that init creates and registers with UploadManager.
     */
    private UploadLifeListener mUploadLifeListener;
    /**
     * Maps file paths to result callbacks; onUploadSucceed and onUploadFailed notify it with the
     * item's file path and an UploadedResultModel built from the item.
     */
    private final UploadResultCallbackMap mUploadResultCallbackMap = new UploadResultCallbackMap();

    /**
     * A null callback is dropped, so the map never gets a null entry for this path.
     */
    public void addUploadedResultCallback(String filePath, IUploadedResultCallback callback) {
        if (callback == null) {
            return;
        }
        mUploadResultCallbackMap.addUploadResultCallback(filePath, callback);
    }

    /**
     * Builds a selection and its argument array narrowed to the signed-in account. Construct it
     * with the base clause and its arguments, then call invoke before reading either getter.
     */
    public class AppendCommonSelection {
        private String mSelection;
        private String[] mSelectionArgs;

        public AppendCommonSelection(String selection, String... selectionArgs) {
            mSelection = selection;
            mSelectionArgs = selectionArgs;
        }

        public String getSelection() {
            return mSelection;
        }

        public String[] getSelectionArgs() {
            return mSelectionArgs;
        }

        /**
         * With no account callback or no account auth, it only logs a warning and leaves the
         * selection as given, so the statement is not narrowed to an account. Otherwise two
         * conditions go at the end and their two arguments are added last, which keeps the
         * placeholders in order. Example: "_id=?" with ["7"] becomes "_id=? and control != ? and
         * upload_account = ?" with ["7", "2", openId]. Each call appends again, so call invoke
         * once per instance.
         */
        public AppendCommonSelection invoke() {
            if (CoApplication.getInstance().getAccountInfoCallback() == null
                    || CoApplication.getInstance().getAccountInfoCallback().getAccountAuth() == null) {
                UmLog.w(TAG, "current account is null");
            } else {
                String uploadAccount = CoApplication.getInstance().getAccountInfoCallback().getAccountAuth()
                        .getOpenId();
                // An empty or null base clause gets the two conditions on their own, with no
                // leading "and".
                if (TextUtils.isEmpty(mSelection)) {
                    mSelection = "control != ? and upload_account = ?";
                } else {
                    mSelection = mSelection + " and control != ? and upload_account = ?";
                }
                // Null arguments, as passed by queryModelById, get a new two-element array.
                // Otherwise the existing arguments are copied in front of the two new ones.
                if (mSelectionArgs == null) {
                    mSelectionArgs = new String[]{String.valueOf(2), uploadAccount};
                } else {
                    String[] args = new String[mSelectionArgs.length + 2];
                    System.arraycopy(mSelectionArgs, 0, args, 0, mSelectionArgs.length);
                    args[args.length - 2] = String.valueOf(2);
                    args[args.length - 1] = uploadAccount;
                    mSelectionArgs = args;
                }
            }
            return this;
        }
    }

    /**
     * Cancels the rows whose _id values are in ids. BatchUtils.doItByGroup passes the ids to the
     * callback in groups, and each group becomes one account-scoped "_id in (?,...)" statement.
     * ids must be non-null, because its size is read first. Returns the count that doItByGroup
     * builds from the group results.
     */
    public int cancel(List<String> ids) {
        int srcCount = ids.size();
        int count = BatchUtils.doItByGroup(ids, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> args) {
                int deleteCount = 0;
                // An empty group skips the database call and contributes 0.
                if (args.size() > 0) {
                    StringBuffer whereClause = generateWhereClause(args.size());
                    AppendCommonSelection selection = new AppendCommonSelection(whereClause.toString(),
                            args.toArray(new String[args.size()])).invoke();
                    String where = selection.getSelection();
                    String[] selectionArgs = selection.getSelectionArgs();

                    deleteCount = UploadManager.getInstance()
                            .cancel(where, selectionArgs);
                }
                // A -1 from UploadManager.cancel is reported as 0, so that group adds nothing to
                // the total.
                if (deleteCount != -1) {
                    return deleteCount;
                }
                return 0;
            }
        });
        // A mismatch is only logged; the count is still returned as is.
        if (srcCount != count) {
            UmLog.v(TAG, "sdkCancels exec = > error target " + srcCount + " ; update " + count);
        }
        return count;
    }

    /**
     * Pauses the given ids using the same grouped, account-scoped statements as cancel. Null or
     * empty input is logged and ignored, and the resulting count is used only for the mismatch
     * log.
     */
    public void pause(List<String> ids) {
        if (ids == null || ids.size() <= 0) {
            UmLog.w(TAG, "onPauses error by " + ids);
            return;
        }
        UmLog.v(TAG, "onPauses exec = > " + ids.size());

        int srcCount = ids.size();
        int count = BatchUtils.doItByGroup(ids, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> args) {
                int pauseCount = 0;
                if (args.size() > 0) {
                    StringBuffer whereClause = generateWhereClause(args.size());
                    AppendCommonSelection selection = new AppendCommonSelection(whereClause.toString(),
                            args.toArray(new String[args.size()])).invoke();
                    String where = selection.getSelection();
                    String[] selectionArgs = selection.getSelectionArgs();
                    pauseCount = UploadManager.getInstance().pause(where, selectionArgs);
                }
                if (pauseCount != -1) {
                    return pauseCount;
                }
                return 0;
            }
        });
        if (srcCount != count) {
            UmLog.v(TAG, "sdkPauses exec = > error target " + srcCount + " ; update " + count);
        }
    }

    /**
     * Uses the same grouping as pause and passes null as the third argument to
     * UploadManager.resume; the count only feeds the mismatch log.
     */
    public void resume(List<String> ids) {
        if (ids == null || ids.size() <= 0) {
            UmLog.w(TAG, "onResumes error by " + ids);
            return;
        }
        int srcCount = ids.size();
        int count = BatchUtils.doItByGroup(ids, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> args) {
                int resumeCount = 0;
                if (args.size() > 0) {
                    StringBuffer whereClause = generateWhereClause(args.size());
                    AppendCommonSelection selection = new AppendCommonSelection(whereClause.toString(),
                            args.toArray(new String[args.size()])).invoke();
                    String where = selection.getSelection();
                    String[] selectionArgs = selection.getSelectionArgs();

                    resumeCount = UploadManager.getInstance()
                            .resume(where, selectionArgs, null);
                }
                if (resumeCount != -1) {
                    return resumeCount;
                }
                return 0;
            }
        });
        if (srcCount != count) {
            UmLog.v(TAG, "onResumes exec = > error target " + srcCount + " ; update " + count);
        }
    }

    /**
     * The list form of the path-keyed registration; a null callback is ignored here as well.
     */
    public void addUploadedResultCallback(List<String> filePathList, IUploadedResultCallback callback) {
        if (callback == null) {
            return;
        }
        mUploadResultCallbackMap.addUploadResultCallback(filePathList, callback);
    }

    /**
     * Cancels one row by _id, narrowed to the current account when one is signed in, and returns
     * UploadManager.cancel's result unchanged, including -1.
     */
    public int cancel(long id) {
        AppendCommonSelection selection = new AppendCommonSelection("_id=?", Long.toString(id)).invoke();
        String where = selection.getSelection();
        String[] selectionArgs = selection.getSelectionArgs();
        return UploadManager.getInstance().cancel(where, selectionArgs);
    }

    /**
     * Resumes one row by _id using the same account narrowing; the result is discarded.
     */
    public void resume(long id) {
        UmLog.v(TAG, "resum exec = > " + id);
        AppendCommonSelection selection = new AppendCommonSelection("_id=?", Long.toString(id)).invoke();
        String where = selection.getSelection();
        String[] selectionArgs = selection.getSelectionArgs();
        UploadManager.getInstance().resume(where, selectionArgs, null);
    }

    /**
     * Pauses one row by _id using the same account narrowing; the result is discarded.
     */
    public void pause(long id) {
        UmLog.v(TAG, "pause exec = > " + id);
        AppendCommonSelection selection = new AppendCommonSelection("_id=?", Long.toString(id)).invoke();
        String where = selection.getSelection();
        String[] selectionArgs = selection.getSelectionArgs();
        UploadManager.getInstance().pause(where, selectionArgs);
    }

    /**
     * The lifecycle listener that init registers. Each callback reads the outer listener field
     * when it runs, so a listener set after init still gets events. Only success and failure also
     * notify the path-keyed result callbacks.
     */
    public class UploadLifeImpl implements UploadLifeListener {

        private UploadLifeImpl() {
        }

        @Override
        public void onThumbUploadFail(UploadInfo item, String targetPath) {
            if (item == null) {
                UmLog.w(TAG, "onThumbUploadFail:item= null");
                return;
            }

            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.onThumbUploadFail(item, targetPath);
            }
            UmLog.d(TAG, "onThumbUploadFail : id = " + item + ", name : "
                    + item.getFilePath());
        }

        @Override
        public void onUploadSizeChange(UploadInfo item, long currentBytes, long totalBytes, long speed) {
            // A progress event with a null item or a total of zero or less is dropped before it
            // reaches the listener.
            if (item == null || totalBytes <= 0) {
                return;
            }
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener
                        .uploadProgress(item, currentBytes, totalBytes, speed);
            }

            UmLog.v(TAG,
                    "onUploadSizeChange Id =" + item.getId() + ":" + currentBytes + " totalSize " + totalBytes + " speed " + speed);
        }

        @Override
        public void onUploadSucceed(UploadInfo item, int status) {
            if (item == null) {
                UmLog.i(TAG, "onUploadSucceed item = null");
                return;
            }


            // 去重
            String checkSum = item.getCheckSum();
            String remoteUrl = item.getRemotePath();
            // Duplicate removal runs only when both the checksum and the remote path are known.
            // Other rows for this account that share the title, checksum and remote path, have
            // status 200 and a different _id are each cancelled through cancel(long). The "_id
            // !=?" argument keeps the current item out of that set.
            if (!TextUtils.isEmpty(checkSum) && !TextUtils.isEmpty(remoteUrl)) {
                String[] args = new String[]{item.getTitle(), checkSum, remoteUrl, String.valueOf(200), String.valueOf(item.getId())};
                List<UploadInfo> deleteInfoList = queryUploads("title =? and checksum =? and remote_path =? and "
                        + "status =? and _id !=?", args);
                if (deleteInfoList != null && deleteInfoList.size() > 0) {
                    for (UploadInfo info : deleteInfoList) {
                        cancel(info.getId());
                    }
                }
            }

            // 更新完成时间
            String endTime = DateUtil.getCurrentDate();
            // The end time is set on the in-memory item and written to its row before the listener
            // runs, so uploadSuccess already sees it.
            item.setUploadEndTime(endTime);
            updateCompletedTimeById(item.getId(), endTime);

            UmLog.i(TAG, "onUploadSucceed:id=" + item.getId() + ", status " + status);

            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.uploadSuccess(item, status);
            }

            // Callbacks registered under this file path receive a model built from the item's
            // fields.
            mUploadResultCallbackMap.notifyUploadedResult(item.getFilePath(), getUploadResult(item));
        }

        @Override
        public void onUploadFailed(UploadInfo item, int errorCode) {
            if (item == null) {
                return;
            }

            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.uploadFail(item, errorCode);
            }

            UmLog.w(
                    TAG,
                    "onUploadFailed:id=" + item.getId() + ", status " + errorCode
                            + ",error msg:" + item.getErrorMsg());

            /**
             * 上传失败，回调客户端
             */
            mUploadResultCallbackMap.notifyUploadedResult(item.getFilePath(), getUploadResult(item));
        }

        @Override
        public void onUploadPaused(UploadInfo item, int reason) {
            if (item == null) {
                return;
            }
            UmLog.i(
                    TAG,
                    "onUploadPaused:id=" + item.getId() + ", status " + reason + ",pauseType = "
                            + item.getPauseType());
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.uploadPaused(item, reason);
            }
        }

        @Override
        public void onUploadStatusChanged(UploadInfo item, int status) {
            if (item == null) {
                UmLog.i(TAG, "onUploadStatusChanged:item= null");
                return;
            }
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.uploadStatusChanged(item, status);
            }
            UmLog.v(TAG, "onUploadStatusChanged : id = " + item.getId() + ", status " + status + ", name : "
                    + item.getFilePath());
        }

        @Override
        public void onUploadPausedByNetChange(long[] pauseIds) {
            UmLog.i(TAG, "onUploadPausedByNetChange" + pauseIds.length);
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.onUploadPausedByNetChange(pauseIds);
            }
        }

        @Override
        public void onUploadSpeedChange(UploadInfo item, long speed) {
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.uploadSpeedChange(item, speed);
            }
        }

        @Override
        public void onUploadStartByNetChange(long[] netStartIds) {
            // A null or empty id array is dropped before logging or forwarding.
            if (netStartIds == null || netStartIds.length == 0) {
                return;
            }
            UmLog.i(TAG, "onUploadStartByNetChange" + netStartIds.length);
            if (CloudUploadManager.this.mUploadStateListener != null) {
                CloudUploadManager.this.mUploadStateListener.onUploadStartByNetChange(netStartIds);
            }
        }

        /**
         * Cancel completion is not forwarded to any listener.
         */
        @Override
        public void onUploadCancelComplete(UploadInfo item, int errorCode) {

        }
    }

    private CloudUploadManager() {
    }

    /**
     * Used when resuming is turned off: removes any existing row of the current account for this
     * path before a new request is enqueued. The lookup goes through queryUploads and is already
     * account-scoped. The delete adds its own account condition because del is called directly.
     * The account auth is read without null checks, which depends on verifyBeforeUploadFile having
     * run first.
     */
    private void delRecordUploadedFile(final String filePath) {
        String[] selectionArgs = new String[]{filePath};
        final List<UploadInfo> infos = queryUploads("file_name =? ", selectionArgs);
        if (infos != null && infos.size() > 0) {
            UmLog.d(TAG, filePath + " already exist, will del it.");
            String uploadAccount = CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId();
            UploadManager.getInstance().del("file_name =? and upload_account = ?",
                    new String[]{filePath, uploadAccount});
        }
    }

    /**
     * Builds one placeholder per argument; for size 3 the result is "_id in (?,?,?)". Size 0 would
     * give "_id in ()", which callers avoid by checking args.size() first.
     */
    private StringBuffer generateWhereClause(int size) {
        StringBuffer clause = new StringBuffer();
        clause.append("_id");
        clause.append(" in ");
        clause.append("(");
        for (int i = 0; i < size; i++) {
            clause.append("?");
            if (i != (size - 1)) {
                clause.append(",");
            }
        }
        clause.append(")");
        return clause;
    }

    /**
     * Uses double-checked creation under the class lock, so the constructor runs once even when
     * the first calls overlap.
     */
    public static CloudUploadManager getInstance() {
        if (sCloudUploadManager == null) {
            synchronized (CloudUploadManager.class) {
                if (sCloudUploadManager == null) {
                    sCloudUploadManager = new CloudUploadManager();
                }
            }
        }
        return sCloudUploadManager;
    }

    /**
     * Returns the value of the top-level "requestFrom" key in the JSON text. It returns an empty
     * string when the input is empty, when the key is absent or when parsing throws.
     */
    private String getRequestFrom(String dynamicInfo) {
        String requestFrom = "";
        if (TextUtils.isEmpty(dynamicInfo)) {
            return requestFrom;
        }
        try {
            JSONObject densityInformationJson = new JSONObject(dynamicInfo);
            Iterator<String> iterator = densityInformationJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if ("requestFrom".equals(key)) {
                    requestFrom = JsonParserUtil.getString(key, densityInformationJson);
                    break;
                }
            }
        } catch (Exception e) {
        }
        return requestFrom;
    }

    /**
     * Always returns a model; when the item is null or has no file path, the model keeps its
     * defaults. The md5 field takes the item's checksum, and requestFrom is parsed from its
     * pre-upload request data.
     */
    private UploadedResultModel getUploadResult(UploadInfo uploadInfo) {
        UploadedResultModel model = new UploadedResultModel();
        if (uploadInfo != null && !TextUtils.isEmpty(uploadInfo.getFilePath())) {
            UmLog.i(TAG, "upload result uploadInfo: " + uploadInfo.getFilePath());
            model.setId(uploadInfo.getId());
            model.setFilePath(uploadInfo.getFilePath());
            model.setMetaId(uploadInfo.getMetaId());
            model.setMd5(uploadInfo.getCheckSum());
            model.setStatus(uploadInfo.getStatus());
            model.setMsg(uploadInfo.getErrorMsg());
            model.setRequestFrom(getRequestFrom(uploadInfo.getPreUploadReqData()));
        }
        return model;
    }

    /**
     * Collects the ids of this account's rows whose status is not 200 and pauses them. The work
     * runs through VThread's runOnNormal, so the query does not run on the caller's thread.
     */
    private void handPauseAllUploadTask() {
        VThread.getInstance().runOnNormal(new Runnable() {
            @Override
            public void run() {
                List<UploadInfo> uploadInfoList = CloudUploadManager.this.queryUploadingList();
                if (uploadInfoList == null || uploadInfoList.isEmpty()) {
                    return;
                }
                List<String> ids = new ArrayList<>();
                for (UploadInfo uploadInfo : uploadInfoList) {
                    ids.add(String.valueOf(uploadInfo.getId()));
                }
                if (ids.isEmpty()) {
                    return;
                }
                pause(ids);
            }
        });
    }

    /**
     * Looks for a row of this account with the same path, the current file length, the same
     * last-modified time and a status other than 200. If one is found, the first match is resumed
     * and its _id returned; otherwise the method returns -1. Size and time must match exactly, so
     * a file changed since the earlier attempt gets a new task.
     */
    private long resumeAlreadyUploadFile(UploadFileParamModel uploadFileParamModel) {
        long id = -1;
        String[] selectionArgs = new String[]{
                uploadFileParamModel.getFilePath(),
                String.valueOf(new File(uploadFileParamModel.getFilePath()).length()),
                String.valueOf(new File(uploadFileParamModel.getFilePath()).lastModified()),
                String.valueOf(200)};
        final List<UploadInfo> infos = queryUploads(
                "file_name =? and total_bytes =? and file_date_modified =? and status !=? ", selectionArgs);
        if (infos != null && infos.size() > 0) {
            UploadInfo info = infos.get(0);
            int lastStatus = info.getStatus();
            id = info.getId();
            resume(id);

            UmLog.d(TAG, uploadFileParamModel.getFilePath() + " already upload, will be resume it. Old status " + lastStatus);
        }
        return id;
    }

    /**
     * Submits each model through uploadFile in order and skips null models or empty paths with an
     * error log. A StopRequestException from any file propagates at once, so later files in the
     * group are not submitted and the ids gathered so far are not returned.
     */
    private synchronized List<Long> uploadFileListByGroup(List<UploadFileParamModel> uploadFileParamModelList) throws StopRequestException {
        List<Long> ids = new ArrayList<>();
        for (UploadFileParamModel uploadFileParamModel : uploadFileParamModelList) {
            if (uploadFileParamModel == null) {
                UmLog.e(TAG, "uploadFile model is null");
                continue;
            }
            if (TextUtils.isEmpty(uploadFileParamModel.getFilePath())) {
                UmLog.e(TAG, "uploadFile path = " + uploadFileParamModel.getFilePath());
                continue;
            }
            ids.add(uploadFile(uploadFileParamModel));
        }
        return ids;
    }

    /**
     * Throws StopRequestException, each case with its own code, when there is no account open id,
     * or when the file is missing, unreadable or empty. The checks run in that order, so a missing
     * file reports the missing-file code and not the read code.
     */
    private void verifyBeforeUploadFile(UploadFileParamModel uploadFileParamModel) throws StopRequestException {
        if (CoApplication.getInstance().getAccountInfoCallback() == null
                || CoApplication.getInstance().getAccountInfoCallback().getAccountAuth() == null
                || TextUtils.isEmpty(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth()
                .getOpenId())) {
            UmLog.w(TAG, "current account is null");
            throw new StopRequestException(474, "current account is null");
        }

        File targetFile = new File(uploadFileParamModel.getFilePath());
        if (!targetFile.exists()) {
            UmLog.w(TAG, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " is not exists");
            throw new StopRequestException(452, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " is not exists");
        }

        if (!targetFile.canRead()) {
            UmLog.w(TAG, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " can not read, please notice read permission");
            throw new StopRequestException(458, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " have not read permission!!");
        }

        if (targetFile.length() == 0) {
            UmLog.w(TAG, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " length is 0!");
            throw new StopRequestException(456, "this upload file = " + uploadFileParamModel.getFilePath()
                    + " length is 0!");
        }
    }

    public void clearUploadedResultCallback() {
        mUploadResultCallbackMap.clear();
    }

    /**
     * Deletes rows whose stage is 200 through UploadManager directly, so no account filter is
     * added.
     */
    public void delCancelUploadFile() {
        String[] selectionArgs = new String[]{String.valueOf(200)};
        UploadManager.getInstance().del("stage == ?", selectionArgs);
    }

    /**
     * Deletes by _id without the account filter and returns the count from UploadManager.del.
     */
    public int delFileById(long id) {
        String[] selectionArgs = new String[]{String.valueOf(id)};
        return UploadManager.getInstance().del("_id=?", selectionArgs);
    }

    /**
     * Deletes the rows whose source column equals the given package name, across all accounts.
     */
    public int delFileBySource(String packageName) {
        String[] selectionArgs = new String[]{packageName};
        return UploadManager.getInstance().del("source=?", selectionArgs);
    }

    /**
     * Must be called before any upload events are expected. It initializes UploadManager first,
     * then creates the lifecycle listener and registers it.
     */
    public void init() {
        DmLog.d(TAG, "initUploadManager");
        UploadManager.getInstance().init();

        mUploadLifeListener = new UploadLifeImpl();
        UploadManager.getInstance().addUploadListener(mUploadLifeListener);
    }

    /**
     * Returns null for null or empty input. Otherwise it queries in groups with "_id in (...)"
     * placeholders and gathers the matches. Ids that are not found or belong to another account
     * are simply absent from the result, and a count mismatch is only logged.
     */
    public List<UploadInfo> queryByIdList(List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
            return null;
        }
        final List<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();
        int count = BatchUtils.doItByGroup(idList, new BatchUtils.BatchCallback<Long>() {
            @Override
            public int doIt(List<Long> idList) {
                StringBuilder where = new StringBuilder();
                where.append("_id in (");
                String[] idArr = new String[idList.size()];
                for (int i = 0; i < idList.size(); i++) {
                    String id = String.valueOf(idList.get(i));
                    if (i == (idList.size() -1)) {
                        where.append("?");
                    } else {
                        where.append("?,");
                    }
                    idArr[i] = id;
                }
                where.append(")");
                UmLog.v(TAG, where.toString());
                List<UploadInfo> results = queryUploads(where.toString(), idArr);
                if (results.size() == 0) {
                    return 0;
                } else {
                    uploadInfos.addAll(results);
                    return results.size();
                }
            }
        });

        if (count != idList.size()) {
            UmLog.v(TAG, "query upload error : queryCount = " + count + " ,but srcCount = " + idList.size());
        }
        return uploadInfos;
    }

    /**
     * The id is written into the clause and the arguments are null, so invoke creates the two
     * account arguments. For id 5 the clause becomes "_id=5 and control != ? and upload_account =
     * ?". Returns the first row, or null when there is none.
     */
    public UploadInfo queryModelById(long id) {
        final List<UploadInfo> uploads = queryUploads("_id=" + id, null);
        if (uploads != null && !uploads.isEmpty()) {
            return uploads.get(0);
        }
        return null;
    }

    /**
     * Returns the account-scoped rows whose status is 200.
     */
    public List<UploadInfo> queryUploadedList() {
        return queryUploads("status=200", null);
    }

    /**
     * Returns the account-scoped rows with any status other than 200.
     */
    public List<UploadInfo> queryUploadingList() {
        return queryUploads("status<>200", null);
    }

    /**
     * Every query helper in this class ends here, so the account filter applies to all of them
     * whenever an account is signed in.
     */
    public List<UploadInfo> queryUploads(String where, String[] selectionArgs) {
        AppendCommonSelection selection = new AppendCommonSelection(where, selectionArgs).invoke();
        where = selection.getSelection();
        selectionArgs = selection.getSelectionArgs();
        return UploadManager.getInstance().query(new UploadManager.Query().selection(where).selectionArgs(selectionArgs));
    }

    public void removeUploadStateListener() {
        mUploadStateListener = null;
    }

    /**
     * Stores the flag in GlobalConfigManager; nothing in this class reads it.
     */
    public void setParticularLogDebug(boolean isDebug) {
        GlobalConfigManager.getInstance().setUploadParticularLogDebug(isDebug);
    }

    public void setUploadStateListener(IUploadStateListener listener) {
        mUploadStateListener = listener;
    }

    /**
     * Writes only the uploadEndTime column of the row with this id, without the account filter.
     */
    public void updateCompletedTimeById(long id, String endTime) {
        final ContentValues values = new ContentValues();
        values.put("uploadEndTime", endTime);
        UploadManager.getInstance().updateUploads(id, values);
    }

    /**
     * 同步方式提交上传任务
     */
    public synchronized long uploadFile(UploadFileParamModel uploadFileParamModel) throws StopRequestException {
        // Validation runs first, so a bad account or file throws before any row is resumed or
        // deleted.
        verifyBeforeUploadFile(uploadFileParamModel);

        long id = -1;

        // When the resume setting is on, a matching row is resumed and its id returned without
        // enqueuing anything. Otherwise any old row for the path is deleted, and a new request is
        // always enqueued.
        if (GlobalConfigManager.getInstance().isResumeAlreadyUploadFile()) {
            //恢复已经存在的任务
            id = resumeAlreadyUploadFile(uploadFileParamModel);
            if (id > -1) {
                return id;
            }
        } else {
            //该方法会删除本地记录和任务
            delRecordUploadedFile(uploadFileParamModel.getFilePath());
        }

        UmLog.d(TAG, uploadFileParamModel.getFilePath() + " start upload");
        // 创建上传请求
        final UploadManager.Request request = new UploadManager.Request(uploadFileParamModel.getFilePath())
                .setPreUploadUrl(uploadFileParamModel.getPreUploadUrl())
                .setUploadAccount(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId())
                .setSource(uploadFileParamModel.getSource())
                .setBizTag(uploadFileParamModel.getBizTag())
                .setRequestFrom(uploadFileParamModel.getRequestFrom())
                .setCategory(uploadFileParamModel.getCategory())
                .setRelateFlag(uploadFileParamModel.getRelateFlag())
                .setPriority(uploadFileParamModel.getPriority())
                .setThumbPath(uploadFileParamModel.getThumbPath())
                .setChecksum(uploadFileParamModel.getCheckSum())
                .addRequestHeader("x-yun-disk-cp", uploadFileParamModel.getDiskHeaderCp())
                .addRequestHeader("x-yun-disk-client-type", uploadFileParamModel.getDiskHeaderClientType())
                .addRequestHeader("x-yun-disk-extend-info", uploadFileParamModel.getDiskHeaderExtendInfo());

        // Returns the id assigned by UploadManager.enqueue.
        id = UploadManager.getInstance().enqueue(request);
        UmLog.d(TAG, "uploadFile id : " + id);
        return id;
    }

    /**
     * 同步方式提交批量上传任务
     */
    public synchronized List<Long> uploadFileList(List<UploadFileParamModel> uploadFileParamModelList) throws StopRequestException {
        List<Long> ids = new ArrayList<>();

        // The list must be non-null, because its size is read first.
        int totalSize = uploadFileParamModelList.size();
        UmLog.d(TAG, "uploadFileList -- total size :" + totalSize);
        // Lists of up to 50 models are submitted in a single group call.
        if (totalSize <= UPLOAD_LIST_FACTOR) {
            List<Long> idTempList = uploadFileListByGroup(uploadFileParamModelList);
            if (idTempList.size() > 0) {
                ids.addAll(idTempList);
            }
        } else {
            // Example with 120 models: factor is 2, so the loop runs three times over ranges 0-50,
            // 50-100 and 100-120, and factor ends at -1. With exactly 100, the third pass has
            // index and to both at 100, giving an empty group that adds no ids.
            int factor = totalSize / UPLOAD_LIST_FACTOR;
            List<UploadFileParamModel> tempList = null;
            for (int i = 0, index = 0, to = 0; factor >= 0; i++) {
                index = UPLOAD_LIST_FACTOR * i;
                to = Math.min(index + UPLOAD_LIST_FACTOR, totalSize);
                UmLog.v(TAG, "index=" + index + ",to:" + to + ",factor " + factor);
                tempList = uploadFileParamModelList.subList(index, to);
                // Each sublist view is copied into a LinkedList before it is submitted.
                List<Long> idTempList = uploadFileListByGroup(new LinkedList<>(tempList));
                factor--;
                if (idTempList.size() > 0) {
                    ids.addAll(idTempList);
                }
            }
        }
        return ids;
    }
}

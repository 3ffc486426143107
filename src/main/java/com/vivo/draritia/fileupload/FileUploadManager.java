/*
 * Runs one file upload at a time and reports its progress, success and failure to a UI callback.
 * When the target type is txt and the source has a different extension, the source is first copied
 * on a worker thread to a temp file, which is then uploaded instead. The upload goes through
 * GPTKitManager as a ChunkUploadRequest. Files over 6 MiB then have their server-side parse status
 * polled until it finishes or fails. Upload callback events are posted to a main-thread Handler,
 * which turns raw copy and upload percentages into one 0–100 bar through ProgressTimer and drives
 * the callback. Each successful upload is cached under its source path, and a repeat within 12
 * hours reports onFileAlreadyUploaded instead of uploading again.
 */
package com.vivo.draritia.fileupload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.upload.IFileUpload;
import com.vivo.ai.gpt.kit.upload.UploadCode;
import com.vivo.ai.gpt.kit.upload.http.CheckFileRequest;
import com.vivo.ai.gpt.kit.upload.http.CheckFileStatusCallback;
import com.vivo.ai.gpt.kit.upload.http.FileResponse;
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback;
import com.vivo.ai.gpt.kit.upload.http.UploadRequest;
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkUploadRequest;

import app.config.AppConfig;
import app.thread2.TaskExecutor;
import draritia.DrariTiaLog;
import draritia.TempFileCleaner;
import com.vivo.draritia.GPTKitManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUploadManager {

    /**
     * Written only by SuccessRunnable; uploadFile reads the session into a local variable of the
     * same name, not into this field.
     */
    private String sessionId = "";

    /**
     * 上传成功后保存的 sessionId
     * key: filePath value: sessionId
     */
    private Map<String, String> sidMap = new HashMap<>();
    /**
     * Keyed by the source path, not by the temp copy's path, because SuccessRunnable uses the file
     * passed to uploadFile.
     */
    private Map<String, String> fileIdMap = new HashMap<>();
    /**
     * Upload time per source path; isSidValid compares it with the current time to apply the
     * 12-hour expiry.
     */
    private Map<String, Long> uploadTimeMap = new HashMap<>();
    /**
     * Responses per source path, handed back through onFileAlreadyUploaded and
     * getFileResponse(String).
     */
    private Map<String, FileResponse> responseMap = new HashMap<>();

    /**
     * 上传成功返回的 taskId，用于查询解析状态
     */
    private String taskId;

    /**
     * 上传成功返回的 fileId，用于查询解析状态
     */
    private String fileId;

    /**
     * 上传时间，12小时后无效
     */
    private long uploadTime;

    /**
     * FileUploadCallback 更新 UI
     */
    private FileUploadCallback callback;

    /**
     * onSuccess 保存所有返回，包括fileid等
     */
    private FileResponse[] responses = new FileResponse[1];

    /**
     * Set in uploadFile before doUpload reads it; when true, doUpload reserves the first 10 points
     * of the bar for the copy.
     */
    private boolean needCopyToTxt;

    /**
     * 是否是大文件（超过6M为大文件）
     */
    private boolean bigFile;
    /**
     * Built in the constructor with this class's handler. doUpload sets startProgress and
     * progressRange, and the handler writes its other fields directly.
     */
    private ProgressTimer progressTimer;
    /**
     * retry() reads this to choose between re-polling the parse, resuming the chunk upload, and a
     * full re-upload.
     */
    private UploadState uploadState = UploadState.none;

    /**
     * 复制进度
     */
    private static final int MSG_COPY_FILE_PROGRESS = 1;

    /**
     * 设置上传进度
     */
    private static final int MSG_SET_PROGRESS = 2;
    private static final String TAG = "FileUploadManager";

    /**
     * 上传完成，开始解析流程
     */
    private static final int MSG_UPLOADING_TO_PARSING = 3;
    /**
     * 检查文件解析情况
     */
    private static final int MSG_CHECK_FILE_STATUS = 4;
    /**
     * Both are sent from the checkFileStatus callback after it reads the "status" field.
     */
    private static final int MSG_PARSE_SUCCEED = 5;
    private static final int MSG_PARSE_FAILED = 6;

    /**
     * 设置上传进度（不一定与MSG_SET_PROGRESS带的progress一致）
     */
    public static final int MSG_SET_UI_PROGRESS = 7;

    /**
     * Sent when checkFileStatus gets code -300; retry() then restarts polling instead of
     * re-uploading.
     */
    public static final int MSG_PARSE_NETWORK_EXCEPTION = 8;
    /**
     * Sent one second after a big file finishes uploading, and straight away by retry() after a
     * parse network error.
     */
    public static final int MSG_BEGIN_BIG_FILE_PROGRESS = 9;

    /**
     * 最近一次上传进度
     */
    private int lastProgress;
    /**
     * 当前上传请求，每次 uploadFile 都会新建
     */
    private ChunkUploadRequest uploadRequest;
    /**
     * Bound to the main looper, so every callback method is called on the UI thread. Worker
     * threads and upload callbacks reach the UI only by sending messages or posting runnables
     * here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            FileUploadManager dContext = FileUploadManager.this;
            int progress;
            switch (msg.what) {
                case MSG_COPY_FILE_PROGRESS:
                    // Worked example: arg1 50 with startProgress 10 gives 50 * 10 / 100 = 5.
                    int realProgress = msg.arg1;
                    //复制进度按复制权重折算
                    progress = (int) (realProgress * 1.0f * progressTimer.startProgress / 100);
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                    break;
                case MSG_SET_PROGRESS:
                    realProgress = msg.arg1;
                    // The raw value is kept in lastProgress, and the callback gets the value
                    // mapped by progressTimer.
                    lastProgress = realProgress;
                    progress = progressTimer.mapProgress(realProgress);
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                    break;
                case MSG_SET_UI_PROGRESS:
                    // Shown as is, without mapping. Reaching 100 also delivers onSuccess with the
                    // last saved response, so the end of the bar counts as completion.
                    realProgress = msg.arg1;
                    if (callback != null) {
                        callback.onProgress(realProgress);
                    }
                    if (realProgress >= 100) {
                        if (callback != null) {
                            callback.onSuccess(responses[0]);
                        }
                    }
                    break;
                case MSG_UPLOADING_TO_PARSING:
                    // ManagerUploadCallback.onProgress drops raw values of 100 and above, so this
                    // is the one place the bar is moved to the mapped end of the upload range.
                    // Small files count as succeeded here, while big files wait for parsing.
                    progress = progressTimer.mapProgress(100);
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                    if (bigFile) {
                        // 大文件上传完成后延迟进入解析
                        removeMessages(MSG_BEGIN_BIG_FILE_PROGRESS);
                        sendEmptyMessageDelayed(MSG_BEGIN_BIG_FILE_PROGRESS, 1000L);
                    } else {
                        dContext.setUploadState(UploadState.succeed);
                        if (callback != null) {
                            callback.onSuccess(responses[0]);
                        }
                    }
                    break;
                case MSG_CHECK_FILE_STATUS:
                    /* 定时校验文件状态，若已处理完毕，则回调 */
                    dContext.checkFileStatus(taskId, fileId);
                    break;
                case MSG_PARSE_SUCCEED:
                    /* 文件处理成功 */
                    DrariTiaLog.debug(TAG, "handleMessage: MSG_PARSE_SUCCEED");
                    // Both timer runnables are removed before finish() and the new quickRunnable
                    // post, so only one quickRunnable is left queued to run the bar to its end.
                    progressTimer.quickFinished = false;
                    progressTimer.handler.removeCallbacks(progressTimer.progressRunnable);
                    progressTimer.handler.removeCallbacks(progressTimer.quickRunnable);
                    progressTimer.finish();
                    progressTimer.handler.post(progressTimer.quickRunnable);
                    dContext.setUploadState(UploadState.succeed);
                    break;
                case MSG_PARSE_FAILED:
                    /* 文件解析失败 */
                    dContext.setUploadState(UploadState.failed);
                    DrariTiaLog.error(TAG, "handleMessage: MSG_PARSE_FAILED");
                    final FileUploadCallback fileUploadCallback = callback;
                    if (fileUploadCallback != null) {
                        fileUploadCallback.onParseFailed();
                    }
                    break;
                case MSG_PARSE_NETWORK_EXCEPTION:
                    // This state makes retry() resend MSG_BEGIN_BIG_FILE_PROGRESS, because the
                    // upload itself already succeeded.
                    dContext.setUploadState(UploadState.parseNetworkException);
                    final FileUploadCallback fileUploadCallback1 = callback;
                    if (fileUploadCallback1 != null) {
                        fileUploadCallback1.onParseNetworkException();
                    }
                    progressTimer.finish();
                    break;
                case MSG_BEGIN_BIG_FILE_PROGRESS:
                    // Polling starts at once, and later polls are rescheduled one second apart by
                    // the checkFileStatus callback. removeMessages keeps a single poll chain.
                    dContext.setUploadState(UploadState.bigFileParsing);
                    removeMessages(MSG_CHECK_FILE_STATUS);
                    sendEmptyMessage(MSG_CHECK_FILE_STATUS);
                    // 解析进度从复制与上传进度之和开始
                    int startProgress = progressTimer.startProgress + progressTimer.progressRange;
                    // Worked example: with a copy, 10 + 70 gives 80; without one, 0 + 70 gives 70.
                    // finished is cleared so the timer animates the parse phase from there.
                    progressTimer.finished = false;
                    progressTimer.progress = startProgress;
                    progressTimer.handler.removeCallbacks(progressTimer.quickRunnable);
                    progressTimer.handler.removeCallbacks(progressTimer.progressRunnable);
                    progressTimer.handler.post(progressTimer.progressRunnable);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The handler field initializer runs before this body, so progressTimer gets a handler that
     * already exists.
     */
    private FileUploadManager() {
        progressTimer = new ProgressTimer(handler);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, so every caller of getInstance shares one
         * manager and its state.
         */
        public static FileUploadManager instance = new FileUploadManager();
    }

    public static FileUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Called either straight from uploadFile or, after a copy, from CopyDoneRunnable on the main
     * thread. It sizes the file, splits the progress bar, and hands the request to GPTKitManager.
     */
    private void doUpload(ChunkUploadRequest request, UploadFileCallback listener) {
        DrariTiaLog.debug(TAG, "uploadFile mUploadListener = " + null);
        File file = new File(request.getFilePath());
        // A missing file fails the upload here, before anything is sent.
        if (!file.exists()) {
            DrariTiaLog.error(TAG, "uploadFile: f not exists, " + file.getPath());
            listener.onFail(request, new FileResponse(request.getFile_id(), request.getSid(), null, null, null,
                    request.getTrace_id(), UploadCode.CODE_UNKNOWN_ERROR, "file not exists", null, null, null));
            return;
        }

        // 6 * 1024 * 1024 is 6,291,456 bytes; a file of exactly that size counts as small. After a
        // copy, this is the size of the temp copy.
        bigFile = file.length() > 6 * 1024 * 1024;
        DrariTiaLog.debug(TAG, "uploadFile: bigFile = " + bigFile +
                " mNeedCopyToTxt = " + needCopyToTxt);

        /* 初始，进度条控制 */
        if (needCopyToTxt) {
            // Worked split: a small file with a copy gets start 10 and range 90, and without a
            // copy start 0 and range 100. A big file gets range 70, which leaves the rest of the
            // bar for parsing.
            progressTimer.startProgress = 10;
        } else {
            progressTimer.startProgress = 0;
        }
        if (bigFile) {
            progressTimer.progressRange = 70;
        } else {
            progressTimer.progressRange = 100 - progressTimer.startProgress;
        }

        // Kept before the GPTKitManager null check, so checkFileStatus can later build its request
        // from it.
        uploadRequest = request;
        GPTKitManager gptKitManager = GPTKitManager.InstanceHolder.instance;
        if (gptKitManager == null) {
            return;
        }
        /* 重置上传进度 */
        lastProgress = 0;
        // The upload itself is started only after progress and state are reset.
        setUploadState(bigFile ? UploadState.bigFileUploading : UploadState.smallFile);
        gptKitManager.uploadFile(request, listener);
    }

    /**
     * 重新上传
     */
    public void reUpload() {
        // Resends the request and callback that GPTKitManager holds, without rebuilding them and
        // without redoing the bar split.
        GPTKitManager gptKitManager = GPTKitManager.InstanceHolder.instance;
        if (gptKitManager == null) {
            return;
        }
        DrariTiaLog.debug("GPTKitManager", "reUpload: ");
        gptKitManager.uploadFile(gptKitManager.uploadRequest, gptKitManager.uploadCallback);
    }

    /**
     * 主动释放，防止handler引起的内存泄漏
     */
    public void release() {
        DrariTiaLog.debug(TAG, "release: ");
        // The callback is cleared first, so any message already being handled finds no callback.
        // removeCallbacksAndMessages(null) then drops every queued message and runnable on this
        // handler, including the status poll loop.
        callback = null;
        /* 取消当前上传 */
        cancelUploadFile();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 重试大文件上传（checkFileStatusFail、parseNetworkException)
     */
    public void retry() {
        DrariTiaLog.debug(TAG, "retry: ");
        final GPTKitManager gptKitManager = GPTKitManager.InstanceHolder.instance;
        if (gptKitManager == null) {
            return;
        }
        IFileUpload fileUpload;
        // Checked first, since a parse network error needs only the status polling restarted.
        if (uploadState == UploadState.parseNetworkException) {
            /* 解析时网络异常，重新开始解析校验 */
            DrariTiaLog.debug(TAG, "retry: parse");
            handler.sendEmptyMessage(MSG_BEGIN_BIG_FILE_PROGRESS);
        } else if ((fileUpload = GPTKit.INSTANCE.getFileUpload()) != null
                && fileUpload.isCanResumeChunkUploadFile()) {
            /* 分段上传可以续传 */
            DrariTiaLog.debug(TAG, "retry: continue");
            gptKitManager.continueUploadFile();
            setUploadState(UploadState.bigFileUploading);
        } else {
            DrariTiaLog.debug(TAG, "retry: reupload");
            reUpload();
            // The state is set after the call and reuses bigFile from the last doUpload.
            setUploadState(bigFile ? UploadState.bigFileUploading : UploadState.smallFile);
        }
    }

    /**
     * 配置中的上传开关
     */
    public boolean isChunkUploadEnabled() {
        // Read from the app config each time, so a config change applies without restarting.
        return AppConfig.InstanceHolder.instance.uploadFileBeforeSummaryChat;
    }

    public void setUploadState(UploadState state) {
        DrariTiaLog.debug(TAG, "setUploadState: mUploadState = " + state);
        uploadState = state;
    }

    /* 上传时的流程：复制、上传、checkFile流程 */
    public void uploadFile(File f,
                           String fileType,
                           String md5,
                           boolean allowCheckIsUploaded,
                           boolean uploadIsReset,
                           FileUploadCallback fileUploadCallback) {
        DrariTiaLog.debug(TAG, "uploadFile suffix = " + fileType + " info = " + md5);
        // The new callback replaces the old one even when f is null and nothing else happens.
        callback = fileUploadCallback;
        if (f == null) {
            DrariTiaLog.error(TAG, "uploadFile file null ");
            return;
        }

        // A cache hit skips copying and uploading completely, but only when the path has a session
        // under 12 hours old and the caller passed allowCheckIsUploaded as false.
        if (isSidValid(f.getPath()) && !allowCheckIsUploaded) {
            /* 上传之前，先判断是否已经uploadFile过 */
            DrariTiaLog.debug(TAG, "isSidValid true");
            FileResponse cacheResponse = responseMap.get(f.getPath());
            if (fileUploadCallback != null) {
                fileUploadCallback.onFileAlreadyUploaded(cacheResponse);
            }
        } else {
            DrariTiaLog.debug(TAG, "uploadFile file exists = " + f.exists() + " read = " + f.canRead() + " info = " + md5 +
                    " uploadIsReset:" + uploadIsReset);
            if (uploadIsReset) {
                // Runs before the request is built, so the session id read below is taken after
                // any chat reset.
                GPTKitManager.InstanceHolder.instance.getEngine().resetChat2();
            }

            //构造上传参数：含md5、sid等参数
            final ChunkUploadRequest request = new ChunkUploadRequest();
            request.setFile_name(f.getName());
            request.setFilePath(f.getPath());
            request.setVerify_code(md5);
            request.setType(fileType);
            request.setFile(true);
            AppConfig appConfig = AppConfig.InstanceHolder.instance;
            request.setModule(appConfig.businessName);
            // Read once and captured in ManagerUploadCallback, so the cache records the session in
            // effect when the upload started.
            final String sessionId = KitContext.INSTANCE.getSessionId();
            DrariTiaLog.debug(TAG, "uploadFile sessionId = " + sessionId);
            request.setSid(sessionId);
            request.setOpenid(appConfig.name);
            //保存本次上传session，上传成功后保存到缓存
            final File[] temp = new File[1];
            // The one-slot temp array is shared by CopyFileRunnable, which fills the copy target,
            // and the callback, which deletes the temp file on success.
            ManagerUploadCallback callback = new ManagerUploadCallback(this, fileUploadCallback, temp, sessionId, f);
            if (fileUploadCallback != null) {
                fileUploadCallback.onStartFileUpload();
            }

            //begin copy + upload过程

            String name = f.getName();
            // Worked example: "notes.TXT" gives "txt". "README" (no dot) and ".bashrc" (dot at
            // index 0) both give "".
            int lastDot = name.lastIndexOf(".");
            String srcType = lastDot > 0 ? name.substring(lastDot + 1) : "";
            srcType = srcType.toLowerCase();
            // A copy is made only when the target type is txt and the source extension differs,
            // for example "a.md" with fileType "txt".
            if ("txt".equals(fileType) && !srcType.equals(fileType)) {
                needCopyToTxt = true;
                UUID uuid = UUID.randomUUID();
                temp[0] = new File(TempFileCleaner.tempDir, uuid.toString() + "txt");

                // The copy runs on TaskExecutor. CopyFileRunnable later posts CopyDoneRunnable,
                // which calls doUpload.
                TaskExecutor.getInstance().execute(new CopyFileRunnable(this, f, temp, request, callback));
            } else {
                needCopyToTxt = false;
                doUpload(request, callback);
            }
        }
    }

    /**
     * 主动取消上传
     */
    public void cancelUploadFile() {
        // Uses bigFile from the last doUpload to choose a chunk cancel or a plain cancel. It
        // clears GPTKitManager's stored request and callback but not this handler's queued
        // messages.
        DrariTiaLog.debug(TAG, "cancelUploadFile: ");
        final GPTKitManager gptKitManager = GPTKitManager.InstanceHolder.instance;
        if (gptKitManager != null) {
            boolean isBigFile = bigFile;
            DrariTiaLog.debug("GPTKitManager", "cancelUploadFile: isBigFile = " + isBigFile);
            if (isBigFile) {
                IFileUpload fileUpload = GPTKit.INSTANCE.getFileUpload();
                if (fileUpload != null) {
                    fileUpload.cancelChunkUploadFile();
                }
            } else {
                IFileUpload fileUpload = GPTKit.INSTANCE.getFileUpload();
                if (fileUpload != null) {
                    fileUpload.cancelUploadFile();
                }
            }
            gptKitManager.uploadRequest = null;
            gptKitManager.uploadCallback = null;
        }
    }

    public void checkFileStatus(String taskId, String fileId) {
        DrariTiaLog.debug(TAG, "checkFileStatus: taskId = " + taskId +
                " fileId = " + fileId);
        GPTKitManager gptKitManager = GPTKitManager.InstanceHolder.instance;
        // The poll needs the module, openid and sid of the last upload, so without a request it
        // returns and polling stops.
        if (uploadRequest == null) {
            DrariTiaLog.error(TAG, "checkFileStatus: mChunkUploadRequest null");
            return;
        }
        CheckFileRequest checkFileRequest = new CheckFileRequest();
        checkFileRequest.setModule(uploadRequest.getModule());
        checkFileRequest.setOpenId(uploadRequest.getOpenid());
        checkFileRequest.setSid(uploadRequest.getSid());
        checkFileRequest.setFileId(fileId);
        checkFileRequest.setTaskId(taskId);

        CheckFileStatusCallback checkFileStatusCallback = new CheckFileStatusCallback() {
            @Override
            public void onResult(int code, @NonNull String msg) {
                DrariTiaLog.debug(TAG, "onResult: code = " + code +
                        " msg = " + msg);
                // -300 is handled as a network failure before parsing msg, which is then not
                // expected to be JSON.
                if (code == -300) {
                    /* network exception */
                    handler.sendEmptyMessage(MSG_PARSE_NETWORK_EXCEPTION);
                    return;
                }

                try {
                    // Expects a body shaped like {"data":{"status":"..."}}. A status other than
                    // pending, finish or fail, or a JSON error, ends polling without a message.
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getJSONObject("data").getString("status");
                    DrariTiaLog.debug(TAG, "onResult: status = " + status);
                    switch (status) {
                        case "pending":
                            // Removing the pending check first keeps only one poll queued when
                            // results arrive close together.
                            handler.removeMessages(MSG_CHECK_FILE_STATUS);
                            handler.sendEmptyMessageDelayed(MSG_CHECK_FILE_STATUS, 1000L);
                            break;
                        case "finish":
                            handler.removeMessages(MSG_PARSE_SUCCEED);
                            handler.sendEmptyMessage(MSG_PARSE_SUCCEED);
                            break;
                        case "fail":
                            handler.removeMessages(MSG_PARSE_FAILED);
                            handler.sendEmptyMessage(MSG_PARSE_FAILED);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    DrariTiaLog.error(TAG, "onResult: e = " + e.getMessage());
                }
            }
        };

        // The GPTKitManager instance is only null-checked here; the request goes through the kit's
        // IFileUpload.
        if (gptKitManager != null) {
            IFileUpload fileUpload = GPTKit.INSTANCE.getFileUpload();
            if (fileUpload != null) {
                fileUpload.checkFileStatus(checkFileRequest, checkFileStatusCallback);
            }
        }
    }

    public FileResponse getFileResponse() {
        // The last successful response of any path, replaced by each SuccessRunnable.
        return this.responses[0];
    }

    public FileResponse getFileResponse(String filePath) {
        return responseMap.get(filePath);
    }

    /**
     * 根据sessionid+上次的时间，判断是否有效，超过12小时则无效。
     *
     * @param filePath 文件路径
     * @return 有效的 sid，无效时返回空串
     */
    public String getSidByPath(String filePath) {
        // An expired or unknown path returns "" even when sidMap still holds a value.
        String sid = "";
        if (isSidValid(filePath)) {
            sid = sidMap.get(filePath);
            DrariTiaLog.debug(TAG, "getSid: sid = " + sid);
        }
        return sid;
    }

    public boolean isSidValid(String filePath) {
        /* 过期时效 12h，单位：ms */
        final long EXPIRE_HOUR = 1000L * 60 * 60 * 12;
        boolean isValid = false;
        if (!TextUtils.isEmpty(sidMap.get(filePath))) {
            //取出时间进行判断是否过期
            Long timeMillis = uploadTimeMap.get(filePath);
            // A missing or zero time counts as never uploaded. The age check is strict: 11h59m old
            // is valid, and exactly 12h is not.
            if (timeMillis != null && timeMillis != 0) {
                long cur = System.currentTimeMillis();
                if ((cur - timeMillis) < EXPIRE_HOUR) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Passes upload events to the main thread. It keeps the source file and session from the start
     * of the upload, so results are cached under the source path even when a temp copy was sent.
     */
    private static class ManagerUploadCallback extends UploadFileCallback {
        /**
         * The FileUploadCallback captured at start, not the manager's current field, so release()
         * does not stop failure delivery through it.
         */
        private final FileUploadCallback mCallback;
        private final File[] mTemp;
        private final File mF;
        private final String session;
        private final FileUploadManager manager;

        public ManagerUploadCallback(FileUploadManager manager, FileUploadCallback callback, File[] temp, String sessionId, File f) {
            this.manager = manager;
            mCallback = callback;
            mTemp = temp;
            session = sessionId;
            mF = f;
        }

        @Override
        public void onFail(@NonNull UploadRequest request, @NonNull final FileResponse fileResponse) {
            super.onFail(request, fileResponse);
            DrariTiaLog.debug(TAG, "onFail: fileResponse = " + fileResponse);
            manager.handler.post(new FailCallbackRunnable(this,
                    request, fileResponse));
        }

        @Override
        public void onMultiInFail(@NonNull List<? extends UploadRequest> uploadRequestList, @NonNull List<FileResponse> fileResponseList) {
            super.onMultiInFail(uploadRequestList, fileResponseList);
            manager.handler.post(new MultiInFailRunnable(this,
                    uploadRequestList, fileResponseList));
        }

        @Override
        public void onProgress(int progress) {
            DrariTiaLog.debug(TAG, "onProgress: progress = " + progress);
            super.onProgress(progress);
            // 100 and above are dropped; completion arrives through onSuccess, which leads to
            // MSG_UPLOADING_TO_PARSING.
            if (progress >= 100) {
                return;
            }
            //只保留最新的进度消息
            manager.handler.removeMessages(MSG_SET_PROGRESS);
            Message message = Message.obtain();
            message.what = MSG_SET_PROGRESS;
            message.arg1 = progress;
            manager.handler.sendMessage(message);
        }

        @Override
        public void onSuccess(@NonNull final FileResponse fileResponse) {
            DrariTiaLog.debug(TAG, "onSuccess: fileResponse = " + fileResponse);
            super.onSuccess(fileResponse);

            // The temp copy is deleted on the callback's thread before success is posted.
            if (mTemp[0] != null) {
                mTemp[0].delete();
            }
            manager.handler.post(new SuccessRunnable(this, fileResponse));
        }
    }

    /**
     * 复制文件并汇报复制进度
     */
    private static class CopyFileRunnable implements Runnable {
        /**
         * Passed on to CopyDoneRunnable so the same ManagerUploadCallback serves the upload.
         */
        private final UploadFileCallback callback;
        private final FileUploadManager manager;
        private File srcFile;
        private File[] dstFile;
        private ChunkUploadRequest request;
        private CopyFileRunnable(FileUploadManager manager,
                                 File srcFile,
                                 File[] dstFile,
                                 ChunkUploadRequest request,
                                 UploadFileCallback callback) {
            this.manager = manager;
            this.srcFile = srcFile;
            this.dstFile = dstFile;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            File src = srcFile;
            File dst = dstFile[0];
            Handler handler = manager.handler;
            if (dst != null) {
                File file = dst.getParentFile();
                // Creates the temp directory when needed, before opening the output stream.
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileInputStream input = null;
                FileOutputStream output = null;

                try {
                    input = new FileInputStream(src);
                    output = new FileOutputStream(dst);
                    // A 1 KB buffer, with one progress message sent for each chunk read.
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    long current = 0;
                    long length = src.length();
                    while ((bytesRead = input.read(buf)) != -1) {
                        output.write(buf, 0, bytesRead);
                        current += bytesRead;
                        // Worked example: 524,288 of 2,097,152 bytes gives 25. An empty source
                        // ends the loop on its first read, so this division never runs with a
                        // length of 0.
                        int progress = (int) (current * 100f / length);
                        if (handler != null) {
                            Message message = Message.obtain();
                            message.what = FileUploadManager.MSG_COPY_FILE_PROGRESS;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy fails the upload instead of sending a cut-short temp file.
                    callback.onFail(request, new FileResponse(request.getFile_id(), request.getSid(), null, null, null,
                            request.getTrace_id(), UploadCode.CODE_UNKNOWN_ERROR, String.valueOf(e.getMessage()), null, null, null));
                    return;
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output be closed.
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Upload begins on the main thread once copying is done; a failed copy has returned
            // above.
            manager.handler.post(new CopyDoneRunnable(this));
        }
    }

    /**
     * Runs on the main thread. It points the request at the temp copy's name and path and then
     * calls doUpload, so the size check and the upload both use the copy.
     */
    private static class CopyDoneRunnable implements Runnable {
        private final CopyFileRunnable mRunnable;
        CopyDoneRunnable(CopyFileRunnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            DrariTiaLog.debug(TAG, "run: copy success, temp = " + mRunnable.dstFile[0].getPath());
            mRunnable.request.setFile_name(mRunnable.dstFile[0].getName());
            mRunnable.request.setFilePath(mRunnable.dstFile[0].getPath());
            mRunnable.manager.doUpload(mRunnable.request, mRunnable.callback);
        }
    }

    /**
     * Runs on the main thread. It stores session, file id, task id, time and response under the
     * source path, then starts the uploading-to-parsing step.
     */
    private static class SuccessRunnable implements Runnable {
        private final ManagerUploadCallback managerCallback;
        private final FileResponse response;

        SuccessRunnable(ManagerUploadCallback managerCallback, FileResponse response) {
            this.managerCallback = managerCallback;
            this.response = response;
        }

        @Override
        public void run() {
            //成功流程，保存sessionId、fileId、taskId及上传时间
            managerCallback.manager.sessionId = managerCallback.session;
            managerCallback.manager.sidMap.put(managerCallback.mF.getPath(), managerCallback.manager.sessionId);
            managerCallback.manager.fileId = response.getFile_id();
            managerCallback.manager.fileIdMap.put(managerCallback.mF.getPath(), managerCallback.manager.fileId);
            managerCallback.manager.taskId = response.getTask_id();
            managerCallback.manager.uploadTime = System.currentTimeMillis();
            managerCallback.manager.uploadTimeMap.put(managerCallback.mF.getPath(), managerCallback.manager.uploadTime);

            managerCallback.manager.responses[0] = response;
            managerCallback.manager.responseMap.put(managerCallback.mF.getPath(), response);
            // Removing any pending transition first means a repeated success starts that step
            // once.
            managerCallback.manager.handler.removeMessages(MSG_UPLOADING_TO_PARSING);
            managerCallback.manager.handler.sendEmptyMessage(MSG_UPLOADING_TO_PARSING);
        }
    }

    /**
     * Forwards the failure on the main thread to the callback captured when the upload started.
     */
    private static class FailCallbackRunnable implements Runnable {
        private final ManagerUploadCallback managerCallback;
        private final UploadRequest request;
        private final FileResponse fileResponse;

        FailCallbackRunnable(ManagerUploadCallback managerCallback,
                             UploadRequest request,
                             FileResponse fileResponse) {
            this.managerCallback = managerCallback;
            this.request = request;
            this.fileResponse = fileResponse;
        }

        @Override
        public void run() {
            if (managerCallback.mCallback != null) {
                managerCallback.mCallback.onFail(request, fileResponse);
            }
        }
    }


    /**
     * Forwards a multi-request failure on the main thread, with the request and response lists
     * passed through unchanged.
     */
    private static class MultiInFailRunnable implements Runnable {
        private final ManagerUploadCallback managerCallback;
        private final List<? extends UploadRequest> requests;
        private final List<FileResponse> fileResponses;

        MultiInFailRunnable(ManagerUploadCallback managerCallback,
                            List<? extends UploadRequest> uploadRequestList,
                            List<FileResponse> fileResponseList) {
            this.managerCallback = managerCallback;
            requests = uploadRequestList;
            fileResponses = fileResponseList;
        }

        @Override
        public void run() {
            if (managerCallback.mCallback != null) {
                managerCallback.mCallback.onMultiInFail(requests, fileResponses);
            }
        }
    }
}

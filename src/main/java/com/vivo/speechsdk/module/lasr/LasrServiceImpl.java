/*
 * Implements a single shared client for long-audio transcription that talks to a server through an
 * HTTP client from the "Net" module. uploadAudioFile checks the file and posts /lasr/create to get
 * an audio_id. uploadNextSlice then posts one slice at a time to /lasr/upload, calling itself from
 * each successful response until the entity reports the upload is done. createTaskWithAudioId,
 * queryTaskProcess and queryTaskResult post /lasr/run, /lasr/progress and /lasr/result. One shared
 * sqlEntity is saved through SpUtil under "key_lasr_sql_entity" after each change so uploadResume
 * can continue it, and two AtomicBoolean flags guard the create and upload phases; all requests go
 * through buildRequest and report back through listener callbacks with numeric codes.
 */
package com.vivo.speechsdk.module.lasr;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.lasr.ILASRService;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.ReqMultiBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;
import com.vivo.speechsdk.module.api.security.ISignTool;
import com.vivo.speechsdk.module.lasr.protocol.LasrProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc：长语音转写
 */
public class LasrServiceImpl implements ILASRService {
    private static final String TAG = "LASRServiceImpl";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully built object.
     */
    private static volatile LasrServiceImpl instance;
    /**
     * Created once in init and set to null by destroy; every request method skips sending when it
     * is null, so no callback fires in that case.
     */
    private IHttp http = null;
    /**
     * Also read by buildSignedUrl for the default domain, so init must run before any request is
     * built.
     */
    private INetFactory netFactory = null;
    private LASRServiceListener listener = null;
    /**
     * The one record shared by every phase. uploadAudioFile replaces it, createTaskWithAudioId
     * replaces it when the audio id differs, uploadResume restores it from the store, and destroy
     * clears it.
     */
    private LasrSqlEntity sqlEntity = null;
    /**
     * Grows across init calls through putAll, where later keys overwrite earlier ones. It is never
     * cleared, so its values survive destroy and feed every URL and header built later.
     */
    private final Bundle config = new Bundle();
    /**
     * Set by init from config or the device locale, then overwritten per upload in
     * uploadAudioFile; sent with run, progress and result requests.
     */
    private String language = "";
    /**
     * Chosen per upload, but only sent in the /lasr/run body built by createTaskWithAudioId.
     */
    private boolean separateRoles = false;
    /**
     * Kept from the last upload and reused by every later request body, including slice, task and
     * query requests.
     */
    private String[] extendParams;
    /**
     * True while a slice chain runs, from the first uploadNextSlice request until a final success,
     * an error or a failure ends it.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * True from the start of a /lasr/create attempt until its response or failure arrives; a
     * second uploadAudioFile is refused with 60005 while it is set.
     */
    private final AtomicBoolean creating = new AtomicBoolean(false);

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that raced past the first check from both creating one.
     */
    public static LasrServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LasrServiceImpl.class) {
                if (instance == null) {
                    instance = new LasrServiceImpl();
                }
            }
        }
        return instance;
    }

    private LasrServiceImpl() {

    }

    /**
     * Only action 110 is handled, and it starts the dialect support query; any other value is
     * logged and ignored.
     */
    @Override
    public void action(int action, Bundle data) {
        LogUtil.i(TAG, "action::" + action);
        if (110 == action) {
            requestSupportDialect(data);
        }
    }

    /**
     * 初始化服务
     *
     * @param config   初始化参数
     * @param listener 监听器
     */
    @Override
    public ILASRService init(Bundle config, LASRServiceListener listener) {
        // A null config keeps whatever earlier init calls stored instead of clearing it.
        if (config != null) {
            this.config.putAll(config);
        }
        this.listener = listener;
        LogUtil.e(TAG, "isOverSea:" + this.config.getBoolean("key_over_sea", false));
        // With no configured language, the device locale tag is used, and three Chinese tags are
        // rewritten to script forms: "zh-CN" becomes "zh-Hans-CN", while "en-US" passes through
        // unchanged.
        String langCode = this.config.getString("key_language");
        if (TextUtils.isEmpty(langCode)) {
            language = Locale.getDefault().toLanguageTag();
            if ("zh-CN".equals(language)) {
                language = "zh-Hans-CN";
            }
            if ("zh-HK".equals(language)) {
                language = "zh-Hant-HK";
            }
            if ("zh-TW".equals(language)) {
                language = "zh-Hant-TW";
            }
        } else {
            language = langCode;
        }
        // The HTTP client is made only on the first init, or after destroy set it to null; later
        // init calls reuse it. A missing "Net" factory would throw here.
        if (http == null) {
            netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
            http = netFactory.createHttpClient();
        }
        // Success is reported synchronously, before init returns, and no failure callback exists
        // on this path.
        if (listener != null) {
            listener.onInitSuccess();
        }
        return this;
    }

    /**
     * 上传文件
     *
     * @param filePath  文件路径 Uri
     * @param extraData 本次上传的行为数据
     */
    @Override
    public void uploadAudioFile(String filePath, Bundle extraData) {
        // Checks run in a fixed order, so the first failing one picks the code: empty path 60001,
        // missing, non-file or empty file 60002, too large 60003, create already running 60005,
        // and missing stream type 60004.
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                // The entity passed on these early errors is whatever the previous operation left,
                // possibly null, not one for this file.
                listener.onUploadFileResult(sqlEntity, filePath, null, null, 60001, null);
            }
            return;
        }
        File audioFile = new File(filePath);
        if (!audioFile.exists() || !audioFile.isFile() || audioFile.length() == 0) {
            if (listener != null) {
                listener.onUploadFileResult(sqlEntity, filePath, null, null, 60002, null);
            }
            return;
        }
        // Files longer than 524288000 bytes are refused before any flag is set or request is made.
        if (audioFile.length() > 524288000L) {
            if (listener != null) {
                listener.onUploadFileResult(sqlEntity, filePath, null, null, 60003, null);
            }
            return;
        }
        // Only the create phase is checked here; a running slice chain is detected later, in the
        // create response.
        if (this.creating.get()) {
            if (listener != null) {
                listener.onUploadFileResult(sqlEntity, filePath, null, null, 60005, null);
            }
            return;
        }

        // Set before the options are read, so each early return after this point must reset it, as
        // the stream type check does.
        this.creating.set(true);
        if (extraData != null) {
            // Per-call extras override config for language, extend params, role separation and
            // stream type; without extras the config values are used directly.
            language = extraData.getString("key_language", config.getString("key_language"));
        } else {
            language = config.getString("key_language");
        }
        if (extraData != null) {
            extendParams = extraData.getStringArray("key_extend_params");
        } else {
            extendParams = null;
        }
        // An absent or zero-length array in the extras falls back to the configured array, which
        // may itself be null.
        if (extendParams == null || extendParams.length == 0) {
            extendParams = config.getStringArray("key_extend_params");
        }
        if (extraData != null) {
            separateRoles = extraData.getBoolean("key_separation_roles_enable", config.getBoolean("key_separation_roles_enable"));
        } else {
            separateRoles = config.getBoolean("key_separation_roles_enable");
        }
        String audioStreamType = null;
        if (extraData != null) {
            audioStreamType = extraData.getString("key_audio_stream_type", config.getString("key_audio_stream_type"));
        } else {
            audioStreamType = config.getString("key_audio_stream_type");
        }
        // The stream type is required; on failure the flag set above is cleared so a corrected
        // call can start.
        if (TextUtils.isEmpty(audioStreamType)) {
            this.creating.set(false);
            if (listener != null) {
                listener.onUploadFileResult(sqlEntity, filePath, null, null, 60004, null);
            }
            return;
        }

        // Audio length only comes from the extras and defaults to 0; config is not consulted.
        int audioLength = 0;
        if (extraData != null) {
            audioLength = extraData.getInt("key_audio_length", 0);
        }

        // 生成本次上传的UUID
        UUID uuid = UUID.randomUUID();
        // Block size and slice count come from LasrSqlEntity helpers based only on the byte
        // length, and the slice chain later reads them back from the entity.
        int blockSize = LasrSqlEntity.calculateBlockSize(audioFile.length());
        int sliceNum = LasrSqlEntity.calculateSliceNum(audioFile.length(), blockSize);
        LogUtil.d(TAG, "uuid=" + uuid.toString() + " audioFile.length=" + audioFile.length() + " blockSize=" + blockSize
                + " sliceNum=" + sliceNum);
        // The fresh entity has no audio id yet, so uploadNextSlice refuses it with 60013 until the
        // create response fills one in.
        this.sqlEntity = new LasrSqlEntity(0, audioStreamType, filePath, audioFile.length(), null, uuid.toString(),
                blockSize, sliceNum, audioLength);
        // The full path is used as the audio name, which later goes into each multipart slice
        // body.
        sqlEntity.setAudioName(filePath);
        // Saved before the network call, so a restart can restore this record even if create never
        // answers.
        SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");
        // The same slice request builder used for each slice also forms the create body here,
        // before any audio id exists.
        String json = LasrProtocol.buildSliceRequest(sqlEntity, extendParams);
        LogUtil.d(TAG, "audioFilePath=" + filePath);
        LogUtil.d(TAG, "requestBodyStr=" + json);
        ReqBody body = new ReqBody("application/json; charset=utf-8", json);
        if (http != null) {
            Req req = buildRequest("/lasr/create", body, null);
            // Both callbacks clear creating first, so a retry is possible whatever the outcome.
            http.request(req, new Callback() {
                @Override
                public void onFailure(Req req, int refCode, String message) {
                    creating.set(false);
                    LogUtil.d(TAG, "uploadAudioFile onFailure " + message);
                    if (listener != null) {
                        // A transport failure is reported as 60008 with no audio id or uuid.
                        listener.onUploadFileResult(sqlEntity, filePath, null, null, 60008, null);
                    }
                    traceCallback("uploadAudioFile onFailure");
                }

                @Override
                public void onResponse(Req req, Resp resp) {
                    creating.set(false);
                    RespBody respBody = resp.body();
                    if (resp.isSuccessful() && respBody != null) {
                        try {
                            String bodyStr = respBody.string();
                            LogUtil.d(TAG, "CreateAudioResp=" + bodyStr);
                            JSONObject bodyObj = new JSONObject(bodyStr);
                            // A body with no "code" field is read as -1 and reported as a server
                            // error.
                            int code = bodyObj.optInt("code", -1);
                            String desc = bodyObj.optString("desc");
                            String sid = bodyObj.optString("sid");
                            // The sid is recorded before the code is checked, so sids of failed
                            // calls are kept on the entity too.
                            recordSid(sid);
                            if (code == 0) {
                                // getJSONObject and getString throw when "data" or "audio_id" is
                                // missing; the catch below reports that as 60007.
                                JSONObject data = bodyObj.getJSONObject("data");
                                String audioId = data.getString("audio_id");
                                sqlEntity.setAudioId(audioId);
                                // Saving the audio id lets uploadResume continue slices after a
                                // restart without repeating create.
                                SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");

                                // If a slice chain is already running, the new audio id is
                                // reported with 60005 and no second chain is started.
                                if (uploading.get()) {
                                    if (listener != null) {
                                        listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(), audioId, uuid.toString(), 60005, null);
                                    }
                                    return;
                                }

                                //上传文件。
                                uploadNextSlice();
                            } else {
                                if (listener != null) {
                                    listener.onUploadFileResult(sqlEntity, filePath, null, uuid.toString(), code, desc);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "CreateAudio", e);
                            if (listener != null) {
                                listener.onUploadFileResult(sqlEntity, filePath, null, uuid.toString(), 60007, null);
                            }
                        }
                    } else {
                        // A non-success HTTP status is reported as 60009 with the raw body text,
                        // not the HTTP status.
                        String bodyStr = null;
                        if (respBody != null) {
                            bodyStr = respBody.string();
                            LogUtil.d(TAG, "CreateAudio isSuccessful()=false=" + bodyStr);
                        }
                        if (listener != null) {
                            listener.onUploadFileResult(sqlEntity, filePath, null, uuid.toString(), 60009, bodyStr);
                        }
                    }
                    traceCallback("uploadAudioFile onResponse");
                }
            });
        }
    }

    /**
     * 继续上传
     */
    @Override
    public LasrSqlEntity uploadResume() {
        // Resumes the current entity, or the saved one when none is in memory, from the slice it
        // last reached; the entity is returned at once and the outcome arrives through the
        // listener.
        LogUtil.d(TAG, "uploadResume");
        if (sqlEntity == null) {
            // The stored bean is cast without a type check, so the store key must only ever hold a
            // LasrSqlEntity.
            Object savedEntity = SpUtil.getInstance().getBeanFromSp("key_lasr_sql_entity");
            if (savedEntity != null) {
                sqlEntity = (LasrSqlEntity) savedEntity;
                LogUtil.d(TAG, "uploadResume LasrSqlEntity=" + sqlEntity.toString());
            } else {
                // With nothing in memory or in the store, 60012 is reported and null is returned.
                if (listener != null) {
                    listener.onUploadFileResult(null, null, null, null, 60012, null);
                }
            }
        }
        if (sqlEntity != null) {
            // A running chain is not restarted; 60005 is reported and the same entity is returned.
            if (uploading.get()) {
                if (listener != null) {
                    listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(), null, null, 60005, null);
                }
                return sqlEntity;
            }
            // uploadNextSlice reports 60013 here if the entity has no audio id, is not a local
            // file or is already fully uploaded.
            uploadNextSlice();
        }
        return sqlEntity;
    }

    /**
     * 取消上传
     */
    @Override
    public synchronized void cancelUploadFile() {
        if (http != null) {
            http.cancel();
        }
    }

    /**
     * 是否正在上传
     */
    @Override
    public boolean isUploadFile() {
        // Reflects only the slice chain; a pending /lasr/create request is not counted.
        return uploading.get();
    }

    // 上传下一个分片
    private synchronized void uploadNextSlice() {
        if (sqlEntity != null) {
            // Refuses with 60013 when the entity is not a local file, has no audio id yet, or
            // already counts as fully uploaded, clearing the upload flag so later calls are not
            // blocked.
            if (!sqlEntity.isLocalFile() || TextUtils.isEmpty(sqlEntity.getAudioId()) || sqlEntity.isUploadSuccess()) {
                uploading.set(false);
                if (listener != null) {
                    listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(), null, null, 60013, null);
                }
                return;
            }

            File audioFile = new File(sqlEntity.getUri());
            // Stops with 60006 when the file size differs from the size recorded at create time;
            // the check is skipped when either size is 0, such as for entities made by
            // createTaskWithAudioId.
            if (sqlEntity.getFileLength() > 0 && audioFile.length() > 0 &&
                    sqlEntity.getFileLength() != audioFile.length()) {
                uploading.set(false);
                if (listener != null) {
                    listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(), null, null, 60006, null);
                }
                return;
            }
            // Set before the request so isUploadFile, uploadResume and the create response all see
            // the chain as busy.
            uploading.set(true);
            String json = LasrProtocol.buildSliceRequest(sqlEntity, extendParams);
            // The multipart body covers one block of the file starting at the entity's current
            // upload offset, and the JSON slice description rides along in mContent.
            ReqBody body = new ReqMultiBody("application/octet-stream", sqlEntity.getFileLength(), sqlEntity.getUri(),
                    sqlEntity.getUploadOffset(), sqlEntity.getBlockSize(), sqlEntity.getAudioName());
            body.mContent = json;
            if (http != null) {
                // Unlike the other calls, the entity is passed to the URL builder so its fields
                // can go into the query string.
                Req req = buildRequest("/lasr/upload", body, sqlEntity);
                http.request(req, new Callback() {
                    @Override
                    public void onFailure(Req req, int refCode, String message) {
                        // Any transport failure ends the chain; the entity's state is left as it
                        // was, so uploadResume retries the same slice.
                        uploading.set(false);
                        LogUtil.d(TAG, "upLoadData onFailure " + message);
                        if (listener != null) {
                            // The entity is null-checked because destroy may clear it before a
                            // late failure arrives.
                            listener.onUploadFileResult(sqlEntity, sqlEntity != null ?
                                    sqlEntity.getUri() : "", sqlEntity != null ? sqlEntity.getAudioId() : "",
                                    sqlEntity != null ? sqlEntity.getUuid() : "", "Canceled".equals(message) ? 60010 : 60008, message);
                        }
                        traceCallback("upLoadData onFailure");
                    }

                    @Override
                    public void onResponse(Req req, Resp resp) {
                        LogUtil.d(TAG, "upLoadData code " + resp.code());
                        // If destroy cleared the entity, the chain just stops without reporting.
                        if (sqlEntity != null) {
                            RespBody respBody = resp.body();
                            if (resp.isSuccessful() && respBody != null) {
                                try {
                                    String bodyStr = respBody.string();
                                    LogUtil.d(TAG, "upLoadData_bodyStr=" + bodyStr);
                                    JSONObject bodyObj = new JSONObject(bodyStr);
                                    int code = bodyObj.optInt("code", -1);
                                    String desc = bodyObj.optString("desc");
                                    String sid = bodyObj.optString("sid");
                                    recordSid(sid);
                                    if (code == 0) {
                                        JSONObject data = bodyObj.getJSONObject("data");
                                        // A missing "slices" field throws and is reported as 60007
                                        // without advancing the index.
                                        int slices = data.getInt("slices");
                                        // The local slice index moves up by one and the server's
                                        // slice count is stored; isUploadSuccess and
                                        // getUploadProgress are read from the entity after this
                                        // update.
                                        sqlEntity.setSliceIndex(sqlEntity.getSliceIndex() + 1);
                                        sqlEntity.setSlices(slices);
                                        // Saved after each slice so a resume restarts at the next
                                        // slice, not from the beginning.
                                        SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");
                                        LogUtil.d(TAG, "current sliceIndex " + sqlEntity.getSliceIndex() + " server " +
                                                "slices= " + slices);
                                        if (listener != null) {
                                            listener.onUploadFileProcess(sqlEntity.getUri(), sqlEntity.getUploadProgress());
                                        }

                                        // Finishing reports code 0 once and clears the flag;
                                        // otherwise the next slice request is sent from inside
                                        // this callback.
                                        if (sqlEntity.isUploadSuccess()) {
                                            uploading.set(false);
                                            if (listener != null) {
                                                listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(),
                                                        sqlEntity.getAudioId(), sqlEntity.getUuid(), 0, "文件上传成功");
                                            }
                                        } else {
                                            uploadNextSlice();
                                        }
                                    } else if (code == 20005) {
                                        if (!sqlEntity.isUploadSuccess()) {
                                            sqlEntity.setSliceIndex(sqlEntity.getSliceIndex() + 1);
                                        }
                                        if (sqlEntity.isUploadSuccess()) {
                                            uploading.set(false);
                                            if (listener != null) {
                                                listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(),
                                                        sqlEntity.getAudioId(), sqlEntity.getUuid(), 0, "文件上传成功");
                                            }
                                        } else {
                                            uploadNextSlice();
                                        }
                                    } else {
                                        uploading.set(false);
                                        if (listener != null) {
                                            listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(),
                                                    sqlEntity.getAudioId(), sqlEntity.getUuid(), code, desc);
                                        }
                                    }
                                } catch (Exception e) {
                                    uploading.set(false);
                                    LogUtil.e(TAG, "upLoadData", e);
                                    if (listener != null) {
                                        listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(),
                                                sqlEntity.getAudioId(), sqlEntity.getUuid(), 60007, null);
                                    }
                                }
                            } else {
                                // For a non-success HTTP status the HTTP code itself is reported,
                                // unlike the create step, which uses 60009.
                                uploading.set(false);
                                String bodyStr = null;
                                if (respBody != null) {
                                    bodyStr = respBody.string();
                                    LogUtil.d(TAG, "upLoadData isSuccessful()=false=" + bodyStr);
                                }

                                if (listener != null) {
                                    listener.onUploadFileResult(sqlEntity, sqlEntity.getUri(),
                                            sqlEntity.getAudioId(), sqlEntity.getUuid(), resp.code(), bodyStr);
                                }
                            }
                        } else {
                            uploading.set(false);
                        }
                        traceCallback("upLoadData onResponse");
                    }
                });
            }
        }
    }

    /**
     * 创建任务
     *
     * @param audioId   云端上传音频 Id
     * @param xSessionId 事务id
     */
    @Override
    public void createTaskWithAudioId(String audioId, final String xSessionId) {
        // Both ids are required; a missing one gives 60011 with no request sent.
        if (TextUtils.isEmpty(audioId) || TextUtils.isEmpty(xSessionId)) {
            if (listener != null) {
                listener.onTaskCreate(null, null, xSessionId, 60011, null);
            }
            return;
        }

        // The current entity is kept when its audio id matches, so upload details stay; otherwise
        // a bare entity is stored with the session id in the uuid slot, replacing any unfinished
        // upload record.
        if (sqlEntity == null || !audioId.equals(sqlEntity.getAudioId())) {
            sqlEntity = new LasrSqlEntity(0, null, null, 0L,
                    audioId, xSessionId, 0, 0, 0);
            SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");
        }

        LogUtil.d(TAG, "createTaskWithAudioId audioId= " + audioId + " xSessionId=" + xSessionId);
        // Role separation and language come from the last upload or init, not from this call's
        // arguments.
        String json = LasrProtocol.buildAudioRequest(sqlEntity, extendParams, separateRoles, language);
        ReqBody body = new ReqBody("application/json; charset=utf-8", json);
        if (http != null) {
            Req req = buildRequest("/lasr/run", body, null);
            http.request(req, new Callback() {
                @Override
                public void onFailure(Req req, int refCode, String message) {
                    LogUtil.d(TAG, "createTaskWithAudioId onFailure " + message);
                    if (listener != null) {
                        listener.onTaskCreate(sqlEntity, null, xSessionId, 60008, null);
                    }
                    traceCallback("createTaskWithAudioId onFailure");
                }

                @Override
                public void onResponse(Req req, Resp resp) {
                    RespBody respBody = resp.body();
                    if (resp.isSuccessful() && respBody != null) {
                        try {
                            String bodyStr = respBody.string();
                            LogUtil.d(TAG, "createTaskWithAudioId bodyStr=" + bodyStr);
                            JSONObject bodyObj = new JSONObject(bodyStr);
                            int code = bodyObj.optInt("code", -1);
                            String desc = bodyObj.optString("desc");
                            String sid = bodyObj.optString("sid");
                            recordSid(sid);
                            if (code == 0) {
                                JSONObject data = bodyObj.getJSONObject("data");
                                // A missing "task_id" throws and is reported as 60007; on success
                                // the task id is saved on the entity.
                                String taskId = data.getString("task_id");
                                if (sqlEntity != null) {
                                    sqlEntity.setTaskId(taskId);
                                    SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");
                                }
                                if (listener != null) {
                                    listener.onTaskCreate(sqlEntity, taskId, xSessionId, 0, "任务创建成功");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onTaskCreate(sqlEntity, null, xSessionId, code, desc);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "createTaskWithAudioId", e);
                                if (listener != null) {
                                    listener.onTaskCreate(sqlEntity, null, xSessionId, 60007, null);
                                }
                            }
                    } else {
                        String bodyStr = null;
                        if (respBody != null) {
                            bodyStr = respBody.string();
                            LogUtil.d(TAG, "createTaskWithAudioId bodyStr=" + bodyStr);
                        }
                        if (listener != null) {
                            // A non-success HTTP status is passed as the error code with the raw
                            // body.
                            listener.onTaskCreate(sqlEntity, null, xSessionId, resp.code(), bodyStr);
                        }
                    }
                    traceCallback("createTaskWithAudioId onResponse");
                }
            });
        }
    }

    /**
     * 查询任务进度
     *
     * @param audioId 云端上传音频 Id
     * @param taskId   任务 Id
     */
    @Override
    public void queryTaskProcess(String audioId, final String taskId) {
        // Missing ids give 60011; every error path in this method reports progress 0.
        if (TextUtils.isEmpty(audioId) || TextUtils.isEmpty(taskId)) {
            if (listener != null) {
                listener.onTaskProcess(sqlEntity, audioId, taskId, 0, 60011, null);
            }
            return;
        }

        // Progress and result requests share the same body builder, which takes only the given ids
        // plus the stored language and extend params.
        String json = LasrProtocol.buildTaskRequest(audioId, taskId, language, extendParams);
        ReqBody body = new ReqBody("application/json; charset=utf-8", json);
        if (http != null) {
            Req req = buildRequest("/lasr/progress", body, null);
            http.request(req, new Callback() {
                @Override
                public void onFailure(Req req, int refCode, String message) {
                    LogUtil.d(TAG, "queryTaskProcess onFailure " + message);
                    if (listener != null) {
                        listener.onTaskProcess(sqlEntity, audioId, taskId, 0, 60008, null);
                    }
                    traceCallback("queryTaskProcess onFailure");
                }

                @Override
                public void onResponse(Req req, Resp resp) {
                    RespBody respBody = resp.body();
                    if (resp.isSuccessful() && respBody != null) {
                        try {
                            String bodyStr = respBody.string();
                            LogUtil.d(TAG, "queryTaskProcess bodyStr=" + bodyStr);
                            JSONObject bodyObj = new JSONObject(bodyStr);
                            int code = bodyObj.optInt("code", -1);
                            String desc = bodyObj.optString("desc");
                            String sid = bodyObj.optString("sid");
                            recordSid(sid);
                            if (code == 0) {
                                JSONObject data = bodyObj.getJSONObject("data");
                                // The progress is stored on whatever entity is current, which is
                                // not compared with the audioId argument.
                                int progress = data.getInt("progress");
                                if (sqlEntity != null) {
                                    sqlEntity.setProgress(progress);
                                    SpUtil.getInstance().saveBean2Sp(sqlEntity, "key_lasr_sql_entity");
                                } else {
                                    LogUtil.d(TAG, "queryTaskProcess mLasrSqlEntity is null");
                                }

                                if (listener != null) {
                                    // Success reports code 0 with an empty message, not null.
                                    listener.onTaskProcess(sqlEntity, audioId, taskId, progress, 0, "");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onTaskProcess(sqlEntity, audioId, taskId, 0, code, desc);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "queryTaskProcess", e);
                            if (listener != null) {
                                listener.onTaskProcess(sqlEntity, audioId, taskId, 0, 60007, null);
                            }
                        }
                    } else {
                        String bodyStr = null;
                        if (respBody != null) {
                            bodyStr = respBody.string();
                            LogUtil.d(TAG, "queryTaskProcess bodyStr=" + bodyStr);
                        }
                        if (listener != null) {
                            listener.onTaskProcess(sqlEntity, audioId, taskId, 0, resp.code(), bodyStr);
                        }
                    }
                    traceCallback("queryTaskProcess onResponse");
                }
            });
        }
    }

    /**
     * 查询任务结果
     *
     * @param audioId 云端上传音频 Id
     * @param taskId   任务 Id
     */
    @Override
    public void queryTaskResult(String audioId, String taskId) {
        // Missing ids give 60011 with a null result list.
        if (TextUtils.isEmpty(audioId) || TextUtils.isEmpty(taskId)) {
            if (listener != null) {
                listener.onTaskResult(sqlEntity, null, 60011, null);
            }
            return;
        }

        String json = LasrProtocol.buildTaskRequest(audioId, taskId, language, extendParams);
        ReqBody body = new ReqBody("application/json; charset=utf-8", json);
        if (http != null) {
            Req req = buildRequest("/lasr/result", body, null);
            http.request(req, new Callback() {
                @Override
                public void onFailure(Req req, int refCode, String message) {
                    LogUtil.d(TAG, "queryTaskResult onFailure " + message);
                    if (listener != null) {
                        listener.onTaskResult(sqlEntity, null, 60008, null);
                    }
                    traceCallback("queryTaskResult onFailure");
                }

                @Override
                public void onResponse(Req req, Resp resp) {
                    LogUtil.d(TAG, "queryTaskResult code " + resp.code());
                    RespBody respBody = resp.body();
                    if (resp.isSuccessful() && respBody != null) {
                        try {
                            String bodyStr = respBody.string();
                            LogUtil.d(TAG, "queryTaskResult bodyStr=" + bodyStr);
                            JSONObject bodyObj = new JSONObject(bodyStr);
                            int code = bodyObj.optInt("code", -1);
                            String desc = bodyObj.optString("desc");
                            String sid = bodyObj.optString("sid");
                            recordSid(sid);
                            if (code == 0) {
                                JSONObject data = bodyObj.getJSONObject("data");
                                List<LasrResultEntity> resultEntities = new ArrayList<>();
                                // optString gives an empty string when "language_code" is absent,
                                // so the entity's language code is then set to "".
                                String languageCode = data.optString("language_code");
                                if (sqlEntity != null) {
                                    sqlEntity.setLanguageCode(languageCode);
                                }
                                // A missing "result" array still gives code 0 with an empty list,
                                // not null.
                                JSONArray result_arr = data.optJSONArray("result");
                                if (null != result_arr) {
                                    for (int i = 0; i < result_arr.length(); i++) {
                                        // Each element must be a JSON object, or getJSONObject
                                        // throws and the whole call reports 60007; missing fields
                                        // default to "" or 0.
                                        String onebest = result_arr.getJSONObject(i).optString("onebest");
                                        long bg = result_arr.getJSONObject(i).optLong("bg");
                                        long ed = result_arr.getJSONObject(i).optLong("ed");
                                        long lid = result_arr.getJSONObject(i).optLong("lid");
                                        int speaker = result_arr.getJSONObject(i).optInt("speaker");
                                        // The constructor takes speaker before lid, a different
                                        // order from the reads above.
                                        LasrResultEntity lasrResultEntity = new LasrResultEntity(onebest, bg, ed, speaker, lid);
                                        resultEntities.add(lasrResultEntity);
                                    }
                                }

                                if (listener != null) {
                                    if (sqlEntity != null ) {
                                        LogUtil.d(TAG, "queryTaskResult 文件名=" + sqlEntity.getAudioName() + " 转写结果=" + resultEntities);
                                    }
                                    listener.onTaskResult(sqlEntity, resultEntities, 0, "");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onTaskResult(sqlEntity, null, code, desc);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "queryTaskResult", e);
                            if (listener != null) {
                                listener.onTaskResult(sqlEntity, null, 60007, null);
                            }
                        }
                    } else {
                        String bodyStr = null;
                        if (respBody != null) {
                            bodyStr = respBody.string();
                            LogUtil.d(TAG, "queryTaskResult bodyStr=" + bodyStr);
                        }
                        if (listener != null) {
                            listener.onTaskResult(sqlEntity, null, resp.code(), bodyStr);
                        }
                    }
                    traceCallback("queryTaskResult onResponse");
                }
            });
        }
    }

    /**
     * 销毁服务
     */
    @Override
    public synchronized void destroy() {
        if (listener != null) {
            listener = null;
        }
        cancelUploadFile();
        http = null;
        sqlEntity = null;
        uploading.set(false);
        creating.set(false);
    }

    private void traceCallback(String callback) {
    }


    /**
     * 方言支持情况查询的请求
     *
     * @param requestData
     */
    private void requestSupportDialect(Bundle requestData) {
        // Every outcome that reaches the listener is event 7000 carrying one result bundle; a null
        // request bundle returns with no event at all.
        if (requestData == null) {
            return;
        }
        // The request id, user id and language have defaults, generated or taken from the device,
        // but the engine id comes only from config, so an unset engine type fails the check below.
        String requestId = requestData.getString("key_request_id", String.valueOf(SessionUtils.generateReqId()));
        String userId = requestData.getString("key_user_id", LasrProtocol.getUserId());
        String language = requestData.getString("key_language", Locale.getDefault().getLanguage());
        String engineId = config.getString("key_engine_type");
        final String json = LasrProtocol.buildInitRequest(requestId, userId, language, engineId);
        final Bundle result = new Bundle();
        // The code starts at -1 and stays -1 on every path that does not overwrite it, such as a
        // non-success HTTP status.
        result.putInt("key_error_code", -1);
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(language) || TextUtils.isEmpty(engineId)) {
            result.putString("key_error_msg", "you some params is null");
            LogUtil.d(TAG, String.format("requestSupportDialect request params is null, requestId::%s,userId::%s," +
                    "language::%s,engineId::%s", requestId, userId, language, engineId));
            if (null != listener) {
                listener.onEvent(7000, result);
            }
            return;
        }
        // With no HTTP client the query is dropped and no event is sent.
        if (http != null) {
            ReqBody body = new ReqBody("application/json; charset=utf-8", json);
            Req req = buildRequest("/lasr/lang", body, null);
            LogUtil.i(TAG, "body content::" + req.body().mContent);
            http.request(req, new Callback() {
                @Override
                public void onFailure(Req req, int refCode, String message) {
                    LogUtil.e(TAG, "requestSupportDialect onFailure " + message + ",errorCode=" + refCode);
                    if (listener != null) {
                        // The transport's own refCode replaces -1 as the error code.
                        result.putInt("key_error_code", refCode);
                        listener.onEvent(7000, result);
                    }
                }

                @Override
                public void onResponse(Req req, Resp resp) {
                    try {
                        if (resp != null) {
                            RespBody respBody = resp.body();
                            if (resp.isSuccessful() && respBody != null) {
                                String bodyStr = respBody.string();
                                JSONObject bodyObj = new JSONObject(bodyStr);
                                // This endpoint uses "err_code", not "code"; when absent it is -1,
                                // and the full response JSON is passed along as a string.
                                int errCode = bodyObj.optInt("err_code", -1);
                                LogUtil.i(TAG, "requestSupportDialect,respCode::" + errCode);
                                result.putString("key_dialect_result", bodyObj.toString());
                                result.putInt("key_error_code", errCode);
                                listener.onEvent(7000, result);
                            } else if (listener != null) {
                                listener.onEvent(7000, result);
                            }
                        } else if (listener != null) {
                            listener.onEvent(7000, result);
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, "requestSupportDialect,onResponse error msg::" + e.getMessage());
                        result.putString("key_error_msg", e.getMessage());
                        if (listener != null) {
                            listener.onEvent(7000, result);
                        }
                    } finally {
                        // The response is closed in finally, so it is released on success, on
                        // error and on a parse exception alike.
                        if (resp != null) {
                            resp.close();
                        }
                    }
                }
            });
        }
    }

    // 构建URL
    private String buildSignedUrl(String apiPath, String time, LasrSqlEntity sqlEntity) {
        String userId = LasrProtocol.getUserId();
        String appId = config.getString("key_appid");
        String appKey = config.getString("key_appkey");
        // The new authentication scheme is the default; the old nonce-and-sign query parameters
        // are added only when it is turned off and both appid and appkey are set.
        boolean isNewAuth = config.getBoolean("key_new_authentication_enable", true);
        String defaultUrl = config.getString("key_server_url");
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = "https://" + netFactory.getDomain(1);
        }
        LogUtil.d(TAG, "defaultUrl=" + defaultUrl);
        StringBuilder finalUrlBuf = new StringBuilder();
        StringBuilder finalUrlParamsBuf = LasrProtocol.buildQueryString(config, userId, time, isNewAuth, sqlEntity);
        if (finalUrlParamsBuf != null && !isNewAuth
                && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService("Security", config);
            String packageName = config.getString("key_package");
            String randomNonce = signTool.nonce(16);
            // The five signed fields are listed in alphabetical key order, and the time must be
            // the same string passed to buildQueryString.
            String signatureStr = signTool.sign(new String[]{
                    "appid=" + appId,
                    "nonce_str=" + randomNonce,
                    "package=" + packageName,
                    "system_time=" + time,
                    "user_id=" + userId
            }, appKey);
            finalUrlParamsBuf.append(String.format("&nonce_str=%s&sign=%s", LasrProtocol.urlEncode(randomNonce), signatureStr));
        }
        // A null query builder leaves the URL as the base plus the API path.
        String finalUrlParams = finalUrlParamsBuf != null ? finalUrlParamsBuf.toString() : "";
        String finalUrl = finalUrlBuf.append(defaultUrl).append(apiPath).append(finalUrlParams).toString();
        LogUtil.d(TAG, "finalUrl=" + finalUrl);
        // The returned URL is run through asciiSort and then filterSpecialCharacters, so the
        // logged finalUrl is the value before these two passes.
        return StringUtils.filterSpecialCharacters(StringUtils.asciiSort(finalUrl));
    }


    // 记录sid
    private void recordSid(String sid) {
        // Appends each sid followed by a comma: sids "a" then "b" give "a,b,", and an absent sid,
        // which optString returns as "", adds just ",". Nothing is kept when there is no entity.
        if (sqlEntity != null) {
            if (sqlEntity.getSids() == null) {
                sqlEntity.setSids(new StringBuffer());
            }
            sqlEntity.getSids().append(sid).append(",");
        }
    }

    // 构建请求，添加header
    private Req buildRequest(String api, ReqBody body, LasrSqlEntity sqlEntity) {
        // Builds a POST to the signed URL, adds auth headers under the new scheme, then adds
        // optional identity headers.
        Req.Builder builder = new Req.Builder();
        boolean isNewAuth = config.getBoolean("key_new_authentication_enable", true);
        String time = null;
        // The new scheme uses seconds and the old one milliseconds: a clock reading of 12345678 ms
        // gives "12345" or "12345678".
        if (isNewAuth) {
            time = String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            time = String.valueOf(System.currentTimeMillis());
        }
        // The same time string goes into both the URL and the auth headers, so the two stay
        // consistent.
        String url = buildSignedUrl(api, time, sqlEntity);
        builder.url(url).post(body);
        if (isNewAuth) {
            // Auth headers are made from the query part of the final, post-processed URL, so any
            // change to URL building also changes what is signed here.
            LinkedHashMap<String, String> map = LasrProtocol.generateAuthHeaders(api, config, StringUtils.getUrlQuery(url), time);
            for (String key : map.keySet()) {
                builder.header(key, map.get(key));
            }
        }

        // Each identity header is added only when its config value is non-empty; the device id
        // goes out under the header name "imei".
        String did = config.getString("key_did");
        String vaid = config.getString("key_vaid");
        String appId = config.getString("key_appid");
        String token = config.getString("key_token");
        String openId = config.getString("key_openid");
        if (!TextUtils.isEmpty(did)) {
            builder.header("imei", did);
        }
        if (!TextUtils.isEmpty(vaid)) {
            builder.header("vaid", vaid);
        }
        if (!TextUtils.isEmpty(appId)) {
            builder.header("appid", appId);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(openId)) {
            builder.header("openid", openId);
        }
        return builder.build();
    }
}

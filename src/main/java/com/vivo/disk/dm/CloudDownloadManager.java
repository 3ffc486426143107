/*
 * Wraps the download library's singleton DownloadManager as an app-wide singleton that enqueues
 * file downloads, pauses, resumes, cancels and queries them, and relays their lifecycle events.
 * Events reach callers only after init() has run, because that is the only place the
 * DownloadLifeListener from getDownloadLifeListener is registered. That listener forwards each
 * event to the single IDownloadStateListener set through setDownloadStateListener. On success or
 * failure it also builds a DownloadResultModel and passes it to the per-metaId callbacks in
 * mDownloadResultCallbackMap. Batch pause, resume, cancel and id queries split their id lists
 * through BatchUtils.doItByGroup and run one parameterised "_id in (?,...)" statement per group,
 * while isCloudFileMetaIdValid asks the server through a lazily created OSS client.
 */
package com.vivo.disk.dm;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.commonlib.util.BatchUtils;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.DownloadManager;
import com.vivo.disk.dm.downloadlib.impl.DownloadLifeListener;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.dm.listener.DownloadResultCallbackMap;
import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.listener.IDownloadStateListener;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.dm.model.DownloadResultModel;
import com.vivo.disk.oss.model.PreDownloadRequest;
import com.vivo.disk.oss.network.OSS;
import com.vivo.disk.oss.network.OSSClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class CloudDownloadManager {

    private static final String TAG = "CloudDownloadManager";
    /**
     * Double-checked locking in getInstance relies on this being volatile, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile CloudDownloadManager mInstance = null;
    /**
     * Holds a single external listener, so setting a new one replaces the old. Every lifecycle
     * callback checks it for null before forwarding.
     */
    private IDownloadStateListener mDownloadStateListener;
    /**
     * 存放下载完成回调函数
     */
    private final DownloadResultCallbackMap mDownloadResultCallbackMap = new DownloadResultCallbackMap();

    /**
     * Null until the first isCloudFileMetaIdValid call creates it, then reused by later calls.
     */
    private OSS mOss;

    /**
     * 添加指定文件metaId的下载结果回调
     *
     * @param metaId 指定文件metaId
     * @param downloadResultCallback 下载结果回调，成功、失败
     */
    public void addDownloadedResultCallback(String metaId, IDownloadResultCallback downloadResultCallback) {
        // A null callback is dropped silently, so nothing is registered for the metaId.
        if (downloadResultCallback == null) {
            return;
        }
        mDownloadResultCallbackMap.addDownloadResultCallback(metaId, downloadResultCallback);
    }

    /**
     * 添加指定文件metaId的下载结果回调
     *
     * @param metaIdList 指定文件metaId
     * @param downloadResultCallback 下载结果回调，成功、失败
     */
    public void addDownloadedResultCallback(
            List<String> metaIdList,
            IDownloadResultCallback downloadResultCallback) {
        // Same guard as the single-id overload. The whole list is registered against the one
        // callback.
        if (downloadResultCallback == null) {
            return;
        }
        mDownloadResultCallbackMap.addDownloadResultCallback(metaIdList, downloadResultCallback);
    }

    /**
     * 清空下载结果回调
     */
    public void clearDownloadedResultCallback() {
        mDownloadResultCallbackMap.clear();
    }

    /**
     * 按来源删除下载任务
     */
    public int delDownloadFileBySource(String uri) {
        // The library's count is returned unchanged here, without the -1 to 0 mapping the batch
        // methods below apply.
        return DownloadManager.getInstance().delDownloadSdkBySource(uri);
    }

    /**
     * 下载文件
     */
    public synchronized long downloadFile(DownloadFileParamModel downloadParam) {
        DmLog.i(TAG, downloadParam.getSavePath() + " begin insert download provider");
        // The metaId is set both on the request and as the x-yun-metaid header sent with the
        // download. Being synchronized, this method runs one enqueue at a time on this singleton.
        DownloadManager.Request request = new DownloadManager.Request(downloadParam.getUrl());
        request.setMetaId(downloadParam.getMetaId())
                .setSavePath(downloadParam.getSavePath())
                .setSource(downloadParam.getSource())
                .setTitle(downloadParam.getTitle())
                .setPriority(downloadParam.getPriority())
                .addRequestHeader("x-yun-metaid", downloadParam.getMetaId());

        // The id returned by enqueue is the one that pause(long), resume(long), cancel(long) and
        // queryModelById take.
        long id = DownloadManager.getInstance().enqueue(request);
        return id;
    }

    /**
     * 文件列表下载
     */
    public synchronized List<Long> downloadFileList(List<DownloadFileParamModel> downloadFileParamList) {
        // Empty input returns a new empty list rather than null.
        List<Long> ret = new ArrayList<>();
        if (CollectionUtils.isEmpty(downloadFileParamList)) {
            return ret;
        }
        DmLog.i(TAG, "download file list -- total size :" + downloadFileParamList.size());
        // Calling the synchronized downloadFile while already holding the same monitor is allowed,
        // because Java locks are reentrant. The ids come back in input order, so three params give
        // three ids in that order.
        for (DownloadFileParamModel p : downloadFileParamList) {
            ret.add(downloadFile(p));
        }

        return ret;
    }

    /**
     * 下载回调初始化
     */
    private DownloadLifeListener getDownloadLifeListener() {
        // Each call builds a new anonymous listener instance. Every callback reads
        // mDownloadStateListener at the moment the event arrives.
        return new DownloadLifeListener() {
            @Override
            public void onBeforeDownload(DownloadInfo downloadInfo) {
                DmLog.v(TAG, "..........onBeforeDownload");
            }

            @Override
            public void onDownloadFailed(DownloadInfo downloadInfo, int status) {
                // A null info is ignored before any forwarding, so neither the state listener nor
                // the metaId callbacks hear about it.
                if (downloadInfo == null) {
                    return;
                }
                DmLog.i(TAG, "onDownloadFailed title " + downloadInfo.getTitle() + " id "
                        + downloadInfo.getId()+ ",status:" +status
                        + ",error msg:" +downloadInfo.getErrorMsg());
                // 外部回调类
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadFail(downloadInfo, status);
                }
                // 特定文件回调
                mDownloadResultCallbackMap.notifyDownloadResult(downloadInfo.getMetaId(),
                        getDownloadResult(downloadInfo));
            }

            @Override
            public void onDownloadPaused(DownloadInfo downloadInfo, int status) {
                if (downloadInfo == null) {
                    return;
                }
                DmLog.d(TAG, "onDownloadPaused, status " + status + ",pauseType = " + downloadInfo.getPauseType());
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadPaused(downloadInfo, status);
                }
            }

            @Override
            public void onDownloadPausedByNetChange(long[] ids) {
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.onDownloadPausedByNetChange(ids);
                }
                DmLog.w(TAG, "onDownloadPausedByNetChange" + ids.length);
            }

            @Override
            public void onDownloadSizeChange(
                    DownloadInfo downloadInfo,
                    long downloadSize,
                    long totalSize,
                    long progress) {
                if (downloadInfo == null) {
                    return;
                }

                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadProgress(downloadInfo, downloadSize, totalSize, progress);
                }
                DmLog.v(TAG, "onDownloadSizeChange Id =" + downloadInfo.getId()+":"+downloadSize+" totalSize"+totalSize+
                " progress"+progress);
            }

            @Override
            public void onDownloadSpeedChange(DownloadInfo downloadInfo, long speed) {
                DmLog.v(TAG, "onDownloadSpeedChange");
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadSpeedChange(downloadInfo, speed);
                }
            }

            @Override
            public void onDownloadStartByNetChange(long[] ids) {
                DmLog.w(TAG, "onDownloadStartByNetChange" + ids.length);
                // An empty id array is logged and then dropped, so the state listener only hears
                // about restarts that carry at least one id.
                if (ids.length == 0) {
                    return;
                }
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.onDownloadStartByNetChange(ids);
                }
            }

            @Override
            public void onDownloadStatusChanged(DownloadInfo downloadInfo, int status) {

                if (downloadInfo == null) {
                    return;
                }
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadStatusChanged(downloadInfo, status);
                }
                DmLog.v(TAG, "onDownloadStatusChanged:" + "id=" + downloadInfo.getId() + "status " + status);
            }

            @Override
            public void onDownloadSucceed(DownloadInfo downloadInfo, int status) {
                if (downloadInfo == null) {
                    return;
                }
                DmLog.i(TAG, "onDownloadSucceed title " + downloadInfo.getTitle() + " id "
                        + downloadInfo.getId()+ ",status:" +status);
                // Success and failure both report to the metaId callback map through the same
                // getDownloadResult snapshot. Pause, progress and status events go only to the
                // state listener.
                if (mDownloadStateListener != null) {
                    mDownloadStateListener.downloadSuccess(downloadInfo, status);
                }
                // 特定文件回调
                mDownloadResultCallbackMap.notifyDownloadResult(downloadInfo.getMetaId(),
                        getDownloadResult(downloadInfo));
            }
        };
    }

    /**
     * Copies the fields a result callback needs out of DownloadInfo: the title becomes the file
     * name and the checksum becomes the MD5. A null input yields an empty model rather than null.
     */
    private DownloadResultModel getDownloadResult(DownloadInfo info) {
        DownloadResultModel result = new DownloadResultModel();
        if (info == null) {
            return result;
        }
        DmLog.i(TAG, "download result downloadInfo: " + info.getTitle());
        result.setId(info.getId());
        result.setFileName(info.getTitle());
        result.setFilePath(info.getFilePath());
        result.setMd5(info.getCheckSum());
        result.setStatus(info.getStatus());
        result.setMetaId(info.getMetaId());
        result.setMsg(info.getErrorMsg());
        return result;
    }

    /**
     * 单例
     */
    public static CloudDownloadManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made inside the
        // lock, stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (CloudDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new CloudDownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private CloudDownloadManager() {
    }

    /**
     * 初始化下载器
     */
    public void init() {
        DmLog.d(TAG, "initDownloadManager");
        // The library is initialised before the lifecycle listener is added to it.
        DownloadManager.getInstance().init();
        DownloadManager.getInstance().addDownloadListener(getDownloadLifeListener());
    }

    /**
     * 取消下载任务
     */
    public void cancel(long id) {
        // Cancel is handed to a VThread worker and returns at once. pause(long) and resume(long),
        // by contrast, call the library on the caller's thread.
        VThread.getInstance().runOnNormal(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().cancel(id);
            }
        });
    }

    /**
     * 暂停下载任务
     */
    public void pause(long id) {
        DownloadManager.getInstance().pause(id);
    }

    /**
     * 恢复下载任务
     */
    public void resume(long id) {
        DownloadManager.getInstance().resume(id);
    }

    /**
     * 分批取消下载
     */
    public int cancel(List<String> idList) {

        // The count returned by doItByGroup is compared with the list size. A mismatch is only
        // logged, and that count is what the caller receives.
        int srcCount = idList.size();
        int queryCount = BatchUtils.doItByGroup(idList, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> singleBatchGroup) {
                int sdkDownloadCount = 0;
                int singleSdkDownloadCount = singleBatchGroup.size();
                if (singleSdkDownloadCount > 0) {
                    // Passing false leaves out the status<>200 filter, so rows with status 200
                    // also match and can be cancelled.
                    StringBuffer querySb = generateWhereClause(singleSdkDownloadCount, false);
                    sdkDownloadCount =
                            DownloadManager.getInstance()
                                .cancel(querySb.toString(), singleBatchGroup.toArray(new String[singleSdkDownloadCount]));
                }
                // -1 为错误码，按 0 计
                int totalSdkDownloadCount = sdkDownloadCount == -1 ? 0 : sdkDownloadCount;
                return totalSdkDownloadCount;
            }
        });
        if (srcCount != queryCount) {
            DmLog.w(TAG,
                    "sdkCancels exec = > error target " + srcCount + " ; update " + queryCount);
        }
        return queryCount;
    }

    /**
     * 分批暂停
     */
    public void pause(List<String> sdkIdList) {
        if (sdkIdList == null || sdkIdList.size() <= 0) {
            DmLog.w(TAG, "download onResume error by " + sdkIdList);
            return;
        }
        int srcCount = sdkIdList.size();
        int queryCount = BatchUtils.doItByGroup(sdkIdList, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> singleBatchGroup) {
                int sdkDownloadCount = 0;
                int singleSdkDownloadCount = singleBatchGroup.size();
                if (singleSdkDownloadCount > 0) {
                    // Passing true appends the status<>200 filter, so rows with status 200 are
                    // never paused. For ids "5" and "7" the clause is "_id in (?,?) AND
                    // status<>200" with args {"5","7"}.
                    StringBuffer updateSb = generateWhereClause(singleSdkDownloadCount, true);
                    sdkDownloadCount =
                            DownloadManager.getInstance()
                                .pause(updateSb.toString(), singleBatchGroup.toArray(new String[singleSdkDownloadCount]));
                }
                // -1 为错误码，按 0 计
                int totalSdkDownloadCount = sdkDownloadCount == -1 ? 0 : sdkDownloadCount;
                return totalSdkDownloadCount;
            }
        });
        if (srcCount != queryCount) {
            DmLog.w(TAG,
                    "sdkPause exec = > error target " + srcCount + " ; update " + queryCount);
        }
    }

    /**
     * 分批恢复
     */
    public void resume(List<String> sdkIdList) {
        if (sdkIdList == null || sdkIdList.size() <= 0) {
            DmLog.w(TAG, "onResume error by " + sdkIdList);
            return;
        }
        int srcCount = sdkIdList.size();
        int queryCount = BatchUtils.doItByGroup(sdkIdList, new BatchUtils.BatchCallback<String>() {
            @Override
            public int doIt(List<String> singleBatchGroup) {
                int sdkDownloadCount = 0;
                int singleSdkDownloadCount = singleBatchGroup.size();
                if (singleSdkDownloadCount > 0) {
                    // Resume uses the unfiltered clause and passes null as the library's third
                    // resume argument.
                    StringBuffer updateSb = generateWhereClause(singleSdkDownloadCount, false);
                    sdkDownloadCount =
                            DownloadManager.getInstance()
                                    .resume(updateSb.toString(), singleBatchGroup.toArray(new String[singleSdkDownloadCount]), null);
                }
                // -1 为错误码，按 0 计
                int totalSdkDownloadCount = sdkDownloadCount == -1 ? 0 : sdkDownloadCount;
                return totalSdkDownloadCount;
            }
        });
        if (srcCount != queryCount) {
            // Unlike cancel and pause, a count mismatch here is logged at info level rather than
            // as a warning.
            DmLog.i(TAG,
                    "sdkResume exec = > error target " + srcCount + " ; update " + queryCount);
        }
    }

    /**
     * 生成批量操作的where语句
     */
    private StringBuffer generateWhereClause(int batchCount, boolean isPause) {
        // Emits one placeholder per id, so batchCount 3 gives "_id in (?,?,?)". A batchCount of 0
        // would give "_id in ()", which every caller here avoids by checking the group size first.
        StringBuffer selectionBuffer = new StringBuffer();
        selectionBuffer.append("_id");
        selectionBuffer.append(" in ");
        selectionBuffer.append("(");
        for (int i = 0; i < batchCount; i++) {
            selectionBuffer.append("?");
            // This skips the comma after the last placeholder.
            if (i != batchCount - 1) {
                selectionBuffer.append(",");
            }
        }
        selectionBuffer.append(")");
        if (isPause) {
            selectionBuffer.append(" AND status<>200");
        }
        return selectionBuffer;
    }


    /**
     * 获取所有正在下载的列表
     */
    public List<DownloadInfo> queryDownloadingList() {
        // Any status other than 200 matches, not only tasks that are actively transferring.
        List<DownloadInfo> downloadInfos = DownloadManager.getInstance()
                .query(new DownloadManager.Query()
                        .selection("status<>200"));
        return downloadInfos;
    }

    /**
     * 获取所有已下载完成的列表
     */
    public List<DownloadInfo> queryDownloadedList() {
        // Status 200 is the same value the pause filter excludes, so the two queries split the
        // table between them.
        List<DownloadInfo> downloadInfos = DownloadManager.getInstance()
                .query(new DownloadManager.Query()
                        .selection("status=200"));
        return downloadInfos;
    }

    /**
     * 根据id获取下载任务
     */
    public DownloadInfo queryModelById(long id) {
        // The id is a long, so it is concatenated straight into the selection. If several rows
        // match, only the first is returned; if none match, null is returned.
        List<DownloadInfo> downloadInfos = DownloadManager.getInstance()
                .query(new DownloadManager.Query()
                        .selection("_id= " + id));
        if (downloadInfos == null || downloadInfos.isEmpty()) {
            return null;
        }
        DownloadInfo downloadInfoModel = downloadInfos.get(0);
        return downloadInfoModel;
    }

    /**
     * 根据id列表，获取列表任务
     */
    public List<DownloadInfo> queryByIdList(List<Long> idList) {
        // Null or empty input returns null, while a non-empty list whose rows are all missing
        // returns an empty list.
        if (idList == null || idList.isEmpty()) {
            return null;
        }
        final List<DownloadInfo> downloadInfoList = new ArrayList<>();
        int srcCount = idList.size();
        // The callback adds each group's rows to the shared downloadInfoList and returns that
        // group's row count.
        int queryCount = BatchUtils.doItByGroup(idList, new BatchUtils.BatchCallback<Long>() {
            @Override
            public int doIt(List<Long> singleBatchGroup) {
                StringBuilder where = new StringBuilder();
                where.append("_id in (");
                int count = singleBatchGroup.size();
                String[] whereArgs = new String[count];
                for (int i = 0; i < count; i++) {
                    if (i == count - 1) {
                        where.append("?");
                    } else {
                        where.append("?,");
                    }
                    // Ids are turned into strings because selection arguments are passed as a
                    // String array.
                    whereArgs[i] = String.valueOf(singleBatchGroup.get(i));
                }
                where.append(")");
                DmLog.v(TAG, where.toString());

                List<DownloadInfo> singleBatchList = DownloadManager.getInstance()
                        .query(new DownloadManager.Query()
                                                    .selection(where.toString())
                                                    .selectionArgs(whereArgs));
                if (singleBatchList.size() == 0) {
                    return 0;
                }
                downloadInfoList.addAll(singleBatchList);

                return singleBatchList.size();
            }
        });

        // Missing ids only produce a warning and the rows that were found are still returned. For
        // example, 10 ids with 8 stored rows give a list of 8.
        if (queryCount != srcCount) {
            DmLog.w(TAG,
                    "query download error : queryCount = " + queryCount + " ,but srcCount = "
                            + srcCount);
        }
        return downloadInfoList;
    }

    public void setDownloadStateListener(IDownloadStateListener downloadStateListener) {
        this.mDownloadStateListener = downloadStateListener;
    }

    /**
     * After this call, lifecycle events still reach the metaId callbacks but no longer reach any
     * state listener.
     */
    public void removeDownloadStateListener() {
        this.mDownloadStateListener = null;
    }

    /**
     * 是否打开特殊接口日志输出
     */
    public void setParticularLogDebug(boolean isOpen) {
        // The flag is stored in the shared GlobalConfigManager rather than on this class.
        GlobalConfigManager.getInstance().setDownloadParticularLogDebug(isOpen);
    }


    /**
     * A metaId counts as valid when the server's pre-download response reports success.
     */
    public boolean isCloudFileMetaIdValid(String metaId) {
        if (mOss == null) {
            // The client is built on first use from the application context and the configuration
            // returned by createConfiguration.
            mOss = new OSSClient(
                    CoApplication.getApplication(), OSSClient.createConfiguration());
        }
        URI locateServerUri = URI.create("https://cloud-api.example/cloud-disk-api/api/app/meta/ctenc/fileInfo.do");
        PreDownloadRequest request = new PreDownloadRequest(locateServerUri);
        request.setMetaId(metaId);
        request.setNeedPart("true");
        request.setNeedDirectCfg("true");
        request.setIgnoreOperator("true");
        // Any exception from the call returns false, the same answer as a failed response, so
        // callers cannot tell an invalid metaId from a failed request.
        try {
            boolean ok = mOss.preDownload(request).isSuccess();
            if (!ok) DmLog.i(TAG, "check cloud file metaId " + metaId + " is invalid");
            return ok;
        } catch (Exception e) {
            DmLog.w(TAG, "isCloudFileMetaIdValid exception " + e);
            return false;
        }
    }
}

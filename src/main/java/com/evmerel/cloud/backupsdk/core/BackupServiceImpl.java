/*
 * Receives backup and restore requests from a client over a Binder callback and carries each one
 * out against the module data handlers that BackupSdkController holds. Each request Bundle names a
 * method, a module id and an API level, and is routed on its own executor thread to either the V2
 * or the V3 method set. V2 methods exchange JSON files or raw byte streams through single
 * ParcelFileDescriptors. V3 methods use pairs of pipe descriptors carrying framed packets, with a
 * ready handshake from the client, progress packets, per-item acknowledgements and timeouts that
 * close the streams. Results go back through sendResultSuccess and sendResultFail, which put
 * "bundleCode" and "bundleMsg" into a Bundle and call onResult; several V3 methods report success
 * as soon as their descriptors are present and then keep running the pipe exchange on the same
 * thread. Files staged for restore live under PathUtils.CLOUD_TRANS_FILE_PATH, which is cleared at
 * several points.
 */
package com.evmerel.cloud.backupsdk.core;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseInputStream;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.BackupSdkController;
import com.evmerel.cloud.backupsdk.ErrorInfo;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.commondatabean.config.BackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;
import com.evmerel.cloud.backupsdk.interfaces.IProvideMethod;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.backupsdk.open.BackupAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.FileInfoListCallback;
import com.evmerel.cloud.backupsdk.open.RestoreAttachmentInfoCallback;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.RestoreWriteCallback;
import com.evmerel.cloud.backupsdk.open.ResultCallBack;
import com.evmerel.cloud.backupsdk.transport.CustomPipeGet;
import com.evmerel.cloud.backupsdk.transport.CustomPipePost;
import com.evmerel.cloud.backupsdk.transport.FilePipeGet;
import com.evmerel.cloud.backupsdk.transport.FilePipePost;
import com.evmerel.cloud.backupsdk.transport.ListPipeGet;
import com.evmerel.cloud.backupsdk.transport.ListPipePost;
import com.evmerel.cloud.backupsdk.transport.PipePost;
import com.evmerel.cloud.backupsdk.utils.CloseUtils;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.backupsdk.utils.FileUtils;
import com.evmerel.cloud.backupsdk.utils.LocalTimeoutHandler;
import com.evmerel.cloud.backupsdk.utils.PathUtils;
import com.evmerel.cloud.backupsdk.utils.SdkLog;
import com.evmerel.cloud.backupsdk.utils.TimedTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * 备份服务实现类
 */
public class BackupServiceImpl implements IProvideMethod {

    private static final String TAG = "BackupServiceImpl";
    /*临时文件后缀名*/
    private static final String TEMP_SUFFIX = ".cloudtemp";

    /**
     * 40960 bytes (4096 * 10). This is the chunk size for the V2 stream copies and the attachment
     * download, and the buffer that onBackup is asked to fill on each round.
     */
    private static final int BUFF_SIZE = 4096 * 10;

    /**
     * Entry point for every request. It reads the API level, method name and module id, logs them,
     * and hands routing to a newly created single-thread executor so the Binder caller returns at
     * once. Requests therefore run on separate threads and are not ordered against each other.
     * Level 4 goes to dispatchV3 only when the supported set contains 4. Level 3 or 0 goes to
     * dispatchV2 only when it contains 3. Any other pair fails with -30035 without falling back:
     * for example, level 4 with a set of {3}.
     */
    @Override
    public void dispatchByMethodName(Bundle methodParams, BackupCallBackAidlToClient callBack) {
        if (methodParams == null) {
            // The module id has not been read yet, so the failure is tagged with module -1.
            sendResultFail(-1, callBack, -30036, "params illegal, bundle or callBack is null");
            return;
        }

        // The set of API levels this side supports; the task below tests the request's level
        // against it.
        Set<Integer> cloudTypeList = BackupSdkController.getInstance().getCloudTypeList();

        // getInt returns 0 when the key is absent, so a request without a level is handled like
        // level 0 and takes the V2 path if 3 is supported.
        final int cloudType = methodParams.getInt("bundleCloudType");
        final String methodName = methodParams.getString("bundleMethodName");
        final int moduleId = methodParams.getInt("bundleModuleId");

        SdkLog.i(TAG, moduleId, "dispatchByMethodName, methodName = " + methodName + ", moduleId = " + moduleId + ", pkg = " + BBKCloudBackupSDK.getInstance().getPkgName() + ", method cloudType = " + cloudType + ", cloudTypeList = " + cloudTypeList);

        // The blocking V3 pipe loops further down run on this thread, so a long transfer only
        // holds up its own request.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // 当api版本号为4时，优先调用4，api为4调用V3，否则调用V2
                if (cloudType == 4 && cloudTypeList.contains(4)) {
                    dispatchV3(moduleId, methodName, methodParams, callBack);
                } else if ((cloudType == 3 || cloudType == 0) && cloudTypeList.contains(3)) {
                    dispatchV2(moduleId, methodName, methodParams, callBack);
                } else {
                    sendResultFail(moduleId, callBack, -30035, "sdk no method can be executed, " + methodName + ", moduleId = " + moduleId + ", method cloudType = " + cloudType + ", cloudTypeList = " + cloudTypeList);
                }
            }
        });
    }

    /**
     * sdk调用v2方法
     *
     * @param moduleId   模块id
     * @param methodName 方法名
     * @param methodArgs 传递的参数
     * @param cb         回调client侧接口
     */
    public void dispatchV2(final int moduleId, final String methodName, final Bundle methodArgs, final BackupCallBackAidlToClient cb) {
        // Each case pulls from the Bundle only the descriptors its handler needs. Any name not
        // listed here fails with -30035.
        switch (methodName) {
            case "getConfigWhenBackup": {
                // 获取备份配置
                getConfigWhenBackupV2(cb);
                break;
            }
            case "getDataSummaryWhenBackup": {
                // 获取备份数据总量概要
                getDataSummaryWhenBackupV2(moduleId, cb);
                break;
            }
            case "prepareBackup": {
                // 通知moduel开始备份
                prepareBackup(moduleId, cb);
                break;
            }
            case "getAttachmentListWhenBackup": {
                // 获取所有附件的信息
                getAttachmentListWhenBackup(moduleId, cb);

                break;
            }
            case "openParcelFd":
                // 打开附件文件的pfd，以便client侧读取
                openParcelFd(moduleId, methodArgs, cb);
                break;
            case "getStreamContentWhenBackup": {
                // 获取通过流保存的数据
                final ParcelFileDescriptor pfdJsonDes = methodArgs.getParcelable("bundleSourceFileDescriptor");
                getStreamContentWhenBackup(moduleId, pfdJsonDes, cb);
                break;
            }
            case "getSubModuleConfigWhenRestore": {
                // 获取各个模块恢复配置
                final ParcelFileDescriptor pfdJsonDes = methodArgs.getParcelable("bundleJsonDescriptor");
                getSubModuleConfigWhenRestoreV2(moduleId, pfdJsonDes, cb);
                break;
            }
            case "prepareRestore": {
                // 通知各模块开始恢复
                prepareRestore(moduleId, cb);
                break;
            }
            case "getNeedDownloadAttachmentWhenRestore": {
                // 获取需要下载的附件列表
                ParcelFileDescriptor pfdJsonDes = methodArgs.getParcelable("bundleJsonDescriptor");
                getNeedDownloadAttachmentWhenRestore(moduleId, pfdJsonDes, cb);
                break;
            }
            case "doAttachmentDownloadWhenRestore": {
                // 下载对应附件
                ParcelFileDescriptor pfdJsonDes = methodArgs.getParcelable("bundleJsonDescriptor");
                // Two descriptors: the JSON one describes a single attachment, and the source one
                // carries that attachment's bytes to be saved.
                ParcelFileDescriptor pfdSource = methodArgs.getParcelable("bundleSourceFileDescriptor");
                doAttachmentDownloadWhenRestore(moduleId, pfdSource, pfdJsonDes, cb);
                break;
            }
            case "restoreStreamContent": {
                // 通过流写入到模块
                final ParcelFileDescriptor pfdJsonDes = methodArgs.getParcelable("bundleJsonDescriptor");
                writeStreamContentWhenRestore(moduleId, pfdJsonDes, cb);
                break;
            }
            case "getRestoreResult": {
                // 恢复完成后获取恢复结果
                getRestoreResult(moduleId, cb);
                break;
            }
            default:
                sendResultFail(moduleId, cb, -30035, "error, no v2 method can be executed, " + methodName);
                break;
        }

    }

    /**
     * 以只读方式打开附件文件的pfd并返回给调用方
     *
     * @param moduleId   模块id
     * @param methodArgs 携带的数据
     * @param cb         调用方的回调
     */
    private void openParcelFd(int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient cb) {
        SdkLog.i(TAG, moduleId, "openParcelFd start");

        // The path must name a file this process can open. The read-only descriptor is handed to
        // the client so it can read the attachment bytes itself.
        final String filePath = methodArgs.getString("attachmentAbsPath");

        if (TextUtils.isEmpty(filePath)) {
            sendResultFail(moduleId, cb, -30028, "file-path is null.");
            return;
        }

        final Bundle bundle = new Bundle();
        try {
            bundle.putInt("bundleCode", 0);
            // ParcelFileDescriptor.open throws FileNotFoundException when the file is missing or
            // cannot be opened. The half-filled bundle is then dropped and -30029 is sent instead.
            bundle.putParcelable("bundleSourceFileDescriptor", ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));

        } catch (FileNotFoundException e) {
            sendResultFail(moduleId, cb, -30029, "open fd exception.");
            return;
        }

        SdkLog.i(TAG, moduleId, "openParcelFd end");
        sendResultSuccess(cb, bundle);
    }

    /**
     * 通知调用方获取备份的配置
     */
    private void getConfigWhenBackupV2(final BackupCallBackAidlToClient backupCallBackAidlToClient) {

        // The handler may call this back later and on any thread; the reply is sent from here, not
        // from the enclosing method. A null or empty list fails with -30003. A single entry
        // failing checkValid rejects the whole list with -30017, before any JSON is written.
        BackupConfigCallback callBack = new BackupConfigCallback() {
            @Override
            public void onConfigFinish(List<SubModuleBackupConfig> moduleBackupConfigs) {

                if (CollectionUtils.isEmpty(moduleBackupConfigs)) {
                    sendResultFail(-1, backupCallBackAidlToClient, -30003, "getConfigWhenBackupV2 is null");
                    return;
                }

                for (SubModuleBackupConfig sub : moduleBackupConfigs) {
                    if (!sub.checkValid()) {
                        sendResultFail(-1, backupCallBackAidlToClient, -30017, "getConfigWhenBackupV2 invalid");
                        return;
                    }
                }

                BackupConfig backupConfig = new BackupConfig();
                backupConfig.setSubModuleInfoList(moduleBackupConfigs);

                Bundle bundle = new Bundle();

                try {
                    // Serializes the combined BackupConfig into a file named "queryInfoResult.txt"
                    // and returns a descriptor to it. A JSON error maps to -30022; any other
                    // error, such as a file failure, maps to -30024.
                    bundle.putParcelable("bundleJsonDescriptor",
                            FileUtils.getParcelFileDescriptorByJsonObject("queryInfoResult.txt", backupConfig.toJsonObj()));
                } catch (JSONException e) {
                    sendResultFail(-1, backupCallBackAidlToClient, -30022, "getConfigWhenBackupV2 to json exception:" + e);
                    return;
                } catch (Exception e) {
                    sendResultFail(-1, backupCallBackAidlToClient, -30024, "getConfigWhenBackupV2 exception:" + e);
                    return;
                }

                SdkLog.i(TAG, "onGetConfigForBackup end");
                sendResultSuccess(backupCallBackAidlToClient, bundle);
            }

        };

        SdkLog.i(TAG, "onGetConfigForBackup start");
        // Module id -1 is used because the backup configuration covers all modules rather than
        // one.
        if (BackupSdkController.getInstance().getDataHandlerV2() == null) {
            sendResultFail(-1, backupCallBackAidlToClient, -30004, "handler is null");
            return;
        }
        BackupSdkController.getInstance().getDataHandlerV2().onGetConfigForBackup(callBack);

    }

    /**
     * 获取备份数据概要并返回给调用方
     */
    private void getDataSummaryWhenBackupV2(final int moduleId, final BackupCallBackAidlToClient backupCallBackAidlToClient) {
        // Null summaries fail with -30002 and summaries failing checkValid fail with -30018.
        // Otherwise the summary is written as JSON and returned by descriptor.
        BackupDataSummaryCallback backupDataSummaryCallback = new BackupDataSummaryCallback() {
            @Override
            public void onDataSummaryFinish(DataSummaryInfo dataSummaryInfo) {
                if (dataSummaryInfo == null) {

                    sendResultFail(moduleId, backupCallBackAidlToClient, -30002, "get v2 data summary fail, date summary is null");
                    return;
                }
                if (!dataSummaryInfo.checkValid()) {
                    sendResultFail(moduleId, backupCallBackAidlToClient, -30018, "get v2 data summary fail, date summary is invalid");
                    return;
                }

                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = dataSummaryInfo.toJsonObj();

                    // The file name carries the module id, for example
                    // "5_queryDataSummaryResult.txt" for module 5, so different modules write to
                    // different files.
                    bundle.putParcelable("bundleJsonDescriptor",
                            FileUtils.getParcelFileDescriptorByJsonObject(moduleId + "_queryDataSummaryResult.txt", jsonObject));
                } catch (JSONException e) {
                    sendResultFail(moduleId, backupCallBackAidlToClient, -30020, "convert v2 data summary to json exception:" + e);
                    return;
                } catch (Exception e) {
                    sendResultFail(moduleId, backupCallBackAidlToClient, -30025, "get v2 data summary exception" + e);
                    return;
                }

                SdkLog.i(TAG, moduleId, "onGetSummaryForBackup end");
                sendResultSuccess(backupCallBackAidlToClient, bundle);

            }

            // V2 clients get only the final summary; progress reports from the module are dropped.
            @Override
            public void onDataSummaryProgress(int totalCount, long totalSize, float progress) {
                /**空方法，不实现*/
            }
        };


        SdkLog.i(TAG, moduleId, "onGetSummaryForBackup start");
        // Only registers the callback. The client's answer is sent from onDataSummaryFinish
        // whenever the handler calls it.
        BackupSdkController.getInstance().getDataHandlerV2().onGetSummaryForBackup(moduleId, backupDataSummaryCallback);
    }

    /**
     * 通知模块开始备份
     *
     * @param callBack 具体回调
     */
    private void prepareBackup(final int moduleId, final BackupCallBackAidlToClient callBack) {
        // Whatever int the handler passes to onFinish is returned unchanged under
        // "bundleBasicType". This path has no failure case: once onFinish is called, a success is
        // always sent.
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onFinish(int published) {
                Bundle bundle = new Bundle();
                bundle.putInt("bundleBasicType", published);

                SdkLog.i(TAG, moduleId, "onInitBackup end");

                sendResultSuccess(callBack, bundle);

            }
        };

        SdkLog.i(TAG, moduleId, "onInitBackup start");
        BackupSdkController.getInstance().getDataHandlerV2().onInitBackup(moduleId, resultCallBack);
    }

    /**
     * 获取备份全部的附件
     */
    private void getAttachmentListWhenBackup(final int moduleId, final BackupCallBackAidlToClient callBack) {
        BackupAttachmentInfoCallback backupAttachmentInfoCallback = new BackupAttachmentInfoCallback() {
            @Override
            public void onAttachmentFinish(List<AttachmentInfo> attachmentInfos) {
                // A null or empty list counts as success. The reply then has no
                // "bundleJsonDescriptor" at all, so the client must treat a missing descriptor as
                // "no attachments".
                if (CollectionUtils.isEmpty(attachmentInfos)) {
                    SdkLog.i(TAG, moduleId, "getAttachmentListWhenBackup no attachment");
                    sendResultSuccess(callBack, new Bundle());
                    return;
                }

                // Validation runs over the whole list first, so one invalid entry fails the
                // request (-30019) before any entry is serialized.
                for (AttachmentInfo info : attachmentInfos) {
                    if (!info.checkValid()) {
                        sendResultFail(moduleId, callBack, -30019, "getAttachmentListWhenBackup attachment is invalid");
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                try {

                    JSONArray jsonArray = new JSONArray();

                    for (AttachmentInfo info : attachmentInfos) {

                        // An empty MD5 is replaced with a fixed ten-digit string on the module's
                        // own AttachmentInfo object. The module therefore sees the changed value
                        // too.
                        if (TextUtils.isEmpty(info.getAttachmentMd5())) {
                            info.setAttachmentMd5("1234567890");
                        }

                        jsonArray.put(info.toJsonObj());
                    }

                    // The whole array goes into "<moduleId>_queryAttachmentInfoList.txt". JSON
                    // errors map to -30033 and any other error maps to -30023.
                    bundle.putParcelable("bundleJsonDescriptor",
                            FileUtils.getParcelFileDescriptorByJsonArray(moduleId + "_queryAttachmentInfoList.txt", jsonArray));
                } catch (JSONException e) {
                    sendResultFail(moduleId, callBack, -30033, "get attachment info json exception:" + e);

                    return;
                } catch (Exception e) {
                    sendResultFail(moduleId, callBack, -30023, "get attachment info exception:" + e);


                    return;
                }

                SdkLog.i(TAG, moduleId, "onGetUploadAttachmentInBackup end");

                sendResultSuccess(callBack, bundle);
            }
        };

        SdkLog.i(TAG, moduleId, "onGetUploadAttachmentInBackup start");
        BackupSdkController.getInstance().getDataHandlerV2().onGetUploadAttachmentInBackup(moduleId, backupAttachmentInfoCallback);
    }

    /**
     * 获取所有数据，通过流进行备份
     *
     * @param moduleId 模块id
     * @param pfd      操作文件
     * @param callBack 具体回调
     */
    private void getStreamContentWhenBackup(final int moduleId, final ParcelFileDescriptor pfd, final BackupCallBackAidlToClient callBack) {
        SdkLog.i(TAG, moduleId, "getStreamContentWhenBackup start");
        if (pfd == null) {
            sendResultFail(moduleId, callBack, -30010, "get stream content fail, file descriptor is null");
            return;
        }


        // The result stays false unless the loop ends on -1 and the flush succeeds; an IOException
        // resets it and keeps the message for the failure text.
        boolean result = false;
        String exceptionMsg = "";
        OutputStream os = null;
        byte[] buff = new byte[BUFF_SIZE];
        try {
            os = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
            int len;
            // Contract with onBackup: fill buff and return the number of bytes placed. -1 means
            // all data has been delivered, and 0 is treated as failure and stops the loop.
            // Example: returns of 40960, 1200 and -1 write 40960 and then 1200 bytes and end in
            // success. Returns of 40960 and then 0 end in -30013.
            do {

                len = BackupSdkController.getInstance().getDataHandlerV2().onBackup(moduleId, buff);

                SdkLog.i(TAG, moduleId, "getStreamContentWhenBackup len: " + len);

                if (len == 0) {
                    SdkLog.i(TAG, moduleId, "getStreamContentWhenBackup len is 0, fail");
                    break;
                }

                if (len != -1) {
                    os.write(buff, 0, len);
                }
            } while (len != -1);

            // Flushed before the result is judged, so a write error during the flush still lands
            // in the IOException branch.
            os.flush();

            // 长度为0时视为失败
            result = len != 0;

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
            exceptionMsg = e.getMessage();
        } finally {
            // Closing the AutoCloseOutputStream also closes pfd; closing pfd as well covers the
            // case where the stream was never created. Both are closed before the result is sent,
            // so the client's read end has reached end of file by the time it hears of success.
            CloseUtils.close(os);
            CloseUtils.close(pfd);
        }

        if (result) {
            SdkLog.i(TAG, moduleId, "getStreamContentWhenBackup success");
            sendResultSuccess(callBack, new Bundle());

        } else {
            sendResultFail(moduleId, callBack, -30013, "get stream content fail " + exceptionMsg);
        }
    }

    /**
     * 根据模块需要恢复的模块，返回给调用方，进行处理
     *
     * @param moduleId   模块id
     * @param pfd        文件描述符
     * @param backupCallback 具体回调
     */
    private void getSubModuleConfigWhenRestoreV2(final int moduleId, ParcelFileDescriptor pfd, final BackupCallBackAidlToClient backupCallback) {
        SdkLog.i(TAG, moduleId, "getSubModuleConfigWhenRestoreV2 start");
        if (pfd == null) {
            sendResultFail(moduleId, backupCallback, -30011, "get module restore v2 config fail, file descriptor is null");
            return;
        }

        // Read errors are printed and folded into the null check below. An exception and an empty
        // read therefore both produce -30007.
        JSONObject result = null;
        try {
            result = FileUtils.transFileDescriptorToJson(pfd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            sendResultFail(moduleId, backupCallback, -30007, "get module restore v2 config fail, read file descriptor fail");
            return;
        }

        DataSummaryInfo dataSummaryInfo;
        try {
            // The descriptor's JSON is parsed into a DataSummaryInfo and passed to the handler,
            // which answers with a single SubModuleRestoreConfig. Malformed JSON fails with -30032
            // before the handler is called.
            dataSummaryInfo = new DataSummaryInfo().toData(result);
        } catch (JSONException e) {
            sendResultFail(moduleId, backupCallback, -30032, "get module restore v2 config fail, convert json to obj exception:" + e.getMessage());

            return;
        }

        RestoreConfigCallback restoreConfigCallback = new RestoreConfigCallback() {
            @Override
            public void onConfigFinish(SubModuleRestoreConfig moduleRestoreConfig) {
                // A null config fails with -30001. Conversion errors map to -30021 and descriptor
                // creation errors map to -30027.
                if (moduleRestoreConfig == null) {
                    sendResultFail(moduleId, backupCallback, -30001, "get module restore v2 config fail, restore config is null");
                    return;
                }

                JSONObject jsonObject;
                try {
                    jsonObject = moduleRestoreConfig.toJsonObj();
                } catch (JSONException e) {
                    sendResultFail(moduleId, backupCallback, -30021, "get module restore v2 config fail, convert restore config to json exception" + e.getMessage());

                    return;
                }

                Bundle bundle = new Bundle();

                try {
                    bundle.putParcelable("bundleJsonDescriptor", FileUtils.getParcelFileDescriptorByJsonObject(moduleId + "_queryRestoreConfigResult.txt", jsonObject));
                } catch (Exception e) {
                    sendResultFail(moduleId, backupCallback, -30027, "get module restore v2 config exception:" + e.getMessage());

                    return;
                }

                SdkLog.i(TAG, moduleId, "getSubModuleConfigWhenRestoreV2 end");
                sendResultSuccess(backupCallback, bundle);
            }

        };

        // The handler check comes after the input descriptor has been read, so a missing handler
        // still consumes the client's JSON before -30004 is sent.
        if (BackupSdkController.getInstance().getDataHandlerV2() == null) {
            sendResultFail(moduleId, backupCallback, -30004, "handler is null");
            return;
        }

        BackupSdkController.getInstance().getDataHandlerV2().onGetConfigForRestore(moduleId, dataSummaryInfo, restoreConfigCallback);

    }

    /**
     * 通知各模块开始恢复
     *
     * @param callBack 具体回调
     */
    private void prepareRestore(final int moduleId, final BackupCallBackAidlToClient callBack) {
        // Same pattern as prepareBackup, but it calls onInitRestore. The int passed to onFinish
        // comes back as "bundleBasicType" and always as a success.
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onFinish(int published) {
                Bundle bundle = new Bundle();
                bundle.putInt("bundleBasicType", published);

                SdkLog.i(TAG, moduleId, "onInitRestore end");

                sendResultSuccess(callBack, bundle);

            }
        };

        SdkLog.i(TAG, moduleId, "onInitRestore start");

        BackupSdkController.getInstance().getDataHandlerV2().onInitRestore(moduleId, resultCallBack);
    }

    /**
     * 获取模块需要下载的附件
     *
     * @param moduleId   moduleId
     * @param pfdJsonDes 保存附件列表的pfd
     * @param callBack   回调
     */
    private void getNeedDownloadAttachmentWhenRestore(final int moduleId, ParcelFileDescriptor pfdJsonDes, final BackupCallBackAidlToClient callBack) {
        SdkLog.i(TAG, moduleId, "getNeedDownloadAttachmentWhenRestore start");

        if (pfdJsonDes == null) {
            sendResultFail(moduleId, callBack, -30009, "get need download attachment fail, file descriptor is null");
            return;
        }

        // As in the config reader, exceptions are swallowed here and reported as -30006 through
        // the null check below.
        JSONArray jsonArray = null;
        try {
            jsonArray = FileUtils.transFileDescriptorToJsonByArray(pfdJsonDes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonArray == null) {
            sendResultFail(moduleId, callBack, -30006, "get need download attachment fail, read file descriptor fail");
            return;
        }

        List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();
        try {
            // Every element must be a JSON object that AttachmentInfo can parse. One bad element
            // aborts the whole list with -30031, and nothing reaches the handler.
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AttachmentInfo attachmentInfo = new AttachmentInfo().toData(jsonObject);
                attachmentInfos.add(attachmentInfo);
            }
        } catch (JSONException e) {
            sendResultFail(moduleId, callBack, -30031, "get need download attachment fail, convert json to obj exception:" + e.getMessage());

            return;
        }

        RestoreAttachmentInfoCallback restoreAttachmentInfoCallback = new RestoreAttachmentInfoCallback() {
            @Override
            public void onAttachmentInfoFinish(List<AttachmentInfo> needDownloadList) {
                Bundle bundle = new Bundle();

                try {
                    JSONArray array = new JSONArray();

                    // A null list from the handler is written as an empty JSON array. The client
                    // still gets a descriptor here, unlike the empty case on the backup side,
                    // which sends none.
                    if (needDownloadList != null) {
                        for (AttachmentInfo info : needDownloadList) {
                            array.put(info.toJsonObj());
                        }
                    }

                    bundle.putParcelable("bundleJsonDescriptor",
                            FileUtils.getParcelFileDescriptorByJsonArray(
                                    moduleId + "_queryNeedDownloadAttachmentResult.txt",
                                    array));
                } catch (JSONException e) {
                    sendResultFail(moduleId, callBack, -30034, "get need download attachment info json exception:" + e.getMessage());

                    return;
                } catch (Exception e) {
                    sendResultFail(moduleId, callBack, -30026, "get need download attachment info exception:" + e.getMessage());

                    return;
                }

                SdkLog.i(TAG, moduleId, "getNeedDownloadAttachmentWhenRestore end");

                sendResultSuccess(callBack, bundle);

            }
        };

        BackupSdkController.getInstance().getDataHandlerV2().onGetDownloadAttachmentInRestore(moduleId, attachmentInfos, restoreAttachmentInfoCallback);
    }

    /**
     * 恢复附件内容
     *
     * @param moduleId   moduleId
     * @param pfdDownLoad 保存附件
     * @param pfdJsonDes 保存附件列表的pfd
     * @param callBack 回调
     */
    private void doAttachmentDownloadWhenRestore(final int moduleId, ParcelFileDescriptor pfdDownLoad, ParcelFileDescriptor pfdJsonDes, final BackupCallBackAidlToClient callBack) {
        SdkLog.i(TAG, moduleId, "doAttachmentDownloadWhenRestore start");

        // Both descriptors are required: the JSON one says where the bytes go and how many to
        // expect, and the other carries the bytes.
        if (pfdDownLoad == null || pfdJsonDes == null) {
            sendResultFail(moduleId, callBack, -30008, "doAttachmentDownload fail, file descriptor is null");
            return;
        }

        JSONObject result;
        try {
            // Here both an exception and a null result report -30005; the exception case adds its
            // message.
            result = FileUtils.transFileDescriptorToJson(pfdJsonDes);
        } catch (Exception e) {
            e.printStackTrace();

            sendResultFail(moduleId, callBack, -30005, "doAttachmentDownload fail, read info pfd fail" + ": " + e.getMessage());
            return;
        }

        if (result == null) {
            sendResultFail(moduleId, callBack, -30005, "doAttachmentDownload fail, read info pfd fail");
            return;
        }

        AttachmentInfo attachmentInfo;
        try {
            attachmentInfo = new AttachmentInfo().toData(result);
        } catch (JSONException e) {
            sendResultFail(moduleId, callBack, -30030, "doAttachmentDownload fail, convert json to obj exception:" + e.getMessage());

            return;
        }

        // The download path is preferred and the attachment's own path is the fallback. Only when
        // both are empty does the request fail, with -30016, before any file is touched.
        String writePath = attachmentInfo.getDownloadAttachmentAbsPath();
        if (TextUtils.isEmpty(writePath)) {
            writePath = attachmentInfo.getAttachmentAbsPath();
            if (TextUtils.isEmpty(writePath)) {
                sendResultFail(moduleId, callBack, -30016, "doAttachmentDownload fail, attachment abs path is null");
                return;
            }

        }

        File file = new File(writePath);

        // The result of mkdirs is not checked. If the directory cannot be made, opening the temp
        // file below throws FileNotFoundException, which is an IOException, and the request ends
        // in -30014.
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }

        // 生成临时文件
        String tempPath = file.getAbsolutePath() + TEMP_SUFFIX;
        File tempFile = new File(tempPath);

        if (tempFile.exists()) {
            tempFile.delete();
        }

        boolean renamed = false;
        String exceptionMsg = "";

        InputStream is = null;
        FileOutputStream fos = null;

        byte[] buff = new byte[BUFF_SIZE];

        try {
            is = new ParcelFileDescriptor.AutoCloseInputStream(pfdDownLoad);
            fos = new FileOutputStream(tempPath);

            int len;
            // Copies until the source descriptor reports end of stream. The sender must close its
            // end, or this read blocks.
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }

            // The temp file is committed only when its length equals the recorded attachment size.
            // If 5000 bytes were expected and 4800 arrived, the request fails with -30014 naming
            // both sizes, and the target is left untouched.
            long size = attachmentInfo.getAttachmentSize();
            long tempSize = tempFile.length();

            // 判断大小是否一致，如果大小一致的话，则重命名为目标文件
            if (size == tempSize) {
                // An existing target is deleted first so the rename can put the new file in its
                // place.
                if (file.exists()) {
                    file.delete();
                }
                // Same path as tempFile; renameTo moves the completed temp file onto the target
                // path.
                File file2 = new File(tempPath);

                renamed = file2.renameTo(file);

                SdkLog.i(TAG, moduleId, "write stream success, file rename result " + renamed);
            } else {
                renamed = false;
                exceptionMsg = "write stream success, but file size err, file size:" + size + ", real size:" + tempSize;

                SdkLog.e(TAG, moduleId, exceptionMsg);
            }

        } catch (IOException e) {
            e.printStackTrace();
            renamed = false;
            exceptionMsg = e.getMessage();
        } finally {

            // 最后删除临时文件
            if (tempFile.exists()) {
                tempFile.delete();
            }

            CloseUtils.close(is);
            CloseUtils.close(fos);
            // The source descriptor is closed here along with its stream, so the client's write
            // end sees the read side go away.
            CloseUtils.close(pfdDownLoad);
        }

        if (renamed) {
            SdkLog.i(TAG, moduleId, "doAttachmentDownloadWhenRestore success");
            sendResultSuccess(callBack, new Bundle());

        } else {
            sendResultFail(moduleId, callBack, -30014, "write file stream fail " + exceptionMsg);
        }

    }

    /**
     * 通过流写入到模块
     *
     * @param moduleId   moduleId
     * @param pfd        文件描述符
     * @param callBack   结果回调
     */
    private void writeStreamContentWhenRestore(final int moduleId, ParcelFileDescriptor pfd, final BackupCallBackAidlToClient callBack) {
        SdkLog.i(TAG, moduleId, "writeStreamContentWhenRestore start");

        if (pfd == null) {
            sendResultFail(moduleId, callBack, -30012, "write stream content fail, file descriptor is null");
            return;
        }

        boolean result = false;
        String exceptionMsg = "";

        InputStream is = null;

        byte[] buff = new byte[BUFF_SIZE];
        try {
            is = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            int len;
            // Each read is forwarded as (buff, 0, len). The last call to onRestore carries len =
            // -1 at end of stream, so the handler receives every chunk and then that -1.
            do {
                len = is.read(buff);

                BackupSdkController.getInstance().getDataHandlerV2().onRestore(moduleId, buff, 0, len);

            } while (len != -1);

            // Reached only when the stream ended without an IOException. Any handler-side failure
            // that is not an IOException is not turned into -30015 here.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            exceptionMsg = e.getMessage();
            SdkLog.e(TAG, moduleId, "write stream fail, " + exceptionMsg);
        } finally {
            CloseUtils.close(is);
            CloseUtils.close(pfd);
        }

        if (result) {
            SdkLog.i(TAG, moduleId, "writeStreamContentWhenRestore success");
            sendResultSuccess(callBack, new Bundle());

        } else {
            sendResultFail(moduleId, callBack, -30015, "write stream content fail " + exceptionMsg);
        }
    }

    /**
     * 恢复完成后，获取模块的恢复结果并告知调用方
     *
     * @param moduleId   moduleId
     * @param callBack   结果回调
     */
    private void getRestoreResult(final int moduleId, final BackupCallBackAidlToClient callBack) {
        // After restore data has been written, the module reports its outcome through
        // onDataWriteAfterRestore. That int comes back as "bundleBasicType" in a success reply.
        ResultCallBack resultCallBack = new ResultCallBack() {
            @Override
            public void onFinish(int published) {
                Bundle bundle = new Bundle();
                bundle.putInt("bundleBasicType", published);

                SdkLog.i(TAG, moduleId, "getRestoreResult end");

                sendResultSuccess(callBack, bundle);

            }
        };

        SdkLog.i(TAG, moduleId, "getRestoreResult start");

        BackupSdkController.getInstance().getDataHandlerV2().onDataWriteAfterRestore(moduleId, resultCallBack);
    }

    /**
     * sdk调用v3方法
     *
     * @param moduleId   模块id
     * @param methodName 方法名
     * @param methodArgs 传递的参数
     * @param cb         回调client侧接口
     */
    public void dispatchV3(final int moduleId, final String methodName, final Bundle methodArgs, final BackupCallBackAidlToClient cb) {
        // The numbered comments give the order of the V3 flow. Every case except the two
        // progress-result ones replies through cb; sendBackupProgressResult and
        // sendRestoreProgressResult only forward a value to the module and send nothing back.
        switch (methodName) {
            case "getConfigWhenBackup": {
                /*0 获取备份配置项*/
                getConfigWhenBackupV3(cb);
                break;
            }
            case "getDataSummaryWhenBackup": {
                /*1获取备份数据概要*/
                getDataSummaryWhenBackupV3(moduleId, methodArgs, cb);
                break;
            }
            case "getLocalFileListFromSdk": {
                /*2 获取备份或恢复列表*/
                getLocalFileListFromSdk(moduleId, methodArgs, cb);
                break;
            }

            case "copyFile": {
                /*2 将文件拷贝给APK*/
                copyFileToApk(moduleId, methodArgs, cb);
                break;
            }
            case "getSubModuleConfigWhenRestore": {
                /*3 获取各个模块恢复设置*/
                final ParcelFileDescriptor recvPfdJsonDes = methodArgs.getParcelable("bundleJsonDescriptor");
                getSubModuleConfigWhenRestoreV3(moduleId, recvPfdJsonDes, cb);
                break;
            }

            case "writeFile": {
                /*4 接收APK写入的文件*/
                writeFileFromApk(moduleId, methodArgs, cb);
                break;
            }
            case "sendSdkAlreadyExistsFileInfo": {
                /*5 接收本地已存在的文件信息*/
                receiveLocalAlreadyExistsFileInfo(moduleId, methodArgs, cb);
                break;
            }
            case "sendBackupProgressResult": {
                /*5 返回备份进度*/
                sendBackupProgressResult(moduleId, methodArgs);
                break;
            }
            case "sendRestoreProgressResult": {
                /*5 返回恢复进度*/
                sendRestoreProgressResult(moduleId, methodArgs);
                break;
            }

            case "getRestoreResult": {
                /*6 写入恢复数据并返回恢复结果*/
                getRestoreResultV3(moduleId, methodArgs, cb);
                break;
            }

            default:
                sendResultFail(moduleId, cb, -30035, "error, no v3 method can be executed, " + methodName);
                break;
        }

    }


    /**
     * 通知调用方获取备份的配置
     */
    private void getConfigWhenBackupV3(final BackupCallBackAidlToClient callBack) {
        /*0 获取备份配置*/
        BackupConfigCallback configCallback = new BackupConfigCallback() {
            // Same checks as the V2 config path, with V3 codes: -30070 for an empty list, -30071
            // for an invalid entry, -30072 for a JSON error and -30073 for any other error.
            @Override
            public void onConfigFinish(List<SubModuleBackupConfig> moduleBackupConfigs) {

                if (CollectionUtils.isEmpty(moduleBackupConfigs)) {
                    sendResultFail(-1, callBack, -30070, "get v3 config fail, config is null");
                    return;
                }

                for (SubModuleBackupConfig sub : moduleBackupConfigs) {
                    if (!sub.checkValid()) {
                        sendResultFail(-1, callBack, -30071, "get v3 config fail, config invalid");
                        return;
                    }
                }

                BackupConfig backupConfig = new BackupConfig();
                backupConfig.setSubModuleInfoList(moduleBackupConfigs);

                Bundle bundle = new Bundle();

                try {

                    ParcelFileDescriptor oPfd = FileUtils.getParcelFileDescriptorByJsonObject("queryInfoResult.txt", backupConfig.toJsonObj());

                    bundle.putParcelable("bundleJsonDescriptor", oPfd);

                } catch (JSONException e) {
                    sendResultFail(-1, callBack, -30072, "convert v3 config to json exception:" + e);
                    return;
                } catch (Exception e) {
                    sendResultFail(-1, callBack, -30073, "get v3 config exception:" + e);
                    return;
                }

                SdkLog.i(TAG, "getConfigWhenBackupV3 end");
                sendResultSuccess(callBack, bundle);
            }

        };

        SdkLog.i(TAG, "getConfigWhenBackupV3 start");

        // The V3 handler is a separate registration from the V2 one, so each level can be present
        // without the other.
        if (BackupSdkController.getInstance().getDataHandlerV3() == null) {
            sendResultFail(-1, callBack, -30004, "handler is null");
            return;
        }

        BackupSdkController.getInstance().getDataHandlerV3().onGetConfigForBackup(configCallback);
    }

    /**
     * 获取备份数据概要，同时通过管道向调用方发送进度
     */
    private void getDataSummaryWhenBackupV3(final int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient callBack) {

        /*1 获取备份数据大小*/
        Parcelable[] parcelablesSend = methodArgs.getParcelableArray("bundlePipe1Fds");
        // pipe1 is the SDK-to-client direction (its write end, index 1, is used below) and pipe2
        // is client-to-SDK (its read end, index 0). Both must be present, or the request fails
        // with -30041.
        Parcelable[] parcelablesRead = methodArgs.getParcelableArray("bundlePipe2Fds");
        if (parcelablesSend == null || parcelablesRead == null) {
            sendResultFail(moduleId, callBack, -30041, "getDataSummaryWhenBackupV3 parcelable array is null, " + Arrays.toString(parcelablesSend) + ", " + Arrays.toString(parcelablesRead));
            return;
        }

        // Sends an interim status 1 reply before blocking on the pipe. The final result is a
        // second onResult call on the same callback.
        sendStartV3(callBack);

        // Arrays.copyOf with a target class turns the Parcelable[] into ParcelFileDescriptor[]; an
        // element of any other type throws ArrayStoreException.
        ParcelFileDescriptor[] pfdsRead = Arrays.copyOf(parcelablesRead, parcelablesRead.length, ParcelFileDescriptor[].class);

        AutoCloseInputStream isRead = new ParcelFileDescriptor.AutoCloseInputStream(pfdsRead[0]);

        CustomPipeGet customPipeGet = new CustomPipeGet();

        // Shared between this thread and the timer task. It lets the code below tell a timeout
        // apart from an ordinary read error, since both make the read return.
        AtomicBoolean hasTimeout = new AtomicBoolean(false);

        // 3秒没有返回，则断开内部流
        RunnableScheduledFuture sheduleFuture = TimedTaskManager.getInstance().schedule(() -> {
            // Runs if the client sends nothing for 3000 ms. Closing the stream and descriptors
            // makes the blocked read below return, and the flag is set first so this thread sees
            // it.
            hasTimeout.set(true);
            CloseUtils.close(isRead);
            CloseUtils.close(pfdsRead);

            SdkLog.e(TAG, moduleId, "getDataSummaryWhenBackupV3 apkReady read timeout");
        }, 3000, TimeUnit.MILLISECONDS);

        // Blocks until the client writes its ready packet on pipe2 or the stream is closed.
        ErrorInfo errorInfo = customPipeGet.read(isRead);

        // If the timer already fired, cancel has no effect and the flag is already true.
        TimedTaskManager.getInstance().cancel(sheduleFuture);

        // After a timeout no result is sent; the client has seen only the status 1 reply.
        if (hasTimeout.get()) {
            // 发生超时，直接返回，不处理
            return;
        }

        // pipe2 is used only for this one ready packet, so its read side is released right after
        // the handshake.
        CloseUtils.close(isRead);
        CloseUtils.close(pfdsRead);

        if (!errorInfo.isSuccess()) {
            SdkLog.e(TAG, moduleId, "getDataSummaryWhenBackupV3 pipeGet read err");

            sendResultFail(moduleId, callBack, -30075, "getDataSummaryWhenBackupV3 pipeGet read err, " + errorInfo);
            return;
        }

        // The client's packet must be a "true" packet. Any other opt is reported with -30076 and
        // the module is never asked for a summary.
        if (!customPipeGet.isTrue()) {
            SdkLog.e(TAG, moduleId, "getDataSummaryWhenBackupV3 pipeGet not true");
            sendResultFail(moduleId, callBack, -30076, "getDataSummaryWhenBackupV3 pipeGet not true, " + customPipeGet.getOpt());
            return;
        }

        CustomPipePost customPipePost = new CustomPipePost();

        // 每传输一次，进行自增，保证发送时序
        long[] serializeNum = {1};

        ParcelFileDescriptor[] pfdsSend = Arrays.copyOf(parcelablesSend, parcelablesSend.length, ParcelFileDescriptor[].class);
        // Progress packets and the stop packet travel to the client on pipe1's write end. It stays
        // open across callbacks until release is called.
        OutputStream oosSend = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsSend[1]);

        // The module may report progress any number of times before finishing. Each report becomes
        // one packet on pipe1. On finish a stop packet is sent, the pipe is released and the
        // summary goes back by descriptor through onResult.
        BackupDataSummaryCallback summaryCallback = new BackupDataSummaryCallback() {
            @Override
            public void onDataSummaryFinish(DataSummaryInfo dataSummaryInfo) {

                SdkLog.i(TAG, moduleId, "sdk backup receive summary finish");

                /*拿到结果后，停止进度通知*/
                customPipePost.embedProgressStop();

                // 发送proress包
                try {
                    // The stop packet is sent before the summary is checked, so the client's
                    // progress reader is ended even when the summary then fails. If this write
                    // itself fails, the request fails with -30074.
                    customPipePost.call(oosSend);
                } catch (IOException e) {
                    // 释放流
                    release();

                    sendResultFail(moduleId, callBack, -30074, "onDataSummaryFinish progressPost call err " + e);
                    return;
                }

                // Each failure path releases pipe1 before replying, so the client's progress
                // reader reaches end of stream whatever the outcome.
                if (dataSummaryInfo == null) {
                    // 释放流
                    release();

                    sendResultFail(moduleId, callBack, -30002, "onDataSummaryFinish fail, date summary is null");
                    return;
                }
                if (!dataSummaryInfo.checkValid()) {
                    // 释放流
                    release();

                    sendResultFail(moduleId, callBack, -30018, "onDataSummaryFinish fail, date summary is invalid");
                    return;
                }

                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = dataSummaryInfo.toJsonObj();

                    ParcelFileDescriptor oPfd = FileUtils.getParcelFileDescriptorByJsonObject(moduleId + "_queryDataSummaryResult.txt", jsonObject);

                    bundle.putParcelable("bundleJsonDescriptor", oPfd);
                } catch (JSONException e) {
                    // 释放流
                    release();

                    sendResultFail(moduleId, callBack, -30020, "onDataSummaryFinish to json exception:" + e.getMessage());
                    return;
                } catch (Exception e) {
                    // 释放流
                    release();

                    sendResultFail(moduleId, callBack, -30025, "onDataSummaryFinish exception" + e.getMessage());
                    return;
                }
                // 释放流
                release();

                SdkLog.i(TAG, moduleId, "onGetSummaryForBackup end");

                sendResultSuccess(callBack, bundle);

            }

            @Override
            public void onDataSummaryProgress(int totalCount, long totalSize, float progress) {
                SdkLog.i(TAG, moduleId, "sdk backup receive summary progress, currentCount " + totalCount + ", currentSize " + totalSize + ", precent " + progress);

                // The same CustomPipePost object is refilled for each report and then written out.
                customPipePost.embedProgress(totalCount, totalSize, progress, serializeNum[0]++);

                // 发送proress包
                try {
                    // A write failure releases pipe1 but is only logged. Later progress writes
                    // then fail the same way, and onDataSummaryFinish ends in -30074 when its stop
                    // packet cannot be written.
                    customPipePost.call(oosSend);
                } catch (IOException e) {
                    // 释放流
                    release();

                    SdkLog.e(TAG, moduleId, "onDataSummaryProgress err, " + e);
                }
            }

            // Closes pipe1's write stream and both of its descriptors. The read end of pipe2 was
            // already closed after the handshake.
            private void release() {
                CloseUtils.close(oosSend);
                CloseUtils.close(pfdsSend);
            }
        };

        SdkLog.i(TAG, moduleId, "onGetSummaryForBackupV3 start");
        BackupSdkController.getInstance().getDataHandlerV3().onGetSummaryForBackup(moduleId, summaryCallback);

    }

    /**
     * Passes "customInt1" (0 when absent) to the module's onProgressAndResultForBackup. No reply
     * goes to the client.
     */
    private void sendBackupProgressResult(int moduleId,Bundle methodArgs){
        int basicType = methodArgs.getInt("customInt1", 0);
        BackupSdkController.getInstance().getDataHandlerV3().onProgressAndResultForBackup(moduleId, basicType);
    }

    private void sendRestoreProgressResult(int moduleId,Bundle methodArgs){
        int basicType = methodArgs.getInt("customInt1", 0);
        // A value of 3 also clears the staging directory before the value is forwarded, to the
        // same handler method the backup variant uses.
        if(basicType == 3){
            clearSdkCacheFileDir();
        }

        BackupSdkController.getInstance().getDataHandlerV3().onProgressAndResultForBackup(moduleId, basicType);
    }


    /**
     * 向调用方发送本地文件列表（备份或恢复）
     *
     * @param moduleId   moduleId
     * @param methodArgs 参数
     * @param cb         回调
     */
    private void getLocalFileListFromSdk(final int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient cb) {
        /*清空SDK缓存*/
        clearSdkCacheFileDir();

        /*2 获取四个句柄*/
        Parcelable[] parcelablesFileInfo = methodArgs.getParcelableArray("bundlePipe1Fds");
        // Four pipes. pipe1's write end carries file metadata and error or end packets to the
        // client, and pipe2's read end carries the client's ready and per-file acknowledgements.
        // pipe3's write end carries progress packets, and pipe4's read end carries the client's
        // ready packet for progress. All four are required, or the request fails with -30039.
        Parcelable[] parcelablesFileFlow = methodArgs.getParcelableArray("bundlePipe2Fds");
        Parcelable[] parcelablesProgressFileInfo = methodArgs.getParcelableArray("bundlePipe3Fds");
        Parcelable[] parcelablesProgressFileFlow = methodArgs.getParcelableArray("bundlePipe4Fds");
        if (parcelablesFileInfo == null || parcelablesFileFlow == null || parcelablesProgressFileInfo == null || parcelablesProgressFileFlow == null) {
            sendResultFail(moduleId, cb, -30039, "getLocalFileListFromSdk parcelable array is null, " + Arrays.toString(parcelablesFileInfo) + ", " + Arrays.toString(parcelablesFileFlow) + ", " + Arrays.toString(parcelablesProgressFileInfo) + ", " + Arrays.toString(parcelablesProgressFileFlow));
            return;
        }

        Bundle bundle = new Bundle();

        SdkLog.i(TAG, moduleId, "getLocalFileListFromSdk connect succ");
        // Success is sent as soon as the descriptors are present. From here on, failures are only
        // logged or signalled as packets on the pipes; no further onResult call is made.
        sendResultSuccess(cb, bundle);

        ParcelFileDescriptor[] pfdsProgressRead = Arrays.copyOf(parcelablesProgressFileFlow, parcelablesProgressFileInfo.length, ParcelFileDescriptor[].class);
        // The read end of pipe4; it is used only for the first ready handshake.
        AutoCloseInputStream isProgressRead = new ParcelFileDescriptor.AutoCloseInputStream(pfdsProgressRead[0]);

        CustomPipeGet progressPipeGet = new CustomPipeGet();

        AtomicBoolean hasApkReadyTimeout = new AtomicBoolean(false);

        // 3秒没有返回，则断开内部流
        RunnableScheduledFuture sheduleFuture = TimedTaskManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // The same 3000 ms guard as in the summary path: closing the stream unblocks the
                // read, and the flag marks the cause.
                hasApkReadyTimeout.set(true);
                CloseUtils.close(isProgressRead);
                CloseUtils.close(pfdsProgressRead);

                SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk progressApkReady read timeout");
            }
        }, 3000, TimeUnit.MILLISECONDS);

        ErrorInfo errorInfo = progressPipeGet.read(isProgressRead);

        TimedTaskManager.getInstance().cancel(sheduleFuture);

        // After a timeout the method returns silently; the client already holds a success reply.
        if (hasApkReadyTimeout.get()) {
            // 发生超时，直接返回，不处理
            return;
        }

        // pipe4 has served its one packet and is released. The other three pipes stay open for the
        // list exchange.
        CloseUtils.close(isProgressRead);
        CloseUtils.close(pfdsProgressRead);

        if (!errorInfo.isSuccess()) {
            SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk progressPipeGet read err");
            return;
        }

        // A packet that is not "true" ends the exchange before the module is asked for any list.
        if (!progressPipeGet.isTrue()) {
            SdkLog.i(TAG, moduleId, "getLocalFileListFromSdk progressPipeGet not true, " + progressPipeGet.getOpt());
            return;
        }

        // 等待APK准备好文件列表流
        ParcelFileDescriptor[] pfdsRead = Arrays.copyOf(parcelablesFileFlow, parcelablesFileFlow.length, ParcelFileDescriptor[].class);
        // The second handshake is on pipe2. Unlike pipe4, its read end is kept after a good
        // handshake, because each file's acknowledgement later arrives on it.
        AutoCloseInputStream isRead = new ParcelFileDescriptor.AutoCloseInputStream(pfdsRead[0]);

        ListPipeGet listPipeGet = new ListPipeGet();

        AtomicBoolean hasListApkReadyTimeout = new AtomicBoolean(false);
        RunnableScheduledFuture listReadyTimeoutFuture = TimedTaskManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                hasListApkReadyTimeout.set(true);
                CloseUtils.close(isRead);
                CloseUtils.close(pfdsRead);

                SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk listApkReady read timeout");
            }
        }, 3000, TimeUnit.MILLISECONDS);

        errorInfo = listPipeGet.read(isRead);

        TimedTaskManager.getInstance().cancel(listReadyTimeoutFuture);

        if (hasListApkReadyTimeout.get()) {
            // 发生超时，直接返回，不处理
            return;
        }

        // pipe2 is closed only on these failure paths; on success it stays open for the
        // acknowledgements.
        if (!errorInfo.isSuccess()) {
            SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk listPipeGet read err");

            CloseUtils.close(isRead);
            CloseUtils.close(pfdsRead);
            return;
        }

        if (!listPipeGet.isTrue()) {
            SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk listPipeGet not true, " + listPipeGet.getOpt());

            CloseUtils.close(isRead);
            CloseUtils.close(pfdsRead);
            return;
        }

        // Sequence number for progress packets on pipe3, starting at 1 and incremented once per
        // progress report.
        long[] serializeNum = {1};

        CustomPipePost progressPipePost = new CustomPipePost();
        ParcelFileDescriptor[] pfdsFileInfo = Arrays.copyOf(parcelablesFileInfo, parcelablesFileInfo.length, ParcelFileDescriptor[].class);
        ParcelFileDescriptor[] pfdsProgressFileInfo = Arrays.copyOf(parcelablesProgressFileInfo, parcelablesProgressFileInfo.length, ParcelFileDescriptor[].class);
        OutputStream oosFileInfo = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsFileInfo[1]);
        OutputStream oosProgressFileInfo = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsProgressFileInfo[1]);

        AtomicBoolean hasTimeout = new AtomicBoolean(false);
        // Incremented after every acknowledgement that arrives in time and passed to updateValue.
        // After three acknowledged files the handler has been given 1, 2 and 3.
        long[] timeSeq = {1};

        LocalTimeoutHandler localTimeoutHandler = new LocalTimeoutHandler();
        // 超时后标记并断开所有流
        localTimeoutHandler.setTimeoutAction(() -> {
            SdkLog.e(TAG, moduleId, "getLocalFileListFromSdk read apk info timeout");
            hasTimeout.set(true);
            CloseUtils.close(isRead);
            CloseUtils.close(pfdsRead);
            CloseUtils.close(oosFileInfo);
            CloseUtils.close(pfdsFileInfo);
            CloseUtils.close(oosProgressFileInfo);
            CloseUtils.close(pfdsProgressFileInfo);
        });
        // Runs from here until a batch arrives with finished = true, which is the only place it is
        // stopped.
        localTimeoutHandler.start();

        // The module may deliver paths in several batches, each ending with finished false until
        // the last. Each path gets one packet. An empty path sends -30058, a missing file -30059
        // and an unreadable file -30060, each followed by release. A readable file sends its
        // metadata and then waits for the client's acknowledgement before the next path is
        // handled.
        FileInfoListCallback fileInfoListCallback = new FileInfoListCallback() {
            @Override
            public void onFileInfoList(boolean finished, List<String> absolutePathList) {

                SdkLog.i(TAG, moduleId, "receive module onFileInfoList, finish " + finished + ", count = " + ((absolutePathList == null) ? 0 : absolutePathList.size()));

                ListPipePost pipePost = new ListPipePost();
                // Only an acknowledgement read, a timeout or a not-true acknowledgement assigns
                // this variable. The error-packet branches pass a new ErrorInfo to embedErr
                // without storing it here, so after them the variable keeps its earlier value.
                ErrorInfo errorInfo = new ErrorInfo(1, "");
                if (absolutePathList != null) {
                    for (String absolutePath : absolutePathList) {

                        // break abandons the rest of the batch; no later path in it is sent.
                        if (TextUtils.isEmpty(absolutePath)) {
                            SdkLog.e(TAG, moduleId, "onFileInfoList absolutePath is empty");
                            pipePost.embedErr(new ErrorInfo(-30058, "absolutePath is empty"));
                            try {
                                pipePost.call(oosFileInfo);
                            } catch (IOException e) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList send errorInfo failed, " + e);
                            }
                            // 释放流
                            release();
                            break;
                        }

                        File file = new File(absolutePath);
                        if (!file.exists()) {
                            SdkLog.e(TAG, moduleId, "onFileInfoList absolutePath is not exists, " + absolutePath);
                            pipePost.embedErr(new ErrorInfo(-30059, "onFileInfoList absolutePath is not exists, " + absolutePath));
                            try {
                                pipePost.call(oosFileInfo);
                            } catch (IOException e) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList send errorInfo failed, " + e);
                            }
                            // 释放流
                            release();
                            break;
                        }

                        if (file.canRead()) {
                            // Metadata sent per path: creation time from FileUtils.getCreateTime,
                            // last-modified time, the directory flag, the length and whether the
                            // file needs copying to the cloud, from FileUtils.isNeedCopyToCloud.
                            long addTime = FileUtils.getCreateTime(absolutePath, file);
                            long modifiedTime = file.lastModified();
                            boolean isDirectory = file.isDirectory();
                            long size = file.length();
                            boolean isNeedCopy = FileUtils.isNeedCopyToCloud(absolutePath);

                            SdkLog.i(TAG, moduleId, "onFileInfoList, start send meta " + absolutePath + ", addTime=" + addTime + ", modifiedTime=" + modifiedTime + ",size=" + size + ",isDir = " + isDirectory + ",isNeedCopy=" + isNeedCopy);

                            pipePost.embedMeta(isDirectory, addTime, modifiedTime, size, isNeedCopy, absolutePath);
                            try {
                                // When the metadata write fails, an attempt is made to send a
                                // -30061 error packet on the same pipe. The streams are released
                                // only when that second write also fails.
                                pipePost.call(oosFileInfo);
                            } catch (IOException e) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList call meta err, " + e);
                                pipePost.embedErr(new ErrorInfo(-30061, "onFileInfoList meta can not read, " + absolutePath + ", " + e));
                                try {
                                    pipePost.call(oosFileInfo);
                                } catch (IOException e2) {
                                    SdkLog.e(TAG, moduleId, "onFileInfoList call err err, " + e2);
                                    // 释放流
                                    release();
                                }
                                break;
                            }

                            // 读取client侧的确认包
                            errorInfo = listPipeGet.read(isRead);

                            // A timeout closes pipe2, so this read has already failed. The flag
                            // turns that case into -30077 and stops the batch without sending an
                            // error packet.
                            if (hasTimeout.get()) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList has timeout, return");
                                errorInfo = new ErrorInfo(-30077, "onFileInfoList has timeout, break");
                                break;
                            } else {
                                localTimeoutHandler.updateValue(timeSeq[0]++);
                            }

                            // A failed read that is not a timeout is reported to the client as
                            // -30062, and all pipes are released.
                            if (!errorInfo.isSuccess()) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList read not succ, " + errorInfo);
                                pipePost.embedErr(new ErrorInfo(-30062, "onFileInfoList read not succ, " + errorInfo));
                                try {
                                    pipePost.call(oosFileInfo);
                                } catch (IOException e) {
                                    SdkLog.e(TAG, moduleId, "onFileInfoList send errorInfo failed, " + e);
                                }
                                release();
                                break;
                            }

                            // Only a "true" acknowledgement moves on to the next path. Anything
                            // else ends the batch with -30044, releasing the pipes without sending
                            // a packet.
                            if (listPipeGet.isTrue()) {
                                continue;
                            } else {
                                errorInfo = new ErrorInfo(-30044, "onFileInfoList apk callback not true");

                                SdkLog.e(TAG, moduleId, "onFileInfoList apk callback not true, " + listPipeGet.getOpt());
                                release();
                                break;
                            }

                        } else {
                            SdkLog.e(TAG, moduleId, "onFileInfoList can not read, " + absolutePath);
                            pipePost.embedErr(new ErrorInfo(-30060, "onFileInfoList can not read, " + absolutePath));
                            try {
                                pipePost.call(oosFileInfo);
                            } catch (IOException e) {
                                SdkLog.e(TAG, moduleId, "onFileInfoList send errorInfo failed, " + e);
                            }
                            release();
                            break;
                        }
                    }
                }

                SdkLog.i(TAG, moduleId, "module onFileInfoList one batch finish, " + finished);
                // The timer stops on the final batch whatever the outcome, so it cannot close the
                // streams after the exchange has ended.
                if (finished) {
                    /*全部读完，停止超时定时器*/
                    localTimeoutHandler.stop();
                }

                // Only a final batch whose status is still successful sends the stop packet on
                // pipe3 and the end request on pipe1, and write errors there are ignored. Batches
                // that are not final return with every pipe left open for the next call.
                if (finished && errorInfo.isSuccess()) {
                    try {
                        /*拿到结果后，停止进度通知*/
                        progressPipePost.embedProgressStop();
                        progressPipePost.call(oosProgressFileInfo);

                        /*发送任务结束消息*/
                        PipePost.REQUEST_END.call(oosFileInfo);
                    } catch (IOException e) {

                    }

                    release();
                    SdkLog.i(TAG, moduleId, "onFileInfoList end");
                }
            }

            @Override
            public void onFileInfoListProgress(int totalCount, long totalSize, float progress) {
                // Progress can arrive between batches. Each report goes out as its own numbered
                // packet on pipe3, and a write failure is only logged.
                progressPipePost.embedProgress(totalCount, totalSize, progress, serializeNum[0]++);

                try {
                    progressPipePost.call(oosProgressFileInfo);
                } catch (IOException e) {
                    SdkLog.e(TAG, moduleId, "onFileInfoListProgress err, count " + totalCount + ", size " + totalSize + ", percent " + progress + ", " + e);
                }
            }


            // Closes both ends still in use on all three remaining pipes: pipe2's read side,
            // pipe1's write side and pipe3's write side.
            private void release() {
                CloseUtils.close(isRead);
                CloseUtils.close(pfdsRead);
                CloseUtils.close(oosFileInfo);
                CloseUtils.close(pfdsFileInfo);
                CloseUtils.close(oosProgressFileInfo);
                CloseUtils.close(pfdsProgressFileInfo);
            }
        };

        /*3继续清空SDK缓存*/
        clearSdkCacheFileDir();

        // 获取下发的类型
        boolean isBackupType = methodArgs.getBoolean("bundleBasicType");
        // getBoolean returns false when the key is absent, so a request without "bundleBasicType"
        // asks the module for its restore list.
        if (isBackupType) {
            /*3 备份模式*/
            SdkLog.i(TAG, moduleId, "onGetFileListForBackup start");

            BackupSdkController.getInstance().getDataHandlerV3().onGetFileListForBackup(moduleId, fileInfoListCallback);
        } else {
            /*4 恢复模式*/
            SdkLog.i(TAG, moduleId, "onGetFileListForRestore start");

            BackupSdkController.getInstance().getDataHandlerV3().onGetFileListForRestore(moduleId, fileInfoListCallback);
        }

    }

    /**
     * 清理清空SDK缓存
     */
    private void clearSdkCacheFileDir() {
        // FileUtils.clearDir errors are logged and swallowed so callers carry on. The staging
        // directory may be left partly cleared.
        try {
            FileUtils.clearDir(PathUtils.CLOUD_TRANS_FILE_PATH);
        } catch (Exception e) {
            SdkLog.e(TAG, "clearSdkCacheFileDir error:" + e);
        }
    }

    /**
     * Serves file bytes to the client. Each pass reads one request on pipe2 and streams the named
     * file back on pipe1 in data packets. The loop ends on a failed read, a request that is not a
     * read, an empty path, a missing file or any copy exception; the last two first send an error
     * packet. Success is reported before the loop, so these outcomes reach the client only as
     * packets or a closed pipe.
     */
    private void copyFileToApk(int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient callBack) {
        SdkLog.i(TAG, moduleId, "copyFileToApk start");

        Parcelable[] parcelablesWrite = methodArgs.getParcelableArray("bundlePipe1Fds");
        Parcelable[] parcelablesRead = methodArgs.getParcelableArray("bundlePipe2Fds");
        if (parcelablesWrite == null || parcelablesRead == null) {
            sendResultFail(moduleId, callBack, -30068, "copyFileToApk parcelable array is null, " + Arrays.toString(parcelablesWrite) + ", " + Arrays.toString(parcelablesRead));
            return;
        }

        ParcelFileDescriptor[] pfdsRead = Arrays.copyOf(parcelablesRead, parcelablesRead.length, ParcelFileDescriptor[].class);
        ParcelFileDescriptor[] pfdsWrite = Arrays.copyOf(parcelablesWrite, parcelablesWrite.length, ParcelFileDescriptor[].class);

        Bundle bundle = new Bundle();

        SdkLog.i(TAG, moduleId, "copyFileToApk connect succ");
        sendResultSuccess(callBack, bundle);

        // Requests arrive on pipe2's read end and file data leaves on pipe1's write end.
        AutoCloseInputStream isRead = new ParcelFileDescriptor.AutoCloseInputStream(pfdsRead[0]);
        OutputStream oosWrite = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsWrite[1]);

        FilePipeGet filePipeGet = new FilePipeGet();
        FilePipePost filePipePost = new FilePipePost();

        while (true) {

            ErrorInfo errorInfo = filePipeGet.read(isRead);
            if (errorInfo.isSuccess()) {
                if (filePipeGet.isRead()) {
                    String path = filePipeGet.getCopyToCloudAbsPath();
                    // An empty path stops serving without sending an error packet; the client sees
                    // only the pipes closing.
                    if (TextUtils.isEmpty(path)) {
                        SdkLog.e(TAG, moduleId, "copyFileToApk getCopyToCloudAbsPath path is empty");
                        break;
                    }

                    File file = new File(path);

                    // A missing file is reported as -30046 and ends the loop, so later requests
                    // are not served.
                    if (!file.exists()) {
                        errorInfo = new ErrorInfo(-30046, "copyFileToApk file not exists, " + path);

                        try {
                            PipePost pipePost = PipePost.REQUEST_ERR.embedErr(errorInfo);
                            pipePost.call(oosWrite);
                        } catch (IOException e) {
                        }

                        SdkLog.e(TAG, moduleId, "copyFileToApk getCopyToCloudAbsPath not exists，" + path);
                        break;
                    }

                    long totalSize = file.length();
                    SdkLog.i(TAG, moduleId, "copyFileToApk path " + path + ", size = " + totalSize);
                    try {
                        FileInputStream fileInputStream = new FileInputStream(path);
                        FileChannel fc = fileInputStream.getChannel();

                        // A 64 KiB direct buffer sets the chunk size. A 150000-byte file goes out
                        // as chunks of 65536, 65536 and 18928 bytes, and only the first chunk
                        // carries the true flag. An empty file returns -1 on its first read and
                        // produces no packets at all.
                        ByteBuffer buf = ByteBuffer.allocateDirect(1024 * 64);

                        int len = fc.read(buf);

                        boolean isFirst = true;

                        // The buffer is flipped before each packet so only the bytes just read are
                        // sent, and cleared afterwards so the next read fills it from the start.
                        // The calls go through Buffer so they bind to Buffer's flip and clear
                        // rather than the ByteBuffer overrides added in Java 9.
                        while (len > 0) {

                            ((Buffer) buf).flip();

                            if (isFirst) {
                                filePipePost.embedData(true, len, totalSize, buf, 4);
                            } else {
                                filePipePost.embedData(false, len, totalSize, buf, 4);
                            }

                            filePipePost.call(oosWrite);

                            ((Buffer) buf).clear();
                            isFirst = false;
                            len = fc.read(buf);
                        }

                        fc.close();
                    } catch (Exception e) {
                        // Any failure while opening, reading or sending is reported once as
                        // -30045, carrying the exception text, and ends the loop.
                        try {
                            errorInfo = new ErrorInfo(-30045, e.toString());

                            SdkLog.e(TAG, moduleId, "copyFileToApk exception " + e);

                            PipePost pipePost = PipePost.REQUEST_ERR.embedErr(errorInfo);
                            pipePost.call(oosWrite);

                        } catch (IOException e2) {
                        }
                        break;
                    }
                } else {
                    SdkLog.e(TAG, moduleId, "copyFileToApk fileInfo not read");
                    break;
                }
            } else {
                SdkLog.e(TAG, moduleId, "copyFileToApk fileInfo read failed");
                break;
            }
        }

        // Both directions are closed once the loop ends, for whatever reason it ended.
        CloseUtils.close(isRead);
        CloseUtils.close(pfdsRead);
        CloseUtils.close(oosWrite);
        CloseUtils.close(pfdsWrite);

        SdkLog.i(TAG, moduleId, "copyFileToApk end");
    }

    /**
     * 在恢复前则返回配置项
     */
    private void getSubModuleConfigWhenRestoreV3(final int moduleId, ParcelFileDescriptor pfd, final BackupCallBackAidlToClient backupCallback) {
        /*3 获取配置*/
        SdkLog.i(TAG, moduleId, "getSubModuleConfigWhenRestoreV3 start");

        // Same flow and error codes as the V2 restore config path, but it runs against the V3
        // handler.
        if (pfd == null) {
            sendResultFail(moduleId, backupCallback, -30011, "get module restore v3 config fail, file descriptor is null");

            return;
        }

        JSONObject result = null;
        try {
            result = FileUtils.transFileDescriptorToJson(pfd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == null) {
            sendResultFail(moduleId, backupCallback, -30007, "get module restore v3 config fail, read file descriptor fail");
            return;
        }

        DataSummaryInfo dataSummaryInfo;
        try {
            dataSummaryInfo = new DataSummaryInfo().toData(result);
        } catch (JSONException e) {
            sendResultFail(moduleId, backupCallback, -30032, "get module restore v3 config fail, convert json to obj exception:" + e);

            return;
        }

        RestoreConfigCallback restoreConfigCallback = new RestoreConfigCallback() {
            @Override
            public void onConfigFinish(SubModuleRestoreConfig moduleRestoreConfig) {
                if (moduleRestoreConfig == null) {
                    sendResultFail(moduleId, backupCallback, -30001, "get module restore v3 config fail, restore config is null");
                    return;
                }

                JSONObject jsonObject;
                try {
                    jsonObject = moduleRestoreConfig.toJsonObj();
                } catch (JSONException e) {
                    sendResultFail(moduleId, backupCallback, -30021, "get module restore v3 config fail, convert restore config to json exception" + e);

                    return;
                }

                Bundle bundle = new Bundle();

                try {

                    ParcelFileDescriptor oPfd = FileUtils.getParcelFileDescriptorByJsonObject(moduleId + "_queryRestoreConfigResult.txt", jsonObject);

                    bundle.putParcelable("bundleJsonDescriptor", oPfd);
                } catch (Exception e) {
                    sendResultFail(moduleId, backupCallback, -30027, "get module restore v3 config exception:" + e);

                    return;
                }

                SdkLog.i(TAG, moduleId, "getSubModuleConfigWhenRestoreV3 end");
                sendResultSuccess(backupCallback, bundle);
            }

        };

        if (BackupSdkController.getInstance().getDataHandlerV3() == null) {
            sendResultFail(moduleId, backupCallback, -30004, "handler is null");
            return;
        }

        // The reply is sent from onConfigFinish when the V3 handler calls it back.
        BackupSdkController.getInstance().getDataHandlerV3().onGetConfigForRestore(moduleId, dataSummaryInfo, restoreConfigCallback);
    }

    /**
     * Receives files from the client. Each pass uses a new FilePipeGet whose writeFileToSdk
     * carries out one exchange over pipe2 (read) and pipe1 (write). The loop repeats until an
     * exchange returns a non-success ErrorInfo. Success is reported before the loop starts.
     */
    private void writeFileFromApk(int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient callBack) {
        /*4 接收APK写入的文件*/
        Parcelable[] parcelablesSend = methodArgs.getParcelableArray("bundlePipe1Fds");
        Parcelable[] parcelablesRead = methodArgs.getParcelableArray("bundlePipe2Fds");
        if (parcelablesSend == null || parcelablesRead == null) {
            sendResultFail(moduleId, callBack, -30043, "writeFileFromApk parcelable array is null, " + Arrays.toString(parcelablesSend) + ", " + Arrays.toString(parcelablesRead));
            return;
        }

        ParcelFileDescriptor[] pfdsSend = Arrays.copyOf(parcelablesSend, parcelablesSend.length, ParcelFileDescriptor[].class);
        ParcelFileDescriptor[] pfdsRead = Arrays.copyOf(parcelablesRead, parcelablesRead.length, ParcelFileDescriptor[].class);

        Bundle bundle = new Bundle();
        SdkLog.i(TAG, moduleId, "writeFileFromApk connect succ");
        sendResultSuccess(callBack, bundle);


        OutputStream oosSend = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsSend[1]);
        AutoCloseInputStream isRead = new ParcelFileDescriptor.AutoCloseInputStream(pfdsRead[0]);
        while (true) {
            ErrorInfo errorInfo = new FilePipeGet().writeFileToSdk(moduleId, oosSend, isRead);

            if (!errorInfo.isSuccess()) {
                SdkLog.e(TAG, moduleId, "writeFileFromApk err, " + errorInfo);
                break;
            }
        }

    }

    /**
     * 接收本地已存在的文件信息，并拷贝到SDK缓存目录
     */
    private void receiveLocalAlreadyExistsFileInfo(int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient callBack) {
        // Stages files that already exist on the device. For each metadata packet, the file or
        // directory is recreated under CLOUD_TRANS_FILE_PATH, the file content is copied from its
        // original path, and a "true" acknowledgement is written back.
        SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo start");

        Parcelable[] parcelablesRead = methodArgs.getParcelableArray("bundlePipe1Fds");
        Parcelable[] parcelablesSend = methodArgs.getParcelableArray("bundlePipe2Fds");
        if (parcelablesRead == null || parcelablesSend == null) {
            sendResultFail(moduleId, callBack, -30042, "receiveLocalAlreadyExistsFileInfo parcelable array is null, " + Arrays.toString(parcelablesRead) + ", " + Arrays.toString(parcelablesSend));
            return;
        }

        ParcelFileDescriptor[] pfdsRead = Arrays.copyOf(parcelablesRead, parcelablesRead.length, ParcelFileDescriptor[].class);
        ParcelFileDescriptor[] pfdsSend = Arrays.copyOf(parcelablesSend, parcelablesSend.length, ParcelFileDescriptor[].class);

        Bundle bundle = new Bundle();

        SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo connect succ");
        sendResultSuccess(callBack, bundle);

        ListPipeGet listPipeGet = new ListPipeGet();
        // The roles are the reverse of the variable names: the client's metadata comes in on
        // pipe2's read end, and replies go out on pipe1's write end through oisRead.
        OutputStream oisRead = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsRead[1]);
        AutoCloseInputStream isSend = new ParcelFileDescriptor.AutoCloseInputStream(pfdsSend[0]);

        AtomicBoolean hasTimeout = new AtomicBoolean(false);
        long[] timeSeq = {1};

        LocalTimeoutHandler localTimeoutHandler = new LocalTimeoutHandler();
        // The timeout action here only sets the flag and closes nothing, so a read that is already
        // blocked is not cut short. The flag is tested once the read returns.
        localTimeoutHandler.setTimeoutAction(()->{
            SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo timeout");
            hasTimeout.set(true);
        });
        localTimeoutHandler.start();

        while (true) {
            ErrorInfo errorInfo = listPipeGet.read(isSend);

            if (hasTimeout.get()) {
                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo has timeout, return");
                break;
            } else {
                localTimeoutHandler.updateValue(timeSeq[0]++);
            }

            // Every failure path below sends one error packet, clears the whole staging directory
            // and closes both streams. Files copied in earlier rounds are therefore discarded.
            if (!errorInfo.isSuccess()) {

                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo read failed");

                PipePost pipePost = new PipePost();
                pipePost.embedErr(new ErrorInfo(-30063, "receiveLocalAlreadyExistsFileInfo read failed"));
                try {
                    pipePost.call(oisRead);
                } catch (IOException e) {
                }
                // 释放流
                clearSdkCacheFileDir();
                CloseUtils.close(oisRead, isSend);
                break;
            }

            // Only metadata packets are accepted. Any other opt is reported as -30064 and ends the
            // loop.
            if (!listPipeGet.isMeta()) {
                int opt = listPipeGet.getOpt();
                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo opt err，" + opt);
                PipePost pipePost = new PipePost();
                pipePost.embedErr(new ErrorInfo(-30064, "receiveLocalAlreadyExistsFileInfo not meta, " + opt));
                try {
                    pipePost.call(oisRead);
                } catch (IOException e) {
                }
                // 释放流
                clearSdkCacheFileDir();
                CloseUtils.close(oisRead, isSend);
                break;
            }

            LocalFileInfo fileInfo = listPipeGet.parseToFileInfo();
            try {
                SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo, " + fileInfo.toJsonString());
            } catch (JSONException e) {
                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo parse err，" + e);
                PipePost pipePost = new PipePost();
                pipePost.embedErr(new ErrorInfo(-30065, "receiveLocalAlreadyExistsFileInfo parse err，" + e));
                try {
                    pipePost.call(oisRead);
                } catch (IOException e2) {
                }
                // 释放流
                clearSdkCacheFileDir();
                CloseUtils.close(oisRead, isSend);
                break;
            }

            final boolean isDir = fileInfo.isDir();

            String absolutePath = fileInfo.getAbsolutePath();
            // The original absolute path is appended to the staging root, so "/sdcard/a/b.txt" is
            // staged at CLOUD_TRANS_FILE_PATH followed by "/sdcard/a/b.txt", keeping the original
            // directory layout.
            String readsdPath = PathUtils.CLOUD_TRANS_FILE_PATH + absolutePath;

            File parent = new File(readsdPath);
            File parentFile = parent.getParentFile();
            if (!parentFile.exists()) {
                boolean mkdirResult = parentFile.mkdirs();
                SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo create parent dir " + mkdirResult);
            }

            // An entry that already exists is kept as it is. Otherwise a directory is created with
            // mkdirs, and a file is created empty and filled by the copy below.
            File newFile = new File(readsdPath);
            if (!newFile.exists()) {
                try {
                    if (isDir) {
                        boolean mkdirResult = newFile.mkdirs();
                        SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo create dir " + mkdirResult);
                    } else {
                        boolean createResult = newFile.createNewFile();
                        SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo create file " + createResult);
                    }
                } catch (IOException e) {

                    SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo create file err，" + e);
                    PipePost pipePost = new PipePost();
                    pipePost.embedErr(new ErrorInfo(-30066, "receiveLocalAlreadyExistsFileInfo create file err，" + e));
                    try {
                        pipePost.call(oisRead);
                    } catch (IOException e2) {
                    }
                    // 释放流
                    clearSdkCacheFileDir();
                    CloseUtils.close(oisRead, isSend);
                    break;
                }
            }

            try {
                // Only files are copied, reading from the original path. Both files and
                // directories take the modified time carried in the metadata.
                if (!isDir) {
                    FileInputStream fileInputStream = new FileInputStream(absolutePath);
                    FileUtils.copyFile(readsdPath, fileInputStream);
                }

                newFile.setLastModified(fileInfo.getDateModified());
            } catch (FileNotFoundException e) {

                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo not find，" + absolutePath + ", " + e);
                PipePost pipePost = new PipePost();
                pipePost.embedErr(new ErrorInfo(-30067, "receiveLocalAlreadyExistsFileInfo not find，" + absolutePath + ", " + e));
                try {
                    pipePost.call(oisRead);
                } catch (IOException e2) {
                }
                // 释放流
                clearSdkCacheFileDir();
                CloseUtils.close(oisRead, isSend);
            }

            try {
                // One REQUEST_TRUE acknowledgement per staged entry lets the client send the next
                // one. A failed write ends the loop.
                PipePost pipePost = PipePost.REQUEST_TRUE;
                pipePost.call(oisRead);
            } catch (IOException e) {
                SdkLog.e(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo call err，" + e);
                break;
            }
        }

        // Stops the timer and closes both streams and all descriptors on every exit from the loop.
        localTimeoutHandler.stop();
        CloseUtils.close(isSend, oisRead);
        CloseUtils.close(pfdsSend);
        CloseUtils.close(pfdsRead);

        SdkLog.i(TAG, moduleId, "receiveLocalAlreadyExistsFileInfo end");
    }


    /**
     * 写入恢复数据，完成后告知恢复结果
     *
     * @param methodArgs 参数
     * @param callBack 回调
     */
    private void getRestoreResultV3(int moduleId, final Bundle methodArgs, final BackupCallBackAidlToClient callBack) {
        /*5 写入恢复数据并告知恢复结果*/
        Parcelable[] parcelableWriteResult = methodArgs.getParcelableArray("bundlePipe3Fds");
        // pipe3's write end carries restore progress to the client, and pipe4's read end carries
        // the client's ready packet. Both are required, or the request fails with -30069.
        Parcelable[] parcelableReadResult = methodArgs.getParcelableArray("bundlePipe4Fds");
        if (parcelableWriteResult == null || parcelableReadResult == null) {
            sendResultFail(moduleId, callBack, -30069, "getRestoreResultV3 parcelable array is null, " + Arrays.toString(parcelableWriteResult) + ", " + Arrays.toString(parcelableReadResult));
            return;
        }

        ParcelFileDescriptor[] pfdsResultWrite = Arrays.copyOf(parcelableWriteResult, parcelableWriteResult.length, ParcelFileDescriptor[].class);
        ParcelFileDescriptor[] pfdsResultRead = Arrays.copyOf(parcelableReadResult, parcelableReadResult.length, ParcelFileDescriptor[].class);

        // Interim status 1 reply. The final outcome comes later from onRestoreFinish on the same
        // callback.
        sendStartV3(callBack);

        AutoCloseInputStream intsReadProgress = new ParcelFileDescriptor.AutoCloseInputStream(pfdsResultRead[0]);

        CustomPipeGet customGet = new CustomPipeGet();

        // 等待APK确认已准备好
        ErrorInfo info = customGet.read(intsReadProgress);

        if (!info.isSuccess()) {
            return;
        }

        if (!customGet.isTrue()) {
            return;
        }

        CustomPipePost customPost = new CustomPipePost();

        long[] customSerialize = {1};

        OutputStream outputStreamWriteProgress = new ParcelFileDescriptor.AutoCloseOutputStream(pfdsResultWrite[1]);

        // On finish the staging directory is cleared before the reply, whatever the outcome. Only
        // success == 1 is a success reply, carrying 1 as "bundleBasicType"; any other value is
        // sent as -30078 with the module's message.
        RestoreWriteCallback restoreWriteCallback = new RestoreWriteCallback() {
            @Override
            public void onRestoreFinish(int success, String error) {

                clearSdkCacheFileDir();

                Bundle bundle = new Bundle();
                if (success == 1) {
                    bundle.putInt("bundleBasicType", success);
                    sendResultSuccess(callBack, bundle);
                } else {
                    sendResultFail(moduleId, callBack, -30078, "onRestoreFinish err, code = " + success + ", msg = " + error);
                }

                SdkLog.i(TAG, moduleId, "getRestoreResultV3 end");
            }

            @Override
            public void onRestoreProgress(int currentCount, int totalCount, long currentSize, long totalSize, float progress) {
                // The packet carries the current count and size rather than the totals, numbered
                // from 1 by customSerialize.
                customPost.embedProgress(currentCount, currentSize, progress, customSerialize[0]++);
                try {
                    customPost.call(outputStreamWriteProgress);
                } catch (IOException e) {
                    SdkLog.e(TAG, moduleId, "getRestoreResultV3 err, count " + currentCount + ", size " + currentSize + ", percent " + progress);
                }
            }
        };

        SdkLog.i(TAG, moduleId, "getRestoreResultV3 start");

        // The module restores from the staging directory that receiveLocalAlreadyExistsFileInfo
        // fills.
        BackupSdkController.getInstance().getDataHandlerV3().onRestoreWrite(moduleId, PathUtils.CLOUD_TRANS_FILE_PATH, restoreWriteCallback);
    }

    /**
     * Interim reply with code 0, an empty message and "bundleStatusCode" 1. The V3 methods that
     * call this later send a second, final reply on the same callback.
     */
    private void sendStartV3(BackupCallBackAidlToClient callBack) {
        VLog.e(TAG, "sdk sendStartV3");

        Bundle bundle = new Bundle();
        bundle.putInt("bundleCode", 0);
        bundle.putString("bundleMsg", "");
        bundle.putInt("bundleStatusCode", 1);
        sendResult(callBack, bundle);
    }

    /**
     * Adds code 0 and an empty message to the caller's bundle, overwriting any values already
     * there, such as the code that openParcelFd put in earlier.
     */
    private void sendResultSuccess(BackupCallBackAidlToClient callBack, Bundle bundle) {
        bundle.putInt("bundleCode", 0);
        bundle.putString("bundleMsg", "");
        sendResult(callBack, bundle);
    }

    /**
     * Builds a new bundle holding only the code and message. The log line includes moduleId, which
     * is -1 where no module applies.
     */
    private void sendResultFail(int moduleId, BackupCallBackAidlToClient callBack, int retCode, String retMsg) {
        VLog.e(TAG, "sdk sendResultFail, " + moduleId + ",code " + retCode + ", msg = " + retMsg);

        Bundle bundle = new Bundle();
        bundle.putInt("bundleCode", retCode);
        bundle.putString("bundleMsg", retMsg);
        sendResult(callBack, bundle);
    }


    /**
     * A RemoteException, for example when the client process has died, is printed and swallowed.
     * The result is then lost and not retried.
     */
    private void sendResult(BackupCallBackAidlToClient callBack, Bundle bundle) {
        try {
            callBack.onResult(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Moves recordings, recycle-bin files and their database extras (marks, photos, transcripts,
 * speaker state, related info, summaries) between two phones over a byte-stream transfer, held in
 * one process-wide instance. The sending side runs onBackup2, which writes JSON-lines metadata
 * files, gathers files into filesToCompress and then either computes CRCs for multi-file transfer
 * or zips everything, while prepareRead and onRead feed the bytes out. The receiving side uses
 * prepareWrite and writeFiles, then restore, which unpacks files, replays the JSON lines into
 * local tables and applies saved settings. The peer versions pick the mode: -1 sends only
 * marks.xml, 1 one zip stream, and 2 or higher goes through MultiFileHelper. Long steps run on
 * worker threads and report through one-element arrays or atomics that the calling thread polls
 * once a second to drive ProgressCallBack.
 */
package com.android.bbksoundrecorder.task;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.files.compressor.CompressorFile;
import com.android.bbksoundrecorder.utils.FileCompressorUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.bean.MediaRelatedInfoBean;
import com.vivo.recordbase.core.bean.PhotoBean;
import com.vivo.recordbase.core.bean.AllFilePathResult;
import com.vivo.recordbase.core.bean.SubRolesBean;
import com.vivo.recordbase.core.bean.SummaryTextBean;
import com.vivo.recordbase.core.bean.TransferFileBean;
import com.vivo.recordbase.core.bean.TrashBean;
import com.vivo.recordbase.core.data.bean.ProgressInfo;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.bean.easytransfer.CompatResult;
import com.vivo.recordbase.core.data.bean.easytransfer.DeviceCompatInfo;
import com.vivo.recordbase.core.data.bean.easytransfer.SummaryConfiguration;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.KeepAliveAppManager;
import logging.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import callbacks2.ProgressCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import org.json.JSONObject;

import account.SysAccountInfo;

import app.account.AccountManager2;

import cloud.dalvetec.util.CloudCoreSdkUtils;

import app.cloudsync2.CloudSyncHelper;

import app.ui.RoleUtils;

import app.storage.RecordStorageConfig;

import app.store.KeyValueStore;

import app.transfer.MultiFileHelper;

public final class EasyTransferTask {
    private static final String TAG = "SR/EasyTransferTask";

    /**
     * Files to checksum or zip, in send order. Worker threads append to it while other threads
     * read it, hence CopyOnWriteArrayList. Metadata files are inserted at index 0 after the media
     * files were appended, so the final order is settings file, trash JSON, record JSON, then the
     * media and photo files.
     */
    private final CopyOnWriteArrayList<File> filesToCompress;
    private File marksFile;
    private File zipFile;
    /**
     * Streams used only in the single-stream modes (-1 and 1); opened by prepareRead or
     * prepareWrite, closed and set to null in onClose.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    private RecordDbHelper database;
    /**
     * Both paths are recomputed by initFileInfo on every call; transferDir is the hidden
     * .recordTransfer folder under basePath.
     */
    private String basePath;
    private String transferDir;

    /**
     * Trash rows cached by collectFileSizeAndCount; null means not loaded yet, so the backup steps
     * query the trash table themselves.
     */
    private List<TrashBean> trashBeans;

    /**
     * Maps a sender-side path to where that file lives on this device. Filled through the
     * MultiFileHelper callback and during photo restore, read by the restore steps; null after
     * deleteTransferFile until initFileInfo creates a new map.
     */
    private HashMap<String, String> pathMapping;

    /**
     * totalFileSize sums the bytes of everything put into filesToCompress; totalFileCount is
     * records plus trash entries and is the denominator of every backup count report.
     */
    private long totalFileSize;
    private long totalFileCount;

    /**
     * Transfer versions of the receiving and the sending phone: -1 means marks.xml only, 1 means
     * one zip stream, 2 or higher means MultiFileHelper. ensureDeviceInfo sets this phone's own
     * side to 2.
     */
    private int newDevicesVersion;
    private int oldDevicesVersion;

    private DeviceCompatInfo newDeviceInfo;
    private DeviceCompatInfo oldDeviceInfo;

    /**
     * Gate ensureDeviceInfo so peer info is read from preferences once; cleared by resetData and
     * by setDeviceInfoLoaded(true).
     */
    private boolean newDeviceInfoLoaded;
    private boolean oldDeviceInfoLoaded;
    private ArrayList<TransferFileBean> transferFileBeans;

    private AllFilePathResult fileCountBean;

    /**
     * Created only when the multi-thread CRC path is chosen, and shut down after that one use.
     */
    private ExecutorService executor;

    /**
     * CRC32 of each file to send, keyed by absolute path; MultiFileHelper reads them through the
     * getLong callback registered in initFileInfo.
     */
    private ConcurrentHashMap<String, Long> crcValues;

    /**
     * Private so the holder class is the only creator; initFileInfo runs here so the paths and the
     * MultiFileHelper callback exist before any other method is called.
     */
    private EasyTransferTask() {//构造函数

        filesToCompress = new CopyOnWriteArrayList<>();
        inputStream = null;
        outputStream = null;
        database = null;
        newDevicesVersion = -1;
        oldDevicesVersion = -1;
        newDeviceInfoLoaded = false;
        oldDeviceInfoLoaded = false;
        crcValues = new ConcurrentHashMap<>();
        initFileInfo();
    }

    /**
     * 获取实例.
     */
    public static EasyTransferTask getInstance() {
        // The holder class is initialized, and the single instance built, on the first call.
        return SingletonHolder.INSTANCE;
    }

    /**
     * The result is added to SystemClock.elapsedRealtime(), which counts milliseconds, to form the
     * retry deadline for pending restore entries. It grows with the entry count: 50 entries give
     * 20 * 60 * 60 = 72000, so a pending entry is retried for 72 seconds; 5000 entries give
     * 360000.
     */
    private static long getCacheTimeout(int allFileCount) {
        Logger.d(TAG, "getCacheBeanPeriodTimeout  fileCount：" + allFileCount);
        if (allFileCount < 100) {
            return 20 * 60 * 60;
        } else if (allFileCount < 1000) {
            return 50 * 60 * 60;
        } else if (allFileCount < 10000) {
            return 100 * 60 * 60;
        } else if (allFileCount < 50000) {
            return 500 * 60 * 60;
        } else {
            return 1000 * 60 * 60;
        }
    }

    /**
     * Sets both flags to the opposite of the argument: true clears them so the next
     * ensureDeviceInfo reloads peer info from preferences, false marks both as already loaded.
     */
    public void setDeviceInfoLoaded(boolean deviceInfoLoaded) {
        newDeviceInfoLoaded = !deviceInfoLoaded;
        oldDeviceInfoLoaded = !deviceInfoLoaded;
    }

    public void setNewDeviceCompatInfo(DeviceCompatInfo deviceInfo) {
        Logger.d(TAG, "setNewDeviceCompatInfo:" + deviceInfo);
        newDeviceInfo = deviceInfo;
    }

    /**
     * Also written by loadNewDeviceInfo and ensureDeviceInfo; -1 selects the marks-only path in
     * prepareRead and needsInitialDevices.
     */
    public void setNewDevicesVersion(int version) {
        Logger.d(TAG, "setNewDevicesVersion:" + version);
        newDevicesVersion = version;
    }

    public void setOldDeviceCompatInfo(DeviceCompatInfo deviceInfoNeedCopy) {
        Logger.d(TAG, "setOldDeviceCompatInfo:" + deviceInfoNeedCopy);
        oldDeviceInfo = deviceInfoNeedCopy;
    }

    public void setOldDevicesVersion(int version) {
        Logger.d(TAG, "setOldDevicesVersion:" + version);
        oldDevicesVersion = version;
    }


    // 老手机
    @NonNull
    public ArrayList<Long> collectFileSizeAndCount() {
        // Returns the byte size at index 0 and the entry count at index 1. It also caches
        // fileCountBean, transferFileBeans and trashBeans, and resets then fills totalFileCount,
        // so a later onBackup2 reuses these instead of querying again.
        long totalSize = 0;
        totalFileCount = 0;
        fileCountBean = MediaSqliteHelper.getInstance().getAllRecordFiles(null);
        transferFileBeans = fileCountBean.getFileBeans();
        if (fileCountBean != null) {
            totalSize = fileCountBean.getTotalSize();
            totalFileCount += fileCountBean.getFileCount();
        }
        trashBeans = TrashSqliteHelper.getInstance().getAllTrashBean(null);
        if (trashBeans != null) {
            // Only trash files that still exist add bytes, because getTrashFileLength gives 0 for
            // missing files or errors, but every trash row still counts in totalFileCount.
            totalSize += trashBeans.stream().mapToLong(this::getTrashFileLength).sum();
            totalFileCount += trashBeans.size();
        }

        // The caller getAllFileCountAndSizeJson reads the size from index 0 and the count from
        // index 1.
        ArrayList<Long> sizeArrayList = new ArrayList<>();
        sizeArrayList.add(totalSize);
        sizeArrayList.add(totalFileCount);
        return sizeArrayList;
    }

    /**
     * Writes peer bytes on the receiving side: versions -1 and 1 append to the stream opened by
     * prepareWrite and flush after every chunk, every other value hands the chunk to
     * MultiFileHelper. Errors are only logged, so the caller is not told.
     */
    public void writeFiles(byte[] buffer, int offset, int length) {
        //写入数据到输出流。

        try {
            if (oldDevicesVersion == -1 || oldDevicesVersion == 1) {
                outputStream.write(buffer, offset, length);
                outputStream.flush();
                //刷新输出流并强制写出所有缓冲的输出字节
            } else {
                MultiFileHelper.getInstance().writeFiles(buffer, offset, length);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "writeFiles Exception:" + e);
        }
    }

    /**
     * Only multi-file mode forwards the finish code; the stream modes are closed in onClose.
     */
    public void onWriteFinish2(int code) {
        Logger.d(TAG, "onWriteFinish() called with: code = [" + code + "]");
        if (isOldDeviceMultiFile()) {
            MultiFileHelper.getInstance().writeFinish(code);
        }
    }

    /**
     * Reads support_privacy_disable from the JSON stored under support_privacy_version; returns 0
     * when the string is empty, is not JSON or lacks the key.
     */
    public int getSupportPrivacyDisable() {
        int supportPrivacyDisable = 0;
        String nowOldDevicesCacheString = AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).getString("support_privacy_version", "");
        if (!TextUtils.isEmpty(nowOldDevicesCacheString)) {
            try {
                JSONObject nowConfigJson = new JSONObject(nowOldDevicesCacheString);
                supportPrivacyDisable = nowConfigJson.getInt("support_privacy_disable");
            } catch (Exception e) {
                Logger.logError(TAG, "nowOldDevices JSONObject Exception:" + e);
            }
        }
        return supportPrivacyDisable;
    }

    /**
     * Refreshes the cached counts as a side effect, then builds the JSON text by hand with both
     * numbers quoted as strings, e.g. keys count and size with 3 files of 2048 bytes give
     * {"count":"3","size":"2048"}.
     */
    public String getAllFileCountAndSizeJson(String countKey, String sizeKey) {
        ArrayList<Long> sizeArrayList = collectFileSizeAndCount();

        Logger.d(TAG, "getAllFileCountAndSize totalSize :"
                + sizeArrayList.get(0) + " totalCount:" + sizeArrayList.get(1));
        // 转移的文件个数和文件大小
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"").append(countKey).append("\":\"").append(sizeArrayList.get(1)).append("\",");
        sb.append("\"").append(sizeKey).append("\":\"").append(sizeArrayList.get(0)).append("\"");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Answer given by the receiving phone: support, code and data are always 1. Storing
     * isNewDevice=true makes later ensureDeviceInfo and deleteTransferFile treat this phone as the
     * receiver, and loadOldDeviceInfo then pulls the sender's cached info.
     */
    public String getNewDeviceCompatResultJson() {
        // 新手机，告知老手机允许导出的相关声纪数据
        CompatResult newDevices = new CompatResult();
        newDevices.setSupport(1);
        newDevices.setCode(1);
        newDevices.setData(1);
        // With all-files access only MANAGE_EXTERNAL_STORAGE is listed; otherwise the read and
        // write storage pair.
        if (DeviceUtils2.useManageExternalStorage) {
            String[] strings = new String[1];
            strings[0] = "android.permission.MANAGE_EXTERNAL_STORAGE";
            newDevices.setPermissions(strings);
        } else {
            String[] strings = new String[2];
            strings[0] = "android.permission.READ_EXTERNAL_STORAGE";
            strings[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
            newDevices.setPermissions(strings);
        }
        AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).edit().putBoolean("isNewDevice", true).apply();
        loadOldDeviceInfo();
        return newDevices.toJson();
    }

    /**
     * Answer given by the sending phone: when the cached privacy flag is 1 or more and launch
     * permission is not granted, code becomes -64 and data -1 while support stays 1; otherwise
     * both are 1. It also stores isNewDevice=false and loads the receiver's cached info.
     */
    public String getOldDeviceCompatResultJson() {
        //老手机，告知新手机允许导入的相关声纪数据
        CompatResult oldDevices = new CompatResult();
        int supportState = 1;
        int supportPrivacyDisable = getSupportPrivacyDisable();
        Logger.d(TAG, "nowOldDevices parseSupportPrivacyVersion:" + supportPrivacyDisable);
        if (supportPrivacyDisable >= 1) {
            if (!SoundRecordUtils.isLaunchPermissionAllowed(AppFeature.getInstance())) {
                supportState = 0;
            }
        }
        oldDevices.setSupport(1);
        oldDevices.setCode(supportState != 0 ? 1 : -64);
        oldDevices.setData(supportState != 0 ? 1 : -1);
        if (DeviceUtils2.useManageExternalStorage) {
            String[] strings = new String[1];
            strings[0] = "android.permission.MANAGE_EXTERNAL_STORAGE";
            oldDevices.setPermissions(strings);
        } else {
            String[] strings = new String[2];
            strings[0] = "android.permission.READ_EXTERNAL_STORAGE";
            strings[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
            oldDevices.setPermissions(strings);
        }
        AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).edit().putBoolean("isNewDevice", false).apply();
        loadNewDeviceInfo();
        return oldDevices.toJson();
    }

    /**
     * Runs on the calling thread and blocks until the backup is prepared, polling worker progress
     * once a second. The order matters: record JSON, then trash JSON, then the settings file, then
     * CRC or zip, because each step adds to filesToCompress and totalFileSize that the last step
     * reads.
     */
    public void onBackup2(ProgressCallBack callBack) {
        Logger.d(TAG, "onBackup() start");
        // Refreshes paths and, if an earlier deleteTransferFile dropped them, recreates
        // pathMapping and the MultiFileHelper callback.
        initFileInfo();

        // If either side's version is still -1, only the marks XML is produced; prepareRead then
        // streams marks.xml.
        if (needsInitialDevices()) {//在迁移前初始化
            MarkSqliteHelper.getInstance().createXml(marksFile);
        } else {
            Logger.d(TAG, "onBackup start newVersion");
            // Clears leftovers of a previous run; every file and byte is added again by the steps
            // below.
            filesToCompress.clear();
            totalFileSize = 0;
            int allTrashCount = 0;
            if (trashBeans != null) {
                allTrashCount = trashBeans.size();
            }
            // totalFileCount is 0 when collectFileSizeAndCount was not called first; the counts
            // are then loaded here, reusing any cached beans.
            if (totalFileCount <= 0) {
                if (fileCountBean == null) {
                    fileCountBean = MediaSqliteHelper.getInstance().getAllRecordFiles(null);
                    transferFileBeans = fileCountBean.getFileBeans();
                }
                if (trashBeans == null) {
                    Logger.d(TAG, " onBackup getAllTrashBean");
                    trashBeans = TrashSqliteHelper.getInstance().getAllTrashBean(null);
                    if (trashBeans != null) {
                        allTrashCount = trashBeans.size();
                    }
                }
                // Record and trash counts together form the total that the metadata and compress
                // phases both report against.
                totalFileCount += fileCountBean.getFileCount() + allTrashCount;
            }

            Logger.d(TAG, "onBackup file Count totalCount:" + totalFileCount + " TrashCount:" + allTrashCount);
            // One-element arrays let worker code update counters that this thread reads:
            // currentCount drives the count bar and allEchoCount counts metadata lines written.
            long[] currentCount = {0};
            int[] allEchoCount = {0};
            // Announces the total with nothing done before any work starts.
            callBack.onProgressCount(totalFileCount, 0);
            ///////////////norFilesBack/////////////////////
            ArrayList<Object> norWriteBeans = new ArrayList<>();
            boolean[] backupSuccess = {false};

            NormalBackupTask normalBackupTask = new NormalBackupTask(this, callBack, allTrashCount, norWriteBeans,
                    allEchoCount, currentCount, backupSuccess);
            // The record step runs on a worker; backupNormalFiles sets backupSuccess[0] to true
            // once the record JSON is written, which ends the loop below.
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(normalBackupTask);

            // Reports every second; an interrupted sleep is only logged and the loop goes on, so
            // only the flag ends it.
            while (!backupSuccess[0]) {
                try {
                    callBack.onProgressCount(totalFileCount, currentCount[0]);
                    Logger.d(TAG, "norFilesBack sleep  totalCount：" + totalFileCount + "  currentCount:" + currentCount[0]);
                    Thread.sleep(1000);//线程耗时操作，设置休眠1秒
                } catch (Exception e) {
                    Logger.logError(TAG, "norFilesBack sleep Exception：" + e);
                }
            }

            // The compress phase starts from a tenth of the entries counted so far, matching what
            // updateBackupProgress reports, e.g. currentCount 150 gives 15.
            AtomicLong currentCountCompress = new AtomicLong(currentCount[0] / 10);
            Logger.d(TAG, " allTrashCount :" + allTrashCount);

            ///////////////trashFilesBack/////////////////////
            if (allTrashCount > 0) {
                boolean[] backupSuccessTask = {false};
                TrashBackupTask trashBackupTask = new TrashBackupTask(this, callBack, allEchoCount, currentCount,
                        currentCountCompress, backupSuccessTask);
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(trashBackupTask);
                while (!backupSuccessTask[0]) {
                    try {
                        callBack.onProgressCount(totalFileCount, currentCount[0]);
                        Logger.d(TAG, "trashFilesBack sleep  totalCount：" + totalFileCount + "  currentCount:" + currentCountCompress);
                        Thread.sleep(1000);//线程耗时操作，设置休眠1秒
                    } catch (Exception e) {
                        Logger.logError(TAG, "trashFilesBack sleep Exception：" + e);
                    }
                }
            }
            /////////////dataConfigBack////////////////////////
            //迁移的数据
            File transferConfigFile = new File(transferDir, "transferConfig.text");
            // Settings snapshot saved as transferConfig.text and read back by restore: operation
            // count, sort mode, switch states, cloud settings and VoIP app list. The operation
            // count lets the receiver size its progress bar.
            SummaryConfiguration summaryConfiguration = new SummaryConfiguration();
            summaryConfiguration.setAllOperationsCount(allEchoCount[0]);
            int sortType = AppFeature.getInstance().getSharedPreferences("SortingData", Context.MODE_PRIVATE).getInt(
                    "item", 0);
            summaryConfiguration.setSortMode(sortType);
            boolean offlineConvertSwitch = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key");
            summaryConfiguration.setOfflineConvertSwitch(offlineConvertSwitch);
            summaryConfiguration.setSmartModel(SoundRecordUtils.isSmartServiceOpen());
            boolean isServiceOpen = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "smart_service_switch_key");
            summaryConfiguration.setSmartServiceSwitch(isServiceOpen);
            boolean isSearchOpen = SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance());
            summaryConfiguration.setSmartSearchSwitch(isSearchOpen);
            // Cloud and account fields are written only while logged in; restore applies cloud
            // settings only when the saved login flag is set and the account names match.
            if (AccountManager2.getInstance().isLoggedIn()) {
                boolean isCloudServiceOpen = CloudCoreSdkUtils.isCloudSwitchOn();
                summaryConfiguration.setCloudSwitch(isCloudServiceOpen);
                summaryConfiguration.setCloudNetType(CloudSyncHelper.getInstance().getCloudNetType2());
                summaryConfiguration.setBbkAccountIsLogin(AccountManager2.getInstance().isLoggedIn());
                String openId = SysAccountInfo.getInstance().getAccountName();
                summaryConfiguration.setBbkAccountOpenId(TextUtils.isEmpty(openId) ? "" : openId);
            }
            boolean voipSwitch = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key");
            summaryConfiguration.setVoipSwitch(voipSwitch);
            boolean voipAutoSwitch = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_self_start_switch_key");
            summaryConfiguration.setVoipAutoSwitch(voipAutoSwitch);
            summaryConfiguration.setAppCallAppInfoDTOList(SoundRecordUtils.getVoipRecordAppCallList());
            Logger.d(TAG, "writeJsonToFile summaryConfiguration:");
            // Only a file that was written is added, at index 0, so it goes first in the zip or
            // the multi-file list.
            if (FileUtils2.writeJsonToFile(transferConfigFile.getAbsolutePath(), summaryConfiguration)) {
                filesToCompress.add(0, transferConfigFile);
                totalFileSize += transferConfigFile.length();
                MultiFileHelper.getInstance().addSourcePath(transferConfigFile.getAbsolutePath());
            }
            ///////////////配置环境/////////////////////
            int needFileCount = filesToCompress.size();
            Logger.d(TAG, " init  ProgressInfo:");
            ProgressInfo pgInfo = new ProgressInfo();
            pgInfo.setAllSize(totalFileSize);
            int needCompressSize = filesToCompress.size();
            AtomicInteger currentCrcCount = new AtomicInteger();
            // Count range left for the compress phase: progress is currentCountCompress plus
            // differentValue times the fraction done. E.g. total 200 and start 15 give
            // differentValue 185; half the files done gives 15 + 92.5, cast to 107.
            long differentValue = totalFileCount - currentCountCompress.get();
            // A multi-file receiver gets per-file CRCs for MultiFileHelper instead of a zip; five
            // worker threads are used only above 5 files and 104857600 bytes (100 MiB), else one
            // thread.
            if (isNewDeviceMultiFile()) {
                if (5 < needFileCount && 104857600L < totalFileSize) {
                    //初始化线程池
                    executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE,
                            60L, TimeUnit.SECONDS,
                            new SynchronousQueue());
                    // Returns at once; the CRC work runs on other threads and raises
                    // currentCrcCount.
                    startMultiCrc(needCompressSize, currentCrcCount);

                } else {
                    singleThreadStartCrc(needCompressSize, currentCrcCount);
                }
                long currentSize;
                // Waits until the CRC counter reaches needCompressSize; the CRC callbacks set the
                // counter to that target at the end. The size bar is estimated from the file
                // fraction, not from bytes read.
                while (needCompressSize > currentCrcCount.get()) {
                    try {
                        // Turns the int into a double so the division is not integer division,
                        // e.g. 3 of 12 files gives 0.25.
                        double valueDouble = currentCrcCount.get() / Double.valueOf(String.valueOf(needCompressSize));
                        currentSize = (long) (currentCountCompress.get() + differentValue * valueDouble);
                        currentCount[0] = currentSize;
                        long currentCountSize = (long) (pgInfo.getAllSize() * valueDouble);
                        callBack.onProgressCount(totalFileCount, currentCount[0]);
                        callBack.onProgressSize(pgInfo.getAllSize(), currentCountSize);
                        Logger.d(TAG, "getFilesCRCValue needCompressSize：" + needCompressSize + "  currentCrcCount:" + currentCrcCount.get());
                        Logger.d(TAG, "onProgressCount sleep getFilesCRCValue totalCount：" + totalFileCount + "  currentCount:" + currentCount[0] + "  allSize:" + pgInfo.getAllSize() + "  currentSize:" + currentCountSize);
                        Thread.sleep(1000);//线程耗时操作，设置休眠1秒
                    } catch (Exception e) {
                        Logger.logError(TAG, "compressAllFile sleep Exception：" + e);
                    }
                }
                // Reports completion explicitly, since the loop can end between two sleeps without
                // a final update.
                callBack.onProgressCount(totalFileCount, totalFileCount);
                callBack.onProgressSize(pgInfo.getAllSize(), pgInfo.getAllSize());
                Logger.d(TAG, "onProgressCount end totalCount：" + totalFileCount + "  currentCount:" + totalFileCount + "  allSize:" + pgInfo.getAllSize() + "  currentSize:" + pgInfo.getAllSize());
            } else {

                ///////////////recordFileCompress/////////////////////
                File recordTransferFile = new File(transferDir + File.separator + "srDatabase", "recordTransfer.text");
                // In zip mode the whole srDatabase directory, holding the record and trash JSON
                // files, goes into the archive when at least one metadata line was written.
                if (allEchoCount[0] > 0) {
                    filesToCompress.add(recordTransferFile.getParentFile());
                    totalFileSize += recordTransferFile.getParentFile().length();
                    MultiFileHelper.getInstance().addSourcePath(recordTransferFile.getParentFile().getAbsolutePath());
                }


                //子线程执行压缩
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(
                        () -> compressAllFilesCounted(currentCrcCount, pgInfo));

                // The zip runs on a worker: CrcCountCallback adds one per onProgress from
                // zipFiles, and pgInfo, also passed to zipFiles, supplies the current size for the
                // size bar.
                long currencyCount;
                while (needCompressSize > currentCrcCount.get()) {
                    try {
                        double valueDouble = currentCrcCount.get() / Double.valueOf(String.valueOf(needCompressSize));
                        currencyCount = (long) (currentCountCompress.get() + differentValue * valueDouble);
                        currentCount[0] = currencyCount;
                        callBack.onProgressCount(totalFileCount, currencyCount);
                        callBack.onProgressSize(pgInfo.getAllSize(), pgInfo.getCurrentSize());
                        Logger.d(TAG, "onProgressCount sleep 1 totalCount：" + totalFileCount + "  currentCount:" + currentCount[0] + "  AllSize:" + pgInfo.getAllSize() + "  CurrentSize:" + pgInfo.getCurrentSize());
                        Thread.sleep(1000);//线程耗时操作，设置休眠1秒
                    } catch (Exception e) {
                        Logger.logError(TAG, "compressAllFile sleep Exception：" + e);
                    }
                }
                Logger.d(TAG, "onProgressCount end 1 totalCount：" + totalFileCount + "  currentCount:" + currentCount[0] + "  AllSize:" + pgInfo.getAllSize() + "  CurrentSize:" + pgInfo.getCurrentSize());
                // The final report sets the size bar to full; the count stays at the last computed
                // value.
                callBack.onProgressCount(totalFileCount, currentCount[0]);
                callBack.onProgressSize(pgInfo.getAllSize(), pgInfo.getAllSize());
            }
        }
    }

    /**
     * Prepares the outgoing byte source chosen by the receiver's version: -1 reads marks.xml, 1
     * reads the zip written by onBackup2, others let MultiFileHelper supply the data. An open
     * failure is only logged, leaving inputStream null so onRead returns -1.
     */
    public void prepareRead() {//准备工作
        initFileInfo();
        ensureDeviceInfo();
        try {
            if (newDevicesVersion == -1) {
                inputStream = Files.newInputStream(marksFile.toPath());
            } else if (newDevicesVersion == 1) {
                inputStream = Files.newInputStream(zipFile.toPath());
            } else {
                //新手机端,准备读取
                MultiFileHelper.getInstance().initBuffers();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "prepareRead Exception:" + e);
        }
        Logger.d(TAG, "prepareRead Success newDevicesVersion:" + newDevicesVersion);
    }

    /**
     * Receiving side: picks the target by the sender's version, -1 to marks.xml, 1 to the zip in
     * transferDir, anything else to MultiFileHelper. ensureDeviceInfo runs first so the version
     * comes from cached peer info before it is read.
     */
    public void prepareWrite() {

        ensureDeviceInfo();
        initFileInfo();
        //准备写
        try {
            if (oldDevicesVersion == -1) {//标记
                outputStream = Files.newOutputStream(marksFile.toPath());
            } else if (oldDevicesVersion == 1) {
                outputStream = Files.newOutputStream(zipFile.toPath());
            } else {
                //老手机端,准备写
                MultiFileHelper.getInstance().prepareWrite();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "prepareWrite Exception:" + e);
        }
        Logger.d(TAG, "prepareWrite Success oldDevicesVersion:" + this.oldDevicesVersion);
    }

    /**
     * Returns the number of bytes read, or -1 at end of data, when no stream was opened, or when
     * reading throws.
     */
    public int onRead(byte[] buffer) {
        int len = -1;
        try {
            if (newDevicesVersion == -1 || newDevicesVersion == 1) {
                if (inputStream == null) {
                    return len;
                }
                len = inputStream.read(buffer);
            } else {
                len = MultiFileHelper.getInstance().readFiles(buffer);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "onRead: IOException:" + e);
        }
        Logger.d(TAG, "onRead: length = " + len);
        return len;
    }

    /**
     * Passes the finish code to MultiFileHelper only in multi-file mode.
     */
    public void onReadFinish2(int code) {
        Logger.d(TAG, "onReadFinish() called with: code = [" + code + "]");
        if (isNewDeviceMultiFile()) {
            MultiFileHelper.getInstance().onProgress(code);
        }
    }

    /**
     * Multi-file mode only resets MultiFileHelper and returns, leaving the streams untouched.
     */
    public void onClose() {
        try {
            if (isOldDeviceMultiFile() || isNewDeviceMultiFile()) {
                MultiFileHelper.getInstance().reset();
                Logger.d(TAG, "MultiFileHelper close() ");
                return;
            }
            // An input stream exists only after prepareRead, so closing it here also removes the
            // files prepared for sending.
            if (inputStream != null) {//当inputStream字节输入流不为空
                CursorUtils.closeQuietly(inputStream);
                //通过关闭inputStream()来释放与输入流对象关联的资源
                inputStream = null;
                deleteTransferFile();

            }
            if (outputStream != null) {
                CursorUtils.closeQuietly(outputStream);
                outputStream = null;
            }
        } catch (Exception e) {
            Logger.logError(TAG, "onClose: Exception:" + e);
        }
    }

    /**
     * Returns to the unknown state: both versions -1, both infos null, flags cleared so the next
     * ensureDeviceInfo reloads, and the cached peer info, privacy string and isNewDevice flag
     * reset in preferences.
     */
    public void resetData() {
        Logger.d(TAG, "resetData");
        setOldDevicesVersion(-1);
        setOldDeviceCompatInfo(null);
        setNewDevicesVersion(-1);
        setNewDeviceCompatInfo(null);
        newDeviceInfoLoaded = false;
        oldDeviceInfoLoaded = false;

        AppFeature.getInstance()
                .getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE)
                .edit()
                .putString("oldDeviceInfo", "")
                .putString("newDeviceInfo", "")
                .putString("support_privacy_version", "")
                .putBoolean("isNewDevice", false)
                .apply();
    }


    /**
     * Receiver's main step, blocking until done. Version -1 imports marks.xml and marks the
     * transfer as successful. Otherwise it unpacks the zip or runs a media scan, applies
     * transferConfig.text, replays record lines, then trash lines, each on a worker polled once a
     * second, and then refreshes the UI. Transfer files are deleted in both cases.
     */
    public void restore(Context context, ProgressCallBack callBack) {
        Logger.d(TAG, "restore start :" + oldDevicesVersion);
        ensureDeviceInfo();
        initFileInfo();
        // Version -1 means the sender transferred only marks.xml.
        if (-1 == oldDevicesVersion) {
            MarkSqliteHelper.getInstance().pullXml(marksFile);
            SoundRecordSPUtils.setEasyTransferSuccess(context, true);
            SoundRecordSPUtils.setCallFileTransferSuccess(context, true);
        } else {
            // Closes the write stream so the received bytes are in zipFile before it is unpacked;
            // in multi-file mode it resets MultiFileHelper instead.
            onClose();
            AtomicInteger currencyCount = new AtomicInteger();
            boolean[] isSuccess = {true};//标记数组
            ProgressInfo pgInfo = new ProgressInfo();
            // Fallback total for the count bar when the sender gave no numeric data count; a value
            // too large for an int makes parseInt throw and also keeps 100000.
            int allNums = 100000;
            if (oldDeviceInfo != null && (oldDeviceInfo.getDataTotalCount() != null)
                    && RoleUtils.isNumeric(oldDeviceInfo.getDataTotalCount())) {
                try {
                    allNums = Integer.parseInt(oldDeviceInfo.getDataTotalCount());
                } catch (Exception e) {
                    Logger.d(TAG, "restore parseInt Exception:" + e);
                }
            }
            long currentCountSize;
            // Multi-file data is already in place, so a fixed 10485760-byte (10 MiB) size total is
            // used and only a media scan runs.
            if (isOldDeviceMultiFile()) {//10M
                pgInfo.setAllSize(10485760L);
                refreshMediaDb(context);
            } else {
                // The zip's byte length is the size total, and unpacking fills only the first half
                // of the size bar, so the polled value is the current size times 0.5, e.g. 40 MB
                // unpacked of 100 MB shows 20 MB. The count stays at 0 during this step.
                Logger.d(TAG, "restore start decompressAllFile");
                //解压子线程
                pgInfo.setAllSize(zipFile.length());
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> decompressAllFileSignaled(isSuccess, pgInfo));
                // The decompress callback sets the flag to false on end, also when unzipping
                // throws.
                while (isSuccess[0]) {
                    try {
                        callBack.onProgressCount(allNums, currencyCount.get());
                        currentCountSize = (long) (pgInfo.getCurrentSize() * 0.5);
                        callBack.onProgressSize(pgInfo.getAllSize(), currentCountSize);
                        Logger.d(TAG, "onProgressCount totalCount：" + totalFileCount + "  currentCount:" + currencyCount + "  AllSize:" + pgInfo.getAllSize() + "  CurrentSize:" + currentCountSize);
                        Thread.sleep(1000);//线程耗时操作，设置休眠1秒
                    } catch (Exception e) {
                        Logger.logError(TAG, "decompressAllFile sleep Exception：" + e);
                    }
                }
                Logger.d(TAG, "onProgressCount end totalCount：" + totalFileCount + "  currentCount:" + currencyCount + "  AllSize:" + pgInfo.getAllSize() + "  zipSize:" + pgInfo.getCurrentSize());
                callBack.onProgressCount(allNums, currencyCount.get());
                callBack.onProgressSize(pgInfo.getAllSize(), (long) (pgInfo.getAllSize() * 0.5));
                Logger.d(TAG, "onProgressCount end2 AllSize:" + pgInfo.getAllSize() + "  CurrentSize:" + (long) (pgInfo.getAllSize() * 0.5));
            }

            // 1000 is used only when transferConfig.text is missing or does not parse; the
            // sender's saved operation count replaces it.
            AtomicInteger allOperationsCount = new AtomicInteger(1000);

            File transferConfigFile = new File(transferDir, "transferConfig.text");
            if (transferConfigFile.exists()) {
                Object config = FileUtils2.readJsonFromFile(transferConfigFile.getAbsolutePath(),
                        new TypeToken<SummaryConfiguration>() {
                        }.getType());
                // A file that does not parse as SummaryConfiguration leaves every setting on this
                // phone untouched.
                if (config instanceof SummaryConfiguration) {
                    Logger.d(TAG, "restore instanceof SummaryConfiguration");
                    SummaryConfiguration summaryConfiguration = (SummaryConfiguration) config;
                    allOperationsCount.set(summaryConfiguration.getAllOperationsCount());
                    boolean offline = summaryConfiguration.isOfflineConvertSwitch();
                    SoundRecordUtils.setSwitch("offline_convert_switch_state_key", offline);
                    AppFeature.getInstance().getSharedPreferences("SortingData", Context.MODE_PRIVATE).edit().putInt("item", summaryConfiguration.getSortMode()).apply();
                    // The smart-service switch is applied only where this phone supports it; where
                    // the online model is supported, it is forced off when offline conversion was
                    // on.
                    if (GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
                        boolean isOpen = summaryConfiguration.isSmartServiceSwitch();
                        SoundRecordUtils.setSwitch("smart_service_switch_key", isOpen);
                    }
                    SoundRecordSPUtils.setDrataVoOpen(context, summaryConfiguration.isSmartSearchSwitch());
                    if (GlobalUtils.isSupportOnlineModel(AppFeature.getInstance())) {
                        if (summaryConfiguration.isOfflineConvertSwitch()) {
                            SoundRecordUtils.setSwitch("smart_service_online_switch_key", false);
                        } else {
                            SoundRecordUtils.setSwitch("smart_service_online_switch_key", summaryConfiguration.isSmartModel());
                        }
                    }
                    applySummaryConfiguration(summaryConfiguration);
                    // Cloud settings carry over only when sync is supported, the sender was logged
                    // in, this phone is logged in and both account names match.
                    if (CloudSyncHelper.getInstance().isSupportSync2()
                            && summaryConfiguration.isBbkAccountIsLogin()
                            && AccountManager2.getInstance().isLoggedIn()
                            && summaryConfiguration.getBbkAccountOpenId().equals(SysAccountInfo.getInstance().getAccountName())) {
                        Logger.d(TAG, "setCloudSwitchStatus");
                        CloudSyncHelper.getInstance().setCloudSwitchStatus2(summaryConfiguration.isCloudSwitch());
                        CloudSyncHelper.getInstance().setCloudNetType2(summaryConfiguration.getCloudNetType());
                    }
                }
            }
            Logger.d(TAG, "restore allOperationsCount:" + allOperationsCount.get() + " currentCount.get():" + currencyCount.get());
            callBack.onProgressCount(allOperationsCount.get(), currencyCount.get()); // Display progress
            // From here on the size bar follows calcProgressSize, which puts the database replay
            // in the second half of the bar in zip mode.
            AtomicLong currentCountSizeAtomicLong = new AtomicLong(calcProgressSize(pgInfo.getAllSize(),
                    allOperationsCount.get(),
                    currencyCount.get()));
            callBack.onProgressSize(pgInfo.getAllSize(), currentCountSizeAtomicLong.get());
            ProgressInfo finalPgInfo = pgInfo;
            //正常录音文件恢复

            File dbFile = new File(transferDir + File.separator + "srDatabase", "recordTransfer.text");
            Logger.d(TAG, "restore dbFile.exists():" + dbFile.exists());
            // Record lines are replayed on a worker; restoreNormalDb sets backupSuccess[0] after
            // startNormalDBRestore returns, retries included.
            if (dbFile.exists()) {
                boolean[] backupSuccess = {false};
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(
                        () -> restoreNormalDb(context, callBack, dbFile, currencyCount,
                                allOperationsCount, backupSuccess));
                while (!backupSuccess[0]) {
                    try {
                        callBack.onProgressCount(allOperationsCount.get(), currencyCount.get());
                        currentCountSizeAtomicLong.set(calcProgressSize(finalPgInfo.getAllSize(),
                                allOperationsCount.get(),
                                currencyCount.get()));
                        callBack.onProgressSize(finalPgInfo.getAllSize(), currentCountSizeAtomicLong.get());
                        Logger.d(TAG, "restore db normal readJsonFromFile:" + allOperationsCount.get()
                                + " currentCount.get():" + currencyCount.get()
                                + " CurrentSize:" + currentCountSizeAtomicLong.get());
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Logger.logError(TAG, "restoreNormalFile sleep Exception：" + e);
                    }
                }
                callBack.onProgressCount(allOperationsCount.get(), currencyCount.get());
                currentCountSizeAtomicLong.set(calcProgressSize(finalPgInfo.getAllSize(),
                        allOperationsCount.get(),
                        currencyCount.get()));
                callBack.onProgressSize(finalPgInfo.getAllSize(), currentCountSizeAtomicLong.get());
                Logger.d(TAG, "restore db readJsonFromFile:" + allOperationsCount.get()
                        + " currentCount.get():" + currencyCount.get()
                        + " CurrentSize:" + currentCountSizeAtomicLong.get());
            }

            ////////////////////////////////////
            File trashFile = new File(transferDir + File.separator + "srDatabase", "trashTransfer.text");
            Logger.d(TAG, "restore trash file exists:" + trashFile.exists());


            // Trash lines follow the records and add to the same currencyCount; restoreTrashDb
            // sets its flag after the replay returns.
            if (trashFile.exists()) {
                boolean[] trashSuccess = {false};
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(
                        new TrashRestoreTask(this, callBack, trashFile, allOperationsCount,
                                currencyCount, currentCountSizeAtomicLong, finalPgInfo, trashSuccess));

                while (!trashSuccess[0]) {
                    try {
                        callBack.onProgressCount(allOperationsCount.get(), currencyCount.get());
                        currentCountSizeAtomicLong.set(calcProgressSize(finalPgInfo.getAllSize(),
                                allOperationsCount.get(),
                                currencyCount.get()));
                        callBack.onProgressSize(finalPgInfo.getAllSize(), currentCountSizeAtomicLong.get());
                        Logger.d(TAG, "restore db normal readJsonFromFile:" + allOperationsCount.get()
                                + " currentCount.get():" + currencyCount.get()
                                + " CurrentSize:" + currentCountSizeAtomicLong.get());
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Logger.logError(TAG, "restoreNormalFile sleep Exception：" + e);
                    }
                }
                callBack.onProgressCount(allOperationsCount.get(), currencyCount.get());
                currentCountSizeAtomicLong.set(calcProgressSize(finalPgInfo.getAllSize(),
                        allOperationsCount.get(),
                        currencyCount.get()));
                callBack.onProgressSize(finalPgInfo.getAllSize(), currentCountSizeAtomicLong.get());
                Logger.d(TAG, "restore db readJsonFromFile:" + allOperationsCount.get()
                        + " currentCount.get():" + currencyCount.get()
                        + " CurrentSize:" + currentCountSizeAtomicLong.get());
            }

            // 刷新接口、通知页面类
            LiveDataBus.getInstance().getNoStickyLiveData("refresh_db_change", Boolean.class).postValue(null);
            // The final size report uses current equal to total, which gives the full allSize in
            // zip mode (0.5 + 0.5).
            callBack.onProgressSize(finalPgInfo.getAllSize(), calcProgressSize(finalPgInfo.getAllSize(),
                    allOperationsCount.get(),
                    allOperationsCount.get()));
            Logger.d(TAG, "restore end AllSize:" + finalPgInfo.getAllSize() + "  CurrentSize:" + calcProgressSize(finalPgInfo.getAllSize(),
                    allOperationsCount.get(),
                    allOperationsCount.get()));
        }
        // 刷新接口、通知页面类
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_list", Boolean.class).postValue(null);
        // Runs for every version, removing marks.xml or the transfer directory and releasing the
        // keep-alive scene.
        deleteTransferFile();
    }

    /**
     * Same as calcProgressSizeWithRatio with no extra ratio.
     */
    private long calcProgressSize(long allSize, int allCount, int currentCount) {
        return calcProgressSizeWithRatio(allSize, allCount, currentCount, 0);
    }

    /**
     * Returns 0 when allCount is 0 so no division by zero happens. In zip mode the first half
     * counts as done by unpacking and the second half follows the restored count: allSize 1000,
     * allCount 10, currentCount 4 and ratio 0 give 1000 * (0.2 + 0.5) = 700.
     */
    private long calcProgressSizeWithRatio(long allSize, int allCount, int currentCount, double sizeRatio) {
        if (allCount == 0) {
            return 0;
        }
        long currentSize;
        if (isOldDeviceMultiFile()) {
            currentSize = (long) (allSize * (currentCount / allCount));
        } else {
            currentSize = (long) (allSize * (currentCount * 0.5 / allCount + sizeRatio + 0.5));
        }
        return currentSize;
    }

    /**
     * 单线程计算crc值
     */
    private void singleThreadStartCrc(int needCompressSize, AtomicInteger currentCrcCount) {
        // Runs getFilesCRCValue on one worker; SingleThreadCrcCallback counts each file and on
        // onEnd jumps to needCompressSize, which ends onBackup2's wait.
        Logger.d(TAG, "singleThreadStartCrc");
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> getFilesCRCValue(
                new SingleThreadCrcCallback(this, currentCrcCount, needCompressSize)));
    }

    /**
     * Gives 0 for a missing file or any error, so such rows add no bytes.
     */
    private long getTrashFileLength(TrashBean trashBean) {
        try {
            File file = new File(trashBean.getTrashData());
            if (file.exists()) {
                return file.length();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getFileLength Exception :" + e);
        }
        return 0;
    }

    /**
     * Reads recordTransfer.text line by line: each record is moved into place and its extras
     * inserted. Entries whose media id is not in the media database yet come back from
     * doRestoreDatabase and are queued, since the media scan started for each placed file may
     * still be running. At 500 queued, a retry pass shrinks the queue to 100 or fewer before
     * reading continues; the rest are retried after the last line until done or past their
     * deadline.
     */
    private void startNormalDBRestore(Context context, ProgressCallBack callBack, File dbFile, AtomicInteger currentCount, AtomicInteger allOperationsCount) {
        Logger.d(TAG, "restore startNormalDBRestore:" + dbFile.getAbsolutePath());
        ArrayList<TransferFileBean> preReLoadBeans = new ArrayList<>();
        try {
            FileUtils2.readJsonLines(dbFile.getAbsolutePath(), obj -> {
                if (obj instanceof TransferFileBean) {
                    TransferFileBean fileBean = (TransferFileBean) obj;
                    restoreNormalFile(fileBean, context);
                    fileBean = doRestoreDatabase(fileBean, 0);
                    if (fileBean != null) {
                        preReLoadBeans.add(fileBean);
                        if (preReLoadBeans.size() >= 500) {
                            retryLoadBeans(preReLoadBeans, callBack, allOperationsCount, currentCount, true, SystemClock.elapsedRealtime() + getCacheTimeout(allOperationsCount.get()));
                        }
                    } else {
                        // Entries that finished, or cannot proceed at all, count as processed at
                        // once.
                        currentCount.getAndIncrement();
                    }
                }
            }, new TypeToken<TransferFileBean>() {
            }.getType());
            Logger.d(TAG, "reTryLoadBeans start size:" + preReLoadBeans.size());
            // Entries still pending after the last line are retried until each succeeds or passes
            // its deadline.
            if (!preReLoadBeans.isEmpty()) {
                long outTime = SystemClock.elapsedRealtime() + getCacheTimeout(allOperationsCount.get());
                retryLoadBeans(preReLoadBeans, callBack, allOperationsCount, currentCount, false, outTime);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "startNormalDBRestore  Exception：" + e);
        }
    }

    /**
     * Single-threaded: computes the CRC of every file in list order, stores it under the absolute
     * path, calls onProgress after each file and onEnd after the last; computeCrc handles its own
     * read errors by returning 0.
     */
    private void getFilesCRCValue(callback.ProgressCallback callback) {
        Logger.d(TAG, "getFilesCRCValue");
        try {
            int needCompressSize = filesToCompress.size();
            int index = 0;
            for (int i = 0; i < needCompressSize; i++) {
                File file = filesToCompress.get(i);
                long crcValue = computeCrc(file);
                crcValues.put(file.getAbsolutePath(), crcValue);
                index++;
                callback.onProgress(index);
            }
            if (callback != null) {
                callback.onEnd();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getFilesCRCValue error:" + e);
        }
    }

    /**
     * Replays trashTransfer.text line by line through restoreTrashBean; a read error is logged and
     * ends the replay.
     */
    private void startTrashDBRestore(ProgressCallBack callBack, File trashFile, AtomicInteger allOperationsCount, AtomicInteger currentCount, AtomicLong currentCountCompress, ProgressInfo pgInfo) {

        Logger.d(TAG, "restore startTrashDBRestore:" + trashFile.getAbsolutePath());
        try {
            FileUtils2.readJsonLines(trashFile.getAbsolutePath(),
                    obj -> restoreTrashBean(callBack, allOperationsCount, currentCount, currentCountCompress, pgInfo, obj),
                    new TypeToken<TransferFileBean>() {
                    }.getType());

        } catch (Exception e) {
            Logger.logError(TAG, "startTrashDBRestore  Exception：" + e);
        }

    }

    /**
     * The VoIP switches and the per-app list are applied only where VoIP recording is enabled; a
     * null list keeps the current one.
     */
    private void applySummaryConfiguration(SummaryConfiguration summaryConfiguration) {
        if (GlobalUtils.isVoipBbkRecordEnabled()) {
            SoundRecordUtils.setSwitch("voip_record_switch_key", summaryConfiguration.isVoipSwitch());
            SoundRecordUtils.setSwitch("voip_record_self_start_switch_key", summaryConfiguration.isVoipAutoSwitch());
            if (summaryConfiguration.getAppCallAppInfoDTOList() != null) {
                SoundRecordUtils.saveVoipRecordAppCallSwitch(summaryConfiguration.getAppCallAppInfoDTOList());
            }
        }
    }

    /**
     * Moves one trash file and restores its extras under library type 2, reporting progress from
     * the move callback; the count rises by one per line, also for a line that is not a
     * TransferFileBean.
     */
    private void restoreTrashBean(ProgressCallBack callBack, AtomicInteger allOperationsCount, AtomicInteger currentCount, AtomicLong currentCountSize, ProgressInfo finalPgInfo, Object object) {
        if (object instanceof TransferFileBean) {
            long[] currentTimeMs = {System.currentTimeMillis()};

            TransferFileBean fileBean = (TransferFileBean) object;
            restoreTrashFile(fileBean, (allSize, count, size) -> {
                // Throttles reports to at most one per second using the time of the last report.
                if ((System.currentTimeMillis() - currentTimeMs[0] > 1000)) {
                    currentTimeMs[0] = System.currentTimeMillis();
                    callBack.onProgressCount(allOperationsCount.get(), currentCount.get()); // Display progress
                    currentCountSize.set(calcProgressSizeWithRatio(finalPgInfo.getAllSize(),
                            allOperationsCount.get(),
                            currentCount.get(),
                            allSize * 0.1));

                    callBack.onProgressSize(finalPgInfo.getAllSize(), currentCountSize.get());
                    Logger.d(TAG, "restore db restoreTrashFile:" + allOperationsCount.get()
                            + " currentCount.get():" + currentCount.get()
                            + " CurrentSize:" + currentCountSize.get());
                }
            });
            // Uses the trash id and local path that restoreTrashFile stored on the bean.
            doRestoreDatabase(fileBean, 2);

        }
        currentCount.getAndIncrement();
        Logger.d(TAG, "restore db readJsonFromFile:" + allOperationsCount.get()
                + " currentCount.get():" + currentCount.get()
                + " CurrentSize:" + currentCountSize.get());
    }


    /**
     * Recomputes basePath, transferDir, marksFile and zipFile, and creates transferDir when
     * missing. The MultiFileHelper callback is registered only when pathMapping is null, at
     * construction and after deleteTransferFile, so repeated calls keep one mapping.
     */
    private void initFileInfo() {
        Logger.d(TAG, "initFilesInfo");
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }
        // 转移文件所放的总路径，赋值基本配置
        basePath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath()
                + File.separator
                + AppFeature.appDisplayName;
        transferDir = basePath + File.separator + ".recordTransfer";
        marksFile = new File(basePath, "marks.xml");
        zipFile = new File(transferDir, "recordTransfer.zip");
        // mkdirs also creates basePath when it is missing.
        if (!zipFile.getParentFile().exists()) {
            Logger.d(TAG, "initFilesInfo getParentFile().mkdirs");
            zipFile.getParentFile().mkdirs();
        }

        if (pathMapping == null) {
            pathMapping = new HashMap<>();
            // Callback through which MultiFileHelper reads CRCs, reports or requests path mappings
            // and asks for a media scan.
            MultiFileHelper.getInstance().setCallback(new KeyValueStore() {

                // Returns the CRC computed during onBackup2 for a path, or 0 when none was stored.
                @Override
                public long getLong(String recCrcPathStr) {
                    //读取已计算的文件crc值
                    Long result = crcValues.get(recCrcPathStr);
                    if (result != null) {
                        return result;
                    }
                    Logger.d(TAG, "getCRCValue  path:" + recCrcPathStr + " crcValue: 0");
                    return 0;
                }

                // Asks for a media scan of basePath.
                @Override
                public void clear() {
                    refreshMediaDb(AppFeature.getInstance());
                }

                // Records where a sender path ended up on this phone, skipping identical pairs;
                // ignored once pathMapping was dropped.
                @Override
                public void put(String origPath, String exportPath) {
                    if (pathMapping == null) {
                        return;
                    }
                    if (!origPath.equals(exportPath)) {
                        pathMapping.put(origPath, exportPath);
                    }
                }

                // Maps a sender path to a local one with convertRecordPath and remembers the pair
                // when it changed; returns null once pathMapping was dropped.
                @Override
                public String getString(String recSrcPath) {
                    if (pathMapping == null) {
                        return null;
                    }
                    String dstPath = convertRecordPath(recSrcPath);
                    if (!recSrcPath.equals(dstPath)) {
                        pathMapping.put(recSrcPath, dstPath);
                    }
                    return dstPath;
                }
            });
        }
    }

    /**
     * Version 2 and higher use MultiFileHelper instead of a single stream.
     */
    private boolean isNewDeviceMultiFile() {
        return 2 <= newDevicesVersion;
    }

    private boolean isOldDeviceMultiFile() {
        return 2 <= oldDevicesVersion;
    }

    /**
     * True when either side is still -1 after cached info is loaded, which selects the marks-only
     * transfer.
     */
    private boolean needsInitialDevices() {
        ensureDeviceInfo();
        return -1 == oldDevicesVersion || -1 == newDevicesVersion;
    }

    private void runCrcRange(AtomicInteger currentCrcCount, int startIndex, int endIndex) {
        computeCrcRange(currentCrcCount, startIndex, endIndex);
    }

    /**
     * 多线程计算crc
     */
    private void multiThreadStartCrc(int everyThreadTaskCount, int needCompressSize, AtomicInteger currentCrcCount) {
        try {
            // Splits the list into five ranges and the last one takes the remainder, e.g. 23 files
            // with 4 per thread give 0-4, 4-8, 8-12, 12-16 and 16-23.
            for (int i = 0; i < 5; i++) {
                int startIndex = i * everyThreadTaskCount;
                int endIndex = (i + 1) * everyThreadTaskCount;
                if (i == 4) {
                    // 最后一个线程处理剩余文件
                    endIndex = needCompressSize;
                }
                int lastIndex = endIndex;
                executor.execute(() -> runCrcRange(currentCrcCount, startIndex, lastIndex));
            }
            // shutdown lets the five tasks finish and awaitTermination blocks this worker until
            // they do; the counter is then forced to the total so onBackup2's wait ends even if a
            // range stopped early on an error.
            executor.shutdown();
            executor.awaitTermination(Long.MAX_VALUE // 等待所有线程结束，设置超时时间无穷
                    , TimeUnit.NANOSECONDS);
            Logger.d(TAG, "multiThreadStartCrc end  currentCrcCount:" + currentCrcCount.get() + " fileCount:" + needCompressSize);
            currentCrcCount.set(needCompressSize);
        } catch (Exception e) {
            Logger.logError(TAG, "getFilesCRCValue error:" + e);
        }
    }

    /**
     * Clears old CRCs, then hands the five-thread split to another worker so the caller returns at
     * once.
     */
    private void startMultiCrc(int needCompressSize, AtomicInteger currentCrcCount) {
        Logger.d(TAG, "multiStartCrc");
        int everyThreadTaskCount = needCompressSize / 5;
        crcValues.clear();
        // Only fewer than 5 files give 0 files per thread; they then go to the single-thread path.
        if (everyThreadTaskCount <= 0) {
            // 文件过少,启动单线程处理
            singleThreadStartCrc(needCompressSize, currentCrcCount);
        } else {
            // 启动5个线程处理
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> multiThreadStartCrc(everyThreadTaskCount, needCompressSize, currentCrcCount));
        }
    }

    /**
     * Computes CRCs for the files in [startIndex, endIndex) and counts each stored one; the first
     * exception ends only this range.
     */
    private void computeCrcRange(AtomicInteger currentCrcCount, int startIndex, int endIndex) {
        Logger.d(TAG, "multiThreadStartCrc startIndex:" + startIndex + "  endIndex:" + endIndex);
        for (int i = startIndex; i < endIndex; i++) {
            try {
                File file = filesToCompress.get(i);
                //计算文件crc值
                long crcValue = computeCrc(file);
                crcValues.put(file.getAbsolutePath(), crcValue);
                currentCrcCount.getAndIncrement();
            } catch (Exception e) {
                Logger.logError(TAG, "multiThreadStartCrc error:" + e);
                break;
            }
        }
    }

    /**
     * Reads the file in 1024-byte blocks into CRC32; returns 0 when the file cannot be opened or
     * read, so 0 also stands for failure.
     */
    private long computeCrc(File file) {
        //循环冗余校验算法用于数据通信领域的数据校验
        byte[] bytes = new byte[1024];
        CRC32 crc = new CRC32();
        InputStream inputStream = null;
        long crcValue = 0;
        try {
            inputStream = new FileInputStream(file);
            int n = 0;
            while ((n = inputStream.read(bytes)) != -1) {
                crc.update(bytes, 0, n);
            }
            inputStream.close();
            crcValue = crc.getValue();
        } catch (Exception e) {
            Logger.logError(TAG, "getCRCValue e:" + e);
        } finally {
            CursorUtils.closeQuietly(inputStream);
        }
        return crcValue;
    }

    /**
     * Static wrappers that expose the private backup and restore steps, taking the instance
     * explicitly.
     */
    public static void runBackupTrashFiles(EasyTransferTask task, ProgressCallBack callBack, int[] allEchoCount, long[] currentCount, AtomicLong currentCountCompress, boolean[] backupSuccess) {
        task.backupTrashFiles(callBack, allEchoCount, currentCount, currentCountCompress, backupSuccess);
    }

    public static void runRestoreTrashDb(EasyTransferTask task, ProgressCallBack callBack, File trashFile, AtomicInteger allOperationsCount, AtomicInteger currentCount, AtomicLong currentCountCompress, ProgressInfo pgInfo, boolean[] backupSuccess) {
        task.restoreTrashDb(callBack, trashFile, allOperationsCount, currentCount, currentCountCompress, pgInfo, backupSuccess);
    }

    public static void runBackupNormalFiles(EasyTransferTask task, ProgressCallBack callBack, int allTrashCount, List<Object> norWriteBeans, int[] allEchoCount, long[] currentCount, boolean[] backupSuccess) {
        task.backupNormalFiles(callBack, allTrashCount, norWriteBeans, allEchoCount, currentCount, backupSuccess);
    }

    /**
     * Writes the trash JSON; in multi-file mode the file is also put first in filesToCompress and
     * counted in totalFileSize. Setting backupSuccess[0] last ends onBackup2's wait.
     */
    private void backupTrashFiles(ProgressCallBack callBack, int[] allEchoCount, long[] currentCount, AtomicLong currentCountCompress, boolean[] backupSuccess) {
        Logger.d(TAG, "trashFilesBack start");

        File trashFile = writeTrashJson(callBack, allEchoCount, currentCount, currentCountCompress);

        if (isNewDeviceMultiFile()) {
            Logger.d(TAG, "add trashDbFile ");
            //添加回收站数据文件
            filesToCompress.add(0, trashFile);
            totalFileSize += trashFile.length();
            MultiFileHelper.getInstance().addSourcePath(trashFile.getAbsolutePath());
        }
        Logger.d(TAG, "trashFilesBack end");
        backupSuccess[0] = true;
    }

    /**
     * Zips with a per-file counter for the zip branch of onBackup2.
     */
    private void compressAllFilesCounted(AtomicInteger currentCrcCount, ProgressInfo pgInfo) {
        compressAllFile(new CrcCountCallback(this, currentCrcCount), pgInfo);
    }

    /**
     * The flag is set only after the whole record replay, retries included, has returned.
     */
    private void restoreNormalDb(Context context, ProgressCallBack callBack, File dbFile, AtomicInteger currentCount, AtomicInteger allOperationsCount, boolean[] isSuccess) {
        Logger.d(TAG, "restore db normal start");
        startNormalDBRestore(context, callBack, dbFile, currentCount, allOperationsCount);
        isSuccess[0] = true;
    }

    /**
     * The record JSON is sent as its own file only in multi-file mode and only when at least one
     * record line was written; zip mode packs the srDatabase directory instead. The flag is set
     * last.
     */
    private void backupNormalFiles(ProgressCallBack callBack, int allTrashCount, List<Object> norWriteBeans, int[] allEchoCount, long[] currentCount, boolean[] backupSuccess) {
        Logger.d(TAG, "norFilesBack start");
        File recordTransferFile = writeRecordJson(callBack, allTrashCount, norWriteBeans, allEchoCount, currentCount);
        if (allEchoCount[0] > 0) {
            if (isNewDeviceMultiFile()) {
                //新版本,添加录音数据文件
                filesToCompress.add(0, recordTransferFile);
                totalFileSize += recordTransferFile.length();
                MultiFileHelper.getInstance().addSourcePath(recordTransferFile.getAbsolutePath());
            }
        }
        Logger.d(TAG, "norFilesBack end");
        backupSuccess[0] = true;

    }

    /**
     * The flag is set only after the whole trash replay has returned.
     */
    private void restoreTrashDb(ProgressCallBack callBack, File trashFile, AtomicInteger allOperationsCount, AtomicInteger currentCount, AtomicLong currentCountCompress, ProgressInfo pgInfo, boolean[] isSuccess) {
        Logger.d(TAG, "restore db trash start");
        startTrashDBRestore(callBack, trashFile, allOperationsCount, currentCount, currentCountCompress, pgInfo);
        isSuccess[0] = true;
    }

    /**
     * DecompressEndCallback sets isSuccess[0] to false on end, which is what restore's loop waits
     * for.
     */
    private void decompressAllFileSignaled(boolean[] isSuccess, ProgressInfo pgInfo) {
        decompressAllFile(new DecompressEndCallback(this, isSuccess), pgInfo);
    }

    /**
     * Inserts one entry's marks, photos, transcripts, speaker state, related info and summary into
     * local tables; each insert runs only when its matching check method returns true. libraryType
     * 0 looks the id up in the media database by path, 2 uses the trash id set by
     * restoreTrashFile. Returns null when done or when it cannot proceed (missing file, id 0), and
     * the bean only while the id is negative, so the caller can retry.
     */
    private TransferFileBean doRestoreDatabase(TransferFileBean fileBean, int libraryType) {

        if (fileBean == null) {
            return null;
        }
        String path = fileBean.getPath();
        Logger.d(TAG, "doRestoreDatabase transferFileBean.getPath:" + path);
        File file = new File(path);
        if (!file.exists()) {
            Logger.d(TAG, "doRestoreDatabase file not exists!");
            return null;

        }

        // Stays -1 for any other libraryType, which then returns the bean as pending.
        int fileId = -1;
        if (libraryType == 0) {
            fileId = MediaSqliteHelper.getInstance().getMediaIdByPath(path);
        } else if (2 == libraryType) {
            fileId = fileBean.getTrashBean().getTrashId();
        }

        // A negative id means no media row yet; the bean is returned so retryLoadBeans can try
        // again.
        if (fileId < 0) {
            Logger.d(TAG, "fileId not in media db!");
            return fileBean;
        }
        // After the check above this only catches 0.
        if (fileId <= 0) {
            Logger.logError(TAG, "fileId check is null");
            return null;
        }

        List<MarkBean> markBeans = fileBean.getMarkBeans();
        if (markBeans != null && !markBeans.isEmpty()) {
            for (MarkBean markBean : markBeans) {
                if (MarkSqliteHelper.getInstance().checkNeedInsert(fileId, path, markBean, libraryType)) {
                    MarkSqliteHelper.getInstance().insertMark(fileId, path, markBean, libraryType);
                }
            }
        }
        List<PhotoBean> photoBeans = fileBean.getPhotoBeans();
        if (photoBeans != null && !photoBeans.isEmpty()) {
            String bitmapDir = basePath + File.separator + ".bitmap";
            File bitPhotoFile;
            for (PhotoBean photoBean : photoBeans) {
                // Multi-file: the photo was already delivered; its local path comes from
                // pathMapping, falling back to the sender path.
                if (isOldDeviceMultiFile()) {
                    String srcPath = photoBean.getAbsolutePath();
                    String dstPath = pathMapping.get(srcPath);
                    if (dstPath == null) {
                        dstPath = srcPath;
                    }
                    bitPhotoFile = new File(dstPath);
                } else {
                    // Zip mode: the photo was unpacked into transferDir under its file name and is
                    // moved into .bitmap under a free name unless a file with the same size and
                    // modification time is already there.
                    String srcPhotoName = photoBean.getPhotoFileName();
                    File srcPhotoFile = new File(transferDir, srcPhotoName);
                    // Skips photos whose name would resolve outside transferDir.
                    if (!isInsideDir(transferDir, srcPhotoFile)) {
                        Logger.logError(TAG, "photoFile outside transfer dir:" + srcPhotoName);
                        continue;
                    }
                    if (srcPhotoFile.exists()) {
                        bitPhotoFile = new File(bitmapDir, file.getName());
                        String dstCommonName = AppStateUtils.toShortNameSuffix(srcPhotoFile.getName());
                        String dstPrefix = AppStateUtils.stripLastSegment(srcPhotoFile.getName());
                        if (!bitPhotoFile.exists()
                                || bitPhotoFile.length() != photoBean.getSize()
                                || bitPhotoFile.lastModified() != photoBean.getLastModify()) {
                            bitPhotoFile = FileUtils2.getOnlyFile(bitmapDir, dstPrefix, dstCommonName);
                            FileUtils2.moveToFile(srcPhotoFile, bitPhotoFile);
                            bitPhotoFile.setLastModified(photoBean.getLastModify());
                        }
                        // Remembering the move lets a later entry that refers to the same photo
                        // find it after the source file is gone, through the else branch below.
                        if (!pathMapping.containsKey(srcPhotoFile.getAbsolutePath())) {
                            pathMapping.put(srcPhotoFile.getAbsolutePath(), bitPhotoFile.getAbsolutePath());
                        }
                    } else {
                        String mappedPhotoPath = pathMapping.get(srcPhotoFile.getAbsolutePath());
                        if (mappedPhotoPath == null) {
                            Logger.d(TAG, "photoFile not found:" + srcPhotoName);
                            continue;
                        }
                        bitPhotoFile = new File(mappedPhotoPath);
                    }
                }
                // Photo rows store a file URI of the local copy.
                String uriStrings = Uri.fromFile(bitPhotoFile).toString();
                Logger.d(TAG, "photoFile uriStrings:" + uriStrings);
                if (RecordDbUtils.checkNeedInsert(fileId, uriStrings, path, photoBean, libraryType)) {
                    RecordDbUtils.saveNotesRecord(fileId, uriStrings, path, photoBean, libraryType);
                }
            }
        }

        // Transcripts are restored only when the sender reported support and this phone supports
        // conversion; speaker-role state also needs sub-role support.
        if (oldDeviceInfo != null && oldDeviceInfo.isSupportConvertText()) {
            if (GlobalUtils.isConvertSupported()) {
                List<ConvertTextBean> convertTextBeans = fileBean.getConvertTextBeans();
                if (convertTextBeans != null && !convertTextBeans.isEmpty()) {
                    Logger.d(TAG, "insertConvertText convertTextBeans Size:" + convertTextBeans.size() + " path:" + path);
                    for (ConvertTextBean convertTextBean : convertTextBeans) {
                        if (SoundSpeechSqliteHelper.getInstance().checkNeedInsert(fileId, path, convertTextBean, libraryType)) {
                            SoundSpeechSqliteHelper.getInstance().insertConvertText(fileId, path, convertTextBean, libraryType);
                        }
                    }
                }
                if (GlobalUtils.isSupportSubRoleConvert()) {
                    SubRolesBean subRolesBean = fileBean.getSubRolesBean();
                    if (subRolesBean != null) {
                        if (SoundSpeechSqliteHelper.getInstance().checkSubRoleNeedInsert(fileId, path, subRolesBean, libraryType)) {
                            SoundSpeechSqliteHelper.getInstance().insertTextConvertSwitch(
                                    fileId,
                                    path,
                                    subRolesBean.getTextSubRoleState(),
                                    libraryType,
                                    subRolesBean.getAddTime(),
                                    subRolesBean.getModifyTime());
                        }
                    }
                }
            }
        }
        // Each related-info row gets this phone's id before its check and insert.
        List<MediaRelatedInfoBean> mediaRelatedInfoBeans = fileBean.getMediaRelatedInfoBeans();
        if (mediaRelatedInfoBeans != null && !mediaRelatedInfoBeans.isEmpty()) {
            for (MediaRelatedInfoBean mediaRelatedInfoBean : mediaRelatedInfoBeans) {
                mediaRelatedInfoBean.setFileId(fileId);
                if (MediaRecordRelatedInfoSqliteHelper.getInstance().needsInsert(mediaRelatedInfoBean, libraryType)) {
                    MediaRecordRelatedInfoSqliteHelper.getInstance().insertMediaRelatedInfo(mediaRelatedInfoBean, libraryType);
                }
            }
        }

        Logger.d(TAG, "isSupportMelbeLia:" + GlobalUtils.isSupportAiService(AppFeature.getInstance()));

        // Summaries are restored only where the AI service is supported.
        if (GlobalUtils.isSupportAiService(AppFeature.getInstance())) {
            SummaryTextBean summaryTextBean = fileBean.getSummaryTextBean();
            if (summaryTextBean != null) {
                if (SmartSqliteHelper.getInstance().checkNeedInsert(fileId, path, summaryTextBean, libraryType)) {
                    Logger.d(TAG, "addToSummaryDB:" + summaryTextBean);
                    SummaryRecognizeItem summaryRecognizeItem = buildSummaryRecognizeItem(fileId, summaryTextBean);
                    SmartSqliteHelper.getInstance().addToSummaryDBWithState(fileId, path, summaryRecognizeItem, libraryType);
                }
            }
        }

        return null;
    }

    private SummaryRecognizeItem buildSummaryRecognizeItem(int fileId, SummaryTextBean summaryTextBean) {
        SummaryRecognizeItem summaryRecognizeItem = new SummaryRecognizeItem();
        summaryRecognizeItem.setRecFileId(fileId);
        summaryRecognizeItem.setTextType(10001);
        summaryRecognizeItem.setSummarySpanText(new String[]{
                summaryTextBean.getSummaryTitleDefaultText(),
                summaryTextBean.getSummaryDigestDefaultText(),
                summaryTextBean.getSummaryTodoDefaultText()});
        summaryRecognizeItem.setContent(summaryTextBean.getSummaryContent());
        summaryRecognizeItem.setTitle(summaryTextBean.getTitle());
        summaryRecognizeItem.setFileName(summaryTextBean.getFileName());
        summaryRecognizeItem.setAddTime(summaryTextBean.getAddTime());
        summaryRecognizeItem.setIsPlay(summaryTextBean.getIsPlay());
        summaryRecognizeItem.setStateType(summaryTextBean.getStateType());
        return summaryRecognizeItem;
    }

    /**
     * Returns null when the trash file no longer exists. Otherwise the file goes into
     * filesToCompress relative to /trash/, the bean gets its zip folder, name, path, size and
     * modification time, and is appended to norWriteBeans.
     */
    @Nullable
    private TransferFileBean packTrashBean(TrashBean bean, List<Object> norWriteBeans) {
        String originPath = bean.getTrashData();
        CompressorFile srcTrashFile = new CompressorFile(originPath);
        if (!srcTrashFile.exists()) {
            return null;
        }
        // Stores the folder from /trash/ onward, which restoreTrashFile later strips back to the
        // part below /trash/.
        bean.setZipRelativePath(addToCompressorFile(srcTrashFile, "/trash/"));
        bean.setCurrentDisplayName(srcTrashFile.getName());

        TransferFileBean fileBean = new TransferFileBean();
        fileBean.setTrashBean(bean);
        fileBean.setPath(originPath);
        fileBean.setLastModify(srcTrashFile.lastModified());
        fileBean.setSize(srcTrashFile.length());
        norWriteBeans.add(fileBean);
        return fileBean;
    }


    /**
     * Writes one Gson line per existing recording to srDatabase/recordTransfer.text, adding each
     * file to filesToCompress and counting it. Missing files are skipped and not counted; an I/O
     * error ends the writing but the file is still returned.
     */
    @NonNull
    private File writeRecordJson(ProgressCallBack callBack, int allTrashCount, List<Object> norWriteBeans, int[] allEchoCount, long[] currentCount) {
        File recordTransferFile = new File(transferDir + File.separator + "srDatabase", "recordTransfer.text");
        // The srDatabase directory is created only when there are non-trash entries.
        if ((totalFileCount - allTrashCount) > 0) {
            if (!recordTransferFile.getParentFile().exists()) {
                recordTransferFile.getParentFile().mkdirs();
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(recordTransferFile.getAbsolutePath()));
            Gson gson = new Gson();
            String json;
            TransferFileBean transferFileBean;
            // Without a cached list, rows are streamed from the media database and each one is
            // written through writeDbBean.
            if (transferFileBeans == null) {
                BufferedWriter finalWriter = writer;
                MediaSqliteHelper.getInstance().getAllRecordFiles(
                        fileBean -> writeDbBean(norWriteBeans, callBack, allEchoCount, currentCount, gson, finalWriter, fileBean));
            } else {
                for (int i = 0; i < transferFileBeans.size(); i++) {
                    transferFileBean = transferFileBeans.get(i);
                    // True means the recording is missing, so it is skipped without counting.
                    if (addRecordFileBean(transferFileBean.getFileId(), transferFileBean.getPath(), transferFileBean, norWriteBeans)) {
                        continue;
                    }
                    // 添加备份数据的进度
                    updateBackupProgress(callBack, transferFileBean, allEchoCount, currentCount);
                    json = gson.toJson(transferFileBean);
                    writer.write(json);
                    writer.newLine();
                }
            }

            writer.flush();

        } catch (IOException e) {
            Logger.logError(TAG, "writeJsonToFile Exception=" + e);
        } finally {
            CursorUtils.closeQuietly(writer);
        }
        return recordTransferFile;
    }


    /**
     * Same scheme for trash entries in srDatabase/trashTransfer.text, with library type 2 extras
     * keyed by trash id. Each written entry raises allEchoCount and currentCount and reports a
     * tenth of currentCount, e.g. 30 gives 3. When trashBeans is null, rows are streamed and the
     * returned list replaces the cache.
     */
    private File writeTrashJson(ProgressCallBack callBack, int[] allEchoCount, long[] currentCount, AtomicLong currentCountCompress) {
        BufferedWriter writer = null;
        TransferFileBean fileBean;
        File transferFile = new File(transferDir + File.separator + "srDatabase", "trashTransfer.text");
        if (!transferFile.getParentFile().exists()) {
            transferFile.getParentFile().mkdirs();
        }
        List<Object> norWriteBeans = new ArrayList<>();
        try {
            writer = new BufferedWriter(new FileWriter(transferFile));
            Gson gson = new Gson();
            String json;
            if (trashBeans == null) {
                Logger.d(TAG, " onBackup getAllTrashBean");
                BufferedWriter finalWriter = writer;
                trashBeans = TrashSqliteHelper.getInstance().getAllTrashBean(
                        trashBean -> {
                            TransferFileBean trashFileBean = packTrashBean(trashBean, norWriteBeans);
                            if (trashFileBean == null) {
                                return;
                            }
                            // 添加备份数据的进度
                            loadBeanExtras(trashBean.getTrashId(), trashFileBean, 2);
                            allEchoCount[0]++;
                            currentCount[0]++;
                            currentCountCompress.set(currentCount[0] / 10);
                            Logger.d(TAG, "onProgressCount  totalCount：" + totalFileCount + "  currentCount:" + currentCountCompress);
                            callBack.onProgressCount(totalFileCount, currentCountCompress.get());

                            String content = gson.toJson(trashFileBean);
                            try {
                                finalWriter.write(content);
                                finalWriter.newLine();
                            } catch (Exception e) {
                                Logger.d(TAG, "finalWriter.write 2 Exception:" + e);
                            }
                        }
                );
            } else {
                Logger.d(TAG, " onBackup for AllTrashBean");
                if (!trashBeans.isEmpty()) {
                    for (TrashBean trashBean : trashBeans) {
                        fileBean = packTrashBean(trashBean, norWriteBeans);
                        if (fileBean == null) {
                            continue;
                        }
                        // 添加备份数据的进度
                        loadBeanExtras(trashBean.getTrashId(), fileBean, 2);
                        allEchoCount[0]++;
                        currentCount[0]++;
                        currentCountCompress.set(currentCount[0] / 10);
                        Logger.d(TAG, "onProgressCount  totalCount：" + totalFileCount + "  currentCount:" + currentCountCompress);
                        callBack.onProgressCount(totalFileCount, currentCountCompress.get());

                        json = gson.toJson(fileBean);
                        writer.write(json);
                        writer.newLine();
                    }
                }
            }
            writer.flush();
        } catch (IOException e) {
            Logger.logError(TAG, "writeJsonToFile Exception=" + e);
        } finally {
            CursorUtils.closeQuietly(writer);
        }
        return transferFile;
    }


    /**
     * Places one trash file and makes sure a trash row exists for it, storing the trash id and
     * local path back into the bean for doRestoreDatabase. Multi-file mode only maps the path; zip
     * mode moves the unpacked file from transferDir into the trash directory, keeping the folder
     * below /trash/. A bean without trash data is left unchanged.
     */
    private void restoreTrashFile(TransferFileBean fileBean, ProgressCallback callback) {
        TrashBean trashBean = fileBean.getTrashBean();
        if (trashBean == null) {
            return;
        }
        if (isOldDeviceMultiFile()) {
            String srcPath = trashBean.getTrashData();
            String dstPath = pathMapping.get(srcPath);
            if (dstPath == null) {
                dstPath = srcPath;
            }
            long trashId = TrashSqliteHelper.getInstance().getTrashIdByPath(dstPath);
            File trashFile = new File(dstPath);
            // A path with no row yet gets a new one whose media path is converted to this phone's
            // layout by convertRecordPath.
            if (trashId <= 0) {
                String mediaData = trashBean.getMediaData();
                String trashPath = trashFile.getAbsolutePath();
                mediaData = convertRecordPath(mediaData);
                trashId = TrashSqliteHelper.getInstance().insertTrashRecord(
                        mediaData,
                        trashPath,
                        trashFile.getName(),
                        trashBean.getMediaDuration(),
                        trashBean.getMediaMimeType(),
                        trashBean.getAddTrashedTime());
            }
            trashBean.setTrashId((int) trashId);
            fileBean.setPath(trashFile.getAbsolutePath());
        } else {
            // Rebuilt from the zip folder and display name saved by packTrashBean.
            File trashFile = new File(transferDir, trashBean.getZipRelativePath() + trashBean.getCurrentDisplayName());
            if (!isInsideDir(transferDir, trashFile)) {
                Logger.logError(TAG, "restoreTrashFile outside transfer dir :" + trashFile.getAbsolutePath());
                return;
            }
            if (trashFile.exists()) {
                Logger.d(TAG, "restoreTrashFile trashFile :" + trashFile.getAbsolutePath());
                File outFile;
                AppFeature instance = AppFeature.getInstance();
                String trashDir = RecordStorageConfig.getInstance(instance).getTrashDir();
                String dstCommonName = AppStateUtils.toShortNameSuffix(trashFile.getName());
                String dstPrefix = AppStateUtils.stripLastSegment(trashFile.getName());
                String relativePath = deCompressRelativePath(trashBean.getZipRelativePath(), "/trash/");
                outFile = new File(trashDir + File.separator + relativePath, trashFile.getName());
                // The target must stay under the trash directory even if the saved folder contains
                // '..' segments.
                if (!isInsideDir(trashDir, outFile)) {
                    Logger.logError(TAG, "restoreTrashFile outFile outside trash dir :" + outFile.getAbsolutePath());
                    return;
                }
                // An existing file with the same size and modification time is reused; otherwise a
                // free name is chosen and the file moved with progress callbacks, then given the
                // sender's modification time.
                if (!outFile.exists() || outFile.length() != fileBean.getSize() || outFile.lastModified() != fileBean.getLastModify()) {
                    Logger.d(TAG, "restoreTrashFile outFile.length():" + outFile.length() + " fileBean.getSize():"
                            + fileBean.getSize() + "   outFile.lastModified()" + outFile.lastModified() + "  fileBean.getLastModify()" + fileBean.getLastModify());
                    outFile = FileUtils2.getOnlyFile(trashDir + File.separator + relativePath, dstPrefix, dstCommonName);
                    FileUtils2.moveToFileByPath(trashFile, outFile, callback);
                    outFile.setLastModified(fileBean.getLastModify());
                }
                Logger.d(TAG, "restoreTrashFile outFile:" + outFile.getAbsolutePath());
                String dstPath = outFile.getAbsolutePath();
                long trashId = TrashSqliteHelper.getInstance().getTrashIdByPath(dstPath);
                if (trashId <= 0) {
                    String mediaData = trashBean.getMediaData();
                    mediaData = convertRecordPath(mediaData);
                    trashId = TrashSqliteHelper.getInstance().insertTrashRecord(
                            mediaData,
                            outFile.getAbsolutePath(),
                            outFile.getName(),
                            trashBean.getMediaDuration(),
                            trashBean.getMediaMimeType(),
                            trashBean.getAddTrashedTime());
                }
                trashBean.setTrashId((int) trashId);
                fileBean.setPath(outFile.getAbsolutePath());
            } else {
                Logger.d(TAG, "restoreTrashFile not exists :" + trashFile.getAbsolutePath());
            }
        }
    }

    /**
     * Places one recording and points the bean's path at the local copy. Multi-file mode uses
     * pathMapping when it has the sender path, else keeps the path. Zip mode moves the unpacked
     * file from transferDir to basePath below the folder that followed /Record/, e.g. zip folder
     * /Record/Call/ lands in basePath/Call/.
     */
    private void restoreNormalFile(TransferFileBean fileBean, Context context) {
        if (fileBean == null) {
            return;
        }
        if (isOldDeviceMultiFile()) {
            String srcPath = fileBean.getPath();
            String dstPath = pathMapping.get(srcPath);
            if (dstPath != null) {
                fileBean.setPath(dstPath);
            }
        } else {
            File recordFile = new File(transferDir, fileBean.getZipRelativePath() + fileBean.getCurrentDisplayName());
            if (!isInsideDir(transferDir, recordFile)) {
                Logger.logError(TAG, "restoreNormalFile outside transfer dir :" + recordFile.getAbsolutePath());
                return;
            }
            if (recordFile.exists()) {
                Logger.d(TAG, "restoreNormalFile File :" + recordFile.getAbsolutePath());
                String dstCommonName = AppStateUtils.toShortNameSuffix(recordFile.getName());
                String dstPrefix = AppStateUtils.stripLastSegment(recordFile.getName());
                String relativePath = deCompressRelativePath(fileBean.getZipRelativePath(), "/Record/");
                File outFile = new File(basePath + File.separator + relativePath, recordFile.getName());
                if (!isInsideDir(basePath, outFile)) {
                    Logger.logError(TAG, "restoreNormalFile outFile outside base dir :" + outFile.getAbsolutePath());
                    return;
                }
                // Same reuse rule as for trash: matching size and modification time keep the
                // existing file, otherwise it is moved under a free name.
                if (!outFile.exists() || outFile.length() != fileBean.getSize() || outFile.lastModified() != fileBean.getLastModify()) {

                    outFile = FileUtils2.getOnlyFile(basePath + File.separator + relativePath, dstPrefix, dstCommonName);
                    FileUtils2.moveToFile(recordFile, outFile);
                    outFile.setLastModified(fileBean.getLastModify());
                }
                Logger.d(TAG, "restoreNormalFile outFile:" + outFile.getAbsolutePath());
                // The media scan that follows runs after every placed file, so the media database
                // can give the file an id for doRestoreDatabase.
                fileBean.setPath(outFile.getAbsolutePath());
                // 恢复后刷新媒体库
                refreshMediaDb(context);
            } else {
                Logger.d(TAG, "restoreNormalFile not exists :" + recordFile.getAbsolutePath());
            }
        }
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved first; true for
     * the directory itself or anything below it, false when resolution fails, e.g. transferDir
     * plus /../x is rejected.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            Logger.logError(TAG, "isInsideDir Exception:" + e);
            return false;
        }
    }

    /**
     * Returns the part after the last case-insensitive match of matchingPath, e.g. /Record/Call/
     * with /Record/ gives Call/; an exception returns the input unchanged.
     */
    private String deCompressRelativePath(String path, String matchingPath) {
        int matchindPathLength = matchingPath.length();
        try {
            //提取出相对路径
            int index = path.toLowerCase(Locale.ROOT).lastIndexOf(matchingPath.toLowerCase(Locale.ROOT));//lastIndexOf返回最后一次出现的下标地址
            int relativePathIndex = index + matchindPathLength;
            // Cuts only when the end of the match lies inside the string; a path that ends with
            // the match gives an empty folder.
            if (relativePathIndex > 0 && (relativePathIndex <= path.length())) {
                path = path.substring(relativePathIndex);
            }
        } catch (Exception e) {
            Logger.d(TAG, "deCompressRelativePath Exception:" + e);
        }
        return path;
    }


    /**
     * Takes the part after the first "/Record/" (8 characters) and moves it under basePath when
     * the sender's Android level and this device's storage mode are both legacy or both modern.
     * Otherwise, or when the path has no "/Record/" part, the path is returned unchanged.
     */
    private String convertRecordPath(String recSrcPath) {
        Logger.d(TAG, "convertPath:   path=" + recSrcPath);
        String relativePath = "";
        try {
            int index = recSrcPath.toLowerCase(Locale.ROOT).indexOf("/Record/".toLowerCase(Locale.ROOT));
            // Index 0 is excluded, so a path that starts with "/Record/" keeps its path.
            if (index > 0) {
                int relativePathIndex = index + 8;
                relativePath = recSrcPath.substring(relativePathIndex);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "convertRecordPath Exception:" + e);
        }
        if (oldDeviceInfo != null && !relativePath.isEmpty()) {
            int androidVersion = oldDeviceInfo.getSystemAndroidVersion();
            // E.g. a sender at Android level 30 with legacy storage here turns
            // /x/Record/Call/a.m4a into basePath/Call/a.m4a; levels 31 and up need non-legacy
            // storage here.
            if (androidVersion <= 30 &&
                    DeviceUtils2.isLegacyStorage) {
                recSrcPath = basePath + File.separator + relativePath;
            }
            if (androidVersion >= 31 &&
                    !DeviceUtils2.isLegacyStorage) {
                recSrcPath = basePath + File.separator + relativePath;
            }
        }
        Logger.d(TAG, "convertPath:   convertPath=" + recSrcPath);
        return recSrcPath;
    }

    /**
     * Returns true when the recording is missing so the caller skips it. Otherwise the file goes
     * into filesToCompress relative to /Record/, and the bean gets its zip folder, name, path,
     * size and modification time and is queued in norWriteBeans.
     */
    private boolean addRecordFileBean(Integer fileId, String path, TransferFileBean fileBean, List<Object> norWriteBeans) {
        CompressorFile recordFile = new CompressorFile(path);
        if (!recordFile.exists()) {
            return true;
        }
        fileBean.setZipRelativePath(addToCompressorFile(recordFile, "/Record/"));
        fileBean.setCurrentDisplayName(recordFile.getName());
        norWriteBeans.add(fileBean);
        fileBean.setPath(path);
        //当前文件最后一次修改的时间，以毫秒为单位。
        fileBean.setLastModify(recordFile.lastModified());
        fileBean.setSize(recordFile.length());
        return false;
    }

    /**
     * Finds the last case-insensitive transferFileName in the file's parent path and keeps the
     * path from there as the zip folder, e.g. /sdcard/Sounds/Record/Call/ with /Record/ gives
     * /Record/Call/. Only then is the file added to filesToCompress, totalFileSize and
     * MultiFileHelper; when the name is not found the file is not added and the full parent path
     * is returned.
     */
    private String addToCompressorFile(CompressorFile compressorFile, String transferFileName) {
        String parentPath = compressorFile.getParentFile().getAbsolutePath() + File.separator;
        try {
            int index = parentPath.toLowerCase(Locale.ROOT).lastIndexOf(transferFileName.toLowerCase());//lastIndexOf返回它最后一次出现的下标地址
            // Index 0 is not accepted, so a parent path that starts with the segment counts as not
            // found.
            if (index > 0 && index <= parentPath.length()) {
                String fullParentPath = parentPath;
                parentPath = parentPath.substring(index);
                Logger.d(TAG, "addToCompressorFile relativePath:" + parentPath + " parentPath:"
                        + fullParentPath);
                compressorFile.setZipParentPath(parentPath);
                filesToCompress.add(compressorFile);
                totalFileSize += compressorFile.length();
                MultiFileHelper.getInstance().addSourcePath(compressorFile.getAbsolutePath());
            } else {
                Logger.logError(TAG, "addToCompressorFile not find searchPrefixPath:" + transferFileName
                        + " parentPath:" + parentPath);
            }
        } catch (Exception e) {
            Logger.d(TAG, "addToCompressorFileByPrePath Exception:" + e);
        }
        return parentPath;
    }


    /**
     * Attaches the database extras of one entry before it is written as JSON. Photo files that
     * exist are also added to filesToCompress with their name, size and modification time.
     * Transcripts are included only when the receiver reported support. Returns true when marks,
     * photos or transcripts were found.
     */
    private boolean loadBeanExtras(Integer fileId, TransferFileBean fileBean, int libraryType) {
        boolean hasExtras = false;
        List<MarkBean> markBeans = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(fileId, libraryType);
        if (markBeans != null && !markBeans.isEmpty()) {
            hasExtras = true;
            fileBean.setMarkBeans(markBeans); //标记备份文件
        }
        if (RecordDbUtils.hasPhotos(fileId, libraryType)) {
            List<PhotoBean> photoBeans = RecordDbUtils.getPhotoBeanList(fileId, libraryType);
            if (photoBeans != null && !photoBeans.isEmpty()) {
                String photoPath;
                String getPath;
                for (PhotoBean photoBean : photoBeans) {
                    photoPath = photoBean.getPhotoPath();
                    // Photo paths are stored as URIs; getPath gives the file path to check and
                    // send.
                    Uri uri = Uri.parse(photoPath);
                    getPath = uri.getPath();
                    Logger.d(TAG, "photoUri getPath() :" + getPath);
                    File photoFile = new File(getPath);
                    if (photoFile.exists()) {
                        filesToCompress.add(photoFile);
                        totalFileSize += photoFile.length();
                        MultiFileHelper.getInstance().addSourcePath(photoFile.getAbsolutePath());
                        photoBean.setPhotoAbsolutePath(photoFile.getAbsolutePath());
                        photoBean.setPhotoFileName(photoFile.getName());
                        photoBean.setSize(photoFile.length());
                        photoBean.setLastModify(photoFile.lastModified());
                    }
                }
                if (!photoBeans.isEmpty()) {
                    hasExtras = true;
                    fileBean.setPhotoBeans(photoBeans);
                }
            }
        }
        if (newDeviceInfo != null && newDeviceInfo.isSupportConvertText()) {
            if (GlobalUtils.isConvertSupported()) {
                List<ConvertTextBean> convertTextBeans = SoundSpeechSqliteHelper.getInstance().getConvertTexts(fileId, libraryType);
                if (convertTextBeans != null && !convertTextBeans.isEmpty()) {
                    fileBean.setConvertTextBeans(convertTextBeans);
                    hasExtras = true;
                }
                if (GlobalUtils.isSupportSubRoleConvert()) {
                    SubRolesBean subRolesBean = SoundSpeechSqliteHelper.getInstance().getSubRolesBean(fileId, libraryType);
                    if (subRolesBean != null) {
                        fileBean.setSubRolesBean(subRolesBean);
                    }
                }
            }
        }
        // Related info is looked up by id and by the bean's current path.
        List<MediaRelatedInfoBean> mediaRelatedInfoBeans = MediaRecordRelatedInfoSqliteHelper.getInstance().queryMediaRelatedInfoList(fileId, fileBean.getPath(), libraryType);
        if (mediaRelatedInfoBeans != null && !mediaRelatedInfoBeans.isEmpty()) {
            fileBean.setMediaRelatedInfoBeans(mediaRelatedInfoBeans);
        }

        if (GlobalUtils.isSupportAiService(AppFeature.getInstance())) {
            //获取智能摘要
            SummaryTextBean summaryTextBean = SmartSqliteHelper.getInstance().getSummaryTextBean(fileId, libraryType);
            if (summaryTextBean != null) {
                fileBean.setSummaryTextBean(summaryTextBean);
            }
        }
        return hasExtras;
    }

    /**
     * Runs until both flags are set: on the receiver it loads the sender's cached info and sets
     * its own version to 2, on the sender the reverse. Each branch sets one flag and the loader it
     * calls sets the other, so both end up true.
     */
    private void ensureDeviceInfo() {
        if (oldDeviceInfoLoaded && newDeviceInfoLoaded) {
            return;
        }
        if (isNewDevice()) {//新手机,加载老手机信息
            ensureOldDeviceInfo();
            EasyTransferTask.getInstance().setNewDevicesVersion(2);
            newDeviceInfoLoaded = true;
        } else {
            ensureNewDeviceInfo();
            EasyTransferTask.getInstance().setOldDevicesVersion(2);
            oldDeviceInfoLoaded = true;
        }
    }

    /**
     * Every 2 seconds retries each pending bean; success or a passed deadline removes it and
     * counts it. A bean's deadline is fixed to outTime on its first retry. With localJson true it
     * returns once 100 or fewer remain so reading can continue; otherwise it calls itself until
     * the list is empty.
     */
    private void retryLoadBeans(ArrayList<TransferFileBean> processLoadBeans, ProgressCallBack callBack,
                                AtomicInteger allOperationsCount, AtomicInteger currentCount, boolean localJson,
                                long outTime) {
        Logger.d(TAG, "reTryLoadBeans start outTime:" + outTime);
        if (processLoadBeans != null && !processLoadBeans.isEmpty()) {
            try {
                Thread.sleep(2000); // 2s尝试一次
            } catch (InterruptedException e) {
                Logger.logError(TAG, "<reTryLoadBeans>,Exception = " + e);
            }
            long currentTimeCount = SystemClock.elapsedRealtime();
            ListIterator<TransferFileBean> backupFileBeans = processLoadBeans.listIterator();
            while (backupFileBeans.hasNext()) {
                TransferFileBean fileBean = backupFileBeans.next();
                TransferFileBean pendingBean = doRestoreDatabase(fileBean, 0);
                if (pendingBean == null) {
                    backupFileBeans.remove();
                    currentCount.getAndIncrement();
                    Logger.d(TAG, "reTryLoadBeans success :" + fileBean.getPath());
                } else {
                    if (pendingBean.getTryRestoreTimeout() <= 0) {
                        pendingBean.setTryRestoreTimeout(outTime);
                    }
                    if (pendingBean.getTryRestoreTimeout() <= currentTimeCount) {
                        Logger.logError(TAG, "reTryLoadBeans outTime error :" + fileBean.getPath());
                        currentCount.getAndIncrement();
                        backupFileBeans.remove();
                    }
                    Logger.d(TAG, "reTryLoadBeans count out :" + pendingBean.getPath());
                }
                Logger.d(TAG, "restore db reTryLoadBeans:" + allOperationsCount.get()
                        + " currentCount.get():" + currentCount.get());
                callBack.onProgressCount(allOperationsCount.get(), currentCount.get());
            }
            if (localJson && processLoadBeans.size() <= 100) {
                Logger.d(TAG, "reTryLoadBeans return restore read local json beans size:" + processLoadBeans.size());
                return;
            }
            if (!processLoadBeans.isEmpty()) {
                Logger.d(TAG, "reTryLoadBeans re start :");
                retryLoadBeans(processLoadBeans, callBack, allOperationsCount, currentCount, localJson, outTime);
            }
            Logger.d(TAG, "reTryLoadBeans preReLoadBeans size:" + processLoadBeans.size());

        }
    }

    /**
     * Streaming counterpart of the loop in writeRecordJson; an error on one row is logged and the
     * next row is still processed.
     */
    private void writeDbBean(List<Object> norWriteBeans, ProgressCallBack callBack, int[] allEchoCount, long[] currentCount, Gson gson, BufferedWriter writer, TransferFileBean transferFileBean) {
        try {
            if (addRecordFileBean(transferFileBean.getFileId(), transferFileBean.getPath(), transferFileBean, norWriteBeans)) {
                return;
            }
            // 添加备份数据的进度
            updateBackupProgress(callBack, transferFileBean, allEchoCount, currentCount);
            String json = gson.toJson(transferFileBean);
            writer.write(json);
            writer.newLine();
        } catch (Exception e) {
            Logger.d(TAG, "finalWriter.write Exception:" + e);
        }
    }

    /**
     * Loads the extras of a recording with library type 0, counts it and reports a tenth of
     * currentCount, e.g. 40 written gives 4.
     */
    private void updateBackupProgress(ProgressCallBack callBack, TransferFileBean transferFileBean, int[] allEchoCount, long[] currentCount) {
        loadBeanExtras(transferFileBean.getFileId(), transferFileBean, 0);
        allEchoCount[0]++;
        currentCount[0]++;
        callBack.onProgressCount(totalFileCount, currentCount[0] / 10);
    }

    private void ensureNewDeviceInfo() {//获取新手机Device新信息
        if (!newDeviceInfoLoaded) {
            loadNewDeviceInfo();
        }
    }

    private void ensureOldDeviceInfo() {//老手机Device信息
        if (!oldDeviceInfoLoaded) {
            loadOldDeviceInfo();
        }
    }


    /**
     * 从SharedPreferences读取新手机设备信息，通过gson解析JSON数据，获取相关参数。
     */
    private void loadNewDeviceInfo() {
        String newDeviceCacheString = AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).getString("newDeviceInfo", "");
        // An empty cache leaves the version as it is, unparseable JSON sets it to -1, and the
        // loaded flag is set either way; getInstance() here returns this same object.
        if (!TextUtils.isEmpty(newDeviceCacheString)) {
            try {
                Gson gson = new Gson();
                DeviceCompatInfo newDeviceCompatInfo = gson.fromJson(newDeviceCacheString, DeviceCompatInfo.class); //对JSON进行解析
                EasyTransferTask.getInstance().setNewDevicesVersion(newDeviceCompatInfo.getRecordEasyTransferVersion());
                EasyTransferTask.getInstance().setNewDeviceCompatInfo(newDeviceCompatInfo);
            } catch (Exception e) {
                EasyTransferTask.getInstance().setNewDevicesVersion(-1);
                Logger.logError(TAG, "fromJson:" + e);
            }
        }
        newDeviceInfoLoaded = true;
        Logger.d(TAG, "getNewDevicesCacheInfo:" + newDevicesVersion);
    }

    /**
     * 从SharedPreferences读取老手机设备信息，通过gson解析JSON数据，获取相关参数。
     */
    private void loadOldDeviceInfo() {
        String oldDeviceCacheString = AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).getString("oldDeviceInfo", "");
        // Same rules as loadNewDeviceInfo for the sender's cached info.
        if (!TextUtils.isEmpty(oldDeviceCacheString)) {
            try {
                Gson gson = new Gson();
                DeviceCompatInfo oldDeviceCompatInfo = gson.fromJson(oldDeviceCacheString, DeviceCompatInfo.class);
                EasyTransferTask.getInstance().setOldDevicesVersion(oldDeviceCompatInfo.getRecordEasyTransferVersion());
                EasyTransferTask.getInstance().setOldDeviceCompatInfo(oldDeviceCompatInfo);
            } catch (Exception e) {
                EasyTransferTask.getInstance().setOldDevicesVersion(-1);
                Logger.logError(TAG, "fromJson:" + e);
            }
        }
        oldDeviceInfoLoaded = true;
        Logger.d(TAG, "getOldDevicesCacheInfo:" + oldDevicesVersion);
    }

    /**
     * 具体实现压缩
     *
     * @param progressCallback 监听压缩状态的回调接口
     */
    private void compressAllFile(callback.ProgressCallback progressCallback, ProgressInfo pgInfo) {
        // onEnd is called only after zipFiles returns without an exception; a failure is only
        // logged.
        Logger.d(TAG, "compressAllFile");
        try {
            Logger.d(TAG, "compressAllFile outPath：" + zipFile.getAbsolutePath());
            //文件压缩 传递待压缩文件列表，输出文件名，回调进行压缩
            FileCompressorUtils.zipFiles(filesToCompress, zipFile.getAbsolutePath(),
                    progressCallback, pgInfo);
            if (progressCallback != null) {
                progressCallback.onEnd();
            }
            Logger.d(TAG, "compressAllFile success：" + zipFile.getAbsolutePath());
        } catch (Exception e) {
            Logger.logError(TAG, "compressAllFile error:" + e);
        }
    }

    /**
     * 具体实现解压
     */
    private void decompressAllFile(callback.ProgressCallback progressCallback, ProgressInfo pgInfo) {
        Logger.d(TAG, "decompressAllFile");
        try {
            // After unpacking into the zip's own folder, transferDir, the zip is deleted; a
            // missing zip or an exception calls onEnd at once so restore's wait ends.
            if (zipFile.exists()) {
                Logger.d(TAG, "decompressAllFile outPath：" + zipFile.getAbsolutePath());
                //文件解压传递源文件，以及解压文件夹，回调解压
                FileCompressorUtils.unzipFiles(zipFile.getAbsolutePath(),
                        zipFile.getParent(),
                        progressCallback, pgInfo);
                Logger.d(TAG, "decompressAllFile success：" + zipFile.getAbsolutePath());
                zipFile.delete();
            } else {
                Logger.d(TAG, "compressFile not exists");
                if (progressCallback != null) {
                    progressCallback.onEnd();
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "decompressAllFile  error:" + e);
            if (progressCallback != null) {
                progressCallback.onEnd();
            }
        }
    }

    /**
     * 刷新媒体数据库
     */
    private void refreshMediaDb(Context context) {
        // Asks the platform media scanner to scan basePath, with no MIME types and no completion
        // callback.
        Logger.d(TAG, "sendRefreshMediaDb");
        String filePath = basePath + File.separator;
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * 删除迁移产生的文件
     */
    private void deleteTransferFile() {
        // Mode -1 removes only marks.xml, others the whole transferDir. The file list and path
        // mapping are then dropped and the MultiFileHelper callback unregistered, so the next
        // initFileInfo registers a fresh one.
        Logger.d(TAG, "deleteTransferFile");
        ensureDeviceInfo();
        if (-1 == oldDevicesVersion) {
            if (marksFile != null && marksFile.exists()) {
                FileUtils2.deleteFileOrDirectory(marksFile);
            }
        } else {
            if (transferDir != null) {
                File file = new File(transferDir);
                if (file.exists()) {
                    FileUtils2.deleteFileOrDirectory(file);
                }
            }
        }
        filesToCompress.clear();
        pathMapping.clear();
        pathMapping = null;
        MultiFileHelper.getInstance().setCallback(null);
        KeepAliveAppManager.getInstance().removeProtect("scene_easy_transfer");
    }

    /**
     * 从SharedPreferences读取当前设备是否为新设备。
     *
     * @return true 为新设备；false 为旧设备
     */
    private boolean isNewDevice() { //判断是否是新设备
        // Written by the two compat result methods and reset to false by resetData; false when
        // never written.
        return AppFeature.getInstance().getSharedPreferences("EasyTransferSP", Context.MODE_PRIVATE).getBoolean("isNewDevice", false);
    }

    /**
     * Holder class whose initialization creates the single instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final EasyTransferTask INSTANCE = new EasyTransferTask();
    }
}

/*
 * Backs up and restores the recorder's database-linked metadata and settings through JSON files in
 * a backup folder under the internal recorder root. On backup, startSettingsBackup loads all
 * recordings and trash entries into static lists, hands record and trash serialization to worker
 * tasks, and writes the settings file itself. Every file that must go into the archive is
 * registered with MultiFileHelper along the way. Each recording or trash entry becomes one JSON
 * line, filled in by attachExtraInfo with marks, photos, transcripts, role settings, media links
 * and summaries. On restore, restoreFromBackup reapplies the settings, then replays the record and
 * trash lines through restoreDatabaseEntry, which matches each file to a local id and inserts the
 * dependent rows. copyStreamToFile writes incoming files and records renames in a shared map that
 * restoreDatabaseEntry reads, so copied files should be written before the restore runs for
 * renamed paths to resolve.
 */
package com.android.bbksoundrecorder.cloudservice.cloudbackup;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.files.compressor.CompressorFile;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.bean.MediaRelatedInfoBean;
import com.vivo.recordbase.core.bean.PhotoBean;
import com.vivo.recordbase.core.bean.AllFilePathResult;
import com.vivo.recordbase.core.bean.SubRolesBean;
import com.vivo.recordbase.core.bean.SummaryTextBean;
import com.vivo.recordbase.core.bean.TransferFileBean;
import com.vivo.recordbase.core.bean.TrashBean;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.bean.easytransfer.SummaryConfiguration;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import app.account.AccountManager2;
import com.vivo.recordbase.core.utils.IoUtils;


import app.cloudsync2.CloudSyncHelper;

import app.transfer.MultiFileHelper;

import app.storage.RecordStorageConfig;

import cloud.dalvetec.util.CloudCoreSdkUtils;

/**
 * All state is static and shared: between the backup entry point and the worker tasks it starts,
 * and between file copying and the restore that follows it.
 */
public class FileBackupUtil {
    private static final String TAG = "SR/FileUtil";
    /**
     * Obtained lazily on the first backup or restore call.
     */
    private static RecordDbHelper database;
    /**
     * Snapshot of recordings taken by startSettingsBackup and read later by backupNormalBeans on a
     * worker thread; each new backup call replaces it.
     */
    private static ArrayList<TransferFileBean> transferBeans;
    /**
     * Snapshot of trash entries taken by the same call. It is treated as possibly null, which is
     * why the trash task is started only when its size is above zero.
     */
    private static List<TrashBean> trashBeans;
    /**
     * Computed once at class load and computed again by restoreFromBackup, so a restore uses the
     * storage configuration as it is at that moment.
     */
    private static String recordRootPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath() + File.separator + AppFeature.appDisplayName;//录音机的根目录
    /**
     * Holds backupConfig.text, recordBackup.text and trashBackup.text. clearBackupDir empties it,
     * and isUserFile excludes anything under it.
     */
    private static String backupDirPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath() + File.separator + AppFeature.appDisplayName + File.separator + "backup";
    private static String BITMAP;
    private static String PHOTO;
    private static String mRecordTransferDir;
    private static String mExportDocumentDir;
    /**
     * Grows by the record count plus the trash count on every startSettingsBackup call, so it
     * accumulates across backups within the process; backupNormalBeans subtracts the trash count
     * from it to decide whether to create the folder.
     */
    private static long fileCount = 0;//文件的总数
    /**
     * Filled by copyStreamToFile and read by restoreDatabaseEntry, so database rows point to the
     * renamed copy and not to the file that already occupied the original path.
     */
    private static HashMap<String, String> renamedPaths = new HashMap<>();//重命名拷贝录音文件，key是文件原路径，value是重命名后的文件路径

    static {
        // These are relative fragments, not absolute paths, so isUserFile matches them anywhere
        // inside a full path.
        BITMAP = AppFeature.appDisplayName + File.separator + ".bitmap";
        PHOTO = AppFeature.appDisplayName + File.separator + "Photo";
        mRecordTransferDir = AppFeature.appDisplayName + File.separator + ".recordTransfer";
        mExportDocumentDir = AppFeature.appDisplayName + File.separator + "ExportDocument";
    }

    /**
     * 还原录音机path文件
     */
    public static void restoreFromBackup() {
        // Restores in a fixed order: settings from backupConfig.text, then recordings from
        // recordBackup.text, then trash from trashBackup.text. Each step runs only if its file
        // exists, so a partial backup restores whatever it contains.
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }
        recordRootPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath() + File.separator + AppFeature.appDisplayName;//录音机的根目录
        backupDirPath = recordRootPath + File.separator + "backup";
        File configFile = new File(backupDirPath + File.separator + "backupConfig.text");
        RecorderLog.debugTagged(TAG, "configFile.exists:" + configFile.exists());
        if (configFile.exists()) {
            // readJsonFromFile returns an Object. The instanceof check below skips the whole
            // settings step when the result is anything other than a SummaryConfiguration,
            // including null.
            Object summaryConfiguration = FileUtils2.readJsonFromFile(configFile.getAbsolutePath(), new TypeToken<SummaryConfiguration>() {
            }.getType());
            if (summaryConfiguration instanceof SummaryConfiguration) {
                RecorderLog.debugTagged(TAG, "restore instanceof SummaryConfiguration");
                SummaryConfiguration summaryConfig = (SummaryConfiguration) summaryConfiguration;
                SoundRecordUtils.setSwitch("offline_convert_switch_state_key", summaryConfig.isOfflineConvertSwitch());
                // The sort mode goes straight into the SortingData preferences under key item, the
                // same place startSettingsBackup reads it from.
                AppFeature.getInstance().getSharedPreferences("SortingData", Context.MODE_PRIVATE).edit().putInt("item", summaryConfig.getSortMode()).apply();
                if (GlobalUtils.isSupportSmartService(AppFeature.getInstance())) {
                    SoundRecordUtils.setSwitch("smart_service_switch_key", summaryConfig.isSmartServiceSwitch());
                }
                // This can only turn smart search on; a backup with it off leaves the current
                // device setting unchanged.
                if (summaryConfig.isSmartSearchSwitch()) {
                    SoundRecordSPUtils.setDrataVoOpen(AppFeature.getInstance(), true);
                }
                // Offline conversion takes precedence: when it was on, the online smart switch is
                // forced off whatever the backed-up smart model value is.
                if (GlobalUtils.isSupportSmartServiceApp(AppFeature.getInstance())) {
                    if (summaryConfig.isOfflineConvertSwitch()) {
                        SoundRecordUtils.setSwitch("smart_service_online_switch_key", false);
                    } else {
                        SoundRecordUtils.setSwitch("smart_service_online_switch_key", summaryConfig.isSmartModel());
                    }
                }
                // Voip settings are restored regardless of account state, but restoreVoipSettings
                // applies them only where the feature is enabled.
                restoreVoipSettings(summaryConfig);
                //开启账户登录的情况下，判断一下账户
                if (CloudSyncHelper.getInstance().isSupportSync2() && summaryConfig.isBbkAccountIsLogin() && AccountManager2.getInstance().isLoggedIn()
                        && summaryConfig.getBbkAccountOpenId().equals(AccountManager2.getInstance().getAccountName())) {
                    // This is reached only when sync2 is supported, the backup was made while
                    // logged in, an account is logged in now, and the stored open id equals the
                    // current account name. Cloud switch and network type therefore never carry
                    // over to a different account.
                    RecorderLog.debugTagged(TAG, "setCloudSwitchStatus");
                    CloudSyncHelper.getInstance().setCloudSwitchStatus2(summaryConfig.isCloudSwitch());
                    CloudSyncHelper.getInstance().setCloudNetType2(summaryConfig.getCloudNetType());
                }
            }
        }
        File dbFile = new File(backupDirPath + File.separator +  "recordBackup.text");
        RecorderLog.debugTagged(TAG, "restore dbFile.exists():" + dbFile.exists());
        if (dbFile.exists()) {
            final boolean[] isRestore = {false};
            // The record and trash restores run on the caller's (worker) thread and are done when
            // this method returns: BackupRestoreHelper clears the backup directory right after.
            RecorderLog.debugTagged(TAG, "restore db normal start");
            // Records are restored before trash. startNormalDbRestore catches its own exceptions,
            // so a failure there does not prevent the trash step.
            startNormalDbRestore(dbFile);
            isRestore[0] = true;
        }
        File trashDbFile = new File(backupDirPath + File.separator, "trashBackup.text");
        RecorderLog.debugTagged(TAG, "restore trash file exists:" + trashDbFile.exists());
        if (trashDbFile.exists()) {
            RecorderLog.debugTagged(TAG, "restore db trash start");
            startTrashDbRestore(trashDbFile);
        }
    }

    /**
     * 恢复录音被呼设置
     */
    private static void restoreVoipSettings(SummaryConfiguration summaryConfig) {
        // Both switches are written together. The per-app call list is written only when the
        // backup carried one, so a null list keeps the device's current list.
        if (GlobalUtils.isVoipBbkRecordEnabled()) {
            SoundRecordUtils.setSwitch("voip_record_switch_key", summaryConfig.isVoipSwitch());
            SoundRecordUtils.setSwitch("voip_record_self_start_switch_key", summaryConfig.isVoipAutoSwitch());
            if (summaryConfig.getAppCallAppInfoDTOList() != null) {
                SoundRecordUtils.saveVoipRecordAppCallSwitch(summaryConfig.getAppCallAppInfoDTOList());
            }
        }
    }

    /**
     * Must run before restoreDatabaseEntry for trash, because that method reads the trash id from
     * the bean. An existing trash row for the same path is reused; otherwise a new row is
     * inserted, stamped with the current epoch second, and the returned long id is narrowed to
     * int.
     */
    private static void restoreTrashFile(TransferFileBean transferFileBean) {
        TrashBean trashBean = transferFileBean.getTrashBean();
        if (trashBean == null) {
            return;
        }
        File file = new File(trashBean.getTrashData());
        if (file.exists()) {
            long trashId = TrashSqliteHelper.getInstance().getTrashIdByPath(trashBean.getTrashData());
            if (trashId <= 0) {
                trashId = TrashSqliteHelper.getInstance().insertTrashRecord(trashBean.getMediaData(), file.getAbsolutePath(), file.getName(), trashBean.getMediaDuration(), trashBean.getMediaMimeType(), DateTimeUtils.getCurrentEpochSecond());
            }
            trashBean.setTrashId((int) trashId);
            //设置转存之后的path
            transferFileBean.setPath(file.getAbsolutePath());
        } else {
            // A missing trash file leaves the bean's id as it was backed up. restoreDatabaseEntry
            // will normally then drop the entry, because its own file-existence check fails for
            // the same path.
            RecorderLog.debugTagged(TAG, "restoreTrashFile not exists :" + file.getAbsolutePath());
        }
    }

    /**
     * Returns true to tell the caller to skip the record when its file is missing. Returns false
     * once the bean has its archive relative path, display name, size and modification time and
     * has been added to allFileList. The path is set here before attachExtraInfo runs, because
     * that method uses it for the media related info query.
     */
    private static boolean addNormalFileBean(Integer recordId, String recordPath, TransferFileBean transferFileBean, List<Object> allFileList) {
        CompressorFile compressorFile = new CompressorFile(recordPath);
        if (!compressorFile.exists()) {
            return true;
        }
        //返回关联到数据库的相对路径
        String relativePath = buildRelativePath(compressorFile, "/Record/");
        transferFileBean.setZipRelativePath(relativePath);//确定备份在zip包中的相对路径
        transferFileBean.setCurrentDisplayName(compressorFile.getName());
        allFileList.add(transferFileBean);
        transferFileBean.setPath(recordPath);
        transferFileBean.setLastModify(compressorFile.lastModified());
        transferFileBean.setSize(compressorFile.length());
        return false;
    }

    /**
     * Each JSON line is parsed and handed to collectRestoredBean as it is read, and entries whose
     * recording has no media id yet are retried there. Because retryLoadBeans returns only with an
     * empty list, the final check below normally finds nothing left. Any exception stops the
     * remaining lines and is only logged.
     */
    private static void startNormalDbRestore(File dbFile) {
        RecorderLog.debugTagged(TAG, "restore startNormalDBRestore:" + dbFile.getAbsolutePath());
        ArrayList<TransferFileBean> feeRestoreBeans = new ArrayList<>();
        try {
            FileUtils2.readJsonLines(dbFile.getAbsolutePath(), object -> collectRestoredBean(feeRestoreBeans, object), new TypeToken<TransferFileBean>() {
            }.getType());

            RecorderLog.debugTagged(TAG, "reTryLoadBeans start size:" + feeRestoreBeans.size());
            if (!feeRestoreBeans.isEmpty()) {
                retryLoadBeans(feeRestoreBeans, false, 50L);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "startNormalDBRestore  Exception：" + e);
        }
    }

    /**
     * Trash entries are not retried: for each line, the trash row is recreated or reused, then its
     * dependent data is restored once.
     */
    private static void startTrashDbRestore(File dbFile) {
        RecorderLog.debugTagged(TAG, "restore startTrashDBRestore:" + dbFile.getAbsolutePath());
        try {
            FileUtils2.readJsonLines(dbFile.getAbsolutePath(), object -> restoreTrashBean(object), new TypeToken<TransferFileBean>() {
            }.getType());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "startTrashDBRestore  Exception：" + e);
        }
    }

    /**
     * Returns null when the trash file no longer exists, so backupTrashBeans writes no line for
     * it. Otherwise the dependent data is attached under type 2, keyed by the trash id.
     */
    private static TransferFileBean buildTrashBean(TrashBean trashBean, List<Object> allFileList) {
        TransferFileBean transferFileBean = buildTrashTransferBean(trashBean, allFileList);
        if (transferFileBean == null) {
            return null;
        }
        //附加依赖数据库
        attachExtraInfo(trashBean.getTrashId(), transferFileBean, 2);
        return transferFileBean;
    }

    /**
     * Runs on a worker thread. FileWriter opens without append, so each backup replaces
     * trashBackup.text with one JSON line per trash entry whose file still exists. A
     * JsonIOException or IOException ends the loop early, keeping the lines already written, and
     * the writer is closed in finally.
     */
    private static File backupTrashBeans() {
        //垃圾桶数据
        File trashBackupFile = new File(backupDirPath + File.separator, "trashBackup.text");
        if (!trashBackupFile.getParentFile().exists()) {
            trashBackupFile.getParentFile().mkdirs();
        }
        ArrayList<Object> allFileList = new ArrayList<>();
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(trashBackupFile));
            Gson gson = new Gson();
            RecorderLog.debugTagged(TAG, " onBackup for AllTrashBean");
            // trashBeans is non-null here because this task is started only when the trash count
            // is above zero.
            if (!trashBeans.isEmpty()) {
                for (TrashBean trashBean : trashBeans) {
                    TransferFileBean transferFileBean = buildTrashBean(trashBean, allFileList);
                    if (transferFileBean != null) {
                        writer.write(gson.toJson(transferFileBean));
                        writer.newLine();
                    }
                }
            }
            writer.flush();
        } catch (JsonIOException e) {
            RecorderLog.logError(TAG, "trashFilesBack JsonIOException=" + e);
        } catch (IOException e) {
            RecorderLog.logError(TAG, "writeJsonToFile Exception=" + e);
        } finally {
            CursorUtils.closeQuietly(writer);
        }
        return trashBackupFile;
    }


    /**
     * 计算文件在备份包中的相对路径，并加入压缩列表
     *
     * @param compressorFile   要备份的文件
     * @param searchPrefixPath 相对路径的起始目录
     * @return 相对路径，找不到时返回父目录路径
     */
    private static String buildRelativePath(CompressorFile compressorFile, String searchPrefixPath) {
        // Searches the parent directory path, ignoring case, for the last occurrence of the prefix
        // and returns the path from there on, with its original case kept. Example: parent
        // /sdcard/Music/Record/Call/ with /Record/ matches at index 13 and yields /Record/Call/,
        // which also becomes the file's zip parent. Only on a match is the file registered with
        // MultiFileHelper; with no match, or a match at index 0, the full parent path is returned
        // and the file is not registered.
        String parentPath = compressorFile.getParentFile().getAbsolutePath() + File.separator;
        String relativePath = parentPath;
        try {
            int indexOf = parentPath.toLowerCase(Locale.ROOT).lastIndexOf(searchPrefixPath.toLowerCase());
            if (indexOf > 0 && indexOf <= parentPath.length()) {
                relativePath = parentPath.substring(indexOf);
                RecorderLog.debugTagged(TAG, "addToCompressorFile relativePath:" + relativePath + " parentPath:" + parentPath);
                compressorFile.setZipParentPath(relativePath);
                MultiFileHelper.getInstance().addSourcePath(compressorFile.getAbsolutePath());
            } else {
                RecorderLog.logError(TAG, "addToCompressorFile not find searchPrefixPath:" + searchPrefixPath + " parentPath:" + parentPath);
            }
        } catch (Exception e) {
            RecorderLog.debugTagged(TAG, "addToCompressorFileByPrePath Exception:" + e);
        }
        return relativePath;
    }

    /**
     * 附加标记、图片、转文字等关联数据
     *
     * @param fileId
     * @param transferFileBean
     * @param recordType       （0录音--2垃圾桶）
     * @return 是否附加了标记、图片或转文字数据
     */
    private static boolean attachExtraInfo(Integer fileId, TransferFileBean transferFileBean, int recordType) {
        // Queries each related table by id and type (0 recording, 2 trash) and sets only non-empty
        // results on the bean. Returns true only when marks, photos or transcripts were attached;
        // role settings, media related info and summaries do not affect the result.
        // transferFileBean.getPath() must already be set, because the media related info query
        // uses it.
        boolean needBackupSetting = false;
        //查询标记
        List<MarkBean> markBeans = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(fileId, recordType);
        if (markBeans != null && !markBeans.isEmpty()) {
            needBackupSetting = true;
            transferFileBean.setMarkBeans(markBeans);
        }
        //查询字照片
        if (RecordDbUtils.hasPhotos(fileId, recordType)) {
            List<PhotoBean> photoBeanList = RecordDbUtils.getPhotoBeanList(fileId, recordType);
            if (photoBeanList != null && !photoBeanList.isEmpty()) {
                // Photo paths are stored as URI strings, so the file path is taken from the parsed
                // URI. Only photos whose files exist are registered for archiving and given an
                // absolute path, file name, size and modification time; photos with missing files
                // stay in the list without those fields.
                for (PhotoBean photoBean : photoBeanList) {
                    String photoPath = photoBean.getPhotoPath();
                    Uri photoUri = Uri.parse(photoPath);
                    RecorderLog.debugTagged(TAG, "photoUri getPath() :" + photoUri.getPath());
                    File photoFile = new File(photoUri.getPath());
                    if (photoFile.exists()) {
                        MultiFileHelper.getInstance().addSourcePath(photoFile.getAbsolutePath());
                        photoBean.setPhotoAbsolutePath(photoFile.getAbsolutePath());
                        photoBean.setPhotoFileName(photoFile.getName());//uri记录名字
                        photoBean.setSize(photoFile.length());
                        photoBean.setLastModify(photoFile.lastModified());

                    }
                }
                if (!photoBeanList.isEmpty()) {
                    transferFileBean.setPhotoBeans(photoBeanList);
                    needBackupSetting = true;
                }
            }
        }
        //语音转文字数据
        if (GlobalUtils.isConvertSupported()) {
            // Role settings are read only inside this check, so they are skipped whenever
            // conversion is not supported at all.
            List<ConvertTextBean> convertTextBeans = SoundSpeechSqliteHelper.getInstance().getConvertTexts(fileId, recordType);
            if (convertTextBeans != null && !convertTextBeans.isEmpty()) {
                transferFileBean.setConvertTextBeans(convertTextBeans);
                needBackupSetting = true;
            }
            //角色分离开关数据
            if (GlobalUtils.isSupportSubRoleConvert()) {
                SubRolesBean subRolesBean = SoundSpeechSqliteHelper.getInstance().getSubRolesBean(fileId, recordType);
                if (subRolesBean != null) {
                    transferFileBean.setSubRolesBean(subRolesBean);
                }
            }
        }
        //媒体关联信息
        List<MediaRelatedInfoBean> mediaRelatedInfoBeanList = MediaRecordRelatedInfoSqliteHelper.getInstance().queryMediaRelatedInfoList(fileId, transferFileBean.getPath(), recordType);
        if (mediaRelatedInfoBeanList != null && !mediaRelatedInfoBeanList.isEmpty()) {
            transferFileBean.setMediaRelatedInfoBeans(mediaRelatedInfoBeanList);
        }
        //处理智能摘要
        if (GlobalUtils.isAgentFuncSupport(AppFeature.getInstance())) {
            SummaryTextBean summaryTextBean = SmartSqliteHelper.getInstance().getSummaryTextBean(fileId, recordType);
            if (summaryTextBean != null) {
                transferFileBean.setSummaryTextBean(summaryTextBean);
            }
        }
        return needBackupSetting;
    }

    /**
     * Writes the stream to copyFile. If a file already exists there, it writes instead to a
     * sibling name with a timestamp before the extension, records the original-to-new mapping in
     * renamedPaths, and schedules a media scan of the new file. Returns the written File, or null
     * for an empty path, a null stream or any exception. The input stream is closed here on every
     * path past the argument check, so callers must not reuse it.
     */
    public static File copyStreamToFile(String copyFile, InputStream inputStream) {
        if (TextUtils.isEmpty(copyFile) || inputStream == null) {
            RecorderLog.debugTagged(TAG, "copyFile: filePath is empty or inputStream is null");
            return null;
        }

        FileOutputStream outputStream = null;
        File targetFile = null;
        String needScanPath = null;
        try {
            File originalFile = new File(copyFile);
            // 检查文件是否存在，如果存在则重命名
            if (originalFile.exists()) {
                // Example: when /x/a.m4a already exists, the data goes to
                // /x/a_<yyyy-MM-dd_HH-mm-ss>.m4a instead.
                String newFilePath = buildTimestampedPath(copyFile);
                targetFile = new File(newFilePath);
                needScanPath = newFilePath;
                renamedPaths.put(copyFile, newFilePath);
                RecorderLog.debugTagged(TAG, "copyFile filePath :" + copyFile + ", newFilePath:" + newFilePath);
            } else {
                targetFile = originalFile;
            }

            // 确保目标文件所在的目录存在
            String rootPath = copyFile.substring(0, copyFile.lastIndexOf("/") + 1);
            File rootFile = new File(rootPath);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            // 创建新文件并写入数据
            targetFile.createNewFile();
            outputStream = new FileOutputStream(targetFile);
            int read = 0;
            // Copies in 1 KB chunks until read returns -1.
            byte[] bytes = new byte[1024];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "copyFile is fail by " + e);
            return null;
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
            // The scan runs in finally, so a renamed target is scanned even when the copy failed
            // partway. A file written at its original path gets no scan here.
            if (!TextUtils.isEmpty(needScanPath)) {
                MediaScannerConnection.scanFile(AppFeature.getInstance(), new String[]{needScanPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                RecorderLog.debugTagged("onScanCompleted", "path:" + path);
                            }
                        });
            }
        }
        return targetFile;
    }

    /**
     * Wraps an existing trash file in a new TransferFileBean that carries the trash bean, path,
     * size and modification time, and adds it to allFileList; returns null when the file is gone.
     * Unlike recordings, the relative path and display name are stored on the TrashBean, and
     * /trash/ is the search prefix.
     */
    @Nullable
    private static TransferFileBean buildTrashTransferBean(TrashBean trashBean, List<Object> allFileList) {
        TransferFileBean resultFileBean = null;
        String trashData = trashBean.getTrashData();
        CompressorFile compressorFile = new CompressorFile(trashData);
        if (!compressorFile.exists()) {
            return null;
        }
        //返回关联到数据库的相对路径
        String relativePath = buildRelativePath(compressorFile, "/trash/");
        trashBean.setZipRelativePath(relativePath);
        trashBean.setCurrentDisplayName(compressorFile.getName());
        //将录音文件加入到压缩列表
        resultFileBean = new TransferFileBean();
        //设置数据库对应的类型
        resultFileBean.setTrashBean(trashBean);
        //设置源信息
        resultFileBean.setPath(trashData);
        resultFileBean.setLastModify(compressorFile.lastModified());
        resultFileBean.setSize(compressorFile.length());
        allFileList.add(resultFileBean);
        return resultFileBean;
    }

    /**
     * Deletes only the direct children of the backup folder and does not check the results.
     * File.delete does not remove non-empty subdirectories, and the folder itself is kept. Does
     * nothing if the folder is missing.
     */
    public static void clearBackupDir() {
        File dirFile = new File(backupDirPath);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 通过备份数据，恢复数据库
     *
     * @param transferFileBean 用于恢复的备份数据
     * @param type             0录音--2垃圾桶
     */
    private static TransferFileBean restoreDatabaseEntry(TransferFileBean transferFileBean, int type) {
        // The retry logic depends on this result. Null means finished: processed, file missing, or
        // an id of 0. Returning the bean itself means the file exists but has no id yet, so the
        // caller may retry. Type 0 looks up the media id by file path, and type 2 takes the trash
        // id that restoreTrashFile already set. Each dependent item is inserted only when the
        // matching helper's check call allows it.
        if (transferFileBean == null) {
            return null;
        }
        String filePath = transferFileBean.getPath();
        RecorderLog.debugTagged(TAG, "doRestoreDatabase transferFileBean.getPath:" + filePath);
        //处理重命名后的文件路径
        if (renamedPaths != null && renamedPaths.containsKey(filePath)) {
            filePath = renamedPaths.get(filePath);
            RecorderLog.debugTagged(TAG, "doRestoreDatabase new path:" + filePath);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            RecorderLog.debugTagged(TAG, "doRestoreDatabase file not exists!");
            return null;
        }
        int recordId = -1;
        // Any type other than 0 or 2 keeps -1 and is returned for retry.
        if (type == 0) {
            recordId = MediaSqliteHelper.getInstance().getMediaIdByPath(filePath);
        } else if (2 == type) {
            //垃圾桶
            recordId = transferFileBean.getTrashBean().getTrashId();
        }
        // Example: an id of -1 returns the bean for retry; 0 is logged and dropped with null; a
        // positive id such as 17 goes on to the inserts below.
        if (recordId < 0) {
            RecorderLog.debugTagged(TAG, "fileId not in media db!");
            return transferFileBean;
        } else if (recordId <= 0) {
            //error
            RecorderLog.logError(TAG, "fileId check is null");
            return null;
        }
        //边标备注
        List<MarkBean> markBeans = transferFileBean.getMarkBeans();
        if (markBeans != null && !markBeans.isEmpty()) {
            for (MarkBean markBean : markBeans) {
                if (MarkSqliteHelper.getInstance().checkNeedInsert(recordId, filePath, markBean, type)) {
                    MarkSqliteHelper.getInstance().insertMark(recordId, filePath, markBean, type);
                }
            }
        }
        //插入图片
        List<PhotoBean> photoBeans = transferFileBean.getPhotoBeans();
        if (photoBeans != null && !photoBeans.isEmpty()) {
            // Photos are looked up by their backed-up file name in the .bitmap folder under the
            // recorder root, and entries whose file is not there are skipped. If a file named
            // after the recording already exists there with the backed-up size and modification
            // time, it is reused. Otherwise the photo is moved to a unique name that
            // FileUtils2.getOnlyFile builds from the photo's own base name and suffix, and its
            // backed-up modification time is restored.
            String bitmapDirName = recordRootPath + File.separator + ".bitmap";
            for (PhotoBean photoBean : photoBeans) {
                String photoFileName = photoBean.getPhotoFileName();//全称
                File photoFile = new File(bitmapDirName, photoFileName);
                if (photoFile.exists()) {
                    File targetPhotoFile = new File(bitmapDirName, file.getName());
                    String suffix = FileNameHelper.getSuffix(photoFile.getName());
                    String name = AppStateUtils.stripLastSegment(photoFile.getName());
                    if (targetPhotoFile.exists() && targetPhotoFile.length() == photoBean.getSize() && targetPhotoFile.lastModified() == photoBean.getLastModify()) {
                        //已经存在
                    } else {
                        //名字不一致，重新移动
                        targetPhotoFile = FileUtils2.getOnlyFile(bitmapDirName, name, suffix);
                        FileUtils2.moveToFile(photoFile, targetPhotoFile);
                        targetPhotoFile.setLastModified(photoBean.getLastModify());
                    }
                    Uri photoPath = Uri.fromFile(targetPhotoFile);
                    String uriStrings = photoPath.toString();
                    RecorderLog.debugTagged(TAG, "photoFile uriStrings:" + uriStrings);
                    // The photo row is keyed by the target's file URI string, so a photo that was
                    // moved is linked under its new name.
                    if (RecordDbUtils.checkNeedInsert(recordId, uriStrings, filePath, photoBean, type)) {
                        RecordDbUtils.saveNotesRecord(recordId, uriStrings, filePath, photoBean, type);
                    }
                }
            }
        }
        //转文字数据
        if (GlobalUtils.isConvertSupported()) {
            List<ConvertTextBean> convertTextBeans = transferFileBean.getConvertTextBeans();
            if (convertTextBeans != null && !convertTextBeans.isEmpty()) {
                RecorderLog.debugTagged(TAG, "insertConvertText convertTextBeans Size:" + convertTextBeans.size() + " path:" + filePath);
                for (ConvertTextBean convertTextBean : convertTextBeans) {
                    if (SoundSpeechSqliteHelper.getInstance().checkNeedInsert(recordId, filePath, convertTextBean, type)) {
                        SoundSpeechSqliteHelper.getInstance().insertConvertText(recordId, filePath, convertTextBean, type);
                    }
                }
            }
            //角色分离开关数据
            if (GlobalUtils.isSupportSubRoleConvert()) {
                SubRolesBean subRolesBean = transferFileBean.getSubRolesBean();
                if (subRolesBean != null) {
                    if (SoundSpeechSqliteHelper.getInstance().checkSubRoleNeedInsert(recordId, filePath, subRolesBean, type)) {
                        SoundSpeechSqliteHelper.getInstance().insertTextConvertSwitch(recordId, filePath, subRolesBean.getTextSubRoleState(), type, subRolesBean.getAddTime(), subRolesBean.getModifyTime());
                    }
                }
            }
        }
        //处理媒体关联信息
        List<MediaRelatedInfoBean> mediaRelatedInfoBeans = transferFileBean.getMediaRelatedInfoBeans();
        if (mediaRelatedInfoBeans != null && !mediaRelatedInfoBeans.isEmpty()) {
            for (MediaRelatedInfoBean mediaRelatedInfoBean : mediaRelatedInfoBeans) {
                // Each item is rebound to the id resolved here before the insert check, replacing
                // the id it was backed up with.
                mediaRelatedInfoBean.setFileId(recordId);
                if (MediaRecordRelatedInfoSqliteHelper.getInstance().needsInsert(mediaRelatedInfoBean, type)) {
                    MediaRecordRelatedInfoSqliteHelper.getInstance().insertMediaRelatedInfo(mediaRelatedInfoBean, type);
                }
            }
        }


        //处理概要列表
        RecorderLog.debugTagged(TAG, "isSupportMelbeLia:" + GlobalUtils.isAgentFuncSupport(AppFeature.getInstance()));
        if (GlobalUtils.isAgentFuncSupport(AppFeature.getInstance())) {
            SummaryTextBean summaryTextBean = transferFileBean.getSummaryTextBean();
            if (summaryTextBean != null) {
                if (SmartSqliteHelper.getInstance().checkNeedInsert(recordId, filePath, summaryTextBean, type)) {
                    RecorderLog.debugTagged(TAG, "addToSummaryDB:" + summaryTextBean);
                    // Summaries are stored as a SummaryRecognizeItem built by buildSummaryItem,
                    // not as the backed-up bean.
                    SummaryRecognizeItem summaryRecognizeItem = buildSummaryItem(recordId, summaryTextBean);
                    SmartSqliteHelper.getInstance().addToSummaryDBWithState(recordId, filePath, summaryRecognizeItem, type);
                }
            }
        }

        // Reaching the end counts as done, so null is returned and the retry loop drops the entry.
        return null;
    }

    /**
     * Inserts the current local time, at second precision, before the last dot of the whole path,
     * or appends it when there is no dot. For example, /x/a.m4a becomes
     * /x/a_<yyyy-MM-dd_HH-mm-ss>.m4a and /x/a becomes /x/a_<stamp>.
     */
    private static String buildTimestampedPath(String copyFile) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String date = sdf.format(new Date());

        // 在文件名中插入日期
        int dotIndex = copyFile.lastIndexOf(".");
        if (dotIndex == -1) {
            // 如果文件没有扩展名
            return copyFile + "_" + date;
        } else {
            // 在扩展名前插入日期
            return copyFile.substring(0, dotIndex) + "_" + date + copyFile.substring(dotIndex);
        }
    }

    private static SummaryRecognizeItem buildSummaryItem(int recordId, SummaryTextBean summaryTextBean) {
        SummaryRecognizeItem summaryRecognizeItem = new SummaryRecognizeItem();
        summaryRecognizeItem.setRecFileId(recordId);
        summaryRecognizeItem.setTextType(10001);
        summaryRecognizeItem.setSummarySpanText(new String[]{summaryTextBean.getSummaryTitleDefaultText(), summaryTextBean.getSummaryDigestDefaultText(), summaryTextBean.getSummaryTodoDefaultText()});
        summaryRecognizeItem.setContent(summaryTextBean.getSummaryContent());
        summaryRecognizeItem.setTitle(summaryTextBean.getTitle());
        summaryRecognizeItem.setFileName(summaryTextBean.getFileName());
        summaryRecognizeItem.setAddTime(summaryTextBean.getAddTime());
        summaryRecognizeItem.setIsPlay(summaryTextBean.getIsPlay());
        summaryRecognizeItem.setStateType(summaryTextBean.getStateType());
        return summaryRecognizeItem;
    }

    /**
     * 初始化备份文件信息，并备份设置
     */

    public static void startSettingsBackup() {
        // Entry point of a backup. It first takes snapshots of recordings and trash into the
        // static lists, because the worker tasks read them later. The record task is always
        // submitted; the trash task only when there is trash. The settings file is then written on
        // the calling thread, so if the pool runs the tasks asynchronously, returning from here
        // does not mean the record and trash files are complete.
        RecorderLog.debugTagged(TAG, "initFilesInfo");
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }
        //检查本地是否有备份文件夹
        File backupRootDir = new File(backupDirPath);

        if (!backupRootDir.exists()) {
            RecorderLog.debugTagged(TAG, "initFilesInfo getParentFile().mkdirs");
            backupRootDir.mkdirs();
        }

        //获取所有的录音
        AllFilePathResult recordFiles = MediaSqliteHelper.getInstance().getAllRecordFiles(null);
        transferBeans = recordFiles.getFileBeans();
        //获取所有的垃圾桶数据
        trashBeans = TrashSqliteHelper.getInstance().getAllTrashBean(null);
        int trashSize = 0;
        if (trashBeans != null) {
            trashSize = trashBeans.size();
        }
        //文件的总数
        fileCount += recordFiles.getFileCount() + trashSize;
        final int trashCount = trashSize;
        List<Object> allFileList = new ArrayList<>();//将所有需要备份的文件合成到这个数组中
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> runNormalBackup(trashCount, allFileList));

        if (trashCount > 0) {
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(FileBackupUtil::runTrashBackup);
        }
        File settingsFile = new File(backupDirPath, "backupConfig.text");
        SummaryConfiguration summaryConfiguration = new SummaryConfiguration();
        summaryConfiguration.setSortMode(AppFeature.getInstance().getSharedPreferences("SortingData", Context.MODE_PRIVATE).getInt("item", 0));
        summaryConfiguration.setOfflineConvertSwitch(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key"));
        summaryConfiguration.setSmartModel(SoundRecordUtils.isSmartServiceOpen());
        summaryConfiguration.setSmartServiceSwitch(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "smart_service_switch_key"));
        summaryConfiguration.setSmartSearchSwitch(SoundRecordSPUtils.isDrataVoOpen(AppFeature.getInstance()));
        // Cloud and account fields are filled only while logged in; otherwise they keep
        // SummaryConfiguration's defaults, which is what the restore-side account match reads.
        if (AccountManager2.getInstance().isLoggedIn()) {
            //云同步的总开关
            summaryConfiguration.setCloudSwitch(CloudCoreSdkUtils.isCloudSwitchOn());
            summaryConfiguration.setCloudNetType(CloudSyncHelper.getInstance().getCloudNetType2());
            //带上账号信息
            summaryConfiguration.setBbkAccountIsLogin(AccountManager2.getInstance().isLoggedIn());
            String openId = AccountManager2.getInstance().getAccountName();
            // A null or empty account name is stored as an empty string.
            summaryConfiguration.setBbkAccountOpenId(TextUtils.isEmpty(openId) ? "" : openId);
        }
        summaryConfiguration.setVoipSwitch(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key"));
        summaryConfiguration.setVoipAutoSwitch(SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_self_start_switch_key"));
        summaryConfiguration.setAppCallAppInfoDTOList(SoundRecordUtils.getVoipRecordAppCallList());
        RecorderLog.debugTagged(TAG, "writeJsonToFile summaryConfiguration:");
        // The settings file is registered for archiving only if the write succeeded.
        if (FileUtils2.writeJsonToFile(settingsFile.getAbsolutePath(), summaryConfiguration)) {
            MultiFileHelper.getInstance().addSourcePath(settingsFile.getAbsolutePath());
        }
    }


    /**
     * True when the path contains neither the backup folder nor the transfer, Photo, .bitmap or
     * ExportDocument fragments. Matching is a case-sensitive substring test, so a fragment
     * anywhere in the path excludes it; for example, a path containing <app>/Photo/a.jpg is not a
     * user file.
     */
    public static boolean isUserFile(String filePath) {
        //不属于备份数据的路径，才是用户文件
        return !filePath.contains(backupDirPath) && !filePath.contains(mRecordTransferDir) && !filePath.contains(PHOTO) && !filePath.contains(BITMAP) && !filePath.contains(mExportDocumentDir);
    }

    /**
     * Worker-thread body for the record backup. It receives the trash count so the folder check in
     * backupNormalBeans can subtract it from fileCount.
     */
    private static void runNormalBackup(int trashCount, List<Object> allFileList) {
        RecorderLog.debugTagged(TAG, "norFilesBack start");
        backupNormalBeans(trashCount, allFileList);
    }

    private static void runTrashBackup() {
        RecorderLog.debugTagged(TAG, "trashFilesBack start");
        backupTrashBeans();
    }

    /**
     * Callback for each parsed record line. A non-null result means the recording exists but has
     * no media id yet. It is queued and retried at once, so pending entries are cleared before the
     * next line is read and the list holds at most one entry at a time.
     */
    private static void collectRestoredBean(ArrayList<TransferFileBean> feeRestoreBeans, Object object) {
        if (object instanceof TransferFileBean) {
            TransferFileBean transferFileBean = (TransferFileBean) object;
            TransferFileBean result = restoreDatabaseEntry(transferFileBean, 0);
            if (result != null) {
                feeRestoreBeans.add(result);
                retryLoadBeans(feeRestoreBeans, true, 50L);
            }
        }
    }

    /**
     * Order matters: restoreTrashFile sets the trash id and path that restoreDatabaseEntry then
     * relies on for type 2.
     */
    private static void restoreTrashBean(Object object) {
        if (object instanceof TransferFileBean) {
            TransferFileBean transferFileBean = (TransferFileBean) object;
            restoreTrashFile(transferFileBean);
            restoreDatabaseEntry(transferFileBean, 2);
        }
    }

    /**
     * 获取某个目录下所有文件
     */
    public static List<LocalFileInfo> listLocalFiles(String path) {
        // Returns a new empty list for a missing path or a non-directory. Otherwise returns the
        // regular files found at any depth below it, in the order listFiles gives them.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return new ArrayList<>();
        }
        ArrayList<LocalFileInfo> localFileInfos = new ArrayList<>();
        // 遍历目录下的所有文件
        collectFilesRecursive(file, localFileInfos);
        return localFileInfos;
    }

    /**
     * Works depth-first. Files are added with their absolute path, size, modification time, and
     * parent directory as the restore directory name. Directories are descended into, and a
     * directory that cannot be listed adds nothing.
     */
    private static void collectFilesRecursive(File directory, List<LocalFileInfo> fileList) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // 递归子目录
                    LocalFileInfo dirInfo = new LocalFileInfo();
                    dirInfo.setDir(true);
                    dirInfo.setAbsolutePath(file.getAbsolutePath());
                    dirInfo.setSize(file.length());
                    dirInfo.setDateModified(file.lastModified());
                    dirInfo.setDirNameWhenRestore(file.getParent());
                    collectFilesRecursive(file, fileList);
                } else {
                    // 添加文件到列表中
                    LocalFileInfo fileInfo = new LocalFileInfo();
                    fileInfo.setDir(false);
                    fileInfo.setAbsolutePath(file.getAbsolutePath());
                    fileInfo.setSize(file.length());
                    fileInfo.setDateModified(file.lastModified());
                    fileInfo.setDirNameWhenRestore(file.getParent());
                    fileList.add(fileInfo);
                }
            }
        }
    }

    /**
     * Worker-thread body that rewrites recordBackup.text with one JSON line per recording whose
     * file exists, after addNormalFileBean registers the file and attachExtraInfo adds its related
     * data. The folder is created here only when fileCount minus trashCount is positive, for
     * example 13 minus 3 gives 10; startSettingsBackup has already created it. A JsonIOException
     * or IOException ends the loop early, keeping the lines written so far.
     */
    @NonNull
    private static File backupNormalBeans(int trashCount, List<Object> allFileList) {
        //录音数据
        File recordBackupFile = new File(backupDirPath + File.separator, "recordBackup.text");
        if (fileCount - trashCount > 0 && !recordBackupFile.getParentFile().exists()) {
            recordBackupFile.getParentFile().mkdirs();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(recordBackupFile.getAbsolutePath()));
            Gson gson = new Gson();
            if (transferBeans != null && transferBeans.size() > 0) {
                for (int i = 0; i < transferBeans.size(); i++) {
                    TransferFileBean transferFileBean = transferBeans.get(i);
                    //设置备份录音文件
                    if (addNormalFileBean(transferFileBean.getFileId(), transferFileBean.getPath(), transferFileBean, allFileList)) {
                        continue;
                    }
                    //附加依赖数据库
                    attachExtraInfo(transferFileBean.getFileId(), transferFileBean, 0);
                    writer.write(gson.toJson(transferFileBean));
                    writer.newLine();
                }
            }
            writer.flush();
        } catch (JsonIOException e) {
            RecorderLog.logError(TAG, "norFilesBack JsonIOException=" + e);
        } catch (IOException e) {
            RecorderLog.logError(TAG, "writeJsonToFile Exception=" + e);
        } finally {
            CursorUtils.closeQuietly(writer);
        }
        return recordBackupFile;
    }

    /**
     * 通过递归方式重试读取备份好的录音文件
     *
     * @param fileBeanArrayList 待导入的备份
     * @param period            恢复超时时间
     */
    private static void retryLoadBeans(ArrayList<TransferFileBean> fileBeanArrayList, boolean addTime, long period) {
        // Retries restoreDatabaseEntry for queued records until each one either finishes with a
        // null result or runs past its deadline. Example with period 50: a pass starting at 1000
        // ms sets a deadline of 1050; passes starting before 1050 keep the bean, and the first
        // pass at or after 1050 drops it. Passes repeat by recursion with no pause between them,
        // and the method returns only with an empty list.
        RecorderLog.debugTagged(TAG, "reTryLoadBeans start outTime:" + period);
        if (fileBeanArrayList == null || fileBeanArrayList.isEmpty()) {
            return;
        }
        // Read once per pass, so every bean in a pass is compared against the same time.
        long currentTimer = SystemClock.elapsedRealtime();
        //遍历当前的待恢复数据，取出已经恢复成功的
        ListIterator<TransferFileBean> listIterator = fileBeanArrayList.listIterator();
        while (listIterator.hasNext()) {
            TransferFileBean transferFileBean = listIterator.next();
            //尝试处理单个数据
            TransferFileBean resultFileBean = restoreDatabaseEntry(transferFileBean, 0);
            if (resultFileBean == null) {
                //已经恢复成功，不再恢复
                listIterator.remove();
                RecorderLog.debugTagged(TAG, "reTryLoadBeans success :" + transferFileBean.getPath());
                continue;
            }
            // A timeout of zero or less means no deadline is set yet. The first failing pass sets
            // it to the pass start plus period, and later passes never extend it.
            if (resultFileBean.getTryRestoreTimeout() <= 0) {
                //设置恢复结束时间，不可累加更新
                resultFileBean.setTryRestoreTimeout(currentTimer + period);
            }
            if (resultFileBean.getTryRestoreTimeout() <= currentTimer) {
                RecorderLog.logError(TAG, "reTryLoadBeans outTime error :" + transferFileBean.getPath());
                listIterator.remove();
            }
            RecorderLog.debugTagged(TAG, "reTryLoadBeans count out :" + resultFileBean.getPath());
        }
        if (!fileBeanArrayList.isEmpty()) {
            //如果还有未恢复成功的，再次处理恢复
            RecorderLog.debugTagged(TAG, "reTryLoadBeans re start :");
            retryLoadBeans(fileBeanArrayList, addTime, period);
        }
        RecorderLog.debugTagged(TAG, "reTryLoadBeans preReLoadBeans size:" + fileBeanArrayList.size());
    }
}

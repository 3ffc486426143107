/*
 * Bundles storage helpers: a singleton that calls getVolumeState on a storage manager object
 * through reflection, plus static utilities for free internal space, recursive folder size and the
 * directories used for recordings. The singleton looks up its methods once in the constructor and
 * reuses them on every call. The directory helpers all start from RecordStorageConfig for the
 * given context and return null or an empty string when that lookup fails, logging the error
 * through RecorderLog.
 */
package com.vivo.recordbase.core.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.lang.reflect.Method;

public final class StorageManagerWrapper {
    private static final String TAG = "SR/StorageManagerWrapper";
    private Object target;
    private Method getVolumePathsMethod;
    private Method getVolumeStateMethod;
    private static volatile StorageManagerWrapper instance;

    /**
     * Uses double-checked locking on the volatile field, so the first caller's storageManager is
     * kept and later arguments are ignored.
     */
    public static StorageManagerWrapper getInstance(Object storageManager) {
        if (instance == null) {
            synchronized (StorageManagerWrapper.class) {
                if (instance == null) {
                    instance = new StorageManagerWrapper(storageManager);
                }
            }
        }
        return instance;
    }

    /**
     * getDeclaredMethod finds only methods declared on the object's own class, not inherited ones,
     * and a missing method is rethrown as a RuntimeException, so getInstance throws and instance
     * stays null.
     */
    private StorageManagerWrapper(Object storageManager) {
        try {
            final Class storageManagerClass = storageManager.getClass();
            this.target = storageManager;
            this.getVolumePathsMethod = storageManagerClass.getDeclaredMethod("getVolumePaths");
            this.getVolumeStateMethod = storageManagerClass.getDeclaredMethod("getVolumeState", String.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getVolumeState(String path) {
        try {
            // Any reflection failure, including an exception thrown by the target method, is
            // reported as the state "removed".
            return (String) getVolumeStateMethod.invoke(this.target, path);
        } catch (Exception e) {
            return "removed";
        }
    }

    public static long getAvailableInternalStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Available blocks times block size gives bytes, and dividing by 1024 gives KiB: 1000
        // blocks of 4096 bytes gives 4,096,000 bytes, and 4,096,000 / 1024 = 4000.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getAvailableBlocks();
        return (totalBlocks * blockSize) / 1024;
    }

    /**
     * Sums file lengths in bytes and descends into subdirectories recursively.
     */
    public static long getFolderSize(File folder) {
        if (folder == null) {
            return 0;
        }

        long result = 0;
        try {
            File[] fileList = folder.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // entry then adds 0.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    if (file != null) {
                        if (file.isDirectory()) {
                            result += getFolderSize(file);
                        } else {
                            result += file.length();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the scan, and the bytes summed so far are returned.
            RecorderLog.logError(TAG, "getFolderSize error : " + e);
        }

        return result;
    }

    public static float getFolderSizeMb(File folder) {
        if (folder == null) {
            return 0;
        }
        // kib
        long folderSize = getFolderSize(folder);
        // Divides the byte total by 1024 and rounds to a whole number: 5000 bytes gives 4.88,
        // which rounds to 5.0.
        return Math.round(folderSize / 1024f);
    }

    public static File getRecordCallFilePath(Context context) {
        String mFileDir;
        File sdcardDir = null;

        if (context == null) {
            return null;
        }

        try {
            sdcardDir = RecordStorageConfig.getInstance(context).getInternalFile();
            // If getInternalFile returns null, getAbsolutePath throws here, the catch logs it and
            // sdcardDir stays null, so the method returns null.
            RecorderLog.debugTagged(TAG, "sdcardDir: " + sdcardDir.getAbsolutePath());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getRecordCallFileCALL error : " + e);
        }

        if (sdcardDir != null) {
            // The result is <internal dir>/Record/Call/, and the File is only built, not created
            // on disk.
            mFileDir = sdcardDir.getAbsolutePath() + "/Record" + "/Call/";
        } else {
            return null;
        }
        RecorderLog.debugTagged(TAG, "mFileDir: " + mFileDir);
        return new File(mFileDir);
    }

    public static File getRecordSmartAnswerFilePath(Context context) {

        if (context == null) {
            return null;
        }
        File sdcardDir = null;
        String mFileDir;
        try {
            sdcardDir = RecordStorageConfig.getInstance(context).getInternalFile();
            RecorderLog.debugTagged(TAG, "sdcardDir: " + sdcardDir.getAbsolutePath());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getRecordSMARTANSWER error : " + e);
        }
        if (sdcardDir != null) {
            // Follows the same rule as the call directory, under /Record/SmartAnswer/.
            mFileDir = sdcardDir.getAbsolutePath() + "/Record" + "/SmartAnswer/";
        } else {
            return null;
        }
        RecorderLog.debugTagged(TAG, "mFileDir: " + mFileDir);
        return new File(mFileDir);
    }

    /**
     * 获取旧的录音文件路径（内部路径下的 Record 目录）
     */
    public static String getOldRecordFilePath(Context ctx) {
        // The empty string is the fallback when the storage lookup throws.
        String result = "";
        try {
            String internalPath = RecordStorageConfig.getInstance(ctx).getInternalPath();
            RecorderLog.debugTagged(TAG, "internalPath: " + internalPath + "/Record/");
            result = internalPath + "/Record/";
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getOldRecordFilePath error : " + e);
        }
        return result;
    }

    /**
     * 获取录音存储位置下的 Record_old 目录路径
     */
    public static String getTranslateNewRecordFilePath(Context ctx) {
        String result = "";
        try {
            // Unlike the other helpers, this starts from the record location rather than the
            // internal path.
            String internalPath = RecordStorageConfig.getInstance(ctx).getRecordLocation();
            RecorderLog.debugTagged(TAG, "internalPath: " + internalPath + "/Record_old/");
            result = internalPath + "/Record_old/";
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getTranslateNewRecordFilePath error : " + e);
        }
        return result;
    }

    /**
     * 获取录音文件目录 Record
     */
    public static File getRecordFilePath(Context ctx) {
        String mFileDir;
        if (ctx == null) {
            return null;
        }
        File sdcardDir = null;
        try {
            sdcardDir = RecordStorageConfig.getInstance(ctx).getInternalFile();
            RecorderLog.debugTagged(TAG, "sdcardDir: " + sdcardDir.getAbsolutePath());
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getRecordCallFile error : " + e);
        }
        if (sdcardDir != null) {
            // Gives <internal dir>/Record/, the parent of the Call and SmartAnswer directories
            // above.
            mFileDir = sdcardDir.getAbsolutePath() + "/Record" + "/";
        } else {
            return null;
        }
        RecorderLog.debugTagged(TAG, "mFileDir: " + mFileDir);
        return new File(mFileDir);
    }

    public enum StorageType {
        InternalStorage,
        ExternalStorage,
        UsbStorage,
        UnknownType
    }
}

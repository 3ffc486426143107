/*
 * Gives the SDK its internal and app-specific external directories, taken from the
 * BBKCloudBackupSDK application context. The context is not null-checked, so it must be set before
 * any accessor runs, including class loading, because the static transfer path is built from
 * getFilesDir. The AbsolutePath variants return an empty path for a null directory;
 * FileUtils.isNeedCopyToCloud skips such empty paths.
 */
package com.evmerel.cloud.backupsdk.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;

import java.io.File;

/**
 * 路径的帮助类
 *
 */
public class PathUtils {

    /**
     * 云端传输文件的目录
     */
    public static String CLOUD_TRANS_FILE_PATH = getFilesDirAbsolutePath() + "/bbkcloudFiles";

    /**
     * @return 应用内部缓存目录 data/data/包名/cache
     */
    public static File getCacheDir() {
        Context applicationContext = BBKCloudBackupSDK.getInstance().getApplicationContext();
        return applicationContext.getCacheDir();
    }

    /**
     * data/data/包名 目录  内置存储
     *
     * @return data/data/包名 目录  内置存储
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static File getDataDir() {
        // Context.getDataDir exists only from API 24, hence the annotation, which
        // getDataDirAbsolutePath carries too.
        Context applicationContext = BBKCloudBackupSDK.getInstance().getApplicationContext();
        return applicationContext.getDataDir();
    }

    /**
     * @return 绝对路径 data/data/包名 目录  内置存储
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static String getDataDirAbsolutePath() {
        String path = "";
        File dir = getDataDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
        }
        return path;
    }

    /**
     * @return 设备私有外部cacheDir的路径 Android/data/包名/cache 目录 额外的存储
     */
    public static File getExternalCacheDir() {
        // External directories can be null when shared storage is unavailable, which the path
        // variants guard against.
        Context applicationContext = BBKCloudBackupSDK.getInstance().getApplicationContext();
        return applicationContext.getExternalCacheDir();
    }

    /**
     * @return 绝对路径 设备私有外部cacheDir的路径 Android/data/包名/cache 目录 额外的存储
     */
    public static String getExternalCacheDirAbsolutePath() {
        String path = "";
        File dir = getExternalCacheDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
        }
        return path;
    }


    /**
     * @return 绝对路径 设备私有外部filesDir的路径 Android/data/包名/files 目录 额外的存储
     */
    public static String getExternalFileDirAbsolutePath() {
        String path = "";
        File dir = getExternalFilesDir();
        if (dir != null) {
            path = dir.getAbsolutePath();
        }
        return path;
    }

    /**
     * @return 设备私有外部filesDir的路径 Android/data/包名/files 目录 额外的存储
     */
    public static File getExternalFilesDir() {
        Context context = BBKCloudBackupSDK.getInstance().getApplicationContext();
        // A null type selects the root of the app-specific external files directory.
        return context.getExternalFilesDir(null);
    }


    /**
     * @return 返回内部文件的绝对路径之一 data/data/包名/files 目录
     */
    public static File getFilesDir() {
        Context applicationContext = BBKCloudBackupSDK.getInstance().getApplicationContext();
        return applicationContext.getFilesDir();
    }

    /**
     * @return 绝对路径 data/data/包名/files 目录
     */
    public static String getFilesDirAbsolutePath() {
        // For example, a files directory at "/x/files" gives a transfer path of
        // "/x/files/bbkcloudFiles".
        String path = "";
        File filesDir = getFilesDir();
        if (filesDir != null) {
            path = filesDir.getAbsolutePath();
        }
        return path;
    }

}

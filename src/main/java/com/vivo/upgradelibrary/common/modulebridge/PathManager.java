/*
 * Decides where upgrade downloads are stored, either the external Download/upgrade folder or the
 * same folder under the app's internal files dir, and caches that choice in downloadPath. Path
 * builders such as getApkPath and getDownloadFile sit on top of getDownloadPath, and file checks
 * and deletes add a mount check when the cached path is external. attachContext must run first:
 * without a context getDownloadPath resolves nothing and returns the empty string, retrying on
 * later calls. Preload files live under files/downloadopt, and static helpers copy files over
 * FileChannel and run SHA-256 checks through Sha256Task.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class PathManager {
    private Context context;
    /**
     * Empty means not resolved yet; getDownloadPath recomputes on every call while it stays empty,
     * and setDownloadPath can override it directly.
     */
    private String downloadPath = "";
    static final class InstanceHolder {
        static PathManager instance = new PathManager();
    }

    public static String getDownloadDir() {
        return getExternalStoragePath() + "/Download/upgrade/";
    }

    private static String getExternalStoragePath() {

        try {
            return Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            Logger.warn("PathManager", "getExternalStorageDirectoryPath error!!!");
            // Fallback used only when Environment throws.
            return "/storage/emulated/0";
        }
    }

    private PathManager() {
    }

    public static PathManager getInstance() {
        return InstanceHolder.instance;
    }

    public static boolean isExternalPath(String path) {
        return TextUtils.isEmpty(path) ? false : path.startsWith(getExternalStoragePath());
    }

    public final void attachContext(Context context) {
        // Falls back to the given context only when it has no application context.
        if (context.getApplicationContext() == null) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

    }

    public final File getDownloadFile(String pkName) {
        return new File(this.getDownloadPath() + pkName);
    }

    public final boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            // For an external download location the file also requires mounted storage; an
            // internal location only needs the file to exist.
            if (isExternalDownload()) {
                if (isExternalStorageMounted() && file.isFile() && file.exists()) {
                    return true;
                }
            } else if (file.isFile() && file.exists()) {
                return true;
            }

            return false;
        }
    }

    /**
     * Resolves once and caches. With storage restriction, external is used only for a system UID
     * without silent permission; without restriction, a system app uses external when mounted and
     * both readable and writable, while any other app gets internal. Example: restricted, system
     * UID, no silent permission, mounted storage gives "/storage/emulated/0/Download/upgrade/" on
     * a typical device.
     */
    public final String getDownloadPath() {
        if (TextUtils.isEmpty(this.downloadPath)) {
            boolean isExternalStorageOK = false;
            if (this.context != null) {
                boolean isSystemApp = DeviceUtils.isSystemUid(this.context);
                boolean hasSilentPermission = NetworkUtils2.hasSilentPermission(this.context);
                boolean hasRestriction = NetworkUtils2.isStorageRestricted();
                // Choose external storage or the app's internal files dir
                if (hasRestriction) {
                    if (isSystemApp && !hasSilentPermission) {
                        isExternalStorageOK = true;
                    } else {
                        isExternalStorageOK = false;
                    }
                } else if (isSystemApp) {
                    // Returns the still-empty path without caching, so a later call retries once
                    // storage is mounted.
                    if (!isExternalStorageMounted()) {
                        Logger.info("PathManager", "initpath , isExternalStorageOK is false");
                        return this.downloadPath;
                    }

                    isExternalStorageOK = canAccessStorage();
                }

                if (isExternalStorageOK) {
                    // Reached in the restricted case, where no mount check has happened yet.
                    if (!isExternalStorageMounted()) {
                        Logger.info("PathManager", "initpath , isExternalStorageOK is false");
                        return this.downloadPath;
                    }

                    this.downloadPath = getDownloadDir();
                } else {
                    this.downloadPath = this.getInternalDownloadDir();
                }

                Logger.info("PathManager", "initpath : " + this.downloadPath + " , systemUID is " + isSystemApp + " , hasSilentPermission is " + hasSilentPermission);
            }
        }

        return this.downloadPath;
    }

    public final String getInternalDownloadDir() {
        // Dereferences context without a check, so attachContext must have run.
        return this.context.getFilesDir() + "/Download/upgrade/";
    }

    /**
     * The file name comes from the AnalyticsBridge package name: if url equals it the result is
     * "<dir>com.a.apk", otherwise url is appended after an underscore, e.g. package "com.a" and
     * url "x" give "<dir>com.a_x.apk".
     */
    public final String getApkPath(String url) {
        StringBuilder builder = new StringBuilder(60);
        builder.append(this.getDownloadPath());
        if (AnalyticsBridge.getInstance().getPackageName().equals(url)) {
            builder.append(AnalyticsBridge.getInstance().getPackageName());
        } else {
            builder.append(AnalyticsBridge.getInstance().getPackageName());
            builder.append("_");
            builder.append(url);
        }

        builder.append(".apk");
        return builder.toString();
    }

    public final boolean isExternalDownload() {
        // Calling getDownloadPath here can trigger the first resolution of the download location.
        return !TextUtils.isEmpty(this.getDownloadPath()) && this.getDownloadPath().startsWith(getExternalStoragePath());
    }

    /**
     * Does nothing when the path is not an existing file; the result of delete is not checked.
     */
    public final void deleteFile(String path) {
        if (isExternalDownload()) {
            if (isExternalStorageMounted() && this.isValidFile(path)) {
                (new File(path)).delete();
                Logger.debug("PathManager", "deleteFile: " + path);
            }
        } else if (this.isValidFile(path)) {
            (new File(path)).delete();
            Logger.debug("PathManager", "deleteFile: " + path);
        }

    }

    /**
     * Clears files through deleteFile and subdirectories recursively before deleting the directory
     * itself; the return value only reflects that final delete, so it is false if any child could
     * not be removed.
     */
    public final boolean deleteDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            // A trailing separator is added so the path always names the directory form.
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator;
            }

            File dirFile = new File(filePath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        if (files[i].isFile()) {
                            this.deleteFile(files[i].getAbsolutePath());
                        } else {
                            this.deleteDirectory(files[i].getAbsolutePath());
                        }
                    }
                }

                return dirFile.delete();
            } else {
                return false;
            }
        }
    }

    public final void setDownloadPath(String downloadpath) {
        Logger.debug("PathManager", "=============setDownloadPath :" + downloadpath + "=============");
        this.downloadPath = downloadpath;
    }

    /**
     * Returns null for a null info or empty path; otherwise returns what checkSha256 gives for the
     * file against the expected hash from info plus the extra check value.
     */
    public static String computeSha256(AppUpdateInfo updateInfo, String filePath) {
        if (updateInfo != null && !TextUtils.isEmpty(filePath)) {
            new Sha256Task(Sha256Task.Mode.CHECK_MD5);
            return Sha256Task.checkSha256(filePath, updateInfo.getSha256(), null, AnalyticsBridge.getInstance().getExtraCheckValue());
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            Logger.debug("PathManager", "ExternalStorageState: " + state);
            // "mounted" is the value of Environment.MEDIA_MOUNTED.
            return "mounted".equals(state);
        } catch (Exception e) {
            Logger.error("PathManager", "Exception:" + e, e);
            return false;
        }
    }

    public static boolean canAccessStorage() {
        File storageDir = new File(getExternalStoragePath());
        // Both read and write access are needed before external storage counts as usable.
        return storageDir.canRead() && storageDir.canWrite();
    }

    public final String getDownloadInfoPath() {
        if (this.context == null) {
            // Without a context there is no files dir, so an empty string is returned.
            return "";
        } else {
            StringBuilder builder = new StringBuilder(60);
            builder.append(this.context.getFilesDir());
            builder.append("/downloadinfo");
            return builder.toString();
        }
    }

    public final File getPreloadFile(String url) {
        if (this.context != null && !TextUtils.isEmpty(url)) {
            File dir = new File(this.context.getFilesDir(), "downloadopt");
            // The name depends only on the url's hash, so the same url always maps to the same
            // file; for example a hash of -123 gives "uppre-123".
            File preloadFile = new File(dir, "uppre-" + Math.abs(url.hashCode()));
            return preloadFile;
        } else {
            return null;
        }
    }

    /**
     * Deletes every "uppre-" file in downloadopt except the one named like preloadFile, so only
     * the current preload survives.
     */
    public final void cleanPurgeableFiles(File preloadFile) {
        if (this.context != null && preloadFile != null) {
            File preloadDir = new File(this.context.getFilesDir(), "downloadopt");
            if (preloadDir.exists() && preloadDir.isDirectory() && preloadDir.listFiles() != null) {
                for (File file : preloadDir.listFiles()) {
                    if (file != null) {
                        String name = file.getName();
                        String preName = preloadFile.getName();
                        if (name.startsWith("uppre-") && !name.equals(preName)) {
                            file.delete();
                            Logger.debug("PathManager", "cleanPurgeableFiles " + name);
                        }
                    }
                }
            }

        }
    }

    /**
     * Creates missing parent directories, then an empty file; does nothing when the file is null
     * or already exists, and createNewFile may throw IOException.
     */
    public static void ensureFileExists(File file) throws IOException {
        if (file != null) {
            if (!file.exists()) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();
            }
        }
    }

    private static void closeChannel(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Logger.error("PathManager", "Exception:" + e, e);
            }
        }

    }

    /**
     * Ensures dest exists and copies the source with one transferTo call; any exception is logged
     * and swallowed, so callers get no failure signal, and both channels are closed in finally.
     */
    public static void copyFile(File src, File dest) {
        FileChannel in = null;
        FileChannel out = null;

        try {
            ensureFileExists(dest);
            in = (new FileInputStream(src)).getChannel();
            out = (new FileOutputStream(dest)).getChannel();
            in.transferTo(0L, in.size(), out);
        } catch (Exception e) {
            Logger.warn("PathManager", "Exception:" + e);
        } finally {
            closeChannel(in);
            closeChannel(out);
        }

    }

    /**
     * Starts an asynchronous SHA-256 check of the APK path on the shared thread pool, and the
     * result goes to callback; when info is null no check is started and callback is never called.
     */
    public static void checkDownload(String url, final AppUpdateInfo info, final Sha256Task.Callback callback) {
        String apkPath = PathManager.getInstance().getApkPath(url);
        Logger.debug("PathManager", "checkDownload file");
        if (info != null) {
            String path = TextUtils.isEmpty(apkPath) ? PathManager.getInstance().getApkPath(url) : apkPath;
            Sha256Task sha256Task = new Sha256Task(Sha256Task.Mode.CHECK_MD5);
            sha256Task.setCallback(callback);
            sha256Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{path, info.getSha256(), null, AnalyticsBridge.getInstance().getExtraCheckValue()});
        }

    }
}

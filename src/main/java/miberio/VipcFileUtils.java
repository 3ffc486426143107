/*
 * Static helpers that copy asset files or folders from the app package onto the file system,
 * create files and directories, and change file mode and ownership. copyAssets walks the asset
 * tree recursively. It creates each destination folder with createDirsForPath and writes each leaf
 * with extractAsset, which streams the bytes and deletes a partial output on failure. setMode
 * wraps setPermissions and skips the ownership change. Failures are logged and reported through
 * return values, not thrown.
 */
package miberio;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import vipc.producer.VipcLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class VipcFileUtils {
    /**
     * copy a file or dir recursively.
     * <p>
     * if the {@code srcPath} is an assets folder, e.g. "news", will copy all files under the assets/news to
     * {@code destDirPath}.<br/>
     * the relative path of the copy files are preserved. for example: assets/news/ab/c/x.txt is copied to {@code
     * destDirPath}/ab/c/x.txt
     * <p>
     * <p>
     * if the {@code srcPath} is an assets file, e.g. "news/b.json", will copy this file to {@code destDirPath}
     */
    public static void copyAssets(Context context, String srcPath, String destPath) {
        // Any exception, including an IOException from listing assets, is caught below, logged and
        // swallowed, so the caller gets no failure signal.
        try {
            if (TextUtils.isEmpty(destPath)) {
                VipcLog.debug(TAG, "copyAssets: invalid dest path");
                return;
            }

            VipcLog.debugIfEnabled(TAG, "copyAssets: srcPath:" + srcPath);
            VipcLog.debugIfEnabled(TAG, "copyAssets: destDirPath:" + destPath);

            if (TextUtils.isEmpty(srcPath)) {
                srcPath = "";
            }

            // get file list under src path
            String[] fileNames = context.getAssets().list(srcPath);
            VipcLog.debugIfEnabled(TAG, "copyAssets: fileNames:" + Arrays.toString(fileNames));

            // A non-empty listing is handled as a folder and an empty listing as a single file.
            if (fileNames == null) {
                VipcLog.debug(TAG, "copyAssets: files name invalid");
                return;
            } else if (fileNames.length > 0) {
                // 1. if it's a folder
                // 2. recursively enter sub dir or copy file
                VipcLog.debugIfEnabled(TAG, "copyAssets: src is a folder");
                if (!createDirsForPath(destPath)) {
                    VipcLog.debug(TAG, "copyAssets: create dest folder failed");
                    return;
                }
                // Each child recurses with both paths extended by its name. At the root, the child
                // name alone is the source: child a copies a to dest/a. Under news, it copies
                // news/a to dest/a.
                for (String fileName : fileNames) {
                    if (TextUtils.isEmpty(srcPath)) {
                        VipcLog.debugIfEnabled(TAG, "copyAssets: src is root folder");
                        copyAssets(context, fileName, destPath + File.separator + fileName);
                    } else {
                        VipcLog.debugIfEnabled(TAG, "copyAssets: src is sub folder");
                        copyAssets(context, srcPath + File.separator + fileName,
                                destPath + File.separator + fileName);
                    }
                }
            } else {
                VipcLog.debugIfEnabled(TAG, "copyAssets: src is a file");
                File dest = new File(destPath);
                // An existing destination file is never overwritten, so repeating a copy leaves
                // files already present as they are.
                if (dest.exists()) {
                    VipcLog.debug(TAG, "copyAssets: file already exist, skip copy");
                    return;
                }

                extractAsset(context, srcPath, dest);
            }
        } catch (Exception e) {
            VipcLog.error(TAG, "failed to copyAssets", e);
        }
    }

    /**
     * Returns true when the path already exists or mkdirs creates it. Returns false for null, a
     * failed mkdirs, or a logged SecurityException.
     */
    public static boolean createDirs(File dir) {
        boolean dirsCreated = false;
        if (dir == null) {
            VipcLog.debug(TAG, "createDirsIfNeed: file null");
            return false;
        } else if (dir.exists()) {
            VipcLog.debug(TAG, "createDirsIfNeed: dir exists");
            dirsCreated = true;
        } else {
            try {
                dirsCreated = dir.mkdirs();
            } catch (SecurityException e) {
                VipcLog.error(TAG, "failed to create dirs", e);
            }
        }

        VipcLog.debug(TAG, "createDirsIfNeed: dirsCreated =" + dirsCreated);
        return dirsCreated;
    }

    /**
     * Empty or null paths return false before a File is built.
     */
    public static boolean createDirsForPath(String dirPath) {
        VipcLog.debugIfEnabled(TAG, "createDirsIfNeed: path=" + dirPath);
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File dir = new File(dirPath);
        return createDirs(dir);
    }

    /**
     * Same pattern as createDirs for one file: an existing file counts as success, and an
     * IOException or SecurityException from createNewFile is logged and yields false.
     */
    public static boolean createFile(File file) {
        boolean fileCreated = false;
        if (file == null) {
            VipcLog.debug(TAG, "createFileIfNeed: file null");
            return false;
        } else if (file.exists()) {
            VipcLog.debug(TAG, "createFileIfNeed: file exists");
            fileCreated = true;
        } else {
            try {
                fileCreated = file.createNewFile();
            } catch (IOException | SecurityException e) {
                VipcLog.error(TAG, "failed to create file : " + file.getAbsolutePath(), e);
            }
        }

        VipcLog.debug(TAG, "createFileIfNeed: fileCreated =" + fileCreated);
        return fileCreated;
    }

    public static boolean createFileForPath(String filePath) {
        VipcLog.debugIfEnabled(TAG, "createFileIfNeed: path=" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return createFile(file);
    }

    /**
     * extract assets file to local
     */
    public static boolean extractAsset(Context context, String assetName, File outFile) {
        // A null or empty asset name, or a null output file, returns false before any stream is
        // opened.
        if (TextUtils.isEmpty(assetName) || outFile == null) {
            VipcLog.debug(TAG, "extractAsset: invalid param");
            return false;
        }

        VipcLog.debugIfEnabled(TAG, "extractAsset: assetName=" + assetName);

        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // Reads until read returns -1, and each write uses only the count just read. For an
            // 8292-byte asset, the second pass writes just the last 100 bytes.
            byte[] buff = new byte[8192];
            while (true) {
                int read = in.read(buff);
                if (read == -1) {
                    break;
                }

                out.write(buff, 0, read);
            }
            // Closing out flushes the buffered bytes, so an IOException here still counts as
            // failure and reaches the cleanup below.
            in.close();
            out.close();
            VipcLog.debugIfEnabled(TAG, "success to extractAsset");

            return true;
        } catch (IOException e) {
            VipcLog.error(TAG, "failed to extractAsset", e);
        }

        // Cleanup is reached only after a caught IOException; close errors are ignored because the
        // result is already false.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignore close failure
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // ignore close failure
            }
            // Deletion happens only when the output stream was opened. Otherwise a partial file
            // would be treated as already copied by the exists check in copyAssets.
            if (!outFile.delete()) {
                VipcLog.debug(TAG, "extractAsset: failed to delete partial file");
            }
        }

        return false;
    }

    /**
     * Passing -1 for both ids makes setPermissions skip chown, so only the mode changes.
     */
    public static int setMode(String path, int mode) {
        return setPermissions(path, mode, -1, -1);
    }

    /**
     * Returns 0 on success, -1 for an empty path, or the errno of the failing chmod or chown.
     * chown runs only when uid or gid is non-negative, and a -1 in the pair leaves that id
     * unchanged under POSIX.
     */
    public static int setPermissions(String file, int mode, int uid, int gid) {
        VipcLog.debugIfEnabled(TAG, "setPermissions: path="
                + file + " mode="
                + mode + " uid=" + uid + " gid=" + gid);
        if (TextUtils.isEmpty(file)) {
            return -1;
        }

        try {
            // chmod runs first, so a chmod error returns early and ownership is never touched.
            Os.chmod(file, mode);
        } catch (ErrnoException e) {
            VipcLog.warn(TAG, "failed to chmod " + mode + "(" + file + ") ");
            return e.errno;
        }

        if (uid >= 0 || gid >= 0) {
            try {
                Os.chown(file, uid, gid);
            } catch (ErrnoException e) {
                VipcLog.warn(TAG, "failed to chmod(" + file + ")");
                return e.errno;
            }
        }

        return 0;
    }

    // for log
    private static final String TAG = "VipcFileUtils";
}

package com.vivo.disk.dm.downloadlib;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.disk.commonlib.CoGlobalConstants;
import com.vivo.disk.dm.downloadlib.util.DmLog;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File name, path and storage helpers used while downloading.
 */
public class Helpers {
    private static final String TAG = "Helpers";

    public static final Random sRandom = new Random(SystemClock.uptimeMillis());

    /**
     * Regex used to parse content-disposition headers
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*\"?([^\"]*)\"?", Pattern.CASE_INSENSITIVE);

    private Helpers() {
    }

    /**
     * A save path that is no folder names the file itself (the callers give the file's full path).
     * Under a folder, picks the file name from the title, the Content-Disposition header, the
     * Content-Location header or the last segment of the uri, in that order.
     *
     * @return the full path, or null when no name could be found
     */
    public static String generateSaveFile(String title, String uri, String savePath, String contentDisposition,
                                          String contentLocation, String mimeType) throws IOException {
        if (!TextUtils.isEmpty(savePath) && !new File(savePath).isDirectory()) {
            chooseParent(savePath);
            return savePath;
        }
        String fileName = title;
        if (TextUtils.isEmpty(fileName) && contentDisposition != null) {
            fileName = parseContentDisposition(contentDisposition);
        }
        if (TextUtils.isEmpty(fileName) && contentLocation != null) {
            fileName = Uri.decode(contentLocation);
        }
        if (TextUtils.isEmpty(fileName) && uri != null) {
            fileName = Uri.parse(uri).getLastPathSegment();
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        fileName = getNameFromPath(fileName).replaceAll("[\\\\/:*?\"<>|]", "_");
        File parent = chooseParent(savePath);
        return new File(parent, fileName).getPath();
    }

    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            DmLog.w(TAG, "parseContentDisposition error " + ex);
        }
        return null;
    }

    /**
     * Returns the directory for the save path (the path itself when it is a folder, else its
     * parent, as the path names a file), creating it when missing; an empty path gives the default
     * download folder.
     */
    public static File chooseParent(String savePath) throws IOException {
        File parent;
        if (TextUtils.isEmpty(savePath)) {
            parent = new File(CoGlobalConstants.DEFAULT_SD_PARENT);
        } else {
            File file = new File(savePath);
            parent = file.isDirectory() ? file : file.getParentFile();
        }
        if (parent == null || (!parent.isDirectory() && !parent.mkdirs())) {
            throw new IOException("can't create download directory " + parent);
        }
        return parent;
    }

    public static String getNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    public static boolean isExternalMediaMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the existing directory the path lives on, walking up from the path itself.
     */
    public static File getFilesystemRoot(String path) {
        File file = path == null ? null : new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null ? file : Environment.getExternalStorageDirectory();
    }

    public static long getAvailableBytes(File root) {
        try {
            StatFs stat = new StatFs(root.getPath());
            // put a bit of margin (in case creating the file grows the system by a few blocks)
            long availableBlocks = stat.getAvailableBlocksLong() - 4;
            return stat.getBlockSizeLong() * availableBlocks;
        } catch (IllegalArgumentException e) {
            DmLog.w(TAG, "getAvailableBytes error " + e);
            return 0;
        }
    }

    /**
     * A valid name is not empty, is not "." or "..", and has no path separator or NUL.
     */
    public static boolean isFilenameValid(String fileName) {
        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            return false;
        }
        return fileName.indexOf('/') < 0 && fileName.indexOf('\0') < 0;
    }
}

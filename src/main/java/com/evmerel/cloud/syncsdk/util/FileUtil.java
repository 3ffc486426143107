/*
 * Helpers for checking files, managing a "cloudSyncSdk" folder under the app's external Documents
 * directory, and moving JSON between files and ParcelFileDescriptors.
 * getParcelFileDescriptorByJsonObject writes JSON into that folder and reopens it read-only, and
 * getJSONObjectByFileDescriptor reads such a descriptor back through getStringByInputStream.
 * Methods that need SyncSdk's context return null or do nothing without it. The stream helpers
 * close the streams they are given.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Checks run in order: empty path, then existence, then readability. An empty path and a
     * missing file both return 90504, an unreadable file returns 90505, and 0 means the file can
     * be read.
     */
    public static int checkFileExistOrCanRead(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.w(TAG, "checkFileExist filePath is empty");
            return 90504;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtil.w(TAG, "checkFileExist file no exist");
            return 90504;
        }
        if (!file.canRead()) {
            LogUtil.w(TAG, "checkFileExist file cannot read");
            return 90505;
        }
        return 0;
    }

    /**
     * create new file, replacing an existing one
     */
    private static File createNewFile(String newPath) throws IOException {
        // An existing file is deleted first, so the caller always starts writing into an empty
        // file.
        File file = new File(newPath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    public static File createSyncSdkDir(Context context) {
        File parentDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File syncSdkDir = new File(parentDir, "cloudSyncSdk");
        // A plain file sitting on the folder name is deleted so the directory can be created.
        // Every caller goes through this, so each use re-checks the folder.
        if (syncSdkDir.exists() && syncSdkDir.isFile()) {
            syncSdkDir.delete();
        }
        if (!syncSdkDir.exists()) {
            syncSdkDir.mkdirs();
        }
        return syncSdkDir;
    }

    /**
     * Without a context this does nothing. Exceptions are logged as warnings rather than thrown.
     */
    public static void deleteSyncSdkDirFile(String fileName) {
        Context context = SyncSdk.getInstance().getContext();
        if (context != null) {
            try {
                File sdkDir = FileUtil.createSyncSdkDir(context);
                File file = new File(sdkDir, fileName);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "deleteFile exception", e);
            }
        }
    }

    /**
     * get json by fd
     */
    public static JSONObject getJSONObjectByFileDescriptor(ParcelFileDescriptor parcelFd) throws IOException, JSONException {
        // The wrapper stream owns the descriptor, so closing it closes the descriptor too.
        // getStringByInputStream does that close. Without a context this returns null and reads
        // nothing.
        ParcelFileDescriptor.AutoCloseInputStream closeInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFd);
        if (SyncSdk.getInstance().getContext() != null) {
            String jsonString = FileUtil.getStringByInputStream(closeInputStream);
            return new JSONObject(jsonString);
        }
        return null;
    }

    /**
     * write json to file , and return ParcelFileDescriptor
     */
    public static ParcelFileDescriptor getParcelFileDescriptorByJsonObject(String fileName, JSONObject finalJsonObject) throws IOException {
        String string = finalJsonObject.toString();
        Context context = SyncSdk.getInstance().getContext();
        if (context != null) {
            File sdkDir = FileUtil.createSyncSdkDir(context);
            File file = new File(sdkDir, fileName);
            File newFile = FileUtil.createNewFile(file.getPath());
            FileUtil.stringWriteToFile(string, newFile);
            // The file is fully written and closed before being reopened read-only. The caller
            // owns the returned descriptor and must close it.
            return ParcelFileDescriptor.open(newFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return null;
    }

    /**
     * Reads 1024-byte chunks until end of stream and decodes all bytes as UTF-8 only at the end,
     * so multi-byte characters split across chunks stay intact. The caller's stream is closed even
     * when reading fails.
     */
    public static String getStringByInputStream(InputStream stream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int len;
        byte[] buffer = new byte[1024];
        try {
            while ((len = stream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            CloseUtil.close(stream);
            CloseUtil.close(outputStream);
        }
        byte[] data = outputStream.toByteArray();
        return new String(data, "utf-8");
    }

    /**
     * write inputStream to file
     */
    public static boolean inputStreamWriteToFile(InputStream is, String path) throws IOException {
        if (is == null || TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "writeFile param is null");
            return false;
        }
        FileOutputStream fos = null;
        try {
            File file = FileUtil.createNewFile(path);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];

            int len;

            while ((len = is.read(buffer)) != -1) {

                fos.write(buffer, 0, len);

            }
            return true;
        } finally {
            CloseUtil.close(fos);
            CloseUtil.close(is);
        }
    }

    /**
     * string write to file
     */
    public static void stringWriteToFile(String string, File file) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            // A FileOutputStream opened this way truncates any existing content.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(string.getBytes(StandardCharsets.UTF_8));
        } finally {
            CloseUtil.close(fileOutputStream);
        }
    }
}

/*
 * Holds static file helpers for the backup SDK. They delete files and directory trees and copy a
 * stream into a file. They write JSON text into a private app directory and reopen it as a
 * read-only ParcelFileDescriptor, and they read such a descriptor back into JSON.
 * isNeedCopyToCloud checks whether a path lies under one of the app's private directories, using a
 * static prefix set that it fills from PathUtils while the set is empty.
 */
package com.evmerel.cloud.backupsdk.utils;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件操作帮助类
 *
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 私有目录的路径，判断是否有这些前缀
     */
    private static Set<String> sPrivatePathList = new HashSet<>();

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        // Null or empty paths are ignored.
        if (!TextUtils.isEmpty(filePath)) {
            deleteFile(new File(filePath));
        }
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            // For a directory, only the entries beneath it are removed, each through the String
            // overload; the directory itself stays. Failures of individual deletes are not
            // reported.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFile(f.getAbsolutePath());
                    }
                }
            } else {
                file.delete();
            }
        } catch (Throwable e) {
            // Exceptions are logged and swallowed, so callers get no failure signal.
            Log.e(TAG, "", e);
        }
    }

    /**
     * 清空文件夹
     *
     * @param filePath 文件夹路径
     * @return false 删除文件失败
     */
    public static boolean clearDir(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path, a non-directory, an unlistable directory, or an empty
        // one.
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        // delete directorys and files
        for (File contentFile : files) {
            if (contentFile.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory; this call's result is ignored, and any leftover content makes the
                // next delete fail.
                deleteDirectoryContents(contentFile);
            }
            if (!contentFile.delete()) {
                // Stops at the first entry that cannot be deleted, leaving later entries in place.
                return false;
            }
        }
        return true;
    }

    /**
     * 通过流拷贝文件
     *
     * @param filePath    文件地址
     * @param inputStream 文件流
     */
    public static void copyFile(String filePath, InputStream inputStream) {
        if (TextUtils.isEmpty(filePath) || inputStream == null) {
            Log.w(TAG, "copyFile: filePath is empty or inputStream is null");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                // Any existing target is replaced instead of appended to.
                file.delete();
            }
            // The parent is the text up to and including the last "/"; for example, "/a/b/c.txt"
            // gives "/a/b/".
            String pathDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            File fileDir = new File(pathDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            int len;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1.
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Errors are only logged, so a partial file may remain and the caller is not told.
            Log.w(TAG, "copyFile is fail by " + e);
        } finally {
            CloseUtils.close(fileOutputStream);
            // The caller's input stream is closed here as well, even on failure.
            CloseUtils.close(inputStream);
        }
    }

    /**
     * Deleting first makes sure the returned file starts empty.
     */
    private static File createNewFile(String dir) throws IOException {
        File file = new File(dir);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 删除备份的文件
     *
     * @param file 备份文件
     */
    public static void delete(File file) {
        // Deletes depth-first, so each directory is empty by the time its own delete runs, and
        // removes the root too. Delete results are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                delete(files[i]);
            }
            file.delete();
        }
    }

    /**
     * 清空文件夹
     *
     * @param contentFile 待清除的文件
     * @return true 清空成功
     */
    private static boolean deleteDirectoryContents(File contentFile) {
        // Depth-first, and it returns false at the first entry whose delete fails; nested results
        // are not checked directly, but a child directory left non-empty then fails its own
        // delete.
        if (!contentFile.exists()) {
            return false;
        }
        File[] contentFiles = contentFile.listFiles();
        if (contentFiles == null) {
            return false;
        }
        for (File contentSubFile : contentFiles) {
            if (contentSubFile.isDirectory()) {
                deleteDirectoryContents(contentSubFile);
            }
            if (!contentSubFile.delete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获得文件创建时间
     *
     * @param filePath 文件路径
     * @param file     待备份文件
     * @return 文件创建时间 ms
     */
    public static long getCreateTime(String filePath, File file) {
        try {
            // filePath and file are expected to name the same file; the file's last-modified time
            // is the fallback when attributes cannot be read.
            Path path = Paths.get(filePath);
            BasicFileAttributes basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
            return basicFileAttributes.creationTime().toMillis();
        } catch (IOException e) {
            Log.e(TAG, "", e);
            return file.lastModified();
        }
    }

    /**
     * 将jsonArray数组字符串写进文件，并获取
     *
     * @param fileName 文件名
     * @param data     jsonArray数据
     * @return 请从OS外部获取文件数据
     * @throws IOException IO异常
     */
    public static ParcelFileDescriptor getParcelFileDescriptorByJsonArray(String fileName, JSONArray data) throws IOException {
        // Returns null for an empty name or null data; otherwise the array is serialised with
        // toString.
        if (TextUtils.isEmpty(fileName) || data == null) {
            return null;
        }
        return getParcelFileDescriptorByJsonStr(fileName, data.toString());
    }

    /**
     * 将jsonObject 字符串写进文件，并获取
     *
     * @param fileName 文件名
     * @param data     json数据
     * @return 请从OS外部获取文件数据
     * @throws IOException IO异常
     */
    public static ParcelFileDescriptor getParcelFileDescriptorByJsonObject(String fileName, JSONObject data) throws IOException {
        if (TextUtils.isEmpty(fileName) || data == null) {
            return null;
        }
        return getParcelFileDescriptorByJsonStr(fileName, data.toString());
    }

    private static ParcelFileDescriptor getParcelFileDescriptorByJsonStr(String fileName, String data) throws IOException {
        Context context = BBKCloudBackupSDK.getInstance().getApplicationContext();
        // Without an application context, no file is written and null is returned.
        if (context == null) {
            return null;
        }
        File file = null;
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            //创建文件写到相应的路径下
            File dataDirFile = context.getDir("sdkTransJsonDir", Context.MODE_PRIVATE);
            // A plain file occupying the directory's name is removed so that the directory can be
            // created.
            if (dataDirFile.exists() && dataDirFile.isFile()) {
                dataDirFile.delete();
            }
            if (!dataDirFile.exists()) {
                dataDirFile.mkdirs();
            }
            File returnFile = new File(dataDirFile, fileName);
            // A fixed file name is reused on each call, so the new content replaces what an
            // earlier call wrote.
            file = createNewFile(returnFile.getPath());
            stringWriteToFile(data, file);
            // The descriptor is opened read-only on the written file; closing it is left to the
            // caller.
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw e;
        }
        return parcelFileDescriptor;
    }

    private static String getStringByInputStream(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bytesRead = -1;
        byte[] buffer = new byte[1024];
        // Reads the whole stream into memory. The input is closed in finally even when reading
        // fails, and close errors are only printed.
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] data = baos.toByteArray();
        return new String(data, "utf-8");
    }

    /**
     * 判断文件是否需要拷贝到临时路径
     *
     * @param filePath 文件路径
     * @return true 需要拷贝到临时路径
     */
    public static boolean isNeedCopyToCloud(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        // The prefixes are gathered only while the set is empty, so if every lookup gave an empty
        // path or threw, the next call tries again.
        if (CollectionUtils.isEmpty(sPrivatePathList)) {
            try {
                String dataDirAbsolutePath = PathUtils.getDataDirAbsolutePath(); // data
                if (!TextUtils.isEmpty(dataDirAbsolutePath)) {
                    sPrivatePathList.add(dataDirAbsolutePath);
                }

                String externalFileDirAbsolutePath = PathUtils.getExternalFileDirAbsolutePath(); // Android/data/packageName/files
                if (!TextUtils.isEmpty(externalFileDirAbsolutePath)) {
                    sPrivatePathList.add(externalFileDirAbsolutePath);
                }

                String externalCacheDirAbsolutePath = PathUtils.getExternalCacheDirAbsolutePath(); // Android/data/packageName/cache
                if (!TextUtils.isEmpty(externalCacheDirAbsolutePath)) {
                    sPrivatePathList.add(externalCacheDirAbsolutePath);
                }

            } catch (Exception e) {
                SdkLog.e(TAG, "isNeedCopyToCloud err, " + e);
            }
        }

        for (String privatePath : sPrivatePathList) {
            // This is a plain string prefix test; a path counts as private when it starts with any
            // collected directory path.
            if (filePath.startsWith(privatePath)) {
                return true; //私有目录的文件需要拷贝到私有目录cloud目录下
            }
        }
        return false;
    }

    public static void stringWriteToFile(String content, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // The content is encoded as UTF-8, and the new FileOutputStream truncates any earlier
        // content.
        out.write(content.getBytes(StandardCharsets.UTF_8));
        CloseUtils.close(out);
    }

    public static JSONObject transFileDescriptorToJson(ParcelFileDescriptor descriptor) throws IOException, JSONException {
        // AutoCloseInputStream closes the descriptor when the stream is closed, which
        // getStringByInputStream does after reading.
        InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        Context context = BBKCloudBackupSDK.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            String equipMsg = getStringByInputStream(in);
            jsonObject = new JSONObject(equipMsg);
        } catch (IOException e) {
            throw e;
        }
        return jsonObject;
    }

    public static JSONArray transFileDescriptorToJsonByArray(ParcelFileDescriptor descriptor) throws IOException, JSONException {
        // Same flow as transFileDescriptorToJson, but the text must parse as a JSON array.
        InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        Context context = BBKCloudBackupSDK.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            String equipMsg = getStringByInputStream(in);
            JSONArray jsonObject = new JSONArray(equipMsg);
            return jsonObject;
        } catch (IOException e) {
            throw e;
        }
    }
}

/*
 * Provides a ParcelFileDescriptor that carries a JSON payload to the remote service. At
 * construction it chooses a file path when both storage permissions are granted and more than 10
 * MB is free; otherwise it uses a 10 MB anonymous MemoryFile. Callers call
 * getParcelFileDescriptorByJsonObject and then close, which frees the memory file and, when
 * permission was granted, deletes the named file.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Environment;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.util.FileUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class FileDescriptorUtil {
    private static final String TAG = "FileDescriptorUtil";

    //申请内存个数
    public static final int MEMORY_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * Name given to the MemoryFile region.
     */
    public static final String MEMORY_FILE_NAME = "cloudSyncSdkMemory";

    private MemoryFile mMemoryFile;

    /**
     * Kept separately from mUseFile because close deletes the named file whenever permission was
     * granted, even if the memory path was chosen for lack of space.
     */
    private boolean mIsGranted;

    private boolean mUseFile;

    private String mFileName;

    public FileDescriptorUtil() {
        mIsGranted = checkReadAndWritePermission();
        boolean adequate = isAdequateSpace();
        LogUtil.d(TAG, "adequateSpace = " + adequate);
        mUseFile = mIsGranted && adequate;
        if (mUseFile) {
            LogUtil.d(TAG, "use file descriptor");
        } else {
            LogUtil.d(TAG, "use memory file ");
            try {
                // If creation fails, mMemoryFile stays null and every later descriptor request
                // returns null.
                mMemoryFile = new MemoryFile(MEMORY_FILE_NAME, MEMORY_FILE_SIZE);
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "create memory file exception", throwable);
            }
        }
    }

    private boolean checkReadAndWritePermission() {
        // The value 0 is PackageManager.PERMISSION_GRANTED, and both read and write permissions
        // must be granted.
        return ContextCompat.checkSelfPermission(SyncSdk.getInstance().getContext(),
                "android.permission.READ_EXTERNAL_STORAGE") == 0
                && ContextCompat.checkSelfPermission(SyncSdk.getInstance().getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    // Whether external storage has more free space than the shared file size
    private boolean isAdequateSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // For example, 8 MB available fails the check against 10,485,760 bytes, so the memory file
        // is used.
        long availableBytes = statFs.getAvailableBytes();
        return availableBytes > MEMORY_FILE_SIZE;
    }

    public void close() {
        if (mMemoryFile != null) {
            LogUtil.d(TAG, "mMemoryFile close");
            mMemoryFile.close();
        }
        // After this, getParcelFileDescriptor returns null, so the object cannot be reused for the
        // memory path.
        mMemoryFile = null;
        if (mIsGranted) {
            LogUtil.d(TAG, "delete file name = " + mFileName);
            // mFileName is null if no payload was ever requested.
            FileUtil.deleteSyncSdkDirFile(mFileName);
        }
    }

    public ParcelFileDescriptor getParcelFileDescriptor() {
        try {
            if (mMemoryFile != null) {
                // The method is looked up by reflection; if it is missing or inaccessible, the
                // exception is caught and null is returned.
                Method method = mMemoryFile.getClass().getDeclaredMethod("getFileDescriptor");
                if (method != null) {
                    FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(mMemoryFile);
                    // dup gives a separate descriptor that can travel in a Bundle while the
                    // MemoryFile keeps its own.
                    return ParcelFileDescriptor.dup(fileDescriptor);
                }
            }
        } catch (Throwable throwable) {
            LogUtil.d(TAG, "getParcelFileDescriptor exception", throwable);
        }
        return null;
    }

    public ParcelFileDescriptor getParcelFileDescriptorByJsonObject(String fileName, JSONObject jsonObject)
            throws Exception {
        // The name is stored before branching, so close can delete the file later.
        mFileName = fileName;
        // The file path is taken only when permission was granted and the space check passed.
        if (mUseFile) {
            return FileUtil.getParcelFileDescriptorByJsonObject(fileName, jsonObject);
        } else {
            if (mMemoryFile != null && jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                // For example, a 12,000,000-character JSON reaches the limit, so the region is
                // closed and the method throws.
                int length = jsonObject.toString().length();
                LogUtil.d(TAG, "write data size = " + length);
                if (length >= MEMORY_FILE_SIZE) {
                    close();
                    throw new Exception("the file size exceeds the shared file size");
                } else {
                    try {
                        byte[] bytes = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                        mMemoryFile.writeBytes(bytes, 0, 0, bytes.length);
                        return getParcelFileDescriptor();
                    } catch (Throwable throwable) {
                        LogUtil.e(TAG, "writeData exception", throwable);
                    }
                }
            }
        }
        // Null is returned when the memory file is absent, the JSON is null or empty, or the write
        // failed.
        return null;
    }
}

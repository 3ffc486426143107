/*
 * Static helpers for the data bus: content URIs built from a provider authority, argument and
 * thread guards that log and then throw, and removal of the database file after an I/O error.
 * checkIoError relies on a marker file in the app's files directory: hasIoError tests for it, and
 * removeIoErrorRecord deletes it. maybeAddUserId and pkgName both read the application context
 * from BusConfig, and each falls back to a default instead of throwing when that fails.
 */
package com.vivo.vipc.databus.utils;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;

import vipc.producer.VipcLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * @Description: 工具类，主要封装Check判断
 */
public class BusUtil {
    private static final String TAG = "BusUtil";

    public static Uri.Builder build(String authority, String name, String method) {
        Uri uri = Uri.parse("content://" + authority + "/" + method + "/" + name);
        return uri.buildUpon();
    }

    /**
     * 删除IO异常数据库文件
     */
    public static void checkIoError(Context context) {
        // Nothing happens without the marker file. If the database file is missing, the marker is
        // kept, so the same check runs again on the next call.
        if (hasIoError(context)) {
            String dbfileName = VipcDbConstants.getDatabaseName(context);

            // 拼接数据库文件
            File dbFile = new File("/data/bbkcore", dbfileName);
            if (!dbFile.exists()) {
                VipcLog.debug(TAG, "dbFile " + dbfileName + " not exists");
            } else {
                try {
                    // File.delete reports most failures by returning false, yet the marker is
                    // still removed then. Only a thrown exception keeps the marker.
                    boolean ret = dbFile.delete();
                    VipcLog.debug(TAG, "delete dbFile success?" + ret);
                    removeIoErrorRecord(context);
                } catch (Exception e) {
                    VipcLog.error(TAG, "delete dbFile error" + e.getMessage());
                }
            }
        }
    }

    public static void checkNull(Object o, String msg) {
        if (o == null) {
            VipcLog.error(TAG, "checkNull--" + msg);
            throw new NullPointerException(msg);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so an empty string also raises
     * NullPointerException.
     */
    public static void checkString(String s, String msg) {
        if (TextUtils.isEmpty(s)) {
            VipcLog.error(TAG, "checkString--" + msg);
            throw new NullPointerException(msg);
        }
    }

    // 检测Bus是否在UI线程调用
    public static void checkThread(String tid) {
        // Only the main thread fails this check. Any other thread passes, with or without a
        // looper, and the tid string becomes the exception message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            VipcLog.debug(TAG, "checkThread " + tid);
            throw new IllegalStateException(tid);
        }
    }

    public static String getRandomStr(String val) {
        return val + UUID.randomUUID();
    }

    public static Uri getUriWithUserID(String authority, String path) {
        final Uri uri = Uri.parse("content://" + authority + "/" + path);
        return maybeAddUserId(uri);
    }

    private static boolean hasIoError(Context context) {
        return new File(context.getFilesDir(), "vipc_io_error_record.txt").exists();
    }

    /**
     * Calls ContentProvider.maybeAddUserId through reflection, with the user id read reflectively
     * from Context.getUserId on the BusConfig application context. Any failure, such as a missing
     * method or a null context, is logged and the input URI comes back unchanged.
     */
    public static Uri maybeAddUserId(Uri uri) {
        Uri newUri;
        try {
            Method method = ContentProvider.class.
                    getMethod("maybeAddUserId", new Class[]{Uri.class, int.class});
            newUri = (Uri) method.invoke(null, new Object[]{uri,
                    Context.class.getMethod("getUserId").invoke(BusConfig.getApplicationContext())});
        } catch (Exception e) {
            VipcLog.error(TAG, "maybeAddUserId" + e.getMessage());
            newUri = uri;
        }
        return newUri;
    }

    /**
     * Never returns null: a missing context or any thrown exception results in an empty string.
     */
    public static String pkgName() {
        String packageName = null;
        try {
            Context context = BusConfig.getApplicationContext();
            packageName = context.getPackageName();
        } catch (Exception e) {
            VipcLog.warn(TAG, "pkgName() fail!", e);
        }

        if (packageName == null) {
            packageName = "";
        }

        return packageName;
    }

    private static void removeIoErrorRecord(Context context) {
        File ioErrorFile = new File(context.getFilesDir(), "vipc_io_error_record.txt");
        if (ioErrorFile.exists()) {
            try {
                boolean ret = ioErrorFile.delete();
                VipcLog.debug(TAG, "delete io error record File success?" + ret);
            } catch (Exception e) {
                VipcLog.debug(TAG, "delete io error record File error " + e.getMessage());
            }
        }
    }
}

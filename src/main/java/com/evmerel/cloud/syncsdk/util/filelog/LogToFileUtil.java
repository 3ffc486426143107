/*
 * Before init, or after init with a null context, write returns without doing anything. After
 * that, each call opens the file in append mode, writes one timestamped line and closes it.
 */
package com.evmerel.cloud.syncsdk.util.filelog;

import android.content.Context;

import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the sync SDK's transfer results to a log file in the app's files folder; nothing is
 * written before init.
 */
public class LogToFileUtil {

    private static final String TAG = "LogToFileUtil";
    private static final String LOG_FILE = "syncsdk_log.txt";
    private static volatile File sLogFile;

    public static void init(Context context) {
        if (context != null) {
            sLogFile = new File(context.getFilesDir(), LOG_FILE);
        }
    }

    /**
     * synchronized keeps lines from different threads from interleaving in the file.
     */
    public static synchronized void write(String msg) {
        // Reads the volatile field once, so a concurrent init can't swap the file mid-call.
        File logFile = sLogFile;
        if (logFile == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (Exception e) {
            LogUtil.e(TAG, "write log file error: " + e);
        } finally {
            CloseUtil.close(writer);
        }
    }
}

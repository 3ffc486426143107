/*
 * Picks a display name for a new recording that does not clash with audio already listed in
 * MediaStore, then hands it to a StringCallback. start runs the work on ThreadPoolUtil.
 * queryNameFromMediaStore opens a cursor of display names, computeUniqueName resolves the base
 * name and adds a (N) suffix when needed, and the cursor is then closed. The base name is resolved
 * once and cached in fileName, so later runs reuse it. setScheduler decides whether the listener
 * is called from the worker or from the pool's result callback.
 */
package app.recorder2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.recordbase.core.record.ThreadScheduler;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import callbacks2.StringCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台读取声音库中的文件名
 */
public final class FileTask {
    /**
     * Defaults to MAIN, where the name reaches the listener through onResult; THREAD makes call()
     * notify the listener itself.
     */
    private ThreadScheduler threadScheduler = ThreadScheduler.MAIN;

    /**
     * Only the display name is read, so column 0 in the cursor loops is always that name.
     */
    private static final String[] DISPLAY_NAME_PROJECTION = {
            MediaStore.Audio.Media.DISPLAY_NAME,
    };
    private final Context context;
    private final StringCallback listener;

    private String fileName;
    private final long fileTimeMillis;
    private final File file;

    public FileTask(Context context, String fileName, long fileTimeMillis, File file, StringCallback listener) {
        this.context = context;
        this.listener = listener;
        this.fileName = fileName;
        this.fileTimeMillis = fileTimeMillis;
        this.file = file;
    }

    /**
     * 生成文件名
     */
    private String queryNameFromMediaStore(String... strings) {
        // Any exception ends in a null return, including the one thrown when a null cursor reaches
        // getCount.
        Cursor cursor = null;
        String data = null;
        try {
            cursor = queryMediaCursor();
            data = computeUniqueName(cursor);
        } catch (Exception e) {
            RecorderLog.debugTagged("SR/FilenameTask", "Exception:" + e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return data;
    }

    /**
     * Rows are compared without their extension, so a display name of rec.m4a matches rec. Rows
     * with no dot are skipped. A null name throws inside the try and makes the whole answer false.
     * The cursor is left moved, so callers must reposition it.
     */
    private boolean hasNameInCursor(Cursor cursor, String name) {
        RecorderLog.debugTagged("SR/FilenameTask", "exitInCursor.");
        try {
            if (cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(0);
                    int index = data.lastIndexOf('.');

                    // 判断当前名称是否存在数据库中
                    if (!TextUtils.isEmpty(data) && (index >= 0)
                            && TextUtils.equals(name, data.substring(0, index))) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/FilenameTask", "Exception:" + e);
        }
        return false;
    }

    /**
     * Each fallback runs only while fileName is still empty, in this order: fileTimeMillis if it
     * is positive, a file name already in the yyyy-MM-dd HH-mm-ss shape, the file's creation time,
     * and finally DateTimeUtils. A non-empty fileName is returned unchanged.
     */
    private String resolveFileName() {
        if (TextUtils.isEmpty(fileName)) {
            if (fileTimeMillis > 0) {
                fileName = formatTime(fileTimeMillis);
            }
            if (TextUtils.isEmpty(fileName)) {
                if (null != file) {
                    String fileNameWithSuffix = file.getName();
                    String fileName = fileNameWithSuffix.substring(0, fileNameWithSuffix.lastIndexOf("."));
                    String pattern = "yyyy-MM-dd HH-mm-ss";
                    DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
                    try {
                        LocalDateTime.parse(fileName, dateTimeFormatter);
                        // Removing the dashes and turning the space into an underscore gives the
                        // same yyyyMMdd_HHmmss form that formatTime builds.
                        this.fileName = fileName.replace("-", "").replace(" ", "_");
                    } catch (DateTimeParseException e) {
                        RecorderLog.debugTagged("SR/FilenameTask", "getFileName fileName not regular");
                    }
                }
            }
            if (TextUtils.isEmpty(fileName)) {
                if (null != file) {
                    try {
                        Path path = Paths.get(file.getCanonicalPath());
                        BasicFileAttributes basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
                        FileTime fileTime = basicFileAttributes.creationTime();
                        // Any failure while reading attributes is logged, and the next fallback
                        // runs.
                        fileName = formatTime(fileTime.toMillis());
                    } catch (Exception e) {
                        RecorderLog.debugTagged("SR/FilenameTask", "getFileName e:" + e);
                    }
                }
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = DateTimeUtils.getSimpleDateStringName();
            }
        }
        return fileName;
    }

    private String formatTime(long time) {
        // Converts in the device's default time zone, so the same millis can produce different
        // names in different zones.
        LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
        DateTimeFormatter dtf2 = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        RecorderLog.debugTagged("SR/FilenameTask", "<getTimeByLong>" + time);
        return dateTime.format(dtf2);
    }

    private Cursor queryMediaCursor() {
        // Four-argument query with no selection, so every external audio row comes back. The
        // result can be null, and computeUniqueName then throws.
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                DISPLAY_NAME_PROJECTION, null, null);
    }

    private String computeUniqueName(Cursor cursor) {
        int allCount = cursor.getCount(); // 获得总数
        // Also assigns the field, which caches the base name for later calls.
        fileName = resolveFileName();

        RecorderLog.debugTagged("SR/FilenameTask", "<onLoadFinished> allCount:" + allCount + " fileName:" + fileName);

        String temp = null;
        int preMaxNum = 0;
        String tempFileName = fileName;
        // Numbering starts only on an exact base-name match: if rec is absent but rec(2) exists,
        // rec is returned as is.
        boolean hasSameName = hasNameInCursor(cursor, fileName);
        if (hasSameName) {
            /** 匹配同名的最大次数 **/
            // The digit range and the new suffix are both formatted with the default locale's
            // digits.
            String matchNumRegex = "[" + NumberFormat.getIntegerInstance().format(0) + "-"
                    + NumberFormat.getIntegerInstance().format(9) + "]";
            // Pattern.quote stops characters in the name, such as dots or parentheses, from acting
            // as regex syntax; group 1 captures the digits between the parentheses.
            Pattern p = Pattern.compile(Pattern.quote(fileName) + "\\((" + matchNumRegex + "+)\\)");

            /** 匹配同名规则 **/
            String isMatch = Pattern.quote(fileName) + "\\(" + matchNumRegex + "*\\)";
            if (cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(0);
                    int index = data.lastIndexOf('.');

                    if (!TextUtils.isEmpty(data) && (index >= 0)) {
                        String matchName = data.substring(0, index);
                        // The whole base name must have the form name(digits). An empty pair such
                        // as rec() passes this test, but p needs at least one digit, so that row
                        // is ignored.
                        if (matchName.matches(isMatch)) {
                            // 匹配出最大的
                            RecorderLog.debugTagged("SR/FilenameTask",
                                    "<onLoadFinished> isMatch->" + data);
                            Matcher m = p.matcher(matchName);
                            if (m.find()) {
                                try {
                                    String value = m.group(1);
                                    // Digits too long for an int throw here, and that row is
                                    // skipped.
                                    int value2 = Integer.parseInt(value);
                                    // 匹配同名的最大次数
                                    preMaxNum = Math.max(preMaxNum, value2);
                                } catch (Exception e) {
                                    RecorderLog.debugTagged("SR/FilenameTask",
                                            "<onLoadFinished> match num outOfIndex."
                                                    + e);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            } // end if (cursor.moveToFirst())
            RecorderLog.debugTagged("SR/FilenameTask",
                    "<onLoadFinished> match pattern maxNum->"
                            + preMaxNum);
            // The next number is the highest found plus one. With rec, rec(1) and rec(3) present,
            // preMaxNum is 3 and the result is rec(4); with only rec present, the result is
            // rec(1).
            tempFileName = fileName + "(" + NumberFormat
                    .getIntegerInstance().format(preMaxNum + 1) + ")";
        } // end if (hasSameName)
        temp = tempFileName;
        RecorderLog
                .debugTagged("SR/FilenameTask",
                        "onLoadFinished mTempFileName->"
                                + temp
                                + " preMaxNum:" + preMaxNum);
        return temp;
    }

    /**
     * A null listener is allowed and makes the whole task silent.
     */
    private void notifyListener(String filename) {
        if (listener == null) {
            return;
        }
        listener.onString(filename);
    }


    public void start() {
        ThreadPoolUtil.getInstance().executeSingleWithCallback(new ThreadPoolUtil.WorkerCallback() {
            @Override
            protected Object call() {
                // In THREAD mode the listener is called on the worker, even with null after a
                // failure; returning null then stops onResult from notifying a second time.
                if (threadScheduler == ThreadScheduler.THREAD) {
                    notifyListener(queryNameFromMediaStore());
                    return null;
                }
                return queryNameFromMediaStore();
            }

            @Override
            protected void onResult(Object result) {
                // In MAIN mode a failed lookup returns null, and the listener is never called.
                if (result != null) {
                    notifyListener((String) result);
                }
            }
        });
    }

    /**
     * call() reads this field when the worker runs, so set it before start; it returns this so it
     * can be chained.
     */
    public FileTask setScheduler(ThreadScheduler threadScheduler) {
        this.threadScheduler = threadScheduler;
        return this;
    }
}

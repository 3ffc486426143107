/*
 * Builds the target path for a document exported from a recording and creates that file.
 * checkExportFilePath picks the export directory: GlobalUtils.getConvertVersion() when non-empty,
 * or else an ExportDocument folder under a storage root computed once at class load. It creates
 * that directory if missing and appends the source file's name plus a suffix. createExportFile
 * forces the .docx suffix, removes spaces and creates the file, announcing a newly made one to the
 * media scanner.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.io.File;

import app.storage.RecordStorageConfig;

import recordplay.playback.PlaybackManager;

public final class ExportWordUtil {

    private static final String exportRootPath;
    private static volatile ExportWordUtil instance;
    private static final String TAG = "SR/ExportWordUtil";

    static {
        // Evaluated once when the class loads, so PlaybackManager must already hold the
        // application by the first use of this class; the value never follows later changes.
        exportRootPath = RecordStorageConfig
                .getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath()
                + File.separator + PlaybackManager.getInstance().exportSaveDir;
    }

    private ExportWordUtil() {
    }

    /**
     * 根据文件名生成导出文件路径，导出目录不存在时先创建
     *
     * @return String filePath
     */
    public static String checkExportFilePath(String filePath, String suffix) {
        Logger.debugTagged(TAG, "checkThePathOfExportFile filePath=" + filePath + ", type=" + suffix);
        String exportFilePath = filePath;
        // A null or empty path is returned as given, with no directory created.
        if (TextUtils.isEmpty(exportFilePath)) {
            return filePath;
        }
        File saveFile = new File(filePath);
        String exportPath = "";

        String defaultExportFilePath = GlobalUtils.getConvertVersion();
        if (!TextUtils.isEmpty(defaultExportFilePath)) {
            exportPath = defaultExportFilePath + (
                    defaultExportFilePath.endsWith(File.separator) ? "" : File.separator);
        } else {
            exportPath = exportRootPath + File.separator + "ExportDocument";
        }
        File exportWordFile = new File(exportPath);
        if (!exportWordFile.exists()) {
            Logger.debugTagged(TAG,
                    "checkThePathOfExportFile  exportWordFile mkdirs ="
                            + exportWordFile.mkdirs());
        }
        // File normalises a trailing separator away, so appending one more never doubles it.
        // Colons are dropped from the name only: source "/a/rec 12:30.m4a" with suffix ".docx"
        // gives "<dir>/rec 1230.m4a.docx".
        exportFilePath = exportWordFile.getPath() + File.separator + saveFile.getName()
                .replace(":", "") + suffix;
        Logger.debugTagged(TAG,
                "checkThePathOfExportFile exportTextFile filePath ="
                        + exportFilePath);
        return exportFilePath;
    }

    public static ExportWordUtil getInstance() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ExportWordUtil.class) {
                if (instance == null) {
                    instance = new ExportWordUtil();
                }
            }
        }
        return instance;
    }

    public File createExportFile(String path, String type) {
        path = checkExportFilePath(path, ".docx");
        // Spaces are removed from the whole path, directory included, after the export path is
        // built, so the example above becomes rec1230.m4a.docx.
        File mFile = new File(path.replace(" ", ""));
        Logger.debugTagged(TAG, "createFile filePath:" + mFile.getAbsolutePath());
        if (mFile.exists()) {
            return mFile;
        } else {
            try {
                // The scan broadcast is sent only when this call created the file; on an I/O
                // failure the error is logged and the uncreated File is still returned.
                if (mFile.createNewFile()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse("file://" + mFile.getAbsolutePath());
                    intent.setData(uri);
                    app.PlaybackManager.getInstance().getApplication().getApplicationContext()
                            .sendBroadcast(intent);
                    Logger.debugTagged(TAG, "scan file");
                }
            } catch (Exception e) {
                Logger.logError(TAG, "createFile, " + e);
            }
        }
        return mFile;
    }
}

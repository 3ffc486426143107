/*
 * Static helpers for the audio files under the configured storage roots. They cover path checks
 * and rewriting, copy and move with Okio streams, one-line JSON and text persistence, WAV header
 * rewriting, free-name generation, asset lookup, and MediaStore and trash-table updates when a
 * file is renamed. The three root path constants are resolved once when the class is initialized,
 * and the trash/bitmap checks and convertPath compare against them. Moves go through
 * moveToFileByPath, which tries a rename and falls back to the streamed copy in
 * moveFileByIOWithListener. The only mutable shared state is the reflective Method and last volume
 * name kept by getVolumeName.
 */
package com.vivo.recordbase.core.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.vivo.recordbase.R;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;

import app.PlaybackManager;
import callbacks2.ObjectCallback;
import callbacks2.ProgressCallback;
import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;
import app.storage.RecordStorageConfig;
import app.recorder2.WavHeader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils2 {
    /**
     * Last volume name obtained by getVolumeName; kept across calls and returned again when a
     * later lookup throws.
     */
    private static String cachedVolumeName;
    /**
     * Reflective handle to MediaStore's getVolumeName(File), looked up on first use and then
     * reused.
     */
    private static Method volumeNameMethod;
    /**
     * Built once at class initialization from RecordStorageConfig's internal path plus the export
     * directory. Later changes to that configuration are not reflected here.
     */
    public static final String RECORD_ROOT_PATH = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath() + File.separator + DeviceUtils2.getExportSaveDir();
    public static final String TRASH_ROOT_PATH = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getTrashDir();
    /**
     * Same base as RECORD_ROOT_PATH with a ".bitmap" subfolder appended.
     */
    public static final String BITMAP_ROOT_PATH = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath() + File.separator + DeviceUtils2.getExportSaveDir() + File.separator + ".bitmap";
    public static final Gson GSON = new Gson();

    /**
     * Case-insensitive substring test against BITMAP_ROOT_PATH using the default locale. It is a
     * contains check, so a path that merely embeds the root anywhere also matches. A null filePath
     * throws.
     */
    public static boolean isContainsBitmapPath(String filePath) {
        Logger.debugTagged("SR/FileUtils", "isContainsBitmapPath filePath=" + filePath + ", FileUtils.BITMAP_ROOT_PATH=" + BITMAP_ROOT_PATH);
        return filePath.toLowerCase().contains(BITMAP_ROOT_PATH.toLowerCase());
    }

    public static boolean isContainsTrashPath(String filePath) {
        Logger.debugTagged("SR/FileUtils", "isContainsTrashPath filePath=" + filePath + ", FileUtils.TRASH_ROOT_PATH=" + TRASH_ROOT_PATH);
        return filePath.toLowerCase().contains(TRASH_ROOT_PATH.toLowerCase());
    }

    /**
     * Path.startsWith(String) compares whole name elements, not raw characters, so "/a/bc" does
     * not start with "/a/b".
     */
    private static boolean startsWithAny(Path path, String[] excludedStartFolders) {
        for (String folder : excludedStartFolders) {
            if (path.startsWith(folder)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only looks one level inside "web/<assetFolderPath>" and needs an exact name match. Any
     * exception while listing is logged and reported as false.
     */
    public static boolean isAssetFileExist(Context context, String assetFolderPath, String assetFileName) {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null || TextUtils.isEmpty(assetFolderPath) || TextUtils.isEmpty(assetFileName)) {
            return false;
        }
        try {
            String fristPath = "web/" + assetFolderPath;
            String[] filesName = assetManager.list(fristPath);
            for (String temp : filesName) {
                if (assetFileName.equals(temp)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "isFileExist exception: " + e.toString());
            return false;
        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * A null or empty name gives false, so it is not reported as "not a WAV". Other names are
     * lower-cased in the default locale, so ".WAV" also counts as WAV.
     */
    public static boolean isNotWavFile(String name) {
        if (name == null || TextUtils.isEmpty(name)) {
            return false;
        }
        return !name.toLowerCase(Locale.getDefault()).endsWith(".wav");
    }

    /**
     * Boxed helper used by the stream in containsSubstringInCollection.
     */
    private static Boolean containsSubstring(String substring, String text) {
        return Boolean.valueOf(text.contains(substring));
    }

    /**
     * Reduction step for containsSubstringInCollection; true as soon as either side is true.
     */
    private static Boolean orBoolean(Boolean lastBoolean, Boolean isContainsSubstring) {
        return Boolean.valueOf(lastBoolean.booleanValue() || isContainsSubstring.booleanValue());
    }

    /**
     * Used as the Files.walk filter: excluded folders are still traversed, but their files are not
     * counted.
     */
    private static boolean isRegularFileNotExcluded(String[] excludedStartFolders, Path path) {
        return Files.isRegularFile(path) && !startsWithAny(path, excludedStartFolders);
    }

    public static boolean moveFileByIO(File moveFile, File outFile) {
        return moveFileByIOWithListener(moveFile, outFile, (ProgressCallback) null);
    }

    /**
     * Copies moveFile into outFile; the source is left in place, and deleting it is up to the
     * caller (moveToFileByPath). The result is true only when the length of outFile equals the
     * number of bytes written. Exceptions are logged and give false, and both streams are closed
     * in every case.
     */
    public static boolean moveFileByIOWithListener(File moveFile, File outFile, ProgressCallback progressCallback) {
        Logger.debugTagged("SR/FileUtils", "moveFilesFromIO currentFile=" + moveFile);
        Logger.debugTagged("SR/FileUtils", "moveFilesFromIO targetFile=" + outFile);
        if (moveFile == null || outFile == null) {
            return false;
        }
        Buffer buffer = new Buffer();
        Source source = null;
        Sink sink = null;
        try {
            source = Okio.buffer(Okio.source(moveFile));
            sink = Okio.sink(outFile);
            long totalLength = moveFile.length();
            long copiedSize = 0L;
            // Each read pulls up to 8192 bytes into the buffer. Only bytes in completely filled
            // segments are written per pass; a partial segment stays buffered and carries into the
            // next read.
            while (source.read(buffer, 8192L) != -1L) {
                long segmentSize = buffer.completeSegmentByteCount();
                if (segmentSize > 0L) {
                    copiedSize += segmentSize;
                    sink.write(buffer, segmentSize);
                }
                if (progressCallback != null) {
                    // Progress is based on bytes written so far, not bytes read, so it can lag
                    // behind the read position by up to one partial segment. The callback runs
                    // once per read, including passes that wrote nothing.
                    progressCallback.onProgress((double) copiedSize / totalLength, totalLength, copiedSize);
                }
            }
            // Write whatever is left in the partially filled segment
            if (buffer.size() > 0L) {
                copiedSize += buffer.size();
                sink.write(buffer, buffer.size());
            }
            Logger.debugTagged("SR/FileUtils", "moveFilesFromIO targetFile.length()=" + outFile.length());
            Logger.debugTagged("SR/FileUtils", "moveFilesFromIO size=" + copiedSize);
            // A short or failed write shows up here as a length mismatch and gives false.
            return outFile.length() == copiedSize;
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "moveFilesFromIO Exception=" + e);
            return false;
        } finally {
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(sink);
        }
    }

    /**
     * Same as moveToFileByPath without progress reporting.
     */
    public static void moveToFile(File inputFile, File outFile) {
        moveToFileByPath(inputFile, outFile, (ProgressCallback) null);
    }

    /**
     * Does nothing when either file is null and returns no result. Callers cannot tell a failed
     * move from a successful one except by checking the files.
     */
    public static void moveToFileByPath(File moveFile, File outFile, ProgressCallback progressCallback) {
        if (moveFile != null && outFile != null) {
            Logger.debugTagged("SR/FileUtils", "<moveToFileByPath>  moveFile:" + moveFile.getAbsolutePath() + "  outFile:" + outFile.getAbsolutePath());
            // Parent directories are created first because neither renameTo nor opening the output
            // stream creates missing folders.
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            // renameTo is tried first because it is a cheap move, but it can fail, for example
            // across volumes. On failure the file is streamed over by copying. The moveFile.delete
            // call runs only when that copy reports true.
            if (!moveFile.renameTo(outFile)) {
                Logger.debugTagged("SR/FileUtils", "<moveToFileByPath>,renameTo fail");
                if (moveFileByIOWithListener(moveFile, outFile, progressCallback)) {
                    moveFile.delete();
                    Logger.debugTagged("SR/FileUtils", "<moveToFileByPath>,moveFilesByIO");
                }
            }
        }
    }

    /**
     * Opens the file in read-write mode, creating it if needed. A FileNotFoundException is
     * rethrown unchecked, which writeWavHeader's catch then logs.
     */
    private static RandomAccessFile openRandomAccessFile(File file) {
        try {
            return new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads line by line and returns the first line Gson turns into a non-null object. An empty
     * line parses to null, so it is skipped. The result is null when the file is missing, no line
     * qualifies, or any line before a match fails to parse.
     */
    public static Object readJsonFromFile(String path, Type type) {
        BufferedReader reader = null;
        Object result = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            Gson gson = new Gson();
            // Return the first line that parses to a non-null object
            do {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                result = gson.fromJson(line, type);
            } while (result == null);
            return result;
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "readJsonFromFile Exception=" + e);
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Passes every line's parsed result to the callback, including nulls from empty lines. The
     * first failure stops the loop after the earlier lines have already been delivered; nothing is
     * reported to the callback about the error.
     */
    public static void readJsonLines(String path, ObjectCallback objectCallback, Type type) {
        if (objectCallback == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            Gson gson = new Gson();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                objectCallback.onObject(gson.fromJson(line, type));
            }
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "readJsonFromFile path=" + path + "  Exception:" + e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Cuts at the last dot: "a.b.m4a" gives "a.b", a name with no dot is returned whole, and
     * ".bitmap" gives "".
     */
    private static String removeExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex != -1) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }

    /**
     * Returns the path unchanged when its parent folder already contains the current internal path
     * as a substring. Otherwise it moves the path onto the current internal volume. Only mode 0
     * creates the missing parent folder; any other mode just returns the rewritten path. A null
     * input or a null internal path skips all of this and returns originFilePath as given.
     */
    public static String verifyInternalStoragePath(String originFilePath, int mode) {
        Logger.info("SR/FileUtils", "verifyInternalStoragePathPath originFilePath: " + originFilePath);
        String internalPath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath();
        if (originFilePath != null && internalPath != null) {
            if (new File(originFilePath).getParentFile().getAbsolutePath().contains(internalPath)) {
                return originFilePath;
            }
            int lastSlashIndex = internalPath.lastIndexOf("/");
            // Runs only when the internal path has a slash that is not its last character, so a
            // non-empty last segment exists.
            if (lastSlashIndex >= 0 && lastSlashIndex < internalPath.length() - 1) {
                String lastSegment = internalPath.substring(lastSlashIndex + 1);
                Logger.info("SR/FileUtils", "verifyInternalStoragePathPath newValue: " + lastSegment);
                // Swap the segment after /storage/emulated/ for the current internal storage's last segment
                originFilePath = originFilePath.replaceFirst("(/storage/emulated/)[^/]+", "$1" + lastSegment);
            }
            File parentFile = new File(originFilePath).getParentFile();
            Logger.info("SR/FileUtils", "verifyInternalStoragePathPath parentFile: " + parentFile);
            if (parentFile != null && !parentFile.exists() && mode == 0) {
                Logger.info("SR/FileUtils", "verifyInternalStoragePathPath mkdirs: " + parentFile.mkdirs());
            }
            Logger.info("SR/FileUtils", "verifyInternalStoragePathPath newFilePath=" + originFilePath);
        }
        return originFilePath;
    }

    /**
     * Overwrites saveFile with a single JSON line followed by a newline, the form readJsonFromFile
     * reads back. Only IOExceptions are caught; they give false.
     */
    public static boolean writeJsonToFile(String saveFile, Object object) {
        BufferedWriter bwr = null;
        try {
            bwr = new BufferedWriter(new FileWriter(saveFile));
            bwr.write(new Gson().toJson(object));
            bwr.newLine();
            bwr.flush();
            return true;
        } catch (IOException e) {
            Logger.logError("SR/FileUtils", "writeJsonToFile Exception=" + e);
            return false;
        } finally {
            IoUtils.closeQuietly(bwr);
        }
    }

    /**
     * Overwrites the file with content as is, with no trailing newline. Failures are only logged,
     * so callers get no signal.
     */
    public static void writeStringToFile(String saveFile, String content) {
        Logger.debugTagged("SR/FileUtils", "writeStringToFile filePath : " + saveFile);
        BufferedWriter bwr = null;
        try {
            bwr = new BufferedWriter(new FileWriter(saveFile));
            bwr.write(content);
            bwr.flush();
        } catch (IOException e) {
            Logger.logError("SR/FileUtils", "writeJsonToFile Exception=" + e);
        } finally {
            IoUtils.closeQuietly(bwr);
        }
    }

    /**
     * Rewrites the start of the file with a header built from the current file length. It must run
     * after the audio data is written, or the sizes in the header will be stale. The WavHeader
     * constructor takes bits per sample before channel count, which is the reverse of this
     * method's parameters.
     */
    public static void writeWavHeader(File file, int sampleRate, int channelCount, int bitsPerSample) {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = openRandomAccessFile(file);
            randomAccessFile.seek(0L);
            randomAccessFile.write(new WavHeader(sampleRate, bitsPerSample, channelCount, file.length()).getWavHeader());
        } catch (Exception e) {
            Logger.logErrorWithThrowable("SR/FileUtils", "writeWavHeader", e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Logger.logErrorWithThrowable("SR/FileUtils", "writeWavHeader close error", e);
                }
            }
        }
    }

    /**
     * Gives the file at currentFilePath a new, unused name in the same folder and records it in
     * the trash table or MediaStore, then in the app's tables. Only before
     * DeviceUtils2.isSdkAtLeastR is the file renamed on disk here; on later versions only the
     * database updates happen. Once past the first guard every return is true, so failed renames
     * or updates are only logged.
     */
    public static boolean checkAndRename(int mediaId, String currentFilePath, String toShortName) {
        Logger.debugTagged("SR/FileUtils", "checkAndRename:   fileId=" + mediaId);
        Logger.debugTagged("SR/FileUtils", "checkAndRename:   currentFilePath=" + currentFilePath);
        Logger.debugTagged("SR/FileUtils", "checkAndRename:   fileName=" + toShortName);
        if (mediaId == -1 || TextUtils.isEmpty(currentFilePath) || TextUtils.isEmpty(toShortName)) {
            return false;
        }
        String fileParentPath = currentFilePath;
        File currentFile = new File(currentFilePath);
        int currentNameLength = currentFile.getName().length();
        // The parent path is found by cutting the current file name's length off the end of
        // currentFilePath. For example, "/a/b/old.m4a" (name of 7 chars) gives "/a/b/". If the
        // path is not longer than the name, the whole path is used.
        if (currentFilePath.length() > 0 && currentFilePath.length() > currentNameLength) {
            fileParentPath = currentFilePath.substring(0, currentFilePath.length() - currentNameLength);
        }
        Logger.debugTagged("SR/FileUtils", "checkAndRename:   fileParentPath=" + fileParentPath);
        File parentPathFile = new File(fileParentPath);
        if (!parentPathFile.exists()) {
            Logger.debugTagged("SR/FileUtils", "checkAndRename:   mkdirs=" + parentPathFile.mkdirs());
        }
        int type = 0;
        String toShortNameWithoutExtension = AppStateUtils.stripLastSegment(toShortName);
        String onlyFileSuffix = AppStateUtils.toShortNameSuffix(toShortName);
        // getOnlyFile skips any name that already exists, so a rename to the same name gets a
        // "(1)" variant while the current file is present.
        File onlyFile = getOnlyFile(fileParentPath, toShortNameWithoutExtension, onlyFileSuffix);
        String onlyFilePath = onlyFile.getAbsolutePath();
        File newFile = new File(onlyFilePath);
        Logger.debugTagged("SR/FileUtils", "checkAndRename:   getOnlyFile=" + onlyFilePath);
        if (!DeviceUtils2.isSdkAtLeastR) {
            Logger.debugTagged("SR/FileUtils", "<checkAndRename>" + currentFile.renameTo(newFile));
        }
        // Trash files are tracked in the trash table instead of MediaStore; type 2 tells
        // RecordDbUtils which case applied, and 0 is used otherwise.
        if (onlyFilePath.contains("/trash/")) {
            try {
                Logger.debugTagged("SR/FileUtils", "<checkAndRename>,updateFilePathToTrash: " + TrashSqliteHelper.getInstance().updateNotesPath(mediaId, onlyFilePath));
            } catch (Exception e) {
                Logger.logError("SR/FileUtils", "<checkAndRename>,Exception: " + e);
            }
            type = 2;
        } else {
            ContentResolver contentResolver = PlaybackManager.getInstance().getApplication().getContentResolver();
            ContentValues contentValues = new ContentValues();
            String displayName = newFile.getName();
            String title = AppStateUtils.stripLastSegment(displayName);
            contentValues.put("_display_name", displayName);
            contentValues.put("title", title);
            contentValues.put("_data", onlyFilePath);
            try {
                // The media id is both appended to the URI and bound in the "_id=?" selection, so
                // only that row can be updated.
                Uri musicsUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
                Logger.debugTagged("SR/FileUtils", "<checkAndRename>,uri: " + musicsUri);
                long dateModified = System.currentTimeMillis();
                // The file's own modified time and the MediaStore "date_modified" value are both
                // set from the same milliseconds value.
                Logger.debugTagged("SR/FileUtils", "<checkAndRename>,setLastModified: " + newFile.setLastModified(dateModified));
                contentValues.put("date_modified", Long.valueOf(dateModified));
                Logger.debugTagged("SR/FileUtils", "<checkAndRename>,values: " + contentValues);
                int result = contentResolver.update(musicsUri, contentValues, "_id=?", new String[]{String.valueOf(mediaId)});
                Logger.debugTagged("SR/FileUtils", "<checkAndRename>,result: " + result);
            } catch (Exception e2) {
                Logger.logError("SR/FileUtils", "<checkAndRename>,Exception: " + e2);
            }
        }
        // Because getOnlyFile never returns an existing file, this equality holds only when
        // nothing exists at currentFilePath and that path is already absolute. In that case the
        // table update is skipped.
        if (TextUtils.equals(currentFilePath, onlyFilePath)) {
            return true;
        }
        RecordDbUtils.updateTablesMediaId(currentFilePath, onlyFilePath, String.valueOf(mediaId), type);
        return true;
    }

    /**
     * Creates the missing parent folders and an empty file if none exists, and never truncates an
     * existing file. An empty path is ignored; other failures, including a path with no parent,
     * are logged and swallowed.
     */
    public static void checkCreateFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File aacFile = new File(filePath);
        Logger.debugTagged("SR/FileUtils", "checkCreateFile filePath =" + aacFile);
        try {
            if (!aacFile.getParentFile().exists()) {
                boolean mkdirs = aacFile.getParentFile().mkdirs();
                Logger.debugTagged("SR/FileUtils", "checkCreateFile mkdirs =" + mkdirs);
            }
            if (!aacFile.exists()) {
                boolean createFile = aacFile.createNewFile();
                Logger.debugTagged("SR/FileUtils", "checkCreateFile createFile =" + createFile);
            }
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "checkCreateFile aacFile e=" + e);
        }
    }

    /**
     * A null argument is ignored, and close failures are logged at debug level rather than thrown.
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.debugTagged("SR/FileUtils", "closeCloseable error:" + e.getMessage());
        }
    }

    /**
     * Every element is tested, with no early exit, and the results are ORed together. For example,
     * ["a/b", "c"] with "b" maps to [true, false] and gives true. An empty list gives false, and a
     * null element throws.
     */
    public static boolean containsSubstringInCollection(List<String> list, String substring) {
        Boolean isContainsSubstring = list.stream()
                .map(text -> containsSubstring(substring, text))
                .reduce((lastBoolean, current) -> orBoolean(lastBoolean, current))
                .orElse(Boolean.FALSE);
        Logger.debugTagged("SR/FileUtils", "containsSubstringInCollection isContainsSubstring=" + isContainsSubstring);
        return isContainsSubstring;
    }

    /**
     * Rebuilds the path under RECORD_ROOT_PATH only when the origin Android version and this
     * device sit on opposite sides of the 11/12 boundary. Otherwise recordId is returned as given.
     * For example, origin 11 on a DeviceUtils2.isSdkAtLeastS device turns "/x/Record/sub/a.m4a"
     * into RECORD_ROOT_PATH + "/sub/a.m4a".
     */
    public static String convertPath(String recordId, int originAndroidVersion) {
        Logger.debugTagged("SR/FileUtils", "convertPath:   originPath=" + recordId);
        String strRecordRoot = RECORD_ROOT_PATH;
        Logger.debugTagged("SR/FileUtils", "convertPath:   RECORD_ROOT_PATH=" + strRecordRoot);
        String relativePath = getRelativeRecordPath(recordId);
        Logger.debugTagged("SR/FileUtils", "convertPath:   relativePath=" + relativePath);
        Logger.debugTagged("SR/FileUtils", "convertPath:   originAndroidVersion=" + originAndroidVersion);
        if (originAndroidVersion <= 11 && DeviceUtils2.isSdkAtLeastS) {
            recordId = strRecordRoot + File.separator + relativePath;
        }
        if (originAndroidVersion >= 12 && !DeviceUtils2.isSdkAtLeastS) {
            recordId = strRecordRoot + File.separator + relativePath;
        }
        Logger.debugTagged("SR/FileUtils", "convertPath:   convertPath=" + recordId);
        return recordId;
    }

    /**
     * Copies the content behind sourceUri into directoryName/fileName and returns the new file
     * path, or null on any failure. createFileInDirectory also returns an already existing file,
     * and FileOutputStream then overwrites it.
     */
    public static String copyFileToPublicDirectory(Context context, Uri sourceUri, String directoryName, String fileName) {
        ContentResolver contentResolver = context.getContentResolver();
        File publicDir = createFileInDirectory(directoryName, fileName);
        if (publicDir == null) {
            return null;
        }
        Logger.logError("SR/FileUtils", "decodeDoubleEncodedFilePath publicDir=" + publicDir.getPath());
        try (InputStream inputStream = contentResolver.openInputStream(sourceUri);
             FileOutputStream outputStream = new FileOutputStream(publicDir)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                // A read of zero or -1 bytes ends the copy.
                if (bytesRead <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
                // Interruption is checked after each 1024-byte chunk. The partly written file is
                // deleted so no truncated copy is left behind.
                if (Thread.currentThread().isInterrupted()) {
                    Logger.logError("SR/FileUtils", "复制被中断了");
                    publicDir.delete();
                    return null;
                }
            }
            return publicDir.getPath();
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "copyFileToPublicDirectory: " + e.getMessage());
            return null;
        }
    }

    /**
     * Walks all depths and follows symbolic links, counting regular files outside the excluded
     * prefixes. Any exception during the walk returns 0, even if some files were already counted.
     */
    private static long countFilesNotExcluded(Path folder, String... excludedStartFolders) {
        try {
            return Files.walk(folder, Integer.MAX_VALUE, FileVisitOption.FOLLOW_LINKS)
                    .filter(path -> isRegularFileNotExcluded(excludedStartFolders, path)).count();
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "convertRecordPath Exception:" + e);
            return 0L;
        }
    }

    /**
     * Returns the File whether it was just created or already existed; null only when creation
     * throws an IOException. The folder is created first so createNewFile has a parent to write
     * into.
     */
    public static File createFileInDirectory(String directoryPath, String fileName) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directoryPath, fileName);
        try {
            boolean isFileCreated = file.createNewFile();
            if (isFileCreated) {
                Logger.logError("SR/FileUtils", "File created successfully !");
            } else {
                Logger.logError("SR/FileUtils", "File already exists ");
            }
            return file;
        } catch (IOException e) {
            Logger.logError("SR/FileUtils", e.getMessage());
            return null;
        }
    }

    /**
     * Null arguments get defaults: a ".pcm" extension, a current date-time name, and the
     * configured record location. An existing file is returned untouched, not truncated. Null is
     * returned only when creating the file throws.
     */
    public static File createOutputFile(String displayName, String dirPath, String fileFormat) {
        String type;
        if (fileFormat == null) {
            type = ".pcm";
        } else {
            type = "." + fileFormat;
        }
        if (displayName == null) {
            displayName = DateTimeUtils.getCurrentDateTimeName();
        }
        if (dirPath == null) {
            dirPath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getRecordLocation();
        }
        Logger.debugTagged("SR/FileUtils", "createOutputFile mPcmFileFolderPath=" + dirPath + " fileFormat=" + type);
        File temp = new File(dirPath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        File finalFile = new File(dirPath, displayName + type);
        try {
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
        } catch (IOException e) {
            Logger.debugTagged("SR/FileUtils", "getPcmFileOutputStream error:" + e.getMessage());
            return null;
        }
        return finalFile;
    }

    /**
     * Depth-first: children are removed before their folder, since File.delete fails on a
     * non-empty directory. If listFiles returns null, the children are skipped and the folder's
     * own delete fails and is logged.
     */
    public static void deleteFileOrDirectory(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            Logger.debugTagged("SR/FileUtils", "deleteFileOrDirectory file is null");
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        boolean result = fileOrDirectory.delete();
        if (!result) {
            Logger.debugTagged("SR/FileUtils", "deleteTransferFile result: " + fileOrDirectory);
        }
    }

    /**
     * Returns fileName itself when it is free in savePath. Otherwise it tries "(1)", "(2)" and so
     * on inserted before the split point until one is free, so "note" with "note" and "note(1)"
     * present gives "note(2)". An empty name gives null.
     */
    public static String getUniqueFileName(String savePath, String fileName) {
        String extension;
        String nameWithoutExt;
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(savePath, fileName);
        if (!file.exists()) {
            return fileName;
        }
        int lastDotIndex = fileName.lastIndexOf(46);
        // Splitting only when the index is above 0 keeps a name whose first character is the
        // searched one whole, with an empty extension.
        if (lastDotIndex > 0) {
            nameWithoutExt = fileName.substring(0, lastDotIndex);
            extension = fileName.substring(lastDotIndex);
        } else {
            nameWithoutExt = fileName;
            extension = "";
        }
        int copyNum = 1;
        while (true) {
            String newFileName = nameWithoutExt + "(" + copyNum + ")" + extension;
            File newFile = new File(savePath, newFileName);
            if (!newFile.exists()) {
                return newFileName;
            }
            copyNum++;
        }
    }

    /**
     * Picks the asset folder under "web" for the current first locale. Script tags such as
     * "_#Hans" are removed, so "zh_CN_#Hans" becomes "zh_CN". The exact folder is used only if it
     * contains fileName. Otherwise the first listed folder whose text before "_" matches the
     * language is used, without checking for the file, and "en_US" is the fallback for no match or
     * any error.
     */
    private static String getAssetFolderName(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            String language = locale.toString();
            Logger.debugTagged("SR/FileUtils", "assetFolderName: " + language);
            String folderLanguage = language.replace("_#Hans", "");
            int index = folderLanguage.indexOf("_#");
            if (index != -1) {
                folderLanguage = folderLanguage.substring(0, index);
            }
            boolean result = isAssetFileExist(context, folderLanguage, fileName);
            if (result) {
                return folderLanguage;
            }
            // For example, "fr_CA" without the file falls through here, and a listed "fr_FR"
            // folder would be returned. Listing order decides between several matches.
            String lang = folderLanguage.split("_")[0];
            String[] list = assetManager.list("web");
            if (list == null) {
                return "en_US";
            }
            for (String name : list) {
                String[] temps = name.split("_");
                if (temps[0].equals(lang)) {
                    return name;
                }
            }
            return "en_US";
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "getAssetFolderName exception:" + e.toString());
            return "en_US";
        }
    }

    /**
     * The folder choice comes from getAssetFolderName. A null context or empty file name gives an
     * empty string.
     */
    public static String getAssetPath(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String assetFolderName = getAssetFolderName(context, fileName);
        Logger.debugTagged("SR/FileUtils", "assstPath: web/" + assetFolderName + "/" + fileName);
        return "web/" + assetFolderName + "/" + fileName;
    }

    /**
     * Only "content" URIs are queried; every other case, including a missing column, an empty
     * cursor or any exception, ends with "".
     */
    public static String getDisplayName(Context context, Uri contentUri) {
        String fileNameWithExtension = "";
        if (contentUri == null) {
            return "";
        }
        if ("content".equals(contentUri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] dataIdxs = {"_display_name"};
                Bundle bundle = new Bundle();
                // The query asks for all columns with an empty Bundle, and the presence of
                // "_display_name" is then checked by name. Otherwise getColumnIndexOrThrow would
                // throw for providers that lack it.
                cursor = context.getContentResolver().query(contentUri, null, bundle, null);
                if (cursor == null) {
                    return "";
                }
                String[] columnNames = cursor.getColumnNames();
                List<String> columnsList = Arrays.asList(columnNames);
                // Only the first row is read. On an empty cursor getString throws, which the catch
                // turns into "".
                cursor.moveToFirst();
                if (columnsList.contains(dataIdxs[0])) {
                    int columnIndex = cursor.getColumnIndexOrThrow(dataIdxs[0]);
                    fileNameWithExtension = cursor.getString(columnIndex);
                } else {
                    Logger.logError("SR/FileUtils", "getAudioDataFromUri: error read index 0");
                }
                return fileNameWithExtension;
            } catch (Exception e) {
                Logger.logErrorWithThrowable("SR/FileUtils", "<getAudioBeanFromUri> cursor exception e: ", e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        Logger.logErrorWithThrowable("SR/FileUtils", "<getAudioBeanFromUri> cursor exception e: ", e2);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds a free crop name in relativePath and returns it without extension. Write the resource
     * text as C. "talk_C3.m4a" keeps the base "talk_C" and tries talk_C3.m4a, then talk_C4.m4a,
     * and so on. A name without that ending, such as "talk", starts at talk_C1.m4a. A null or
     * empty path, or any exception, gives a date-time name ending in "_C1".
     */
    public static String getCropFileNameByPath(String filePath, String relativePath) {
        String cropText = PlaybackManager.getInstance().getApplication().getString(R.string.rtot_crop);
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return DateTimeUtils.getCurrentDateTimeName() + "_" + cropText + "1";
        }
        try {
            String oldFileName = new File(filePath).getName();
            String name = removeExtension(oldFileName);
            String pattern = ".*_" + cropText + "(\\d+)$";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(name);
            File onlyCropFile = null;
            if (m.matches()) {
                String capturedNumber = m.group(1);
                // Only the trailing digits are cut off, so the base keeps the "_" and crop text
                // and getOnlyCropFile appends the new number directly.
                String baseName = name.substring(0, name.length() - capturedNumber.length());
                // A run of digits too large for an int makes parseInt throw, and the catch then
                // returns the date-time fallback.
                onlyCropFile = getOnlyCropFile(relativePath, baseName, ".m4a", Integer.parseInt(capturedNumber));
                Logger.debugTagged("SR/FileUtils", "getCropFileNameByPath matches name:" + name + "  relativePath:" + relativePath + " returnName:" + onlyCropFile.getName() + " capturedNumber:" + capturedNumber);
            } else {
                String baseName = name + "_" + cropText;
                onlyCropFile = getOnlyCropFile(relativePath, baseName, ".m4a", 1);
                Logger.debugTagged("SR/FileUtils", "getCropFileNameByPath name:" + name + "  relativePath:" + relativePath + " returnName:" + onlyCropFile.getName());
            }
            return removeExtension(onlyCropFile.getName());
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "getCropFileNameByPath Exception:" + e);
            return DateTimeUtils.getCurrentDateTimeName() + "_" + cropText + "1";
        }
    }

    /**
     * Returns 0 when folderPath is missing or is not a directory. Otherwise the count comes from
     * countFilesNotExcluded, which treats each excluded entry as a leading path prefix.
     */
    public static long getFileCountFiltered(String folderPath, String... excludedStartFolders) {
        Logger.debugTagged("SR/FileUtils", "updataFileIdAfter getFileCountFiltered getFileCountFiltered:" + folderPath);
        if (excludedStartFolders != null) {
            Logger.debugTagged("SR/FileUtils", "updataFileIdAfter getFileCountFiltered excludedStartFolders:" + Arrays.toString(excludedStartFolders));
        }
        File folder = new File(folderPath);
        if (folder.exists() && folder.isDirectory()) {
            long allCount = countFilesNotExcluded(folder.toPath(), excludedStartFolders);
            Logger.debugTagged("SR/FileUtils", "updataFileIdAfter getFileCountFiltered folderPath:" + folderPath + " return allCount:" + allCount);
            return allCount;
        }
        Logger.debugTagged("SR/FileUtils", "updataFileIdAfter getFileCountFiltered return 0");
        return 0L;
    }

    @NonNull
    private static File getOnlyCropFile(String pathUrl, String name, String suffix, int copyNum) {
        File file = new File(pathUrl, name + copyNum + suffix);
        if (file.exists()) {
            Logger.debugTagged("SR/FileUtils", "getOnlyCropFile=" + file.getAbsolutePath());
            return getOnlyCropFile(pathUrl, name, suffix, copyNum + 1);
        }
        return file;
    }

    @NonNull
    public static File getOnlyFile(String pathUrl, String name, String suffix) {
        return getOnlyFilePath(pathUrl, name, suffix, 0);
    }

    @NonNull
    private static File getOnlyFilePath(String pathUrl, String name, String suffix, int copyNum) {
        File file = new File(pathUrl, name + (copyNum == 0 ? "" : "(" + copyNum + ")") + suffix);
        if (file.exists()) {
            Logger.debugTagged("SR/FileUtils", "getOnlyFilePath=" + file.getAbsolutePath());
            return getOnlyFilePath(pathUrl, name, suffix, copyNum + 1);
        }
        Logger.debugTagged("SR/FileUtils", "file exists path=" + file.getAbsolutePath());
        return file;
    }

    /**
     * Uses reflection on StorageManager.getVolumeList and StorageVolume.getPath and isRemovable.
     * It returns the path of the first removable volume in list order. It returns null when none
     * is removable or when any reflective call fails.
     */
    public static String getRemovableStoragePath() {
        StorageManager storageManager = (StorageManager) PlaybackManager.getInstance().getApplication().getSystemService("storage");
        try {
            Class<?> ClsStorageVolume = Class.forName("android.os.storage.StorageVolume");
            Method mGetVolumeList = storageManager.getClass().getMethod("getVolumeList", new Class[0]);
            Method mGetPath = ClsStorageVolume.getMethod("getPath", new Class[0]);
            Method mIsRemovable = ClsStorageVolume.getMethod("isRemovable", new Class[0]);
            Object result = mGetVolumeList.invoke(storageManager, new Object[0]);
            int len = Array.getLength(result);
            for (int i = 0; i < len; i++) {
                Object volume = Array.get(result, i);
                String path = (String) mGetPath.invoke(volume, new Object[0]);
                boolean removable = ((Boolean) mIsRemovable.invoke(volume, new Object[0])).booleanValue();
                Logger.debugTagged("SR/FileUtils", i + " path === " + path + " removable == " + removable);
                if (removable) {
                    return path;
                }
                Logger.debugTagged("SR/FileUtils", path + " is not removable");
            }
            return null;
        } catch (Exception e) {
            Logger.debugTagged("SR/FileUtils", "error=" + e);
            return null;
        }
    }

    @SuppressLint({"NewApi"})
    public static Uri getVolumeContentUri(Context context, File file) {
        String volumeName = "";
        if (DeviceUtils2.isSdkAtLeastR) {
            StorageManager sm = context.getSystemService(StorageManager.class);
            StorageVolume storageVolume = sm.getStorageVolume(file);
            if (storageVolume != null) {
                volumeName = (String) ReflectUtils.invokeMethod(storageVolume, "getMediaStoreVolumeName");
            }
        } else if (DeviceUtils2.isSdkAtLeastQ) {
            volumeName = getVolumeName(file);
        }
        Logger.debugTagged("SR/FileUtils", "volumeName:" + volumeName);
        if (TextUtils.isEmpty(volumeName)) {
            return MediaStore.Audio.Media.getContentUri("external");
        }
        Uri uri = MediaStore.Files.getContentUri(volumeName.toLowerCase(Locale.getDefault()));
        return uri;
    }

    @SuppressLint({"BlockedPrivateApi"})
    private static String getVolumeName(File file) {
        try {
            if (volumeNameMethod == null) {
                volumeNameMethod = MediaStore.class.getDeclaredMethod("getVolumeName", File.class);
            }
            String volumeName = (String) volumeNameMethod.invoke(MediaStore.class, file);
            cachedVolumeName = volumeName;
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "<getVolumeName>,Exception e= " + e);
        }
        return cachedVolumeName;
    }

    /**
     * Finds the first case-insensitive "/record/" and returns everything after it. For example,
     * "/storage/emulated/0/Record/Call/a.m4a" gives "Call/a.m4a". A match at index 0 or no match
     * leaves the path unchanged, and a null input is caught and returned as null.
     */
    public static String getRelativeRecordPath(String rpkAbsPath) {
        try {
            String pathLower = rpkAbsPath.toLowerCase(Locale.ROOT);
            String targetPathLower = "/Record/".toLowerCase(Locale.ROOT);
            int index = pathLower.indexOf(targetPathLower);
            if (index > 0) {
                rpkAbsPath = rpkAbsPath.substring(index + "/Record/".length());
            }
        } catch (Exception e) {
            Logger.logError("SR/FileUtils", "convertRecordPath Exception:" + e);
        }
        return rpkAbsPath;
    }
}

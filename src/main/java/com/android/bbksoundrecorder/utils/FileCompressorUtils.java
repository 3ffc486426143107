/*
 * Builds and extracts zip archives with Apache Commons Compress. zipFiles walks the given list,
 * sending directories to addDirectoryToZip, which recurses into their children, and plain files to
 * addFileToZip. Both helpers add the bytes they copy to the shared ProgressInfo current size,
 * while the callback only hears how many top-level items are done. Entry names come from a
 * CompressorFile's zip parent path and zip name when the item is of that type; otherwise they come
 * from the file's own name under its parent's entry. unzipFiles reads entries in order, creating
 * directories and copying file bodies, and then signals the end through the callback.
 */
package com.android.bbksoundrecorder.utils;

import android.text.TextUtils;

import com.android.bbksoundrecorder.files.compressor.CompressorFile;
import com.vivo.recordbase.core.data.bean.ProgressInfo;
import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import callback.ProgressCallback;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class FileCompressorUtils {

    // zip压缩多个文件或目录
    public static void zipFiles(List<File> files, String zipFilePath, ProgressCallback progressCallback,
            ProgressInfo progressInfo) throws IOException {
        // Both helpers catch and log their own errors. This catch therefore sees failures such as
        // opening the output file or an exception from the callback, and rethrows them wrapped in
        // IOException.
        OutputStream os = null;
        ArchiveOutputStream zipOutputStream = null;
        try {
            File zipFile = new File(zipFilePath);
            os = new FileOutputStream(zipFile);
            zipOutputStream = new ZipArchiveOutputStream(os);
            // Counts top-level list items, not bytes. With three items the callback gets 1, 2, 3,
            // while byte totals go to progressInfo.
            int progress = 0;
            for (File file : files) {
                boolean compressorFile = file instanceof CompressorFile;
                if (file.isDirectory()) {
                    // Items that are not CompressorFile get an empty parent path, so they sit at
                    // the archive root.
                    String filePath = compressorFile ? ((CompressorFile) file).getZipParentPath() : "";
                    String fileName = compressorFile ? ((CompressorFile) file).getZipName() : file.getName();
                    addDirectoryToZip(file, filePath, fileName, zipOutputStream, progressInfo);
                } else {
                    addFileToZip(file, compressorFile ? ((CompressorFile) file).getZipParentPath() : "",
                            compressorFile ? ((CompressorFile) file).getZipName() : file.getName(), zipOutputStream,
                            progressInfo);
                }
                progress++;
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }
        } catch (Exception e) {
            Logger.logError("SR/FileCompressorUtils", "zipFilesAndFolders Exception=" + e);
            throw new IOException(e);
        } finally {
            // finish() completes the archive, writing the zip central directory, before the stream
            // is closed. It also runs after a failure, so whatever was added so far is still
            // closed off.
            if (zipOutputStream != null) {
                zipOutputStream.finish();
                IoUtils.closeQuietly(zipOutputStream);
            }
            if (os != null) {
                os.flush();
                IoUtils.closeQuietly(os);
            }
        }
    }

    // 解压zip文件
    public static void unzipFiles(String zipFilePath, String zipOutputPath, ProgressCallback progressCallback,
                                  ProgressInfo progressInfo) {
        // Any exception stops extraction at the current entry and is only logged. Entries already
        // written stay on disk.
        FileInputStream fis = null;
        ZipArchiveInputStream zis = null;
        List<File> result = new ArrayList<>();
        ZipArchiveEntry zipEntry;
        try {
            fis = new FileInputStream(zipFilePath);
            zis = new ZipArchiveInputStream(fis);
            while ((zipEntry = zis.getNextZipEntry()) != null) {
                String name = zipEntry.getName();
                // Entry names containing "../" are logged and skipped, so nothing is written for
                // them. All other names resolve relative to zipOutputPath.
                if (name.contains("../")) {
                    Logger.logError("SR/EasyTransferUtils", "Invalid entry name: " + name);
                    continue;
                }
                File toFile = new File(zipOutputPath, name);
                if (zipEntry.isDirectory()) {
                    // An existing directory is accepted. If mkdirs fails on a missing one, the
                    // whole extraction ends through the catch below.
                    if (!toFile.isDirectory() && !toFile.mkdirs()) {
                        throw new IOException("failed to create directory " + toFile);
                    }
                } else {
                    // A file entry may come before any entry for its folder, so parent folders are
                    // created here as well.
                    File parentDir = toFile.getParentFile();
                    if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                        throw new IOException("failed to create directory " + parentDir);
                    }
                    try (OutputStream out = new FileOutputStream(toFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // read on the archive stream returns only the current entry's bytes, so
                        // this loop stops at the entry boundary and the outer loop moves on to the
                        // next entry.
                        while ((length = zis.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                            progressInfo.setCurrentSize(progressInfo.getCurrentSize() + length);
                        }
                    }
                }
                result.add(toFile);
            }
        } catch (Exception e) {
            Logger.logError("SR/FileCompressorUtils", "decompress Exception :" + e);
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(zis);
            if (progressCallback != null) {
                // Reports the fixed value 100000 and then onEnd, on success and on failure alike.
                // The value does not depend on how much was extracted.
                progressCallback.onProgress(100 * 1000);
                progressCallback.onEnd();
            }
        }
    }

    /**
     * Writes one file as an entry named basePath, a separator and zipName, falling back to the
     * file's own name when zipName is empty. Example: basePath "rec" with zipName "a.m4a" gives
     * "rec/a.m4a", and an empty basePath gives "a.m4a".
     */
    private static void addFileToZip(File file, String basePath, String zipName,
                                     ArchiveOutputStream zipOutputStream, ProgressInfo progressInfo) {
        FileInputStream fileInputStream = null;
        try {
            if (TextUtils.isEmpty(zipName)) {
                zipName = file.getName();
            }
            if (TextUtils.isEmpty(basePath)) {
                basePath = "";
            } else {
                if (!basePath.endsWith(File.separator)) {
                    basePath += File.separator;
                }
            }
            basePath = basePath + zipName;
            Logger.debugTagged("SR/FileCompressorUtils", "addFileToZip entryName=" + basePath);
            // createArchiveEntry takes size and time from the file. The entry must be put before
            // any bytes are written to the stream.
            zipOutputStream.putArchiveEntry(zipOutputStream.createArchiveEntry(file, basePath));
            fileInputStream = new FileInputStream(file);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = fileInputStream.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, len);
                progressInfo.setCurrentSize(progressInfo.getCurrentSize() + len);
            }
        } catch (Exception e) {
            Logger.logError("SR/FileCompressorUtils", "addFileToZip Exception=" + e);
        } finally {
            // The entry is closed in finally, even after a copy failure, so the stream can accept
            // the next entry; a failure to close is only logged.
            try {
                zipOutputStream.closeArchiveEntry();
            } catch (Exception e) {
                Logger.logError("SR/FileCompressorUtils", "addFileToZip closeArchiveEntry Exception=" + e);
            }
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Adds an entry for the folder, then recurses into its children. Example: an empty basePath
     * with folderName "notes" gives "notes/", and a plain child "a.m4a" then becomes
     * "notes/a.m4a".
     */
    private static void addDirectoryToZip(File folder, String basePath, String folderName,
                                          ArchiveOutputStream zipOutputStream, ProgressInfo progressInfo) {
        String entryName = "";
        try {
            if (TextUtils.isEmpty(folderName)) {
                folderName = folder.getName();
            } else {
                if (!folderName.endsWith(File.separator)) {
                    folderName += File.separator;
                }
            }
            if (TextUtils.isEmpty(basePath)) {
                basePath = "";
            } else {
                if (!basePath.endsWith(File.separator)) {
                    basePath += File.separator;
                }
            }
            basePath = basePath + folderName;
            entryName = basePath;
            Logger.debugTagged("SR/FileCompressorUtils", "addDirectoryToZip entryName=" + basePath);
            // A directory entry carries no data, so it is closed right after being put and before
            // any child entries are added.
            zipOutputStream.putArchiveEntry(zipOutputStream.createArchiveEntry(folder, entryName));
            zipOutputStream.closeArchiveEntry();
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    boolean compressorFile = file instanceof CompressorFile;
                    if (file.isDirectory()) {
                        // Children that are not CompressorFile are placed under this folder's
                        // entry name. CompressorFile children use their own zip parent path
                        // instead, at any depth.
                        String filePath = compressorFile ? ((CompressorFile) file).getZipParentPath() : entryName;
                        String fileName = compressorFile ? ((CompressorFile) file).getZipName() : file.getName();
                        addDirectoryToZip(file, filePath, fileName, zipOutputStream, progressInfo);
                    } else {
                        String filePath = compressorFile ? ((CompressorFile) file).getZipParentPath() : entryName;
                        String fileName = compressorFile ? ((CompressorFile) file).getZipName() : file.getName();
                        addFileToZip(file, filePath, fileName, zipOutputStream, progressInfo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("SR/FileCompressorUtils", "addDirectoryToZip Exception=" + e);
        } finally {
            try {
                if (!folder.isDirectory()) {
                    zipOutputStream.closeArchiveEntry();
                }
            } catch (Exception e) {
                Logger.logError("SR/FileCompressorUtils", "addDirectoryToZip 2 Exception :" + e);
            }
        }
    }
}

/*
 * A File subclass that also carries an archive name and that archive's parent directory path as
 * plain settable fields. Each constructor forwards to File unchanged.
 */
package com.android.bbksoundrecorder.files.compressor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.net.URI;

public class CompressorFile extends File {

    /**
     * Both fields start null and are independent of the File path; only the setters change them.
     */
    private String zipName; // 压缩包名称
    private String zipParentPath; // 压缩包父目录路径


    public CompressorFile(@NonNull String pathname) {
        super(pathname);
    }

    public CompressorFile(@Nullable String parent, @NonNull String child) {
        super(parent, child);
    }

    public CompressorFile(@Nullable File parent, @NonNull String child) {
        super(parent, child);
    }

    public CompressorFile(@NonNull URI uri) {
        super(uri);
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getZipParentPath() {
        return zipParentPath;
    }

    public void setZipParentPath(String zipParentPath) {
        this.zipParentPath = zipParentPath;
    }
}

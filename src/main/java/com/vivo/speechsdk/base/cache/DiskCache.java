/*
 * Keeps the values for each string key as plain files in one directory, valueCount files per key.
 * An Editor writes values to temp files, and commit renames them onto the committed names that get
 * and Snapshot read; abort deletes the temp files instead. A key counts as present only when all
 * of its committed files exist. There is no index and no size limit, and close does nothing.
 */
package com.vivo.speechsdk.base.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的磁盘缓存: 每个 key 的每个值是目录下的一个文件, 提交时才替换旧值
 */
public class DiskCache implements Closeable {
    private final File directory;
    private final int valueCount;

    private DiskCache(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }

    public static DiskCache open(File directory, int valueCount) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        return new DiskCache(directory, valueCount);
    }

    private File file(String key, int index, boolean temp) {
        // Key "a" at index 1 maps to a.1, or to a.1.tmp for a temp file; the key is used as the
        // file name unchanged.
        return new File(directory, key + "." + index + (temp ? ".tmp" : ""));
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    /** Null when the key has no committed value. */
    public Snapshot get(String key) {
        // One missing file makes the whole key absent, so a value committed for only some indexes
        // reads as null.
        for (int i = 0; i < valueCount; i++) {
            if (!file(key, i, false).exists()) {
                return null;
            }
        }
        return new Snapshot(key);
    }

    /**
     * Returns true if any committed file was deleted; it throws on the first file that can't be
     * deleted and leaves the later indexes in place.
     */
    public boolean remove(String key) throws IOException {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i, false);
            if (f.exists()) {
                if (!f.delete()) {
                    throw new IOException("can't delete " + f);
                }
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public void close() {
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws FileNotFoundException {
            return new FileOutputStream(file(key, index, true));
        }

        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File temp = file(key, i, true);
                // An index with no temp file keeps its old committed file.
                if (temp.exists() && !temp.renameTo(file(key, i, false))) {
                    throw new IOException("can't commit " + temp);
                }
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) {
                file(key, i, true).delete();
            }
        }
    }

    public final class Snapshot implements Closeable {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(file(key, index, false));
        }

        @Override
        public void close() {
        }
    }
}

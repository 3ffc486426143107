/*
 * Carries a file type string and a list of FileInfo entries, each pairing a file id with a URL.
 * Callers fill a Builder, either one entry at a time with addFileInfo or by handing over a whole
 * list, set the type, and call build(), which passes the builder's current references to the
 * private constructor. Every field keeps a public setter, so an instance can still change after it
 * is built.
 */
package com.vivo.ai.gpt.kit.upload.http;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadListFile {
    @NotNull
    private ArrayList<FileInfo> file_list;
    @NotNull
    private String file_type;

    /**
     * Both fields start as empty strings rather than null, so an entry read before its setters run
     * yields "" for id and URL.
     */
    public static class FileInfo {
        @NotNull
        private String file_id = "";
        @NotNull
        private String url = "";

        @NotNull
        public final String getFile_id() {
            return this.file_id;
        }

        @NotNull
        public final String getUrl() {
            return this.url;
        }

        public final void setFile_id(@NotNull String fileId) {
            Intrinsics.checkNotNullParameter(fileId, "<set-?>");
            this.file_id = fileId;
        }

        public final void setUrl(@NotNull String url) {
            Intrinsics.checkNotNullParameter(url, "<set-?>");
            this.url = url;
        }
    }

    public static final class Builder {
        /**
         * Starts as an empty list that addFileInfo appends to; after setFileList or setFile_list,
         * later adds go into the caller's list instead.
         */
        @NotNull
        private ArrayList<FileInfo> file_list = new ArrayList();
        @NotNull
        private String file_type = "";

        /**
         * Returns this so calls chain; new
         * Builder().setFileType(t).addFileInfo(a).addFileInfo(b).build() gives a list holding a
         * then b, in insertion order.
         */
        @NotNull
        public final Builder addFileInfo(@NotNull FileInfo fileInfo) {
            Intrinsics.checkNotNullParameter(fileInfo, "info");
            this.file_list.add(fileInfo);
            return this;
        }

        @NotNull
        public final UploadListFile build() {
            return new UploadListFile(this, null);
        }

        @NotNull
        public final ArrayList<FileInfo> getFile_list() {
            return this.file_list;
        }

        @NotNull
        public final String getFile_type() {
            return this.file_type;
        }

        /**
         * setFileList and setFile_list assign the same field, as do setFileType and setFile_type;
         * only the chaining return value differs.
         */
        @NotNull
        public final Builder setFileList(@NotNull ArrayList<FileInfo> fileList) {
            Intrinsics.checkNotNullParameter(fileList, "file_list");
            this.file_list = fileList;
            return this;
        }

        @NotNull
        public final Builder setFileType(@NotNull String fileType) {
            Intrinsics.checkNotNullParameter(fileType, "file_type");
            this.file_type = fileType;
            return this;
        }

        public final void setFile_list(@NotNull ArrayList<FileInfo> fileList) {
            Intrinsics.checkNotNullParameter(fileList, "<set-?>");
            this.file_list = fileList;
        }

        public final void setFile_type(@NotNull String fileType) {
            Intrinsics.checkNotNullParameter(fileType, "<set-?>");
            this.file_type = fileType;
        }
    }

    /**
     * The defaults are replaced at once by the builder's values, and the list is taken by
     * reference, so later changes made through the builder show up in every UploadListFile built
     * from it.
     */
    private UploadListFile(Builder builder) {
        this.file_type = "";
        this.file_list = new ArrayList();
        this.file_type = builder.getFile_type();
        this.file_list = builder.getFile_list();
    }

    /**
     * Builder.build() calls this with a null marker; the marker is ignored.
     */
    public UploadListFile(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    @NotNull
    public final ArrayList<FileInfo> getFile_list() {
        return this.file_list;
    }

    @NotNull
    public final String getFile_type() {
        return this.file_type;
    }

    public final void setFile_list(@NotNull ArrayList<FileInfo> fileList) {
        Intrinsics.checkNotNullParameter(fileList, "<set-?>");
        this.file_list = fileList;
    }

    public final void setFile_type(@NotNull String fileType) {
        Intrinsics.checkNotNullParameter(fileType, "<set-?>");
        this.file_type = fileType;
    }
}

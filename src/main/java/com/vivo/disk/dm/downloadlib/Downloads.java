package com.vivo.disk.dm.downloadlib;

import android.net.Uri;

import com.vivo.disk.commonlib.StringBuilderFactory;

/**
 * 下载相关的常量定义
 */
public final class Downloads {

    private Downloads() {

    }

    /**
     * 下载请求集合
     */
    public static final class Impl {

        public static final int CONTROL_RUN = 0;

        public static final int CONTROL_PAUSED = 1;

        public static final int CONTROL_CANCEL = 2;

        public static final int STATUS_PENDING = 190;

        public static final int STATUS_RUNNING = 192;

        public static final int STATUS_PAUSED_BY_APP = 193;

        public static final int STATUS_WAITING_TO_RETRY = 194;

        public static final int STATUS_SUCCESS = 200;

        public static final int STATUS_BAD_REQUEST = 400;

        public static final int STATUS_CANCELED = 490;

        /**
         * The content:// URI for the data table in the provider
         */
        public static Uri CONTENT_URI;

        /**
         * The authority for the download provider
         */
        public static String AUTHOR;

        private Impl() {
        }

        public static void setAuthor(String author) {
            AUTHOR = author;
            CONTENT_URI = Uri.parse(StringBuilderFactory.newStringBuilder(
                    "content://").append(AUTHOR).append("/all_downloads").toString());
        }

        /**
         * Its callers pass the download status, so this tests for the cancelled status.
         */
        public static boolean isCancel(int status) {
            return status == STATUS_CANCELED;
        }

        public static boolean isStatusSuccess(final int statusCode) {
            return statusCode >= STATUS_SUCCESS && statusCode < 300;
        }

        public static boolean isStatusError(final int statusCode) {
            // Any code from 400 to 599 counts as an error, client or server.
            return statusCode >= STATUS_BAD_REQUEST && statusCode < 600;
        }

        public static boolean isStatusCompleted(final int statusCode) {
            return statusCode >= 200 && statusCode < 300 || statusCode >= 400 && statusCode < 600;
        }

        public static boolean isStatusPause(int status) {
            return status == STATUS_PAUSED_BY_APP;
        }
    }
}

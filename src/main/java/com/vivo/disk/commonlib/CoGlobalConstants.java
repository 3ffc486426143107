/*
 * Holds the fixed defaults that the transfer library falls back on, plus a user-agent string
 * computed once when the class loads. TransferConfig.Builder copies many of these values as its
 * starting settings. GlobalConfigManager returns several of them when no config has been set. The
 * path constants and DEFAULT_USER_AGENT are not literals: they are evaluated from Environment and
 * Build during class initialisation. They therefore reflect the device they run on.
 */
package com.vivo.disk.commonlib;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

public class CoGlobalConstants {
    /**
     * The values here are column-name strings for media queries, not numeric positions.
     */
    public static final class MediaColumnIndex {
        public static final String DATETAKEN = "datetaken";
        public static final String DURATION = "duration";
        public static final String HEIGHT = "height";
        public static final String MIME_TYPE = "mime_type";
        public static final String ORIENTATION = "orientation";
        public static final String WIDTH = "width";
    }

    /**
     * ALLOW_IN_MOBILE is the Builder's default, and also what GlobalConfigManager reports before
     * init.
     */
    public static final boolean ALLOW_IN_MOBILE = true;
    public static final String COMMON_SHARED_PREFS_FILE_NAME = "com.vivo.disk.commonlib.SP";
    public static final int DEFAULT_BASE_THREAD_CORE_POOL_SIZE = 5;
    public static final int DEFAULT_BASE_THREAD_MAX_POOL_SIZE = 20;
    public static final String DEFAULT_CHARSET_NAME = "utf-8";
    /**
     * Both timeouts are in milliseconds: 120000 ms is two minutes. The Builder keeps them unless a
     * positive override is given.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 120000;
    public static final int DEFAULT_READ_TIMEOUT = 120000;
    public static final int DEF_CONCURRENT = 1;
    public static final int DEF_CORE_SIZE = 5;
    /**
     * Upper bound applied by Builder.setConcurrentNum. For example, a request for 8 concurrent
     * transfers is stored as 5.
     */
    public static final int MAX_CONCURRENT = 5;
    public static final int BUFFER_SIZE = 8192;
    public static final int MAX_ERROR_RETRY = 3;
    public static final boolean AUTO_START = false;
    /**
     * Evaluated at class load. It has the same value as DEFAULT_DL_PARENT: the Builder starts from
     * this one, and build() falls back to the other when the directory is empty.
     */
    public static final String LOCAL_DOWNLOAD_PATH = (Environment.getDataDirectory() + "/DMDownload");
    public static final int MAX_DOWNLOADS = 1000;
    public static final int MAX_UPLOADS = 1000;
    public static final boolean RESUME_RESTART_UPLOAD_FILE = false;
    public static final int THUMB_QUALITY = 70;
    public static final int THUMB_HEIGHT = 720;
    public static final int THUMB_WIDTH = 1080;
    /**
     * The CHANGE_* codes are distinct pause-reason values, with 0 as the default.
     */
    public static final int CHANGE_PAUSED_DEFAULT = 0;
    public static final int CHANGE_MOBILE_NET_PAUSED = 1;
    public static final int CHANGE_PHONE_SHUTDOWN_PAUSED = 2;
    public static final int CHANGE_NO_NETWORK_PAUSED = 3;
    public static final int CHANGE_AUTHWIF_NETWORK_PAUSED = 4;
    public static final String DOWNLOAD_FILE_TEMP_SUFFIX = ".download";
    public static final String FILENAME_SEQUENCE_SEPARATOR = "-";
    public static final char[] FILENAME_ILLCHAR = new char[]{'\\', '/', ':', '*', '?', '\"', '<', '>', '|', '\n'};
    public static final String DOWNLOAD_AUTHOR = ".THIRDDM";
    public static final String UPLOAD_AUTHOR = ".THIRDUM";
    public static final String PRE_TAG = "Transfer-";
    public static final int DOWNLOAD_THREAD_SINGLE = 1;
    public static final int MIN_RETRY_AFTER = 30;
    public static final int MAX_RETRY_AFTER = 86400;
    public static final int MAX_REDIRECTS = 7;
    public static final int MIN_PROGRESS_STEP = 4096;
    public static final long MIN_PROGRESS_TIME = 1000;
    /**
     * Milliseconds between progress updates. It is used as the Builder default and as the
     * manager's fallback before init.
     */
    public static final int PROGRESS_UPDATE_DURATION = 500;

    public static final int SDK_26 = 26;
    public static final int SDK_RETRY_FIRST_DELAY = 5;
    public static final boolean UPLOAD_PARTICULAR_LOG_DEBUG = false;
    public static final boolean DOWNLOAD_PARTICULAR_LOG_DEBUG = false;
    /**
     * This is a blank final, so the static block below must assign it exactly once before the
     * class finishes loading.
     */
    public static final String DEFAULT_USER_AGENT;
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 254;
    public static final int NETWORK_WIFI= 255;
    public static final String DEFAULT_DL_PARENT = (Environment.getDataDirectory() + "/DMDownload");
    /**
     * Unlike the two data-directory paths, this one is rooted in external storage.
     */
    public static final String DEFAULT_SD_PARENT = (Environment.getExternalStorageDirectory() + "/DMDownload");
    public static final String DEFAULT_DL_FILENAME = "downloadfile";
    public static final String DEFAULT_DL_HTML_EXTENSION = ".html";
    public static final String DEFAULT_DL_TEXT_EXTENSION = ".txt";
    public static final String DEFAULT_DL_BINARY_EXTENSION = ".bin";
    public static final class Mode {
        public static final int UPLOAD_TYPE_COMMON = 1;
        public static final int UPLOAD_TYPE_ASPART = 2;
        public static final int UPLOAD_TYPE_THUMB = 3;
    }

    static {
        // The example below assumes release "13", model "M", build ID "B" and codename "REL". The
        // result is then "AndroidTransferManager/13 (Linux; U; Android 13; M Build/B)". With an
        // empty release and ID on a non-REL build, it shrinks to "AndroidTransferManager (Linux;
        // U; Android)".
        StringBuilder builder = new StringBuilder();
        String buildID;
        String release = Build.VERSION.RELEASE;
        boolean ConnContext = !TextUtils.isEmpty(release);
        buildID = Build.ID;
        boolean datap = !TextUtils.isEmpty(buildID);
        // The model is included only on release builds, where the codename equals "REL", and only
        // when it is non-empty.
        boolean madid = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);
        builder.append("AndroidTransferManager");
        if (ConnContext) {
            builder.append("/");
            builder.append(release);
        }
        builder.append(" (Linux; U; Android");
        if (ConnContext) {
            builder.append(" ");
            builder.append(release);
        }
        // The semicolon is written only when the model or the build ID follows it, so no dangling
        // ";" appears before ")".
        if (madid || datap) {
            builder.append(";");
            if (madid) {
                builder.append(" ");
                builder.append(Build.MODEL);
            }
            if (datap) {
                builder.append(" Build/");
                builder.append(buildID);
            }
        }
        builder.append(")");
        DEFAULT_USER_AGENT = builder.toString();
    }
}

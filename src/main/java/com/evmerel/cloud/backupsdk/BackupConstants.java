/*
 * Groups the backup SDK's shared constants into nested classes by kind: Bundle keys, method names,
 * file and directory names, and status values. All of them are static final constants, so code
 * that uses them holds the value itself and must be recompiled after a change. The V2 and V3
 * suffixes exist only in the Java names; the string values carry no version. For example,
 * GET_RESTORE_RESULT_V2_V3 is just getRestoreResult.
 */
package com.evmerel.cloud.backupsdk;

public class BackupConstants {


    /**
     * Evaluates to 3000.
     */
    public static final int NORMAL_TIME_OUT = 3 * 1000;

    /**
     * The Java names do not reliably predict the stored key strings. For example,
     * BUNDLE_ATTACHMENT_ABS_PATH is attachmentAbsPath and BUNDLE_CUSTOM_INT_1 is customInt1,
     * without the bundle prefix. Compare by constant, not by a hand-typed string.
     */
    public static final class BUNDLE_KEY {

        public static final String BUNDLE_CLOUD_TYPE = "bundleCloudType";

        public static final String BUNDLE_BASIC_TYPE = "bundleBasicType";
        public static final String BUNDLE_CODE = "bundleCode";
        public static final String BUNDLE_MSG = "bundleMsg";

        public static final String BUNDLE_JSON_DESCRIPTOR = "bundleJsonDescriptor";

        public static final String BUNDLE_SOURCE_FILE_DESCRIPTOR = "bundleSourceFileDescriptor";

        public static final String BUNDLE_METHOD_NAME = "bundleMethodName";
        public static final String BUNDLE_MEMORY_FILE_DESCRIPTOR = "bundleMemoryFileDescriptor";
        public static final String BUNDLE_ATTACHMENT_ABS_PATH = "attachmentAbsPath";
        public static final String BUNDLE_MODULE_ID = "bundleModuleId";
        public static final String BUNDLE_STATUS_CODE = "bundleStatusCode";

        public static final String BUNDLE_CUSTOM_STRING_1 = "customString1";
        public static final String BUNDLE_CUSTOM_INT_1 = "customInt1";

        /**
         * There are four pipe keys, numbered 1 to 4, and each is a distinct string.
         */
        public static final String BUNDLE_PIPE_1_FDS = "bundlePipe1Fds";
        public static final String BUNDLE_PIPE_2_FDS = "bundlePipe2Fds";
        public static final String BUNDLE_PIPE_3_FDS = "bundlePipe3Fds";
        public static final String BUNDLE_PIPE_4_FDS = "bundlePipe4Fds";
    }


    /**
     * A method name string can differ from its constant name. For example, SEND_BACKUP_PROGRESS_V3
     * holds sendBackupProgressResult and WRITE_FILE_V3 holds writeFile.
     */
    public static final class METHOD_NAME {
        public static final String WRITE_FILE_V3 = "writeFile";
        public static final String COPY_FILE_V3 = "copyFile";
        public static final String GET_LOCAL_FILE_LIST_FROM_SDK_V3 = "getLocalFileListFromSdk";
        public static final String SEND_SDK_ALREADY_EXISTS_FILE_INFO_V3 =
                "sendSdkAlreadyExistsFileInfo";
        public static final String GET_DATA_SUMMARY_WHEN_BACKUP_V2_V3 =
                "getDataSummaryWhenBackup";

        public static final String SEND_BACKUP_PROGRESS_V3 = "sendBackupProgressResult";
        public static final String SEND_RESTORE_PROGRESS_V3 = "sendRestoreProgressResult";
        public static final String GET_CONFIG_WHEN_BACKUP_V2_V3 = "getConfigWhenBackup";


        public static final String GET_ATTACHMENT_LIST_WHEN_BACKUP_V2 =
                "getAttachmentListWhenBackup";
        public static final String GET_STREAM_CONTENT_WHEN_BACKUP_V2 = "getStreamContentWhenBackup";

        public static final String PREPARE_BACKUP_V2 = "prepareBackup";
        public static final String PREPARE_RESTORE_V2 = "prepareRestore";
        public static final String GET_RESTORE_RESULT_V2_V3 = "getRestoreResult";
        public static final String GET_NEED_DOWNLOAD_ATTACHMENT_WHEN_RESTORE_V2 =
                "getNeedDownloadAttachmentWhenRestore";
        public static final String DO_ATTACHMENT_DOWNLOAD_WHEN_RESTORE_V2 =
                "doAttachmentDownloadWhenRestore";
        public static final String GET_SUB_MODULE_CONFIG_WHEN_RESTORE_V2_V3 =
                "getSubModuleConfigWhenRestore";
        public static final String RESTORE_STREAM_CONTENT_V2 = "restoreStreamContent";
        public static final String OPEN_PARCEL_FD_V2 = "openParcelFd";


    }

    /**
     * Every query result file name ends in .txt. SDK_TRANS_JSON_DIR is a bare name, while
     * MODULE_FILE_TEMP_DIR begins with a slash, so code joining either one to a parent path must
     * treat the separator differently.
     */
    public static final class FILE {
        public static final String QUERY_DATA_SUMMARY_FILE_NAME = "queryDataSummaryResult.txt";
        public static final String QUERY_ATTACHMENT_INFO_LIST_FILE_NAME =
                "queryAttachmentInfoList.txt";
        public static final String QUERY_NEED_DOWNLOAD_ATTACHMENT_FILE_NAME =
                "queryNeedDownloadAttachmentResult.txt";
        public static final String QUERY_INFO_RESULT_JSON_FILE_NAME = "queryInfoResult.txt";

        public static final String QUERY_RESTORE_CONFIG_FILE_NAME = "queryRestoreConfigResult.txt";


        public static final String SDK_TRANS_JSON_DIR = "sdkTransJsonDir";
        public static final String MODULE_FILE_TEMP_DIR = "/bbkcloudFiles";
    }


    /**
     * STATUS_START, equal to 1, is the only status value defined.
     */
    public static final class VALUE {
        public static final int STATUS_START = 1;
    }


}

/*
 * Collects the server addresses used by the upload and download module; each full endpoint URL
 * joins a domain, the shared route segment and an API path.
 */
package com.vivo.disk.commonlib.util;

/**
 * 底座上传下载模块
 */

public interface CoRequestUrl {
    String ROUTE_VCLOUD_DISK = "vcloud-disk-api";
    String SERVER_DOMAIN_FOR_CLOUD_DISK = "https://disk-api.example/";
    String SERVER_DOMAIN_VCLOUD = "https://storage-api.example/";
    String DEFAULT_UPLOAD_DOMAIN = "https://disk-cn09.example";
    String DEFAULT_DOWNLOAD_DOMAIN = "https://disk-cn09.example";

    /**
     * These full URLs are built at class initialization from the constants above; CLOUD_DISK_SK is
     * the endpoint AppSginShortCut requests its key from.
     */
    interface CloudDiskServerUrl {
        String DEFAULT_PRE_UPLOAD_URL = SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/tob/preUpload.do";
        String CONFIRM_RANGE_UPLOAD_URL =
            SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/confirmRangeUpload.do";
        String CONFIRM_UPLOAD_URL = SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/confirmUpload.do";
        String ABORT_UPLOAD_URL = SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/abortUpload.do";
        String CLOUD_DISK_GET_STSTOKEN = SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/getStsToken.do";
        String CLOUD_DISK_SK = SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/cfg/getStandBySSK.do";
        String CLOUD_DISK_DOWNLOAD_INFO =
            SERVER_DOMAIN_VCLOUD + ROUTE_VCLOUD_DISK + "/api/app/meta/ctenc/fileInfo.do";
        /**
         * The path-only constants carry no host; DEFAULT_DOWNLOAD_URI is this same path on the
         * default download domain.
         */
        String CLOUD_DISK_DOWNLOAD_URL_SUFFIX = "/api/file/download.do";
        String DEFAULT_DOWNLOAD_URI = DEFAULT_DOWNLOAD_DOMAIN + "/api/file/download.do";
        String COMMON_UPLOAD_BODY = "/api/file/upload.do";
        String THUMB_UPLOAD_BODY = "/api/file/thumbUpload.do";
        String ASPART_UPLOAD_BODY = "/api/file/rangeUpload.do";
    }
}

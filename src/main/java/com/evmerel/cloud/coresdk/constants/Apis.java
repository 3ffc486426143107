/*
 * Holds the server endpoints and request key names used by the cloud storage and backup queries.
 * Each endpoint is a compile-time constant made by appending a path to one of the two base
 * domains, so changing a base domain moves every endpoint built on it. ParamKey keeps the key
 * strings beside them, so the literals are defined in one place.
 */
package com.evmerel.cloud.coresdk.constants;

public interface Apis {
    /**
     * 获取存储配置
     * cloudAlbum域名
     */
    String BASE_SERVER_DOMAIN_FOR_YUN = "https://cloudalbum-api.sample.example";
    /**
     * vcloud域名
     */
    String BASE_SERVER_DOMAIN_VCLOUD = "https://vcloud-api.sample.example";

    /**
     * The whole-backup list is built on the vcloud domain, while the three storage-space entries
     * are built on the album domain.
     */
    interface YunApiServerUrl {
        /**
         * 整机备份
         */
        String CLOUD_WHOLE_BACKUP_LIST = BASE_SERVER_DOMAIN_VCLOUD
                + "/vcloud/wholepackage/queryDeviceList";
        /**
         * 云空间配置信息
         */
        String CLOUD_STORAGE_SPACE_CONFIG_INFO = BASE_SERVER_DOMAIN_FOR_YUN +
                "/api/app/storage/config.do";
        /**
         * 云空间详细信息
         */
        String CLOUD_STORAGE_SPACE_DETAIL_INFO = BASE_SERVER_DOMAIN_FOR_YUN +
                "/api/app/storage/detail.do";
        /**
         * 云空间简单信息
         */
        String CLOUD_STORAGE_SPACE_SIMPLE_INFO = BASE_SERVER_DOMAIN_FOR_YUN +
                "/api/app/storage/simple.do";
    }

    interface ParamKey {
        /**
         * 是否VIP 0=> 非vip 1 =>VIP
         */
        String VIP_STATE = "vipState";
        String VERSION = "version";

        String COOKIE = "Cookie";
    }
}

package com.evmerel.cloud.syncsdk.interf;

/**
 * sdk配置builder接口
 *
 *
 */
public interface IConfigBuilder {

    /**
     * source 服务器配置使用
     * @param source source
     * @return IConfigBuilder
     */
    IConfigBuilder setSource(String source);

    /**
     * category
     * @param category category
     * @return IConfigBuilder
     */
    IConfigBuilder setCategory(String category);

    /**
     * bizTag
     * @param bizTag bizTag
     * @return IConfigBuilder
     */
    IConfigBuilder setBizTag(String bizTag);

    /**
     * 业务请求来源
     * @param requestFrom requestFrom
     * @return IConfigBuilder
     */
    IConfigBuilder setRequestFrom(String requestFrom);

    /**
     * sdk支持的权限
     *
     * @param permissions 权限
     * @return IConfigBuilder
     */
    IConfigBuilder setPermissions(String[] permissions);


    /**
     * 每次同步的单次请求上送云端或云端返回的数据量
     *
     * @param batchRequestContentNum 同步到本地和从本地同步到云端时，单次请求上送云端或云端返回的数据量
     * @return IConfigBuilder
     */
    IConfigBuilder setBatchRequestContentNum(int batchRequestContentNum);

    /**
     * 本地变化同步策略
     *
     * @param relyOnLocalVersion true=先同步，依赖于本地的版本号；false=每次全量同步
     * @return IConfigBuilder
     */
    IConfigBuilder setRelyOnLocalVersion(boolean relyOnLocalVersion);

    /**
     * 当数据同步方向为双向时，是否支持本地数据ID重复的检测
     *
     * @param supportLocalIdRepeat true=需要检测；false=不检测
     * @return IConfigBuilder
     */
    IConfigBuilder setSupportLocalIdRepeat(boolean supportLocalIdRepeat);

    /**
     * 设置是否有文件附件
     *
     * @param hasFileAttachment 是否有文件附件，-1表示没有附件内容，>=0 表示多少个附件
     * @return IConfigBuilder
     */
    IConfigBuilder setHasFileAttachment(int hasFileAttachment);


    /**
     * 本地数据上传云端批量一次操作添加、更新、删除数量
     * @param batchUploadRequestContentNum  本地数据上传云端批量一次操作添加、更新、删除数量
     * @return IConfigBuilder
     */
    IConfigBuilder setBatchUploadRequestContentNum(int batchUploadRequestContentNum);


    /**
     * 从云端同步到本地批量一次操作添加、更新、删除数量
     * @param batchDownloadRequestContentNum 从云端同步到本地批量一次操作添加、更新、删除数量
     * @return IConfigBuilder
     */
    IConfigBuilder setBatchDownloadRequestContentNum(int batchDownloadRequestContentNum);

    /**
     * 设置是否支持开关开启即同步（无论开启前有否同步过）
     * @param supportFirstSyncWhenOpenSwitch 是否支持开关开启即同步
     * @return IConfigBuilder
     */
    IConfigBuilder setSupportFirstSyncWhenOpenSwitch(boolean supportFirstSyncWhenOpenSwitch);


    /**
     * 设置适配的dataClass
     * @param dataClasses dataClasses
     * @return IConfigBuilder
     */
    IConfigBuilder setSupportDataClass(int... dataClasses);

    /**
     * 设置是否要contentHash校验
     * @param needContentHash 是否要contentHash校验
     * @return IConfigBuilder
     */
    IConfigBuilder setNeedContentHash(boolean needContentHash);


    /**
     * 设置是否要在全量同步本地数据时进行去重检查
     * @param supportCheckLocalRepeat 是否开启
     * @return IConfigBuilder
     */
    IConfigBuilder setSupportCheckLocalRepeat(boolean supportCheckLocalRepeat);

}

/*
 * Collects sync settings for one module into a single Configuration that the constructor creates
 * from the module id. Each setter passes its value on to that object and returns the builder, so
 * calls can be chained. build returns the held object itself rather than a copy, so setters called
 * after build still change the Configuration already handed out, and a second build call returns
 * the same object.
 */
package com.evmerel.cloud.syncsdk.config;

import com.evmerel.cloud.syncsdk.interf.IConfigBuilder;

public class ConfigBuilder implements IConfigBuilder {

    /**
     * Created once per builder and never replaced, so every setter writes into the same
     * Configuration.
     */
    Configuration mConfig;

    public ConfigBuilder(int moduleId) {
        this.mConfig = new Configuration(moduleId);
    }

    /**
     * Needs no particular call order, and settings never set keep Configuration's defaults, such
     * as 500 items per batch and relying on the local version.
     */
    public Configuration build() {
        return mConfig;
    }

    @Override
    public IConfigBuilder setPermissions(String[] permissions) {
        mConfig.setPermissions(permissions);
        return this;
    }

    @Override
    public IConfigBuilder setSupportDataClass(int... dataClasses) {
        // Varargs reach Configuration as the array itself, which is then sorted in place, so an
        // array passed explicitly as {3, 1, 2} is itself reordered to {1, 2, 3}; calling with no
        // arguments stores an empty array.
        mConfig.setSupportDataClass(dataClasses);
        return this;
    }

    @Override
    public IConfigBuilder setBizTag(String bizTag) {
        mConfig.setBizTag(bizTag);
        return this;
    }

    @Override
    public IConfigBuilder setCategory(String category) {
        mConfig.setCategory(category);
        return this;
    }

    @Override
    public IConfigBuilder setSource(String source) {
        mConfig.setSource(source);
        return this;
    }

    @Override
    public IConfigBuilder setRequestFrom(String requestFrom) {
        mConfig.setRequestFrom(requestFrom);
        return this;
    }

    @Override
    public IConfigBuilder setRelyOnLocalVersion(boolean relyOnLocalVersion) {
        mConfig.setRelyOnLocalVersion(relyOnLocalVersion);
        return this;
    }

    @Override
    public IConfigBuilder setSupportLocalIdRepeat(boolean supportLocalIdRepeat) {
        mConfig.setSupportLocalIdRepeat(supportLocalIdRepeat);
        return this;
    }

    @Override
    public IConfigBuilder setNeedContentHash(boolean needContentHash) {
        mConfig.setNeedContentHash(needContentHash);
        return this;
    }

    @Override
    public IConfigBuilder setSupportFirstSyncWhenOpenSwitch(boolean supportFirstSyncWhenOpenSwitch) {
        mConfig.setSupportFirstSyncWhenOpenSwitch(supportFirstSyncWhenOpenSwitch);
        return this;
    }

    @Override
    public IConfigBuilder setBatchUploadRequestContentNum(int batchUploadRequestContentNum) {
        mConfig.setBatchUploadRequestContentNum(batchUploadRequestContentNum);
        return this;
    }

    @Override
    public IConfigBuilder setBatchDownloadRequestContentNum(int batchDownloadRequestContentNum) {
        mConfig.setBatchDownloadRequestContentNum(batchDownloadRequestContentNum);
        return this;
    }

    /**
     * Writes one limit to both the upload and download batch sizes, so 200 sets both to 200; a
     * later per-direction setter overrides only its own side.
     */
    @Override
    public IConfigBuilder setBatchRequestContentNum(int batchRequestContentNum) {
        mConfig.setBatchUploadRequestContentNum(batchRequestContentNum);
        mConfig.setBatchDownloadRequestContentNum(batchRequestContentNum);
        return this;
    }

    @Override
    public IConfigBuilder setSupportCheckLocalRepeat(boolean supportCheckLocalRepeat) {
        mConfig.setSupportCheckLocalRepeat(supportCheckLocalRepeat);
        return this;
    }

    @Override
    public IConfigBuilder setHasFileAttachment(int hasFileAttachment) {
        // The int is stored as given; SyncConstants.HasFileAttachmentType lists 0 for no file, 1
        // for a file that may exist and 2 for a file that must exist.
        mConfig.setHasFileAttachment(hasFileAttachment);
        return this;
    }
}

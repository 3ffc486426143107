/*
 * Plain holder for one version row: an int id, a module number, a user uuid, and the maximum cloud
 * version as a long. It has no logic beyond its getters and setters.
 */
package com.evmerel.cloud.syncsdk.model;

public class DataVersionDataBase {
    //主键
    private int mId;
    //module标识
    private int mModule;
    //用户uuid标识
    private String mUuid;
    //最大云端版本号
    private long mCloudMaxVersion;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getModule() {
        return mModule;
    }

    public void setModule(int module) {
        mModule = module;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public long getCloudMaxVersion() {
        return mCloudMaxVersion;
    }

    public void setCloudMaxVersion(long cloudMaxVersion) {
        mCloudMaxVersion = cloudMaxVersion;
    }
}

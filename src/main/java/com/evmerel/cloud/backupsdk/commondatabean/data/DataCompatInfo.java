/*
 * Records the context of one backup: the data.json resolve version and the minimum resolve version
 * needed on restore, the account openId, the host app version, device identifiers, region,
 * language, backup time and caller-defined extra info. It converts to and from a JSONObject, where
 * each key equals its field name and toData and toJsonObj cover the same nineteen keys. Builder
 * fills one instance through the plain setters. DataSummaryInfo nests this object and treats a
 * resolve version of 0 as invalid.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份配置信息
 */
public class DataCompatInfo implements IJson<DataCompatInfo> {
    /**
     * data.json 的解析版本
     */
    private int mResolveVersion;
    /**
     * data.json强制依赖强制更新的最低版本
     */
    private int mMinRsvVerWhenRestore;
    /**
     * 备份时云账号的openId
     */
    private String mOpenid;
    /**
     * 备份时宿主app的versionCode
     */
    private int mAppVerCode;
    /**
     * 备份时宿主app的versionName
     */
    private String mAppVerName;
    /*
     * ard版本
     */
    private int mArdVersion;

    /*
     * 手机型号
     */
    private String mModel;

    /*
     * 手机rom版本
     */
    private int mRomVersion;

    /*
     * 设备类型，"android"等
     */
    private String mDeviceType;

    /*
     * 系统版本
     */
    private String mSysVersion;

    /*
     * imei
     */
    private String mImei;

    /*
     * 主板emmcId
     */
    private String mEmmcId;

    /*
     * 设备印迹
     */
    private String mVaid;

    /**
     * OAID and AAID are plain strings like the other identifiers, copied to and from the keys
     * "mOaid" and "mAaid" without any check.
     */
    private String mOaid;

    private String mAaid;

    /*
     * 地域
     */
    private String mRegion;

    /**
     * Language, like region, is a free string whose format nothing here checks.
     */
    private String mLanguage;

    /**
     * 备份过程最近更新的备份时间
     */
    private long mBackupTime;

    /**
     * 单独配置的额外信息，可以由接入方内部使用
     */
    private String mExtraInfo;

    /**
     * toData and toJsonObj share these constants, so changing one changes both sides, and JSON
     * written with the old spelling no longer fills that field.
     */
    private final static String RESOLVE_VERSION = "mResolveVersion";
    private final static String MIN_REV_VER_WHEN_RESTORE = "mMinRsvVerWhenRestore";
    private static final String OPENID = "mOpenid";
    private static final String APP_VER_CODE = "mAppVerCode";
    private static final String APP_VER_NAME = "mAppVerName";
    private static final String ARD_VERSION = "mArdVersion";
    private static final String MODEL = "mModel";
    private static final String ROM_VERSION = "mRomVersion";
    private static final String DEVICE_TYPE = "mDeviceType";
    private static final String SYS_VERSION = "mSysVersion";
    private static final String IMEI = "mImei";
    private static final String EMMCID = "mEmmcId";
    private static final String VAID = "mVaid";
    private static final String OAID = "mOaid";
    private static final String AAID = "mAaid";
    private static final String REGION = "mRegion";
    private static final String LANGUAGE = "mLanguage";
    private static final String BACKUP_TIME = "mBackupTime";
    private static final String EXTRA_INFO = "mExtraInfo";

    /**
     * Leaves every int and long at 0 and every String at null; Builder and DataSummaryInfo.toData
     * both start from this state.
     */
    public DataCompatInfo() {
    }

    /**
     * DataSummaryInfo.checkValid requires this to be above 0, so parsing JSON without the key,
     * which falls back to 0, makes the enclosing summary invalid.
     */
    public int getResolveVersion() {
        return mResolveVersion;
    }

    /**
     * Stored and returned as is; nothing in this class compares it with the resolve version.
     */
    public int getMinRsvVerWhenRestore() {
        return mMinRsvVerWhenRestore;
    }

    public String getOpenid() {
        return mOpenid;
    }

    public int getAppVerCode() {
        return mAppVerCode;
    }

    public String getAppVerName() {
        return mAppVerName;
    }

    public int getArdVersion() {
        return mArdVersion;
    }

    public String getModel() {
        return mModel;
    }

    public int getRomVersion() {
        return mRomVersion;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getSysVersion() {
        return mSysVersion;
    }

    public String getImei() {
        return mImei;
    }

    public String getEmmcId() {
        return mEmmcId;
    }

    public String getVaid() {
        return mVaid;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getAaid() {
        return mAaid;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public long getBackupTime() {
        return mBackupTime;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Setters assign without validation, so values reach toJsonObj exactly as passed, including
     * null strings and zero numbers.
     */
    public void setResolveVersion(int resolveVersion) {
        mResolveVersion = resolveVersion;
    }

    public void setMinRsvVerWhenRestore(int minRsvVerWhenRestore) {
        mMinRsvVerWhenRestore = minRsvVerWhenRestore;
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }

    public void setAppVerCode(int appVerCode) {
        mAppVerCode = appVerCode;
    }

    public void setAppVerName(String appVerName) {
        mAppVerName = appVerName;
    }

    public void setArdVersion(int ardVersion) {
        mArdVersion = ardVersion;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setRomVersion(int romVersion) {
        mRomVersion = romVersion;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setSysVersion(String sysVersion) {
        mSysVersion = sysVersion;
    }

    public void setImei(String imei) {
        mImei = imei;
    }

    public void setEmmcId(String emmcId) {
        mEmmcId = emmcId;
    }

    public void setVaid(String vaid) {
        mVaid = vaid;
    }

    public void setOaid(String oaid) {
        mOaid = oaid;
    }

    public void setAaid(String aaid) {
        mAaid = aaid;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Written by toJsonObj as given and read back with 0 as fallback; nothing here fixes its unit.
     */
    public void setBackupTime(long backupTime) {
        mBackupTime = backupTime;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    /**
     * Reassigns every field from jsonObj and returns this; int and long fields pass 0 as the
     * fallback to JsonParserUtil, while Strings take whatever getString returns. Unlike
     * AttachmentInfo.toData it declares no JSONException, so callers need no catch for it. A null
     * jsonObj returns this untouched, which for the fresh instance made in DataSummaryInfo.toData
     * means all defaults.
     */
    @Override
    public DataCompatInfo toData(JSONObject jsonObj) {
        if (jsonObj == null) {
            return this;
        }
        mResolveVersion = JsonParserUtil.getInt(RESOLVE_VERSION, jsonObj, 0);
        mMinRsvVerWhenRestore = JsonParserUtil.getInt(MIN_REV_VER_WHEN_RESTORE, jsonObj, 0);
        mOpenid = JsonParserUtil.getString(OPENID, jsonObj);
        mAppVerCode = JsonParserUtil.getInt(APP_VER_CODE, jsonObj, 0);
        mAppVerName = JsonParserUtil.getString(APP_VER_NAME, jsonObj);
        mArdVersion = JsonParserUtil.getInt(ARD_VERSION, jsonObj, 0);
        mModel = JsonParserUtil.getString(MODEL, jsonObj);
        mRomVersion = JsonParserUtil.getInt(ROM_VERSION, jsonObj, 0);
        mDeviceType = JsonParserUtil.getString(DEVICE_TYPE, jsonObj);
        mSysVersion = JsonParserUtil.getString(SYS_VERSION, jsonObj);
        mImei = JsonParserUtil.getString(IMEI, jsonObj);
        mEmmcId = JsonParserUtil.getString(EMMCID, jsonObj);
        mVaid = JsonParserUtil.getString(VAID, jsonObj);
        mOaid = JsonParserUtil.getString(OAID, jsonObj);
        mAaid = JsonParserUtil.getString(AAID, jsonObj);
        mRegion = JsonParserUtil.getString(REGION, jsonObj);
        mLanguage = JsonParserUtil.getString(LANGUAGE, jsonObj);
        mBackupTime = JsonParserUtil.getLong(BACKUP_TIME, jsonObj, 0);
        mExtraInfo = JsonParserUtil.getString(EXTRA_INFO, jsonObj);
        return this;
    }

    /**
     * Puts all nineteen keys; ints and the long are always present, but org.json removes a key
     * when its String value is null, so the output can hold fewer entries. The throws clause comes
     * from put.
     */
    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(RESOLVE_VERSION, mResolveVersion);
        jsonObject.put(MIN_REV_VER_WHEN_RESTORE, mMinRsvVerWhenRestore);
        jsonObject.put(OPENID, mOpenid);
        jsonObject.put(APP_VER_CODE, mAppVerCode);
        jsonObject.put(APP_VER_NAME, mAppVerName);
        jsonObject.put(ARD_VERSION, mArdVersion);
        jsonObject.put(MODEL, mModel);
        jsonObject.put(ROM_VERSION, mRomVersion);
        jsonObject.put(DEVICE_TYPE, mDeviceType);
        jsonObject.put(SYS_VERSION, mSysVersion);
        jsonObject.put(IMEI, mImei);
        jsonObject.put(EMMCID, mEmmcId);
        jsonObject.put(VAID, mVaid);
        jsonObject.put(OAID, mOaid);
        jsonObject.put(AAID, mAaid);
        jsonObject.put(REGION, mRegion);
        jsonObject.put(LANGUAGE, mLanguage);
        jsonObject.put(BACKUP_TIME, mBackupTime);
        jsonObject.put(EXTRA_INFO, mExtraInfo);
        return jsonObject;
    }

    /**
     * Each setter writes straight into the single DataCompatInfo created with the builder and
     * returns the builder for chaining. build hands back that same instance rather than a copy, so
     * setters called after build keep changing the returned object and repeated build calls return
     * one object.
     */
    public static class Builder {
        private final DataCompatInfo mDataCompatInfo = new DataCompatInfo();

        public Builder setResolveVersion(int resolveVersion) {
            mDataCompatInfo.setResolveVersion(resolveVersion);
            return this;
        }

        public Builder setMinRsvVerWhenRestore(int minRsvVerWhenRestore) {
            mDataCompatInfo.setMinRsvVerWhenRestore(minRsvVerWhenRestore);
            return this;
        }

        public Builder setOpenid(String openid) {
            mDataCompatInfo.setOpenid(openid);
            return this;
        }

        public Builder setAppVerCode(int appVerCode) {
            mDataCompatInfo.setAppVerCode(appVerCode);
            return this;
        }

        public Builder setAppVerName(String appVerName) {
            mDataCompatInfo.setAppVerName(appVerName);
            return this;
        }

        public Builder setArdVersion(int ardVersion) {
            mDataCompatInfo.setArdVersion(ardVersion);
            return this;
        }

        public Builder setModel(String model) {
            mDataCompatInfo.setModel(model);
            return this;
        }

        public Builder setRomVersion(int romVersion) {
            mDataCompatInfo.setRomVersion(romVersion);
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            mDataCompatInfo.setDeviceType(deviceType);
            return this;
        }

        public Builder setSysVersion(String sysVersion) {
            mDataCompatInfo.setSysVersion(sysVersion);
            return this;
        }

        public Builder setImei(String imei) {
            mDataCompatInfo.setImei(imei);
            return this;
        }

        public Builder setEmmcId(String emmcId) {
            mDataCompatInfo.setEmmcId(emmcId);
            return this;
        }

        public Builder setVaid(String vaid) {
            mDataCompatInfo.setVaid(vaid);
            return this;
        }

        public Builder setOaid(String oaid) {
            mDataCompatInfo.setOaid(oaid);
            return this;
        }

        public Builder setAaid(String aaid) {
            mDataCompatInfo.setAaid(aaid);
            return this;
        }

        public Builder setRegion(String region) {
            mDataCompatInfo.setRegion(region);
            return this;
        }

        public Builder setLanguage(String language) {
            mDataCompatInfo.setLanguage(language);
            return this;
        }

        public Builder setBackupTime(long backupTime) {
            mDataCompatInfo.setBackupTime(backupTime);
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            mDataCompatInfo.setExtraInfo(extraInfo);
            return this;
        }

        /**
         * Returns the live instance with no field checked, so an unset resolve version stays 0 and
         * later fails DataSummaryInfo.checkValid.
         */
        public DataCompatInfo build() {
            return mDataCompatInfo;
        }
    }
}

/*
 * Describes one module's backup settings and converts them to and from a flat JSONObject whose
 * keys are the field names. toData and toJsonObj use the same key constants, so output from one
 * reads back through the other. checkValid tells whether the required fields are set, and Builder
 * fills a single instance through the setters.
 */
package com.evmerel.cloud.backupsdk.commondatabean.config;

import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.commondatabean.ShareConstants;
import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubModuleBackupConfig implements IJson<SubModuleBackupConfig> {

    /**
     * The same constants serve reading and writing, so changing one alters the JSON format in both
     * directions.
     */
    private static final String BACKUP_TIMEOUT = "mBackupTimeout";
    private static final String BIZ_TAG = "mBizTag";
    private static final String DENIED_PERMISSIONS = "mDeniedPermissions";
    private static final String MIN_WHOLE_VERSION = "mMinWholeVersion";
    private static final String MODULE_DES = "mModuleDes";
    private static final String MODULE_ID = "mModuleId";
    private static final String MODULE_NAME = "mModuleName";
    private static final String PKG_NAME = "mPkgName";
    private static final String SUPPORT_CODE = "mSupportCode";
    private long mBackupTimeout;
    /**
     * 业务方标签
     */
    private String mBizTag;
    private String[] mDeniedPermissions;
    private int mMinWholeVersion;
    private String mModuleDes;
    private int mModuleId;
    private String mModuleName;
    private String mPkgName;
    private int mSupportCode;

    @Override
    public SubModuleBackupConfig toData(JSONObject jSONObject) throws JSONException {
        if (jSONObject != null) {
            mModuleId = JsonParserUtil.getInt(MODULE_ID, jSONObject, 0);
            mModuleName = JsonParserUtil.getString(MODULE_NAME, jSONObject);
            mModuleDes = JsonParserUtil.getString(MODULE_DES, jSONObject);
            mSupportCode = JsonParserUtil.getInt(SUPPORT_CODE, jSONObject, 0);
            mPkgName = JsonParserUtil.getString(PKG_NAME, jSONObject);
            mMinWholeVersion = JsonParserUtil.getInt(MIN_WHOLE_VERSION, jSONObject, 0);
            mBizTag = JsonParserUtil.getString(BIZ_TAG, jSONObject);
            mBackupTimeout = JsonParserUtil.getLong(BACKUP_TIMEOUT, jSONObject, 0L);
            JSONArray jSONArray = JsonParserUtil.getJSONArray(DENIED_PERMISSIONS, jSONObject);
            int length = jSONArray == null ? 0 : jSONArray.length();
            if (length > 0) {
                mDeniedPermissions = new String[length];
                for (int i = 0; i < length; i++) {
                    // The array's length fixes the size of mDeniedPermissions, and elements keep
                    // their JSON order.
                    mDeniedPermissions[i] = jSONArray.getString(i);
                }
            }
        }
        return this;
    }

    /**
     * Private, yet Builder.setModuleId can call it because Builder is nested. Outside code sets
     * the id only through Builder or toData.
     */
    private void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    /**
     * Needs an id above 0, a support code other than INVALID_DEFAULT (negative refusal codes still
     * pass), and a non-empty name and business tag; other fields are not checked. Example: id 7,
     * code -1004, name "notes", tag "" fails on the last test.
     */
    public boolean checkValid() {
        if (mModuleId <= 0) {
            return false;
        }
        if (mSupportCode == ShareConstants.SUPPORT_CODE.INVALID_DEFAULT) {
            return false;
        }
        if (TextUtils.isEmpty(mModuleName)) {
            return false;
        }
        return !TextUtils.isEmpty(mBizTag);
    }

    public long getBackupTimeout() {
        return mBackupTimeout;
    }

    public String getBizTag() {
        return mBizTag;
    }

    public String[] getDeniedPermissions() {
        return mDeniedPermissions;
    }

    public int getMinWholeVersion() {
        return mMinWholeVersion;
    }

    public String getModuleDes() {
        return mModuleDes;
    }

    public int getModuleId() {
        return mModuleId;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public int getSupportCode() {
        return mSupportCode;
    }

    public void setBackupTimeout(long backupTimeout) {
        mBackupTimeout = backupTimeout;
    }

    public void setBizTag(String bizTag) {
        mBizTag = bizTag;
    }

    public void setDeniedPermissions(String[] deniedPermissions) {
        mDeniedPermissions = deniedPermissions;
    }

    public void setMinWholeVersion(int minWholeVersion) {
        mMinWholeVersion = minWholeVersion;
    }

    public void setModuleDes(String moduleDes) {
        mModuleDes = moduleDes;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    @Deprecated
    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public void setSupportCode(int supportCode) {
        mSupportCode = supportCode;
    }

    /**
     * JSONObject.put removes a key given null, so unset string fields are left out of the output.
     * Numeric fields are always written, including 0.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(MODULE_ID, mModuleId);
        jSONObject.put(MODULE_NAME, mModuleName);
        jSONObject.put(MODULE_DES, mModuleDes);
        jSONObject.put(SUPPORT_CODE, mSupportCode);
        jSONObject.put(PKG_NAME, mPkgName);
        jSONObject.put(MIN_WHOLE_VERSION, mMinWholeVersion);
        jSONObject.put(BIZ_TAG, mBizTag);
        jSONObject.put(BACKUP_TIMEOUT, mBackupTimeout);
        String[] deniedPermissions = mDeniedPermissions;
        // Null and empty permissions are dropped, so {"a", "", null} is written as ["a"]. If all
        // are dropped, an empty array is still written, and toData then keeps whatever
        // mDeniedPermissions it had.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            JSONArray jSONArray = new JSONArray();
            for (String permission : mDeniedPermissions) {
                if (!TextUtils.isEmpty(permission)) {
                    jSONArray.put(permission);
                }
            }
            jSONObject.put(DENIED_PERMISSIONS, jSONArray);
        }
        return jSONObject;
    }

    /**
     * Every setter writes into the one instance created with the Builder, and build returns that
     * same instance each time. Setters called after build therefore still change the object
     * already returned.
     */
    public static class Builder {
        private final SubModuleBackupConfig mSubModuleBackupConfig = new SubModuleBackupConfig();

        public SubModuleBackupConfig build() {
            return mSubModuleBackupConfig;
        }

        public Builder setBackupTimeout(long backupTimeout) {
            mSubModuleBackupConfig.setBackupTimeout(backupTimeout);
            return this;
        }

        public Builder setBizTag(String bizTag) {
            mSubModuleBackupConfig.setBizTag(bizTag);
            return this;
        }

        public Builder setDeniedPermissions(String[] deniedPermissions) {
            mSubModuleBackupConfig.setDeniedPermissions(deniedPermissions);
            return this;
        }

        public Builder setMinWholeVersion(int minWholeVersion) {
            mSubModuleBackupConfig.setMinWholeVersion(minWholeVersion);
            return this;
        }

        public Builder setModuleDes(String moduleDes) {
            mSubModuleBackupConfig.setModuleDes(moduleDes);
            return this;
        }

        public Builder setModuleId(int moduleId) {
            mSubModuleBackupConfig.setModuleId(moduleId);
            return this;
        }

        public Builder setModuleName(String moduleName) {
            mSubModuleBackupConfig.setModuleName(moduleName);
            return this;
        }

        @Deprecated
        public Builder setPkgName(String pkgName) {
            mSubModuleBackupConfig.setPkgName(pkgName);
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            mSubModuleBackupConfig.setSupportCode(supportCode);
            return this;
        }
    }
}

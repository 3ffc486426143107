/*
 * Describes one module's restore settings and maps them to and from a flat JSONObject, using the
 * same field-name keys and parsing rules as SubModuleBackupConfig. It carries a restore timeout
 * instead of a backup timeout and has no package name, business tag or validity check. Builder
 * fills a single instance through the public setters.
 */
package com.evmerel.cloud.backupsdk.commondatabean.config;

import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubModuleRestoreConfig implements IJson<SubModuleRestoreConfig> {

    /**
     * Apart from mRestoreTimeout, these key strings match SubModuleBackupConfig's, so the shared
     * fields of one JSON object read the same in either class.
     */
    private static final String DENIED_PERMISSIONS = "mDeniedPermissions";
    private static final String MIN_WHOLE_VERSION = "mMinWholeVersion";
    private static final String MODULE_DES = "mModuleDes";
    private static final String MODULE_ID = "mModuleId";
    private static final String MODULE_NAME = "mModuleName";
    private static final String RESTORE_TIMEOUT = "mRestoreTimeout";
    private static final String SUPPORT_CODE = "mSupportCode";
    private String[] mDeniedPermissions;
    private int mMinWholeVersion;
    private String mModuleDes;
    private int mModuleId;
    private String mModuleName;
    private long mRestoreTimeout;
    private int mSupportCode;

    @Override
    public SubModuleRestoreConfig toData(JSONObject jSONObject) throws JSONException {
        if (jSONObject != null) {
            mModuleId = JsonParserUtil.getInt(MODULE_ID, jSONObject, 0);
            mModuleName = JsonParserUtil.getString(MODULE_NAME, jSONObject);
            mModuleDes = JsonParserUtil.getString(MODULE_DES, jSONObject);
            mSupportCode = JsonParserUtil.getInt(SUPPORT_CODE, jSONObject, 0);
            mMinWholeVersion = JsonParserUtil.getInt(MIN_WHOLE_VERSION, jSONObject, 0);
            mRestoreTimeout = JsonParserUtil.getLong(RESTORE_TIMEOUT, jSONObject, 0L);
            JSONArray jSONArray = JsonParserUtil.getJSONArray(DENIED_PERMISSIONS, jSONObject);
            int length = jSONArray == null ? 0 : jSONArray.length();
            if (length > 0) {
                mDeniedPermissions = new String[length];
                for (int i = 0; i < length; i++) {
                    // Elements are stored in array order into an array sized by the JSON length.
                    mDeniedPermissions[i] = jSONArray.getString(i);
                }
            }
        }
        return this;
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

    public long getRestoreTimeout() {
        return mRestoreTimeout;
    }

    public int getSupportCode() {
        return mSupportCode;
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

    /**
     * Public, unlike in SubModuleBackupConfig, so the id can also be changed after building.
     */
    public void setModuleId(int moduleId) {
        mModuleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void setRestoreTimeout(long restoreTimeout) {
        mRestoreTimeout = restoreTimeout;
    }

    public void setSupportCode(int supportCode) {
        mSupportCode = supportCode;
    }

    /**
     * A null string field drops its key because JSONObject.put removes a key given null. Numbers
     * are always written, so a missing timeout appears as 0.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(MODULE_ID, mModuleId);
        jSONObject.put(MODULE_NAME, mModuleName);
        jSONObject.put(MODULE_DES, mModuleDes);
        jSONObject.put(SUPPORT_CODE, mSupportCode);
        jSONObject.put(MIN_WHOLE_VERSION, mMinWholeVersion);
        jSONObject.put(RESTORE_TIMEOUT, mRestoreTimeout);
        String[] deniedPermissions = mDeniedPermissions;
        // Null or empty permissions are filtered out, e.g. {"", "b"} becomes ["b"]. An all-empty
        // array still yields an empty JSON array, which toData then ignores.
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
     * build hands back the one instance the Builder holds, so one Builder cannot produce two
     * independent configs, and later setter calls change objects already built.
     */
    public static class Builder {
        private final SubModuleRestoreConfig mSubModuleRestoreConfig = new SubModuleRestoreConfig();

        public SubModuleRestoreConfig build() {
            return mSubModuleRestoreConfig;
        }

        public Builder setDeniedPermissions(String[] deniedPermissions) {
            mSubModuleRestoreConfig.setDeniedPermissions(deniedPermissions);
            return this;
        }

        public Builder setMinWholeVersion(int minWholeVersion) {
            mSubModuleRestoreConfig.setMinWholeVersion(minWholeVersion);
            return this;
        }

        public Builder setModuleDes(String moduleDes) {
            mSubModuleRestoreConfig.setModuleDes(moduleDes);
            return this;
        }

        public Builder setModuleId(int moduleId) {
            mSubModuleRestoreConfig.setModuleId(moduleId);
            return this;
        }

        public Builder setModuleName(String moduleName) {
            mSubModuleRestoreConfig.setModuleName(moduleName);
            return this;
        }

        public Builder setRestoreTimeout(long restoreTimeout) {
            mSubModuleRestoreConfig.setRestoreTimeout(restoreTimeout);
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            mSubModuleRestoreConfig.setSupportCode(supportCode);
            return this;
        }
    }
}

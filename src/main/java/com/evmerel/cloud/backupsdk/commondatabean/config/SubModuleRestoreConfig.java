package com.evmerel.cloud.backupsdk.commondatabean.config;

import android.text.TextUtils;

import com.evmerel.cloud.backupsdk.interfaces.IJson;
import com.evmerel.cloud.backupsdk.utils.JsonParserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restore counterpart of SubModuleBackupConfig with a restore timeout in place of the biz tag,
 * package and backup timeout.
 */
public class SubModuleRestoreConfig implements IJson<SubModuleRestoreConfig> {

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
            // Missing fields fall back to 0, 0L or whatever getString returns; a null input leaves
            // all fields as they were.
            mModuleId = JsonParserUtil.getInt(MODULE_ID, jSONObject, 0);
            mModuleName = JsonParserUtil.getString(MODULE_NAME, jSONObject);
            mModuleDes = JsonParserUtil.getString(MODULE_DES, jSONObject);
            mSupportCode = JsonParserUtil.getInt(SUPPORT_CODE, jSONObject, 0);
            mMinWholeVersion = JsonParserUtil.getInt(MIN_WHOLE_VERSION, jSONObject, 0);
            mRestoreTimeout = JsonParserUtil.getLong(RESTORE_TIMEOUT, jSONObject, 0L);
            JSONArray jSONArray = JsonParserUtil.getJSONArray(DENIED_PERMISSIONS, jSONObject);
            int length = jSONArray == null ? 0 : jSONArray.length();
            // An absent or empty array leaves mDeniedPermissions as it was.
            if (length > 0) {
                mDeniedPermissions = new String[length];
                for (int i = 0; i < length; i++) {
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

    public void setDeniedPermissions(String[] strArr) {
        mDeniedPermissions = strArr;
    }

    public void setMinWholeVersion(int i) {
        mMinWholeVersion = i;
    }

    public void setModuleDes(String str) {
        mModuleDes = str;
    }

    public void setModuleId(int i) {
        mModuleId = i;
    }

    public void setModuleName(String str) {
        mModuleName = str;
    }

    public void setRestoreTimeout(long j) {
        mRestoreTimeout = j;
    }

    public void setSupportCode(int i) {
        mSupportCode = i;
    }

    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(MODULE_ID, mModuleId);
        jSONObject.put(MODULE_NAME, mModuleName);
        jSONObject.put(MODULE_DES, mModuleDes);
        jSONObject.put(SUPPORT_CODE, mSupportCode);
        jSONObject.put(MIN_WHOLE_VERSION, mMinWholeVersion);
        jSONObject.put(RESTORE_TIMEOUT, mRestoreTimeout);
        String[] strArr = mDeniedPermissions;
        // Null or empty arrays write no key, and empty strings are filtered out of the written
        // array.
        if (strArr != null && strArr.length > 0) {
            JSONArray jSONArray = new JSONArray();
            for (String str : mDeniedPermissions) {
                if (!TextUtils.isEmpty(str)) {
                    jSONArray.put(str);
                }
            }
            jSONObject.put(DENIED_PERMISSIONS, jSONArray);
        }
        return jSONObject;
    }

    /**
     * build does not copy the config, so several calls return the same object.
     */
    public static class Builder {
        private final SubModuleRestoreConfig mSubModuleRestoreConfig = new SubModuleRestoreConfig();

        public SubModuleRestoreConfig build() {
            return mSubModuleRestoreConfig;
        }

        public Builder setDeniedPermissions(String[] strArr) {
            mSubModuleRestoreConfig.setDeniedPermissions(strArr);
            return this;
        }

        public Builder setMinWholeVersion(int i) {
            mSubModuleRestoreConfig.setMinWholeVersion(i);
            return this;
        }

        public Builder setModuleDes(String str) {
            mSubModuleRestoreConfig.setModuleDes(str);
            return this;
        }

        public Builder setModuleId(int i) {
            mSubModuleRestoreConfig.setModuleId(i);
            return this;
        }

        public Builder setModuleName(String str) {
            mSubModuleRestoreConfig.setModuleName(str);
            return this;
        }

        public Builder setRestoreTimeout(long j) {
            mSubModuleRestoreConfig.setRestoreTimeout(j);
            return this;
        }

        public Builder setSupportCode(int i) {
            mSubModuleRestoreConfig.setSupportCode(i);
            return this;
        }
    }
}

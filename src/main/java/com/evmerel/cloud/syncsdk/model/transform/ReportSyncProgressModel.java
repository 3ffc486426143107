/*
 * Carries one module's sync report: module id, result code, error code, error message, an extra
 * "expands" string and a progress value. It has chainable setters and converts to and from
 * org.json. Instances come only from newInstance, which fixes the module id and result; toData can
 * later overwrite both from JSON.
 */
package com.evmerel.cloud.syncsdk.model.transform;

import com.evmerel.cloud.syncsdk.interf.IJson;
import com.evmerel.cloud.syncsdk.util.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSyncProgressModel implements IJson<ReportSyncProgressModel> {
    private static final String ERR_CODE = "error_code";
    private static final String ERR_MSG = "error_msg";
    private static final String EXPANDS = "expands";
    private static final String MODULE_ID = "module_id";
    private static final String RESULT = "result";
    private String mErrorMsg;
    private String mExpands;

    /**
     * Progress defaults to 0 and lives in memory only, because neither toJsonObj nor toData reads
     * or writes it.
     */
    private int mProgress = 0;
    /**
     * A new instance starts with error code -1, but toData passes 0 as the fallback when reading
     * error_code. The constructor path and the parse path therefore start from different values.
     */
    private int mErrorCode = -1;
    private int mModuleId;
    private int mResult;

    private ReportSyncProgressModel(int moduleId, int result) {
        this.mModuleId = moduleId;
        this.mResult = result;
    }

    public static ReportSyncProgressModel newInstance(int moduleId, int result) {
        return new ReportSyncProgressModel(moduleId, result);
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getErrorMsg() {
        return this.mErrorMsg;
    }

    public String getExpands() {
        return this.mExpands;
    }

    public int getModuleId() {
        return this.mModuleId;
    }

    public int getProgress() {
        return this.mProgress;
    }

    public int getResult() {
        return this.mResult;
    }

    public ReportSyncProgressModel setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
        return this;
    }

    public ReportSyncProgressModel setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
        return this;
    }

    public ReportSyncProgressModel setExpands(String expands) {
        this.mExpands = expands;
        return this;
    }

    public ReportSyncProgressModel setProgress(int progress) {
        this.mProgress = progress;
        return this;
    }

    public ReportSyncProgressModel toData(JSONObject j) throws JSONException {
        if (j != null) {
            // module_id and result are mandatory: getInt throws JSONException if either is missing
            // or not a number, before the optional fields are read.
            this.mModuleId = j.getInt(MODULE_ID);
            this.mResult = j.getInt(RESULT);
            this.mErrorCode = JsonParserUtil.getInt(ERR_CODE, j, 0);
            this.mErrorMsg = JsonParserUtil.getString(ERR_MSG, j);
            this.mExpands = JsonParserUtil.getString(EXPANDS, j);
        }
        return this;
    }

    public JSONObject toJsonObj() throws JSONException {
        JSONObject j = new JSONObject();
        j.put(MODULE_ID, this.mModuleId);
        j.put(RESULT, this.mResult);
        j.put(ERR_CODE, this.mErrorCode);
        // org.json's put drops a key whose value is null, so a null message or null expands value
        // is left out of the object.
        j.put(ERR_MSG, this.mErrorMsg);
        j.put(EXPANDS, this.mExpands);
        return j;
    }
}

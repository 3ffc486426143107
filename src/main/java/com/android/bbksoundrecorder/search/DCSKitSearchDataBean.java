/*
 * Holds one search response as a mutable serializable bean: status code and message, request and
 * step identifiers, a summary, the matched recordings as AudioBean items with their source ids,
 * tokens and the keyword. Each field is set and read through plain accessors with no validation,
 * and toString gives a compact one-line dump for logging.
 */
package com.android.bbksoundrecorder.search;

import com.vivo.recordbase.core.bean.AudioBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes both lists and their elements, so the list objects and the
 * AudioBean items they hold must themselves be serializable for that to succeed.
 */
public class DCSKitSearchDataBean implements Serializable {
    private int code;

    /**
     * Starts false and changes only through setParasException; the other primitives start at zero
     * and the references at null until they are set.
     */
    private boolean isParasException = false;

    private String message;

    private int oper;

    private String requestId;

    private int modelType;

    private String step;

    private String searchPath;

    private String streamStatus;

    private String summary;

    private List<Integer> sourcesIdList;

    private List<AudioBean> searchDataList;

    private boolean hasPlaceholder;

    private List<String> tokenList;

    private int taskCode;

    private String keyWord;

    public int getCode() {
        return this.code;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public String getMessage() {
        return this.message;
    }

    public int getModelType() {
        return this.modelType;
    }

    public int getOper() {
        return this.oper;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public List<AudioBean> getSearchDataList() {
        return this.searchDataList;
    }

    public String getSearchPath() {
        return this.searchPath;
    }

    public List<Integer> getSourcesIdList() {
        return this.sourcesIdList;
    }

    public String getStep() {
        return this.step;
    }

    public String getStreamStatus() {
        return this.streamStatus;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getTaskCode() {
        return this.taskCode;
    }

    public List<String> getTokenList() {
        return this.tokenList;
    }

    public boolean isHasPlaceholder() {
        return this.hasPlaceholder;
    }

    public boolean isParasException() {
        return this.isParasException;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasPlaceholder(boolean hasPlaceholder) {
        this.hasPlaceholder = hasPlaceholder;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }

    public void setParasException(boolean isParasException) {
        this.isParasException = isParasException;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Stores the caller's list reference itself, and the getter hands that same reference back, so
     * later changes to a list passed in show through this bean.
     */
    public void setSearchDataList(List<AudioBean> searchDataList) {
        this.searchDataList = searchDataList;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }

    public void setSourcesIdList(List<Integer> sourcesIdList) {
        this.sourcesIdList = sourcesIdList;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setStreamStatus(String streamStatus) {
        this.streamStatus = streamStatus;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public void setTokenList(List<String> tokenList) {
        this.tokenList = tokenList;
    }

    @Override
    public String toString() {
        // Builds a single line of the form DCSKitSearchDataBean{code=..., ...}; the string fields
        // after message are wrapped in single quotes, and so is modelType even though it is an
        // int.
        StringBuilder builder = new StringBuilder();
        builder.append("DCSKitSearchDataBean{code=");
        builder.append(this.code);
        builder.append(", isParasException=");
        builder.append(this.isParasException);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(", oper=");
        builder.append(this.oper);
        builder.append(", requestId='");
        builder.append(this.requestId);
        builder.append('\'');
        builder.append(", modelType='");
        builder.append(this.modelType);
        builder.append('\'');
        builder.append(", step='");
        builder.append(this.step);
        builder.append('\'');
        builder.append(", searchPath='");
        builder.append(this.searchPath);
        builder.append('\'');
        builder.append(", streamStatus='");
        builder.append(this.streamStatus);
        builder.append('\'');
        builder.append(", summary='");
        builder.append(this.summary);
        builder.append('\'');
        // The two lists print only their sizes, with null counted as zero: a null sourcesIdList
        // and a three-item searchDataList give sourcesIdList=0, aiSearchDataList=3.
        builder.append(", sourcesIdList=");
        List list = this.sourcesIdList;
        int emptySize = 0;
        int size;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        builder.append(size);
        // The label reads aiSearchDataList although the value comes from searchDataList, so
        // anything reading these logs sees that label.
        builder.append(", aiSearchDataList=");
        list = this.searchDataList;
        // size is reset to zero here so that a null searchDataList does not reuse the count taken
        // from sourcesIdList.
        size = emptySize;
        if (list != null) {
            size = list.size();
        }
        builder.append(size);
        builder.append(", hasPlaceholder=");
        builder.append(this.hasPlaceholder);
        builder.append(", taskCode=");
        builder.append(this.taskCode);
        builder.append(", keyWord='");
        builder.append(this.keyWord);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}

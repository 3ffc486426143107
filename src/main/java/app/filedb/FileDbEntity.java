/*
 * Record for a stored file event. It adds a file id, retry count, URL and request parameters to
 * the fields of its superclass, and reports its type as "file". The fields id, rid, moduleId,
 * eventId and eventTime are inherited rather than declared here.
 */
package app.filedb;

import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.db.interf.b_2;

import java.util.Map;

public class FileDbEntity extends b_2 {
    private String fileId;
    private int retryTimes;
    private String url;
    private Map<String, String> params;

    public FileDbEntity() {
    }

    /**
     * Sets only the inherited rid; every field declared here keeps its Java default of null or 0.
     */
    public FileDbEntity(String rid) {
        this.rid = rid;
    }

    public String getFileId() {
        return fileId;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "file";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Builds the text with StringUtil.concat, so params shows as the map's own text, or null when
     * unset. The startTime label prints eventTime.
     */
    @Override
    public String toString() {
        return StringUtil.concat("FileDbEntity{",
                "id=", id,
                ", moduleId='", moduleId,
                ", eventId='", eventId,
                ", startTime='", eventTime,
                ", fileId=", fileId,
                ", retryTimes=", retryTimes,
                ", url=", url,
                ", mParams =", params,
                '}');
    }
}

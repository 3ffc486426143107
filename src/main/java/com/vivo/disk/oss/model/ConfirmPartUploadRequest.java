/*
 * Collects the fields of a part-upload confirmation and turns them into a JSON body through
 * getStringBody. The URI goes to OSSRequest, and headers live in a separate map.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPartUploadRequest extends OSSRequest {
    /**
     * JSON keys used by getStringBody; the checksum is sent under fileCheckSum.
     */
    private static final String META_ID = "metaId";
    private static final String CHECKSUM = "fileCheckSum";
    private static final String CHECKSUM_VERSION = "checkSumVersion";
    private static final String CHECKSUM_LIST = "checkSumList";
    private String mMetaId;
    private String mCheckSum;
    private String mCheckSumVersion;
    /**
     * Kept as JSON array text rather than a list, and parsed only when the body is built.
     */
    private String mCheckSumList;
    private Map<String, String> mRequestHeaders = new HashMap<>();

    public ConfirmPartUploadRequest(URI uri) {
        super(uri);
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public String getCheckSumList() {
        return mCheckSumList;
    }

    public String getCheckSumVersion() {
        return mCheckSumVersion;
    }

    public String getMetaId() {
        return mMetaId;
    }

    /**
     * Builds a new JSON object on every call, e.g.
     * {"metaId":"m1","fileCheckSum":"c","checkSumVersion":"2","checkSumList":["a","b"]}. A null
     * metaId, checksum or version is left out, since JSONObject.put removes the key for a null
     * value.
     */
    public String getStringBody() throws StopRequestException {

        JSONObject commitObject = new JSONObject();
        try {
            commitObject.put(META_ID, mMetaId);
            commitObject.put(CHECKSUM, mCheckSum);
            commitObject.put(CHECKSUM_VERSION, mCheckSumVersion);
            // Checksum list text that is not a JSON array fails here and surfaces as
            // StopRequestException 423 carrying the parser message.
            commitObject.put(CHECKSUM_LIST, new JSONArray(mCheckSumList));
        } catch (JSONException e) {
            throw new StopRequestException(423,
                    StringBuilderFactory.newStringBuilder("json exception:")
                            .append(e.getMessage()).toString());
        }
        return commitObject.toString();
    }

    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    public void setCheckSum(String mCheckSum) {
        this.mCheckSum = mCheckSum;
    }

    public void setCheckSumList(String mCheckSumList) {
        this.mCheckSumList = mCheckSumList;
    }

    public void setCheckSumVersion(String mCheckSumVersion) {
        this.mCheckSumVersion = mCheckSumVersion;
    }

    public void setMetaId(String mMetaId) {
        this.mMetaId = mMetaId;
    }

    /**
     * Replaces the whole map, so headers added to the previous map through getRequestHeaders are
     * no longer returned.
     */
    public void setRequestHeaders(Map<String, String> mRequestHeaders) {
        this.mRequestHeaders = mRequestHeaders;
    }
}

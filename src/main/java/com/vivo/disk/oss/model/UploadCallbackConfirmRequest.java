package com.vivo.disk.oss.model;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * upload call back confirm request
 */
public class UploadCallbackConfirmRequest extends OSSRequest {
    private String mMetaId;
    /**
     * -1 marks no part index; the constructor sets it so the key is left out by default.
     */
    private int mPartIdx;
    private Map<String, String> mRequestHeaders;
    private int mMode;
    private String mCheckSum;
    private String mCheckSumVersion;

    /**
     * Starts with an empty header map and no part index.
     */
    public UploadCallbackConfirmRequest(URI url) {
        super(url);
        mRequestHeaders = new HashMap<>();
        mPartIdx = -1;
    }

    /**
     * get check sum
     *
     * @return check sum
     */
    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * get check sum version
     *
     * @return check sum version
     */
    public String getCheckSumVersion() {
        return mCheckSumVersion;
    }

    /**
     * get meta id
     *
     * @return meta id
     */
    public String getMetaId() {
        return mMetaId;
    }

    /**
     * get mode
     *
     * @return mode
     */
    public int getMode() {
        return mMode;
    }

    /**
     * get part index
     *
     * @return part index
     */
    public int getPartIdx() {
        return mPartIdx;
    }

    /**
     * get request headers
     *
     * @return  request header
     */
    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    /**
     * Builds the JSON body. Null string fields are dropped by JSONObject.put, while mode is always
     * written, 0 if never set.
     */
    public String getStringBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("metaId", mMetaId);
            // "partIdx" is sent only once a real index is set, so calling setPartIdx(-1) leaves it
            // out again.
            if (mPartIdx != -1) {
                json.put("partIdx", mPartIdx);
            }
            json.put("checkSum", mCheckSum);
            json.put("checkSumVersion", mCheckSumVersion);
            json.put("mode", mMode);
        } catch (JSONException e) {
            String exception =
                    (StringBuilderFactory.newStringBuilder("json exception:").append(e.getMessage())).toString();
            // Turns a JSON failure into StopRequestException with code 423, thrown unchecked.
            throw rethrow(new StopRequestException(423, exception));
        }
        return json.toString();
    }

    /**
     * set check sum
     *
     * @param checkSum check sum
     */
    public void setCheckSum(String checkSum) {
        this.mCheckSum = checkSum;
    }

    /**
     * set check sum version
     *
     * @param checkSumVersion check sum version
     */
    public void setCheckSumVersion(String checkSumVersion) {
        this.mCheckSumVersion = checkSumVersion;
    }

    /**
     * set meta id
     *
     * @param metaId meta id
     */
    public void setMetaId(String metaId) {
        this.mMetaId = metaId;
    }

    /**
     * set mode
     *
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * set part index
     *
     * @param partIdx part index
     */
    public void setPartIdx(int partIdx) {
        this.mPartIdx = partIdx;
    }

    /**
     * set request headers
     *
     * @param headers  request headers
     */
    public void setRequestHeaders(Map<String, String> headers) {
        this.mRequestHeaders = headers;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

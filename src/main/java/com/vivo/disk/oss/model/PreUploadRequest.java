package com.vivo.disk.oss.model;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.oss.network.request.OSSRequest;
import com.vivo.disk.um.uploadlib.preupload.PreUploadReq;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * pre upload request
 */
public class PreUploadRequest extends OSSRequest {
    private static final String TAG = "PreUploadRequest";
    /**
     * Headers are kept in a HashMap, which is replaced outright by setRequestHeaders.
     */
    private Map<String, String> mRequestHeaders;
    private String mPreUploadReqData;
    private String mCheckSum;
    /**
     * Built once in the constructor and reused, so each call to getStringBody reloads it and
     * resets the checksum.
     */
    private final PreUploadReq mPreUploadReq;

    public PreUploadRequest(URI url) {
        super(url);
        mRequestHeaders = new HashMap<>();
        mPreUploadReq = new PreUploadReq();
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
     * get pre upload request data
     *
     * @return pre upload request data
     */
    public String getPreUploadReqData() {
        return mPreUploadReqData;
    }

    /**
     * get request headers
     *
     * @return request headers
     */
    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    /**
     * The order matters: loadData comes first and then setChecksum, so mCheckSum replaces any
     * checksum inside mPreUploadReqData.
     */
    public String getStringBody() throws JSONException {
        // Logs the raw request data before it is parsed.
        UmLog.i(TAG, StringBuilderFactory.newStringBuilder("getStringBody ").append(mPreUploadReqData).toString());
        mPreUploadReq.loadData(mPreUploadReqData);
        mPreUploadReq.setChecksum(mCheckSum);
        return mPreUploadReq.generateData();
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
     * set pre upload request data
     *
     * @param preUploadReqData pre upload request data
     */
    public void setPreUploadReqData(String preUploadReqData) {
        this.mPreUploadReqData = preUploadReqData;
    }


    /**
     * set request headers
     *
     * @param headers request headers
     */
    public void setRequestHeaders(Map<String, String> headers) {
        this.mRequestHeaders = headers;
    }
}

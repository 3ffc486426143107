package com.vivo.disk.oss.model;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pre download request
 */
public class PreDownloadRequest extends OSSRequest {
    /**
     * All four fields are strings, flags included, and are sent exactly as set.
     */
    private String mMetaId;
    private String mNeedPart;
    private String mNeedDirectCfg;
    private String mIgnoreOperator;

    public PreDownloadRequest(URI url) {
        super(url);
    }

    /**
     * get ignore operator check is needed
     *
     * @return ignore check flag
     */
    public String getIgnoreOperator() {
        return mIgnoreOperator;
    }

    /**
     * get file id
     *
     * @return file id
     */
    public String getMetaId() {
        return mMetaId;
    }

    /**
     * get need direct config
     *
     * @return need direct config flag
     */
    public String getNeedDirectCfg() {
        return mNeedDirectCfg;
    }

    /**
     * get need split part
     *
     * @return need part flag
     */
    public String getNeedPart() {
        return mNeedPart;
    }

    /**
     * Builds the JSON body from the four fields. JSONObject.put with a null value drops the key,
     * so unset fields are left out of the body.
     */
    public String getStringBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("metaId", mMetaId);
            json.put("needPart", mNeedPart);
            json.put("needDirectCfg", mNeedDirectCfg);
            json.put("ignoreOperator", mIgnoreOperator);
        } catch (JSONException e) {
            String exception =
                    (StringBuilderFactory.newStringBuilder("json exception:").append(e.getMessage())).toString();
            // Turns a JSON failure into StopRequestException with code 451, thrown unchecked so
            // the method needs no throws clause.
            throw rethrow(new StopRequestException(451, exception));
        }
        return json.toString();
    }

    /**
     * set ignore flag
     *
     * @param cerOp if need check operator or not
     */
    public void setIgnoreOperator(final String cerOp) {
        this.mIgnoreOperator = cerOp;
    }

    /**
     * set file id
     *
     * @param metaId file id
     */
    public void setMetaId(final String metaId) {
        this.mMetaId = metaId;
    }


    /**
     * set need direct config
     *
     * @param needDirectCfg need direct config flag
     */
    public void setNeedDirectCfg(final String needDirectCfg) {
        this.mNeedDirectCfg = needDirectCfg;
    }

    /**
     * set need part
     *
     * @param needPart need part flag
     */
    public void setNeedPart(String needPart) {
        this.mNeedPart = needPart;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

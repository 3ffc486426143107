/*
 * Turns the pre-download HTTP response into a PreDownResp. parseData reads the whole body as UTF-8
 * JSON, records the code and message, and returns early on a non-zero code. On success it fills
 * metadata, the direct-connection settings and the part list from the data object, in that order.
 * The server time is saved in a field before the direct-connection step because that step uses it
 * to map the token expiry onto the local clock. Any exception, including a missing body, leaves as
 * a JSONException carrying only the original message. Missing JSON fields never fail: the opt*
 * getters yield 0, an empty string or null.
 */
package com.vivo.disk.dm.downloadlib.predownload;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.response.AbstractResponseParser;
import com.vivo.disk.oss.network.response.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreDownParser extends AbstractResponseParser<PreDownResp> {
    /**
     * Instance state filled in parseData and read by setDataDirectCfg, so the data handling must
     * keep that order; one parser shared across responses keeps the last value.
     */
    private long mServerMills;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public PreDownResp parseData(ResponseMessage response, PreDownResp responseResult)
            throws JSONException {
        // The catch below wraps every failure, including the StopRequestException for a null body,
        // into a JSONException, so callers see only that type.
        try {
            if (response.getResponse() == null || response.getResponse().body() == null) {
                throw new StopRequestException(456,
                        " pre download parse response body is null");
            }
            // Consumes the body bytes in full; the body cannot be read a second time after this.
            String jsonStr = new String(response.getResponse().body().bytes(), "utf-8");
            //noinspection PMD
            JSONObject result = new JSONObject(jsonStr);
            // optInt yields 0 when code is missing, and 0 takes the success path.
            int code = result.optInt("code");
            String msg = result.optString("msg");
            responseResult.setStatusCode(code);
            responseResult.setMsg(msg);
            // On a non-zero code only the status code and message are filled; the caller maps the
            // code to an error.
            if (code != 0) {
                return responseResult;
            }

            //noinspection PMD
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                // Yields 0 when absent, which then feeds the expiry calculation in
                // setDataDirectCfg.
                long serverMills = data.optLong("serverMills");
                String prefix = data.optString("pathPrefix");
                responseResult.setServerMills(serverMills);
                mServerMills = serverMills;
                responseResult.setPathPrefix(prefix);

                // The three setters each skip silently when their JSON section is missing, leaving
                // the matching fields at defaults.
                setMetaInfo(responseResult, data);

                setDataDirectCfg(responseResult, data);

                setDataPart(responseResult, data);
            }

            return responseResult;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * 计算所有part 的大小和.
     *
     * @param list part 列表
     * @return part 总大小
     */
    private long calAllSize(List<PreDownResp.Part> list) {
        // Returns the sum of part sizes, 0 for null or empty; for parts of 100, 250 and 50 bytes
        // the result is 400.
        if (list == null || list.size() == 0) {
            return 0;
        }
        long size = 0;
        int partSize = list.size();
        for (int i = 0; i < partSize; i++) {
            size += list.get(i).getSize();
        }
        return size;
    }

    /**
     * 设置支持直连的一些相关信息.
     *
     * @param preDownResp 最终的结果封装类
     * @param data        解析后的JSON对象
     */
    private void setDataDirectCfg(PreDownResp preDownResp, JSONObject data) {
        // With no directCfg object none of the connection or token fields are set.
        JSONObject directCfg = data.optJSONObject("directCfg");
        if (directCfg != null) {
            int agent = directCfg.optInt("operator");
            String endPoint = directCfg.optString("endpoint");
            String bucket = directCfg.optString("bucket");
            int encryptMode = directCfg.optInt("encryptMode");
            String encryptWord = directCfg.optString("encryptWord");
            String encryptCbcVector = directCfg.optString("encryptCbcVector");
            preDownResp.setOperator(agent);
            preDownResp.setEndPoint(endPoint);
            preDownResp.setBucket(bucket);
            preDownResp.setEncryptMode(encryptMode);
            preDownResp.setEncryptWord(encryptWord);
            preDownResp.setEncryptCbcVector(encryptCbcVector);

            JSONObject stsTokenInfo = directCfg.optJSONObject("stsTokenInfo");
            if (stsTokenInfo != null) {
                String stsToken = stsTokenInfo.optString("stsToken");
                String aki = stsTokenInfo.optString("akid");
                String aks = stsTokenInfo.optString("aksec");
                long dueToMills = stsTokenInfo.optLong("dueToMills");
                preDownResp.setStsToken(stsToken);
                preDownResp.setAkid(aki);
                preDownResp.setAkSec(aks);
                preDownResp.setDueToMills(dueToMills);
                long localTime = System.currentTimeMillis();
                // Keeps the token's remaining lifetime but anchors it to the local clock; with
                // serverMills 1,000,000, dueToMills 1,600,000 and local time 5,000,000 the result
                // is 5,600,000. The absolute value means a due time before the server time also
                // gives a moment in the future.
                preDownResp.setDueToCal(localTime + (Math.abs(dueToMills - mServerMills)));
            }
        }
    }

    /**
     * 设置该任务对应的 part 信息.
     *
     * @param prepartMap 最终的结果封装类
     * @param data       解析后的JSON对象
     */
    private void setDataPart(PreDownResp prepartMap, JSONObject data) {
        // When parts is absent, the response keeps its default empty list and an all-size of 0.
        JSONArray parts = data.optJSONArray("parts");
        if (parts != null) {
            List<PreDownResp.Part> list = new ArrayList<>();
            for (int i = 0; i < parts.length(); i++) {
                // Part is an inner class, so each one needs an enclosing instance; a new throwaway
                // PreDownResp serves as that here.
                PreDownResp.Part par = new PreDownResp().new Part();
                // A non-object element yields null and the optInt call throws, which parseData's
                // catch turns into a JSONException.
                JSONObject subpart = parts.optJSONObject(i);
                int index = subpart.optInt("idx");
                long size = subpart.optLong("size");
                String path = subpart.optString("path");
                String checksum = subpart.optString("checkSum");
                par.setIdx(index);
                par.setSize(size);
                par.setPath(path);
                par.setCheckSum(checksum);
                list.add(par);
            }
            // The new list replaces the default one, and the total is worked out from that same
            // list.
            prepartMap.setParts(list);
            prepartMap.setAllSize(calAllSize(list));
        }
    }


    //  meta 信息

    /**
     * 预下载返回的 metaInfo信息.
     *
     * @param mMetaInfoPrepartMap    最终的结果封装类.
     * @param mMetaInfoData          解析后的JSON对象.
     */
    private void setMetaInfo(PreDownResp mMetaInfoPrepartMap, JSONObject mMetaInfoData) {
        // A missing metaInfo leaves the metadata null, which PreDownload's update step checks for.
        JSONObject metaInfo = mMetaInfoData.optJSONObject("metaInfo");
        if (metaInfo != null) {
            PreDownResp.MetaInfo mi = new PreDownResp.MetaInfo();
            String metaId = metaInfo.optString("metaId");
            long size = metaInfo.optLong("fileSize");
            String mimeType = metaInfo.optString("mimeType");
            String domain = metaInfo.optString("domain");
            String checkSum = metaInfo.optString("checkSum");
            mi.setMetaId(metaId);
            mi.setFileSize(size);
            mi.setMimeType(mimeType);
            mi.setDomain(domain);
            mi.setChecksum(checkSum);
            mMetaInfoPrepartMap.setMetaInfo(mi);

        }
    }

}

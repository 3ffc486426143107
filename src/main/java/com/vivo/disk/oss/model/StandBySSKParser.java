/*
 * Turns a standby key response into a StandBySSKResult by reading the body as UTF-8 JSON, copying
 * code and msg onto the result, and reading the key and expiry from the nested data object only
 * when code is 0.
 */
package com.vivo.disk.oss.model;

import com.evmerel.cloud.syncsdk.util.JsonParserUtil;
import com.vivo.disk.oss.network.response.AbstractResponseParser;
import com.vivo.disk.oss.network.response.ResponseMessage;

import org.json.JSONObject;

public class StandBySSKParser extends AbstractResponseParser<StandBySSKResult> {

    @Override
    public StandBySSKResult parseData(ResponseMessage responseMessage, StandBySSKResult bySSKResult) {
        if (responseMessage.getResponse() != null && responseMessage.getResponse().body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseMessage.getResponse().body().bytes(), "utf-8"));
                // optInt gives 0 when code is absent, so a body without code is treated as success
                // and enters the data branch.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                bySSKResult.setStatusCode(code);
                bySSKResult.setMsg(msg);
                if (code == 0) {
                    JSONObject object = JsonParserUtil.getObject("data", jsonObject);
                    String sk = JsonParserUtil.getString("sk", object);
                    long expireTime = JsonParserUtil.getLong("expireTimeMillis", object);
                    bySSKResult.setSK(sk);
                    bySSKResult.setExpireTime(expireTime);
                }
            } catch (Exception e) {
                // Checked errors such as IOException or JSONException leave parseData unchanged
                // and undeclared.
                throw rethrow(e);
            }
        }
        // With no response or no body, the passed result returns untouched.
        return bySSKResult;
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Turns the HTTP response of a pre-upload call into the PreUploadResp it is given. It reads the
 * body as UTF-8 JSON and copies code and msg onto the response. The other fields are filled only
 * when code is 0. Any failure becomes StopRequestException 421, rethrown through sneakyThrow
 * because parseData declares no checked exception.
 */
package com.vivo.disk.um.uploadlib.preupload;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.response.AbstractResponseParser;
import com.vivo.disk.oss.network.response.ResponseMessage;

import org.json.JSONObject;

public class PreUploadParser extends AbstractResponseParser<PreUploadResp> {
    @Override
    public PreUploadResp parseData(ResponseMessage response, PreUploadResp resp) {
        try {
            try {
                if (response.getResponse() == null || response.getResponse().body() == null) {
                    throw new StopRequestException(421,
                            " pre upload parse response body is null");
                }
                String jsonString = new String(response.getResponse().body().bytes(), "utf-8");
                JSONObject jsonObject = new JSONObject(jsonString);
                // optInt returns 0 when "code" is missing, so a body without a code is parsed as
                // if it had succeeded.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                resp.setStatusCode(code);
                resp.setMsg(msg);
                if (code == 0) {
                    resp.parse(jsonObject.toString());
                }
                return resp;
            } catch (Exception e) {
                // This catch also catches the null-body exception thrown above, so callers always
                // see this generic message instead of the more specific one.
                throw new StopRequestException(421, " pre upload parse error");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the checked StopRequestException without declaring it on the overridden method.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

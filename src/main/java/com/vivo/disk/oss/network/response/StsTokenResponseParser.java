/*
 * Reads an STS token response and accepts it only when the body exists, code is 0, data is an
 * object and stsToken is non-empty. Every other outcome becomes a StopRequestException with code
 * 457. JSON parse and body read failures are wrapped the same way and keep their message. Whatever
 * is thrown leaves unchanged through sneakyThrow, so callers get it without a throws clause.
 */
package com.vivo.disk.oss.network.response;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.JsonParserUtil;
import com.vivo.disk.oss.exception.StopRequestException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC: 返回数据的解析
 */
public class StsTokenResponseParser extends AbstractResponseParser<StsTokenResult> {

    @Override public StsTokenResult parseData(ResponseMessage response,
            StsTokenResult result) {
        try {
            try {
                if (response.getResponse() != null && response.getResponse().body() != null) {
                    JSONObject jsonObject =
                            new JSONObject(new String(response.getResponse().body().bytes(), "utf-8"));
                    int codeInt = JsonParserUtil.getInt("code", jsonObject);
                    if (codeInt != 0) {
                        throw new StopRequestException(457,
                                "get Oneoff token response code is error:" + codeInt);
                    }
                    JSONObject data = JsonParserUtil.getObject("data", jsonObject);
                    if (data == null) {
                        throw new StopRequestException(457, "get Oneoff token response data is error");
                    }
                    String token = JsonParserUtil.getString("stsToken", data);
                    long remaining = JsonParserUtil.getLong("stsRemaining", data);
                    long refreshedTimeOut = JsonParserUtil.getLong("refreshedTimeOut", data);
                    result.setStsRemaining(remaining);
                    result.setRefreshedTimeOut(refreshedTimeOut);
                    result.setStsToken(token);
                    // The token, remaining time and refresh timeout are set before this check, so
                    // a rejected result still carries the values read.
                    if (TextUtils.isEmpty(token)) {
                        throw new StopRequestException(457, "get Oneoff token response data is error");
                    }
                    return result;
                } else {
                    // A missing response or body is also a 457 failure rather than an empty
                    // result.
                    throw new StopRequestException(457, " stsToken parse response body is null");
                }
            } catch (JSONException | IOException e) {
                throw new StopRequestException(457,
                        "getOneoffAuthTokenSync JsonException error " + e.getMessage());
            }
        } catch (Throwable th) {
            // Also catches the 457 exceptions thrown above and passes them on as they are.
            throw sneakyThrow(th);
        }
    }

    // 将受检异常原样抛出，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Parsers that turn responses into typed results. The upload part and complete upload parsers read
 * the whole body as UTF-8 JSON and copy its code and msg into the result; the latter also takes
 * reset from the data object. The GetObject parser copies only the content length and content from
 * the message, without reading the body. Failures are rethrown unchanged through sneakyThrow.
 */
package com.vivo.disk.oss.network.response;

import com.vivo.disk.oss.model.GetObjectResult;
import com.vivo.disk.oss.model.UploadPartResult;

import org.json.JSONObject;

/**
 * 请求响应的解析类
 */
public final class ResponseParsers {

    /**
     * 解析UploadPart请求的Response
     */
    public static final class UploadPartResponseParser
            extends AbstractResponseParser<UploadPartResult> {

        @Override public UploadPartResult parseData(final ResponseMessage response,
                final UploadPartResult result) {
            try {
                // With no response or body the result comes back untouched, so its status stays -1
                // and isSuccess is false. A body lacking code gives optInt's 0, which isSuccess
                // counts as success.
                if (response.getResponse() != null && response.getResponse().body() != null) {
                    JSONObject jsonObject =
                            new JSONObject(new String(response.getResponse().body().bytes(), "utf-8"));
                    int hasCode = jsonObject.optInt("code");
                    String hasMsg = jsonObject.optString("msg");
                    result.setStatusCode(hasCode);
                    result.setMsg(hasMsg);
                }
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
            return result;
        }

    }

    /**
     * 解析完成上传请求的Response
     */
    public static final class CompleteUploadResponseParser
            extends AbstractResponseParser<UploadResult> {

        @Override public UploadResult parseData(final ResponseMessage response,
                final UploadResult result) {
            try {
                // Recorded before the body check so the HTTP status is kept even when there is no
                // body.
                result.setHttpCode(response.getStatusCode());
                if (response.getResponse() != null && response.getResponse().body() != null) {
                    JSONObject jsonObject =
                            new JSONObject(new String(response.getResponse().body().bytes(), "utf-8"));
                    int hasCode = jsonObject.optInt("code");
                    String hasMsg = jsonObject.optString("msg");
                    result.setStatusCode(hasCode);
                    result.setMsg(hasMsg);

                    // Without a data object the reset flag keeps its false default; optBoolean
                    // also yields false when reset is missing.
                    JSONObject botFaceJsonObject = jsonObject.optJSONObject("data");
                    if (botFaceJsonObject != null) {
                        result.setReset(botFaceJsonObject.optBoolean("reset", false));
                    }
                }
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
            return result;
        }

    }

    /**
     * 解析GetObject请求的Response
     */
    public static final class GetObjectResponseParser
            extends AbstractResponseParser<GetObjectResult> {

        @Override public GetObjectResult parseData(ResponseMessage response,
                GetObjectResult getObjectResult) {
            getObjectResult.setContentLength(response.getContentLength());
            getObjectResult.setObjectContent(response.getContent());
            return getObjectResult;
        }

        /**
         * Returns false, unlike the two upload parsers, which consume the body inside parseData.
         */
        @Override public boolean needCloseResponse() {
            return false;
        }
    }

    /**
     * 去除字符串前后的引号
     */
    public static String trimQuotes(String s) {
        // Trims whitespace, then drops at most one leading and one trailing quote. For example, '
        // "abc" ' becomes abc, and a lone quote becomes empty because nothing is left after the
        // first cut.
        if (s == null) {
            return null;
        }
        String result;
        result = s.trim();
        if (result.startsWith("\"")) {
            result = result.substring(1);
        }
        if (result.endsWith("\"")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    // 将受检异常原样抛出，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable leaves as itself. The RuntimeException
        // return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

}

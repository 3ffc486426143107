/*
 * Posts form-encoded parameters over HTTP and turns the JSON reply into a typed object wrapped in
 * CallResult. postAndParse drives the flow: postForm sends the request and returns the body of a
 * 200 reply, and parseResponse checks that stat is "200". parseResponse then deserializes data
 * with a Gson whose adapter rewrites WebDetail URLs against the reply's baseUrl, and fillBaseBody
 * copies stat, msg and baseUrl onto BaseBody results. Errors at any step come back as a failed
 * CallResult rather than an exception.
 */
package com.vivo.tipshelper.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.tipshelper.data.bean.BaseBody;
import com.vivo.tipshelper.data.bean.WebDetail;
import com.vivo.tipshelper.data.bean.CallResult;
import com.vivo.tipshelper.util.common.SLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetDataTransfer {

    private static final JsonParser jsonParser = new JsonParser();

    /**
     * A new Gson is built per response because the adapter captures that response's baseUrl. For
     * WebDetail results, each link is joined to baseUrl through SystemInfoUtil.joinUrl. When the
     * H5 and rich-text URLs are non-empty, they also get deviceType and isiqoo query parameters,
     * added after & if the URL already has a ? and after ? otherwise. Example: a joined URL ending
     * in page?id=7 gains &deviceType=…&isiqoo=….
     */
    private static <T> Gson createGson(final String baseUrl, Class<T> clazz) {
        return new GsonBuilder()
                .registerTypeAdapter(clazz, new AbstractJsonDeserializer<T>() {
                    @Override
                    void onDeserialized(T data) {
                        if (data instanceof WebDetail) {
                            WebDetail detail = (WebDetail) data;
                            detail.setShareLink(SystemInfoUtil.joinUrl(baseUrl, detail.getShareLink()));
                            detail.setShareIconUri(SystemInfoUtil.joinUrl(baseUrl, detail.getShareIconUri()));
                            detail.setVideoUri(SystemInfoUtil.joinUrl(baseUrl, detail.getVideoUri()));
                            detail.setJumpH5Url(SystemInfoUtil.joinUrl(baseUrl, detail.getJumpH5Url()));
                            if (!TextUtils.isEmpty(detail.getJumpH5Url())) {
                                StringBuilder sb = new StringBuilder(detail.getJumpH5Url());
                                sb.append(detail.getJumpH5Url().contains("?") ? "&" : "?");
                                sb.append("deviceType=");
                                sb.append(SystemInfoUtil.getDeviceType());
                                sb.append("&isiqoo=");
                                sb.append(SystemInfoUtil.isIqoo());
                                detail.setJumpH5Url(sb.toString());
                            }

                            detail.setRichTextUrl(SystemInfoUtil.joinUrl(baseUrl, detail.getRichTextUrl()));
                            if (!TextUtils.isEmpty(detail.getRichTextUrl())) {
                                StringBuilder sb = new StringBuilder(detail.getRichTextUrl());
                                sb.append(detail.getRichTextUrl().contains("?") ? "&" : "?");
                                sb.append("deviceType=");
                                sb.append(SystemInfoUtil.getDeviceType());
                                sb.append("&isiqoo=");
                                sb.append(SystemInfoUtil.isIqoo());
                                detail.setRichTextUrl(sb.toString());
                            }
                        }
                    }
                })
                .create();
    }

    /**
     * A transport failure returns its error directly, and an empty body yields the preset failure.
     * A parse failure carried in CallResult is thrown so the catch blocks handle it. Exceptions
     * are logged and wrapped; other Throwables are wrapped without logging. Exceptions thrown
     * inside parseResponse, such as a missing stat field, land in the same catch.
     */
    public static <T> CallResult<T> postAndParse(Map<String, String> requestParams, String transactionName, String url, Class<T> clazz) {
        CallResult<String> result = postForm(requestParams, transactionName, url);
        if (!result.isSuccess()) {
            return CallResult.failure(result.getError());
        }

        CallResult<T> parseResult = CallResult.failure(new IllegalArgumentException("response is empty..."));
        String response = result.getValue();
        if (!TextUtils.isEmpty(response)) {
            try {
                parseResult = parseResponse(response, clazz);
                if (parseResult.isSuccess()) {
                    return parseResult;
                } else {
                    throw parseResult.getError();
                }
            } catch (Exception e) {
                SLog.e("NetDataTransfer", "error : " + e.getMessage(), e);
                return CallResult.failure(e);
            } catch (Throwable throwable) {
                return CallResult.failure(throwable);
            }
        }

        return parseResult;
    }

    /**
     * Each key and value is URL-encoded as UTF-8 and joined as key=value pairs separated by &,
     * then deleteCharAt drops the trailing &. With an empty map, deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException, and a null value makes URLEncoder throw; both end in the
     * catch as a failed result.
     */
    private static CallResult<String> postForm(Map<String, String> requestParams, String transactionName, String url, String... headers) {
        SLog.d("NetDataTransfer", transactionName + "_url:" + url);

        try {
            SLog.d("NetDataTransfer", "origin_params = " + requestParams);
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                String encodeKey = URLEncoder.encode(key, "utf-8");
                String encodeValue = URLEncoder.encode(value, "utf-8");

                stringBuffer.append(encodeKey).append("=").append(encodeValue).append("&");
            }

            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            SLog.d("NetDataTransfer", "url = " + stringBuffer.toString());
            // getBytes uses the platform default charset, but URL-encoded text is plain ASCII, so
            // Content-Length matches the bytes written.
            byte[] requestBuffer = stringBuffer.toString().getBytes();

            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            // Only the connect timeout is set, in milliseconds (5 * 1000 = 5 s); reads keep the
            // connection's default timeout.
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(requestBuffer.length));
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(requestBuffer);

            // The first getResponseCode sends the request and waits for the status line, and the
            // second call returns the same code. Any status other than 200 becomes a failure with
            // the same empty-response message.
            SLog.d("NetDataTransfer", "code = " + connection.getResponseCode());
            if (connection.getResponseCode() == 200) {
                String response = readStream(connection.getInputStream());
                SLog.d("NetDataTransfer", transactionName + "_response = " + response);
                return CallResult.success(response);
            } else {
                return CallResult.failure(new IllegalArgumentException("response is empty..."));
            }
        } catch (Exception e) {
            return CallResult.failure(e);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes as
     * UTF-8. Both streams are closed in finally even if reading fails, and a null stream gives an
     * empty string.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        String response;
        if (inputStream != null) {
            try {
                do {
                    int len = inputStream.read(buffer);
                    if (len == -1) break;

                    byteArrayOutputStream.write(buffer, 0, len);
                } while (true);

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                response = new String(byteArray, "utf-8");
            } finally {
                byteArrayOutputStream.close();
                inputStream.close();
            }
        } else {
            response = "";
        }

        return response;
    }

    /**
     * Only results that extend BaseBody receive the envelope fields; other types are left exactly
     * as deserialized.
     */
    private static <T> void fillBaseBody(String stat, String msg, String baseUrl, T data) {
        if (data instanceof BaseBody) {
            ((BaseBody) data).setStat(stat);
            ((BaseBody) data).setMsg(msg);
            ((BaseBody) data).setBaseUrl(baseUrl);
        }
    }

    /**
     * Expects a JSON object with string stat and msg fields; any stat other than "200" becomes a
     * failure that carries both. baseUrl is read before data, so its absence throws even on a
     * success reply. A data value that is not an object makes getAsJsonObject throw. Both cases
     * end in postAndParse's catch.
     */
    private static <T> CallResult<T> parseResponse(String response, Class<T> clazz) {
        JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();

        String stat = jsonObject.get("stat").getAsString();
        String msg = jsonObject.get("msg").getAsString();
        if (!"200".equals(stat)) {
            return CallResult.failure(new IllegalArgumentException("stat is " + stat + ",with msg is " + msg));
        }

        String baseUrl = jsonObject.get("baseUrl").getAsString();
        JsonElement jsonElement = jsonObject.get("data");
        if (jsonElement != null) {
            Gson gson = createGson(baseUrl, clazz);
            JsonObject data = jsonElement.getAsJsonObject();
            T object = gson.fromJson(data, clazz);
            fillBaseBody(stat, msg, baseUrl, object);
            return CallResult.success(object);
        } else {
            return CallResult.failure(new IllegalArgumentException("data is empty"));
        }
    }
}

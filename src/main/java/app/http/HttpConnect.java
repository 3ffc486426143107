/*
 * Sends HTTPS GET requests, form-encoded POST requests and multipart file uploads, and returns
 * each outcome as an HttpResult. request and upload store the url, parameters and retry limit in
 * fields and can merge device and account parameters into the map. request also adds a value
 * derived from all parameter values under key "s". Each call then goes to doGet, doPost or
 * postFile, which retry an inner method; each inner method follows up to four redirects itself and
 * leaves the body in response or the failure in lastError. Because this state lives in fields, an
 * instance handles one call at a time, and nothing in the class clears the cancelled flag once it
 * is set.
 */
package app.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evmerel.account.base.net.Method;
import com.vivo.md5.Wave;

import account.proxy.AccountManagerProxy;
import account.sdk.util.AccountSwitches;
import account.sdk.util.AccountAppInfo;
import com.vivo.vipc.common.utils.BuildInfo;
import util.DeviceInfo;
import util.Logger;
import account.sdk.util.StreamReader;
import sdk.SdkConstants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnect {

    /**
     * Application context taken in the constructor, so the instance does not hold on to an
     * Activity; request passes it only to the parameter-value call.
     */
    public Context context;

    public String url = null;
    public HashMap<String, String> params;
    /**
     * The retry loops check this only between attempts, so an attempt already running goes on
     * until it finishes or times out.
     */
    public boolean cancelled = false;

    /**
     * Body of the most recent 200 reply; the inner methods write it and the outer methods copy it
     * into the HttpResult.
     */
    public String response;

    /**
     * Limit on attempts for the retry loops; request and upload set it on every call.
     */
    public int maxRetries = 0;

    /**
     * Replaced on every failed attempt, so a -1 result carries the error of the last attempt; the
     * initial value stays only if no attempt has failed.
     */
    public Exception lastError = new Exception("Initial Exception");

    public HttpConnect(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Adds a non-empty value under a non-empty key only when that key is absent, so the first
     * value written wins: if the caller already passed model=X, addCommonParams keeps X. A null
     * map is ignored.
     */
    public static void putIfNotEmpty(HashMap<String, String> hashMap, String key, String value) {
        if (hashMap == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        if (hashMap.containsKey(key)) {
            return;
        }

        hashMap.put(key, value);

    }

    /**
     * Calls postFileInner until it succeeds, maxRetries attempts have been made, or cancelled is
     * set. The do-while always makes at least one attempt, so a maxRetries of 0 or 1 means one try
     * and 3 means up to three.
     */
    private HttpResult postFile(File file) {
        Logger.d("HttpConnect", "----------doHttpConnectionFilePost:");
        boolean success;
        int count = 0;
        do {
            if (++count > 1) {
                Logger.d("HttpConnect", "request retry times:" + count);
            }
            success = postFileInner(file);
        } while (!success && count < maxRetries && !cancelled);

        // A set cancelled flag takes precedence even over a successful attempt and gives -2;
        // otherwise the result is 200 with response, or -1 with lastError.
        if (cancelled) {
            return new HttpResult(this, -2, new Exception("cancel doHttpConnectionFilePost"));
        }

        if (success) {
            return new HttpResult(this, 200, response);
        }

        return new HttpResult(this, -1, lastError);
    }

    /**
     * Merges device, app and account fields into the given map itself, not into a copy, and
     * creates a map only when null is passed. Because putIfNotEmpty never overwrites, caller
     * values win, and lookups that return empty values are left out.
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        putIfNotEmpty(hashMap, "imei", DeviceInfo.getInstance().getImei());
        putIfNotEmpty(hashMap, "vaid", DeviceInfo.getInstance().getVaid());
        putIfNotEmpty(hashMap, "model", BuildInfo.getModel());
        putIfNotEmpty(hashMap, "from", AccountAppInfo.getInstance().getPackageName() + "_SysAccountSDK");
        // Overseas builds send the default Locale's string, such as "en_US"; other builds send the
        // code from AccountSwitches.
        putIfNotEmpty(hashMap, "locale", AccountSwitches.isOverseas()
                ? Locale.getDefault().toString() : AccountSwitches.getLocaleCode());
        putIfNotEmpty(hashMap, "countryCode", "CN");
        putIfNotEmpty(hashMap, "apkVerCode", AccountSwitches.getApkVerCode());
        putIfNotEmpty(hashMap, "apkVerCodeInt", String.valueOf(AccountSwitches.getApkVerCodeInt()));
        putIfNotEmpty(hashMap, "sdkVerCode", "2.1.0.3");
        putIfNotEmpty(hashMap, "sdkVerCodeInt", SdkConstants.VERSION_CODE);
        putIfNotEmpty(hashMap, "appPkgName", AccountAppInfo.getInstance().getPackageName());
        putIfNotEmpty(hashMap, "appVersionName", AccountAppInfo.getInstance().getVersionName());
        putIfNotEmpty(hashMap, "appVersionCode", String.valueOf(AccountAppInfo.getInstance().getVersionCode()));
        putIfNotEmpty(hashMap, "openid", AccountManagerProxy.getInstance().getOpenid());
        putIfNotEmpty(hashMap, "vivotoken", AccountManagerProxy.getInstance().getToken());

        // A failure while fetching the region code is swallowed, so the other common parameters
        // are still returned; the code is read once to test it and again to store it.
        try {
            if (!TextUtils.isEmpty(AccountManagerProxy.getInstance().getRegionCode()))
                putIfNotEmpty(hashMap, "regionCode", AccountManagerProxy.getInstance().getRegionCode());
        } catch (Exception ex) {
        }

        return hashMap;
    }

    /**
     * Sets the shared fields and then dispatches on method. The caller's map is used directly, so
     * common parameters and "s" end up in it too.
     */
    public HttpResult request(Method method, String url, HashMap<String, String> params, boolean isNeedCommonParams, int maxRetry) {
        this.url = url;
        maxRetries = maxRetry;
        if (params == null) {
            params = new HashMap<>();
        }

        this.params = params;
        if (isNeedCommonParams) {
            this.params = addCommonParams(params);
        }
        String result;
        // Values are collected in HashMap iteration order, without keys, before "s" is inserted. A
        // Throwable here is only logged, and the request then goes out without "s"; an "s" the
        // caller already supplied is kept.
        try {
            // signature over all parameter values
            result = URLDecoder.decode(Wave.a(this.context, valuesOf(this.params)), "utf-8");
            putIfNotEmpty(this.params, "s", result);
        } catch (Throwable e) {
            Logger.e("HttpConnect", "", e);
        }
        // ordinal 0 is a GET request, ordinal 1 a POST request
        switch (method.ordinal()) {
            case 1:
                return doPost();
            case 0:
                return doGet();
        }
        // Any method other than the two handled returns null, so callers must check for it.
        Logger.i("HttpConnect", "connect, unsupport connect type: " + method);
        return null;

    }

    /**
     * Collects only the values, in the map's iteration order, and turns null into "" so the list
     * holds no nulls; an empty map gives an empty list. The map must not be null.
     */
    public static ArrayList<String> valuesOf(HashMap<String, String> data) {
        ArrayList<String> values = new ArrayList<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }

            values.add(value);
        }

        return values;
    }

    /**
     * Appends the URL-encoded pairs to this.url, then retries doGetInner under the same rule as
     * postFile.
     */
    private HttpResult doGet() {
        Logger.d("HttpConnect", "doHttpConnectionGet");
        String data = "";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value makes URLEncoder throw; the catch below then returns -2
                // before any connection is opened.
                data += "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
            }
        } catch (Exception e) {
            Logger.e("HttpConnect", "", e);
            return new HttpResult(this, -2, e);
        }

        if (!TextUtils.isEmpty(data)) {
            // Every pair is prefixed with "&", so the first one becomes "?": {a=1, b=x y} gives
            // "&a=1&b=x+y", then "?a=1&b=x+y". The url field now carries the query, and that field
            // is what doGetInner reads.
            data = data.replaceFirst("&", "?");
            url = url + data;
        }

        boolean success;
        int count = 0;
        do {
            if (++count > 1) {
                Logger.w("HttpConnect", "request retry times:" + count);
            }
            success = doGetInner();
        } while (!success && count < maxRetries && !cancelled);

        if (cancelled) {
            return new HttpResult(this, -2, new Exception("cancel doHttpConnectionGet"));
        }

        if (success) {
            return new HttpResult(this, 200, response);
        }

        return new HttpResult(this, -1, lastError);
    }

    /**
     * Form-encodes the parameters once with Uri.Builder, then retries postInner with that same
     * body under postFile's rule.
     */
    private HttpResult doPost() {
        Logger.d("HttpConnect", "----------doHttpConnectionPost_PARAM:" + url);
        HashMap<String, String> map = params;
        if (params == null) {
            map = new HashMap<>();
        }

        boolean success;
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Yields the pairs joined by "&" with no leading "?", for example "a=1&b=x%20y".
        String query = builder.build().getEncodedQuery();
        int count = 0;
        do {
            if (++count > 1) {
                Logger.w("HttpConnect", "request retry times:" + count);
            }
            success = postInner(query);
        } while (!success && count < maxRetries && !cancelled);

        if (cancelled) {
            return new HttpResult(this, -2, new Exception("cancel doHttpConnectionPost"));
        }

        if (success) {
            return new HttpResult(this, 200, response);
        }

        return new HttpResult(this, -1, lastError);
    }

    /**
     * Makes one logical GET and follows redirects itself. Returns true only on 200, with the body
     * stored in response, and sets lastError on every path that returns false.
     */
    public boolean doGetInner() {
        HttpsURLConnection conn = null;
        // This static switch changes the default for every HttpURLConnection created afterwards in
        // the process, not only this one.
        HttpURLConnection.setFollowRedirects(true);
        try {
            // This local url shadows the field and is replaced on each redirect, so the next outer
            // retry starts again from this.url.
            URL url = new URL(this.url);

            int count = 0;
            do {
                count++;
                // The cast requires an https URL; with an http URL the ClassCastException goes to
                // the inner catch and the attempt fails.
                conn = (HttpsURLConnection) url.openConnection();
                try {
                    conn.setReadTimeout(20 * 1000);
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("accept-charset", "UTF-8");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setInstanceFollowRedirects(true);
                    // getResponseCode sends the request and waits, within the 20 s timeouts set
                    // above.
                    int statusCode = conn.getResponseCode();
                    Logger.i("HttpConnect", "status code is " + statusCode);
                    if (statusCode == 200) {
                        response = StreamReader.readText(conn.getInputStream());
                        return true;
                    } else if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                        String location = conn.getHeaderField("Location");
                        // Resolves Location against the current URL, so a relative "/v2/x" keeps
                        // the scheme and host; the loop then reconnects, and the fourth redirect
                        // in a row ends the call with false.
                        url = new URL(url, location);
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                            Logger.e("HttpConnect", "", e);
                        }
                        Logger.w("HttpConnect", "location url:" + url);
                        if (count >= 4) {
                            lastError = new Exception("doHttpGetInner default exception");
                            return false;
                        }
                    } else {
                        // Any other status, such as 404 or 500, fails the attempt at once without
                        // reading the body.
                        Logger.i("HttpConnect", "doHttpGetInner, status code error, status code is " + statusCode);
                        lastError = new Exception("doHttpGetInner error https responseCode : " + statusCode);
                        return false;
                    }
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                    lastError = e;
                    return false;
                }
            } while (true);
        } catch (Exception e) {
            Logger.e("HttpConnect", "", e);
            lastError = e;
            return false;
        } finally {
            // Disconnects the last connection opened; connections left by earlier redirects were
            // closed inside the loop.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                }
            }
        }
    }

    /**
     * Sends one multipart/form-data request: each parameter goes as a text part, then the file as
     * an octet-stream part named "file". The boundary is a random UUID fixed for the whole call,
     * so it stays the same across redirects; the 60 s timeouts are longer than those for GET and
     * form POST.
     */
    public boolean postFileInner(File file) {
        String url = this.url;
        HttpsURLConnection conn = null;
        String BOUNDARY = UUID.randomUUID().toString();
        try {
            URL realUrl = new URL(url);

            int count = 0;
            do {
                count++;
                conn = (HttpsURLConnection) realUrl.openConnection();
                try {
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("accept-charset", "UTF-8");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                    // Without a file nothing is written and no status is read, so each pass only
                    // opens a connection.
                    if (file != null) {
                        OutputStream outputSteam = conn.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(outputSteam);

                        StringBuffer sb = new StringBuffer();
                        // The body opens with a blank line before the first boundary. Values are
                        // written raw as 8-bit text, not URL-encoded.
                        sb.append("\r\n");

                        if (this.params != null) {
                            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                                sb.append("--").append(BOUNDARY).append("\r\n");
                                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                                sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
                                sb.append("Content-Transfer-Encoding: 8bit\r\n");
                                sb.append("\r\n");
                                sb.append(entry.getValue());
                                sb.append("\r\n");
                            }
                        }

                        sb.append("--").append(BOUNDARY).append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                        sb.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
                        sb.append("\r\n");

                        // String.getBytes() uses the platform default charset here, which is UTF-8
                        // on Android.
                        dos.write(sb.toString().getBytes());

                        InputStream is = new FileInputStream(file);
                        byte[] buf = new byte[1024];
                        int len = 0;
                        long totalLength = file.length();
                        Logger.v("HttpConnect", "File total Size = " + totalLength);
                        // The file is streamed in 1 KB chunks rather than loaded whole;
                        // totalLength is only logged.
                        while ((len = is.read(buf)) != -1) {
                            dos.write(buf, 0, len);
                        }
                        is.close();

                        dos.write("\r\n".getBytes());
                        // The closing delimiter adds "--" after the boundary to end the multipart
                        // body.
                        dos.write(("--" + BOUNDARY + "--\r\n").getBytes());
                        dos.flush();

                        int statusCode = conn.getResponseCode();
                        Logger.i("HttpConnect", "status code is " + statusCode);
                        if (statusCode == 200) {
                            response = StreamReader.readText(conn.getInputStream());
                            return true;
                        } else if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                            String location = conn.getHeaderField("Location");
                            // On a redirect, the next pass rebuilds the whole body, file included,
                            // and sends it to the new location; here the count check after this
                            // branch enforces the hop limit.
                            realUrl = new URL(realUrl, location);
                            try {
                                conn.disconnect();
                            } catch (Exception e) {
                                Logger.e("HttpConnect", "", e);
                            }
                            Logger.w("HttpConnect", "location url:" + realUrl);
                        } else {
                            Logger.i("HttpConnect", "doHttpPostFileInner, status code error, status code is " + statusCode);

                            lastError = new Exception("doHttpPostFileInner error https responseCode : " + statusCode);
                            return false;
                        }
                    }
                    // gives up after the fourth attempt, also when there is no file to send
                    if (count >= 4) {
                        lastError = new Exception("doHttpPostFileInner default exception");
                        return false;
                    }
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                    lastError = e;
                    return false;
                }
            } while (true);
        } catch (Exception e) {
            Logger.e("HttpConnect", "", e);
            lastError = e;
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                }
            }
        }
    }

    /**
     * Uses the same redirect and error handling as doGetInner, but writes the prepared form body
     * on every hop. The method stays POST after 301, 302, 303 or 307, and the body is sent to the
     * new location again.
     */
    public boolean postInner(String param) {
        String url = this.url;
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);

            int count = 0;
            do {
                count++;
                conn = (HttpsURLConnection) realUrl.openConnection();
                try {
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("accept-charset", "UTF-8");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // Encoded explicitly as UTF-8, which matches the charset declared in
                    // Content-Type.
                    byte[] b = param.getBytes(Charset.forName("UTF-8"));
                    dos.write(b);

                    dos.flush();
                    // Closing the stream completes the body before getResponseCode reads the
                    // status.
                    dos.close();

                    int statusCode = conn.getResponseCode();

                    Logger.i("HttpConnect", "status code is " + statusCode);

                    if (statusCode == 200) {
                        response = StreamReader.readText(conn.getInputStream());
                        return true;
                    } else if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                        String location = conn.getHeaderField("Location");
                        realUrl = new URL(realUrl, location);
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                            Logger.e("HttpConnect", "", e);
                        }
                        Logger.w("HttpConnect", "location url:" + realUrl);
                        if (count >= 4) {
                            lastError = new Exception("doHttpPostInner default exception");
                            return false;
                        }
                    } else {
                        Logger.i("HttpConnect", "doHttpPostInner, status code error, status code is " + statusCode);

                        lastError = new Exception("doHttpPostInner error https responseCode : " + statusCode);
                        return false;
                    }
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                    lastError = e;
                    return false;
                }
            } while (true);
        } catch (Exception e) {
            Logger.e("HttpConnect", "", e);
            lastError = e;
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.e("HttpConnect", "", e);
                }
            }
        }

    }

    /**
     * Sets up the fields like request does, including merging into the caller's map, but adds no
     * "s" value; it then posts the file under postFile's retry rule.
     */
    public HttpResult upload(String url, File file, HashMap<String, String> params, boolean commonParams, int maxRetry) {
        this.url = url;

        maxRetries = maxRetry;
        if (params == null) {
            params = new HashMap<>();
        }

        this.params = params;
        if (commonParams) {
            this.params = addCommonParams(params);
        }

        return postFile(file);
    }
}

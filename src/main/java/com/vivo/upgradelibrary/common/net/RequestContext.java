package com.vivo.upgradelibrary.common.net;

import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request to the upgrade server: its parameters as a form body, the call itself and the reading
 * of the answer. Also holds, per thread, the flags the request runs with (default flags until the
 * query thread sets its own).
 */
public abstract class RequestContext extends BaseParamsProvider {
    public static final ThreadLocal<Integer> flags = ThreadLocal.withInitial(FlagUtils::defaultFlags);

    protected RequestContext() {
    }

    /** Runs the request for the given input; the answer, or null when there is none. */
    public abstract Object execute(Object input);

    /** Reads the server's answer; null when it can't be read. */
    protected abstract Object parseResponse(String response, AppUpdateInfo request);

    /**
     * The form body: the request's parameters plus any extra ones, name-sorted and URL-encoded.
     */
    protected String buildQuery(AppUpdateInfo appUpdateInfo, Map<String, String> extra) {
        Map<String, String> params = new TreeMap<>(buildParams(appUpdateInfo));
        if (extra != null) {
            params.putAll(extra);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return body.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

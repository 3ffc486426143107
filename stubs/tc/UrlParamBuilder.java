package tc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the query-string helper of the maker's device-security SDK (obfuscated package
 * tc): builds "k=v&k2=v2" from a map and reads one back, and splits a URL into base and query.
 */
public class UrlParamBuilder {

    /** Leaves out keys whose value is null. */
    public static String buildParams(Map<String, String> params, boolean urlEncode, boolean escapeDelimiters) {
        return build(params, urlEncode, escapeDelimiters, false);
    }

    /** Keeps keys whose value is null, with an empty value. */
    public static String buildParamsWithNull(Map<String, String> params, boolean urlEncode, boolean escapeDelimiters) {
        return build(params, urlEncode, escapeDelimiters, true);
    }

    private static String build(Map<String, String> params, boolean urlEncode, boolean escapeDelimiters, boolean withNull) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue();
            if (value == null && !withNull) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(value == null ? "" : escape(value, urlEncode, escapeDelimiters));
        }
        return sb.toString();
    }

    private static String escape(String value, boolean urlEncode, boolean escapeDelimiters) {
        if (urlEncode || escapeDelimiters) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }
        return value;
    }

    /** Reads "k=v&k2=v2" into a map, URL-decoding the values. */
    public static Map<String, String> parseToMap(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String item : query.split("&")) {
            int eq = item.indexOf('=');
            String key = eq < 0 ? item : item.substring(0, eq);
            String value = eq < 0 ? "" : item.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as it came
            }
            map.put(key, value);
        }
        return map;
    }

    /** The URL before its "?". */
    public static String getBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /** The query after the "?", with the given parameter left out (none when null). */
    public static String getUrlParams(String url, String without) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return "";
        }
        String query = url.substring(q + 1);
        if (without == null) {
            return query;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : query.split("&")) {
            if (item.equals(without) || item.startsWith(without + "=")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}

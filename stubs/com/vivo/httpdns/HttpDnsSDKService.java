package com.vivo.httpdns;

import android.content.Context;

/**
 * Stand-in for the maker's HTTP DNS service, which is not on this host: it resolves nothing, so
 * callers fall back to the system's DNS.
 */
public class HttpDnsSDKService {

    public static void init(Context context, ConfigOptions options) {
    }

    public static String[] getIpsByHostSync(String business, String host) {
        return null;
    }
}

// Stand-in for the maker's HttpDNS SDK (com.vivo.httpdns), which resolves host names through the
// maker's DNS servers. Here there are none: it knows no addresses, so callers fall back to
// system DNS.
package com.vivo.httpdns;

public final class HttpDnsService {
    private HttpDnsService() {
    }

    public static String[] getIpsByHostSync(String host) {
        return new String[0];
    }
}

/*
 * Resolves host names for OkHttp by first asking the HttpDNS SDK for IPs and falling back to the
 * system resolver. Each IP string from the SDK is turned into InetAddress objects. If the SDK
 * returns nothing, the list ends up empty, or an entry fails to parse, the system lookup is used
 * instead. One shared instance lives in a lazily loaded holder class.
 */
package com.vivo.disk.oss.network;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.httpdns.HttpDnsSDKService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private static final Dns SYSTEM = Dns.SYSTEM;

    public static OkHttpDns getInstance() {
        return OkHttpDns.Holder.INSTANCE;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String[] ips = HttpDnsSDKService.getIpsByHostSync("com.vivo.disk.um", hostname);
        if (ips != null && ips.length > 0) {
            try {
                List<InetAddress> addresses = new ArrayList<>();
                for (String ip : ips) {
                    // getAllByName parses an IP literal without a DNS query. One bad entry throws
                    // and discards every address gathered so far.
                    addresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                }
                if (!CollectionUtils.isEmpty(addresses)) {
                    return addresses;
                }
            } catch (UnknownHostException e) {
                UmLog.w("HTTPDns", StringBuilderFactory.newStringBuilder("OkHttpDns UnknownHostException:")
                        .append(e.getMessage()).toString());
            }
        }
        return SYSTEM.lookup(hostname);
    }

    public static final class Holder {
        /**
         * Created when Holder is first initialized, which the JVM does once and thread-safely on
         * the first getInstance call.
         */
        private static final OkHttpDns INSTANCE = new OkHttpDns();

        private Holder() {}
    }
}

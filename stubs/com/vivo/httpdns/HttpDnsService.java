/*
 * Stand-in for the maker's HTTP DNS SDK (com.vivo.httpdns). The HTTP DNS service can't be had;
 * this answers the synchronous lookup with the addresses the system resolver gives.
 */
package com.vivo.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {

    /** The host's IP addresses, or null when it can't be resolved. */
    public static String[] getIpsByHostSync(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}

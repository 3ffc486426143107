/*
 * Resolves host names for OkHttp by first asking HttpDnsService for IP strings and turning each
 * into InetAddress objects. It falls back to the system resolver when no IPs come back or a
 * conversion fails. A holder class keeps one shared instance.
 */
package com.vivo.ai.gpt.kit.websocket;

import android.content.Context;
import android.util.Log;

import com.vivo.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Http DNS and local DNS conversion.
 *
 */
public class OkHttpDns implements Dns {
    private static final String TAG = "OkHttpDns";

    /**
     * Returns the same holder instance whatever context is passed in.
     */
    public static OkHttpDns getInstance(Context context) {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private final static OkHttpDns INSTANCE = new OkHttpDns();

        private Holder() {
        }
    }

    /**
     * Initiates a DNS request.
     *
     * @param hostname Domain name information.
     * @return DNS result.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String[] ips = HttpDnsService.getIpsByHostSync(hostname);
        for (String ip : ips) {
            Log.e(TAG, "OkHttpDns UnknownHostException:" + ip);
        }
        // An empty IP array skips straight to the system lookup.
        if (ips.length > 0) {
            try {
                List<InetAddress> inetAddresses = new ArrayList<>();
                for (String ip : ips) {
                    // Each entry is a literal IP, so getAllByName parses it without a further DNS
                    // query.
                    inetAddresses.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
                }
                if (!inetAddresses.isEmpty()) {
                    return inetAddresses;
                }
            } catch (UnknownHostException e) {
                // A failed conversion drops every address gathered so far and falls through to the
                // system lookup.
                Log.e(TAG, "OkHttpDns UnknownHostException:" + e.getMessage());
            }
        }
        // Reached when HTTP DNS gives nothing usable; Dns.SYSTEM may itself throw
        // UnknownHostException.
        return Dns.SYSTEM.lookup(hostname);
    }
}

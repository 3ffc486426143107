/*
 * Resolves host names for OkHttp by first asking HttpDnsService, reached through reflection, and
 * falling back to the system resolver when that yields no address. Each lookup resolves on a fresh
 * thread and waits at most the timeout given to the constructor. It turns any failure or timeout
 * into UnknownHostException. find starts the same lookup on a shared pool and discards the result.
 */
package com.vivo.speechsdk.module.net;

import com.vivo.httpdns.HttpDnsService;
import com.vivo.speechsdk.common.thread.ThreadPool2;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IDnsFinder;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class OkHttpDns implements Dns, IDnsFinder {
    private static final String TAG = "OkHttpDns";

    private long timeoutMillis;

    /**
     * Calls the static getIpsByHostSync by reflection. Any Throwable, including a missing method,
     * is caught and gives null, which lookup treats like an empty answer.
     */
    private String[] queryHttpDns(final String hostname) {
        try {
            Method method = HttpDnsService.class.getDeclaredMethod("getIpsByHostSync", new Class[] {String.class});
            String[] ips = (String[])method.invoke(null, hostname);
            if (ips != null && ips.length > 0) {
                LogUtil.i(TAG, "http dns success | " + hostname);
            } else {
                LogUtil.i(TAG, "http dns null | " + hostname);
            }
            return ips;
        } catch (Throwable e) {
            LogUtil.w(TAG, "http dns failed !!!,error msg is :: " + e.getMessage());
        }
        return null;
    }

    /**
     * timeoutMillis bounds how long each lookup waits, including the lookups started by find.
     */
    public OkHttpDns(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Resolves on ThreadPool2's executor without waiting; the addresses are dropped and a failure
     * is only logged.
     */
    @Override
    public void find(String host) {
        final String hostname = host;
        ThreadPool2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "dns start find | " + hostname);
                    lookup(hostname);
                } catch (UnknownHostException e) {
                    LogUtil.w(TAG, "TID " + Thread.currentThread().getId(), e);
                }
            }
        });
    }

    /**
     * A null hostname is rejected before any thread is started.
     */
    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        try {
            FutureTask<List<InetAddress>> futureTask = new FutureTask<>(new Callable<List<InetAddress>>() {
                @Override
                public List<InetAddress> call() throws UnknownHostException {
                    String[] ips = queryHttpDns(hostname);
                    if(ips != null && ips.length > 0){
                        // Only the first returned IP is used. getAllByName on an IP literal parses
                        // it without another DNS query, so the list holds that single address.
                        return Arrays.asList(InetAddress.getAllByName(ips[0]));
                    } else {
                        return Dns.SYSTEM.lookup(hostname);
                    }
                }
            });
            long startTime = System.currentTimeMillis();

            // Resolution runs on its own thread so that the get below can stop waiting after
            // timeoutMillis.
            Thread thread = new Thread(futureTask);
            thread.setName("DnsThread");
            thread.start();

            List<InetAddress> inetAddressList = futureTask.get(this.timeoutMillis, TimeUnit.MILLISECONDS);
            LogUtil.d(TAG, "DNS time | " + (System.currentTimeMillis() - startTime));
            return inetAddressList;
        } catch (Exception e) {
            LogUtil.w(TAG, "lookup error | " + e.getClass().getSimpleName() + " TID " + Thread.currentThread().getId());
            // Timeouts, interruptions and resolution errors all arrive here, with
            // ExecutionException wrapping the callable's own exception. Each leaves as one
            // UnknownHostException whose cause is the original exception.
            final UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname + " | " + e.getMessage());
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

}

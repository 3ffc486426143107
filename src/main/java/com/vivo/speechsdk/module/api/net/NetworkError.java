/*
 * Maps a Throwable from a network call to a numeric error code, with a detailed variant and a
 * simple one. Both return 0 for null and test exception types from the most specific to the most
 * general. The order matters because UnknownHostException, ProtocolException, SSLException and
 * SocketTimeoutException are all IOException subclasses and would otherwise fall into the generic
 * I/O code. The detailed variant also inspects exception messages and SSL subclasses.
 */
package com.vivo.speechsdk.module.api.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class NetworkError {

    private final static String logTag = "NetworkError";
    public static final String ERROR_IO = "I/O error during system call";
    public static final String ERROR_CONNECTION_RESET = "Connection reset";
    public static final String ERROR_NO_ADDRESS = "No address associated with hostname";
    /**
     * Starts from 15001 for any non-null throwable, and some branches leave it there: an
     * UnknownHostException whose cause message contains ERROR_NO_ADDRESS, or a plain SSLException
     * whose message contains ERROR_IO.
     */
    public static int getProfessionalNetworkCodeByThrowable(Throwable e) {
        int code = 0;
        if (e != null) {
            code = 15001;
            if (e instanceof UnknownHostException) {
                Throwable ct = e.getCause();
                // Example: a null cause gives 15106, and a TimeoutException cause whose message
                // lacks that text gives 15105.
                if (ct == null || TextUtils.isEmpty(ct.getMessage())
                        || !ct.getMessage().contains(ERROR_NO_ADDRESS)) {
                    if (ct instanceof TimeoutException) {
                        code = 15105;
                    } else { // 未知异常,归入DNS失败
                        code = 15106;
                    }
                }
            } else if (e instanceof ProtocolException) {
                code = 15107;
            } else if (e instanceof SSLException) {
                String msg = e.getMessage();
                if (TextUtils.isEmpty(msg) || !msg.contains(ERROR_IO)) {
                    code = 15108;
                }
                // The handshake, key, peer-unverified and protocol subclasses override the code
                // set above, even when the message mentions ERROR_IO.
                if (e instanceof SSLHandshakeException) {
                    code = 15112;
                } else if (e instanceof SSLKeyException) {
                    code = 15113;
                } else if (e instanceof SSLPeerUnverifiedException) {
                    code = 15114;
                } else if (e instanceof SSLProtocolException) {
                    code = 15115;
                }
            } else if (e instanceof SocketTimeoutException) {
                code = 15110;
            } else if (e instanceof IOException) {
                String msg = e.getMessage();
                // A reset connection maps to 15111 only when the message contains
                // ERROR_CONNECTION_RESET; a null or empty message gives 15109.
                if (!TextUtils.isEmpty(msg) && msg.contains(ERROR_CONNECTION_RESET)) {
                    code = 15111;
                } else {
                    code = 15109;
                }
            } else { // 未知异常,归入socket失败
                code = 15102;
            }
        }
        return code;
    }

    /**
     * Uses the same type order without message checks: any UnknownHostException becomes 15105 or
     * 15106 depending on its cause, and every SSLException becomes 15108.
     */
    public static int getSampleNetworkCodeByThrowable(Throwable e) {
        int code = 0;
        if (e != null) {
            if (e instanceof UnknownHostException) {
                Throwable ct = e.getCause();

                if (ct instanceof TimeoutException) {
                    code = 15105;
                } else { // 未知异常,归入DNS失败
                    code = 15106;
                }
            } else if (e instanceof ProtocolException) {
                code = 15107;
            } else if (e instanceof SSLException) {
                code = 15108;
            } else if (e instanceof SocketTimeoutException) {
                code = 15110;
            } else if (e instanceof IOException) {
                code = 15109;
            } else { // 未知异常,归入socket失败
                code = 15102;
            }
        }
        return code;
    }

}

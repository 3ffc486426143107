/*
 * Checked exception for the security SDK that carries a numeric error code beside the usual
 * message and cause, so callers can branch on the code instead of parsing text. Codes 501 to 504
 * and 520 are protected, and codes 505 to 510 are public. Every constructor takes a code, and
 * setErrorCode can replace it later.
 */
package com.vivo.security;

import java.io.PrintStream;
import java.io.PrintWriter;

public class JVQException extends Exception {
    // jvq error
    /**
     * jvq error
     */
    protected final static int JVQ_ERROR_INVALID_INPUT = 501;
    /**
     * jvq error
     */
    protected final static int JVQ_ERROR_NOT_INIT = 502;
    /**
     * jvq error
     */
    protected final static int JVQ_ERROR_INIT_FAILED = 503;

    // encode url > 2k
    /**
     * encode url > 2k
     */
    protected final static int JVQ_ERROR_URL_LEN = 504;

    // 拆分CryptoHeader出错
    /**
     * 拆分CryptoHeader出错
     */
    public final static int JVQ_ERROR_CRYPTO_HEADER = 505;
    // 拆分CryptoBody出错
    /**
     * 拆分CryptoBody出错
     */
    public final static int JVQ_ERROR_CRYPTO_BODY = 506;
    // 入参数据长度超过10M，ek加密时所用
    /**
     * 入参数据长度超过10M，ek加密时所用
     */
    public final static int JVQ_ERROR_EK_ENCRYPT_INPUT_LEN = 507;
    // 入参数据长度超过10M + 16，ek解密时所用
    /**
     * 入参数据长度超过10M + 16，ek解密时所用
     */
    public final static int JVQ_ERROR_EK_DECRYPT_INPUT_LEN = 508;
    // 加密类型未知，ek解密时所用
    /**
     * 加密类型未知，ek解密时所用
     */
    public final static int JVQ_ERROR_ENCRYPT_TYPE = 509;
    // 密钥类型未知，ek解密时所用
    /**
     * 密钥类型未知，ek解密时所用
     */
    public final static int JVQ_ERROR_ENCRYPT_KEY = 510;

    // 未知错误
    /**
     * 未知错误
     */
    protected final static int JVQ_ERROR_UNKNOWN = 520;

    /**
     * Not final: setErrorCode can change it after construction, and both printStackTrace overrides
     * read the current value.
     */
    private int mErrorCode;

    public JVQException( int errorCode) {
        this.mErrorCode = errorCode;
    }

    public JVQException(String msg, int errorCode) {
        super(msg);
        this.mErrorCode = errorCode;
    }

    public JVQException(Throwable throwable, int errorCode) {
        super(throwable);
        this.mErrorCode = errorCode;
    }

    public JVQException(String msg, Throwable throwable, int errorCode) {
        super(msg, throwable);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * Writes an "ErrorCode = N" line before the normal trace, for example "ErrorCode = 509" for an
     * unknown encrypt type. The no-argument printStackTrace reaches System.err through this
     * overload, so it shows the code too.
     */
    @Override
    public void printStackTrace(PrintStream s) {
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        s.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(s);
    }

}

/*
 * Checked exception for failures while building a signature; it wraps a message, an underlying
 * cause, or both.
 */
package com.vivo.ai.gpt.kit.sse.auth;

public class AuthSigException extends Exception {
    public AuthSigException(String message) {
        super(message);
    }

    public AuthSigException(Throwable t) {
        super(t);
    }

    public AuthSigException(String message, Throwable t) {
        super(message, t);
    }
}

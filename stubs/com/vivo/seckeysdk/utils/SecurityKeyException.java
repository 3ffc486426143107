// Stand-in for the maker's security-key SDK (com.vivo.seckeysdk): its checked failure.
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    public SecurityKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.vivo.vipc.internal.crypt;

/**
 * The vipc table data's encryption: text in, text out (DefaultCipher, or one set through
 * CipherHolder.setCipher).
 */
public interface Cipher {
    String decrypt(String data);

    String encrypt(String data);
}

/*
 * Encrypts an id under a fresh random AES key and IV on each call, and decrypts it back from
 * Base64 text of the cipher data and key. Both directions log any failure and return null instead
 * of throwing.
 */
package crypto;

import android.util.Base64;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.worker.ByteArrayPair;

/**
 * Keeps an account id encrypted while it waits for its sign-out event: AES-GCM under a key made for
 * that id. The pair holds the IV and cipher text first, the key second.
 */
public final class IdCrypto {
    private static final String TAG = "VCode-IdCrypto";
    /**
     * GCM authenticates as well as encrypts, so a changed cipher text or a wrong key makes doFinal
     * throw, and decryptId then returns null.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    private IdCrypto() {
    }

    public static ByteArrayPair encryptId(String id) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // Each call makes its own 128-bit key and returns it in the pair; the id can't be
            // recovered without it.
            generator.init(128);
            SecretKey key = generator.generateKey();
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128-bit tag is appended to the output, so a 5-byte id gives 21 bytes and, with
            // the 12-byte IV, a 33-byte first array.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(id.getBytes(StandardCharsets.UTF_8));
            byte[] first = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, first, 0, iv.length);
            System.arraycopy(encrypted, 0, first, iv.length, encrypted.length);
            return new ByteArrayPair(first, key.getEncoded());
        } catch (Exception e) {
            LogUtil.e(TAG, "encryptId failed", e);
            return null;
        }
    }

    /** The id from its Base64 cipher text and key, or null when either is missing or wrong. */
    public static String decryptId(String encryptedId, String key) {
        if (encryptedId == null || key == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encryptedId, Base64.DEFAULT);
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read from the first IV_LENGTH bytes; data shorter than that throws here
            // and yields null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new GCMParameterSpec(128, data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(Arrays.copyOfRange(data, IV_LENGTH, data.length));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decryptId failed", e);
            return null;
        }
    }

    public static void reportError(String code, String first, String second) {
        // Only the lengths of both strings are logged, never their contents; both must be
        // non-null.
        LogUtil.e(TAG, "id crypto error " + code + " (" + first.length() + ", " + second.length() + ")");
    }
}

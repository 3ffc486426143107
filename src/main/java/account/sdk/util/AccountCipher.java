/*
 * Decrypts stored account text. decryptAccountInfo Base64-decodes its input into a string of hex
 * digits, and hexToBytes turns those digits into bytes. The bytes are then decrypted with AES
 * under a key that buildKey assembles from literal fragments. Cipher failures come back from
 * decrypt as null, while bad Base64 or bad hex input makes decryptAccountInfo return an empty
 * string.
 */
package account.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AccountCipher {
	/**
	 * The seed's bytes in the platform default charset become the AES key, so their length must be
	 * a valid AES key size (16, 24 or 32 bytes). Otherwise init throws InvalidKeyException and
	 * null is returned. The plaintext is also decoded with the default charset.
	 */
	public static String decrypt(String seed, String encrypted) {
        byte[] keyb = seed.getBytes();
        byte[] rawKey = aesDecrypt(keyb, hexToBytes(encrypted));
        if (rawKey == null) {
            return null;
        }
        return new String(rawKey);
    }
  
    /**
     * Cipher.getInstance("AES") uses the provider's default mode and padding. Any of the five
     * caught crypto exceptions is printed and turned into a null result; other runtime exceptions
     * propagate.
     */
    public static byte[] aesDecrypt(byte[] keyBytes, byte[] encrypted) {
    	SecretKeySpec keySpec = new SecretKeySpec(keyBytes,"AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Joins five literal fragments in a fixed order. Changing any fragment or the order changes
     * the key, and existing ciphertext then no longer decrypts.
     */
    private String buildKey() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("34567");
        sBuilder.append("KEYPART_A");
        sBuilder.append("123456789");
        sBuilder.append("KEY_B_");
        sBuilder.append("KEY");
        return sBuilder.toString();
    }
    
    /**
     * Reads two hex digits per byte, so an odd trailing digit is ignored. For example, "1fA0"
     * gives 0x1f and then 160, which byteValue wraps to -96. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer
                    .valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }
    
    public String decryptAccountInfo(final String srcStr) {
        if (TextUtils.isEmpty(srcStr)) {
            return "";
        }
        try {
            // The decoded bytes are read back as a default-charset string that must hold hex text.
            // Both a bad Base64 input and a bad hex digit throw IllegalArgumentException or a
            // subclass, which is caught below.
            String encrySystemStr = new String(Base64.decode(srcStr, Base64.DEFAULT));
            String key = buildKey();
            return decrypt(key, encrySystemStr);
        } catch (IllegalArgumentException e) {
            Logger.debug("AccountHelpers", "decryptAccountInfo error, e = " + e);
            return "";
        }
    }    
}

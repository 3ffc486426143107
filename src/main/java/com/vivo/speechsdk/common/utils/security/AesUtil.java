package com.vivo.speechsdk.common.utils.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers over the JCE Cipher API. Every call gets its own Cipher instance, so no cipher
 * state is shared between calls or threads.
 */
public class AesUtil {

    /**
     * 秘钥算法
     */
    public static final String KEY_ALGORITHM = "AES";


    /**
     * 初始化秘钥
     *
     * @param keySize 秘钥长度
     */
    public static SecretKey initkey(int keySize) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);
            // keySize must be a length AES accepts (128, 192 or 256 bits). Any other value makes
            // init throw InvalidParameterException.
            keyGenerator.init(keySize);
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey;
        } catch (NoSuchAlgorithmException e) {
            // Only reached when the platform has no AES provider; it is rethrown unchecked so
            // callers need no catch.
            throw new RuntimeException(e);
        }

    }


    /**
     * 转换秘钥
     */
    public static Key toKey(byte[] key) {
        // The key bytes are used as given. A key of other than 16, 24 or 32 bytes is accepted here
        // and only fails later, when cipher.init is called. A null or empty array makes
        // SecretKeySpec throw IllegalArgumentException.
        return new SecretKeySpec(key, KEY_ALGORITHM);

    }

    /**
     * 解密
     *
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] decrypt(byte[] data, byte[] key, String transformation) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException

    {
        Key k = toKey(key);
        return decrypt(data, k, transformation);
    }

    /**
     * 解密
     *
     * @param data          待解密的数据
     * @param transformation 加密方式，如 AES/GCM/NoPadding
     * @param gcmIv          算法参数
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidAlgorithmParameterException
     */
    public static byte[] decrypt(byte[] data, byte[] key, String transformation, AlgorithmParameterSpec gcmIv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException

    {
        Key k = toKey(key);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, k, gcmIv);
        // For GCM, doFinal checks the tag over the whole input. A wrong key, iv or tampered data
        // throws AEADBadTagException, which is a BadPaddingException, and returns no plaintext.
        return cipher.doFinal(data);

    }

    /**
     * 加密
     *
     * @param transformation 加密方式，如 AES/GCM/NoPadding
     * @param iv             GCM iv
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException

    {

        // Delegates to the Key overload, which always builds a 128-bit-tag GCMParameterSpec, so
        // the transformation must accept GCM parameters.
        Key k = toKey(key);
        return encrypt(data, k, transformation, iv);
    }

    /**
     * 加密
     *
     * @param data          待加密的数据
     * @param transformation 加密方式，如 AES/GCM/NoPadding
     * @param iv             GCM iv，标签长度 128 位
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidAlgorithmParameterException
     */
    public static byte[] encrypt(byte[] data, Key key, String transformation, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException

    {
        // The tag length is fixed at 128 bits, so decryption must use a GCMParameterSpec with tag
        // length 128 and the same iv bytes. With GCM the output is the ciphertext plus a 16-byte
        // tag, so 10 input bytes give 26 output bytes.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, gcmParameterSpec);
        return cipher.doFinal(data);

    }

    /**
     * 加密
     *
     * @param data          待加密的数据
     * @param transformation 加密方式，如 AES/GCM/NoPadding
     * @param gcmIv          算法参数
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidAlgorithmParameterException
     */
    public static byte[] encrypt(byte[] data, Key key, String transformation, AlgorithmParameterSpec gcmIv) throws
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException

    {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, gcmIv);
        return cipher.doFinal(data);

    }

    /**
     * No parameters are passed to init, so this fits only transformations that need no iv. Modes
     * such as GCM or CBC fail at init when decrypting without one.
     */
    public static byte[] decrypt(byte[] data, Key key, String transformation) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException

    {
        //实例化
        Cipher cipher = Cipher.getInstance(transformation);
        //使用秘钥初始化，设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, key);
        //执行操作
        return cipher.doFinal(data);

    }

}

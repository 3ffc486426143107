/*
 * Decides whether an installed package is signed by one of four allowed certificates. The
 * package's signing certificates are hashed together with SHA-256, the digest is turned into an
 * uppercase hex string, and that string is looked up in a fixed list. Any lookup failure yields a
 * value that matches no list entry, so the check returns false.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SignatureUtil {
    private static final String SIGN_1 = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
    private static final String SIGN_2 = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";
    private static final String SIGN_3 = "0774AB0E41F3816FD005AE6B60C3CECDF20730875EA071F5873E1DC28D324A46";
    private static final String SIGN_4 = "6EB1247A3AF86A2F24153EEDEBFE15D965C7834CB8AFD5948B46ACEC2A5BF7C3";
    /**
     * Filled once by the static block. Entries are uppercase hex and compared case-sensitively,
     * which is why byte2hex uppercases its output.
     */
    private static List<String> SIGNS = new ArrayList<String>();

    static {
        SIGNS.add(SIGN_1);
        SIGNS.add(SIGN_2);
        SIGNS.add(SIGN_3);
        SIGNS.add(SIGN_4);
    }

    // 数据签名byte数组转十六进制
    private static String byte2hex(byte[] bytes) {
        // A null digest maps to a marker string that is not in SIGNS, so isIncludePassport returns
        // false.
        if (bytes == null) return "input is null";
        String sign = "";
        String temp = "";
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single-digit values so every byte takes two characters; for example, 0x05
            // becomes "05" and not "5".
            if (temp.length() == 1) {
                sign = sign + "0" + temp;
            } else {
                sign = sign + temp;
            }
        }
        return sign.toUpperCase();
    }

    /**
     * 根据packageName获取其签名的byte数组
     *
     * @param packageName 包名
     * @param context     上下文
     */
    private static byte[] getPackageSignDigest(String packageName, Context context) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // All signatures feed one digest in array order, so a package with several signers
                // is matched on the hash of all of them together, not on any single certificate.
                for (Signature signature : packageInfo.signatures) {
                    digest.update(signature.toByteArray());
                }
                return digest.digest();   // 返回摘要信息
            }
        } catch (NoSuchAlgorithmException e) {//算法不存在
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {//包名没找到
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取签名摘要的十六进制字符串
     *
     * @param packageName 包名
     * @param context     上下文
     */
    private static String getPackageSignHex(String packageName, Context context) {
        return byte2hex(getPackageSignDigest(packageName, context));
    }

    /**
     * 判断指定包名应用的签名是否在签名列表中
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isIncludePassport(Context context, String packageName) {
        String caller = getPackageSignHex(packageName, context);
        return SIGNS.contains(caller);
    }
}

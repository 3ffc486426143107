/*
 * Computes a SHA-256 digest over every signing certificate of a named package and renders it as
 * uppercase hex. Separately, it tests a package name and hash pair against three name prefixes and
 * two fixed digests. To find the package, it reflectively reads the calling user id and the
 * process's own user id. When they differ, the package is queried as the calling user through
 * getPackageInfoAsUser; otherwise the plain PackageManager call is used. Any failure yields a null
 * digest, which getSignatureHash turns into a fixed message instead of throwing.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.UserHandle;

import java.lang.reflect.Method;
import java.security.MessageDigest;

import vivo.util.VLog;

class PackageSignatureChecker {
    private static final String EXPECTED_SIGNATURE_HASH_1 = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
    private static final String EXPECTED_SIGNATURE_HASH_2 = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";

    static String getSignatureHash(String packageName, Context context) {
        return bytesToHex(computeSignatureDigest(packageName, context));
    }

    /**
     * Each byte is masked with 255 so negative values map to 0..255, and a one-digit result gets a
     * leading zero, so 0x0A gives "0A" and -1 gives "FF". Every byte becomes exactly two
     * characters, so a 32-byte digest becomes 64.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "input is null";
        }
        StringBuilder hexBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                hexBuilder.append("0");
            }
            hexBuilder.append(hexString);
        }
        return hexBuilder.toString().toUpperCase();
    }

    /**
     * A null name returns false before the hash is read. The comparison is case-sensitive, so the
     * hash must be in the uppercase form that bytesToHex produces, and the "input is null" text
     * matches neither constant.
     */
    public static boolean isTrustedPackage(String name, String signHashCode) {
        return name != null &&
                (name.startsWith("com.vivo.easyshare") ||
                        name.startsWith("com.vivo.xspace") ||
                        name.startsWith("com.vivo.backuprestore")) &&
                (signHashCode.equals(EXPECTED_SIGNATURE_HASH_1) || signHashCode.equals(EXPECTED_SIGNATURE_HASH_2));
    }

    private static byte[] computeSignatureDigest(String packageName, Context context) {
        try {
            PackageInfo pkg = null;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Method fun = ReflectionUtils.findMethod(UserHandle.class, "getCallingUserId");
            Object userId = ReflectionUtils.invokeMethod(null, fun);
            int intUserId = 0;
            if (userId != null) {
                intUserId = (Integer) userId;
            }
            Method myFun = ReflectionUtils.findMethod(UserHandle.class, "myUserId");
            Object myUserId = ReflectionUtils.invokeMethod(null, myFun);
            int myIntUserId = 0;
            if (myUserId != null) {
                myIntUserId = (Integer) myUserId;
            }
            VLog.d("EasyTransferBinder", "userId method: " + fun + ", myUserId method: " + myFun);
            if (intUserId != myIntUserId) {
                Method getPackageInfo = ReflectionUtils.findMethod(PackageManager.class, "getPackageInfoAsUser", String.class, int.class, int.class);
                VLog.d("EasyTransferBinder", "getPackageInfoAsUser: " + getPackageInfo);
                pkg = (PackageInfo) ReflectionUtils.invokeMethod(context.getPackageManager(), getPackageInfo, packageName, PackageManager.GET_SIGNATURES, intUserId);
            } else {
                pkg = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }
            if (pkg == null) {
                return null;
            }
            // Every certificate is fed into one digest in array order, so a package with several
            // signatures yields one combined hash.
            for (Signature sig : pkg.signatures) {
                digest.update(sig.toByteArray());
            }
            return digest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

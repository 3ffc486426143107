/*
 * Checks whether the calling app is signed acceptably. isSignatureValid accepts one fixed package
 * name, or any app whose signature matches one of four system packages per
 * PackageManager.checkSignatures. It also accepts an app whose SHA-256 signing digest, as
 * uppercase hex, is in sha256List. getSignatureHash reads the package's signatures through
 * getSignatures and turns them into a hex digest with getDigestHex.
 */
package draritia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SignatureChecker {

  /**
   * Static and mutable, so entries can be added at run time; the entries are uppercase hex so they
   * compare with the uppercased digest.
   */
  public static ArrayList<String> md5List = new ArrayList<String>();
  public static ArrayList<String> sha1List = new ArrayList<String>();
  public static ArrayList<String> sha256List = new ArrayList<String>();

  static {
    md5List.add("CB3817D94474EE58AB37D0825BD25F69");
    sha1List.add("283D60DDCD20C56EA1719CE90527F1235AE80EFA");
    sha256List.add("BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02");

    md5List.add("167ED5F1830E8B0216826F0463ED4B1D");
    sha1List.add("554A29CE2776D9BA961BF496F9D5A38FD45E1500");
    sha256List.add("915191FCCF5058FA4B21C9C8EA8897040D313D18838850E986FC00055117D1DB");

    md5List.add("64FD7E8B39956DA855D0F90CEFB8B5D4");
    sha1List.add("0273E95E2365DF1830F2BC6A9D4B443386E57BD4");
    sha256List.add("6C0BE8B736A4C99A5A9D699F361407CA58DFEC968A571A7B12B6D68C055EE6F4");

    md5List.add("DFAE06FBDCFB336619B8C0BD12B13A24");
    sha1List.add("C3826D6196226AF4A920E06A68F80EE6F763F673");
    sha256List.add("CEA09EF5F1C3118587C016962CDC2289A0BAB9E33CB39F277277C1EAD3297C06");

    md5List.add("F3954E6187BA6117C5B327DCC4C44570");
    sha1List.add("D7A53A5D7C3D0EFB5E80168B4DB4E7B5DC52CB99");
    sha256List.add("6EB1247A3AF86A2F24153EEDEBFE15D965C7834CB8AFD5948B46ACEC2A5BF7C3");

    md5List.add("CB8E7096DFC8E33DD1CBF23A2FA0F298");
    sha1List.add("58F68BAE7403FB28FD690A52B921A2FE0243F56A");
    sha256List.add("652725A4783A987867B58423A8F3EFE5F574BA41E171608917DE52FB6020C432");

    md5List.add("04E650494D89D8E1E3016BEEDAED59B7");
    sha1List.add("0AC5AB2D28F9BF41F4898CEF003F071581BE69C2");
    sha256List.add("0774AB0E41F3816FD005AE6B60C3CECDF20730875EA071F5873E1DC28D324A46");

    md5List.add("CD833E563227DE9B4F5ADE8136734A01");
    sha1List.add("0898FD7E2D4D98C5DF9115225A299351D17FEAB8");
    sha256List.add("7E9256C549AB48CFE6CBC308C9666808D551A7004A130801CBDBA3336C0ED849");
  }

  public static String getSignatureHash(Context context, String packageName, String hashType) {
    String hash = "";
    Signature[] signatures = getSignatures(context, packageName);
    // A missing package gives null signatures, and an unknown hashType matches no branch; both
    // cases return the initial empty string.
    if (signatures != null && signatures.length > 0) {
      for (Signature signature : signatures) {
        // The MD5 branch has no break, so the loop continues and the digest of the last signature
        // is returned; SHA1 and SHA-256 stop at the first signature.
        if ("MD5".equals(hashType)) {
          hash = getDigestHex(signature, "MD5");
        } else if ("SHA1".equals(hashType)) {
          hash = getDigestHex(signature, "SHA1");
          break;
        } else if ("SHA-256".equals(hashType)) {
          hash = getDigestHex(signature, "SHA-256");
          break;
        }
      }
    }
    return hash;
  }

  /**
   * 把签名的byte[]信息转换成16进制
   *
   * @param signature ：签名byte[]
   * @param algorithm ：算法
   * @return result
   */
  public static String getDigestHex(Signature signature, String algorithm) {
    byte[] digest = signature.toByteArray();
    try {
      MessageDigest mDigest = MessageDigest.getInstance(algorithm);
      if (mDigest != null) {
        digest = mDigest.digest(digest);
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aDigest : digest) {
          // & binds tighter than |, so the byte is masked to 0..255 and 0x100 is added, giving
          // three hex digits whose first is dropped; 0x0A becomes 0x10A, "10a", then "0a", which
          // keeps the leading zero. Output is lowercase.
          String hexStr = Integer.toHexString(0xFF & aDigest | 0x100).substring(1, 3);
          stringBuilder.append(hexStr);
        }
        return stringBuilder.toString();
      }
    } catch (NoSuchAlgorithmException e) {
      DrariTiaLog.errorWithThrowable("StaticCheckSignUtils", "getSignatureString: ", e);
    }
    // Reached only when the algorithm name is not supported.
    return "error!";
  }

  public static boolean isSignatureValid(Context ctx) {
    String topPkg = ctx.getPackageName();
    if ("com.yozo.vivo.office".equals(topPkg)) {
      return true;
    } else {
      // 判断签名是否是系统签名
      PackageManager pm = ctx.getPackageManager();
      // checkSignatures returns 0 (PackageManager.SIGNATURE_MATCH) when both packages have
      // matching signatures, and a match with any of the four platform packages is accepted.
      if (pm.checkSignatures("android", topPkg) == 0
              || pm.checkSignatures("com.android.providers.contacts", topPkg) == 0
              || pm.checkSignatures("com.android.providers.media", topPkg) == 0
              || pm.checkSignatures("com.android.mms", topPkg) == 0) {
        return true;
      } else {
        // getDigestHex yields lowercase hex, so it is uppercased to compare with the uppercase
        // list entries.
        String topPkgSignature = getSignatureHash(ctx, topPkg, "SHA-256").toUpperCase();
        if (!sha256List.contains(topPkgSignature)) {
          return false;
        }
        return true;
      }
    }
  }

  @SuppressLint("PackageManagerGetSignatures")
  public static Signature[] getSignatures(Context context, String packageName) {
    try {
      // GET_SIGNATURES fills PackageInfo.signatures; NameNotFoundException is logged and mapped to
      // null.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      return packageInfo.signatures;
    } catch (PackageManager.NameNotFoundException e) {
      DrariTiaLog.errorWithThrowable("StaticCheckSignUtils", "getSignatures: ", e);
      return null;
    }
  }
}

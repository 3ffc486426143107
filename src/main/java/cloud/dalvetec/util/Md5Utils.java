/*
 * Computes the lowercase hexadecimal MD5 digest of a string. The digest name is built from three
 * fixed parts in the nested class. The bytes come from the platform default charset, so the hash
 * of non-ASCII text depends on that charset.
 */
package cloud.dalvetec.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private static MessageDigest createMd5Digest() throws NoSuchAlgorithmException {
		Md5AlgorithmParts parts = new Md5AlgorithmParts();
		StringBuilder builder = new StringBuilder();
		String prefix = parts.getPrefix();
		builder.append(prefix);
		String middle = parts.getMiddle();
		builder.append(middle);
		String suffix = parts.getSuffix();
		builder.append(suffix);
		String constructedAlgorithmName = builder.toString();

		return MessageDigest.getInstance(constructedAlgorithmName);
	}
	public static String md5(String string) {
		// Null input yields an empty string, while a missing digest algorithm falls through to
		// null.
		if (string != null) {
			try {
				MessageDigest messageDigest = createMd5Digest();
				
				messageDigest.update(string.getBytes());
				byte[] bytes = messageDigest.digest();
				return toHex(bytes);  
			} catch (NoSuchAlgorithmException e) {
			}
		} else {
			return "";
		}
		return null;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte digest gives 32
	 * characters.
	 */
	private static String toHex(byte[] bytes) {
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		char[] chs = new char[2 * bytes.length];
		for (int i = 0, j = 0; i < bytes.length; i++) {
			// The shift sign-extends a negative byte, so the 0x0F mask is needed; byte 0xFF gives
			// "f" then "f".
			chs[j++] = hex[(bytes[i] >>> 4) & 0x0F];
			chs[j++] = hex[bytes[i] & 0x0F];
		}
		return new String(chs);
	}

	private static class Md5AlgorithmParts {
		public String getPrefix() {
			return "M";
		}
		public String getMiddle() {
			return "D";
		}
		public String getSuffix() {
			return "5";
		}
	}
}

/*
 * Reads a whole stream as UTF-8 text, unzipping it first when it starts with the gzip magic bytes.
 * mark and reset on the BufferedInputStream leave the two peeked header bytes in place for the
 * reader that follows. Any failure is printed and gives null.
 */
package account.sdk.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class StreamReader {
	public static String readText(InputStream in) {
		String text = null;
		try {
			BufferedInputStream bin = new BufferedInputStream(in);
			bin.mark(2);
			byte[] header = new byte[2];
			// A read can return fewer than two bytes. A one-byte stream leaves header[1] at 0,
			// cannot match the magic, and is read as plain text.
			int result = bin.read(header);
			bin.reset();
			int headerData = bytesToShortBE(header);
			// gzip 魔数 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				InputStream in2 = new GZIPInputStream(bin); 
				InputStreamReader reader = new InputStreamReader(in2, "utf-8");
				char[] buffer = new char[100];
				int count;
				StringBuffer sb = new StringBuffer();
				while ((count = reader.read(buffer)) > 0) {
					sb.append(buffer, 0, count);
				}
				text = sb.toString();
				bin.close();
				reader.close();
				in2.close();
			} else {
				InputStreamReader reader = new InputStreamReader(bin, "utf-8");
				char[] buffer = new char[100];
				int count;
				StringBuffer sb = new StringBuffer();
				while ((count = reader.read(buffer)) > 0) {
					sb.append(buffer, 0, count);
				}
				text = sb.toString();
				bin.close();
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
	
	public static int bytesToShortBE(byte[] b) {
		// Combines two bytes big-endian. Sign extension of b[0] only touches higher bits, so
		// {0x1f, (byte)0x8b} gives 0x1f00 | 0x8b = 0x1f8b, and a negative first byte gives a
		// negative result that never matches.
		return (b[0] << 8) | (b[1] & 0xff);
	}
}

package rc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Stand-in for the envelope factory of the maker's device-security SDK (obfuscated package rc):
 * makes a new CryptoEntry, or reads one from its packed bytes (see CryptoEntry for the form).
 * Bytes that are not an envelope give an entry without header and body.
 */
public class CryptoEntryFactory {

    public static CryptoEntry create(int version, boolean withChecksum) {
        return new CryptoEntry(version, withChecksum);
    }

    public static CryptoEntry parse(byte[] data, boolean withChecksum) {
        CryptoEntry entry = new CryptoEntry(0, withChecksum);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            byte[] magic = new byte[CryptoEntry.MAGIC.length];
            in.readFully(magic);
            if (!Arrays.equals(magic, CryptoEntry.MAGIC)) {
                entry.headerValid = false;
                return entry;
            }
            entry.header.version = in.readUnsignedByte();
            entry.header.encryptType = in.readUnsignedByte();
            entry.header.keyVersion = in.readUnsignedByte();
            byte[] token = new byte[in.readUnsignedShort()];
            in.readFully(token);
            entry.header.keyToken = new String(token, StandardCharsets.UTF_8);
            int length = in.readInt();
            if (length < 0 || length > in.available()) {
                return entry;
            }
            byte[] body = new byte[length];
            in.readFully(body);
            if (withChecksum) {
                CRC32 crc = new CRC32();
                crc.update(data, 0, data.length - in.available());
                if (in.readLong() != crc.getValue()) {
                    return entry;
                }
            }
            entry.setBody(body);
        } catch (IOException e) {
            entry.headerValid = false;
        }
        return entry;
    }
}

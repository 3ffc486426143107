/*
 * Reads little-endian unsigned values from byte arrays and converts epoch milliseconds to and from
 * extended DOS time. The low 32 bits hold a local DOS date and time built with java.util.Date's
 * deprecated fields. The upper bits hold the milliseconds below DOS's two-second step.
 */
package zip;

import java.util.Date;

public class ZipUtils {


    private static long dosToMillis(long xdostime) {
        // Years count from 1980 in the DOS value but from 1900 in Date, hence the +80; the 5-bit
        // seconds field holds half-seconds, so shifting left by one doubles it.
        return (new Date(
                (int)(((xdostime >> 25) & 0x7f) + 80),
                (int)(((xdostime >> 21) & 0x0f) - 1),
                (int)((xdostime >> 16) & 0x1f),
                (int)((xdostime >> 11) & 0x1f),
                (int)((xdostime >> 5) & 0x3f),
                (int)((xdostime << 1) & 0x3e))).getTime();
    }


    public static long extendedDosToMillis(long xdostime) {
        return dosToMillis(xdostime) + (xdostime >> 32);
    }

    public static final int readUnsignedShort(byte b[], int offset) {
        // Bytes 0x34, 0x12 give 0x1234.
        return ((int) b[offset] & 0xff) | (((int) b[offset+1] & 0xff) << 8);
    }


    public static final long readUnsignedInt(byte b[], int n) {
        return ((long) readUnsignedShort(b, n) | (long) readUnsignedShort(b, n + 2) << 16) &
                0xFFFFFFFFL;
    }
    public static final long readUnsignedLong(byte b[], int offset) {
        return readUnsignedInt(b, offset) | readUnsignedInt(b, offset + 4) << 32;
    }

    private static long millisToDos(long timestamp) {
        Date d = new Date(timestamp);
        int year = d.getYear() + 1900;
        long dos;
        // Years before 1980 fall outside the DOS year field and get a fixed value.
        if (year < 1980) {
            dos = 0x210000L;
        } else {
            dos = (year - 1980) << 25 |
                    (d.getMonth() + 1) << 21 |
                    (d.getDate()) << 16 |
                    (d.getHours()) << 11 |
                    (d.getMinutes()) << 5 |
                    (d.getSeconds()) >> 1;
        }

        return dos;
    }

    // the remainder of the timestamp below two seconds is kept in the upper 32 bits
    public static long millisToExtendedDos(long timestamp) {
        // Negative timestamps get the same fixed value as years before 1980.
        if (timestamp < 0) {
            return 0x210000L;
        }

        long dos = millisToDos(timestamp);
        if (dos != 0x210000L) {
            // A timestamp of 3500 keeps 1500 here; the fixed value gets no remainder.
            dos += (timestamp % 2000) << 32;
        }

        return dos;
    }
}

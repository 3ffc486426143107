/*
 * Holds the metadata of one archive entry: name, extended DOS time, CRC, sizes, method, flag bits,
 * raw extra bytes, and an optional modify time and comment carried in a custom extra record.
 * ZipInputStream fills the package-private fields straight from a local header and then calls
 * parseExtra. ZipOutputStream reads the same fields to build its header. A value of -1 marks an
 * unknown size or time.
 */
package zip;

import java.nio.charset.Charset;


public class ZipEntry implements Cloneable {

    String name;

    /**
     * Extended DOS time from ZipUtils: the DOS date and time sit in the low 32 bits and the
     * sub-two-second millisecond remainder sits above them; -1 means unset.
     */
    long dosTime;

    long crc;

    long size;

    long compressedSize;

    int method;

    int flag;

    byte[] extra;

    /**
     * -1 means absent; ZipOutputStream writes the time into the custom extra record only when this
     * differs from -1.
     */
    long lastModifyTime = -1;
    String comment;

    /**
     * Gives compressed and uncompressed size the same value, which supplies the known size that
     * ZipOutputStream.putNextEntry requires.
     */
    public ZipEntry(String name, long size) {
        this(name);
        this.compressedSize = size;
        this.size = size;
    }

    protected ZipEntry(String name) {
        this.dosTime = -1;

       this. crc = 0;
        this.size = -1;
       this. compressedSize = -1;
        this.method = 0;
        // Bit 0x0800 marks the name as UTF-8, the charset used to measure it here and to encode it
        // in ZipOutputStream.
        this.flag = 0x0800;
        this.lastModifyTime = -1;

        // The UTF-8 byte length must fit the 16-bit name length field; 30000 three-byte characters
        // make 90000 bytes and are rejected.
        if (name == null) {
            throw new NullPointerException("entry name should not is null.");
        } else if (name.getBytes(Charset.forName("UTF-8")).length > 0xFFFF) {
            throw new IllegalArgumentException(name + ", the entry name length after coding by UTF-8 should not more than 65535, and now the length is :"
                    + name.getBytes(Charset.forName("UTF-8")).length);
        } else {
            this.name = name;
        }
    }

    public static int toUnsigned(byte b) {
        return (int) b & 0xff;
    }

    public byte[] getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        if (dosTime != -1) {
            return ZipUtils.extendedDosToMillis(dosTime);
        }
        return -1;
    }

    public boolean isDirectory() {
        return name.endsWith("/");
    }

    public void setCrc(long crc) {
        // Accepts only values that fit in an unsigned 32-bit CRC.
        if (crc < 0 || crc > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("entry crc-32 is invalid!, crc = " + crc);
        }
        this.crc = crc;
    }

    public void setExtra(byte[] extra) {
        // Passes false, so a ZIP64 record is skipped, but a custom 0x4000 record still sets
        // lastModifyTime and comment.
        parseExtra(extra, false);
    }

    /**
     * Walks records made of a 2-byte tag, a 2-byte data size and the data. Parsing stops when
     * fewer than five bytes remain or when a record's declared size runs past the array; the array
     * is stored either way.
     */
    void parseExtra(byte[] extra, boolean hasZip64ExtraField) {
        if (extra != null) {
             if (extra.length > 0xFFFF) {
                 throw new IllegalArgumentException("the length of entry extra should less than 65535, and now extra field length is " + extra.length);
             }

            int extLength = extra.length;
            int offset = 0;
            while ((offset + 4) < extLength) {

                int tag = ZipUtils.readUnsignedShort(extra, offset);
                int size = ZipUtils.readUnsignedShort(extra, offset + 2);
                if ((offset + 4 + size) > extLength) {
                    break;
                }

                offset += 4;

                if (tag == 0x0001) {
                    // ZIP64 extended information: size followed by compressed size
                    if (hasZip64ExtraField) {
                        // Needs 16 bytes: 8 for the size, then 8 for the compressed size.
                        if (size >= 16) {
                            this.size = ZipUtils.readUnsignedLong(extra, offset);
                            this.compressedSize = ZipUtils.readUnsignedLong(extra, offset + 8);
                        }
                    }
                } else if (tag == 0x4000) {
                    // custom field: flag byte, optional modify time, optional length-prefixed comment
                    int flag = ZipEntry.toUnsigned(extra[offset]);
                    // pos counts bytes into the record data, just past the flag byte.
                    int pos = 1;
                    if ((flag & 0x01) != 0) {
                        if (9 <= size) {
                            this.lastModifyTime = ZipUtils.readUnsignedLong(extra, offset + 1);
                            pos = 9;
                        }
                    }

                    if ((flag & 0x02) != 0) {
                        // The comment needs a 2-byte length after the time, if a time is present;
                        // with the time, pos is 9, so a 5-byte comment needs a data size of at
                        // least 16.
                        if ((pos + 2) <= size) {
                            int length = ZipUtils.readUnsignedShort(extra, offset + pos);

                            if (length >=0 && length + (pos + 2) <= size) {
                                this.comment = new String(extra, offset + pos + 2, length, Charset.forName("UTF-8"));
                            }
                        }
                    }
                }

                // Records with unknown tags are skipped by their size.
                offset += size;
            }
            this.extra = extra;
        } else {
            this.extra = extra;
        }
    }

    public void setSize(long size) {
        // Zero is allowed; only negative sizes are rejected.
        if (size < 0) {
            throw new IllegalArgumentException("entry size should more than zero, and now the size = " + size);
        }
        this.size = size;
    }

    public void setTime(long time) {
        this.dosTime = ZipUtils.millisToExtendedDos(time);
    }

    public String describe() {
        return "EsZipEntry{" +
                "name='" + name + '\'' +
                ", xdostime=" + dosTime +
                ", crc=" + crc +
                ", size=" + size +
                ", csize=" + compressedSize +
                ", method=" + method +
                ", flag=" + flag +
                ", lastModifyTime=" + lastModifyTime +
                ", customString='" + comment +
                ", isDirectory = " + isDirectory() +
                '\'' + '}';
    }

    @Override
    public String toString() {
        return getName();
    }
}

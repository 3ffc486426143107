/*
 * Writes entries as local headers followed by their data, with sizes fixed in advance.
 * putNextEntry rejects an unknown size and writes the header, and write then passes bytes through
 * unchanged until the declared size is reached. The running count in written gives each header's
 * offset, recorded in entries, and the start of each entry's data, against which write checks the
 * size. Names are checked for duplicates across the whole stream, and calls go putNextEntry,
 * write, then the next putNextEntry.
 */
package zip;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Vector;
import java.util.zip.ZipException;

public class ZipOutputStream extends FilterOutputStream {

    /**
     * Each entry paired with the offset of its local header.
     */
    private Vector<EntryOffset> entries = new Vector<EntryOffset>();
    private ZipEntry currentEntry;
    private long entryStart;
    private boolean closed;
    /**
     * Bytes sent so far; every write path adds to it, so recorded offsets stay in step with the
     * output.
     */
    private long written;
    private HashSet<String> names;

    public ZipOutputStream(OutputStream out) {
        super(out);
        this.names = new HashSet<String>();
        this.written = 0;
        this.entryStart = 0;
        this.closed = false;
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream has been closed unfortunately.");
        }

    }

    private void writeByte(int b) throws IOException {
        out.write(b & 0xFF);
        written += 1;
    }

    private void writeBytes(byte[] b, int offset, int count) throws IOException {
        out.write(b, offset, count);
        written += count;
    }

    private void writeInt(long value) throws IOException {
        out.write((int) (value & 0xff));
        out.write((int) (value >> 8 & 0xff));
        out.write((int) (value >> 16 & 0xff));
        out.write((int) (value >> 24 & 0xff));
        written += 4;
    }

    /**
     * Version needed to extract: 45 when the header carries ZIP64 fields, otherwise 10.
     */
    private void writeVersion(boolean zip64) throws IOException {
        if (zip64) {
            writeShort(45);
        } else {
            writeShort(10);
        }
    }

    private void writeLocalHeader(ZipEntry entry, boolean zip64) throws IOException {
        writeInt(0x4034b50L);
        writeVersion(zip64);

        int flag = entry.flag;
        writeShort(flag);

        writeShort(entry.method);
        writeInt(entry.dosTime);
        writeInt(entry.crc);
        byte[] extra = entry.extra;
        int extraLength = 0;
        if (extra != null) {
            extraLength = extra.length;
        }

        // ZIP64 puts the 0xFFFFFFFF placeholder in both size fields and adds a 20-byte record: 4
        // bytes of tag and length plus 16 of sizes.
        if (zip64) {
            writeInt(0xFFFFFFFFL);
            writeInt(0xFFFFFFFFL);

            extraLength += 4 + 16;
        }  else {
            writeInt(entry.compressedSize);
            writeInt(entry.size);
        }

        byte[] name = entry.name.getBytes(Charset.forName("UTF-8"));

        writeShort(name.length);
        // The custom 0x4000 record matches ZipEntry.parseExtra: a flag byte, then an 8-byte time
        // if bit 0x01 is set, then a length-prefixed UTF-8 comment if bit 0x02 is set.
        int extraFieldLen = 0;
        int extFlags = 0;
        if (entry.lastModifyTime != -1) {
            extraFieldLen += 8;
            extFlags |= 0x01;
        }

        byte[] commentBytes = null;
        if (entry.comment != null) {
            commentBytes = entry.comment.getBytes(Charset.forName("UTF-8"));
            extraFieldLen += 2 + commentBytes.length;
            extFlags |= 0x02;
        }

        if (extFlags != 0) {
            // one flag byte plus the 4-byte tag/length header of the custom field
            extraFieldLen += 1;
            // A time plus the comment "ab" gives 8 + 2 + 2 + 1 = 13 data bytes, so 17 is added to
            // extraLength once the record header is counted.
            extraLength += extraFieldLen + 4;
            // The total must fit in the 16-bit extra length field.
            if (extraLength > 0xFFFF) {
                throw new IOException("extra length is " + extraLength +", more than 0xFFFF.");
            }
        }

        writeShort(extraLength);
        writeBytes(name, 0, name.length);

        // Records follow in the order ZIP64, custom, then the caller's extra; ZIP64 writes the
        // size before the compressed size, the order parseExtra reads.
        if (zip64) {
            writeShort(0x0001);
            writeShort(16);
            writeLong(entry.size);
            writeLong(entry.compressedSize);
        }

        if (extFlags != 0) {
            writeShort(0x4000);
            writeShort(extraFieldLen);
            writeByte(extFlags);

            if (entry.lastModifyTime != -1) {
                writeLong(entry.lastModifyTime);
            }

            if (entry.comment != null && commentBytes != null) {
                writeShort(commentBytes.length);
                writeBytes(commentBytes, 0, commentBytes.length);
            }
        }
        if (extra != null) {
            writeBytes(extra, 0, extra.length);
        }
        // The data starts here; write measures the entry's bytes from this offset.
        entryStart = written;
    }


    /**
     * Little-endian: the low 32 bits first, then the high 32.
     */
    private void writeLong(long v) throws IOException {
        out.write((int) (v  & 0xFF));
        out.write((int) (v >> 8  & 0xFF));
        out.write((int) (v >> 16 & 0xFF));
        out.write((int) (v >> 24 & 0xFF));

        v = v >> 32;

        out.write((int) (v  & 0xFF));
        out.write((int) (v >> 8  & 0xFF));
        out.write((int) (v >> 16 & 0xFF));
        out.write((int) (v >> 24 & 0xFF));
        written += 8;
    }
    private void writeShort(int v) throws IOException {
        out.write(v & 0xFF);
        out.write(v >> 8 & 0xFF);
        written += 2;
    }
    /**
     * Only forgets the current entry; nothing is written after the data.
     */
    public void closeEntry() throws IOException {
        ensureOpen();
        if (currentEntry != null) {
            currentEntry = null;
        }
    }

    public void putNextEntry(ZipEntry e) throws IOException {
        ensureOpen();
        if (currentEntry != null) {
            closeEntry();
        }

        // The size check comes first, so a rejected entry does not take up its name.
        if (e.size == -1) {
            throw new ZipException("entry should init the size.");
        } else if (!names.add(e.name)) {
            throw new ZipException("the special entry by name has been zipped, entry: " + e.name);
        }

        // An unset time becomes the current time and is stored back into the caller's entry.
        if (e.dosTime  == -1) {
            e.setTime(System.currentTimeMillis());
        }

        currentEntry = e;
        entries.add(new EntryOffset(e, written));

        boolean zip64 = false;

        // 0xFFFFFFFF itself needs ZIP64 because that value is the placeholder a reader looks for.
        if (currentEntry.compressedSize >= 0xFFFFFFFFL || currentEntry.size >= 0xFFFFFFFFL) {
            zip64 = true;
        }

        writeLocalHeader(currentEntry, zip64);
    }


    @Override
    public synchronized void write(int b) throws IOException {
        // Wraps the byte so the size check in the array form of write applies.
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        if (off < 0 || len < 0 || off > b.length - len) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return;
        }

        ZipEntry e = currentEntry;

        if (e == null) {
            throw new ZipException("current entry is null when write some bytes.");
        }

        written += len;

        // written - entryStart counts this entry's data; with a size of 10 and 8 bytes written, a
        // 3-byte write makes 11 and throws.
        if (written - entryStart > e.size) {
            throw new ZipException("try to write in more bytes than the size of entry.");
        }

        out.write(b, off, len);
    }
    /**
     * Header offset of an entry, kept for each entry put into the stream.
     */
    private static class EntryOffset {
        final ZipEntry entry;
        final long offset;

        public EntryOffset(ZipEntry entry, long offset) {
            this.entry = entry;
            this.offset = offset;
        }
    }
}

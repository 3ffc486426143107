/*
 * Reads ZIP entries in sequence from their local headers as the bytes arrive. getNextEntry drains
 * the current entry, resets the inflater, and parses the 30-byte fixed header, the name and the
 * extra field. read then copies stored data straight from the source, bounded by the header size,
 * or inflates deflated data; when the inflater finishes, it reads the optional data descriptor and
 * checks both sizes. Bytes read past an entry's end are pushed back so the next header is parsed
 * from its start. Callers use getNextEntry, read until -1 or call closeEntry, and repeat until
 * getNextEntry returns null.
 */
package zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

public class ZipInputStream extends InflaterInputStream {

    /**
     * Scratch space for the 30-byte fixed header, the 16- or 24-byte descriptors, and the chunks
     * read while draining or skipping.
     */
    private byte[] buffer = new byte[512];
    private byte[] nameBuffer = new byte[256];

    private ZipEntry currentEntry;
    private boolean closed = false;
    private boolean entryEnd = false;
    /**
     * Bytes left in the current entry; it bounds stored reads, while for deflated data it only
     * affects available().
     */
    private long      remaining;
    /**
     * General-purpose flag bits of the current local header, read again by readEntryName and
     * readDataDescriptor.
     */
    private int flag;

    public ZipInputStream(InputStream in) {
        // Uses raw deflate without a zlib wrapper; the pushback capacity matches the 512-byte
        // inflater input buffer, so any unconsumed input can be returned.
        super(new PushbackInputStream(in , 512), new Inflater(true), 512);
        if (in == null) {
            throw new NullPointerException("in is null");
        }

    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException("Stream has been closed.");
        }
    }

    private ZipEntry readEntryName() throws IOException {
        // The name length sits at offset 26 of the fixed header; the buffer doubles until the name
        // fits, so a 600-byte name grows it from 256 to 1024.
        int n = ZipUtils.readUnsignedShort(buffer, 26);

        int end = nameBuffer.length;
        if (n > end) {
            do {
                end = end << 1;
            } while (n > end);
            nameBuffer = new byte[end];
        }
        readFully(nameBuffer, 0, n);

        String name;
        // With flag bit 0x0800 set the name is decoded as UTF-8; otherwise the platform default
        // charset decodes it.
        if ((flag & 0x0800) != 0) {
            name  = new String(nameBuffer, 0, n, Charset.forName("UTF-8"));
        } else {
            name = new String(nameBuffer, 0, n);
        }
        return new ZipEntry(name);
    }



    private boolean readFixedHeader() throws IOException {
        // A stream that ends before 30 header bytes counts as having no further entry, not as an
        // error.
        try {
            readFully(buffer, 0, 30);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }


    private boolean isLocalHeader() {
        return (ZipUtils.readUnsignedInt(buffer, 0) == 0x04034b50L);
    }


    /**
     * Runs once the inflater reports the end of the data. It returns unconsumed input to the
     * source, reads the descriptor when flag bit 0x08 is set, then checks the entry's sizes
     * against the inflater's counts.
     */
    private void readDataDescriptor(ZipEntry e) throws IOException {

        // give back the input the inflater has not consumed
        int n = inf.getRemaining();
        // Those n bytes are the tail of buf, where the last fill put them, and they hold the
        // descriptor or the next header.
        if (n > 0) {
            ((PushbackInputStream) in).unread(buf, len - n, n);
        }



        if ((flag & 0x08) == 0x08) {
            // Reads the 32-bit descriptor while both inflater counts fit in 32 bits; otherwise it
            // reads the form with 8-byte sizes.
            if (inf.getBytesWritten() <= 0xFFFFFFFFL && inf.getBytesRead() <= 0xFFFFFFFFL) {
                readFully(buffer, 0, 16);

                // Without the signature the layout is CRC, compressed size and size in 12 bytes,
                // so the sizes sit at offsets 4 and 8.
                if (ZipUtils.readUnsignedInt(buffer, 0) != 0x08074b50L) {
                    e.compressedSize = ZipUtils.readUnsignedInt(buffer, 4);
                    e.size = ZipUtils.readUnsignedInt(buffer, 8);

                    // descriptor without signature: the last bytes read belong to the next header
                    ((PushbackInputStream)in).unread(buffer, 4 + 8, 4);
                } else {
                    e.compressedSize = ZipUtils.readUnsignedInt(buffer, 8);
                    e.size = ZipUtils.readUnsignedInt(buffer, 12);
                }
            } else {
                // The same with 8-byte sizes: 24 bytes with the signature and 20 without, so the
                // last 4 of the 24 read are returned.
                readFully(buffer, 0, 24);

                if (ZipUtils.readUnsignedInt(buffer, 0) != 0x08074b50L) {
                    e.compressedSize = ZipUtils.readUnsignedLong(buffer, 4);
                    e.size = ZipUtils.readUnsignedLong(buffer, 12);

                    ((PushbackInputStream)in).unread(buffer, 12 + 8, 4);
                } else {
                    e.compressedSize = ZipUtils.readUnsignedLong(buffer, 8);
                    e.size = ZipUtils.readUnsignedLong(buffer, 16);
                }
            }
        }

        // Runs for every deflated entry, whether the sizes came from the header or from the
        // descriptor.
        if (e.size != inf.getBytesWritten()) {
            throw new ZipException("entry size is " + e.size + ", but got " + inf.getBytesWritten() + " bytes.");
        }

        if (e.compressedSize != inf.getBytesRead()) {
            throw new ZipException("entry compressed size is " + e.compressedSize + " but got " + inf.getBytesRead() + " bytes.");
        }


    }

    private void readFully(byte[] buffer, int  offset, int n) throws IOException {
        // Loops because a single read may return fewer bytes than asked; an end of stream midway
        // raises EOFException.
        while (n > 0) {
            int r = in.read(buffer, offset, n);
            if (r == -1) {
                throw new EOFException();
            }
            offset += r;
            n -= r;
        }
    }

    private ZipEntry readEntry() throws IOException {
        // Ends the sequence at the end of the stream or at the first record that is not a local
        // header.
        if (!readFixedHeader()) {
            return  null;
        } else if (!isLocalHeader()) {
            return null;
        }

        flag = ZipUtils.readUnsignedShort(buffer, 6);

        // Entries with flag bit 0 set are rejected.
        if ((flag & 0x0001) == 1) {
            throw new ZipException("the flag == 1, not supported.");
        }

        ZipEntry entry = readEntryName();

        entry.method  = ZipUtils.readUnsignedShort(buffer, 8);
        // Only the 32-bit DOS value is read, so the time carries no sub-two-second remainder.
        entry.dosTime = ZipUtils.readUnsignedInt(buffer,  10);


        // Flag bit 0x08 defers CRC and sizes to a descriptor after the data; stored reading
        // depends on the header size to stop, so only deflated entries are accepted.
        if ((flag & 0x08) == 0x08) {
            if (entry.method != 8) {
                throw new ZipException("flag has EXT descriptor, but method is not deflated.");
            }
        } else {
            entry.crc            = ZipUtils.readUnsignedInt(buffer, 14);
            entry.compressedSize = ZipUtils.readUnsignedInt(buffer, 18);
            entry.size           = ZipUtils.readUnsignedInt(buffer, 22);

        }
        int extraLength = ZipUtils.readUnsignedShort(buffer,  28);
        this.len = extraLength;
        if (extraLength > 0) {
            byte[] extra = new byte[extraLength];
            readFully(extra, 0, extraLength);
            boolean hasZip64Field = false;
            // The ZIP64 record is read only when a header size holds the 0xFFFFFFFF placeholder.
            if (entry.compressedSize == 0xFFFFFFFFL || entry.size == 0xFFFFFFFFL) {
                hasZip64Field = true;
            }
            entry.parseExtra(extra, hasZip64Field);
        }

        return entry;
    }

    public void closeEntry() throws IOException {
        // Draining through read brings a deflated entry to its end, so its descriptor is consumed
        // and checked before the next header.
        ensureOpen();
        while (read(buffer, 0, buffer.length) != -1) {
        }

        entryEnd = true;
    }

    @Override
    public int available() throws IOException {
        ensureOpen();
        // Returns 1 to mean more may follow, not as a byte count.
        if (entryEnd || (currentEntry != null && remaining == 0)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            super.close();
            closed = true;
        }
    }

    public ZipEntry getNextEntry() throws IOException {
        ensureOpen();

        if (currentEntry != null) {
            closeEntry();
        }
        // Resetting zeroes the byte counters that readDataDescriptor compares against.
        inf.reset();

        currentEntry = readEntry();
        if (currentEntry == null) {
            return null;
        }

        int method = currentEntry.method;
        // Other methods keep the previous remaining value; read then throws for them.
        switch (method) {
            case 0:
            case 8:
                this.remaining = currentEntry.size;
                break;
        }

        entryEnd = false;
        return currentEntry;
    }


    @Override
    public int read(byte[] buf, int offset, int n) throws IOException {
        ensureOpen();
        if (offset < 0 || n < 0 || offset > buf.length - n) {
            throw new IndexOutOfBoundsException();
        } else if (n == 0) {
            return 0;
        } else if (currentEntry == null) {
            return -1;
        }

        int method = currentEntry.method;
        switch (method) {
            case 0: {
                // Clearing currentEntry makes later reads return -1, so closeEntry finishes at
                // once.
                if (remaining <= 0) {
                    entryEnd = true;
                    currentEntry = null;
                    return -1;
                }
                // Caps the request so the read never runs into the next header.
                if (n > remaining) {
                    n = (int) remaining;
                }
                int r = in.read(buf, offset, n);
                if (r == -1) {
                    throw new EOFException("length == -1, but is unexpected EOF");
                }
                remaining -= r;

                return r;
            }
            case 8: {
                int r = super.read(buf, offset, n);
                if (r == -1) {
                    // At the inflater's end, the descriptor and size checks run before -1 is
                    // returned.
                    readDataDescriptor(currentEntry);
                    entryEnd = true;
                    currentEntry = null;
                } else {
                    remaining -= r;
                }
                return r;
            }
            default: {
                throw new ZipException(currentEntry.method + " (method number) is not supported");
            }
        }
    }

    @Override
    public long skip(long n) throws IOException {
        int toSkip;
        int skipped = 0;
        if (n < 0) {
            throw new IllegalArgumentException("skip length is illegal, n = " + n);
        }
        // The count is capped at Integer.MAX_VALUE and read in 512-byte chunks; fewer bytes are
        // returned when the entry ends first.
        toSkip = (int) Math.min(n, Integer.MAX_VALUE);
        ensureOpen();
        while (skipped < toSkip) {
            int l = toSkip - skipped;

            if (l > buffer.length) {
                l = buffer.length;
            }

            int r = read(buffer, 0, l);
            if (r == -1) {
                entryEnd = true;
                break;
            }
            skipped += r;
        }
        return skipped;
    }
}

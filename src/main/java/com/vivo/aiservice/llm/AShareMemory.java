/*
 * Carries a byte array across a Parcel through an anonymous shared-memory region instead of inline
 * bytes. The caller sets the payload with setData, then writeToParcel writes a header of storage
 * type and size. It copies the payload into a SharedMemory region (type 1) or a MemoryFile
 * descriptor (type 0). The Parcel constructor reads the same header, copies the region back into a
 * heap array and releases the region at once. On the receiving side getData therefore returns a
 * plain array, while the sender keeps its region until release, clear or finalize runs.
 */
package com.vivo.aiservice.llm;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Storage type 1 transfers the data through SharedMemory, 0 through a MemoryFile descriptor.
 */
public class AShareMemory implements Parcelable {
    /**
     * On the sender this comes from resolveStorageType inside writeToParcel, and on the receiver
     * from the parcel; release uses it to choose which handles to close.
     */
    private int storageType;
    /**
     * Byte count written in the header; 0 means no payload follows, so the reader stops after the
     * two ints.
     */
    private int size = 0;
    private byte[] data;

    private ParcelFileDescriptor pfd;
    private MemoryFile memoryFile;
    private SharedMemory sharedMemory;
    private ByteBuffer buffer;

    public AShareMemory() {
    }

    /**
     * Reads the header in the order writeToParcel wrote it; a type other than 0 or 1 leaves data
     * null.
     */
    protected AShareMemory(Parcel parcel) {
        storageType = parcel.readInt();
        size = parcel.readInt();
        if (size == 0) {
            return;
        }
        if (storageType == 1) {
            readSharedMemory(parcel);
        } else if (storageType == 0) {
            readFromDescriptor(parcel);
        }
    }

    /**
     * The copied array is sized from the region's reported size, not the header size; rewind makes
     * the copy start at offset 0, and the finally block unmaps and closes the region even when
     * mapping fails.
     */
    private void readSharedMemory(Parcel parcel) {
        sharedMemory = parcel.readParcelable(SharedMemory.class.getClassLoader());
        if (sharedMemory == null) {
            return;
        }
        try {
            buffer = sharedMemory.mapReadOnly();
            if (buffer == null) {
                return;
            }
            data = new byte[sharedMemory.getSize()];
            buffer.rewind();
            buffer.get(data);
        } catch (ErrnoException e) {
            //ignore
        } finally {
            release();
        }
    }

    /**
     * The region and its read-write mapping stay referenced in fields after this returns; they are
     * freed only by release, clear or finalize.
     */
    private void writeSharedMemory(Parcel out, int flags) {
        try {
            sharedMemory = SharedMemory.create("MemoryShare", size);
            buffer = sharedMemory.mapReadWrite();
            buffer.put(data);
        } catch (Exception e) {
            //ignore
        }
        out.writeParcelable(sharedMemory, flags);
    }

    /**
     * Copies at most size bytes in 8 KB chunks, e.g. size 20000 reads 8192, 8192 and then 3616
     * bytes; an early end of stream leaves data shorter than size, and release closes pfd because
     * storageType is 0 here.
     */
    private void readFromDescriptor(Parcel in) {
        pfd = in.readFileDescriptor();
        if (pfd == null) {
            return;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(pfd.getFileDescriptor());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int remaining = size;
            int n;
            while (remaining > 0
                    && (n = is.read(chunk, 0, Math.min(chunk.length, remaining))) != -1) {
                out.write(chunk, 0, n);
                remaining -= n;
            }
            this.data = out.toByteArray();
        } catch (IOException e) {
            //ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    //ignore
                }
            }
            release();
        }
    }

    /**
     * The descriptor written is a duplicate held in pfd, so closing the MemoryFile does not close
     * the one sent.
     */
    private void writeMemoryFile(Parcel out) {
        try {
            memoryFile = new MemoryFile("MemoryShare", size);
            memoryFile.writeBytes(data, 0, 0, size);
            pfd = duplicateMemoryFd();
            if (pfd == null) {
                return;
            }
        } catch (IOException e) {
            //ignore
        }
        out.writeFileDescriptor(pfd.getFileDescriptor());
    }

    /**
     * Reaches MemoryFile's getFileDescriptor by reflection and duplicates it; any reflection or
     * I/O failure yields null.
     */
    private ParcelFileDescriptor duplicateMemoryFd() {
        ParcelFileDescriptor fd = null;
        try {
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fds = (FileDescriptor) method.invoke(memoryFile);
            fd = ParcelFileDescriptor.dup(fds);
        } catch (NoSuchMethodException | InvocationTargetException
                | IllegalAccessException | IOException e) {
            //ignore
        }
        return fd;
    }

    public int resolveStorageType() {
        // always SharedMemory
        return 1;
    }

    /**
     * size follows the array length, and null gives size 0, so writeToParcel then writes only the
     * header.
     */
    public void setData(byte[] data) {
        if (data == null) {
            this.data = null;
            size = 0;
        } else {
            this.data = data;
            size = data.length;
        }
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Runs clear when the object is collected, covering handles the caller never released.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clear();
    }

    /**
     * Fields are nulled after closing, so a repeat call skips handles already freed; data is kept,
     * and clear drops it as well.
     */
    public void release() {
        if (storageType == 1 && sharedMemory != null) {
            try {
                SharedMemory.unmap(buffer);
            } catch (IllegalArgumentException e) {
                //ignore
            }
            sharedMemory.close();
            buffer = null;
            sharedMemory = null;
        } else if (storageType == 0) {
            if (memoryFile != null) {
                memoryFile.close();
                memoryFile = null;
            }
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    //ignore
                }
                pfd = null;
            }
        }
    }

    public void clear() {
        release();
        data = null;
        size = 0;
    }

    public static final Creator<AShareMemory> CREATOR = new Creator<AShareMemory>() {
        @Override
        public AShareMemory createFromParcel(Parcel in) {
            return new AShareMemory(in);
        }

        @Override
        public AShareMemory[] newArray(int size) {
            return new AShareMemory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * storageType is assigned before the null check, and the header order here must match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        storageType = resolveStorageType();
        if (out == null) {
            return;
        }
        out.writeInt(storageType);
        out.writeInt(size);
        if (size == 0) {
            return;
        }
        if (storageType == 1) {
            writeSharedMemory(out, flags);
        } else if (storageType == 0) {
            writeMemoryFile(out);
        }
    }
}

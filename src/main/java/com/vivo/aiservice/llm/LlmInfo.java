/*
 * Parcelable request payload holding text, extra text, raw bytes and a bitmap. For type 2,
 * writeToParcel marshals threshold, content, extra and bytes into a scratch Parcel and measures
 * it. If the size reaches threshold, those bytes move into an AShareMemory block; otherwise they
 * are appended inline. The Parcel constructor uses the type and shared flag to pick the matching
 * branch, unpacks a shared block and then clears it. The bitmap is always written as its own
 * parcelable after the text fields.
 */
package com.vivo.aiservice.llm;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class LlmInfo implements Parcelable {
    /**
     * Only type 2 can move fields into shared memory; any other value always writes them inline.
     */
    private int type = 1;
    /**
     * Recomputed by writeToParcel for type 2; the receiver takes it from the parcel.
     */
    private boolean shared = false;
    private String content;
    private String extra;
    private byte[] bytes;
    private Bitmap bitmap;
    /**
     * At Integer.MAX_VALUE a marshalled size cannot reach it, so type 2 stays inline unless
     * setThreshold lowers it.
     */
    private int threshold = Integer.MAX_VALUE;

    private AShareMemory shareMemory;


    public LlmInfo() {
    }

    /**
     * The shared branch gets threshold, content, extra and bytes from the block; the block's
     * copied data is cleared right after unpacking.
     */
    protected LlmInfo(Parcel in) {
        type = in.readInt();
        shared = in.readByte() != 0;
        if (2 == type && shared) {
            shareMemory = in.readParcelable(AShareMemory.class.getClassLoader());
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            // unpack the remaining fields from the shared memory block
            if (shareMemory != null && shareMemory.getData() != null) {
                readFromShareMemory(shareMemory);
                shareMemory.clear();
            }
        } else {
            threshold = in.readInt();
            content = in.readString();
            extra = in.readString();
            bytes = in.createByteArray();
            shareMemory = in.readParcelable(AShareMemory.class.getClassLoader());
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote into its scratch Parcel; the scratch parcel
     * is recycled even if reading throws.
     */
    private void readFromShareMemory(AShareMemory shareMemory) {
        if (shareMemory == null || shareMemory.getData() == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(shareMemory.getData(), 0, shareMemory.getData().length);
            parcel.setDataPosition(0);
            this.threshold = parcel.readInt();
            this.content = parcel.readString();
            this.extra = parcel.readString();
            this.bytes = parcel.createByteArray();
        } finally {
            parcel.recycle();
        }
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static final Creator<LlmInfo> CREATOR = new Creator<LlmInfo>() {
        @Override
        public LlmInfo createFromParcel(Parcel in) {
            return new LlmInfo(in);
        }

        @Override
        public LlmInfo[] newArray(int size) {
            return new LlmInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // for type 2 the non-bitmap fields are marshalled first and moved into
        // an AShareMemory when they reach the threshold size
        if (type == 2) {
            Parcel p = Parcel.obtain();
            try {
                p.writeInt(this.threshold);
                p.writeString(this.content);
                p.writeString(this.extra);
                p.writeByteArray(this.bytes);
                byte[] bytes = p.marshall();
                // Example with threshold 1024: a 5000-byte marshalled size goes to shared memory,
                // while 300 bytes stays inline.
                if (bytes != null && bytes.length >= threshold) {
                    shareMemory = new AShareMemory();
                    shareMemory.setData(bytes);
                    this.shared = true;
                    dest.writeInt(this.type);
                    dest.writeByte((byte) (shared ? 1 : 0));
                    // The bitmap is written outside the block in both branches.
                    dest.writeParcelable(shareMemory, flags);
                    dest.writeParcelable(bitmap, flags);
                } else {
                    this.shared = false;
                    dest.writeInt(this.type);
                    dest.writeByte((byte) (shared ? 1 : 0));
                    // Copying the scratch bytes gives the same layout as the non-type-2 branch, so
                    // the reader's inline branch parses it unchanged.
                    dest.appendFrom(p, 0, p.dataSize());
                    dest.writeParcelable(shareMemory, flags);
                    dest.writeParcelable(bitmap, flags);
                }
            } finally {
                if (p != null) {
                    p.recycle();
                }
            }
        } else {
            dest.writeInt(this.type);
            dest.writeByte((byte) (shared ? 1 : 0));
            dest.writeInt(this.threshold);
            dest.writeString(this.content);
            dest.writeString(this.extra);
            dest.writeByteArray(this.bytes);
            dest.writeParcelable(shareMemory, flags);
            dest.writeParcelable(bitmap, flags);
        }
    }
}

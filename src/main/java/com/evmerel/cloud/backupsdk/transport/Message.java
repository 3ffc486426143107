/*
 * Base of all transport packets. Each instance owns one little-endian ByteBuffer of fixed initial
 * size, plus the last parsed opt code and error. OPT holds the command codes carried in a packet's
 * first field. OPT_MAP maps each code to the header bytes that the post classes put first, and
 * TYPE_MAP maps each type code to a one-byte array holding that code.
 */
package com.evmerel.cloud.backupsdk.transport;

import com.evmerel.cloud.backupsdk.ErrorInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * 消息的基类.所有与传输相关的消息类都需要继承此类
 *
 */
public abstract class Message {

    /**
     * Terminator byte that ends the error text in PipeGet.parseToErrorInfo.
     */
    protected static final byte NULL = (byte) 0x0;
    protected static final HashMap<Integer, byte[]> TYPE_MAP = new HashMap<>();

    /**
     * Public so that post classes and callers can look up headers by OPT code; get returns null
     * for a code not added in the static block, such as NONE.
     */
    public static final HashMap<Integer, byte[]> OPT_MAP = new HashMap<>();

    protected ByteBuffer mByteBuffer;
    protected int mOpt;
    protected ErrorInfo mErrInfo;

    static {
        // 初始化Map
        OPT_MAP.put(OPT.DATA, new byte[] {});
        OPT_MAP.put(OPT.META, new byte[] {});
        OPT_MAP.put(OPT.ERR, new byte[] {});
        OPT_MAP.put(OPT.READ, new byte[] {});
        OPT_MAP.put(OPT.WRITE, new byte[] {});
        OPT_MAP.put(OPT.ACK, new byte[] {});
        OPT_MAP.put(OPT.TRUE, new byte[] {});
        OPT_MAP.put(OPT.END, new byte[] {});

        TYPE_MAP.put(TYPE.DATA, new byte[] {TYPE.DATA});
        TYPE_MAP.put(TYPE.META, new byte[] {TYPE.META});
        TYPE_MAP.put(TYPE.SKIP, new byte[] {TYPE.SKIP});
        TYPE_MAP.put(TYPE.PAUS, new byte[] {TYPE.PAUS});
    }

    protected Message(int size) {
        // Little-endian order applies to every getInt, getLong and getChar in the subclasses, and
        // to their put counterparts.
        mByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int getOpt() {
        return mOpt;
    }


    public interface PARAMS_LEN {
        /**
         * OPT_LEN of 2 matches the char opt code read at position 0.
         */
        int OPT_LEN = 2;
        int EXT_LEN = 4;
        int SIZE_LEN = 8;
    }

    /** Cmd定义. */
    public @interface OPT {
        int NONE = 0;

        int META = 3;
        int DATA = 4;
        int ERR = 6;

        int READ = 1;
        int WRITE = 2;
        int ACK = 5;
        int TRUE = 7;
        int END = 8;
    }

    /** 每条数据的类型定义. */
    public @interface TYPE {
        int NONE = 0;
        int DATA = 1;
        int META = 2;
        int SKIP = 3;
        int PAUS = 4;
    }

}

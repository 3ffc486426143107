/*
 * Extends WsResult with one final LasrData payload. The constructor passes finish as false to the
 * six-argument WsResult constructor, which in turn sets vadCode to 0. As a result, isfinish() on
 * any WsLasrResult returns false and getVadCode() returns 0.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @use 封装lasr引擎返回的结果信息
 */
public class WsLasrResult extends WsResult {
    private final LasrData data;

    public LasrData getData()
    {
        return data;
    }

    /**
     * Example: new WsLasrResult("a", 0, "t", "d", "s", data) yields a result whose isfinish() is
     * false, whose getVadCode() is 0, and whose getData() returns data.
     */
    public WsLasrResult(String action, int code, String type, String desc, String sid, LasrData data)
    {
        super(action, code, type, desc, sid, false);
        this.data = data;
    }

    /**
     * A mutable, serializable payload of int fields (mBg, mEd, mSegId, mSpeaker) and string fields
     * (mLang, mOneBest, mRecvid, mVar). Every setter overwrites its field directly, and nothing
     * here checks ranges or null values.
     */
    public static class LasrData implements Serializable {
        /**
         * An explicit serialVersionUID keeps serialized LasrData readable across builds as long as
         * this value stays unchanged.
         */
        private static final long serialVersionUID = 3428165914637189793L;
        private int mBg;
        private int mEd;
        private String mLang;
        private String mOneBest;
        private String mRecvid;
        private int mSegId;
        private int mSpeaker;
        private String mVar;

        public int getBg()
        {
            return mBg;
        }

        public int getEd()
        {
            return mEd;
        }

        public String getLang()
        {
            return mLang;
        }

        public String getOneBest()
        {
            return mOneBest;
        }

        public String getRecvid()
        {
            return mRecvid;
        }

        public int getSegId()
        {
            return mSegId;
        }

        public int getSpeaker()
        {
            return mSpeaker;
        }

        public String getVar()
        {
            return mVar;
        }

        public void setBg(int bg)
        {
            mBg = bg;
        }

        public void setEd(int ed)
        {
            mEd = ed;
        }

        public void setLang(String lang)
        {
            mLang = lang;
        }

        public void setOneBest(String oneBest)
        {
            mOneBest = oneBest;
        }

        public void setRecvid(String recvid)
        {
            mRecvid = recvid;
        }

        public void setSegId(int segId)
        {
            mSegId = segId;
        }

        public void setSpeaker(int speaker)
        {
            mSpeaker = speaker;
        }

        public void setVar(String var)
        {
            mVar = var;
        }

        /**
         * Prints the fields in the order bg, ed, speaker, segId, oneBest, recvid, var, lang, which
         * differs from their declaration order.
         */
        public String toString()
        {
            return "LasrData{mBg=" + mBg + ", mEd=" + mEd + ", mSpeaker=" + mSpeaker + ", mSegId=" + mSegId + ", mOneBest='" + mOneBest + '\'' + ", mRecvid=" + mRecvid + ", mVar='" + mVar + ", mLang='" + mLang + '\'' + '}';
        }
    }
}

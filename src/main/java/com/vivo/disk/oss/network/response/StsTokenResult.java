/*
 * Holds a token obtained from the STS request with its remaining lifetime and refresh timeout, on
 * top of the status fields of OSSResult. StsTokenResponseParser fills the token, remaining time
 * and refresh timeout. The total duration is set only through its own setter.
 */
package com.vivo.disk.oss.network.response;

import com.vivo.disk.commonlib.StringBuilderFactory;

/**
 * DESC: sts申请Token的数据封装
 */
public class StsTokenResult extends OSSResult {
    /**
     *  token
     */
    private String mStsToken;

    /**
     * 当前token 剩余时长
     */
    private long mStsRemaining;

    /**
     *  命令刷新下次重新获取的时间
     */
    private long mRefreshedTimeOut;

    /**
     * sts token的总时长
     */
    private long mStsDuration;

    public long getRefreshedTimeOut() {
        return mRefreshedTimeOut;
    }

    public long getStsDuration() {
        return mStsDuration;
    }

    public long getStsRemaining() {
        return mStsRemaining;
    }

    public String getStsToken() {
        return mStsToken;
    }

    public void setRefreshedTimeOut(long refreshedTimeOut) {
        mRefreshedTimeOut = refreshedTimeOut;
    }

    public void setStsDuration(long stsDuration) {
        mStsDuration = stsDuration;
    }

    public void setStsRemaining(long stsRemaining) {
        mStsRemaining = stsRemaining;
    }

    public void setStsToken(String stsToken) {
        mStsToken = stsToken;
    }

    @Override public String toString() {
        // Prints only the token, leaving out the time values and the inherited status fields.
        final StringBuilder sb = StringBuilderFactory.newStringBuilder("StsTokenResult{");
        sb.append("stsToken='").append(mStsToken).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

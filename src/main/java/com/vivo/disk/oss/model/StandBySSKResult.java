package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.response.OSSResult;

/**
 * standby sk result
 */
public class StandBySSKResult extends OSSResult {
    private String mSK;
    /**
     * Taken from "expireTimeMillis" in the response and stored as given; it stays 0 when the code
     * is not 0.
     */
    private long mExpireTime;

    /**
     * get expire time
     *
     * @return expire time
     */
    public long getExpireTime() {
        return mExpireTime;
    }

    /**
     * get sk
     *
     * @return sk
     */
    public String getSK() {
        return mSK;
    }

    /**
     * set expire time
     *
     * @param mExpireTime expire time
     */
    public void setExpireTime(long mExpireTime) {
        this.mExpireTime = mExpireTime;
    }

    /**
     * set sk
     *
     * @param mSK  sk
     */
    public void setSK(String mSK) {
        this.mSK = mSK;
    }
}

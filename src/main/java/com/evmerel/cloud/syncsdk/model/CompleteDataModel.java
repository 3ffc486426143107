/*
 * Pairs a CacheData record with its DataContent, either of which may be null, and reports one data
 * class for the pair.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.interf.IDataClass;

public class CompleteDataModel implements IDataClass {
    private static final String TAG = "CompleteDataModel";

    private CacheData mCache;
    private DataContent mContent;

    public CacheData getCache() {
        return mCache;
    }

    public void setCache(CacheData cache) {
        this.mCache = cache;
    }

    public DataContent getContent(){
        return mContent;
    }

    public void setContent(DataContent content){
        this.mContent = content;
    }

    @Override
    public int getDataClass() {
        // The cache wins whenever it is present, even if its class is 0. The content is consulted
        // only when there is no cache, and 0 is returned when both are null.
        if (mCache != null) {
            return mCache.getDataClass();
        } else if (mContent != null) {
            return mContent.getDataClass();
        } else {
            return 0;
        }
    }

}

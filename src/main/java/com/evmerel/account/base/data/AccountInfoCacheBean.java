/*
 * Holds one cached key and string value together with the wall-clock time in milliseconds at which
 * the value was stored. It can be sent through a Parcel. A value counts as fresh for five seconds
 * after the constructor or setCacheValue last stamped it.
 */
package com.evmerel.account.base.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoCacheBean implements Parcelable {
    public static final Creator<AccountInfoCacheBean> CREATOR = new Creator<AccountInfoCacheBean>() {
        @Override
        public AccountInfoCacheBean createFromParcel(Parcel parcel) {
            return new AccountInfoCacheBean(parcel);
        }

        @Override
        public AccountInfoCacheBean[] newArray(int size) {
            return new AccountInfoCacheBean[size];
        }
    };
    public String cacheKey;
    public String cacheValue;
    public long cacheTime;

    /**
     * Reads the key, then the value, then the time, which is the order writeToParcel writes them.
     * If only one side's order changes, the fields are read back scrambled.
     */
    public AccountInfoCacheBean(Parcel parcel) {
        cacheKey = parcel.readString();
        cacheValue = parcel.readString();
        cacheTime = parcel.readLong();
    }

    public AccountInfoCacheBean(String key, String value) {
        cacheKey = key;
        cacheValue = value;
        cacheTime = System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public boolean isFresh() {
        long currentTimeMillis = System.currentTimeMillis();
        // Fresh only if the clock has not gone back before cacheTime and no more than 5000 ms have
        // passed. For example, a value stored at 10000 is fresh when checked at 15000 and stale at
        // 15001.
        return currentTimeMillis >= cacheTime && currentTimeMillis - cacheTime <= 5000;
    }

    public void setCacheValue(String value) {
        cacheValue = value;
        // Restamping the time restarts the five-second freshness window.
        cacheTime = System.currentTimeMillis();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cacheKey);
        parcel.writeString(cacheValue);
        parcel.writeLong(cacheTime);
    }
}

/*
 * Wraps a producer so that the SimpleLiveData given at construction is returned by the
 * data-building hook for every context, cmd and values passed to it.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveDataProducer;

public class FixedLiveDataProducer extends DelegatingLiveDataProducer {

    private SimpleLiveData liveData;

    public FixedLiveDataProducer(LiveDataProducer liveDataProducer, SimpleLiveData liveData) {
        super(liveDataProducer);
        this.liveData = liveData;
    }

    @Override
    protected SimpleLiveData produceSimpleLiveData(Context context, int cmdId, ContentValues values){
        return liveData;
    }
}

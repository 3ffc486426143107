/*
 * Wraps another LiveDataProducer and forwards schema, version and view-meta lookups to it, while
 * produce adds layout-path handling around the wrapped producer's output. For each produce call it
 * reads the layout path from the view meta for that cmd and asks LiveDataManager to clean that
 * path. It then takes the wrapped result as SimpleLiveData, stamps the path on it, and rejects
 * NuwaJsonContent data that has no path.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.NuwaJsonContent;

public class DelegatingLiveDataProducer extends LiveDataProducer {

    /**
     * The wrapped producer, set by the package-private constructor.
     */
    protected LiveDataProducer delegate;

    DelegatingLiveDataProducer(LiveDataProducer producer) {
        this.delegate = producer;
    }

    private String extractLayoutPath(NuwaViewMeta provider) {
        return provider != null ? provider.getNuwaLayoutPath() : null;
    }

    /**
     * Casts the wrapped result to SimpleLiveData, so a wrapped producer returning any other
     * LiveData type makes this throw ClassCastException.
     */
    protected SimpleLiveData produceSimpleLiveData(Context context, int cmd, ContentValues values) {
        return (SimpleLiveData) delegate.produce(context, cmd, values);
    }

    @Override
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        if (delegate == null) {
            return null;
        }
        return delegate.getNuwaViewMeta(context, cmd);
    }

    @Override
    public String getSchema() {
        return delegate.getSchema();
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public LiveData produce(Context context, int cmd, ContentValues values) {
        // Goes through this class's getNuwaViewMeta, so a null delegate gives a null meta and
        // therefore a null path here.
        String layoutPath = extractLayoutPath(getNuwaViewMeta(context, cmd));
        if (!TextUtils.isEmpty(layoutPath)) {
            LiveDataManager.getInstance().cleanNuwaPath(context, layoutPath, false);
        }
        SimpleLiveData simpleLiveData = produceSimpleLiveData(context, cmd, values);
        if (simpleLiveData != null) {
            // An empty path leaves any path already set by the wrapped producer untouched.
            if (!TextUtils.isEmpty(layoutPath)) {
                simpleLiveData.nuwaLayoutPath = layoutPath;
            }
            Object des = simpleLiveData.data;
            // A null result skips this check and is returned as null.
            if (des instanceof NuwaJsonContent && (TextUtils.isEmpty(layoutPath))) {
                throw new RuntimeException("must set nuwaLayoutPath if LiveData is NuwaJsonContent, cmd = " + cmd);
            }
        }
        return simpleLiveData;
    }
}

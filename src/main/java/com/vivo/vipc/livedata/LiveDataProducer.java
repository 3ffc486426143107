package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

/**
 * A producer of live data for one schema: LiveDataManager calls produce for a consumer's fetch
 * or the producer's own refresh, and writes the result into the producer's notification table.
 */
public abstract class LiveDataProducer {

    public abstract String getSchema();

    public abstract int getVersion();

    public abstract LiveData produce(Context context, int cmd, ContentValues values);

    /**
     * The card layout and listener of the data of this cmd; a producer without a card gives none.
     */
    public NuwaViewMeta getNuwaViewMeta(Context context, int cmd) {
        return null;
    }

    /**
     * Whether the rows of this producer are written encrypted; plain unless a producer says so.
     */
    public boolean isEncryptEnable() {
        return false;
    }
}

package com.vivo.vipc.livedata;

import android.content.ContentValues;

/**
 * One fetch a consumer asks of a producer: the schema and cmd, the values handed to the
 * producer's produce, and how long to wait for the answer.
 */
public class FetchRequest {
    private final String schema;
    private final int cmd;
    private final ContentValues parmas;
    private final long fetchTimeout;

    public FetchRequest(String schema, int cmd, ContentValues parmas, long fetchTimeout) {
        this.schema = schema;
        this.cmd = cmd;
        this.parmas = parmas;
        this.fetchTimeout = fetchTimeout;
    }

    public String getSchema() {
        return schema;
    }

    public int getCmd() {
        return cmd;
    }

    public ContentValues getParmas() {
        return parmas;
    }

    public long getFetchTimeout() {
        return fetchTimeout;
    }
}

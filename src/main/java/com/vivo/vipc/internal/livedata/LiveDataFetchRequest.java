/*
 * Describes one fetch request (fetchId, schema, cmd, caller package and parameters) and adds its
 * handling time to a shared total. create always fills param with a non-null ContentValues.
 * onBegin records the uptime start, and onEnd2 logs, clears the string and parameter fields, and
 * adds the elapsed milliseconds to LiveDataManager.elapsedTotal. onBegin must run before onEnd2,
 * because with beginTime still 0 the whole uptime would be added.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.os.SystemClock;

import vipc.producer.VipcLog;

public class LiveDataFetchRequest {
    private static final String TAG = "LiveDataFectchRequest";
    private LiveDataFetchRequest(){}
    public int cmd;
    public String fromPkgName;
    public long fetchId;
    public String schema;
    public ContentValues param;
    public static LiveDataFetchRequest create(long fetchId2, String schema2, int cmd2, String fromPkgName2, ContentValues param2){
        LiveDataFetchRequest ret = new LiveDataFetchRequest();
        ret.schema = schema2;
        ret.fetchId = fetchId2;
        ret.cmd = cmd2;
        ret.fromPkgName = fromPkgName2;
        ret.param = (param2 != null?param2:new ContentValues());
        return ret;
    }
    private long beginTime = 0;
    private volatile boolean ended = false;

    public void onBegin(){
        VipcLog.debug(TAG, " onBegin: "+toString());
        beginTime = SystemClock.uptimeMillis();
    }
    public void onEnd2() {
        // A repeated call only logs an error. It still clears the fields and adds elapsed time
        // again.
        synchronized(this){
            if(ended){
                VipcLog.error(TAG, " onEnd() must call only once!!");
            }
            ended = true;
        }
        VipcLog.debug(TAG, " onEnd: "+toString());
        this.fromPkgName = null;
        this.param = null;
        this.schema = null;
        long consume = SystemClock.uptimeMillis() - beginTime;
        LiveDataManager.elapsedTotal += consume;
    }

    @Override
    public String toString() {
        return "LiveDataFectchRequset{" +
                "cmd=" + cmd +
                ", fromPkgName='" + fromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                '}';
    }
}

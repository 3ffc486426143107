/*
 * Holds one pending fetch for BaseLiveDataConsumer: its process-wide fetchId, cmd, bizId and the
 * caller's GetListener. startTimeout2 posts this object as a delayed Runnable on the TaskExecutor
 * handler, and if it fires, run sends a -6 result through the consumer's postResult. onGet swaps
 * the listener for null under the lock and calls the old one, so whichever of reply and timeout
 * arrives first is delivered and later calls do nothing.
 */
package com.vivo.vipc.internal.livedata;

import com.vivo.vipc.livedata.LiveData;

import executor.TaskExecutor;
import vipc.producer.VipcLog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 挂载在consumer内部 用于远端回调处理
 */
public class LiveDataFetcher implements LiveData.GetListener, Runnable{
    private static final String TAG = "LiveDataFetcher";
    //fetchId的来源,进程内递增
    static final AtomicLong idSource = new AtomicLong(1);
    private int cmd;
    private String bizId;
    /**
     * Null once the callback has been handed out. From then on startTimeout2 posts nothing.
     */
    private volatile LiveData.GetListener listener;
    final long fetchId;
    private BaseLiveDataConsumer consumer;
    private boolean timeoutPosted = false;
    private final long timeoutMillis;
    public LiveDataFetcher(BaseLiveDataConsumer consumer, String bizId, int cmd, long timeoutMillis, LiveData.GetListener listener){
        this.cmd = cmd;
        this.bizId = bizId;
        this.listener = listener;
        this.fetchId = idSource.getAndIncrement();
        this.consumer = consumer;
        this.timeoutMillis = timeoutMillis;
    }
    public void cancelTimeout() {
        TaskExecutor.getInstance().getHandler().removeCallbacks(this);
    }
    public void logBegin(){
        VipcLog.info(TAG, "onBegin():bizId="+bizId+",cmd="+cmd);
    }
    public void startTimeout2(){
        VipcLog.debug(TAG, "startTimeout():bizId="+bizId+",cmd="+cmd);
        synchronized(this){
            if(listener != null){
                timeoutPosted = true;
                TaskExecutor.getInstance().getHandler().postDelayed(this, timeoutMillis);
            }
        }
    }
    @Override
    public void onGet(boolean isSuccess, LiveData liveData){
        LiveData.GetListener callback = null;
        synchronized(this){
            callback = listener;
            listener = null;
        }
        if(callback != null){
            // cancelTimeout removes any pending post of this Runnable, so a timeout cannot fire
            // after the reply has been delivered.
            if(timeoutPosted){
                cancelTimeout();
            }
            callback.onGet(isSuccess, liveData);
        }
    }


    @Override
    public void run() {
        VipcLog.debug(TAG, "timeout happen:bizId="+bizId+",cmd="+cmd);
        SimpleLiveData sdata = new SimpleLiveData(null, -6, "time out from producer!");
        sdata.fetchId = this.fetchId;
        sdata.cmd = cmd;
        consumer.postResult(sdata);
    }
}

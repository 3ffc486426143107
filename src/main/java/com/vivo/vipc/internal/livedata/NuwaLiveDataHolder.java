/*
 * Keeps a list of NuwaAdapter objects for one schema and forwards live-data results to those that
 * accept the cmd. A single ChangeForwarder is registered with the base consumer at construction
 * and also passed as the callback of every fetch, so change notices and fetch results both reach
 * notifyAdapters. dispose drops the adapter list and the forwarder before the base dispose runs;
 * addAdapter and removeAdapter must not be called after that, since the list is then null.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentValues;
import android.content.Context;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.NuwaAdapter;

import java.util.ArrayList;

public class NuwaLiveDataHolder extends BaseLiveDataConsumer {

    /**
     * Guarded by its own monitor; set to null by dispose.
     */
    private ArrayList<NuwaAdapter> adapters = new ArrayList<>();
    private ChangeForwarder listener;

    /**
     * 构造函数
     *
     * @param schema    对应的schema
     * @param context   context
     * @param authority 对应的authority
     */
    public NuwaLiveDataHolder(String schema, Context context, String authority) {
        super(schema, context, authority);
        listener = new ChangeForwarder();
        super.addListener(listener);
    }

    /**
     * 变更监听转发类 用于将LiveData变化的消息转发给所有接受该cmd的NuwaAdapter
     */
    private class ChangeForwarder implements LiveData.GetListener, LiveData.ChangedListener {

        @Override
        public void onChanged(int cmd, LiveData data) {
            notifyAdapters(cmd, data);
        }

        @Override
        public void onGet(boolean success, LiveData data) {
            // Uses the data's own cmd, so data must be non-null here; the success flag is not
            // used.
            notifyAdapters(data.getCmd(), data);
        }
    }

    /**
     * 通知所有接受该cmd的NuwaAdapter
     */
    private void notifyAdapters(int cmd, LiveData data) {
        NuwaAdapter[] adaptes;
        // A local reference keeps this pass working if dispose nulls the field meanwhile.
        ArrayList<NuwaAdapter> current = adapters;
        if (current == null) {
            return;
        }
        synchronized (current) {
            // Snapshotting under the lock lets adapters run outside it, so an adapter may add or
            // remove adapters during its callback without a ConcurrentModificationException.
            adaptes = current.toArray(new NuwaAdapter[current.size()]);
        }
        if (adaptes != null) {
            for (NuwaAdapter nuwaAdapter : adaptes) {
                if (nuwaAdapter != null && nuwaAdapter.accept(cmd)) {
                    nuwaAdapter.onChanged(cmd, data);
                }
            }
        }
    }

    @Override
    public void dispose() {
        if (adapters != null) {
            synchronized (adapters) {
                adapters.clear();
                adapters = null;
            }
        }
        // Unregisters the forwarder before the base dispose so no late change reaches the cleared
        // adapters.
        super.removeListener(listener);
        listener = null;
        super.dispose();

    }

    /**
     * 添加LiveData的变化监听
     */
    public void addChangedListener(LiveData.ChangedListener listener) {
        super.addListener(listener);
    }

    /**
     * 添加NuwaAdapter
     */
    public void addAdapter(NuwaAdapter adapter) {
        synchronized (adapters) {
            // Duplicates by equals are ignored, so one adapter gets at most one callback per
            // change.
            if (!adapters.contains(adapter)) {
                adapters.add(adapter);
            }
        }
    }

    /**
     * 移除LiveData的变化监听
     */
    public void removeChangedListener(LiveData.ChangedListener listener) {
        super.removeListener(listener);
    }

    /**
     * 移除Adapter
     */
    public void removeAdapter(NuwaAdapter adapter) {
        synchronized (adapters) {
            adapters.remove(adapter);
        }
    }

    /**
     * 请求数据
     */
    public void requestLiveData(int cmd) {
        requestLiveDataWithValues(cmd, null);
    }

    /**
     * 请求数据， ContentValues  for LiveData.produce(cmd, values)
     */
    public void requestLiveDataWithValues(int cmd, ContentValues values) {
        // Results come back through the forwarder to the adapters; the 5000 argument is fixed for
        // every request.
        super.fetch(cmd, values, 5000, listener);
    }
}

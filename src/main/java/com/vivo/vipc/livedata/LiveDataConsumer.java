/*
 * Gives a consumer a per-schema entry point for talking to one target package. Each schema gets a
 * single NuwaLiveDataHolder, created lazily under the instance lock and registered with
 * LiveDataManager. Every public call is forwarded to that holder. Fetches take a listener and a
 * timeout, update requests take no listener, and change listeners or adapters can be attached and
 * removed per schema. Instances come only from create. After dispose the map and context are null,
 * so every later forwarding call throws NullPointerException.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.livedata.LiveDataManager;
import com.vivo.vipc.internal.livedata.NuwaLiveDataHolder;

import vipc.producer.VipcLog;

import java.util.HashMap;

/**
 * 消费获取数据对象
 */
@SuppressWarnings("all")
public final class LiveDataConsumer {

    private static final String TAG = "LiveDataConsumer";

    private final String mTargetPkgName;
    private ConsumerManager manager;
    /**
     * Becomes null after dispose. getSchemaLiveDataConsumer checks it under the lock to reject use
     * after disposal.
     */
    private Context mContext;


    /**
     * 消费数据生命周期2-需要外部调用控制
     *
     * @param fetchRequest
     * @param listener
     */
    public void fetchData(FetchRequest fetchRequest, LiveData.GetListener listener) {
        // The request is validated before any holder is looked up, so a bad request leaves the
        // schema map unchanged. A null fetchRequest fails here with NullPointerException.
        if (TextUtils.isEmpty(fetchRequest.getSchema())) {
            throw new RuntimeException("fetch schema not allow empty.");
        }

        // The timeout must be at least 1. The overloads below pass 5000 as their default instead
        // of going through this check.
        if (fetchRequest.getFetchTimeout() < 1) {
            throw new RuntimeException("fetch timeout must be > 0");
        }


        getSchemaLiveDataConsumer(fetchRequest.getSchema()).fetch(fetchRequest.getCmd(), fetchRequest.getParmas(), fetchRequest.getFetchTimeout(), listener);
    }


    /**
     * 异步请求生产者刷新请求（cmd）
     *
     * @param schema 请求的sema
     * @param cmd
     */
    public void updateNuwaCard(String schema, int cmd) {
        // On first use this creates the holder for the schema and registers it with
        // LiveDataManager, then asks it for the refresh.
        getSchemaLiveDataConsumer(schema).requestLiveData(cmd);
    }

    /**
     * 异步方式请求【LiveData接口】生产者进行卡片更新刷新
     *
     * @param schema       指定schema
     * @param cmd          指定cmd
     * @param modifyValues 请求参数
     */
    public void fetchData(String schema, int cmd, ContentValues modifyValues, LiveData.GetListener listener) {
        //这里缺省超时时间5s
        getSchemaLiveDataConsumer(schema).fetch(cmd, modifyValues, 5000, listener);
    }

    /**
     * 异步方式请求【LiveData接口】生产者进行卡片更新刷新
     *
     * @param schema       指定schema
     * @param cmd          指定cmd
     * @param modifyValues 请求参数
     */
    public void updateNuwaCard(String schema, int cmd, ContentValues modifyValues) {
        getSchemaLiveDataConsumer(schema).requestLiveDataWithValues(cmd, modifyValues);
    }

    /**
     * 异步方式请求【LiveData接口】生产者进行卡片更新刷新
     *
     * @param schema 指定schema
     * @param cmd    指定cmd
     */
    public void fetchData(String schema, int cmd, LiveData.GetListener listener) {
        //这里缺省超时时间5s
        getSchemaLiveDataConsumer(schema).fetch(cmd, null, 5000, listener);
    }

    /**
     * Maps each schema to its holder. dispose sets the field to null, and
     * getSchemaLiveDataConsumer treats that as the disposed state.
     */
    private HashMap<String, NuwaLiveDataHolder> schemeConsuerrMap = new HashMap<>();

    private LiveDataConsumer(Context context, ConsumerManager manager, String targetPkgName) {
        this.mTargetPkgName = targetPkgName;
        this.manager = manager;
        this.mContext = context;
    }

    /**
     * 获取 LiveDataConsumer 对象
     *
     * @param context
     * @param targetPkgName
     * @return
     */
    public static LiveDataConsumer create(Context context, String targetPkgName) {
        ConsumerManager consumerManager = null;
        // getInstance runs before context is checked, so a null context reaches it first. A null
        // manager or a null context then ends in NullPointerException.
        consumerManager = ConsumerManager.getInstance(context);
        if (consumerManager == null || context == null) {
            throw new NullPointerException();
        }

        // Rejects both null and empty package names.
        if (TextUtils.isEmpty(targetPkgName)) {
            throw new RuntimeException("targetPkgName is empty!");
        }

        return new LiveDataConsumer(context, consumerManager, targetPkgName);
    }

    private NuwaLiveDataHolder getSchemaLiveDataConsumer(String schema) {
        // Reads the field once. If dispose runs between here and the lock, the mContext check
        // below still rejects the call.
        HashMap<String, NuwaLiveDataHolder> map = schemeConsuerrMap;

        if (map == null) {
            throw new NullPointerException("may be LiveDataConsumer is dispose!!!");
        }

        NuwaLiveDataHolder holder;
        // The lock makes check-then-create atomic. Two threads asking for the same new schema
        // therefore share one holder and one LiveDataManager registration.
        synchronized (this) {
            if (mContext == null) {
                throw new NullPointerException(" LiveDataConsumer is dispose!!!");
            }
            holder = map.get(schema);
            if (holder == null) {// 没有缓存则创建
                VipcLog.debug(TAG, "create SchemaLiveDataConsumer()");

                holder = new NuwaLiveDataHolder(schema, mContext, mTargetPkgName);
                // Registration happens only when the holder is first created, so each holder is
                // added to LiveDataManager once.
                LiveDataManager.getInstance().addListener(mContext, holder);
                map.put(schema, holder);
            }
        }

        return holder;
    }

    /**
     * 注册监听LiveData的变化
     *
     * @param schema
     * @param listener
     */
    public void addChangeListener(String schema, LiveData.ChangedListener listener) {
        getSchemaLiveDataConsumer(schema).addChangedListener(listener);
    }

    /**
     * 监听LiveData变化
     *
     * @param schema
     * @param cmd
     * @param adapter
     */
    public void bindNuwaAdpater(String schema, int cmd, NuwaAdapter adapter) {
        // The command is set before the adapter is registered, so the adapter's accept check
        // matches this cmd. Binding the same adapter again overwrites the earlier cmd.
        adapter.setCmd(cmd);
        getSchemaLiveDataConsumer(schema).addAdapter(adapter);
    }

    public void dispose() {
        // Takes the map before nulling the fields, so its holders can still be disposed after the
        // lock is released.
        HashMap<String, NuwaLiveDataHolder> map = schemeConsuerrMap;
        synchronized (this) {
            schemeConsuerrMap = null;
            mContext = null;
            manager = null;
        }

        // 解除所有生命周期绑定的监听
        if (map != null) {
            // Each holder's dispose runs outside the lock. The map is cleared afterwards so it no
            // longer references them.
            for (NuwaLiveDataHolder holder : map.values()) {
                holder.dispose();
            }
            map.clear();
        }
    }

    /**
     * 移除LiveData监听
     *
     * @param schema
     * @param listener
     */
    public void removeChangeListener(String schema, LiveData.ChangedListener listener) {
        // For a schema that has no holder yet, this first creates and registers one, then removes
        // from it.
        getSchemaLiveDataConsumer(schema).removeChangedListener(listener);
    }


    /**
     * 反注册NuwaAdapter
     *
     * @param schema
     * @param adapter
     */
    public void unbindNuwaAdapter(String schema, NuwaAdapter adapter) {
        // Like removeChangeListener, this creates a holder for an unknown schema before removing.
        getSchemaLiveDataConsumer(schema).removeAdapter(adapter);
    }

}

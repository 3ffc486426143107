/*
 * Sends fetch requests for one bizId to the content provider whose authority is the module name
 * plus ".vipc", and routes the asynchronous answers back to per-request callbacks. fetch puts a
 * LiveDataFetcher in a locked list and calls update on a URI carrying bizId, cmd, the caller's
 * package and the fetchId. A positive return only arms the fetcher's timeout, and every other
 * outcome becomes an error SimpleLiveData sent through postResult. postResult moves the result
 * onto the TaskExecutor, where onFetchResult matches its fetchId, removes the fetcher and
 * completes it. Change listeners are kept in a separate list and called by notifyListeners, and
 * dispose nulls context, which the other methods treat as the disposed flag.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.livedata.LiveData;

import executor.TaskExecutor;
import vipc.producer.VipcLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseLiveDataConsumer {
    private static final String TAG = "BaseLiveDataConsumer";
    /**
     * Guards fetchers and listeners, which fetch changes on the caller's thread and onFetchResult
     * changes on the TaskExecutor.
     */
    private final Object lock = new Object();
    private String schema;
    private String authority;
    private Context context;
    private String localPackageName;
    /**
     * Pending fetches. Each is removed when a result with its fetchId reaches onFetchResult, and
     * dispose sets the list to null.
     */
    private List<LiveDataFetcher> fetchers = new ArrayList<>();
    private List<LiveData.ChangedListener> listeners = new ArrayList<>();
    private String moduleName;
    public BaseLiveDataConsumer(String bizId, Context context, String module){
        this.context = context;
        // For a module "m" the authority is "m.vipc". The same string is used for the
        // provider-existence check and in every fetch URI.
        this.authority = module+".vipc";
        this.schema = bizId;
        this.moduleName = module;
        this.localPackageName = BuildInfo.getPackageName(context);
    }
    protected void addListener(LiveData.ChangedListener listener) {
        // A null context means dispose has already run, so registering throws. The contains check
        // keeps duplicate listeners out.
        if(context == null){
            throw new RuntimeException("LiveDataConsumer is dispose");
        }
        synchronized(lock){
            if(listeners.contains(listener) == false){
                listeners.add(listener);
            }
        }
    }
    /**
     * Only reports and never limits. With 1001 pending fetchers, tooHeavyFetch receives 1001, and
     * nothing is reported if getInstance(null) returns null.
     */
    private void warnIfTooHeavy(){
        int fetchSize = fetchers.size();
        if(fetchSize > 1000){
            ConsumerManager manager = ConsumerManager.getInstance(null);
            if(manager != null){
                manager.getConsumerExceptionHandler().tooHeavyFetch(fetchSize);
            }
        }
    }
    public void dispose(){
        if(context != null){//确保只执行一次
            // The manager is unregistered before context is cleared, so this runs only on the
            // first call even though the rest of dispose repeats.
            LiveDataManager.getInstance().removeListener(this);
            context = null;
        }
        // The list is copied under the lock and closed outside it, so close() runs without holding
        // lock. Only Closeable listeners are closed, and an IOException from close is ignored.
        LiveData.ChangedListener[] listeners = null;
        synchronized(lock){
            if(this.listeners != null){
                listeners = (LiveData.ChangedListener[])this.listeners.toArray(new LiveData.ChangedListener[this.listeners.size()]);
            }
        }
        if(listeners != null){
            for (LiveData.ChangedListener listener: listeners){
                if(listener instanceof Closeable){
                    try {
                        ((Closeable)listener).close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // After this, removeListener and notifyListeners do nothing because of their null checks,
        // and fetch and addListener throw because context is null.
        this.listeners = null;
        fetchers = null;
    }
    /**
     * The listener is not called on the calling thread. A missing provider posts fetcher.onGet to
     * the TaskExecutor, failures go through postResult, and an accepted request waits for a reply
     * or the timeout.
     */
    public void fetch(final int cmd, ContentValues param, long timeout, LiveData.GetListener listener) {
        if(context == null){
            throw new RuntimeException("LiveDataConsumer is despose");
        }
        if(listener == null){
            throw new NullPointerException("listener can not be null!");
        }
        SimpleLiveData rsp = null;
        // Creating the fetcher takes the next process-wide fetchId. That id travels in the URI and
        // is how the reply is matched back.
        final LiveDataFetcher fetcher = new LiveDataFetcher(BaseLiveDataConsumer.this, getSchema2(), cmd, timeout, listener);
        boolean checkProvider = VipcDbConstants.checkProviderExist(context, authority);
        fetcher.logBegin();
        // When no provider exists, the fetcher is never added to fetchers, so it is completed
        // directly with code -2 rather than through onFetchResult.
        if(checkProvider == false){
            final String remsg = "can't not find target VipcProvider: "+authority;
            final SimpleLiveData tmp = new SimpleLiveData(null, -2, remsg);
            VipcLog.info(TAG, remsg);
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fetcher.onGet(false, tmp);
                }
            });
            return;
        }
        // The fetcher is registered before the provider call so that a reply carrying this fetchId
        // can find it.
        synchronized(lock){
            fetchers.add(fetcher);
        }
        warnIfTooHeavy();
        Uri getDataUri = buildUri(cmd)
                            .buildUpon()
                            .appendQueryParameter("fetchId", ""+fetcher.fetchId)
                            .build();
        // The provider always receives a ContentValues, which is empty when the caller passed
        // none.
        if(param == null){
            param = new ContentValues();
        }
        ContentProviderClient  provider = null;

        try {
            // With an unstable client, a dead producer process shows up here as
            // DeadObjectException or RemoteException instead of taking this process down with it.
            provider = context.getContentResolver().acquireUnstableContentProviderClient(getDataUri);
            VipcLog.warn(TAG, "dofetch: client="+provider);
            if(provider != null){
                // The request travels as an update. A count above zero is taken as acceptance, and
                // the data comes back later.
                int ret = provider.update(getDataUri, param,null, null);
                VipcLog.warn(TAG, "dofetch: ret="+ret);
                if(ret > 0){
                    // 结果由producer异步回传,这里只启动超时
                    fetcher.startTimeout2();
                    // The fetcher stays in fetchers until onFetchResult sees its fetchId, either
                    // from the producer's reply or from the timeout's -6 result.
                    return;
                }
            }
            // A null client or a return of 0 or less ends as code -5.
            rsp = new SimpleLiveData(null, -5,"find liveDataProducer error");
        } catch (IllegalArgumentException e){
            String msg = e.getMessage();
            // Only an "Unknown URI" message maps to -4. Any other IllegalArgumentException leaves
            // rsp null, which becomes -2 below.
            if (msg.startsWith("Unknown URI")) {
                String remsg = "VipcProvider: "+ authority +" has not launch yet!";
                rsp = new SimpleLiveData(null, -4, remsg);
            }
        } catch (DeadObjectException death){
            VipcLog.warn(TAG, "dofetch: DeadObjectException="+death);
            String remsg = "VipcProvider: "+ authority +" has not launch yet!";
            rsp = new SimpleLiveData(null, -4, remsg);
        } catch (UnsatisfiedLinkError e){
            // No rsp is set here, so a link error also ends as -2.
            VipcLog.error(TAG, "dofetch: error="+e);
        } catch (RemoteException e){
            VipcLog.error(TAG, "dofetch: error="+e);
            String remsg = "VipcProvider: "+ authority +" has not launch yet!";
            rsp = new SimpleLiveData(null, -4, remsg);
        }catch(Exception e){
            VipcLog.warn(TAG, "dofetch: exception="+e.getMessage(), e);
        } finally{
            // The client is released on every path, including the early return after an accepted
            // update.
            if (provider != null){
                try{
                    provider.release();
                }catch(Exception ex){
                    VipcLog.error(TAG, "dofetch: closeUnstableContentProvider:"+ex);
                }
            }
        }
        // Code -2 covers every path that set no more specific code.
        if(rsp == null){
            rsp = new SimpleLiveData(null, -2, "request fetch  fail");
        }
        // Stamping fetchId and cmd lets onFetchResult find and remove this fetcher, which is
        // already in fetchers.
        rsp.fetchId = fetcher.fetchId;
        rsp.cmd = cmd;
        postResult(rsp);
    }
    private Uri buildUri(int cmd){
        String urlstr = "content://" + authority + "/fetchlive_data";
        Uri ret = Uri.parse(urlstr).buildUpon()
                .appendQueryParameter("bizId", getSchema2())
                .appendQueryParameter("cmd", ""+cmd)
                .appendQueryParameter("fromPkgName", localPackageName)
                .build();
        return ret;

    }
    public String getModuleName(){
        return moduleName;
    }
    public String getSchema2() {
        return schema;
    }
    /**
     * Removes the pending fetcher with the response's fetchId under the lock, then completes it
     * outside the lock. A response that matches no fetcher is dropped; for example, once a -6
     * timeout result has completed a fetch, a later producer reply for it finds nothing.
     */
    protected void onFetchResult(@NonNull SimpleLiveData response){
        int cmd = response.getCmd();
        long fetchId = response.fetchId;
        LiveDataFetcher fetcher = null;
        synchronized(lock){
            for(LiveDataFetcher d: fetchers){
                if(d.fetchId == fetchId){
                    fetcher = d;
                }
            }
            if(fetcher != null){
                fetchers.remove(fetcher);
            }
        }
        response.setCmd(cmd);
        // The schema is overwritten with this consumer's bizId before delivery.
        response.schema = getSchema2();
        if(fetcher != null){
            fetcher.onGet(response.isSuccess(), response);
        }
    }
    /**
     * Listeners are copied under the lock and called outside it. They are called only when the
     * item's schema equals this consumer's bizId (TextUtils.equals, so two nulls also match), and
     * otherwise none is called.
     */
    protected void notifyListeners(SimpleLiveData room){
        LiveData.ChangedListener[] listeners;
        synchronized (lock){
            if(this.listeners != null){
                listeners = (LiveData.ChangedListener[])BaseLiveDataConsumer.this.listeners.toArray(new LiveData.ChangedListener[BaseLiveDataConsumer.this.listeners.size()]);
            } else {
                listeners = null;
            }
        }
        if(listeners == null){
            return;
        }
        int len = listeners.length;
        for(int i=0;i<len;i++) {
            LiveData.ChangedListener listener = listeners[i];
            if (TextUtils.equals(room.getSchema(), getSchema2())) {
                listener.onChanged(room.getCmd(), room);
            }
        }
    }

    protected void removeListener(LiveData.ChangedListener listener) {
        synchronized(lock){
            if(listeners != null){
                listeners.remove(listener);
            }
        }
    }

    protected void postResult(final SimpleLiveData data){
        // context is checked both before posting and again on the executor, so a result posted
        // just before dispose is dropped rather than delivered.
        if(context == null){
            return;
        }
        VipcLog.debug(TAG, "sendFetchLiveDataByLocal : cmd = "+data.cmd+" , id = "+data._id);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(context == null){
                    return;
                }
                onFetchResult(data);
            }
        });
    }

}

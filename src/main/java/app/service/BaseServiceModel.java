/*
 * Manages one bound service connection on behalf of several ServiceCallback listeners. bindService
 * registers a listener and starts the bind, and the inner ServiceConnection stores the returned
 * binder and passes it to every listener. unbindService drops a listener; once none remain and the
 * binder is an inactive ServiceBinder, it unbinds, stops the service and calls reset. The binder,
 * the listener list and the disconnected flag are shared by all these paths, and reset clears the
 * first two and raises the flag.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ServiceUtils;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.binder.ServiceBinder;

import core.binder.ServiceCallback;
import core.binder.ServiceController;

public class BaseServiceModel<T extends Binder> {
    /**
     * Copy-on-write list: forEach and iterators walk a snapshot, so listeners can be removed
     * during a walk without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ServiceCallback<T>> listeners = new CopyOnWriteArrayList<>();
    private Class serviceClass;
    private T binder;
    /**
     * Starts false, so the very first bindService call also runs reset; it turns true only through
     * reset and false again when a binder arrives.
     */
    private volatile boolean disconnected = false;
    private final ServiceConnection connection = new ServiceConnection() {
        private void notifyListener(ServiceCallback callback) {
            callback.onBinderConnected(BaseServiceModel.this.binder);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RecorderLog.debugTagged("SR/BaseServiceModel", "onServiceConnected");
            // Only a Binder instance is stored and announced; any other IBinder is ignored and no
            // listener is called.
            if (service instanceof Binder) {
                BaseServiceModel.this.binder = (T) service;
                BaseServiceModel.this.disconnected = false;
                if (!BaseServiceModel.this.listeners.isEmpty()) {
                    BaseServiceModel.this.listeners.forEach(callback -> notifyListener(callback));
                }

                RecorderLog.debugTagged("SR/BaseServiceModel", "onServiceConnected success");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RecorderLog.debugTagged("SR/BaseServiceModel", "onServiceDisconnected.");
            BaseServiceModel.this.reset();
        }
    };

    public BaseServiceModel() {
    }

    public void addListener(ServiceCallback<T> listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void reset() {
        this.binder = null;
        if (this.listeners != null) {
            if (!this.listeners.isEmpty()) {
                this.listeners.forEach(ServiceCallback::isReady);
            }

            this.listeners.clear();
        }
        this.disconnected = true;
    }

    public T getBinder() {
        return this.binder;
    }

    /**
     * Any existing listeners are dropped before the new listener is added, so only this listener
     * survives a rebind; a live binder is kept and handed to the new listener.
     */
    public void bindService(Context context, ServiceCallback<T> listener) {
        // The binder is saved first because reset below nulls it; a live binder is put back
        // afterwards so the caller gets onBinderConnected at once instead of waiting for the
        // connection.
        T current = this.binder;
        // The reset runs only while the flag is false; after a disconnect the earlier listeners
        // stay in the list alongside the new one.
        if (!this.disconnected) {
            this.reset();
            this.disconnected = true;
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        if (current != null) {
            this.binder = current;
            this.disconnected = false;
            listener.onBinderConnected(current);
        }
        RecorderLog.debugTagged("SR/BaseServiceModel", "initBindService. bindService:" + this.disconnected);
        // Binds even when a binder was restored, using whatever class setServiceClass last stored.
        ServiceUtils.bindServiceClass(context, this.serviceClass, this.connection, 1);
    }

    public boolean isDisconnected() {
        return this.disconnected;
    }

    public void setServiceClass(Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void removeFinishedListeners() {
        RecorderLog.debugTagged("SR/BaseServiceModel", "unBindAllService");
        // Nothing is removed unless the current binder is a ServiceBinder; listeners whose isReady
        // returns true are then dropped.
        if (this.listeners.size() > 0 && this.binder instanceof ServiceBinder) {
            ListIterator<ServiceCallback<T>> iter = this.listeners.listIterator();

            while (iter.hasNext()) {
                ServiceCallback listener = iter.next();
                if (listener.isReady()) {
                    this.listeners.remove(listener);
                }
            }
        }
    }

    public <T extends Binder> void unbindService(Context context, ServiceCallback<T> listener) {
        if (listener != null) {
            listener.isReady();
            this.listeners.remove(listener);
        }
        if (this.binder != null && this.binder instanceof ServiceBinder) {
            ServiceBinder serviceBinder = (ServiceBinder)this.binder;
            if (!serviceBinder.isActive()) {
                // Teardown happens only when the binder is a ServiceBinder that reports inactive
                // and no listeners are left; unbinding comes before stopping the service, and
                // reset then clears the remaining state.
                if (this.listeners.size() < 1) {
                    ServiceUtils.unbindServiceConnection(context, this.connection);
                    ServiceController.getInstance().stopService(context, this.serviceClass);
                    this.reset();
                }
            }
        }
    }
}

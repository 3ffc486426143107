/*
 * Binder that keeps its service only through a weak reference, so callers can reach the service or
 * find it collected; isActive in this class returns false.
 */
package app.service.binder;

import android.app.Service;
import android.os.Binder;

import java.lang.ref.WeakReference;

public class ServiceBinder<T extends Service> extends Binder {
    public WeakReference<T> serviceRef;

    public ServiceBinder(T service) {
        serviceRef = new WeakReference<T>(service);
    }

    protected boolean isServiceAlive() {
        return (serviceRef != null && serviceRef.get() != null);
    }

    protected T getService() {
        return serviceRef == null ? null : serviceRef.get();
    }

    public boolean isActive() {
        return false;
    }
}

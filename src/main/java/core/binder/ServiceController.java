/*
 * Works out which Android service backs a binder from a callback's declared generic type, and
 * shares one binding per service across all callers of a single process-wide controller.
 * bindService reads the callback's binder type argument and follows that type's ServiceTarget
 * annotation to a service class. It then either hands an already connected binder straight to the
 * callback or asks that service's BaseServiceModel to bind. Models are cached by the service
 * class's simple name, and getBinder and unBindService look them up by the same key, so neither
 * finds anything for a service that never went through bindService.
 */
package core.binder;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.ServiceUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import app.service.BaseServiceModel;
import app.service.ServiceTarget;

/** @noinspection unchecked*/
public final class ServiceController {
    private static final String TAG = "SR/ServiceController";
    /**
     * Preference key of the offline-conversion switch, read only when deciding whether
     * RecognizeService should be bound.
     */
    private static final String KEY_OFFLINE_CONVERT_STATE = "offline_convert_switch_state_key";

    /**
     * One model per service, keyed by Class.getSimpleName(); bindService adds entries and nothing
     * here removes them, so two service classes with equal simple names in different packages map
     * to one entry.
     */
    private final HashMap<String, BaseServiceModel<?>> serviceModels = new HashMap<>(8);

    private ServiceController() {
    }

    /**
     * Reads the type argument of the first interface the callback's class directly implements, so
     * ServiceCallback must be listed first with a concrete Binder type. For example, a callback of
     * ServiceCallback<FooBinder>, where FooBinder carries ServiceTarget(FooService.class), yields
     * FooService. No direct interface, a raw ServiceCallback or an unloadable type throws inside
     * the try and gives null, as a missing annotation does.
     */
    private <T extends Binder> Class getBinderServiceClass(ServiceCallback<T> callback) {
        try {
            final Type genericInterface = callback.getClass().getGenericInterfaces()[0];
            if (genericInterface == null) {
                RecorderLog.logError(TAG, "getBinderServiceClass:Interfaces not Empty");
                return null;
            }

            final Type actualGenericity = ((ParameterizedType) genericInterface)
                    .getActualTypeArguments()[0];
            if (actualGenericity == null) {
                RecorderLog.logError(TAG,
                        "getBinderServiceClass: ServiceControllerCallBack Genericity not Empty");

                return null;
            }

            final Class<?> actualGenericityClass = Class.forName(actualGenericity.getTypeName());
            final ServiceTarget
                    serviceTarget = actualGenericityClass.getAnnotation(ServiceTarget.class);

            if (serviceTarget == null) {
                RecorderLog.logError(TAG,
                        "getBinderServiceClass: Binder ServiceModelBind annotation is empty");

                return null;
            }

            Class serviceClass = serviceTarget.value();
            RecorderLog.debugTagged(TAG, "getBinderServiceClass: " + " getClass=" + serviceClass);

            return serviceClass;
        } catch (Exception e) {
            RecorderLog.logError(TAG, "getBinderServiceClass: error:" + e);
        }

        return null;
    }

    public static ServiceController
    getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T extends Binder> void bindService(Context context, ServiceCallback<T> callback) {
        RecorderLog.logError(TAG, "bindServiceGetBinder callBack=" + callback);
        if (callback == null) {
            return;
        }

        final Class binderServiceClass = getBinderServiceClass(callback);

        if (binderServiceClass == null) {
            RecorderLog.logError(TAG, "getBinderServiceClass serviceClass is null");
            return;
        }

        // Class.toString() prefixes "class ", so this matches RecognizeService by its fully
        // qualified name without referring to that class.
        if (TextUtils.equals("class com.soundrecorder.sdk.service.RecognizeService", binderServiceClass.toString())) {
            // RecognizeService is only bound when offline conversion is switched on or network access is allowed
            boolean isUIOpen = SoundRecordSPUtils.getBooleanValue(context, KEY_OFFLINE_CONVERT_STATE);

            boolean allowNetword = SoundRecordSPUtils.isNetworkAccessAllowed(context);
            if (!isUIOpen && !allowNetword) {
                RecorderLog.debugTagged(TAG, "bindServiceGetBinder RecognizeService is not need to bind");
                return;
            }
            RecorderLog.debugTagged(TAG, "bindServiceGetBinder RecognizeService is need to bind");
        }

        final String simpleName = binderServiceClass.getSimpleName();
        BaseServiceModel baseServiceModel;
        // The first call for a service creates and caches its model; later callbacks for the same
        // service reuse it and share its binder and listeners.
        if (serviceModels.containsKey(simpleName)) {
            baseServiceModel = serviceModels.get(binderServiceClass.getSimpleName());
        } else {
            RecorderLog.debugTagged(TAG, "getServiceBinder. new BaseServiceModel:" + simpleName);
            baseServiceModel = new BaseServiceModel();
            baseServiceModel.setServiceClass(binderServiceClass);

            serviceModels.put(simpleName, baseServiceModel);
        }

        if (baseServiceModel == null) {
            RecorderLog.logError(TAG, "BaseServiceModel create is null:");
            return;
        }

        RecorderLog.debugTagged(TAG, "getServiceBinder. isInitRecordService:" +
                baseServiceModel.isDisconnected());

        // When the service is already connected, the callback is registered as a listener and gets
        // the cached binder synchronously, before bindService returns.
        if (baseServiceModel.getBinder() != null) {
            baseServiceModel.addListener(callback);
            ((ServiceCallback) callback).onBinderConnected(baseServiceModel.getBinder());
        } else {
            // Binding through the application context ties the connection to the process rather
            // than to the caller's component, and unBindService uses the same context.
            Context c = context instanceof Application ? context : context.getApplicationContext();
            baseServiceModel.bindService(c, callback);
        }
    }

    /**
     * Gives a binder only when bindService has created a model under this simple name and that
     * model holds one; a null class, an anonymous class (empty simple name), an unknown service or
     * an unconnected model all give null.
     */
    public Binder getBinder(Class serviceClass) {
        if (serviceClass == null) {
            return null;
        }

        final String simpleName = serviceClass.getSimpleName();
        if (TextUtils.isEmpty(simpleName)) {
            return null;
        }

        if (!serviceModels.containsKey(simpleName)) {
            return null;
        }

        BaseServiceModel baseServiceModel = serviceModels.get(simpleName);
        if (baseServiceModel != null && baseServiceModel.getBinder() != null) {
            return baseServiceModel.getBinder();
        }

        return null;
    }

    /**
     * Asks each cached model to drop its finished listeners; the models stay in the map, so a
     * later bindService reuses them.
     */
    public void releaseAll() {
        if (serviceModels.size() <= 0) {
            return;
        }
        for (final String key : serviceModels.keySet()) {
            final BaseServiceModel serviceModel = serviceModels.get(key);
            if (serviceModel != null) {
                serviceModel.removeFinishedListeners();
            }
        }
    }

    public void startService(Context context, Class<? extends Service> serviceClass) {
        RecorderLog.debugTagged(TAG, "startService:" + serviceClass);
        ServiceUtils.startServiceClass(context, serviceClass);
    }

    public void stopService(Context context, Class<? extends Service> serviceClass) {
        RecorderLog.debugTagged(TAG, "stopService:" + serviceClass);
        ServiceUtils.stopServiceClass(context, serviceClass);
    }

    /**
     * Resolves the service as bindService does; a callback whose service was never bound finds no
     * model and is only logged.
     */
    public <T extends Binder> void unBindService(Context context, ServiceCallback<T> callback) {
        if(callback == null) return;

        final Class binderServiceClass = getBinderServiceClass(callback);

        if (binderServiceClass == null) {
            RecorderLog.logError(TAG, "getBinderServiceClass serviceClass is null");
            return;
        }

        final String binderServiceSimpleName = binderServiceClass.getSimpleName();
        RecorderLog.debugTagged(TAG, "unBindService :" + binderServiceSimpleName);

        if (TextUtils.isEmpty(binderServiceSimpleName)) {
            RecorderLog.logError(TAG, "unBindService: clazz is null");
            return;
        }

        BaseServiceModel baseServiceModel = serviceModels.get(binderServiceSimpleName);
        if (baseServiceModel == null) {
            RecorderLog.logError(TAG, "baseServiceModel: not run  " + binderServiceSimpleName);
            return;
        }

        Context c = context instanceof Application ? context : context.getApplicationContext();
        baseServiceModel.unbindService(c, callback);
    }

    /**
     * Class initialization runs once, on the first getInstance call, so exactly one controller is
     * created without explicit locking.
     */
    private static class InstanceHolder {
        private static final ServiceController INSTANCE = new ServiceController();
    }
}

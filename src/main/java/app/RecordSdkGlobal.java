/*
 * Lazily created singleton that stores the SDK's application context and a dialog configuration.
 * getInstance uses double-checked locking on a private lock object. getContext returns null until
 * init has run with a non-null context. getConfig falls back to the default parameters of a
 * PermissionDialogBuilder when no config has been supplied.
 */
package app;

import android.content.Context;

import app.api.ContextProvider;
import com.vivo.recordbase.core.utils.RecorderLog;
import dialog.DialogParams;
import dialog.PermissionDialogBuilder;

public final class RecordSdkGlobal implements ContextProvider {

    private static volatile ContextProvider instance;

    private Context context;

    private DialogParams config;

    private volatile boolean initialized = false;

    private static final byte[] LOCK = new byte[0];

    private RecordSdkGlobal() {

    }

    public static ContextProvider getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RecordSdkGlobal();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized DialogParams getConfig() {
        // The default is built on first use only, and it is kept even if init later supplies
        // nothing.
        if (config == null) {
            config = new PermissionDialogBuilder().getParams();
        }
        return config;
    }

    @Override
    public void init(Context context, DialogParams config) {
        if (context == null) {
            throw new RuntimeException("init context is null!");
        }
        // The application context is stored instead of the caller's context, so an Activity passed
        // in is not held here.
        this.context = context.getApplicationContext();
        // A null config leaves any earlier or default config in place.
        if (config != null) {
            this.config = config;
        }
        RecorderLog.warn("SDK/RecordSdkGlobal", "config: " + config);
        this.initialized = true;
    }

    @Override
    public Context getContext() {
        return context;
    }

}

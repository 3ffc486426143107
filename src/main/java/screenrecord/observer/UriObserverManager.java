/*
 * Keeps at most one ContentObserver registered with the context's ContentResolver and replaces the
 * previous one on each register. Without a context, or after release, register does nothing.
 */
package screenrecord.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.utils.RecorderLog;

public class UriObserverManager {
    private ContentResolver resolver;
    private ContentObserver observer;

    public UriObserverManager(Context context) {
        if (null == context) {
            RecorderLog.logError("SR/ContentResolverUriObserverManager", "context is null!");
            return;
        }
        resolver = context.getContentResolver();
    }

    public final void release() {
        this.unregister();
        // Clearing the resolver makes every later register a no-op.
        resolver = null;
    }

    /**
     * 注册URI观察者
     *
     * @param uri 观察的uri
     * @param b  是否观察Uri的所有后代，如果为false，仅仅是注册的uri,类似于isTree
     * @param contentObserver  监听观察者
     */
    public final void register(@NonNull Uri uri, boolean b, @NonNull ContentObserver contentObserver) {
        if (resolver == null) {
            return;
        }
        // The old observer is unregistered first so it stops receiving changes once it is
        // replaced.
        if (observer != null) {
            this.unregister();
        }
        this.observer = contentObserver;
        // b is passed as notifyForDescendants, so true also reports changes to URIs below this
        // one.
        resolver.registerContentObserver(uri, b, contentObserver);
    }

    public final void unregister() {
        /**
         * 解注册
         */
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        observer = null;
    }
}

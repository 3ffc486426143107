/*
 * Callback a caller implements to receive the binder of a connected service.
 */
package core.binder;

import android.os.Binder;

public interface ServiceCallback<T extends Binder> {
    boolean isReady();
    /** @noinspection unused*/
    void onBinderConnected(T t);
}

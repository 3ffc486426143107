/*
 * Receives the package manager's completion callback for a user-data clear and only logs the
 * package name and success flag.
 */
package app.userdata;

import android.content.pm.IPackageDataObserver;

import com.vivo.recordbase.core.utils.Logger;

public class ClearUserDataObserver extends IPackageDataObserver.Stub {

    private static final String TAG = "ClearUserDataObserver";

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        Logger.debugTagged(TAG, "packageName: " + packageName + " succeeded: " + succeeded);
    }
}

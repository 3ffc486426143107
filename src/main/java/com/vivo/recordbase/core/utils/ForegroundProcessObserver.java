/*
 * Fallback observer that ProcessObserverUtils registers when its extended registration throws. On
 * each foreground change it resolves the uid to its packages and notifies the host's listener with
 * the process name for the pid. When activities came to the foreground, it also stores the first
 * package in the host's foregroundPackage.
 */
package com.vivo.recordbase.core.utils;

import android.content.pm.PackageManager;

class ForegroundProcessObserver extends ProcessObserverUtils.ProcessObserverStub {

    final ProcessObserverUtils mHost;

    ForegroundProcessObserver(ProcessObserverUtils host) {
        // Qualified superclass call: ProcessObserverStub is an inner class of
        // ProcessObserverUtils, so it must be bound to an enclosing host instance.
        host.super();
        mHost = host;
    }

    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
        Logger.warn("SR/ProcessObserverUtils",
                "mProcessObserver onForegroundActivitiesChanged pid=" + pid + " , uid=" + uid
                        + " ,foregroundActivities=" + mHost.foregroundPackage);
        PackageManager packageManager = mHost.context.getPackageManager();
        String[] packageNames = packageManager.getPackagesForUid(uid);
        // Uids with no packages are dropped before the listener is told.
        if (packageNames == null || packageNames.length <= 0) {
            return;
        }
        if (mHost.foregroundListener != null) {
            // The listener hears moves to background as well as to foreground. getProcessName
            // returns null when the host has no service object or the pid is not in the running
            // list.
            mHost.foregroundListener.onForegroundChanged(foregroundActivities, mHost.getProcessName(pid));
        }
        if (foregroundActivities) {
            // Only the first package of a shared uid is kept, and a move to background leaves the
            // previous value in place.
            mHost.foregroundPackage = packageNames[0];
            Logger.warn("SR/ProcessObserverUtils",
                    "mProcessObserver onForegroundActivitiesChanged " + mHost.foregroundPackage);
        }
    }
}

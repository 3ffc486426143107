/*
 * Runnable that calls performCloudRecycle on the given BaseListFragment, with the refresh flag
 * fixed at construction.
 */
package com.android.bbksoundrecorder.fragment.list;

class DeferredRefreshRunnable implements Runnable {
    final BaseListFragment fragment;
    final boolean refresh;

    DeferredRefreshRunnable(BaseListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        fragment.performCloudRecycle(refresh);
    }
}

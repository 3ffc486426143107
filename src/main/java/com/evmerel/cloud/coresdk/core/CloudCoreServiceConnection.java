/*
 * Receives the Android binding callbacks for the cloud core service and owns the
 * CloudCoreServiceImpl that calls go through. On connect it wraps the binder as a
 * CloudCoreServiceStub, hands it to that impl, marks itself connected and tells the listener. On
 * disconnect it clears the flag and reports onDeath. release() detaches the listener and impl so
 * later callbacks have no effect.
 */
package com.evmerel.cloud.coresdk.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.cloud.coresdk.CloudCoreServiceStub;
import com.evmerel.cloud.coresdk.interf.IBindCloudCoreServiceListener;

public class CloudCoreServiceConnection implements ServiceConnection {
    private static final String TAG = "CloudCoreServiceConnection";
    /**
     * Volatile because CloudCoreServiceManager polls it through isServiceConnected from scheduled
     * tasks, while the binding callbacks set it.
     */
    private volatile boolean mIsServiceConnected;
    private IBindCloudCoreServiceListener mBindCloudCoreServiceListener;
    private CloudCoreServiceImpl mCloudCoreServiceImpl;

    public CloudCoreServiceConnection(IBindCloudCoreServiceListener bindCloudCoreServiceListener) {
        mBindCloudCoreServiceListener = bindCloudCoreServiceListener;
        mCloudCoreServiceImpl = new CloudCoreServiceImpl();
    }

    public CloudCoreServiceImpl getCloudCoreServiceImpl() {
        return mCloudCoreServiceImpl;
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Read into a local once, since release() may null the field; after release a new binding
        // is ignored and the listener is not told.
        CloudCoreServiceImpl cloudCoreServiceImpl = this.mCloudCoreServiceImpl;
        if (cloudCoreServiceImpl == null) {
            return;
        }
        CloudCoreServiceStub cloudCoreServiceStub = CloudCoreServiceStub.Stub.asInterface(service);
        cloudCoreServiceImpl.setCloudCoreServiceStub(cloudCoreServiceStub);
        mIsServiceConnected = true;
        if (mBindCloudCoreServiceListener != null) {
            mBindCloudCoreServiceListener.onSuccess();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mIsServiceConnected = false;
        if (mBindCloudCoreServiceListener != null) {
            mBindCloudCoreServiceListener.onDeath();
        }
    }


    public void release() {
        mBindCloudCoreServiceListener = null;
        mCloudCoreServiceImpl = null;
        mIsServiceConnected = false;
    }
}

/*
 * Owns one bound connection to a remote IGptLinkService and the most recent request sent over it.
 * initialize stores the request and binds with an intent that carries the target package and uses
 * the service path as its action. onServiceConnected then links a death recipient and replays the
 * stored request, so the first request goes out once the bind completes. call records the request
 * and sends it at once when the service object is present. Disconnect and binder death clear both
 * the service object and the stored request; unInitialize unbinds.
 */
package com.vivo.ai.gptlinksdk.client.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.IGptLinkService;

/**
 * desc:包装了与远端服务的绑定
 */
public class ClientServiceManager {
    private static final String TAG = "ClientServiceManager";
    //远端服务
    private IGptLinkService mClientService = null;
    /**
     * CopilotClientCore reads this flag directly to choose between sending now and binding. It is
     * set true only after linkToDeath succeeds in onServiceConnected.
     */
    public Boolean isServiceConnected = false;
    private Context mApplicationContext = null;
    private String mClientPackageName = "";
    private String mClientServicePath = "";
    /**
     * These hold the last query, bundle and callback; an empty mCurMethod means there is nothing
     * to replay on connect.
     */
    private String mCurMethod = "";
    private Bundle mCurBundle = null;
    private IGptLinkCallback mCurIGptLinkCallback = null;
    /**
     * 死亡代理
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // 如果挂了就清理了本地服务
            if (mClientService != null) {
                // Unlinks this recipient and drops the dead service and the stored request, so a
                // later connect does not replay that request.
                mClientService.asBinder().unlinkToDeath(this, 0);
                mClientService = null;
                mCurMethod = "";
                mCurBundle = null;
                mCurIGptLinkCallback = null;
            }
        }
    };

    /**
     * ServiceConnection
     * 在此服务拉起成功以后会获取到远端的服务，IGptLinkService，如果成功获取mClientService，
     * 此时在做一次请求的发送操作。
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mClientService = IGptLinkService.Stub.asInterface(service);
            try {
                if (mClientService != null) {
                    mClientService.asBinder().linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                Log.i(TAG, "ServiceConnection linkToDeath failed e=" + e);
                // If linking fails, the service is treated as unconnected and the stored request
                // is not sent.
                mClientService = null;
                isServiceConnected = false;
                return;
            }
            Log.i(TAG, "ServiceConnection connection success");
            isServiceConnected = true;
            // Resend the cached request
            if (mClientService != null) {
                try {
                    if (!mCurMethod.isEmpty()) {
                        Log.d(TAG, "ServiceConnection call mCurMethod:" + mCurMethod);
                        // The query goes out as the first argument with null as the second, the
                        // same way call sends it.
                        mClientService.call(mCurMethod, null, mCurBundle, mCurIGptLinkCallback);
                    }
                } catch (RemoteException e) {
                    Log.i(TAG, "ServiceConnection call failed e=" + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnected = false;
            mClientService = null;
            mCurMethod = "";
            mCurBundle = null;
            mCurIGptLinkCallback = null;
        }
    };

    public IGptLinkRequest call(String query, Bundle bundle, IGptLinkCallback responseCallback) throws RemoteException {
        // Storing the request first means a reconnect replays this latest query. When no service
        // object is held, null is returned and nothing is sent yet.
        mCurMethod = query;
        mCurBundle = bundle;
        mCurIGptLinkCallback = responseCallback;
        if (mClientService != null) {
            return mClientService.call(query, null, bundle, responseCallback);
        } else {
            return null;
        }
    }


    public boolean initialize(Context context, String clientPackageName, String clientServicePath,
                              String query, Bundle bundle, IGptLinkCallback responseCallback) {
        mApplicationContext = context.getApplicationContext();
        mClientPackageName = clientPackageName;
        mClientServicePath = clientServicePath;
        mCurMethod = query;
        mCurBundle = bundle;
        mCurIGptLinkCallback = responseCallback;

        // When already connected, this returns true without binding and without sending the stored
        // request.
        if (!isServiceConnected) {
            Intent intentBind = new Intent();
            intentBind.setPackage(clientPackageName);
            intentBind.setAction(clientServicePath);

            boolean isCanBind = mApplicationContext.bindService(intentBind, mConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "ClientServiceManager initialize isCanBind=" + isCanBind);
            // If bindService returns false, the bind is retried once with the same intent and
            // connection, and the second result is returned.
            if (!isCanBind) {
                boolean isCanBindAgain = mApplicationContext.bindService(intentBind, mConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "ClientServiceManager initialize isCanBindAgain=" + isCanBindAgain);
                return isCanBindAgain;
            }
            return isCanBind;
        }
        return true;
    }


    /**
     * unbindService is called for any manager that has bound, connected or not; a connection that
     * is no longer registered is ignored.
     */
    public boolean unInitialize() {
        // Skipped when initialize never ran; the method returns true in every case.
        if (mApplicationContext != null) {
            try {
                mApplicationContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "ClientServiceManager unInitialize not registered e=" + e);
            }
            isServiceConnected = false;
            Log.i(TAG, "ClientServiceManager unInitialize");
        }

        return true;
    }


}

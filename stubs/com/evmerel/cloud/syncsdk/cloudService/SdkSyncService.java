/*
 * Stand-in for the sync service of the maker's cloud app (package com.evmerel.cloud, component
 * com.evmerel.cloud.syncsdk.cloudService.SdkSyncService), which the sync client (SyncSdk through
 * MultiFunctionService) binds to for every sync call; the cloud app can't be had. It speaks the
 * same binder protocol (CloudSyncSdk.invokeMethod: a Bundle naming the method, answered with
 * "code" 0 or an error code and "msg"). The cloud app serves the signed-in account only, and
 * sign-in is a plain stand-in (the device's account of the maker's type, as accountsdk.AccountSdkManager
 * reads it), so while no account is signed in every call after the client's registration is answered
 * 80101 "account not login", as the cloud app answers it. With an account the uuid is the account
 * name and a module's auto-sync switch is kept in the global setting the sync SDK reads
 * (com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_<module>); the cloud app's sync engine beyond that
 * isn't rebuilt, and its other methods are answered 80111 "unsupport method".
 */
package com.evmerel.cloud.syncsdk.cloudService;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;

import accountsdk.AccountSdkManager;

public class SdkSyncService extends Service {

    private final CloudSyncSdk.Stub mBinder = new CloudSyncSdk.Stub() {
        @Override
        public void invokeMethod(Bundle data, CloudSyncSdkCallBack callBack) throws RemoteException {
            callBack.onResult(answer(data));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Bundle answer(Bundle data) {
        String method = data == null ? null : data.getString("methodName");
        Bundle result = new Bundle();
        if ("registerClientCallBack".equals(method)) {
            return code(result, 0, "");
        }
        Account[] accounts = AccountManager.get(this).getAccountsByType(AccountSdkManager.ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return code(result, 80101, "account not login");
        }
        if ("getAccountUuid".equals(method)) {
            result.putString("uuid", accounts[0].name);
            return code(result, 0, "");
        }
        if ("setModuleAutoSwitch".equals(method)) {
            boolean status = data.getBoolean("status");
            Settings.Global.putInt(getContentResolver(),
                    "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + data.getInt("module"), status ? 1 : 0);
            result.putBoolean("status", true);
            return code(result, 0, "");
        }
        return code(result, 80111, "unsupport method");
    }

    private static Bundle code(Bundle result, int code, String msg) {
        result.putInt("code", code);
        result.putString("msg", msg);
        return result;
    }
}

/*
 * Starts the account service's password-verification screen and relays its result to registered
 * AccountSdkListener objects as JSON. verifyPasswordInfo checks a rate limit, AIDL support and the
 * activity, launches the verification activity, then binds AidlManager so the result can come back
 * through onAccountVerifyResult. notifyCallbacks packs stat, msg and fromcontext into a map and
 * calls every listener on the main thread. Unregistering a listener also asks AidlManager to
 * unbind.
 */
package aidl.account;

import android.app.Activity;
import android.content.Intent;

import account.sdk.util.AccountSwitches;
import account.sdk.util.MainThreadExecutor;
import util.Logger;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.AccountSdkListener;

import vivo.util.VLog;

public class VerifyPwdAidlManager implements AidlListener {
    public static VerifyPwdAidlManager instance;
    /**
     * Its size is this manager's callback count, so the service stays bound while any listener is
     * registered.
     */
    public CopyOnWriteArrayList<AccountSdkListener> listeners = new CopyOnWriteArrayList<>();

    public VerifyPwdAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static VerifyPwdAidlManager getInstance() {
        if (instance == null) {
            synchronized (VerifyPwdAidlManager.class) {
                if (instance == null) {
                    instance = new VerifyPwdAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountInfoResult(String name, String openid, String token, boolean isLogined) {
    }

    @Override
    public void onAccountVerifyResult(int stat, String fromContext, String msg) {
        Logger.i("VerifyPwdAidlManager", "@@@@@ onAccountVerifyResult\t" + stat + "\t" + fromContext + "\t" + msg + " @@@@@");
        // The arguments are reordered here because the interface passes fromContext before msg,
        // while notifyCallbacks takes msg first.
        notifyCallbacks(stat, msg, fromContext);
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromContext) {
    }

    @Override
    public void onServiceDisconnected() {
        if (listeners != null) {
            Logger.w("VerifyPwdAidlManager", "@@@@@ onServiceDisconnected, onPasswordInfoVerifyListeners != null @@@@@");
            // Reported like a verify result with stat -2, the same code AccountChangeAidlManager
            // uses for a disconnect.
            notifyCallbacks(-2, "service_disconnected", "service_disconnected");
        }
    }

    @Override
    public int getCallbackCount() {
        return listeners.size();
    }

    public boolean isSupportAidl() {
        boolean isSupportAIDLVerify = AccountSwitches.isSupportAidl();
        Logger.i("VerifyPwdAidlManager", "supportaidl " + isSupportAIDLVerify);
        return isSupportAIDLVerify;
    }

    public void registerListener(AccountSdkListener cb) {
        // The contains check keeps a listener from being registered twice and then called twice
        // per result.
        if (cb != null && !listeners.contains(cb)) {
            listeners.add(cb);
        }
        Logger.i("VerifyPwdAidlManager", "@@@@@ registeOnPasswordInfoVerifyListener: " + listeners.size() + " @@@@@");
    }

    public void unregisterListener(AccountSdkListener cb) {
        if (cb != null) {
            listeners.remove(cb);
        }
        Logger.i("VerifyPwdAidlManager", "@@@@@ unRegistOnPasswordInfoVerifyListener.size(): " + listeners.size() + " @@@@@");
        // Called after every removal. AidlManager only unbinds if no manager still reports waiting
        // callbacks.
        AidlManager.getInstance().unBindService();
    }

    /**
     * The second and third parameters map to "msg" and "fromcontext" in that order.
     */
    private void notifyCallbacks(int stat, String msg, String fromContext) {
        Logger.i("VerifyPwdAidlManager", "@@@@@ callBack, size: " + listeners.size() + " @@@@@");
        final HashMap<String, String> params = new HashMap<>();
        params.put("stat", String.valueOf(stat));
        // String.valueOf turns a null msg into "null", while a null fromContext is stored as null.
        params.put("msg", String.valueOf(msg));
        params.put("fromcontext", fromContext);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the runnable runs on the main thread, so registration
                // changes made after posting apply.
                if (listeners.size() > 0) {
                    for (AccountSdkListener onAccountsChangeListener : listeners) {
                        onAccountsChangeListener.onPasswordInfoVerifyResult(AccountSwitches.mapToJson(params).toString());
                        Logger.d("VerifyPwdAidlManager", "--------onAccountsChange----------");
                    }
                }
            }
        });
        Logger.i("VerifyPwdAidlManager", "@@@@@ callBack, finish @@@@@");
    }

    public void verifyPasswordInfo(int verifyType, String processPackageName, Activity activity, CharSequence verifyTips) {
        Logger.i("VerifyPwdAidlManager", "@@@@@ verifyType:" + verifyType + "activity: " + activity + " @@@@@");
        // Calls that come too quickly return silently with no callback.
        if (!AccountSwitches.isFastVerifyAllowed()) {
            VLog.d("VerifyPwdAidlManager", "call verifyPasswordInfo to fast!!!!!");
            return;
        }
        if (!isSupportAidl()) {
            // An unsupported service is reported with stat -4 through the same listener path, and
            // nothing is launched or bound.
            notifyCallbacks(-4, "帐户版本不支持", "帐户版本不支持");
            return;
        }
        // A null activity returns without any callback to listeners.
        if (activity == null) {
            Logger.w("VerifyPwdAidlManager", "@@@@@ verifyPasswordInfo error, password is null @@@@@");
            return;
        }
        Intent intent = new Intent();
        // verifyType 1 additionally marks the request with from=tokeninvalid.
        if (verifyType == 1) {
            intent.putExtra("from", "tokeninvalid");
        }
        if ("com.android.packageinstaller".equals(processPackageName)) {
            intent.putExtra("pkgName", processPackageName);
            intent.addFlags(1073741824);
        }
        if (AccountSwitches.shouldUseNewTask(activity)) {
            intent.addFlags(268435456);
        }
        intent.putExtra("verifyType", verifyType);
        // The activity's toString value is sent as the request's fromcontext.
        intent.putExtra("fromcontext", activity.toString());
        intent.putExtra("verifytips", verifyTips);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
        try {
            // If the launch throws, the method returns before binding, so no result will arrive
            // for this request.
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("VerifyPwdAidlManager", "", e);
            return;
        }
        // Binding after the launch lets the verify result reach onAccountVerifyResult through
        // AidlManager's callback.
        AidlManager.getInstance().bindForNormal();
    }
}

/*
 * Account provider used when no working account app is present. Every getter returns null and
 * isLogin returns false, each after a debug log. login shows a toast in place of starting any
 * login flow. The constructor and login check the OEM-phone switch to choose which of two fixed
 * messages to log or show.
 */
package account;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import account.api.AccountInfoProvider;
import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;
import app.context.AppContextHolder;

public class NullAccountInfo implements AccountInfoProvider {
    /**
     * Only logs the manufacturer and which of the two missing-account cases applies; it holds no
     * state.
     */
    public NullAccountInfo() {
        Logger.info("AccountInfoErrorImp", "AccountInfoErrorImp : Build.MANUFACTURER:"
                + Build.MANUFACTURER);
        boolean isedItion = AccountSwitches.isOemPhone();
        if (isedItion) {
            Logger.info("AccountInfoErrorImp", "is vivo Phone but account app is not exists");
        } else {
            Logger.info("AccountInfoErrorImp", "not not vivo phone, not import accountPassport sdk");
        }

    }

    @Override
    public String getToken() {
        Logger.debug("AccountInfoErrorImp", "getvivoToken()...");
        return null;
    }

    @Override
    public String getUserName(boolean isNeedEncryption) {
        Logger.debug("AccountInfoErrorImp", "getUserName()...");
        return null;
    }

    @Override
    public String getRegionCode() {
        Logger.debug("AccountInfoErrorImp", "getAccountRegionCode()...");
        return null;
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        Logger.debug("AccountInfoErrorImp", "login()...");
        String remindMsg;
        // The message depends only on the OEM-phone switch; the arguments, including the activity,
        // are not used.
        if (AccountSwitches.isOemPhone()) {
            remindMsg = "vivo帐号应用已经损坏，帐号功能失效";
        } else {
            remindMsg = "暂时不支持在其他手机上登录vivo帐号";
        }

        // The toast is shown with the application context, so it works even when the activity is
        // null.
        Toast.makeText(AppContextHolder.getContext(), remindMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getOpenid() {
        Logger.debug("AccountInfoErrorImp", "getOpenid()...");
        return null;
    }

    @Override
    public boolean isLogin() {
        Logger.debug("AccountInfoErrorImp", "isLogin()...");
        return false;
    }

    @Override
    public String getUuid() {
        Logger.debug("AccountInfoErrorImp", "getUuid()...");
        return null;
    }

    @Override
    public String getAccountInfo(String key) {
        Logger.debug("AccountInfoErrorImp", "getAccountInfo()...");
        return null;
    }

    @Override
    public String getTokenFromUserData() {
        return null;
    }
}

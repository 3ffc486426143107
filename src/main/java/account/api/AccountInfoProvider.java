package account.api;

import android.app.Activity;

/**
 * What the account SDK answers about the signed-in account; one implementation per way the
 * account is reached (the system account app, a non-system account app, none).
 */
public interface AccountInfoProvider {
    String getToken();

    String getUserName(boolean isNeedEncryption);

    String getRegionCode();

    void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity);

    String getOpenid();

    boolean isLogin();

    String getUuid();

    String getAccountInfo(String key);

    String getTokenFromUserData();
}

/*
 * Chooses the account data source: the extras provider filtered by type when AccountSwitches
 * reports support, otherwise the decrypted account-info provider.
 */
package account2;

import android.content.Context;
import android.os.Bundle;

import account.sdk.util.AccountSwitches;

public class AccountBundleLoader {
    public Context context;

    public AccountBundleLoader(Context context) {
        this.context = context;
    }

    public Bundle loadAccount(String type) {
        if (AccountSwitches.supportsAccountExtras())
            return (new AccountExtrasOperator(this.context)).getAccountInfoByType(type);
        return (new AccountInfoOperator(this.context)).getAccountInfo();
    }
}

// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
package accountsdk;

import android.accounts.Account;

public interface AccountCallback {
    void onAccountsUpdated(Account[] accounts);
}

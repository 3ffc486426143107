// Stand-in for the maker's account SDK open-id presenter, which can't be had (sign-in is a plain
// stand-in): it would copy the open id from the account app into the SDK cache; there is no
// account app here, so there is nothing to copy and nothing is stored.
package account;

import android.content.Context;

import account.sdk.util.Logger;

public class OpenIdPresenter {

    public void syncOpenId(Context context) {
        Logger.info("OpenIdPresenter", "no account app: open id not synced");
    }
}

// Stand-in for the maker's account SDK token-validation presenter, which can't be had (sign-in is
// a plain stand-in): there is no account app to validate a token with, so every validation is
// refused with "not signed in" (20001) through the callback.
package account;

import android.app.Activity;
import android.os.Bundle;

import accountsdk.AccountResult;
import accountsdk.LoginCallback;
import api.Command;

public class ValidateTokenPresenter implements Command {
    private static final int NOT_SIGNED_IN = 20001;
    private LoginCallback callback;

    public void validateToken(String openToken, String state, Activity activity, LoginCallback loginCallback) {
        callback = loginCallback;
        execute();
    }

    public void validateTokenDirect(String openToken, String state, String vivoToken, Activity activity, LoginCallback loginCallback) {
        callback = loginCallback;
        execute();
    }

    @Override
    public void execute() {
        LoginCallback cb = callback;
        if (cb != null) {
            cb.onResult(new AccountResult(NOT_SIGNED_IN, "not signed in"), null);
        }
    }

    @Override
    public void cancel() {
        callback = null;
    }

    @Override
    public void stop() {
        callback = null;
    }

    @Override
    public void onResult(String commandId, Bundle result) {
    }

    @Override
    public String getCommandId() {
        return null;
    }
}

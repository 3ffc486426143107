// Stand-in for the maker's account SDK open-token presenter (home region), which can't be had
// (sign-in is a plain stand-in): there is no account app to issue a token, so every request is
// answered "not signed in" (stat 20001) and no token is given.
package account;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import accountsdk.OpenTokenCallback;
import presenter.BasePresenter;

public class OpenTokenPresenter extends BasePresenter {
    private static final int NOT_SIGNED_IN = 20001;

    @Override
    public void getOpenToken(boolean loginRequired, Activity activity, String appId, OpenTokenCallback callback) {
        if (callback == null) {
            return;
        }
        String result;
        try {
            result = new JSONObject().put("stat", NOT_SIGNED_IN).put("msg", "not signed in").toString();
        } catch (JSONException e) {
            result = "{\"stat\":" + NOT_SIGNED_IN + "}";
        }
        callback.onOpenResult(result);
    }
}

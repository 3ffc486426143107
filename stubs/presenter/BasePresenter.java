// Stand-in for the maker's account SDK base presenter, which can't be had (sign-in is a plain
// stand-in): the common type of the open-token presenters that PresenterFactory picks between.
package presenter;

import android.app.Activity;

import accountsdk.OpenTokenCallback;

public abstract class BasePresenter {

    /** Asks for an open token for appId; the answer comes back as JSON through the callback. */
    public abstract void getOpenToken(boolean loginRequired, Activity activity, String appId, OpenTokenCallback callback);
}

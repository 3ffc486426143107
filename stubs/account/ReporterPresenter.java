// Stand-in for the maker's account SDK usage reporter, which can't be had: it would report the
// SDK's use to the maker's account app; there is no account app here, so nothing is sent.
package account;

import android.content.Context;

import account.sdk.util.Logger;

public class ReporterPresenter {
    private final Context context;

    public ReporterPresenter(Context context) {
        this.context = context;
    }

    public void report() {
        Logger.info("ReporterPresenter", "no account app: nothing reported for " + (context == null ? null : context.getPackageName()));
    }
}

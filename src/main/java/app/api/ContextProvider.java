/*
 * Contract for holding an Android Context with its DialogParams, set through init.
 */
package app.api;

import android.content.Context;

import dialog.DialogParams;

public interface ContextProvider {
    void init(Context context, DialogParams dialogParams);

    DialogParams getConfig();

    Context getContext();
}

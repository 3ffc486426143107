/*
 * Receives the outcome of a font load: either a typeface together with whether it was delivered
 * synchronously, or a failure reason code.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class TextAppearanceFontCallback {

    public abstract void onFontRetrieved(Typeface typeface, boolean fontCallbackReturnedSync);

    public abstract void onFontRetrievalFailed(int reason);

}

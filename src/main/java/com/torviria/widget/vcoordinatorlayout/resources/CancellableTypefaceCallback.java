/*
 * Wraps a font retrieval callback so that a caller can stop a late result from being applied. Both
 * outcomes go through one guarded step that passes a typeface to the ApplyCallback, unless cancel
 * has been called first.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class CancellableTypefaceCallback extends TextAppearanceFontCallback {
    private final ApplyCallback callback;
    private final Typeface fallbackTypeface;
    private boolean cancelled;

    public interface ApplyCallback {
        void apply(Typeface typeface);
    }

    public CancellableTypefaceCallback(ApplyCallback callback, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.callback = callback;
    }

    private void applyIfNotCancelled(Typeface typeface) {
        if (!cancelled) {
            callback.apply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // A failed retrieval still applies a typeface: the fallback given to the constructor.
        applyIfNotCancelled(fallbackTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontCallbackReturnedSync) {
        applyIfNotCancelled(typeface);
    }

    /**
     * Only blocks results that arrive later; a typeface already applied stays applied.
     */
    public void cancel() {
        cancelled = true;
    }
}

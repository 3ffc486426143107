/*
 * Links the end of a loading effect to the replacement: when loading finishes it marks the shared
 * params as no longer loading, then starts the replace on the helper with the stored text,
 * listener and both bitmap regions.
 */
package app.textfx;

import app.util4.BitmapRegion;

import callback.LoadingFinishCallback;
import callback.ReplacingTextFinishedListener;

class ReplaceLoadCallback implements LoadingFinishCallback {
    final LoadInterceptor interceptor;
    final CharSequence text;
    final ReplacingTextFinishedListener listener;

    ReplaceLoadCallback(LoadInterceptor interceptor, CharSequence text, ReplacingTextFinishedListener listener) {
        this.interceptor = interceptor;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void onLoadingFinished(BitmapRegion bmpFrom, BitmapRegion bmpTo) {
        // Set before startReplace, which passes this same params object to the new replace task.
        interceptor.params.setLoading(false);
        interceptor.helper.startReplace(text, interceptor.params, listener, bmpFrom, bmpTo);
    }
}

/*
 * Returned by ReplaceTextEffectHelper.startLoading, and only its first interceptLoading call does
 * anything. A null text ends the loading effect and frees the helper's pending slot; any other
 * text sets a ReplaceLoadCallback on the loading task so the replacement starts when loading
 * finishes.
 */
package app.textfx;

import androidx.annotation.Nullable;

import teltano.effect.LoadingEffectTask;

import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;

import params.TextLoadingParams;

class LoadInterceptor implements TextLoadingInterceptor {
    final ReplaceTextEffectHelper helper;
    final LoadingEffectTask task;
    final TextLoadingParams params;
    private boolean intercepted;

    LoadInterceptor(ReplaceTextEffectHelper helper, LoadingEffectTask task, TextLoadingParams params) {
        this.helper = helper;
        this.task = task;
        this.params = params;
        this.intercepted = false;
    }

    @Override
    public void interceptLoading(CharSequence newText, @Nullable final ReplacingTextFinishedListener listener) {
        if (intercepted) {
            return;
        }
        intercepted = true;
        if (newText == null) {
            task.finish();
            // Clears the slot only while it still points at this interceptor, so a newer pending
            // load is left alone.
            if (this == helper.pendingTask) {
                helper.pendingTask = null;
            }
            return;
        }

        task.setCallback(new ReplaceLoadCallback(this, newText, listener));
    }
}

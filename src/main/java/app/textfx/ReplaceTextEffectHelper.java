/*
 * Runs a load-then-replace text effect on one TextView. startLoading checks the range, starts a
 * loading task and keeps its interceptor as the single pending load; that interceptor later leads
 * to startReplace, which builds the replace task that drawReplace paints. The pending slot is
 * cleared when the replacement finishes or when loading ends with null text.
 */
package app.textfx;

import android.graphics.Canvas;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

import teltano.effect.LoadingEffectTask;
import teltano.effect.TextReplaceTask;

import callback.ReplacingController;
import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;

import params.TextLoadingParams;

import app.util4.BitmapRegion;

public class ReplaceTextEffectHelper {
    private final TextView textView;
    private TextReplaceTask effect;
    /**
     * Set by startLoading and held until the replacement finishes or loading ends with null text;
     * while it is set, startLoading refuses new loads.
     */
    TextLoadingInterceptor pendingTask;

    public ReplaceTextEffectHelper(TextView textView) {
        this.textView = textView;
    }

    final void startReplace(CharSequence newText, TextLoadingParams loadingParams, final ReplacingTextFinishedListener listener, BitmapRegion bmpFrom, BitmapRegion bmpTo) {
        // The wrapper forwards each event to the optional caller listener and, on finish, releases
        // both the pending slot and the task.
        effect = new TextReplaceTask(newText, loadingParams, textView, bmpFrom, bmpTo, new ReplacingTextFinishedListener() {

            @Override
            public void onReplacing(float progress) {
                if (listener != null) {
                    listener.onReplacing(progress);
                }
            }

            @Override
            public void onReplacingTextFinished() {
                // Cleared before the caller is told, so its finish callback can already start a
                // new load.
                pendingTask = null;
                if (listener != null) {
                    listener.onReplacingTextFinished();
                }
                effect = null;
            }
            @Override
            public void onStartReplacing(ReplacingController params) {
                if (listener != null) {
                    listener.onStartReplacing(params);
                }
            }
        });
        effect.replaceText();
    }

    public boolean hasPendingLoad() {
        return pendingTask != null;
    }

    public void drawReplace(Canvas canvas) {
        // State 2 means the replacement is done.
        if (effect != null && effect.getState() != 2) {
            effect.draw(canvas);
        }
    }

    public TextLoadingInterceptor startLoading(TextLoadingParams params) {
        if (hasPendingLoad()) {
            return null;
        }
        // The range must hold two indexes, with end not before start and end inside the text.
        // Example: for five characters, {1, 4} passes while {1, 5} and {3, 2} are rejected.
        if (params.getRange().length != 2 || params.getRange()[1] - params.getRange()[0] < 0 || params.getRange()[1] >= textView.getText().length()) {
            VLogUtils.e("ReplaceTextEffectHelper", "Loading config bounds is invalid! Do not really start task.");
            return null;
        }
        LoadingEffectTask task = new LoadingEffectTask(params, textView);
        pendingTask = new LoadInterceptor(this, task, params);
        task.start();
        return pendingTask;
    }
}

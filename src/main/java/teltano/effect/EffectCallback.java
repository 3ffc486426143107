/*
 * Drives the looping moving-text effect and hands over the finished result. Each update advances
 * the effect on the shared spannable until a finish callback is pending, then switches the task to
 * its short pulse. On end it captures bitmaps of the loading range and of any text after it for
 * the callback, then removes the effect's spans.
 */
package teltano.effect;

import android.view.View;
import android.widget.TextView;

import app.util4.BitmapRegion;
import app.util4.TextSelectionCapture;

import com.torviria.widget.teltano.effect.MoveTextEffect;

import scheduler.SchedulerListener;

class EffectCallback implements SchedulerListener<Float> {
    final EffectStarter starter;
    final long duration;
    final MoveTextEffect moveTextEffectParams;

    EffectCallback(EffectStarter starter, long duration, MoveTextEffect params) {
        this.starter = starter;
        this.duration = duration;
        this.moveTextEffectParams = params;
    }

    @Override
    public void onEnd() {
        // Capture runs only when the view still shows the very spannable the effect was applied
        // to, so replaced text is never captured. The callback is cleared afterwards in either
        // case.
        if (starter.task.callback != null) {
            View v = starter.task.viewRef.get();
            if (v == null) return;
            CharSequence text = ((TextView) v).getText();
            if (text == starter.spannable) {
                BitmapRegion from = TextSelectionCapture.capture(
                        ((TextView) v),
                        starter.task.config.getRange()
                );
                int exitLetterEnd = starter.task.config.getRange()[1];
                // This is the text after the range, if any. With 20 characters and range end 9,
                // region [10, 19] is captured; with range end 19 nothing follows and null is
                // passed.
                BitmapRegion issuedText = ((TextView) v).getText().length() - 1 > exitLetterEnd
                        ? TextSelectionCapture.capture(((TextView) v), new int[] {(exitLetterEnd + 1), ((TextView) v).getText().length() - 1})
                        : null;
                starter.task.callback.onLoadingFinished(from, issuedText);
            }
            starter.task.callback = null;
            moveTextEffectParams.remove(starter.spannable);
        } else {
            moveTextEffectParams.remove(starter.spannable);
        }
    }

    @Override
    public void onUpdate(Float value) {
        if (starter.task.state == 2) {
            return;
        }
        // Progress is scaled to milliseconds, so 0.5 of 3000 gives 1500. A pending callback sets
        // state 2 first, so later updates return early, and then starts the pulse. Otherwise a
        // frame is applied only while at least 0.8 of a loop remains; with duration 3000 and loop
        // 1000, frames stop after 2200.
        long currentTime = (long) (duration * value);
        if (starter.task.restartRequested) {
            starter.task.state = 2;
            starter.task.startPulse(starter.spannable, moveTextEffectParams);
        } else if (duration - currentTime >= starter.task.config.getLoopDuration() * 0.8f) {
            moveTextEffectParams.setElapsedTime(currentTime);
            moveTextEffectParams.apply(starter.spannable, value);
        }
    }
}

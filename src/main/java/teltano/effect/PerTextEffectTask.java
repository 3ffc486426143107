/*
 * Colors streamed text character by character in a TextView. startTask sets the text and begins an
 * open-ended scheduler. appendText can later replace the text and extend the colored range, while
 * each frame advances the color effect and forces a redraw when no text has arrived for a while.
 * The run stops when the effect reports idle or when startWithListener stops it. onEnd then clears
 * the effect, reports the last end index to the listener, and notifies the state callback at most
 * once.
 */
package teltano.effect;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util4.BidiUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.teltano.effect.PerTextColorEffect;
import callback.GeneratedTextStateCallback;
import params.TextEffectParams;
import scheduler.EffectScheduler;
import scheduler.SchedulerListener;
import scheduler.InfinityEffectScheduler;

import java.lang.ref.WeakReference;

/**
 * 字级文字出现效果
 *
 */
public class PerTextEffectTask
{
    private static final String TAG = "PerTextGenerateEffectAnimateTask";

    /**
     * If more than this many ms pass without appendText, the next frame is rendered and redrawn
     * anyway.
     */
    private final float refreshIntervalMs = 100f;

    /**
     * Held weakly so a pending task does not keep the view alive; each use checks for null.
     */
    private final WeakReference<TextView> textViewRef;

    private TextEffectParams config;

    private CharSequence text;

    @Nullable
    private WeakReference<GeneratedTextStateCallback> callbackRef;

    private PerTextColorEffect effect;

    private int state = 0; // 0 waiting; 1 animating; 2 finished; 3 stopping

    private EffectScheduler<?> animator;
    private long lastAppendTime = -1;
    private TextEffectTask.TextEffectTaskListener listener;

    public PerTextEffectTask(
            CharSequence input,
            TextEffectParams config,
            TextView textView,
            GeneratedTextStateCallback callback)
    {
        this.text = input;
        this.textViewRef = new WeakReference<>(textView);
        this.config = config;
        this.callbackRef = new WeakReference<>(callback);
        boolean rtl = BidiUtils.isRtl(textView);
        effect = new PerTextColorEffect(textView, config.getBaseColor(), rtl);
    }

    /**
     * 开启动画
     */
    private void startAnimation(int startIndex, int endIndex)
    {
        appendText(this.text, startIndex);

        // The length is the largest int, so in practice the run ends when stopAnimation is called.
        final EffectScheduler<Float> animator = new InfinityEffectScheduler(Integer.MAX_VALUE);
        animator.setListener(new SchedulerListener<Float>()
        {
            @SuppressLint("SecDev_Quality_DR_7")
            @Override
            public void onEnd()
            {
                state = 2;
                if (listener != null)
                {
                    listener.onEffectEnd(effect.getLastEnd());
                }
                effect.clear(null);
                // callbackRef is cleared after onFinish, so neither this path nor startTask can
                // notify twice.
                if (callbackRef != null && callbackRef.get() != null)
                {
                    final GeneratedTextStateCallback callback = callbackRef.get();
                    callback.onFinish();
                    callbackRef = null;
                }
                PerTextEffectTask.this.animator = null;
                TextView textView = textViewRef.get();
                if (textView != null)
                {
                    textView.invalidate();
                }
            }

            @Override
            public void onUpdate(Float value)
            {
                // After finishing, or during a requested stop, late frames leave the effect
                // untouched.
                if (state == 2 || state == 3)
                    return;
                // An idle effect has nothing left to reveal, so the run stops itself.
                if (effect.isIdle())
                {
                    stopAnimation();
                    return;
                }
                // After a gap longer than refreshIntervalMs since the last append, the frame value
                // is replaced by 200 and the view is invalidated; otherwise the effect is updated
                // without an invalidate.
                boolean forceRender = System.currentTimeMillis() - lastAppendTime > refreshIntervalMs;
                if (forceRender)
                    value = 200f;
                effect.update(null, value);

                TextView textView = textViewRef.get();
                if (textView != null && forceRender)
                {
                    textView.invalidate();
                }
            }
        });
        state = 1;
        animator.start();
        this.animator = animator;
    }

    public int getState()
    {
        return state;
    }

    public CharSequence getText()
    {
        return text;
    }

    public TextEffectParams getConfig()
    {
        return config;
    }

    public void startWithListener(TextEffectTask.TextEffectTaskListener listener)
    {
        // Already finished: the last end is reported right away, since onEnd will not run again.
        if (this.state == 2)
        {
            this.listener = listener;
            if (listener != null)
            {
                listener.onEffectEnd(effect.getLastEnd());
            }
            return;
        }
        // State 3 makes frames still pending return early while the scheduler is stopped.
        this.state = 3;
        this.listener = listener;
        stopAnimation();
    }

    public void appendText(CharSequence txt, int startIndex)
    {
        if (effect == null)
        {
            VLogUtils.w(TAG, "Append per text before task start! Ignored.");
            return;
        }
        TextView textView = textViewRef.get();
        if (textView == null)
        {
            VLogUtils.w(TAG, "Append per text with text view recycled! Ignored.");
            return;
        }

        // Replaces the whole view text, then colors from startIndex through the new last
        // character; for a 10-character text and startIndex 4, the range is 4 to 9.
        textView.setText(txt, TextView.BufferType.SPANNABLE);
        int[] range = {startIndex, textView.getText().length() - 1};
        effect.apply(range);
        // Stamped so onUpdate can tell whether text is still arriving.
        lastAppendTime = System.currentTimeMillis();
    }

    public void setProgressIndex(int index)
    {
        if (effect != null)
            effect.setMinIndex(index);
    }

    public void startTask()
    {
        // Empty text finishes at once, with state 2 and the callback but no scheduler.
        if (TextUtils.isEmpty(this.text))
        {
            this.state = 2;
            if (callbackRef != null && callbackRef.get() != null)
            {
                final GeneratedTextStateCallback callback = callbackRef.get();
                callback.onFinish();
                callbackRef = null;
            }
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // A negative start is raised to 0, and a start past the end is pulled back to one before
        // the last character: for length 3 and start 5, end is 2 and start becomes 1.
        int start = Math.max(config.getStartIndex(), 0);
        int end = builder.length() - 1;
        if (start > end)
        {
            start = Math.max(end - 1, 0);
        }
        startAnimation(start, end);
    }

    public void stopAnimation()
    {
        if (animator != null)
        {
            animator.stop();
        }
        // Cleared even when no scheduler exists, so repeated calls do nothing more.
        animator = null;
    }
}

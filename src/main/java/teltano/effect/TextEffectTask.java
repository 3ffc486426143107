/*
 * Reveals newly generated text in a TextView with an animated effect. apply() appends (mode 0) or
 * replaces (mode 1) the text and works out an inclusive window of indices to animate. While the
 * layout is missing, has zero width or a measure is pending, it hides that window with a
 * transparent span and returns, so a later apply() can retry. Once laid out it starts a gradient
 * effect (type 0) or a shimmer plus staggered fade (type 1) on a timed scheduler. Each scheduler's
 * end marks state 2, reports to the listener set by attach(), removes spans, notifies the owner
 * once and drops the scheduler.
 */
package teltano.effect;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util4.BidiUtils;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.teltano.effect.HorizontalGradientTextEffect;
import com.torviria.widget.teltano.effect.StaggeredAlphaEffect;
import com.torviria.widget.teltano.effect.TextShimmerEffect;

import callback.GeneratedTextStateCallback;
import constants.EffectConstants;
import params.TextEffectParams;
import scheduler.EffectScheduler;
import scheduler.SchedulerListener;
import scheduler.TimedEffectScheduler;

import java.lang.ref.WeakReference;

public class TextEffectTask {
    /**
     * 0 before any effect starts, 1 while running, 2 after the end, 3 once cancelled through
     * attach().
     */
    private int state = 0;
    private final int mode;
    private final WeakReference<TextView> viewRef;
    private CharSequence text;
    private float progress = -1;
    private TextEffectParams effectConfig;
    private EffectScheduler<Float> animator;
    /**
     * Set when the view's width is WRAP_CONTENT, so one apply() with a ready layout still waits;
     * apply() then clears it.
     */
    private boolean waitingForMeasure = false;
    private @Nullable
    WeakReference<GeneratedTextStateCallback> ownerRef;// 动画结束后置为 null

    public interface TextEffectTaskListener {
        void onEffectEnd(int remainingCount);
    }



    /**
     * Keeps a retried apply() from appending or setting the text a second time.
     */
    private boolean textAppended = false;
    /**
     * A single instance is reused, so repeated waits move the same span instead of stacking
     * copies.
     */
    private final CharacterStyle placeholderSpan = new ForegroundColorSpan(Color.TRANSPARENT);

    private TextEffectTaskListener stateListener;

    /**
     * The view and owner are held weakly. Missing LayoutParams leave waitingForMeasure false.
     */
    public TextEffectTask(int mode, CharSequence text, TextEffectParams effectConfig, TextView view, GeneratedTextStateCallback owner) {
        this.mode = mode;
        this.text = text;
        this.viewRef = new WeakReference<>(view);
        this.effectConfig = effectConfig;
        this.ownerRef = new WeakReference<>(owner);
        if (view.getLayoutParams() != null) {
            waitingForMeasure = view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            VLogUtils.i("GenerateEffectAnimateTask", "Need Wait for measure is " + waitingForMeasure);
        }else{
            VLogUtils.i("GenerateEffectAnimateTask", "mOwner.getLayoutParams() null");
        }
    }


    private int[] colorsOrDefault(int currentColor) {
        int[] colors = effectConfig.getColors();
        // Without configured colors, the view's current color is repeated four times.
        return colors != null ? colors : new int[]{currentColor, currentColor, currentColor, currentColor};
    }

    private void startDefaultEffect(Spannable spannable, int animStart, int animEnd, Layout layout) {
        int[] animWindow = {animStart, animEnd};
        TextView view = viewRef.get();
        if (view == null) return;
        boolean isRtl = BidiUtils.isRtl(view);
        HorizontalGradientTextEffect effect =
                HorizontalGradientTextEffect.create(animWindow,layout,colorsOrDefault(view.getCurrentTextColor()), effectConfig.getGradientStyle(),isRtl);
        long totalDuration = effect.getTotalDuration();
        // A positive configured duration changes only playback length. Progress is still mapped
        // onto the effect's own total, so with total 1200 and value 0.5 the effect is set to 600
        // whatever the scheduler length.
        long duration = effectConfig.getDuration() > 0 ?
                effectConfig.getDuration() : totalDuration;
        final EffectScheduler<Float> anim = new TimedEffectScheduler(
                duration
        );

        anim.setListener(new SchedulerListener<Float>() {
            public void onUpdate(Float value) {
                // Drawing stops after the end or after a cancel through attach().
                if ((state == 2 || state == 3)) {
                    return;
                }
                View v = viewRef.get();
                if (v == null) return;
                int currentColor = ((TextView)v).getCurrentTextColor();
                // Re-targets the gradient when the view's text color differs from the color the
                // effect holds.
                if (currentColor != effect.getTextColor()) {
                    int[] colors = colorsOrDefault(currentColor);
                    effect.setTargetColors(colors, currentColor);
                }
                progress = value;
                long currentTime = (long) (value * totalDuration);
                effect.setProgress(currentTime);
                effect.applyEffect(spannable, value);
                v.invalidate();
            }

            @SuppressLint("SecDev_Quality_DR_7")
            @Override
            public void onEnd() {
                state = 2;
                if (stateListener != null) {
                    // The listener receives the effect's current animating index.
                    stateListener.onEffectEnd(effect.getAnimatingIndex());
                }
                effect.removeSpans(spannable);
                // ownerRef is nulled after onFinish, so the owner is notified only once.
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().onFinish();
                    ownerRef = null;
                }
                animator = null;
                View v = viewRef.get();
                if (v == null) {
                    return;
                }
                v.invalidate();
            }
        });
        state = 1;
        anim.start();
        animator = anim;
    }

    private void startCombinedEffect(Spannable spannable, int animStart, int animEnd, Layout layout) {
        int[] animWindow = {animStart, animEnd};
        View v = viewRef.get();
        if (v == null) return;
        int[] colors = effectConfig.getColors();
        if (colors == null) {
            colors = EffectConstants.DEFAULT_COLORS;
        }
        TextShimmerEffect effect1 = new TextShimmerEffect(layout, colors, animWindow, effectConfig);
        StaggeredAlphaEffect alphaEffect = StaggeredAlphaEffect.create(animWindow, layout, effectConfig.getFadeStep(), effectConfig.getFadeDuration(), effectConfig.getFadeInterpolator());
        long shimmerDuration = effect1.getTotalSteps();
        long staggerDuration = alphaEffect.getTotalDuration();
        // Without a configured duration, the longer effect sets it: stagger 800 and shimmer 1200
        // give 1200. Each effect then gets value times its own total, so value 0.5 gives 400 and
        // 600.
        long duration = effectConfig.getDuration() > 0 ?
                effectConfig.getDuration() : Math.max(staggerDuration, shimmerDuration);

        // This local shadows the field, hence the qualified assignments below.
        final EffectScheduler<Float> animator = new TimedEffectScheduler(duration);
        animator.setListener(new SchedulerListener<Float>() {
            @Override
            @SuppressLint("SecDev_Quality_DR_7")
            public void onUpdate(Float value) {
                // Updates here are not gated on state, and they also forward raw progress to the
                // owner.
                progress = value;
                View v = viewRef.get();
                if (v == null) return;
                if (ownerRef!= null && ownerRef.get() != null){
                    ownerRef.get().onProgress(value);
                }
                alphaEffect.setTime((long) (value * staggerDuration));
                alphaEffect.apply(spannable, value);
                effect1.setProgress((long) (value * shimmerDuration));
                effect1.applySpan(spannable, value);
                v.invalidate();
            }

            @SuppressLint("SecDev_Quality_DR_7")
            @Override
            public void onEnd() {
                state = 2;
                // The whole window is shown once the effect ends, so attach()'s listener hears its
                // last index.
                if (stateListener != null) {
                    stateListener.onEffectEnd(animEnd);
                }
                effect1.clearSpan(spannable);
                if (ownerRef != null && ownerRef.get() != null) {
                    ownerRef.get().onFinish();
                    ownerRef = null;
                }
                TextEffectTask.this.animator = null;
                View v = viewRef.get();
                if (v == null) {
                    return;
                }
                v.invalidate();
            }
        });
        state = 1;
        animator.start();
        TextEffectTask.this.animator = animator;
    }

    public int getState() {
        return state;
    }

    public CharSequence getText() {
        return text;
    }

    // 标记为已取消，记录监听器并停止动画
    public void attach(TextEffectTaskListener listener) {
        state = 3;
        stateListener = listener;
        // State is set before stop(), so default-effect updates return early from here on.
        stop();
    }

    public void apply() {
        // The builder copies the task's text, and its length sizes the window in every mode.
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        TextView view = viewRef.get();
        if (view == null) { return; }
        int animWindowStart, animWindowEnd;
        // animWindowEnd 为包含在内的末尾下标
        if (mode == 0) {
            // 追加模式
            if (textAppended) {
                // 文本已追加过，无需再执行 TextView::append
                animWindowStart = view.getText().length() - builder.length();
                // A retry takes the last builder.length() characters: 15 shown with 5 new gives
                // [10, 14]. That matches the first call's [10, 10 + 5 - 1], computed before
                // appending.
                animWindowEnd = view.getText().length() - 1;
            } else {
                animWindowStart = view.getText().length();
                animWindowEnd = view.getText().length() + builder.length() - 1;
                view.append(builder);
                textAppended = true;
            }
        } else if (mode == 1) {
            // 重写模式
            if (!textAppended) {
                view.setText(builder, TextView.BufferType.SPANNABLE);
                textAppended = true;
            }
            // The start is clamped to at least 0 and at most length - 2 (or 0), so two characters
            // animate when the text has at least two. For example, length 10 with start 12 gives
            // [8, 9].
            animWindowStart = Math.max(effectConfig.getStartIndex(), 0);
            if (animWindowStart >= builder.length() - 1) {
                animWindowStart = Math.max(builder.length() - 2, 0);
            }
            animWindowEnd = builder.length() - 1;
        }else{
            // Other modes animate only index 0.
            animWindowStart = 0;
            animWindowEnd = 0;
        }

        Layout layout = view.getLayout();
        // Until the view has a layout with nonzero width, and once more after a WRAP_CONTENT
        // width, the window is hidden and apply() must be called again. Adding 1 turns the
        // inclusive end into the span's exclusive end.
        if ((layout == null)) {
            VLogUtils.d("GenerateEffectAnimateTask", "Wait for layout init");
            ((Spannable) view.getText()).setSpan(placeholderSpan, animWindowStart, animWindowEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.invalidate();
            return;
        }else if(layout.getWidth() == 0 || waitingForMeasure){
            VLogUtils.d("GenerateEffectAnimateTask", "Wait for measure");
            waitingForMeasure = false;
            ((Spannable) view.getText()).setSpan(placeholderSpan, animWindowStart, animWindowEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.invalidate();
            return;
        }
        ((Spannable) view.getText()).removeSpan(placeholderSpan);

        // Keeps the layout's paint in step with the view's current text color before the effect is
        // built from this layout.
        if (view.getCurrentTextColor() != layout.getPaint().getColor()) {
            layout.getPaint().setColor(view.getCurrentTextColor());
        }
        Spannable spannable = (Spannable) view.getText();
        int animType = effectConfig.getEffectType();
        // Effect types other than 0 and 1 start nothing and leave state unchanged.
        switch (animType) {
            case 0:
                startDefaultEffect(spannable, animWindowStart, animWindowEnd, layout);
                break;
            case 1:
                startCombinedEffect(spannable, animWindowStart, animWindowEnd, layout);
                break;
        }
    }



    /**
     * With no scheduler present, only the field is cleared.
     */
    public void stop() {
        if (animator != null) {
            animator.stop();
        }
        animator = null;
    }
}

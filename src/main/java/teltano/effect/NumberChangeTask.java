/*
 * Turns a text change in a TextView into span-based animations. The constructor wraps both texts
 * for right-to-left display, may switch the caller's config to sign mode 1, and asks an
 * EffectFactory for a list of effects. start() sets the new text as a Spannable and applies those
 * effects. Effects without timing are applied once. TimedEffects are clocked by one scheduler: its
 * onUpdate advances each one from its own start offset, and its onEnd snaps every effect to its
 * final state. The nested factories offer three choices: one whole-text morph, per-character diffs
 * for equal-length text, or a right-aligned digit diff that copes with length and sign changes.
 */
package teltano.effect;

import android.os.Trace;
import android.text.Spannable;
import android.widget.TextView;

import app.textfx.TextMeasureUtils;
import app.util4.BidiUtils;
import app.util4.SignUtils;
import com.torviria.core.utils.VLogUtils;
import teltano.TeltaNoConfig;
import text.layout.GravityTextLayout;
import text.layout.TextBounds;
import scheduler.EffectScheduler;
import scheduler.SchedulerListener;
import scheduler.TimedEffectScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Number change task with strategies
 */
public class NumberChangeTask
{
    /**
     * Set only when a timed run is started; stop() uses it to cancel that run.
     */
    private EffectScheduler<Float> animator;
    private final CharSequence newText;
    private final List<Effect> effects;
    private final TextView textView;
    private int state = 0; // 0 init; 1 changing; 2 finished

    public NumberChangeTask(
            TextView view,
            CharSequence oldText,
            CharSequence newText,
            EffectFactory factory,
            TeltaNoConfig configs)
    {
        this.textView = view;
        // Always add bidi wraps for new text and old text if is rtl
        this.newText = BidiUtils.wrapIfRtl(view, newText, configs.isRtl());
        // The wrapped old text is only handed to the factory and is not kept by the task.
        oldText = BidiUtils.wrapIfRtl(view, oldText, configs.isRtl());
        if (configs.getSignMode() == 0
                && newText != null
                && BidiUtils.containsDigit(newText.toString()))
        {
            // The config object belongs to the caller, so this switch persists and is what the
            // factory sees next; the digit test runs on the unwrapped new text.
            configs.setSignMode(1);
        }
        // Factories receive the wrapped texts, which is why NumericDiffFactory checks for a wrap
        // and skips it.
        this.effects = factory.createEffects(view, oldText.toString(), this.newText.toString(), configs);
    }

    /**
     * True when at least one effect needs a clock; otherwise start() applies everything once
     * without a scheduler.
     */
    private boolean hasTimedEffect()
    {
        for (Effect effect : effects)
        {
            if (effect instanceof TimedEffect)
            {
                return true;
            }
        }
        return false;
    }

    public int getState()
    {
        return state;
    }

    public void start()
    {
        // Only a task still in state 0 proceeds; state leaves 0 on the first scheduler frame, not
        // here.
        if (state != 0) return;
        // Set new text to text view. Use span to apply effect.
        textView.setText(this.newText, TextView.BufferType.SPANNABLE);

        // With no effects the new text is simply shown without spans.
        if (effects == null || effects.isEmpty()) return;

        final Spannable text = (Spannable) textView.getText();

        //region Work breaker
        if (!hasTimedEffect()) // For only time free effect, use a shortcut
        {
            for (Effect effect : effects)
            {
                // reset puts each effect in its starting form; for span and colon effects that is
                // the whole effect.
                effect.reset(text);
            }
            textView.invalidate();
            return;
        }
        //endregion
        long minStartTime = Long.MAX_VALUE;
        long maxEndTime = -1;
        for (Effect effect : effects)
        {
            if (effect instanceof TimedEffect)
            {
                TimedEffect timedEffect = (TimedEffect) effect;
                // Effects that are not timed do not affect the run length.
                if (minStartTime > timedEffect.getStartOffset())
                    minStartTime = timedEffect.getStartOffset();
                if (maxEndTime < timedEffect.getEndTime())
                    maxEndTime = timedEffect.getEndTime();
            }
        }

        final EffectScheduler<Float> animator = new TimedEffectScheduler(maxEndTime - minStartTime);
        animator.setListener(new SchedulerListener<Float>()
        {
            @Override
            public void onUpdate(Float progress)
            {
                // Start times are stamped on the first frame rather than in start(), so offsets
                // count from when frames actually begin; all effects share one clock reading, so
                // the 50 ms stagger between them stays exact.
                if (state == 0)
                {
                    // Set start time for all effects.
                    long now = System.currentTimeMillis();
                    for (Effect effect : effects)
                    {
                        if (effect instanceof TimedEffect)
                            ((TimedEffect) effect).setStartTime(now);
                    }
                    state = 1;
                    // this is the listener instance, and onEnd passes the same object, so the
                    // trace begin and end pair up.
                    Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, "NumberChangeTask#task", System.identityHashCode(this));
                }

                // Only timed effects change per frame; span and colon effects keep what reset
                // applied.
                for (Effect effect : effects)
                {
                    if (effect instanceof TimedEffect)
                        ((TimedEffect) effect).applyProgress(text);
                }

                textView.invalidate();
            }

            @Override
            public void onEnd()
            {
                // finish jumps each timed effect to a time past its duration, so characters end in
                // their final form even if frames were dropped; the other effects do nothing here.
                for (Effect effect : effects)
                {
                    effect.finish(text);
                }
                // State 2 is set only after every effect has been finished.
                state = 2;
                Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, "NumberChangeTask#task", System.identityHashCode(this));
                if (VLogUtils.sIsDebugOn)
                {
                    VLogUtils.d("NumberTest", " Number change task end");
                }
            }
        });

        // Effects are reset before the scheduler starts, so the first drawn frame already shows
        // the starting form rather than the bare new text.
        for (Effect effect : effects)
        {
            effect.reset(text);
        }
        animator.start();
        // Stored after the run starts, so stop() can only reach a run that exists.
        this.animator = animator;
    }

    public void stop()
    {
        if (animator != null)
        {
            // Cancels the timed run only; state is left as it is.
            animator.stop();
            animator = null;
        }
    }

    /**
     * An empty list makes start() only set the text, with no spans.
     */
    public interface EffectFactory
    {
        List<Effect> createEffects(
                TextView view,
                String oldText,
                String newText,
                TeltaNoConfig config);
    }

    /**
     * reset gives the starting appearance and is applied before any frame; finish gives the final
     * appearance and runs when the scheduler ends.
     */
    public interface Effect
    {

        void finish(Spannable text);

        void reset(Spannable text);
    }

    /**
     * Times one NumberChangeEffect: startOffset delays it relative to the shared start, and
     * endTime is that delay plus the effect's duration.
     */
    public static class TimedEffect implements Effect
    {
        private final long startOffset;
        private final long endTime;
        /**
         * Absolute wall-clock start, -1 until setStartTime is called.
         */
        private long startTime = -1;
        /**
         * Once set, applyProgress stops touching the text, leaving the last applied frame in
         * place.
         */
        private boolean finished;
        private final com.torviria.widget.teltano.effect.NumberChangeEffect effect;

        public TimedEffect(
                int textIndex,
                String oldChar,
                String newChar,
                long startOffset,
                GravityTextLayout layout)
        {
            this.startOffset = startOffset;
            // Each TimedEffect owns its own effect instance, but several may share one layout
            // passed in by a factory.
            effect = new com.torviria.widget.teltano.effect.NumberChangeEffect(textIndex, oldChar, newChar, layout);
            // For offset 50 and duration 300 the effect ends 350 ms after the shared start.
            endTime = startOffset + effect.getDuration();
        }

        @Override
        public void finish(Spannable text)
        {
            // Current time plus endTime lies far past the duration whenever the offset is not
            // negative, which forces the last frame.
            effect.setTime(System.currentTimeMillis() + getEndTime());
            effect.apply(text, -1f);
        }

        @Override
        public void reset(Spannable text)
        {
            // Time zero renders the initial frame before the shared clock starts.
            effect.setTime(0L);
            effect.apply(text, -1f);
        }

        public long getStartOffset()
        {
            return startOffset;
        }

        public long getEndTime()
        {
            return endTime;
        }

        public void setStartTime(long baseTime)
        {
            // For base 1000 and offset 50, this effect's own clock starts at 1050.
            this.startTime = baseTime + startOffset;
        }

        public void applyProgress(Spannable text)
        {
            if (finished) return;
            long now = System.currentTimeMillis();
            long time = now - startTime; // 时差值可能是负数, 若时差小于零表示时间还未到
            // Until its offset has passed, time is negative and nothing is drawn, so the effect
            // keeps what reset applied.
            if (time >= 0) // May less than 0
            {
                effect.setTime(time);
                effect.apply(text, -1f);
            }
            // Checked after applying, so a frame at or beyond the duration is still drawn once
            // before later calls return early.
            if (time >= effect.getDuration())
                finished = true;
        }
    }

    public static class ColonEffect implements Effect
    {
        private final com.torviria.widget.teltano.effect.ColonEffect effect;

        public ColonEffect(int index, Locale locale)
        {
            // Both ends of the range are the same index, so the effect covers one colon character.
            effect = new com.torviria.widget.teltano.effect.ColonEffect(new int[]{index, index}, locale);
        }

        @Override
        public void finish(Spannable text) { }

        @Override
        public void reset(Spannable text)
        {
            // Applied once at reset and left in place, so finish has nothing to do.
            effect.apply(text);
        }
    }

    public static class SpanRangeEffect implements Effect
    {
        private final TextBounds range;
        private GravityTextLayout effect;

        public SpanRangeEffect(TextBounds range, GravityTextLayout effect)
        {
            this.range = range;
            this.effect = effect;
        }

        @Override
        public void finish(Spannable text) { }

        @Override
        public void reset(Spannable text)
        {
            // Applies the layout's digit spans across the range once, at reset.
            TextMeasureUtils.applyAllDigitSpans(text, range, effect);
        }
    }

    /**
     * Morphs the whole old text into the whole new text as one effect at startIndex with no delay;
     * startDelay and extraOffset are not used here.
     */
    public static class WholeTextFactory extends BaseFactory
    {
        @Override
        public List<Effect> createEffects(
                TextView view,
                String oldText,
                String newText,
                TeltaNoConfig config)
        {
            List<Effect> effects = new ArrayList<>();
            GravityTextLayout layout = new GravityTextLayout(config.getGravity(), true, config.isSpanEnabled());
            layout.applyParams(config);
            effects.add(new TimedEffect(startIndex, oldText, newText, 0, layout));
            return effects;
        }
    }

    public static class CharDiffFactory extends BaseFactory
    {
        @Override
        public List<Effect> createEffects(
                TextView view,
                String oldText,
                String newText,
                TeltaNoConfig config)
        {
            // Per-character diffing needs positions to line up, so texts of different length get
            // no effects and start() just shows the new text.
            if (oldText.length() != newText.length())
                return Collections.emptyList();
            List<Effect> effects = new ArrayList<>();

            int index = startIndex + extraOffset;
            int gravity = config.getGravity();
            boolean span = config.isSpanEnabled();
            GravityTextLayout layout = new GravityTextLayout(gravity, false, span);
            layout.applyParams(config);
            // Walks from the last character back, so the rightmost changes start first.
            for (int i = oldText.length() - 1; i >= 0; --i)
            {
                char oldChar = oldText.charAt(i);
                char newChar = newText.charAt(i);
                if (oldChar != newChar)
                {
                    String oldCharStr = String.valueOf(oldChar);
                    String newCharStr = String.valueOf(newChar);
                    // Each added effect, span effects included, pushes the next start 50 ms later.
                    // For old 12:34 and new 12:45 with no delay and spans off, position 4 starts
                    // at 0 ms and position 3 at 50 ms; the colon and the leading 12 match and get
                    // nothing.
                    long startOffset = startDelay + (long) effects.size() * 50;
                    effects.add(new TimedEffect(i + index, oldCharStr, newCharStr, startOffset, layout));
                }
                else if (config.isSpanEnabled()) // Multiple effects will overlay, use range effect to add default span effect
                {
                    int position = index + i;
                    effects.add(new SpanRangeEffect(new TextBounds(position, position), layout));
                }
            }

            // Do time span effect
            if (!effects.isEmpty())
            {
                Locale locale = BidiUtils.getLocale(view.getContext());
                for (int i = 0; i < newText.length(); i++)
                {
                    if (':' == newText.charAt(i))
                        effects.add(new ColonEffect(index + i, locale));
                }
            }
            return effects;
        }
    }

    public static class NumericDiffFactory extends BaseFactory
    {
        @Override
        public List<Effect> createEffects(
                TextView view,
                String oldText,
                String newText,
                TeltaNoConfig config)
        {
            // Any NumberFormatException thrown while building the diff falls back to the
            // whole-text morph.
            try
            {
                // Digits are paired from the right, so the last digits line up whatever the
                // lengths.
                String oldDigits = oldText;
                String newDigits = newText;
                List<Effect> effects = new ArrayList<>();
                GravityTextLayout layout = new GravityTextLayout(config.getGravity(), true, config.isSpanEnabled());
                GravityTextLayout tailLayout = new GravityTextLayout(config.getGravity(), false, config.isSpanEnabled());
                layout.applyParams(config);
                tailLayout.applyParams(config);

                int index = startIndex + extraOffset;
                // Check and remove sign char
                if (SignUtils.isNegative(oldText) && SignUtils.isNegative(newText))
                {
                    oldDigits = oldText.substring(1);
                    newDigits = newText.substring(1);
                    index += 1; // Remove sign char
                }

                // Check and remove bidi wrap char
                if (BidiUtils.isWrapped(newText))
                {
                    index += 1;
                    oldDigits = oldText.substring(1, oldText.length() - 1);
                    newDigits = newText.substring(1, newText.length() - 1);
                }

                int oldLen = oldDigits.length();
                int newLen = newDigits.length();
                // Number length may add or remove a sign char
                if (!SignUtils.isNegative(oldDigits) && SignUtils.isNegative(newDigits))
                { // Add sign char
                    newLen -= 1;
                }
                else if (!SignUtils.isNegative(newDigits) && SignUtils.isNegative(oldDigits))
                { // Remove sign char
                    oldLen -= 1;
                }
                // Equal lengths take this branch too. For old 1234 and new 99, step 1 pairs 4 with
                // 9 at index + 1 using tailLayout, and step 2 clips old to 123 and new to 9 and
                // morphs them at index, 50 ms later.
                if (oldLen >= newLen)
                { // Decrement or same number
                    for (int i = 1; i <= newLen; i++)
                    {
                        String newClipped;
                        int spanPivot = -1;
                        // The last step pairs the rest of the longer text with the rest of the
                        // shorter one, so extra leading digits merge into the first new one.
                        if (i == newLen)
                        { // Clip text
                            String oldClipped = oldDigits.substring(0, oldDigits.length() - i + 1);
                            newClipped = newDigits.substring(0, newDigits.length() - i + 1);
                            if (!isSameChar(oldClipped, newClipped))
                            {
                                effects.add(new TimedEffect(
                                        index,
                                        oldClipped,
                                        newClipped,
                                        startDelay + (long) effects.size() * 50L,
                                        layout));
                            }
                            else
                            {
                                // An unchanged head still gets spans, starting at its first
                                // position.
                                spanPivot = 0;
                            }
                        }
                        else
                        {
                            newClipped = String.valueOf(newDigits.charAt(newDigits.length() - i));
                            String oldClipped = String.valueOf(oldDigits.charAt(oldDigits.length() - i));
                            if (!isSameChar(oldClipped, newClipped))
                            {
                                int position = index + newDigits.length() - i;
                                long startOffset = startDelay + effects.size() * 50L;
                                effects.add(new TimedEffect(position, oldClipped, newClipped, startOffset, tailLayout));
                            }
                            else
                            { // Multiple effects will overlay, use range effect to add default span effect
                                spanPivot = newDigits.length() - i;
                            }
                        }
                        // Need span effect for the same char part
                        if (spanPivot >= 0 && config.isSpanEnabled())
                        {
                            int start = spanPivot + index;
                            // The range is inclusive, so a single character gives start equal to
                            // end.
                            int end = start + newClipped.length() - 1;
                            effects.add(new SpanRangeEffect(new TextBounds(start, end), layout));
                        }
                    }
                }
                else
                { // Increase effect
                    // For old 99 and new 100, step 1 morphs 9 into 0 at index + 2, and step 2
                    // clips old to 9 and new to 10 and morphs them at index, so the new leading
                    // digit grows out of the old one.
                    for (int i = 1; i <= oldLen; i++)
                    {
                        String newClipped;
                        int spanIndex = -1;
                        if (i == oldLen)
                        {
                            newClipped = newDigits.substring(0, newDigits.length() - i + 1);
                            String oldClipped = oldDigits.substring(0, oldDigits.length() - i + 1);
                            if (!isSameChar(oldClipped, newClipped))
                            {
                                effects.add(new TimedEffect(
                                        index,
                                        oldClipped,
                                        newClipped,
                                        startDelay + (long) effects.size() * 50L,
                                        layout));
                            }
                        }
                        else
                        {
                            newClipped = String.valueOf(newDigits.charAt(newDigits.length() - i));
                            String oldClipped = String.valueOf(oldDigits.charAt(oldDigits.length() - i));
                            if (isSameChar(oldClipped, newClipped))
                            {
                                spanIndex = newDigits.length() - i;
                            }
                            else
                            {
                                int position = index + newDigits.length() - i;
                                long startOffset = startDelay + effects.size() * 50L;
                                effects.add(new TimedEffect(position, oldClipped, newClipped, startOffset, tailLayout));
                            }
                        }
                        // Need span effect for the same char part
                        if (spanIndex >= 0 && config.isSpanEnabled())
                        {
                            int start = spanIndex + index;
                            int end = start + newClipped.length() - 1;
                            effects.add(new SpanRangeEffect(new TextBounds(start, end), layout));
                        }
                    }
                }
                return effects;
            }
            catch (NumberFormatException e)
            { // Fallback with whole text factory
                // The fallback receives the texts as passed in, before any sign or wrap stripping.
                return new WholeTextFactory().createEffects(view, oldText, newText, config);
            }
        }

        /**
         * Subclasses may override this to count different strings as equal, which turns them from
         * morphs into span effects.
         */
        protected boolean isSameChar(String oldChar, String newChar)
        {
            return Objects.equals(oldChar, newChar);
        }
    }

    /**
     * Shared placement and timing for the factories. startIndex offsets every position into the
     * view's text, the diff factories add extraOffset to it, and startDelay is added to each
     * staggered start offset.
     */
    public static abstract class BaseFactory implements EffectFactory
    {
        protected final int startIndex;
        /**
         * Neither field is set by these constructors, so both stay zero unless a subclass assigns
         * them.
         */
        protected long startDelay;
        protected int extraOffset;

        public BaseFactory()
        {
            this(0);
        }

        public BaseFactory(int startIndex)
        {
            this.startIndex = startIndex;
        }
    }
}

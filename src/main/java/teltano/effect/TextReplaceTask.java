/*
 * Replaces a character range of a TextView with new text and animates the inserted part.
 * replaceText splices the text and records the line spans the old range occupied. Once a layout
 * exists, applyReplacement builds a moving-text effect, an optional baseline shift, and a sweep
 * drawer over startHolder; when an end bitmap is given, it also adds a fade drawer and shift for
 * the text that follows. One TimedEffectScheduler drives them all from elapsed wall time and, on
 * end, removes spans and notifies the listener. draw paints the bitmap overlays onto a given
 * canvas, and a ReplacingController handed to the listener lets it stop the run early.
 */
package teltano.effect;

import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.anim.FadeBitmapDrawer;
import app.anim.SweepShaderDrawer;
import app.util4.BidiUtils;
import app.util4.BitmapRegion;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.teltano.R;
import com.torviria.widget.teltano.effect.FadeShiftEffect;
import com.torviria.widget.teltano.effect.MoveTextEffect;
import com.torviria.widget.teltano.effect.StaggeredBaselineShiftEffect;
import callback.ReplacingController;
import callback.ReplacingTextFinishedListener;
import params.TextLoadingParams;
import segment.LineSpan;
import segment.TextSegmenter;
import scheduler.EffectScheduler;
import scheduler.SchedulerListener;
import scheduler.TimedEffectScheduler;

import java.util.List;

/**
 * Task that replaces a range of text and animates the replacement
 */
public class TextReplaceTask
{
    private EffectScheduler<Float> animator;

    private final CharSequence newText;
    private final TextView textView;
    private final TextLoadingParams config;

    @Nullable
    private final ReplacingTextFinishedListener callback;

    private int state = 1; // 1 waiting or running; 2 finished
    /**
     * Wall time of the first frame; every effect's elapsed time is measured from it.
     */
    private long startTime = -1;
    private SweepShaderDrawer textEffect = null;
    private FadeBitmapDrawer extraEffect = null;
    /**
     * startHolder feeds the sweep drawer and sets how long the background takes to appear; a null
     * endHolder leaves out the fade parts.
     */
    private final BitmapRegion startHolder;
    private final BitmapRegion endHolder;

    public TextReplaceTask(
            CharSequence newText,
            TextLoadingParams config,
            TextView textView,
            BitmapRegion startHolder,
            BitmapRegion endHolder,
            ReplacingTextFinishedListener callback)
    {
        this.newText = newText;
        this.textView = textView;
        this.config = config;
        this.callback = callback;
        this.startHolder = startHolder;
        this.endHolder = endHolder;
    }

    private void applyReplacement(int start, int end, List<LineSpan> spans, LineSpan endSpan)
    {
        // An end before start means the replacement text was empty, so nothing is animated.
        if (end < start)
            return;
        // Lines are looked up in the layout after setText, so they cover where the inserted text
        // now sits.
        List<LineSpan> linesToRedraw = TextSegmenter.getLineSpans(new int[]{start, end}, textView.getLayout());
        if (linesToRedraw.isEmpty())
            return;
        // Span of the last affected line, used as the target for the text that follows.
        LineSpan tailTextSpan = TextSegmenter.getLineSpan(linesToRedraw.get(linesToRedraw.size() - 1).getLineIndex(), textView.getLayout());

        // Puts the caret one position before the inserted text, or at 0 when the insertion starts
        // the text.
        if (textView instanceof EditText)
        {
            ((EditText) textView).setSelection(Math.max(0, start - 1));
        }

        Spannable text = ((Spannable) textView.getText());
        int[] range = new int[]{start, end};
        int finalColor;
        int viewBold;
        // In loading mode the move effect gets a resource color, and one specific configured
        // loading value is swapped for a default resource color; otherwise the configured color is
        // used as is.
        if (this.config.isLoading())
        {
            viewBold = VResUtils.getColor(textView.getContext(), R.color.replace_arc_color);
            finalColor = this.config.getLoadingColor();
            if (finalColor == 1291845632)
            {
                finalColor = VResUtils.getColor(textView.getContext(),
                        R.color.loading_default_text_color);
            }
        }
        else
        {
            viewBold = 0xFFFFFF;
            finalColor = this.config.getLoadingColor();
        }
        int[] padding = new int[]{
                textView.getPaddingStart(),
                textView.getPaddingTop(),
                textView.getPaddingEnd(),
                textView.getPaddingBottom()};

        final boolean multiLines;
        final boolean shift;
        // Style 1 always uses both the baseline shift and the shifting sweep. Style 2 uses the
        // baseline shift only when the new text spans more than one line, and the shifting sweep
        // only when the old range did. Any other style uses neither.
        if (this.config.getStyle() == 1)
        {
            shift = true;
            multiLines = true;
        }
        else if (this.config.getStyle() == 2)
        {
            multiLines = linesToRedraw.size() > 1;
            shift = spans != null && spans.size() > 1;
        }
        else
        {
            multiLines = false;
            shift = false;
        }
        int[] colors = this.config.getColors();
        boolean animation = this.config.isAnimated();
        int speed = this.config.getSpeed();

        MoveTextEffect moveTextEffect = MoveTextEffect.create(
                range,
                textView,
                colors,
                viewBold,
                finalColor,
                multiLines,
                animation,
                speed,
                0,
                padding);
        // The move effect's own run time, later combined with the background time.
        long sweepTaskTime = moveTextEffect.getCostTime();

        StaggeredBaselineShiftEffect shiftEffect = StaggeredBaselineShiftEffect.create(range, this.textView.getLayout());

        boolean isRtl = BidiUtils.isRtl(this.textView);
        this.textEffect = new SweepShaderDrawer(this.startHolder, spans, !shift, isRtl);
        this.textEffect.setProgress(speed);

        // Treats speed as pixels per second over the start bitmap's height: 120 px at speed 600
        // takes 200 ms. Speed must be nonzero, or the long division throws.
        final long backgroundAppearTime = this.startHolder.getBitmap().getHeight() * 1000L / speed;
        final FadeShiftEffect fadeEffect;
        // The fade for following text needs an old end span, a new tail span and an end bitmap; it
        // shifts text from end + 1, the first character after the inserted text.
        if (endSpan != null && tailTextSpan != null && this.endHolder != null)
        {
            this.extraEffect = new FadeBitmapDrawer(this.endHolder,
                    endSpan,
                    tailTextSpan,
                    backgroundAppearTime);
            fadeEffect = new FadeShiftEffect(
                    endSpan,
                    tailTextSpan,
                    end + 1,
                    backgroundAppearTime);
        }
        else
        {
            fadeEffect = null;
        }

        // The run lasts as long as the slower of the move effect and the background, plus the fade
        // when present: 200 ms and 350 ms with a 150 ms fade give 500 ms.
        sweepTaskTime = Math.max(backgroundAppearTime, sweepTaskTime);
        if (fadeEffect != null)
        {
            sweepTaskTime += fadeEffect.getDuration();
        }
        EffectScheduler<Float> animator = new TimedEffectScheduler(sweepTaskTime);
        animator.setListener(new SchedulerListener<Float>()
        {
            @Override
            public void onUpdate(Float value)
            {
                // Timing comes from the wall clock rather than the progress value, so effects with
                // their own durations stay in step.
                if (startTime < 0)
                    startTime = System.currentTimeMillis();
                long elapsed = System.currentTimeMillis() - startTime;
                moveTextEffect.setElapsedTime(elapsed);
                moveTextEffect.apply(text, value);
                if (multiLines)
                {
                    shiftEffect.setTime(elapsed);
                    shiftEffect.apply(text, value);
                }
                // The end overlay and fade advance only in shifting mode; otherwise only the sweep
                // moves.
                if (shift)
                {
                    textEffect.updateForTime(elapsed);
                    if (extraEffect != null)
                        extraEffect.update(elapsed);
                    if (fadeEffect != null)
                    {
                        fadeEffect.setCurrentTime(elapsed);
                        fadeEffect.apply(text, -1f);
                    }
                }
                else
                {
                    textEffect.updateForTime(elapsed);
                }

                if (callback != null)
                {
                    callback.onReplacing(value);
                }
            }

            @Override
            public void onEnd()
            {
                // Move spans are removed so the text is left plain; baseline shift spans are taken
                // off for style 1.
                moveTextEffect.remove(text);
                if (config.getStyle() == 1)
                {
                    shiftEffect.removeSpans(text);
                }
                if (callback != null)
                    callback.onReplacingTextFinished();
                // Clearing the animator makes tryStop report -1 once the run has ended.
                TextReplaceTask.this.animator = null;
                state = 2;
            }
        });
        animator.start();
        this.animator = animator;
        notifyStartReplacing();
    }

    private void notifyStartReplacing()
    {
        if (callback != null)
        {
            callback.onStartReplacing(new ReplacingController()
            {
                @Override
                public int tryStop()
                {
                    // Returns -1 when nothing is running and 1 after stopping a live run.
                    if (TextReplaceTask.this.state == 2
                        || TextReplaceTask.this.animator == null)
                    {
                        return -1;
                    }
                    else
                    {
                        TextReplaceTask.this.stop();
                        return 1;
                    }
                }
            });
        }
    }

    public int getState()
    {
        return state;
    }
    /**
     * Paints the overlays created in applyReplacement; before that runs, or with no end bitmap,
     * the missing drawer is skipped.
     */
    public void draw(Canvas canvas)
    {
        if (this.textEffect != null)
            this.textEffect.draw(canvas);
        if (this.extraEffect != null)
            this.extraEffect.draw(canvas);
    }

    /** Replace text with loading effect */
    public void replaceText()
    {
        // For Hello world, range {6, 10} and new text there!, the result is Hello there!, with
        // start 6 and end 6 + 6 - 1 = 11. The range end is inclusive, hence the + 1 when taking
        // the tail.
        CharSequence text = this.textView.getText();
        CharSequence result = new SpannableStringBuilder()
                .append(text.subSequence(0, this.config.getRange()[0]))
                .append(this.newText)
                .append(text.subSequence(this.config.getRange()[1] + 1, text.length()));

        int start = this.config.getRange()[0];
        int end = this.config.getRange()[0] + this.newText.length() - 1;
        // Spans are taken from the layout before setText, so they describe where the old range was
        // drawn.
        List<LineSpan> spans = TextSegmenter.getLineSpans(
                new int[]{this.config.getRange()[0], this.config.getRange()[1]},
                this.textView.getLayout());
        LineSpan endSpan = spans.isEmpty() ? null : TextSegmenter.getLineSpan(
                spans.get(spans.size() - 1).getLineIndex(),
                this.textView.getLayout());

        this.textView.setText(result, TextView.BufferType.SPANNABLE);
        // Without a layout the new lines can't be measured, so when isWaitLayout is set the work
        // waits for the next global layout.
        if (this.textView.getLayout() == null && this.config.isWaitLayout())
        {
            ViewTreeObserver observer = this.textView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed first so the replacement is applied once, not on every later layout
                    // pass.
                    TextReplaceTask.this.textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyReplacement(start, end, spans, endSpan);
                }
            });
        }
        else
        {
            applyReplacement(start, end, spans, endSpan);
        }
    }

    public void stop()
    {
        if (this.animator != null)
        {
            this.animator.stop();
            this.animator = null;
        }
        // Marked finished even if no run was started, so tryStop then returns -1.
        this.state = 2;
    }
}

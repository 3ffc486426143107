/*
 * Runs once the loading color transition has ended and the view is laid out, and starts the
 * looping moving-text effect. It resolves the colors, the padding and the line spans of the range,
 * then builds the effect. Unless the task finished in the meantime, it installs an infinite
 * scheduler whose period is the effect's cost time. That scheduler's listener is an EffectCallback
 * sharing this starter's task and spannable.
 */
package teltano.effect;

import android.text.Spannable;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.teltano.R;
import com.torviria.widget.teltano.effect.MoveTextEffect;

import scheduler.InfinityEffectScheduler;
import segment.LineSpan;
import segment.TextSegmenter;

import java.util.List;

class EffectStarter implements Runnable {
    final LoadingEffectTask task;
    final TextView view;
    final int[] range;
    final Spannable spannable;

    EffectStarter(LoadingEffectTask task,
                  TextView view,
                  int[] range,
                  Spannable spannable) {
        this.task = task;
        this.view = view;
        this.range = range;
        this.spannable = spannable;
    }

    @Override
    public void run() {
        int indicatorColorValue = task.config.getTextColor();
        int dotColor;
        // With theme color on, the dots take the theme resource. The text color falls back to the
        // default resource only when it is configured exactly as 0x4D000000. With theme color off,
        // the dots are opaque white.
        if (task.config.isUseThemeColor()) {// 判断是否开启框架色
            dotColor = VResUtils.getColor(view.getContext(), R.color.loading_arc_color);
            if (indicatorColorValue == 0x4D000000) {
                indicatorColorValue = VResUtils.getColor(view.getContext(), R.color.loading_default_text_color);
            }
        } else {
            dotColor = 0xffffffff;
        }
        // Padding is passed in start, top, end, bottom order.
        int[] padding = new int[] {
                view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom()
        };
        List<LineSpan> lineRects = TextSegmenter.getLineSpans(range, view.getLayout());
        // Mode 1 always enters singly. Mode 2 enters singly only when the range covers more than
        // one line, for example 3 line spans. Any other mode gives false.
        boolean isSingleEntrance = task.config.getEntranceMode() == 1
                || (task.config.getEntranceMode() == 2 && lineRects.size() > 1);
        MoveTextEffect moveTextEffectParams = MoveTextEffect.create(
                range,
                view,
                task.config.getColors(),
                dotColor,
                indicatorColorValue,
                isSingleEntrance,
                task.config.isAnimated(),
                task.config.getSpeed(),
                task.config.getLoopDuration(),
                padding
        );
        long totalDuration = moveTextEffectParams.getCostTime();
        // This check runs after the effect is built. If finish() ran during the transition, no
        // scheduler starts and task.animator keeps the transition's scheduler.
        if (task.state == 2) {
            VLogUtils.d("mCurrentState == STATE_DONE ,not to start InfinityEffectScheduler");
            return;
        }
        task.animator = new InfinityEffectScheduler(
                totalDuration
        );
        task.animator.setListener(new EffectCallback(this, totalDuration, moveTextEffectParams));
        task.animator.start();
    }

}

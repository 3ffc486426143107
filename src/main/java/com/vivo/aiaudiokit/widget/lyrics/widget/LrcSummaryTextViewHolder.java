/*
 * Binds an AI summary card. The content text shows its heading lines in a weighted typeface, a
 * close button reports deletion, and a long press drags the text. When
 * GlobalUtils.isSupportTabletConvert() is true, bind drives a light effect through a main-thread
 * Handler. The first bind of an inserted summary plays card stages 1001 and 1002 a second apart,
 * then releases the card effect and lights the title. Other binds light the title at once if it is
 * not already lit. containerEffect and titleEffect are changed only on the main thread, by the
 * handler steps, resetTitleEffect and the posted startInsertAnimation.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.ClipData;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.ViewTouchUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ItemEffectUtils;

import view.lighteffect.ViewEffectBuilder;

public class LrcSummaryTextViewHolder extends LrcBaseViewHolder {

    private ConstraintLayout summaryItemView;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeView;
    private LinearLayout summaryTitleLl;
    private LinearLayout titleBackgroundLl;
    private ImageView titleIcon;
    private DeleteListener deleteListener;
    /**
     * One-shot flag: when it is set, the next bind on an effect-capable device plays the insert
     * sequence and clears the flag.
     */
    private boolean insertSummary = false;

    /**
     * Card light effect. startInsertAnimation builds it when it is null, and message 10000
     * releases it, so a later insert builds a fresh one.
     */
    private ViewEffectBuilder containerEffect;
    /**
     * Title light effect. Messages 20001 and 20002 build it, and resetTitleEffect releases it.
     */
    private ViewEffectBuilder titleEffect;

    /**
     * Insert timeline: 10002 and 1001 at t=0, 1002 at 1 s, then 10000 and 20001 at 2 s. The last
     * pair is sent in that order with equal delays, so the card effect is released before the
     * title lights.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                "handleMessage() called with: message.what = [" + msg.what + "] "
            );
            switch (msg.what) {
                case 1001: {  // 播放容器特效第一段
                    // Clears any title light first, so the card stages play over the default
                    // title.
                    resetTitleEffect();
                    if (containerEffect != null) {
                        containerEffect.playEffects(1001);
                        // Stage two is chained only from here. If the card effect is null, neither
                        // stage two nor the title light follows.
                        handler.sendEmptyMessageDelayed(1002, 1000); // 1s后播放第二段
                    } else {
                        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                            "mItemContainerEffect == null !!!!!"
                        );
                    }
                    break;
                }
                case 1002: { // 播放容器特效第二段
                    if (containerEffect != null) {
                        containerEffect.playEffects(1002);
                        handler.sendEmptyMessageDelayed(10000, 1000); // 1000ms后销毁containerEffect
                    } else {
                        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                            "mItemContainerEffect == null !!!!!"
                        );
                    }
                    // Sent even when containerEffect is null, so the title still lights after
                    // stage two runs.
                    handler.sendEmptyMessageDelayed(20001, 1000); // 1000ms后播放标题灯光特效

                    break;
                }
                case 10000: { // 销毁mContainerEffect
                    if (containerEffect != null) {
                        containerEffect.stopEffects();  // 销毁所有特效资源
                        containerEffect.removeEffects();
                        containerEffect = null;
                    } else {
                        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                            "mItemContainerEffect == null !!!!!"
                        );
                    }
                    break;
                }
                case 10002: { // 重置标题特效
                    resetTitleEffect();
                    break;
                }
                case 20001:
                case 20002: { // 显示录音智能总结灯光效
                    // Releases any earlier title effect before creating a new one, so repeated
                    // messages do not stack lights.
                    resetTitleEffect();
                    if (summaryTitleLl != null) {
                        titleEffect = ViewEffectBuilder.create(summaryTitleLl).addTextEffects();
                        if (titleEffect != null) {
                            titleEffect.playSurfaceLight(1001);
                            // 灯光特效启动后标题和图标改为黑色
                            if (titleView != null) {
                                titleView.setTextColor(Color.BLACK);
                            }
                            if (titleIcon != null) {
                                titleIcon.setImageResource(R.drawable.list_ai_summary_item_view_title_icon_os6_black);
                            }

                            if (titleBackgroundLl != null) {
                                titleBackgroundLl.setVisibility(View.VISIBLE);
                                int startDelay = msg.what == 20001 ? 1000 : 0; // 插入动效时背景渐隐1秒，恢复时立即隐藏
                                titleBackgroundLl.animate()
                                    .alpha(0f)
                                    .setDuration(startDelay)
                                    .start();
                            }
                        } else {
                            RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                                "mItemTitleEffect == null !!!!!"
                            );
                        }
                    } else {
                        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                            "mSummaryTitleLl == null !!!!!"
                        );
                    }

                    break;
                }
            }
        }
    };

    /**
     * isInsertSummary seeds the one-shot insert flag. Both title text views get a limit on system
     * font scaling.
     */
    public LrcSummaryTextViewHolder(@NonNull View itemView, boolean isInsertSummary) {
        super(itemView);
        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder", "LrcSummaryTextViewHolder: constructor");
        summaryItemView = itemView.findViewById(R.id.list_summary_item_view);
        summaryTitleLl = itemView.findViewById(R.id.list_summary_item_view_title_ll);
        titleBackgroundLl = itemView.findViewById(R.id.list_summary_item_view_title_bg_ll);
        TextView bgTitle = itemView.findViewById(R.id.list_summary_item_view_bg_title);
        titleView = itemView.findViewById(R.id.list_summary_item_view_title);
        titleIcon = itemView.findViewById(R.id.list_summary_item_view_title_iv);
        contentView = itemView.findViewById(R.id.list_summary_item_view_content);
        closeView = itemView.findViewById(R.id.list_summary_item_view_close);

        SystemFontScale.limitTextViewFontSize(itemView.getContext(), bgTitle, 6);
        SystemFontScale.limitTextViewFontSize(itemView.getContext(), titleView, 6);

        insertSummary = isInsertSummary;
    }

    /**
     * Summary items get their heading lines set in a weighted typeface; any other item becomes
     * plain text. getSummarySpanText() must return at least three entries. An empty or null
     * heading never matches.
     */
    private Spanned buildContentSpannable(RecognizeItem recognizeItem) {
        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
            "getContentSpannableString recognizeItem : " + recognizeItem
        );
        if (recognizeItem instanceof SummaryRecognizeItem) {
            SummaryRecognizeItem item = (SummaryRecognizeItem) recognizeItem;
            SpannableString spannable = new SpannableString(item.getContent());
            final Typeface typefaceFor = FontUtils2.getWeightedTypeface(75, 0);

            // 对summarySpanText所在行设置字重
            Pattern summarySpanTextRegex = Pattern.compile(
                "(" + headingRegex(item.getSummarySpanText()[0]) + "\\n)|(\\n"
                    + headingRegex(item.getSummarySpanText()[1]) + "\\n)|(\\n"
                    + headingRegex(item.getSummarySpanText()[2]) + "\\n)"
            );
            // The first heading may match at position 0, while the second and third need a newline
            // before them; each needs one after. Example: content "Plan\nA\nSteps\nB" with
            // headings Plan, Steps and an empty third styles 0-5 "Plan\n" and 6-13 "\nSteps\n".
            Matcher matcher = summarySpanTextRegex.matcher(spannable);
            while (matcher.find()) {
                spannable.setSpan(
                    new TypefaceSpan(typefaceFor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            // Reads the char at length - 1 only when the content is not empty.
            if (spannable.length() > 0 && spannable.charAt(spannable.length() - 1) != '\n') {
                RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                    "getContentSpannableString add enter"
                );
                // The copy keeps the spans set above, so the styled headings survive. Non-empty
                // summary content therefore always ends in '\n'.
                spannable = SpannableString.valueOf(new SpannableStringBuilder(spannable).append('\n'));
            }
            return spannable;
        } else {
            // Non-summary items get no heading styles and no added trailing newline.
            return new SpannableString(recognizeItem.getContent());
        }
    }

    // Literal pattern for a heading; an empty heading yields a pattern that never matches
    private static String headingRegex(String heading) {
        return TextUtils.isEmpty(heading) ? "(?!)" : Pattern.quote(heading);
    }

    /**
     * Always returns false, so the long click is never reported as consumed. The drag starts only
     * where GlobalUtils.isSupportDrag allows it, and its global flags let other apps receive the
     * text.
     */
    private boolean startDrag(CharSequence content, View v) {
        if (GlobalUtils.isSupportDrag(contentView.getContext())) {
            ClipData data = ClipData.newPlainText("SoundRecord", content);
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
            v.startDragAndDrop(data, dragShadowBuilder, null,
                View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
        }
        return false;
    }

    private void startInsertAnimation() {
        if (containerEffect == null) {
            containerEffect = ViewEffectBuilder.create(summaryItemView).addNormalCardEffects(
                DensityUtils.dpToPx(summaryItemView.getContext(), 8.0F), true
            );
        }

        // These hasMessages checks stop a quick second call from queuing another reset or another
        // card sequence.
        if (!handler.hasMessages(10002)) {
            handler.sendEmptyMessage(10002); // 重置标题特效
        }

        if (!handler.hasMessages(1001)) {
            handler.sendEmptyMessage(1001); // 播放container特效
        }
    }

    /**
     * Returns the title to its unlit look. Alpha is set back to 1 and the background is hidden, so
     * the next lit state fades from fully opaque.
     */
    private void resetTitleEffect() {
        if (titleEffect != null) {
            titleEffect.stopSurfaceLight();
            titleEffect.removeSurfaceLight();
            titleEffect = null;
        } else {
            RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder", "mItemTitleEffect == null !!!!!");
        }

        // 恢复标题默认颜色和图标，隐藏标题背景
        if (titleView != null) {
            titleView.setTextColor(titleView.getContext().getColor(R.color.list_ai_summary_title_color_os6));
        }
        if (titleIcon != null) {
            titleIcon.setImageResource(R.drawable.list_ai_summary_item_view_title_icon_os6);
        }
        if (titleBackgroundLl != null) {
            titleBackgroundLl.clearAnimation();
            titleBackgroundLl.setAlpha(1f);
            titleBackgroundLl.setVisibility(View.GONE);
        }
    }

    public void bind(RecognizeItem recognizeItem, DeleteListener l) {
        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
            "bindViewHolder recognizeItem : " + recognizeItem
        );
        // The close button calls the listener from the latest bind; it must be non-null when a
        // click arrives.
        deleteListener = l;
        Spanned contentSpannableString = buildContentSpannable(recognizeItem);
        contentView.setText(contentSpannableString);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewTouchUtils judges too quick are ignored.
                if (ViewTouchUtils.isFastClick(v)) {
                    return;
                }
                RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                    "onClick"
                );
                deleteListener.onDelete();
            }
        });
        closeView.setContentDescription(contentView.getContext().getResources().getString(R.string.delete));

        // Drags the styled text built above, captured at bind time.
        contentView.setOnLongClickListener(v -> startDrag(contentSpannableString, v));

        // This check gates both the insert sequence and the restored title light. When it is
        // false, neither runs and insertSummary stays as it was.
        boolean supportSystemLightEffect = GlobalUtils.isSupportTabletConvert();
        RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
            "bindViewHolder mIsInsertSummary:" + insertSummary + " supportSystemLightEffect:" + supportSystemLightEffect
        );
        if (insertSummary && supportSystemLightEffect) {
            insertSummary = false; // 仅第一次进到这里播放特效,后续跟随view复用,避免重复播放
            // post defers the sequence to the UI thread until after this bind returns.
            summaryItemView.post(() -> {
                startInsertAnimation(); // 用来播第一次的一二动效
            });
        } else if (supportSystemLightEffect) { // 用来恢复特效态的总结页
            RecorderLog.debugTagged("SR/LrcSummaryTextViewHolder",
                "bindViewHolder mItemTitleEffect : " + titleEffect
            );
            // Skips relighting while this holder still has a title effect, so a rebind does not
            // rebuild it.
            if (titleEffect == null) {
                handler.sendEmptyMessage(20002);
            }
        }
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Re-arms the one-shot insert flag for the next bind.
     */
    public void setInsertSummary(boolean insertSummary) {
        this.insertSummary = insertSummary;
    }
}

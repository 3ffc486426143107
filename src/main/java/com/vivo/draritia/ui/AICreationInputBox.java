/*
 * Edits text in which a one-character placeholder stands for a command tag, drawn by a CommandSpan
 * from a single cached AICommandTagView. When the text is only that placeholder, onDraw paints the
 * hint beside the tag itself. Selection changes are pushed past the placeholder so the caret
 * cannot sit in front of it. Accessibility text reads the command's name in the placeholder's
 * place. Both action-mode callbacks create and prepare menus but handle no item.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.draritia.R;
import com.vivo.draritia.bean.ConfigBean;

import draritia.DrariTiaLog;
import draritia.CommonUtils;

public class AICreationInputBox extends EditText {
    private static final String TAG = "AICreationInputBox";
    /**
     * Placeholder character that a CommandSpan covers, so the tag is drawn where it sits in the
     * text.
     */
    public static final String COMMAND_SPAN = "\u200B";

    private ActionModeChangeListener onActionModeChangeListener;
    private Paint mPaint;
    private AICommandTagView aiCommandTagView;
    /**
     * Reused on each draw as a copy of the view's paint, recolored with the hint color.
     */
    private TextPaint mWorkPaint = new TextPaint();
    /**
     * Tints tag icons with the selected-command text color. SRC_ATOP keeps each icon's alpha shape
     * and replaces its colors.
     */
    private final PorterDuffColorFilter mFilter;

    public AICreationInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActionModeCallback();
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // Text-change events from this box are dropped before they are filled in; every
                // other event goes through.
                if (host == AICreationInputBox.this && event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
                    return;
                }
                super.onInitializeAccessibilityEvent(host, event);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (host == AICreationInputBox.this) {
                    // The first command span's name replaces the placeholder. Empty text reads the
                    // hint, and text that is only the placeholder reads the name alone. Any other
                    // text has each placeholder replaced by that name; for example, placeholder
                    // plus "cats" with a command named Poem reads "Poemcats".
                    CommandSpan[] spans = getEditableText().getSpans(0, length(), CommandSpan.class);
                    String infoText = spans.length > 0 ? spans[0].config.getName() : "";
                    String realText = getText().toString();
                    String hint = getHint().toString();
                    if (TextUtils.isEmpty(realText)) {
                        infoText = hint;
                    } else if (!TextUtils.equals(COMMAND_SPAN, realText)) {
                        infoText = realText.replace(COMMAND_SPAN, infoText);
                    }
                    info.setText(infoText);
                    info.setContentDescription(infoText);
                }
            }
        });
        mFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.ai_selected_cmd_text_color, context.getTheme()), PorterDuff.Mode.SRC_ATOP);
    }

    private void initActionModeCallback() {
        ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        // The same callback serves insertion and selection modes.
        setCustomInsertionActionModeCallback(callback);
        setCustomSelectionActionModeCallback(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        DrariTiaLog.debug(TAG, "startActionMode: onStartActionModeListener=" + onActionModeChangeListener);
        return super.startActionMode(callback, type);
    }


    public AICommandTagView getCommandTagView(String tag, Drawable icon) {
        // One tag view is cached and reused on every call, and only its text and icon are updated.
        // The icon's color filter is set on the drawable passed in. The view is measured with an
        // AT_MOST limit of 1000 px each way and laid out at that size, so it has a width before
        // CommandSpan reads it or draws it.
        if (aiCommandTagView == null) {
            aiCommandTagView = new AICommandTagView(getContext());
        }
        if (icon != null) {
            icon.setColorFilter(mFilter);
            aiCommandTagView.tagIcon.setImageDrawable(icon);
        }
        aiCommandTagView.tagContent.setText(tag);
        aiCommandTagView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        aiCommandTagView.layout(0, 0,
                aiCommandTagView.getMeasuredWidth(), aiCommandTagView.getMeasuredHeight());
        return aiCommandTagView;
    }

    public boolean isBeforeSpecificTag(Spannable text, int selStart, String tag) {
        // True when the text starting at selStart equals tag; out-of-range positions give false
        // instead of throwing. For example, with text "ab" and a one-char tag, selStart 1 compares
        // "b" and selStart 2 returns false.
        int selEnd = selStart + tag.length();
        if (selStart >= 0 && selEnd <= text.toString().length()) {
            String textBeforeCursor = text.toString().substring(selStart, selEnd);
            return tag.equals(textBeforeCursor);
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint is drawn by hand only when the text is just the placeholder, because a
        // non-empty TextView does not show its hint.
        if (COMMAND_SPAN.equals(getText().toString())) {
            mWorkPaint.set(getPaint());
            mWorkPaint.setColor(getContext().getResources().getColor(R.color.ai_input_hint_color, null));
            float startX = getLayout().getPrimaryHorizontal(getSelectionStart());
            float x;
            // In right-to-left text the hint is right-aligned just left of the tag, or drawn from
            // 0 when it does not fit. Otherwise it starts 2 dp past the tag's width.
            if (getLayout().isRtlCharAt((int) startX)) {
                float hintWidth = StaticLayout.Builder.obtain(getHint(), 0, getHint().length(), mWorkPaint, getWidth()).build().getLineWidth(0);
                // For example, width 1000, right padding 20, tag 200 and 2 dp as 6 px leave 774. A
                // 300 px hint then gets x = 474.
                if (hintWidth > getWidth() - getPaddingRight() -
                        aiCommandTagView.getVisibleWidth() -
                        CommonUtils.dpToPx(getContext(), 2)) {
                    x = 0;
                } else {
                    x = getWidth() - getPaddingRight() - aiCommandTagView.getVisibleWidth() - hintWidth - CommonUtils.dpToPx(getContext(), 2);
                }
            } else {
                x = aiCommandTagView.getVisibleWidth() + CommonUtils.dpToPx(getContext(), 2);
            }
            int hintWidthLimit = getWidth() - getPaddingRight() - aiCommandTagView.getVisibleWidth();
            canvas.drawText(truncateHint(getHint(), hintWidthLimit).toString(), x, getBaseline(), mWorkPaint);
        }
    }

    /**
     * Returns the hint unchanged when it is null, when maxWidth is not positive, or when it fits
     * within maxWidth minus both paddings. Otherwise it drops trailing characters until the hint
     * fits the room left for an ellipsis, then appends one. Measuring uses a plain Paint sized to
     * the text size, not the view's typeface. For example, maxWidth 300, paddings 20 and 20 and a
     * 10 px ellipsis give 250 px for the text.
     */
    private CharSequence truncateHint(CharSequence hint, int maxWidth) {
        if (hint == null || maxWidth <= 0) {
            return hint;
        }
        if (mPaint == null) {
            mPaint = new Paint();
        }
        mPaint.setTextSize(getTextSize());
        float textWidth = mPaint.measureText(hint.toString());
        float suffixWidth = mPaint.measureText("\u2026");

        if (textWidth > (maxWidth - getPaddingLeft() - getPaddingRight())) {
            int available = (int) (maxWidth - getPaddingLeft() - getPaddingRight() - suffixWidth);
            // If the available width is negative, this loop empties the hint and only the ellipsis
            // remains.
            while (mPaint.measureText(hint, 0, hint.length()) > available && hint.length() > 0) {
                hint = hint.subSequence(0, hint.length() - 1);
            }
            hint = hint + "\u2026";
        }
        return hint;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // forbid move selection to tag
        if (isBeforeSpecificTag(getText(), selStart, COMMAND_SPAN)) {
            DrariTiaLog.debug(TAG, "<onSelectionChanged> isBeforeSpecificTag");
            selStart = selStart + 1;
            if (selEnd < selStart) {
                selEnd = selStart;
            }
            setSelection(selStart, selEnd);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }


    /**
     * Stands in for the placeholder by painting the shared tag view. getSize reserves the tag's
     * visible width and leaves fm untouched, so the line height is unchanged. draw shifts the
     * canvas to the span's x only; top and y are not applied.
     */
    public static class CommandSpan extends ReplacementSpan {
        public final ConfigBean config;
        public AICommandTagView tagView;

        public CommandSpan(ConfigBean config, @NonNull AICommandTagView tagView) {
            this.tagView = tagView;
            this.config = config;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            return tagView.getVisibleWidth();
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            if (tagView != null) {
                canvas.save();
                canvas.translate(x, 0);
                tagView.draw(canvas);
                canvas.restore();
            }
        }
    }


    public interface ActionModeChangeListener {
    }

    public void setOnActionModeChangeListener(ActionModeChangeListener onActionModeChangeListener) {
    }

}

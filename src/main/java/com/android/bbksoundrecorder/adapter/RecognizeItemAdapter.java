/*
 * Shows transcription sentences in a RecyclerView. Each row holds the sentence text and a progress
 * bar, which is shown only on the last row and hidden once that item is marked as the last
 * sentence. The bar's placement needs the row's measured width, so onBindViewHolder posts
 * adjustContentLayout to run after layout. That method estimates where the text ends and puts the
 * bar right after it, or at the start of the next line if it does not fit. Text click listeners
 * are attached only while TalkBack is off.
 */
package com.android.bbksoundrecorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.torviria.widget.components.progress.VProgressBar;

import logging.Logger;

import java.util.List;

import app.ui.AccessibilityUtils;
import util.ThemeUtils;

/**
 * 转写内容适配器
 */
public class RecognizeItemAdapter extends RecyclerView.Adapter<RecognizeItemAdapter.RecognizeViewHolder> {
    private static final String TAG = "SR/" + RecognizeItemAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference; the adapter never copies or modifies it.
     */
    private List<RecognizeItem> items;

    public RecognizeItemAdapter(Context context, List<RecognizeItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecognizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131493092, parent, false);
        RecognizeViewHolder recognizeViewHolder = new RecognizeViewHolder(view);
        return recognizeViewHolder;
    }

    // 无障碍模式下不点击文本
    private void onItemClick(int position, View view) {
    }

    private boolean onItemLongClick(int position, View view) {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecognizeViewHolder holder, int position) {
        Logger.debug(TAG, "onBindViewHolder   recognizeViewHolder=" + holder);
        Logger.debug(TAG, "onBindViewHolder   RecognizeItem=" + this.items);
        Logger.debug(TAG, "onBindViewHolder   position=" + position);

        if (items == null || items.isEmpty()) {
            Logger.error(TAG, "onBindViewHolder mData is null");
            return;
        }
        int size = items.size();
        // Recycled holders may still show the bar, so every row but the last hides it at once. The
        // last row's visibility is settled later in adjustContentLayout.
        if (position != size - 1) {
            holder.progressBar.setVisibility(View.GONE);
        }
        RecognizeItem item = this.items.get(position);
        Logger.debug(TAG, "onBindViewHolder   item=" + item);
        // Rows with empty content stop here, so their tip text, text and progress bar keep
        // whatever state the holder already had.
        if (TextUtils.isEmpty(item.getContent())) {
            Logger.error(TAG, "onBindViewHolder content is null");
            return;
        }

        holder.tipText.setVisibility(View.GONE);
        holder.contentText.setText(item.getContent());

        // 文本需要用到宽度，需等view测量完后才能获取
        holder.itemView.post(() -> adjustContentLayout(holder, item, position, size));

        // With TalkBack on, no click or long-click listeners are attached to the text.
        if (!AccessibilityUtils.isTalkBackEnabled(context)) {
            holder.contentText.setOnClickListener(view -> {
                onItemClick(position, view);
            });
            holder.contentText.setOnLongClickListener(view -> {
                return onItemLongClick(position, view);
            });
        }
        ThemeUtils.setNightMode(holder.contentText, 0);
    }

    /**
     * 调整文本布局
     * @param holder holder
     * @param item item
     * @param position 下标
     * @param size item大小
     */
    private static void adjustContentLayout(RecognizeViewHolder holder, RecognizeItem item, int position, int size) {
        // Usable width is the row width minus its left and right padding.
        int itemViewWidth = holder.itemView.getWidth() - holder.itemView.getPaddingLeft()
                - holder.itemView.getPaddingRight();
        Logger.debug(TAG, "onBindViewHolder itemViewWidth:" + itemViewWidth);
        int textSize = (int) holder.contentText.getTextSize();
        // Estimates the line width as a whole number of characters, each taken as textSize wide.
        // Example: 1000 px usable with 48 px text fits 20 characters, giving an effective width of
        // 960 px.
        int singLineCount = itemViewWidth / textSize;
        int actualItemViewWidth = singLineCount * textSize;
        // A row that has not been laid out yet has width 0 and also returns here.
        if (actualItemViewWidth <= 0) {
            Logger.error(TAG, "onBindViewHolder actualItemViewWidth:" + actualItemViewWidth);
            return;
        }
        // Pixel width the whole content would take if drawn on a single line.
        int measureText = (int) holder.contentText.getPaint().measureText(item.getContent());
        Logger.debug(TAG, "onBindViewHolder measureText:" + measureText + ",actualItemViewWidth:" + actualItemViewWidth);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
        // A padded width smaller than one character returns above, so this divisor is positive.
        int lineCount = measureText / actualItemViewWidth;
        // Example: 2100 px of text on 960 px lines gives lineCount 2 (the text ends on the third
        // line) and a remainder of 180 px on that line.
        int width = measureText % actualItemViewWidth;
        int endWidth = 0;
        try {
            // If the TextView has no layout yet or the line index is out of range, the exception
            // is logged and endWidth stays 0, so the estimated remainder is used.
            endWidth = (int) holder.contentText.getLayout().getLineWidth(lineCount);
        } catch (Exception e) {
            Logger.error(TAG, "getLineWidth Exception:" + e);
        }
        Logger.debug(TAG, "onBindViewHolder lineCount:" + lineCount + " ,width:" + width + " itemViewWidth:"
                + actualItemViewWidth + " endWidth:" + endWidth);

        // Prefers the real width of the ending line when it lies between the estimate and a full
        // line. For example, endWidth 300 replaces the estimate of 180.
        if (endWidth < actualItemViewWidth && endWidth > width) {
            // 确认最后一行字符的真实宽度
            width = endWidth;
        }
        // Example: a 300 px remainder plus a 700 px bar exceeds 960, so the bar moves to the start
        // of the next line with a top margin of three line heights.
        if (width + layoutParams.width > actualItemViewWidth) {
            // 增加一行显示进度条
            if (AccessibilityUtils.isLayoutRtl()) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.leftMargin = 0;
            }
            layoutParams.topMargin = (lineCount + 1) * holder.contentText.getLineHeight();
        } else {
            if (AccessibilityUtils.isLayoutRtl()) {
                layoutParams.rightMargin = width;
            } else {
                layoutParams.leftMargin = width;
            }
            layoutParams.topMargin = lineCount * holder.contentText.getLineHeight();
        }
        // The rule is added on every call and is idempotent, so rebinding does not stack it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.progressBar.setLayoutParams(layoutParams);

        Logger.debug(TAG, "progressBar: position" + position + ",size:" + size);
        if (position == size - 1) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // This check runs after the last-row check, so a last-sentence item hides the bar even on
        // the last row.
        if (item.isLastSentence()) {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three child views looked up once per inflated row.
     */
    static final class RecognizeViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private VProgressBar progressBar;
        private TextView tipText;

        private RecognizeViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.text_tv);
            progressBar = itemView.findViewById(R.id.recognize_progressbar);
            tipText = itemView.findViewById(R.id.tip_tv);
        }
    }
}

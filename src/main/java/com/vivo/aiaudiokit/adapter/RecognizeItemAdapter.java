/*
 * Shows speech recognition results as a list of text rows and, while conversion is running, a
 * progress spinner placed just after the text of the final row. Each bind measures the row text
 * with a StaticLayout at the stored itemWidth to get the line count and the width of the last
 * line. From these it either places the spinner at the end of that line or moves it to the start
 * of the next line, mirroring the margin for right-to-left layouts. The conversion state comes
 * from RecordPageViewModel, and setShowLoading can suppress the spinner.
 */
package com.vivo.aiaudiokit.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AccessibilityUtils;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.viewmodel.RecordPageViewModel;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.List;

/**
 * 描述：识别list {@link androidx.recyclerview.widget.RecyclerView}适配器
 */
public class RecognizeItemAdapter extends RecyclerView.Adapter<RecognizeItemAdapter.RecognizeViewHolder> {

    private Context context;
    private final RecordPageViewModel viewModel;
    private List<RecognizeItem> items;
    /**
     * Set to false by setShowLoading to hide the spinner even while the view model is still
     * converting.
     */
    private boolean isShowLoading = true;
    /**
     * Width in pixels used to wrap text for measuring; set by setItemWidth or by the measurement
     * that each bind posts.
     */
    private float itemWidth;

    public RecognizeItemAdapter(Context context, List<RecognizeItem> list, RecordPageViewModel viewModel) {
        this.context = context;
        this.items = list;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public RecognizeItemAdapter.RecognizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecognizeViewHolder(LayoutInflater.from(context).inflate(R.layout.recognize_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecognizeViewHolder holder, final int position) {

        RecorderLog.debugTagged("RecognizeItemAdapter", "onBindViewHolder recognizeViewHolder="+holder+" position="+position+" isShowLoading="+isShowLoading);
        if (items == null || items.isEmpty()) {
            RecorderLog.logError("RecognizeItemAdapter", "onBindViewHolder mData is null");
            return;
        }
        final int size = items.size();
        RecognizeItem item = items.get(position);
        RecorderLog.debugTagged("RecognizeItemAdapter", "onBindViewHolder item="+item+" isConverting="+viewModel.isConvertingState());
        // The spinner appears only on the last row, and only when that row is not marked as the
        // last sentence, the view model reports converting and loading is enabled.
        if (!item.isLastSentence() && viewModel.isConvertingState() && position == (size - 1) && isShowLoading) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        holder.roleTitleView.setVisibility(View.GONE);

        // An empty row returns before its text, spinner margins and click listeners are set.
        if (TextUtils.isEmpty(item.getContent())) {
            RecorderLog.logError("RecognizeItemAdapter", "onBindViewHolder content is null");
            return;
        }
        holder.contentView.setLayoutDirection(AccessibilityUtils.isLayoutRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LOCALE);
        holder.contentView.setTextDirection(AccessibilityUtils.isLayoutRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LOCALE);
        holder.contentView.setText(item.getContent());
        // The posted measurement runs after this bind returns, so the StaticLayout below wraps at
        // the itemWidth stored earlier, and the new width applies from the next bind.
        holder.itemView.post(() -> measureItemWidth(holder.itemView));
        RecorderLog.debugTagged("RecognizeItemAdapter", "onBindViewHolder itemViewWidth:" + itemWidth);
        TextPaint paint = holder.contentView.getPaint();
        // Rebuilds the TextView's own wrapping with its paint and line spacing, so the last line's
        // width and the line count match what is drawn.
        StaticLayout staticLayout = new StaticLayout(item.getContent(), paint, (int) itemWidth, Layout.Alignment.ALIGN_NORMAL, holder.contentView.getLineSpacingMultiplier(), holder.contentView.getLineSpacingExtra(), holder.contentView.getIncludeFontPadding());
        int lineCount = staticLayout.getLineCount();
        int last = lineCount - 1;
        final float lastLine = staticLayout.getLineWidth(last);
        RecorderLog.debugTagged("RecognizeItemAdapter", "onBindViewHolder lineCount:" + lineCount + " lastLineWidth:" + lastLine);
        final int height = holder.contentView.getLineHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.progressBar.getLayoutParams();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the spinner vertically on a line: half of the gap between the font height and
        // the spinner height. With top -40, descent 10 and a spinner 20 high, this gives (50 - 20)
        // / 2 = 15. Overseas builds use bottom instead of descent.
        float offsetY = OverseasUtils.isOverseas() ? fontMetrics.bottom - fontMetrics.top - layoutParams.height : fontMetrics.descent - fontMetrics.top - layoutParams.height;
        offsetY /= 2.0f;
        // If the spinner does not fit after the last line, it starts a new line. For example, with
        // a width of 1000, a last line of 950 and a spinner of 80, 1030 > 1000, so the top margin
        // is lineCount times the line height. Otherwise it sits at the end of the last line.
        if ((layoutParams.width + lastLine) > itemWidth) {
            if (AccessibilityUtils.isLayoutRtl()) {
                // In right-to-left layouts the right margin is used, so the spinner follows the
                // text from the right edge.
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.leftMargin = 0;
            }
            layoutParams.topMargin = height * lineCount + (int) offsetY;
        } else {
            if (AccessibilityUtils.isLayoutRtl()) {
                layoutParams.rightMargin = (int) lastLine;
            } else {
                layoutParams.leftMargin = (int) lastLine;
            }
            layoutParams.topMargin = height * last + (int) offsetY;
        }
        holder.progressBar.setLayoutParams(layoutParams);
        RecorderLog.debugTagged("RecognizeItemAdapter", "progressBar: position" + position + " left:" + layoutParams.leftMargin + " right:" + layoutParams.rightMargin + " top:" + layoutParams.topMargin + " bottom:" + layoutParams.bottomMargin + ",size:" + size);

        // With a screen reader on, no click or long-click listeners are attached to the text.
        if (!AccessibilityUtils.isAccessibilityActive(context)) {
            holder.contentView.setOnClickListener(v -> onItemClick(position, v));
            holder.contentView.setOnLongClickListener(v -> onItemLongClick(position, v));
        }
        GlobalUtils.forbidViewNightMode(holder.contentView, 0);
    }

    private void measureItemWidth(View view) {
        itemWidth = view.getWidth();
    }

    private void onItemClick(int position, View view) {
    }

    private boolean onItemLongClick(int position, View view) {
        return false;
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        RecorderLog.debugTagged("getItemCount", "getItemCount: " + count);
        return count;
    }

    public void setShowLoading(boolean show) {
        isShowLoading = show;
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Holds the text, spinner and role title views of one row; the role title is always hidden on
     * bind.
     */
    static final class RecognizeViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private VProgressBar progressBar;
        private TextView roleTitleView;

        private RecognizeViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.et_content);
            progressBar = itemView.findViewById(R.id.pb_converting);
            roleTitleView = itemView.findViewById(R.id.recognize_item_role_title);
        }
    }
}

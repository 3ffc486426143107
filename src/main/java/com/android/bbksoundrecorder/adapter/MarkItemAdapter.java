/*
 * RecyclerView adapter that shows recording marks, each with a formatted time and a name. The
 * layout is picked by the constructor's viewType rather than a per-item type. displayMode changes
 * the width of the name column, the colour of the time text and whether the time is tappable. Taps
 * on the icon, time, name and play button call OnMarkItemListener with the holder's adapter
 * position, read at click time. Play taps are throttled to one accepted tap per 500 ms through
 * lastClickTime.
 */
package com.android.bbksoundrecorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.bean.MarkItem;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.List;
import java.util.Locale;

import logging.Logger;
import util.AccessibilityHelper;
import app.ui.AccessibilityUtils;
import util.AccessibilityUtils2;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.ThemeUtils;

public class MarkItemAdapter extends RecyclerView.Adapter<MarkItemViewHolder> {
    private Context context;
    private List<MarkItem> markList;
    private OnMarkItemListener listener;
    /**
     * 0 versus any non-zero value switches name width, time colour and time tap handling in
     * onBindViewHolder.
     */
    public int displayMode;
    /**
     * Fixed for the adapter's lifetime; value 2 selects the alternate layout and the icon-tap
     * behaviour.
     */
    private int viewType;
    /**
     * Uptime in milliseconds of the last accepted play tap; 0 until the first one.
     */
    private long lastClickTime = 0;

    public MarkItemAdapter(Context context, List<MarkItem> markList, int displayMode, int viewType) {
        this.context = context;
        this.markList = markList;
        this.displayMode = displayMode;
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public MarkItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Reads the field this.viewType, not the parameter of the same name, so every row uses the
        // layout chosen in the constructor.
        if (2 == this.viewType) {
            view = LayoutInflater.from(context).inflate(2131492973, parent, false);
            return new MarkItemViewHolder(view, this.viewType);
        }
        view = LayoutInflater.from(context).inflate(2131492972, parent, false);
        return new MarkItemViewHolder(view, this.viewType);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull MarkItemViewHolder holder, int position) {
        if (markList == null || markList.isEmpty()) {
            Logger.info("SR/MarkItemAdapter", "onBindViewHolder mData is null or empty");
            return;
        }
        // Guards against a bind for a position beyond a list that was replaced or shrunk.
        if (position >= markList.size()) {
            //防止数组越界
            return;
        }
        MarkItem markItem = markList.get(position);
        if (markItem == null) {
            return;
        }
        // In non-zero modes the name column gets a fixed width. It is 130dp on a large screen or
        // 65dp otherwise when accessibility is enabled, and 90dp on a small screen or 126dp
        // otherwise when it is not.
        if (displayMode != 0) {
            ViewGroup.LayoutParams layoutParams = holder.markNameView.getLayoutParams();
            if (AccessibilityHelper.getInstance(context).isEnabled()) {
                layoutParams.width = DensityUtils.dp2px(context, ThemeUtils.isLargeScreen() ? 130 : 65);
            } else {
                layoutParams.width = DensityUtils.dp2px(context, ThemeUtils.isSmallScreen() ? 90 : 126);
            }
            holder.markTimeView.setTextColor(AppFeature.b().getColor(2131099847));
        } else {
            holder.markTimeView.setTextColor(AppFeature.b().getColor(2131099816));
        }
        holder.markTimeView.setText(formatDuration(markItem.getMarkTime()));
        holder.markNameView.setText(markItem.getMarkName());
        ThemeUtils.setNightMode(holder.markIconView, 0);
        // When AppFeature.o is set, the icon's background must be a GradientDrawable or the cast
        // throws. VThemeIconUtils.p() returning 0, 2 or 3 selects a different corner-radius
        // dimension; any other value keeps the first one read.
        if (AppFeature.o) {
            GradientDrawable drawable = (GradientDrawable) holder.markIconView.getBackground();
            float radius = context.getResources().getDimensionPixelSize(2131165487);
            if (VThemeIconUtils.p() == 0) {
                radius = context.getResources().getDimensionPixelSize(2131165485);
            } else if (VThemeIconUtils.p() == 2) {
                radius = context.getResources().getDimensionPixelSize(2131165488);
            } else if (VThemeIconUtils.p() == 3) {
                radius = context.getResources().getDimensionPixelSize(2131165486);
            }
            drawable.setCornerRadius(radius);
        }
        // 无障碍处理
        if (AccessibilityUtils2.isTalkBackEnabled(context)) {
            // Clearing the hint leaves the mark name, set just below, as the only thing spoken for
            // this view.
            holder.markNameView.setHint(null);
            holder.markNameView.setContentDescription(markList.get(position).getMarkName());
            AccessibilityUtils.setClickActionLabel(holder.markNameView, context.getResources().getString(2131624000));
            AccessibilityUtils.setRoleDescription(holder.markNameView, context.getResources().getString(2131624696));
        }
        // With viewType 2, only the icon is tappable and reports a mark-time click; the name gets
        // a fixed colour.
        if (2 == viewType) {
            holder.markIconView.setOnClickListener(v -> {
                onMarkIconClick(holder, v);
            });
            holder.markNameView.setTextColor(AppFeature.b().getColor(2131099813));
        } else {
            // In mode 0 the time is hidden from accessibility services; otherwise tapping it
            // reports a mark-time click.
            if (displayMode == 0) {
                holder.markTimeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                holder.markTimeView.setOnClickListener(v -> {
                    onMarkIconLongClick(holder, v);
                });
                holder.markTimeView.setContentDescription(context.getResources().getString(2131624697));
                AccessibilityUtils.setClickActionLabel(holder.markTimeView, context.getResources().getString(2131624000));
            }

            // The listeners are reassigned on every bind. Each lambda captures the holder, not the
            // position, so the click uses the holder's current adapter position.
            holder.markNameView.setOnClickListener(v -> {
                onMarkNameClick(holder, v);
            });
            holder.playButton.setContentDescription(context.getResources().getString(2131624075));
            holder.playButton.setOnClickListener(v -> {
                onPlayClick(holder, v);
            });
        }
    }

    private void onPlayClick(MarkItemViewHolder holder, View v) {
        if (listener != null) {
            // Example: after a tap accepted at uptime 10,000, a tap at 10,300 differs by 300 and
            // is dropped, while one at 10,600 is accepted.
            if (Math.abs(lastClickTime - SystemClock.uptimeMillis()) < 500) {
                // 限制1次点击500ms
                Logger.error("SR/MarkItemAdapter", "click delay 500ms ");
                return;
            }
            int position = holder.getAdapterPosition();
            Logger.info("SR/MarkItemAdapter", "onBindViewHolder onClick position=" + position);
            if (position < 0 || position >= markList.size()) {
                return;
            }
            // The timestamp is updated only after every check passes, so rejected taps do not
            // extend the 500 ms window.
            lastClickTime = SystemClock.uptimeMillis();
            listener.onItemClicked(position);
        }
    }

    /**
     * 点击标记时间文本
     */
    private void onMarkIconLongClick(MarkItemViewHolder holder, View v) {
        notifyMarkTimeClick(holder);
    }

    /**
     * 点击标记图标
     */
    private void onMarkIconClick(MarkItemViewHolder holder, View v) {
        notifyMarkTimeClick(holder);
    }

    /**
     * 通知标记时间点击
     */
    private void notifyMarkTimeClick(@NonNull MarkItemViewHolder holder) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            Logger.info("SR/MarkItemAdapter", "onBindViewHolder onClick markTime  position=" + position);
            // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer bound to an
            // item, for example while it is being removed.
            if (position < 0) {
                return;
            }
            listener.onMarkTimeClicked(position);
        }
    }

    /**
     * 点击标记名称
     */
    private void onMarkNameClick(MarkItemViewHolder holder, View v) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            Logger.info("SR/MarkItemAdapter", "onBindViewHolder onClick markName  position=" + position);
            if (position < 0) {
                return;
            }
            // The name is read from the current list at click time, not from the text shown in the
            // view.
            listener.onMarkNameClicked(markList.get(position).getMarkName(), position);
        }
    }

    /**
     * 转换时长
     * @param duration 时长
     * @return 格式化结果
     */
    private String formatDuration(long duration) {
        // Example: 3,723,500 ms gives 3723 s, which formats as 01:02:03. %02d sets a minimum
        // width, so 100 or more hours prints three digits.
        long seconds = duration / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    @Override
    public int getItemCount() {
        return markList.size();
    }

    public void setOnMarkItemListener(OnMarkItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row; no item-level change events are sent.
     */
    public void updateData(List<MarkItem> markList) {
        this.markList = markList;
        notifyDataSetChanged();
    }

    /**
     * onItemClicked comes from the play button, onMarkNameClicked from the name along with its
     * text, and onMarkTimeClicked from the time or the icon.
     */
    public interface OnMarkItemListener {
        void onItemClicked(int position);
        void onMarkNameClicked(String name, int position);
        void onMarkTimeClicked(int position);
    }
}

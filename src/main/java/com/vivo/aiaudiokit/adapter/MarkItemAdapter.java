/*
 * Shows a recording's bookmarks (marks) in a RecyclerView, one row per MarkItem with its time as
 * HH:MM:SS, its name, a delete button and an indicator for the highlighted row. mode and listType
 * are fixed in the constructor and choose the layout and behaviour of every row: listType 2 uses
 * the trash layout, where a tap anywhere on the row counts as a time click. mode 0 leaves the time
 * text plain, while any other mode widens the name and makes the time clickable. Click handlers
 * read the holder's live adapter position and pass it to the MarkItemListener set through
 * setListener; with no listener set, clicks do nothing.
 */
package com.vivo.aiaudiokit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.melbelia.ConfigManager;
import app.melbelia.CardCornerRadius;
import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import java.util.List;
import java.util.Locale;

/**
 * Binds rows from the caller's list directly, so the caller changes that list and notifies the
 * adapter.
 */
public class MarkItemAdapter extends RecyclerView.Adapter<MarkViewHolder> {
    private static final String TAG = "SR/MarkItemAdapter";

    private List<MarkItem> markList;
    private Context context;
    /**
     * 0 keeps the time text plain; any other value gives the name a fixed width and makes the time
     * clickable.
     */
    public int mode;
    /**
     * Uptime in milliseconds of the last delete passed to the listener, used to drop repeated
     * delete taps.
     */
    private long lastClickTime = 0;
    // 当前高亮的index
    private int highlightIndex = -1;
    // 列表类型，2 为回收站布局
    private int listType;

    private MarkItemListener listener;

    public MarkItemAdapter(Context context, List<MarkItem> list, int mode, int listType) {
        this.context = context;
        this.markList = list;
        this.mode = mode;
        this.listType = listType;
    }

    @Override
    @NonNull
    public MarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listType is passed to the holder as well, so it skips looking up the delete button
        // that the trash layout does not provide.
        if (2 == listType) {
            return new MarkViewHolder(LayoutInflater.from(context).inflate(R.layout.mark_list_trash_item, parent, false), listType);
        } else {
            return new MarkViewHolder(LayoutInflater.from(context).inflate(R.layout.mark_list_item, parent, false), listType);
        }
    }

    @Override
    public int getItemCount() {
        return markList.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull MarkViewHolder holder, final int position) {
        // Guards against an empty or stale list, for example when items are removed before a
        // pending bind runs.
        if (markList == null || markList.isEmpty()) {
            RecorderLog.info(TAG, "onBindViewHolder mData is null or empty");
            return;
        }
        if (position >= markList.size()) {
            return;
        }
        MarkItem markItem = markList.get(position);
        if (markItem == null) {
            return;
        }
        if (mode != 0) {
            ViewGroup.LayoutParams layoutParams = holder.nameView.getLayoutParams();
            //中平板自适应
            if (ConfigManager.getInstance().isTabletMode()) {
                // Tablet mode gives 130 dp on a tablet and 65 dp otherwise; phone mode gives 90 dp
                // at the largest display size and 126 dp otherwise.
                layoutParams.width = DensityUtils.dpToPx(context, DeviceUtils3.isTablet() ? 130.0F : 65.0F);
            } else {
                layoutParams.width = DensityUtils.dpToPx(context, GlobalUtils.isMaxDisplaySizeTap(context) ? 90.0F : 126.0F);
            }
            holder.timeView.setTextColor(context.getColor(R.color.mark_time_item_detail_color));
        } else {
            holder.timeView.setTextColor(context.getColor(R.color.item_time_color));
        }

        holder.timeView.setText(formatTime(markItem.getMarkTime()));
        holder.nameView.setText(markItem.getMarkName());
        GlobalUtils.forbidViewNightMode(holder.itemLayout, 0);
        if (DeviceUtils2.cornerRadiusEnabled) {
            // The cast expects the row background to be a GradientDrawable so its corner radius
            // can follow the global card radius.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.itemLayout.getBackground();
            gradientDrawable.setCornerRadius(CardCornerRadius.getInstance().getCornerRadius());
        }
        if (AccessibilityUtils.isAccessibilityActive(context)) {
            // With a screen reader on, the hint is cleared and the name itself becomes the spoken
            // description.
            holder.nameView.setHint(null);
            holder.nameView.setContentDescription(markList.get(position).getMarkName());
            SoundRecordSPUtils.setAccessibilityRoleDescription(holder.nameView, context.getResources().getString(R.string.button_talkback));
            SoundRecordSPUtils.setAccessibilityClickLabel(holder.nameView, context.getResources().getString(R.string.talkback_mark_rename));
        }

        if (2 == listType) {
            // Trash rows set no name or delete listeners, so the whole row only reports a time
            // click.
            holder.itemLayout.setOnClickListener(v -> onItemLayoutClick(holder, v));
            holder.nameView.setTextColor(context.getColor(R.color.item_mark_name_text_no));
        } else {
            if (mode == 0) {
                // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, passed as a raw int, which is why the
                // method suppresses WrongConstant.
                holder.itemLayout.setImportantForAccessibility(2);
                // The mark time is converted from milliseconds to whole seconds before being
                // formatted for speech.
                holder.timeView.setContentDescription(DateTimeUtils.formatTalkbackTime(context, (int) (markItem.getMarkTime() / 1000)));
            } else {
                String talkbackTime = DateTimeUtils.formatTalkbackTime(context, (int) (markItem.getMarkTime() / 1000));
                String talkbackHint = context.getResources().getString(R.string.talkback_mark_time);
                holder.timeView.setOnClickListener(v -> onTimeViewClick(holder, v));
                holder.timeView.setContentDescription(talkbackTime + "," + talkbackHint);
                SoundRecordSPUtils.setAccessibilityRoleDescription(holder.timeView, context.getResources().getString(R.string.button_talkback));
            }
            holder.nameView.setOnClickListener(v -> onNameClick(holder, v));
            holder.deleteIv.setContentDescription(context.getResources().getString(R.string.delete_mark));
            holder.deleteIv.setOnClickListener(v -> onDeleteClick(holder, v));
        }
        // Only the row whose position equals highlightIndex shows the indicator. Other rows use
        // INVISIBLE, not GONE, so they keep its space and stay aligned.
        if (highlightIndex == position) {
            if (ThemeColorUtils.shouldApplySystemColor(context)) {
                //更改着色
                holder.currentIv.setImageDrawable(ThemeColorUtils.getTintedDrawable(context, R.drawable.circle_svg));
            }
            holder.currentIv.setVisibility(View.VISIBLE);
        } else {
            holder.currentIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both the trash row click and the time click go through onTimeClick, so they report the same
     * event.
     */
    private void onItemLayoutClick(MarkViewHolder holder, View view) {
        onTimeClick(holder);
    }

    private void onTimeViewClick(MarkViewHolder holder, View view) {
        onTimeClick(holder);
    }

    private void onNameClick(MarkViewHolder holder, View view) {
        if (listener != null) {
            // getAdapterPosition is negative (NO_POSITION) while the holder is not bound to a
            // position, so such clicks are dropped.
            int position = holder.getAdapterPosition();
            RecorderLog.info(TAG, "onBindViewHolder OnClick markName  position=" + position);
            if (position < 0) return;
            listener.onNameClick(markList.get(position).getMarkName(), position);
        }
    }

    private void onDeleteClick(MarkViewHolder holder, View view) {
        if (listener != null) {
            // Drops a tap that comes within 500 ms of the last accepted delete. For example, a
            // delete at uptime 10000 followed by a tap at 10300 gives a gap of 300, so the second
            // tap is ignored.
            if (Math.abs(lastClickTime - SystemClock.uptimeMillis()) < 500) {
                RecorderLog.logError(TAG, "click delay 500ms ");
                return;
            }
            int position = holder.getAdapterPosition();
            RecorderLog.info(TAG, "onBindViewHolder OnClick position=" + position);
            // The range check protects against a position that is out of date after an earlier
            // delete shrank the list.
            if (position < 0 || position >= markList.size()) return;
            // The timestamp is only updated once the delete is actually passed on, so rejected
            // taps don't extend the 500 ms window.
            lastClickTime = SystemClock.uptimeMillis();
            listener.onDelete(position);
        }
    }

    private void onTimeClick(@NonNull MarkViewHolder holder) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            RecorderLog.info(TAG, "onBindViewHolder OnClick markTime  position=" + position);
            if (position < 0) return;
            listener.onTimeClick(position);
        }
    }

    /**
     * 格式化时间
     *
     * @param millis 时间，毫秒
     * @return 格式化后的时间
     */
    private String formatTime(long millis) {
        // Truncates to whole seconds and splits them into hours, minutes and seconds. For example,
        // 3723456 ms gives 3723 s, which formats as 01:02:03. The hours are not wrapped, so 100
        // hours or more gives three digits.
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(),
                "%02d:%02d:%02d",
                seconds / 3600,
                (seconds % 3600) / 60,
                seconds % 60);
    }

    /**
     * 设置当前高亮显示的index
     */
    public void setHighlightIndex(int index) {
        RecorderLog.debugTagged(TAG, "setHighLightIndex:" + index);
        // Only stores the index, with -1 meaning no row is highlighted; rows show the change when
        // they are next bound.
        if (index == highlightIndex)  {
            return;
        }
        highlightIndex = index;
    }

    public void setListener(MarkItemListener listener) {
        this.listener = listener;
    }


    /**
     * 书签列表点击回调接口
     */
    public interface MarkItemListener {
        // 编辑书签名称点击事件
        void onNameClick(String name, int position);

        // 删除书签点击事件
        void onDelete(int position);

        // 书签时间点击事件
        void onTimeClick(int position);
    }
}

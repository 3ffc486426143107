/*
 * Shows recordings found by a search and opens one when tapped. convert fills each row with title,
 * duration and modified date, shows icons for marks, photos, summary text and labels, and hides
 * the divider on the last row. A tap ignores rapid repeats and missing files, then calls the
 * optional listener set through setItemClickListener. It builds a bundle with the file id, path,
 * start time and play-now flag. With a host fragment, the bundle goes to that fragment's first
 * list fragment along with the match's start time and text-tab flag; without one, the details
 * fragment or activity is started.
 */
package com.android.bbksoundrecorder.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment;
import com.android.bbksoundrecorder.fragment.list.BaseListFragment;
import com.android.bbksoundrecorder.utils.FoldFragmentUtil;
import com.android.bbksoundrecorder.utils.FragmentJumpHelper;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.RapidClickGuard;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchSourceAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {
    private View.OnClickListener itemClickListener;

    /**
     * The fragment may be null. The click listener captures it, and it decides which navigation
     * path a tap takes.
     */
    public SearchSourceAdapter(@Nullable List<AudioBean> fileItemList, BaseHomeMainFragment fragment) {
        super(R.layout.rec_file_list_item_constraint, fileItemList);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Logger.debugTagged("SR/SearchSourceAdapter", "<onItemClick>");
                if (RapidClickGuard.isRapidClick()) {
                    // 双击第二次无效
                    Logger.debugTagged("SR/SearchSourceAdapter", "<onItemClick> quick return");
                    return;
                }
                // A file deleted since the results were built shows a toast and stops before the
                // listener or any navigation runs.
                if (!FileUtils2.fileExists(getItem(position).getPath())) {
                    Logger.debugTagged("SR/SearchSourceAdapter", "FileUtils.isFileExist(searchContentItem.getPath()) ");
                    Toast.makeText(getContext(), R.string.playback_file_lost, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The external listener runs before navigation and only for taps that pass both
                // checks.
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RecListViewFileId", getItem(position).getId());
                bundle.putString("play_file_path", getItem(position).getPath());
                // Defaults to playing from the start. When a host fragment exists, this value is
                // overwritten below with the match's start time.
                bundle.putInt("startTime", 0);
                bundle.putBoolean("IsPlayNow", true);
                FoldFragmentUtil.getInstance(getContext()).updateFocusType(2);
                if (fragment != null) {
                    // The match's playStartTime is narrowed to int, which is the type the bundle
                    // stores.
                    bundle.putInt("startTime", (int)getItem(position).getSearchMatchTypeDTO().playStartTime);
                    bundle.putBoolean("is_from_foreground_text", getItem(position).getSearchMatchTypeDTO().isShowTextTab);
                    BaseListFragment firstFragment = fragment.getFirstFragment();
                    if (firstFragment != null) {
                        // If the host has no first list fragment, the tap ends after the focus
                        // update.
                        firstFragment.executeRecNoteOperate(getItem(position).getId(), bundle, false);
                    }
                } else {
                    // Without a host fragment, the adapter's context must be a FragmentActivity
                    // because it is cast directly.
                    FragmentJumpHelper.getInstance(getContext()).startActivityOrFragment((FragmentActivity) getContext(), bundle, "RecDetailsMainFragment");
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AudioBean audioItem) {
        holder.setText(R.id.file_name_textView, audioItem.getTitle());
        String durationText = SoundRecordUtils.formatProgressTime(audioItem.getDuration());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        holder.setText(R.id.file_time_textView, durationText);
        // The modified time is multiplied by 1000, so it is read as seconds; 1,700,000,000 becomes
        // 1,700,000,000,000 ms before being formatted as year/month/day.
        holder.setText(R.id.rec_time_text, formatter.format(audioItem.getDateModified() * 1000L));
        if (OsVersionUtils.isAtLeast13()) {
            FontUtils2.setLiLiangHeiTypeface((TextView) holder.getView(R.id.file_name_textView));
        }
        // Each indicator is decided by a database lookup made while binding. The flag icon is
        // shown only when the recording has marks.
        if (RecordDbUtils.hasMarks(audioItem.getId(), 0)) {
            holder.setGone(R.id.flag_imageView, false);
        } else {
            holder.setGone(R.id.flag_imageView, true);
        }
        if (RecordDbUtils.hasPhotos(audioItem.getId(), 0)) {
            holder.setGone(R.id.picture_imageView, false);
        } else {
            holder.setGone(R.id.picture_imageView, true);
        }
        // The collect icon is shown only when summary text exists for this recording's id.
        if (SmartSqliteHelper.getInstance().checkSummaryTextExists(audioItem.getId())) {
            holder.setGone(R.id.collect_imageView, false);
        } else {
            holder.setGone(R.id.collect_imageView, true);
        }
        // The label icon needs conversion support plus either normal labels or the converted flag.
        // Without conversion support it is always hidden.
        if (GlobalUtils.isConvertSupported()) {
            if (RecordDbUtils.hasNormalLabels(audioItem.getId(), 0) || audioItem.isHasCovert()) {
                holder.setGone(R.id.section_lines_imageView, false);
            } else {
                holder.setGone(R.id.section_lines_imageView, true);
            }
        } else {
            holder.setGone(R.id.section_lines_imageView, true);
        }
        // Compares the layout position with the data size, so only the last row hides its divider:
        // with 5 items, position 4 hides it and positions 0 to 3 show it.
        if (holder.getLayoutPosition() == getData().size() - 1) {
            holder.setVisible(R.id.bottom_line, false);
        } else {
            holder.setVisible(R.id.bottom_line, true);
        }
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        itemClickListener = onClickListener;
    }
}

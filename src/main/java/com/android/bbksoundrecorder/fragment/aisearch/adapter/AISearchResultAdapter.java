/*
 * Binds AudioBean items into rows for the AI search result list through BaseQuickAdapter. Each
 * bind hides the two title containers, sets the item title to the bean's origin title, and records
 * the holder in a SparseArray keyed by layout position. The entry is removed again when the view
 * is recycled. The constructor passes layout id 0 and a null data list to the base class.
 */
package com.android.bbksoundrecorder.fragment.aisearch.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vivo.recordbase.core.bean.AudioBean;

/**
 * 录音结果列表的adapter
 */
public class AISearchResultAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    /**
     * Maps a layout position to the holder last bound there; binding a new holder at the same
     * position replaces the earlier entry.
     */
    private SparseArray<BaseViewHolder> holderPositions = new SparseArray<>();

    protected AISearchResultAdapter() {
        // The protected constructor limits creation to subclasses and same-package code.
        super(0, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AudioBean item) {
        // Record the bound holder by its layout position.
        holderPositions.put(holder.getLayoutPosition(), holder);
        LinearLayout headerLayout = holder.getView(R.id.title_layout);
        LinearLayout titleLayout = holder.getView(R.id.title_container);
        // Both title containers are hidden on every bind, so rows show no header.
        titleLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        LinearLayout shadowLayout = holder.getView(R.id.recorder_item_layout);
        TextView titleView = holder.getView(R.id.item_title);
        TextView tagTextView = holder.getView(R.id.right_tag);
        TextView addressView = holder.getView(R.id.recorder_address);
        TextView focusView = holder.getView(R.id.ai_focus);
        ImageView aiPoint = holder.getView(R.id.view_ai_point);

        holder.setText(R.id.item_title, item.getOriginTitle());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Removes the entry stored under the holder's layout position at the time it is recycled.
        holderPositions.remove(holder.getLayoutPosition());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}

/*
 * Looks up the views of one bookmark row and applies the same font weights and font scale cap to
 * the name and time texts.
 */
package com.vivo.aiaudiokit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.SystemFontScale;

/**
 * 描述：书签 ViewHolder
 */
class MarkViewHolder extends RecyclerView.ViewHolder {
    public ImageView currentIv;
    public TextView timeView;
    public TextView nameView;
    public View itemLayout;
    public ImageView deleteIv;

    MarkViewHolder(@NonNull View itemView, int listType) {
        super(itemView);
        currentIv = itemView.findViewById(R.id.mark_current_iv);
        timeView = itemView.findViewById(R.id.mark_time);
        nameView = itemView.findViewById(R.id.mark_name);
        itemLayout = itemView.findViewById(R.id.mark_item_layout);
        // The delete icon is only looked up for non-trash layouts; for listType 2 the field stays
        // null and the adapter never uses it.
        if (2 != listType) {
            deleteIv = itemView.findViewById(R.id.mark_delete);
        }

        // The name is given a heavier weight (65) than the time (60).
        FontUtils2.setTypefaceWithWeight(nameView, 65);
        FontUtils2.setTypefaceWithWeight(timeView, 60);

        //字号控制在大
        SystemFontScale.limitTextViewFontSize(nameView.getContext(), nameView, 3);
        // Both texts are capped at the same SystemFontScale level (3), so large system font
        // settings can't grow them beyond it.
        SystemFontScale.limitTextViewFontSize(nameView.getContext(), timeView, 3);
    }
}

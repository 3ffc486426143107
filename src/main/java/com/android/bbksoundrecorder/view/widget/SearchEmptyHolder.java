package com.android.bbksoundrecorder.view.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.blank.VBlankView;

public class SearchEmptyHolder extends BaseViewHolder {
    public VBlankView blankView;

    /**
     * Built around the given item view, which the base view holder requires to be non-null.
     */
    public SearchEmptyHolder(@NonNull View itemView) {
        super(itemView);
    }
}

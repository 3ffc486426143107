package com.android.bbksoundrecorder.view.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchTipViewHolder extends BaseViewHolder {
    /**
     * Built around the given item view, like the empty holder; the base view holder requires it
     * to be non-null.
     */
    protected SearchTipViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

package com.android.bbksoundrecorder.view.widget;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchTipViewHolder extends BaseViewHolder {
    /**
     * Built with a null item view, like the empty holder.
     */
    protected SearchTipViewHolder() {
        super(null);
    }
}

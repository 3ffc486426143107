package com.android.bbksoundrecorder.view.widget;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torviria.widget.blank.VBlankView;

public class SearchEmptyHolder extends BaseViewHolder {
    public VBlankView blankView;

    /**
     * Built with a null item view, so it is only usable once a view is supplied later.
     */
    protected SearchEmptyHolder() {
        super(null);
    }
}

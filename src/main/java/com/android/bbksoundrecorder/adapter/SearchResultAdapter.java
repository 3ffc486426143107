/*
 * BaseQuickAdapter over AudioBean items, built with layout id 0 and no initial data; its convert
 * sets nothing, so rows receive no content.
 */
package com.android.bbksoundrecorder.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vivo.recordbase.core.bean.AudioBean;

public class SearchResultAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    protected SearchResultAdapter() {
        super(0, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AudioBean item) {
    }
}

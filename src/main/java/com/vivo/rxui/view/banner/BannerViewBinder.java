/*
 * These are the two steps BannerAdapter delegates: creating a holder, then binding one data item.
 */
package com.vivo.rxui.view.banner;

import android.view.ViewGroup;

public interface BannerViewBinder<T, VH> {

    VH onCreateHolder(ViewGroup parent, int viewType);


    void bindViewHolder(VH holder, T data, int position, int pageSize);
}

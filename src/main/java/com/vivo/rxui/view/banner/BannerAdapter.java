/*
 * A RecyclerView adapter for banner pages that holds the data list and leaves creating and binding
 * holders to its subclass through the BannerViewBinder methods. In infinite mode it reports a
 * large fixed item count and maps each adapter position back onto the data by remainder, so the
 * pages repeat.
 */
package com.vivo.rxui.view.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util2.VLogUtils2;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements BannerViewBinder<T, VH> {

    protected List<T> items;
    private boolean infinite;
    private VH boundHolder;

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        // Infinite mode applies only when data exists, so an empty or null list still reports 0
        // items.
        return infinite && getDataSize() > 0 ? 1000000 : getDataSize();
    }

    public void setCallback(BannerCallback callback) {
    }


    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, final int position) {

        boundHolder = holder;
        VLogUtils2.debugIfEnabled("BannerAdapter", "onBindViewHolder:" + position + "," + holder.getLayoutPosition());

        int currentPosition;
        if (infinite) {
            // Example: with 3 items, adapter position 7 binds item 1; the subclass receives this
            // data index and the data count.
            currentPosition = position % getDataSize();

        } else {
            currentPosition = position;
        }


        bindViewHolder(holder, items.get(currentPosition), currentPosition, getDataSize());
        boundHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

}

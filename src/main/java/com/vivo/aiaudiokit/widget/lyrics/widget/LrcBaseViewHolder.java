/*
 * Shared base holder type that lets one adapter list mix summary, padding and transcript holders.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LrcBaseViewHolder extends RecyclerView.ViewHolder {
    public LrcBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}

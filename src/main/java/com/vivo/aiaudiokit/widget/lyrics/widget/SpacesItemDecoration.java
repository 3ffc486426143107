/*
 * Adds a fixed gap above every item except adapter position 0, so items are spaced apart but the
 * list top gets none.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacesItemDecoration(int space) {
        spacing = space;
    }

    /**
     * A view with no adapter position (-1, for example during removal) gets no gap.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
        @NonNull RecyclerView.State state
    ) {
        // 当前Item的位置
        if (parent.getChildAdapterPosition(view) >= 1) {
            outRect.top = spacing;  // 除第一个Item外都在顶部添加间距
        }
    }
}

/*
 * Item decoration that keeps a top and a bottom offset, set and read through the
 * BlurOffsetDecoration accessors, and computes each item's offsets from the interface's blur
 * logic.
 */
package com.torviria.widget.commonlayout.blur;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import decoration.BlurOffsetDecoration;

public class VBlurItemDecorationRecyclerView extends RecyclerView.ItemDecoration implements BlurOffsetDecoration {
    private int topOffset = 0;
    private int bottomOffset = 0;

    @Override
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    public int getTopOffset() {
        return topOffset;
    }

    @Override
    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public int getBottomOffset() {
        return bottomOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base ItemDecoration sets outRect to all zeros, so applyBlurItemOffsets always starts
        // from an empty rect; both offset fields start at 0 until set.
        applyBlurItemOffsets(outRect, view, parent, state);
    }
}

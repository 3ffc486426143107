/*
 * Adds bottom spacing under the last row of a RecyclerView whose adapter is a BaseQuickAdapter,
 * and gives every other row zero offsets. Drawing is left to the default decoration.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class RecordRVItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomOffset;

    public RecordRVItemDecoration(Context context){
        bottomOffset = context.getResources().getDimensionPixelSize(2131167682);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int layoutPosition = lp.getViewLayoutPosition();
        BaseQuickAdapter<?,?> adapter = (BaseQuickAdapter<?,?>) parent.getAdapter();
        // The last index is the item count minus one. With no adapter this is -2, which no layout
        // position matches, so every row gets zero offsets.
        int totalSize = (adapter != null ? adapter.getItemCount() : -1) - 1;
        // only the last item gets extra space at the bottom
        if (layoutPosition == totalSize) {
            // Keeps the incoming left, top and right values and replaces only the bottom.
            outRect.set(outRect.left, outRect.top, outRect.right, bottomOffset);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}

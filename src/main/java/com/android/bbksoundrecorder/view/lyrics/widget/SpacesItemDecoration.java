/*
 * An item decoration that adds a fixed top gap above each item except the first.
 */
package com.android.bbksoundrecorder.view.lyrics.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        // Despite the name, this holds the adapter position, not a count; position 0 and
        // NO_POSITION (-1) get no gap. Example: a spacing of 8 px puts 8 px between consecutive
        // lines.
        int itemCount = parent.getChildAdapterPosition(view);
        if (itemCount > 0) {
            outRect.top = spacing;
        }
    }

}

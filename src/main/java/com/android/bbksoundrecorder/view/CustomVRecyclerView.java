/*
 * Recycler view whose only addition is to remember the fast-scroller builder that the parent class
 * passes through getVFastScrollerBuilder, so other code can reach it through getBuilder.
 */
package com.android.bbksoundrecorder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.torviria.widget.sideslip.SlipRecyclerView;

public class CustomVRecyclerView extends SlipRecyclerView {
    /**
     * Null until the parent class calls getVFastScrollerBuilder; getBuilder returns whichever
     * builder was captured last.
     */
    FastScrollerBuilder builder;

    public FastScrollerBuilder getBuilder() {
        return this.builder;
    }

    public CustomVRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomVRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomVRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Records the builder before delegating and leaves the parent's return value unchanged.
     */
    @Override // com.torviria.widget.sideslip.SlipRecyclerView
    protected FastScrollerBuilder getVFastScrollerBuilder(FastScrollerBuilder builder) {
        this.builder = builder;
        return super.getVFastScrollerBuilder(builder);
    }
}

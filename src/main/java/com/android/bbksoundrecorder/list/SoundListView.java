/*
 * A CustomLKListView subclass whose constructors, handleDataChanged and onMeasure all delegate
 * straight to the superclass. It also declares an empty DataChangedListener interface with a
 * setter.
 */
package com.android.bbksoundrecorder.list;

import android.content.Context;
import android.util.AttributeSet;

import com.android.bbksoundrecorder.view.widget.CustomLKListView;

public class SoundListView extends CustomLKListView {
    private int mMaxHeight = 0;
    private DataChangedListener mDataChangedListener;

    public interface DataChangedListener {
    }

    public SoundListView(Context context) {
        super(context);
    }

    public SoundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDataChangedListener(DataChangedListener listener) {
    }

    public void setMaxHeight(int maxHeight) {
        // Only records the value; mMaxHeight starts at 0 and no shown method of this class reads
        // it.
        mMaxHeight = maxHeight;
    }
}

/*
 * List view that reports index 0 for any child registered through setConstantIndexOfChild and
 * passes every other child to the normal lookup. Registration ignores duplicates, and the list
 * only grows, keeping a reference to each registered view.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.common.animation.LKListView;

import java.util.ArrayList;

public class CustomLKListView extends LKListView {
    private ArrayList<View> mConstantIndexOfChildList = new ArrayList<>();

    public CustomLKListView(Context context) {
        super(context);
    }

    public CustomLKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int indexOfChild(View child) {
        if (mConstantIndexOfChildList.contains(child)) {
            return 0;
        }
        return super.indexOfChild(child);
    }

    public void setConstantIndexOfChild(View child) {
        if (!mConstantIndexOfChildList.contains(child)) {
            mConstantIndexOfChildList.add(child);
        }
    }
}

/*
 * A LinearLayoutManager that logs and swallows any IndexOutOfBoundsException thrown while laying
 * out children, and turns off predictive item animations.
 */
package com.android.bbksoundrecorder.view.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

public class CatchLinearLayoutManager extends LinearLayoutManager {
    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the parent layout throws, the error is only logged and that layout pass ends where
        // it failed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("CatchLinearLayoutManager", "onLayoutChildren error : " + e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With this false, RecyclerView runs no pre-layout pass for predictive animations.
        return false;
    }
}

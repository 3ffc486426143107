/*
 * Lazily creates one shared instance with double-checked locking on a volatile field; onBindView
 * and onBindViewGroup have empty bodies, so calling them has no effect.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class FoldViewHelper {

    private FoldViewHelper() {
    }

    private static volatile FoldViewHelper sInstance;

    public static FoldViewHelper getInstance() {
        if (sInstance == null) {
            synchronized (FoldViewHelper.class) {
                if (sInstance == null) {
                    sInstance = new FoldViewHelper();
                }
            }
        }
        return sInstance;
    }

    public void onBindView(Activity context, View view) {
    }

    public void onBindViewGroup(Activity context, ViewGroup viewGroup) {
    }
}

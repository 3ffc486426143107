/*
 * Lets a list check whether a position is actionable, then act on it.
 */
package com.android.bbksoundrecorder.view.widget;

import android.view.View;

public interface ItemActionCallback {
    void onItemAction(View view, int position);

    boolean isItemActionable(int position);
}

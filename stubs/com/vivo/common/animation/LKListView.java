/*
 * Stand-in for the device framework's com.vivo.common.animation.LKListView (the list view of the
 * maker's ROM, not in android-all). The app's list views subclass it and call only the platform
 * ListView's members, so it is a plain ListView here.
 */
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LKListView extends ListView {

    public LKListView(Context context) {
        super(context);
    }

    public LKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

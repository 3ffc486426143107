package com.torviria.widget.tabs.internal;

import com.torviria.widget.tabs.TabItem;

/**
 * Told by a tab item of the start-over effect when its selection changes, before it animates.
 */
public interface StartOverEffectCallback {

    void onSelected(TabItem item);
}

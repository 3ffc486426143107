/*
 * Callbacks for a click and a long click on a recognized item, and for a change of an int
 * position.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

public interface LrcItemListener {

    void onItemClick(RecognizeItem recognizeItem);

    void onPositionChanged(int pos);

    void onItemLongClick(RecognizeItem recognizeItem);
}

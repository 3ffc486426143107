/*
 * Callback that receives a single recognized item when it is selected.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import com.vivo.recordbase.core.data.bean.RecognizeItem;

public interface ItemSelectListener {
    void onItemSelected(RecognizeItem item);
}

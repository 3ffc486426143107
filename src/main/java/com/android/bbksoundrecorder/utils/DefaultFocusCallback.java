/*
 * Focus-change callback that FoldFragmentUtil.switchFocusType hands to the split stack: it posts
 * false on the on_focus_change_call_back bus channel on onCancel and true on onVisible, logging
 * under FoldFragmentUtil's tag.
 */
package com.android.bbksoundrecorder.utils;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import ui.ActionCallback;

class DefaultFocusCallback implements ActionCallback {
    DefaultFocusCallback(FoldFragmentUtil outer) {
        this.outer = outer;
    }

    final FoldFragmentUtil outer;

    @Override
    public void onCancel() {
        RecorderLog.debugTagged(FoldFragmentUtil.TAG, "updateFocusType  onFocusChangeStart");
        LiveDataBus.getInstance().getLiveData(FoldFragmentUtil.KEY_ON_FOCUS_CHANGE_CALL_BACK).postValue(false);
    }

    @Override
    public void onVisible() {
        RecorderLog.debugTagged(FoldFragmentUtil.TAG, "updateFocusType  onFocusChangeEnd");
        LiveDataBus.getInstance().getLiveData(FoldFragmentUtil.KEY_ON_FOCUS_CHANGE_CALL_BACK).postValue(true);
    }
}

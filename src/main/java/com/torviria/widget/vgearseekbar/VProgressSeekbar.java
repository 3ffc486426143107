package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress seek bar of the factory: the colour-effect bar showing its filled progress.
 */
public class VProgressSeekbar extends VigourSeekbar {

    public VProgressSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isShowProgress() {
        return true;
    }
}

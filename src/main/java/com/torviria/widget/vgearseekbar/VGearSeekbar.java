package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gear (level) seek bar of the factory: the colour-effect bar with tick marks, whose filled
 * progress is not shown.
 */
public class VGearSeekbar extends VigourSeekbar {

    public VGearSeekbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isShowProgress() {
        return false;
    }
}

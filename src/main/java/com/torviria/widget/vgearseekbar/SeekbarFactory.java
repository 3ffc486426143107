/*
 * The only method returns null by default, so an implementation that does not override it yields
 * no seekbar.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;

public interface SeekbarFactory {
    default VBaseSeekbar createSeekbar(Context context, boolean useGear, boolean newStyle) {
        return null;
    }
}

/*
 * Contract for choosing a side view's show state and width; the width defaults to 0 unless an
 * implementer overrides it.
 */
package com.vivo.rxui.view.sideview;

import com.vivo.responsivecore.DeviceInfo2;

public interface SideWidthStrategy {
    int resolveShowState(SideView sideView, DeviceInfo2 deviceInfo2, InitSideParams param);

    default int getSideWidth(SideView sideView, DeviceInfo2 deviceInfo2, InitSideParams param) {
        return 0;
    }
}

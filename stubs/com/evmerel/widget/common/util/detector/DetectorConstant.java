// Stand-in for the launcher widget SDK's detector constants, which can't be had: the ROM version
// detectors need, and the widgets allowed a larger memory budget (none known here).
package com.evmerel.widget.common.util.detector;

import java.util.Collections;
import java.util.List;

public final class DetectorConstant {
    public static final float ROM_VERSION_14_1 = 14.1f;

    private DetectorConstant() {
    }

    public static final class MEMORY_INFO {
        public static final List<String> SPECIAL_WIDGET_LIST = Collections.emptyList();

        private MEMORY_INFO() {
        }
    }
}

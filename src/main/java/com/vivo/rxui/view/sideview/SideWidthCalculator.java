/*
 * Gives a side view's width and its show state (0, 1 or 2) from the view, the device info and an
 * InitSideParams. getSideWidth returns -1 for show type 2. It returns a fraction of the view's
 * width in one supply case, and otherwise the portrait or landscape width from the params.
 * resolveShowState runs ordered rules, and the first one that applies decides the result.
 * getSideWidth is final, while the other two public methods can be overridden.
 */
package com.vivo.rxui.view.sideview;

import app.util2.VLogUtils2;
import com.vivo.responsivecore.DeviceInfo2;

public class SideWidthCalculator implements SideWidthStrategy {
    private final String tag = getClass().getSimpleName();

    /**
     * Only the seven listed values count; 16, for example, returns false.
     */
    private boolean isMultiShowType(int responsiveState) {
        return responsiveState == 2 ||
                responsiveState == 4 ||
                responsiveState == 8 ||
                responsiveState == 32 ||
                responsiveState == 64 ||
                responsiveState == 128 ||
                responsiveState == 256;
    }

    @Override
    public final int getSideWidth(SideView sideView, DeviceInfo2 deviceInfo2, InitSideParams param) {
        int showType = sideView.getShowType();
        // -1 is returned before any width lookup.
        if (showType == 2) {
            return -1;
        }
        if (sideView.getContentSideView() != null && showType == 0
                && sideView.getContentSideView().getSideShowType() == 2) {
            // The width is a fraction of the view's width, truncated by the int cast; 0.45 × 1000
            // gives 450.
            return (int) (sideView.phoneSupplySideWidthProp * sideView.getWidth());
        } else {
            return getMainSideWidth(sideView, deviceInfo2, param);
        }

    }

    @Override
    public int resolveShowState(SideView sideView, DeviceInfo2 deviceInfo2, InitSideParams param) {
        // Any null input gives state 0.
        if (sideView == null || deviceInfo2 == null || param == null) {
            return 0;
        }
        // When sliding is disabled, only the edit flag decides: 1 if editing, otherwise 0.
        if (!param.isEnableSlide()) {
            if (param.isEdit()) {
                return 1;
            } else {
                return 0;
            }

        }
        // Applies only with triad set, lastState 2 or 3, and a responsive state outside the multi
        // set. Supply gives 2 and a showing side gives 1; otherwise control falls through to the
        // show-type rules.
        if (param.isTriad() && !isMultiShowType(deviceInfo2.getResponsiveState())
                && (param.getLastState() == 2 || param.getLastState() == 3)) {
            if (param.isSupply()) {
                return 2;
            } else if (param.getSideView() != null
                    && param.getSideView().isSideShow()) {
                return 1;
            }
        }
        if (param.getShowType() == 1) {
            // Compress state 6 or 7 gives 0 before supply is checked; with any other compress
            // state, supply gives 0 and no supply gives 1.
            if (param.getCompressState() == 6 || param.getCompressState() == 7) {
                return 0;
            } else {
                if (param.isSupply()) {
                    return 0;
                }
                return 1;
            }
        } else if (param.getShowType() == 0) {
            // At rotation 1, current visibility decides only after a multi-state change: a showing
            // supply side gives 2, and a hidden supply side, a showing side or edit mode gives 1.
            if (deviceInfo2.getRotation() == 1) {
                if (param.isMultStateChanged()) {
                    if (sideView.isSupplySideShow()) {
                        return 2;
                    } else if (sideView.isSupplySideHide() || sideView.isSideShow()
                            || param.isEdit() /*isEdit*/) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (param.isEdit()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // At any other rotation, these responsive or compress states give 0. For example,
                // rotation 2 with responsive state 4 and compress state 0 gives 1.
                if (deviceInfo2.getResponsiveState() == 32
                        || deviceInfo2.getResponsiveState() == 64
                        || deviceInfo2.getResponsiveState() == 128
                        || deviceInfo2.getResponsiveState() == 256
                        || param.getCompressState() == 6
                        || param.getCompressState() == 7) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else {
            // Any show type other than 0 or 1 is decided by the edit flag alone.
            if (param.isEdit()) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    public int getMainSideWidth(SideView sideView, DeviceInfo2 deviceInfo2, InitSideParams param) {
        int mainSideWidth;
        // Only rotation 2 uses the landscape width; every other rotation value uses the portrait
        // width.
        if (deviceInfo2.getRotation() == 2) {
            mainSideWidth = param.getLandscapeSideWidth();
        } else {
            mainSideWidth = param.getPortraitSideWidth();
        }
        VLogUtils2.debugIfEnabled(tag,"mainSideWidth is :" + mainSideWidth);
        return mainSideWidth;
    }
}

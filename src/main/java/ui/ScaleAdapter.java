/*
 * ResponsiveFilter that computes a scale from device info and builds sub-filters; by default
 * setScale does nothing and getScale returns 0.
 */
package ui;

import app.responsive.ResponsiveFilter;
import com.vivo.responsivecore.DeviceInfo2;
import com.vivo.rxui.view.splitview.impl.StrategyParams;

public interface ScaleAdapter extends ResponsiveFilter {
    float computeScale(DeviceInfo2 deviceInfo2);
    ResponsiveFilter createSubView(StrategyParams strategyParams);

    default void setScale(float scale) {

    }

    default float getScale() {
        return 0f;
    }
}

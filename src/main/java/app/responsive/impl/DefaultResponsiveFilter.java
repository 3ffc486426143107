package app.responsive.impl;

import com.vivo.responsivecore.DeviceInfo2;

import app.responsive.ResponsiveFilter;

/**
 * Lets every display respond: any known device info is accepted.
 */
public class DefaultResponsiveFilter implements ResponsiveFilter {

    @Override
    public boolean accept(DeviceInfo2 info) {
        return info != null;
    }
}

package app.responsive.impl;

import android.app.Activity;

import com.vivo.responsivecore.DeviceInfo2;

import java.lang.ref.WeakReference;

import app.responsive.ResponsiveFilter;
import app.responsive.ResponsiveLifecycle;

/**
 * Responds while the filter accepts the display: enabled follows the filter's answer for the
 * latest device info, and a display change is reported only when the info really changed.
 */
public class FilteredResponse implements ResponsiveLifecycle {

    private final ResponsiveFilter filter;
    private WeakReference<Activity> activity;
    private DeviceInfo2 lastInfo;
    private boolean enabled;

    public FilteredResponse(ResponsiveFilter filter) {
        this.filter = filter;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    @Override
    public boolean onDisplayChanged(DeviceInfo2 info) {
        enabled = filter != null && filter.accept(info);
        boolean changed = info != null && !info.equals(lastInfo);
        lastInfo = info;
        return changed;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}

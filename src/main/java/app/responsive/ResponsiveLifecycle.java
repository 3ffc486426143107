/*
 * Lifecycle hooks: bind an Activity, react to display changes, report whether enabled.
 */
package app.responsive;

import android.app.Activity;

import com.vivo.responsivecore.DeviceInfo2;

public interface ResponsiveLifecycle {
    /**
     * 绑定Activity
     */
    void bindActivity(Activity activity);

    boolean onDisplayChanged(DeviceInfo2 info);

    boolean isEnabled();
}

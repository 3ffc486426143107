/*
 * Attach, detach and release hooks for a view, with DeviceInfo2 on attach.
 */
package app.responsive;

import android.view.View;

import com.vivo.responsivecore.DeviceInfo2;

public interface ResponsiveViewBinder {
    void attach(View view, DeviceInfo2 info);

    void detach(View view);

    void release(View view);
}

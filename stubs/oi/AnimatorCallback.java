// Stand-in for the launcher widget-host SDK's widget host (an AppWidgetHost subclass the SDK ships
// under the short name oi.AnimatorCallback), which can't be had: the plain AppWidgetHost.
package oi;

import android.appwidget.AppWidgetHost;
import android.content.Context;

public class AnimatorCallback extends AppWidgetHost {
    public AnimatorCallback(Context context, int hostId) {
        super(context, hostId);
    }
}

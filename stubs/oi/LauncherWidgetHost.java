// Stand-in for the launcher widget-host SDK's widget host (an AppWidgetHost subclass the SDK ships
// in its short package oi), which can't be had: the plain AppWidgetHost, whose
// views are the SDK's WidgetHostView.
package oi;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import widget.host.core.view.WidgetHostView;

public class LauncherWidgetHost extends AppWidgetHost {
    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }
}

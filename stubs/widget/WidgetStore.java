// Stand-in for the launcher widget-host SDK's widget store (the short name widget.WidgetStore), which
// can't be had: the launcher's callbacks name a widget by its id, and the store hands each one to the
// live VivoComponentActivity showing that widget (none: dropped).
package widget;

import android.content.ComponentName;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

import java.util.List;

import oi.LauncherApp;

public class WidgetStore {

    public void updateInts(int type, int widgetId, Bundle params) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(widgetId);
        if (activity != null) {
            activity.onCommandToWidget(type, widgetId, params);
        }
    }

    public void updateState(int widgetId, boolean active, int cornerLT, int cornerRB) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(widgetId);
        if (activity != null) {
            activity.onWidgetActive(widgetId, active, cornerLT, cornerRB);
        }
    }

    public List<String> queryComponentNames(int widgetId, ComponentName cn) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(widgetId);
        return activity != null ? activity.onGetDeepShortcutData(widgetId, cn) : null;
    }

    public void updateComponent(int widgetId, Bundle params) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(widgetId);
        if (activity != null) {
            activity.onCommand(widgetId, params);
        }
    }

    public void applyColor(int widgetId, String color, Bundle extras) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(widgetId);
        if (activity != null) {
            activity.onWidgetColorChanged(widgetId, color, extras);
        }
    }
}

// Stand-in for the launcher widget-host SDK's input dispatcher (the short name input.InputDispatcher),
// which can't be had: key and touch events the launcher passes on go to the live
// VivoComponentActivity with that component name; with none, the event is not handled.
package input;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.widget.common.VivoComponentActivity;

import oi.LauncherApp;

public class InputDispatcher {

    public boolean handleKeyEvent(ComponentName name, int action, KeyEvent event) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(name);
        return activity != null && activity.onWidgetKeyEvent(name, activity.getWidgetId(), event);
    }

    public boolean handleTouchEvent(ComponentName name, int action, MotionEvent event) {
        VivoComponentActivity activity = LauncherApp.getInstance().findActivity(name);
        return activity != null && activity.onWidgetTouchEvent(name, activity.getWidgetId(), event);
    }
}

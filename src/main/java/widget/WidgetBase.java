/*
 * Base for widget helpers that holds a context, its AppWidgetManager, and an int state written by
 * setState.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public abstract class WidgetBase {
    protected Context context;
    protected AppWidgetManager widgetManager;
    protected int state;

    public WidgetBase(Context context) {
        this.context = context;
        widgetManager = AppWidgetManager.getInstance(context);
    }

    protected boolean isActive() {
        // A new instance has state 0, so it is inactive until setState(2).
        return state == 2;
    }

    public void setState(int state) {
        this.state = state;
    }
}

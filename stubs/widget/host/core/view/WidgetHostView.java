// Stand-in for the launcher widget-host SDK's widget host view (widget.host.core.view.WidgetHostView),
// which can't be had: the AppWidgetHostView the SDK's host creates; it passes the host's states,
// commands and colours on to the widget's IVivoWidgetBase views, as the SDK's AnimWidgetHostView
// does, and draws nothing while frozen. The activity's pause, resume, stop, restart and destroy
// have no counterpart in IVivoWidgetBase: they are logged.
package widget.host.core.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.IVivoWidgetBase;

import java.util.ArrayList;
import java.util.List;

public class WidgetHostView extends AppWidgetHostView {
    private static final String TAG = "WidgetHostView";
    private final List<IVivoWidgetBase> widgetViews = new ArrayList<>();
    private Bundle oldNewWidgetIdMap;
    private boolean frozen;

    public WidgetHostView(Context context) {
        super(context);
    }

    public void setOldNewWidgetIdMap(Bundle map) {
        oldNewWidgetIdMap = map;
    }

    /** Finds the widget's views, gives them the widget id and, after a re-bind, the old-to-new id map. */
    public void prepare() {
        widgetViews.clear();
        collect(this);
        for (IVivoWidgetBase view : widgetViews) {
            view.updateWidgetId(getAppWidgetId());
            if (oldNewWidgetIdMap != null) {
                view.onWidgetStateChange(IVivoWidgetBase.OLD_WIDGET_NEW_WIDGET, new Bundle(oldNewWidgetIdMap));
            }
        }
        oldNewWidgetIdMap = null;
    }

    private void collect(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
        if (view instanceof IVivoWidgetBase) {
            widgetViews.add((IVivoWidgetBase) view);
        }
    }

    public void configure(boolean active, int motion, int direction) {
        Bundle bundle = new Bundle();
        bundle.putInt("motion", motion);
        bundle.putInt("direction", direction);
        onCommand(active ? IVivoWidgetBase.ONACTIVE : IVivoWidgetBase.ONINACTIVE, bundle);
    }

    public void setActive(boolean active) {
        onCommand(active ? IVivoWidgetBase.ONACTIVE : IVivoWidgetBase.ONINACTIVE, new Bundle());
    }

    public void onCommand(int state, Bundle bundle) {
        for (IVivoWidgetBase view : widgetViews) {
            view.onWidgetStateChange(state, bundle);
        }
    }

    public void updateColor(String color, Bundle bundle) {
        for (IVivoWidgetBase view : widgetViews) {
            view.onWidgetColorChange(color, bundle);
        }
    }

    public List<String> getDeepShortcutData() {
        List<String> data = new ArrayList<>();
        for (IVivoWidgetBase view : widgetViews) {
            String shortcut = view.getWidgetDeepShortcutsData();
            if (shortcut != null) {
                data.add(shortcut);
            }
        }
        return data;
    }

    public void setFrozen(boolean isFrozen) {
        boolean changed = isFrozen != frozen;
        frozen = isFrozen;
        if (!isFrozen && changed) {
            invalidate();
        }
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!frozen) {
            super.draw(canvas);
        }
    }

    public void pause() {
        Log.d(TAG, "pause " + getAppWidgetId());
    }

    public void resume() {
        Log.d(TAG, "resume " + getAppWidgetId());
    }

    public void restart() {
        Log.d(TAG, "restart " + getAppWidgetId());
    }

    public void stop() {
        Log.d(TAG, "stop " + getAppWidgetId());
    }

    public void destroy() {
        Log.d(TAG, "destroy " + getAppWidgetId());
    }
}

// Stand-in for the launcher widget-host SDK's layout helper (the short name ui2.WidgetLayoutHelper),
// which can't be had: lays a widget's full-screen root out under the transparent system bars.
package ui2;

import android.view.View;

public final class WidgetLayoutHelper {
    public static final int defaultFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private WidgetLayoutHelper() {
    }

    public static void apply(View view, int flag) {
        if (view != null) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | flag);
        }
    }
}

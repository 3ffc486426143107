// Stand-in for com.vivo.framework.themeicon.ThemeIconManager, the vivo framework's theme icon
// service. A plain device has no theme icon colours: colour modes are -1 (none) and fillets 0.
package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.IconColorListener;

public class ThemeIconManager {
    private static final ThemeIconManager INSTANCE = new ThemeIconManager();
    private final List<IconColorListener> listeners = new ArrayList<>();
    private int iconColorMode = -1;
    private int backColor = -1;
    private int foreColor = -1;

    public static ThemeIconManager getInstance() {
        return INSTANCE;
    }

    public int getIconColorMode() {
        return iconColorMode;
    }

    public int getIconBackColor() {
        return backColor;
    }

    public int getIconForeColor() {
        return foreColor;
    }

    public int getSystemColorMode() {
        return -1;
    }

    public int getSystemFillet() {
        return 0;
    }

    public int getSystemFilletLevel() {
        return 0;
    }

    public int getSystemPrimaryColor() {
        return -1;
    }

    public int[] getSystemColorWheelIntArray() {
        return null;
    }

    public synchronized void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterIconColorChangeListener(IconColorListener listener) {
        listeners.remove(listener);
    }
}

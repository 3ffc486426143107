// Stand-in for vivo.app.themeicon.IconColorListener, the vivo framework's icon colour callback.
package vivo.app.themeicon;

public abstract class IconColorListener {
    public void onIconColorChanged(int currentColor, int backColor, int foreColor, int mainColor,
            boolean colorChanged, boolean themeChanged) {
    }
}

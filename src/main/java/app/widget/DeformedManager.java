/*
 * Chooses icon and widget colors from one of two sources and tints vector drawables with them.
 * When a context is set, the device is overseas and the Material You overlay is on, colors come
 * from ThemeColorUtils; otherwise they come from ThemeIconManager, and for icons only when its
 * color mode is positive. A single shared instance also reference-counts registrations of one
 * DesktopLayoutNotifier, which broadcasts a layout-change intent to RecordControlWidget whenever
 * icon colors change. setContext must be called before the overlay path can be taken.
 */
package app.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recorderwidget.RecordControlWidget;

import app.ui.ThemeColorUtils;

import vivo.app.themeicon.IconColorListener;

/**
 * the icon color manager.
 */
public final class DeformedManager {
    /**
     * Volatile so that, under the double-checked locking in getInstance, other threads see a fully
     * built instance.
     */
    private static volatile DeformedManager instance;
    /**
     * Number of registerColorListener calls not yet matched by unregisterColorListener; the
     * listener is detached only when this drops to zero.
     */
    private long count;
    private Context context;
    /**
     * Created on the first registration with that call's context and reused for every later
     * registration.
     */
    private DesktopLayoutNotifier copyListener;
    private ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
    private Handler handler = new Handler();

    private DeformedManager() {
    }

    public static DeformedManager getInstance() {
        if (instance == null) {
            synchronized (DeformedManager.class) {
                if (instance == null) {
                    RecorderLog.debugTagged("SRW/DeformedManager", "new DeformedManager");
                    instance = new DeformedManager();
                }
            }
        }

        return instance;
    }

    private boolean shouldDeform() {
        return this.context != null && OverseasUtils.isOverseas() && MaterialYouUtils.isMaterialYouOverlayEnabled(this.context);
    }

    public Drawable getIconBackColorDrawable(Context context, int resId) {
        // The resource is inflated with the caller's context, while the overlay branch takes its
        // color from the stored context.
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
        // Stays -1 when neither branch applies, and the drawable is then returned untinted.
        int backColor = -1;
        if (this.shouldDeform()) {
            backColor = ThemeColorUtils.getBackgroundColor(this.context);
            drawable.setTint(backColor);
        } else if (drawable != null && this.themeIconManager != null && this.getIconColorMode() > 0) {
            backColor = this.themeIconManager.getIconBackColor();
            drawable.setTint(backColor);
        }

        RecorderLog.debugTagged("SRW/DeformedManager", "getIconBackColorToDrawable()=" + backColor);
        RecorderLog.debugTagged("SRW/DeformedManager", "getIconBackColorToDrawable()=" + drawable);
        return drawable;
    }

    public int getIconColorMode() {
        int colorMode;
        if (this.shouldDeform()) {
            // 1 is reported in the overlay case so callers that test for a positive mode treat
            // coloring as on.
            colorMode = 1;
        } else {
            ThemeIconManager tm = this.themeIconManager;
            // -1 when no theme manager exists, which callers read as no coloring.
            colorMode = tm != null ? tm.getIconColorMode() : -1;
        }

        return colorMode;
    }

    public int getIconForeColor() {
        int foreColor;
        if (this.shouldDeform()) {
            foreColor = ThemeColorUtils.refreshSystemColor(this.context);
        } else {
            // Theme colors apply only in a positive mode; otherwise -1 is returned.
            foreColor = this.themeIconManager != null && this.getIconColorMode() > 0 ? this.themeIconManager.getIconForeColor() : -1;
        }

        return foreColor;
    }

    public Drawable getIconForeColorDrawable(Context context, int resId) {
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
        int foreColor = -1;
        if (this.shouldDeform()) {
            foreColor = ThemeColorUtils.refreshSystemColor(this.context);
            drawable.setTint(foreColor);
        } else if (drawable != null && this.themeIconManager != null && this.getIconColorMode() > 0) {
            foreColor = this.themeIconManager.getIconForeColor();
            drawable.setTint(this.themeIconManager.getIconForeColor());
        }

        RecorderLog.debugTagged("SRW/DeformedManager", "getIconForeColorForDrawable()=" + foreColor);
        RecorderLog.debugTagged("SRW/DeformedManager", "getIconForeColorForDrawable()=" + drawable);
        return drawable;
    }

    public int getWidgetBackColor() {
        int backColor;
        if (this.shouldDeform()) {
            backColor = ThemeColorUtils.getBackgroundColor(this.context);
        } else {
            // Unlike the icon getters, the manager's back color is used here without checking the
            // color mode, and 0 is the result when no manager exists.
            backColor = 0;
            ThemeIconManager tm = this.themeIconManager;
            if (tm != null) {
                backColor = tm.getIconBackColor();
            }
        }

        RecorderLog.debugTagged("SRW/DeformedManager", "getWidgetBackColor backColor:" + backColor);
        return backColor;
    }

    public boolean isIconColorEnabled() {
        // True when the mode is positive, which covers every case where shouldDeform holds, or
        // when overseas with the overlay on.
        return this.getIconColorMode() > 0 || OverseasUtils.isOverseas() && MaterialYouUtils.isMaterialYouOverlayEnabled(this.context);
    }

    public void registerColorListener(Context context) {
        if (this.themeIconManager == null) {
            return;
        }
        if (this.copyListener == null) {
            this.copyListener = new DesktopLayoutNotifier(context);
        }
        // Each call registers the same notifier with the manager again and bumps the count.
        ++this.count;
        this.themeIconManager.registerIconColorChangeListener(this.copyListener);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void unregisterColorListener() {
        if (this.themeIconManager == null) {
            return;
        }
        // Nothing was ever registered, so the count is left alone.
        if (copyListener == null) {
            return;
        }
        --this.count;
        // Two registrations bring count to 2; the first unregister leaves 1 and keeps the
        // listener, the second reaches 0 and detaches it.
        if (this.count <= 0L) {
            // Clamped so an extra unregister cannot leave the count negative and throw off later
            // pairs.
            this.count = 0L;
            this.themeIconManager.unregisterIconColorChangeListener(this.copyListener);
        }
    }

    public static class DesktopLayoutNotifier extends IconColorListener {
        private Context context;

        public DesktopLayoutNotifier(Context context) {
            this.context = context;
        }

        /**
         * Every color callback triggers a broadcast whatever its arguments; the colors are only
         * logged.
         */
        public void onIconColorChanged(int currentColor, int backColor, int foreColor, int mainColor, boolean colorChanged, boolean themeChanged) {
            RecorderLog.debugTagged("SRW/DeformedManager", "backColor:" + backColor + ",foreColor:" + foreColor + "mainColor:" + mainColor);
            Intent intent = new Intent();
            intent.setAction("com.vivo.recordwidget.desktop_layout_change");
            intent.putExtra("orientation", this.context.getResources().getConfiguration().orientation);
            // The explicit component sends the intent only to RecordControlWidget, with the
            // current orientation in the orientation extra.
            intent.setComponent(new ComponentName(this.context, RecordControlWidget.class));
            this.context.sendBroadcast(intent);
        }
    }
}

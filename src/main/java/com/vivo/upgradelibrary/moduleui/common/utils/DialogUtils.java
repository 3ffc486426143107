/*
 * Small static helpers for the upgrade dialogs: unit conversion, HTML text, resource lookup by
 * name, night and Material You theme checks, and a count of live activities. Each helper catches
 * its own failures and falls back to a neutral result, such as 0, an empty string or false, rather
 * than throwing. setCustomPanelBackground works on the dialog's window only while an upgrade
 * activity exists. It uses getResourceId to find the panel view.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public final class DialogUtils {
    /**
     * Rounds to the nearest pixel: with density 2.0 and dp 10.3, 20.6 + 0.5 = 21.1, cast to 21. A
     * null context or resources gives 0.
     */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return 0;
        }

        float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Never returns null: empty input, a parsing exception or an empty parse result all yield "".
     */
    public static CharSequence toSpanned(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        Spanned spanned = null;
        try {
            spanned = Html.fromHtml(content);
        } catch (Exception e) {
            Logger.error("DialogUtils","Exception:" + e, e);
        }
        if (!TextUtils.isEmpty(spanned)) {
            return spanned;
        }
        return "";
    }

    /**
     * Returns 0 when the context or its resources are null, when the lookup throws, or when
     * getIdentifier finds no match.
     */
    private static int getResourceId(Context context, String type, String name) {
        int id = 0;
        try {
            if (context != null && context.getResources() != null) {
                 id = context.getResources().getIdentifier(name, type, context.getPackageName());
            }
        } catch (Exception e) {
            Logger.warn("DialogUtils", "getIdByName Exception:" + e);
        }
        return id;
    }

    /**
     * True only when the builder's mode is SYSTEM_AUTO_REVERSE_NIGHT_MODE and the system itself
     * reports night mode. Every other mode gives false.
     */
    public static boolean isSystemNightMode() {
        NightMode nightMode = UpgradeModleBuilder.getNightMode();
        boolean isSupportSystemNight = false;
        if (nightMode == NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE && GlobalUtils.isNightMode(ModuleBridge.getInstance().getContext())) {
            isSupportSystemNight = true;
        }
        Logger.debug("DialogUtils","isSupportSystemNight " + isSupportSystemNight);
        return isSupportSystemNight;
    }

    /**
     * Does nothing unless an upgrade activity exists and the CompatDialog, its Dialog and that
     * Dialog's Window are all non-null. The assignments inside the condition run in order and stop
     * at the first null.
     */
    public static void setCustomPanelBackground(boolean isNightMode, CompatDialog compatDialog) {
        Dialog dialog;
        Window window;
        if (VivoUpgradeActivityDialog.getActivity() == null || compatDialog == null || (dialog  = compatDialog.getDialog()) == null || (window = dialog.getWindow()) == null) {
            return;
        }

        ViewGroup customPanel = (ViewGroup) window.findViewById(getResourceId(ModuleBridge.getInstance().getContext(),"id", "android:id/customPanel"));
        if (customPanel != null) {
            customPanel.getPaddingLeft();
            customPanel.getPaddingTop();
            customPanel.getPaddingRight();
            customPanel.getPaddingBottom();

            // Only day mode clears the panel background to transparent; in night mode the
            // background is left unchanged.
            if (!isNightMode) {
                customPanel.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The secure setting holds JSON. A missing setting is treated as an empty object, so the
     * result is false. Only the exact string value "1" counts as enabled. A null context, or JSON
     * that fails to parse, is caught and also gives false.
     */
    public static boolean isMaterialYouEnabled(Context context) {
        try {
            String overlayPackages = Settings.Secure.getString(context.getContentResolver(), "theme_customization_overlay_packages");
            JSONObject jsonObject = overlayPackages == null ? new JSONObject() : new JSONObject(overlayPackages);
            if ("1".equals(jsonObject.optString("material_you_overlay_enable"))) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("DialogUtils","Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES.", e);
        }
        return false;
    }

    // Counts the activities held by the process's ActivityThread via reflection.
    public static int getApplicationActivityNum() {
        int count = 0;
        Field activities  = null;
        try {
            Object currentActivityThread;
            Class<?> forName = Class.forName("android.app.ActivityThread");
            Method declaredMethod = forName.getMethod("currentActivityThread", new Class[0]);
            // currentActivityThread is static, so it is invoked with a null receiver.
            currentActivityThread = declaredMethod.invoke(null, new Object[0]);
            Field declaredField = forName.getDeclaredField("mActivities");
            activities = declaredField;
            declaredField.setAccessible(true);
            // Any failure in the lookup, such as a missing class, method or field, or a null map,
            // is caught and leaves count at 0.
            Map map = (Map) activities.get(currentActivityThread);
            count = map.size();
        } catch (Exception e) {
            Logger.error("getApplicationActivityNum", "Exception:" + e, e);
        }
        return count;
    }
}

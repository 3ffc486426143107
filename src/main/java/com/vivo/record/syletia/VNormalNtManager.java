/*
 * Supplies images for the mark, pressed-mark, pause, play and finish buttons of RemoteViews.
 * initIcon renders tinted font symbols into static Icon fields when symbols are supported. Each
 * get*ImageRes method then sets its cached Icon on the given view id. If that Icon is null, it
 * falls back to a drawable resource chosen by OS version. Without a prior initIcon call, or when a
 * symbol fails to render, only the resource fallback is used.
 */
package com.vivo.record.syletia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.text.fontsymbol.FontSymbolDrawable;
import android.widget.RemoteViews;

import com.vivo.record.R;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.PlaybackManager;
import app.RecordSdkGlobal;

import symbol.SymbolManager;

public class VNormalNtManager {

    private static final String TAG = "SR/VNormalNtManager";
    /**
     * Each icon stays null when symbols are unsupported or its rendering fails. A null icon is
     * what sends the matching getter to its resource fallback.
     */
    private static Icon ICON_MARK_ADD;
    private static Icon ICON_MARK_PRESS;
    private static Icon ICON_FINISH;
    private static Icon ICON_PLAY;
    private static Icon ICON_PAUSE;
    /**
     * Set by initIcon. While it is false, getSymbolsIcon returns null without building anything.
     */
    private static boolean symbolUseInNt;

    /**
     * All five getters make the same choice. They use the cached Icon if present. Otherwise they
     * use the os5 resource on OS 15 or overseas builds, the regular resource from 14 up, or the
     * os2 variant below that.
     */
    public static void getPressMarkImageRes(RemoteViews remoteView, int id) {
        if (ICON_MARK_PRESS != null) {
            remoteView.setImageViewIcon(id, ICON_MARK_PRESS);
        } else {
            if (isOS5OrVOS()) {
                remoteView.setImageViewResource(id, R.drawable.notify_add_mark_svg_press_os5);
            } else {
                remoteView.setImageViewResource(id, OsVersionUtils.isAtLeast14() ? R.drawable.notification_add_mark_press : R.drawable.notification_add_mark_press_os2);
            }
        }
    }

    public static void getMarkImageRes(RemoteViews remoteView, int id) {
        if (ICON_MARK_ADD != null) {
            remoteView.setImageViewIcon(id, ICON_MARK_ADD);
        } else {
            if (isOS5OrVOS()) {
                remoteView.setImageViewResource(id, R.drawable.notify_add_mark_svg_selector_os5);
            } else {
                remoteView.setImageViewResource(id, OsVersionUtils.isAtLeast14() ? R.drawable.btn_notification_add_mark_selector : R.drawable.btn_notification_add_mark_selector_os2);
            }
        }
    }

    public static void getPauseImageRes(RemoteViews remoteView, int id) {
        if (ICON_PAUSE != null) {
            remoteView.setImageViewIcon(id, ICON_PAUSE);
        } else {
            if (isOS5OrVOS()) {
                remoteView.setImageViewResource(id, R.drawable.notify_status_pause_svg_selector_os5);
            } else {
                remoteView.setImageViewResource(id, OsVersionUtils.isAtLeast14() ? R.drawable.btn_notification_status_pause_selector : R.drawable.btn_notification_status_pause_selector_os2);
            }
        }
    }

    public static void getPlayImageRes(RemoteViews remoteView, int id) {
        if (ICON_PLAY != null) {
            remoteView.setImageViewIcon(id, ICON_PLAY);
        } else {
            if (isOS5OrVOS()) {
                remoteView.setImageViewResource(id, R.drawable.notify_status_play_svg_selector_os5);
            } else {
                remoteView.setImageViewResource(id, OsVersionUtils.isAtLeast14() ? R.drawable.btn_notification_status_play_selector : R.drawable.btn_notification_status_play_selector_os2);
            }
        }
    }

    public static void getFinishImageRes(RemoteViews remoteView, int id) {
        if (ICON_FINISH != null) {
            remoteView.setImageViewIcon(id, ICON_FINISH);
        } else {
            if (isOS5OrVOS()) {
                remoteView.setImageViewResource(id, R.drawable.notify_finish_svg_selector_os5);
            } else {
                remoteView.setImageViewResource(id, OsVersionUtils.isAtLeast14() ? R.drawable.btn_notification_status_finish_selector : R.drawable.btn_notification_status_finish_selector_os2);
            }
        }
    }

    /**
     * Produces a bitmap-backed Icon because RemoteViews cannot take a Drawable directly. Returns
     * null when symId is 0, symbols are unsupported, the drawable is not a FontSymbolDrawable, or
     * the bitmap is null.
     */
    private static Icon getSymbolsIcon(int symId, int symColor) {
        Context context = RecordSdkGlobal.getInstance().getContext();
        RecorderLog.debugTagged(TAG, "<getSymbolsIcon> symId:" + Integer.toHexString(symId) + " symColor:" + symColor);
        if (symId != 0 && symbolUseInNt) {
            SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder().setWeight(850).setSize(DensityUtils.dpToPx(context, 17.0f)).setSymbolId(symId).setColor(0, symColor).setAutoScale(true);
            Drawable drawable = (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
            if (drawable instanceof FontSymbolDrawable) {
                Bitmap b = AppIconUtils.drawableToBitmap(drawable);
                RecorderLog.debugTagged(TAG, "<getSymbolsIcon> bitmap:" + b);
                if (b != null) {
                    return Icon.createWithBitmap(b);
                }
            } else {
                RecorderLog.debugTagged(TAG, "<getSymbolsIcon> symbolDrawable:" + drawable);
            }
        }
        return null;
    }

    /**
     * The body runs only while ICON_MARK_ADD is null. If symbols are unsupported or the add-mark
     * icon fails to render, every call repeats the color lookups and the support check.
     */
    public static void initIcon(String caller) {
        RecorderLog.debugTagged(TAG, "<initIcon> " + caller);
        if (ICON_MARK_ADD == null) {
            Context context = PlaybackManager.getInstance().getApplication();
            int mainColor = context.getColor(R.color.os4_main_color);
            int systemTextColorColor = context.getColor(R.color.notify_icon_color_os2);
            // 按下态：同色，透明度 77
            int systemTextColorPressColor = Color.argb(77, Color.red(systemTextColorColor), Color.green(systemTextColorColor), Color.blue(systemTextColorColor));
            // Must be assigned before the getSymbolsIcon calls below, which return null while it
            // is false.
            symbolUseInNt = SymbolManager.isSupported();
            RecorderLog.debugTagged(TAG, "<initIcon> symbolUseInNt:" + symbolUseInNt);
            if (symbolUseInNt) {
                // Add and pressed mark share one symbol and differ only in color. Play and pause
                // take the main color, the rest the notify icon color.
                ICON_MARK_ADD = getSymbolsIcon(0x1060bd, systemTextColorColor);
                ICON_MARK_PRESS = getSymbolsIcon(0x1060bd, systemTextColorPressColor);
                ICON_FINISH = getSymbolsIcon(0x106060, systemTextColorColor);
                ICON_PLAY = getSymbolsIcon(0x1030d7, mainColor);
                ICON_PAUSE = getSymbolsIcon(0x1060d6, mainColor);
            }
        }
        RecorderLog.debugTagged(TAG, "<initIcon> end");
    }

    /**
     * Selects the os5 resource set in every fallback path.
     */
    private static boolean isOS5OrVOS() {
        return OsVersionUtils.isAtLeast15() || OverseasUtils.isOverseas();
    }
}

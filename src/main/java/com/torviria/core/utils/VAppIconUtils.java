/*
 * Turns an app icon into the system's redrawn "simple" icon by calling a platform icon redraw
 * manager through reflection, and only when VRomVersionUtils.isDomesticStyle16 reports a supported
 * system. The convenience overloads load the calling app's own icon from PackageManager or wrap
 * the resulting Bitmap in a BitmapDrawable, and all of them end in the reflective
 * createIconBitmap. That method caches the manager instance and its methods in static fields after
 * the first successful lookup. It also remembers the last dark-icon settings it pushed to the
 * manager. Any failure falls back to the caller-supplied icon, or to null for the Drawable
 * variants.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/**
 * 图标工具类
 */
public class VAppIconUtils {
    /**
     * Last follow-dark-icon flag sent to setSupportDarkIcon; with sNeedsDarkenEffect it lets the
     * reflective call run only when an input changes.
     */
    private static boolean sFollowDarkIcon;
    public static final int CUT_TRANSPARENT_MARGIN = 3;
    private static final String TAG = "VAppIconUtils";
    /**
     * Manager instance from the static getInstance(Context), created on the first call and reused
     * for every later call and context.
     */
    private static Object sIconRedrawManger;
    /**
     * Cached reflective handles; they are looked up once and stay null until the first supported
     * call reaches them.
     */
    private static Method sCreateIconBitmapMethod;
    private static Method sSetDarkIconMethod;
    private static boolean sNeedsDarkenEffect;

    /**
     * 使用当前应用的图标创建简洁图标
     * @param context 上下文
     * @param label 应用名称
     * @param useDark 传给系统图标重绘接口的暗色参数
     * @param useCustomViewShape 是否跟随暗色图标
     * @param destinationIcon 处理失败时返回的图标
     * @return 处理成功返回新图标，失败返回传入的destinationIcon
     */
    public static Bitmap createIconBitmap(Context context, String label, boolean useDark, boolean useCustomViewShape, Bitmap destinationIcon) {
        // On any other system the icon is not touched and destinationIcon comes back as passed.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                // 使用的是当前应用自身的包名
                String packageName = context.getPackageName();
                // The icon always comes from the calling app's own package, never from another
                // app.
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
                return createIconBitmap(context, drawable, packageName, label, useDark, useCustomViewShape, CUT_TRANSPARENT_MARGIN, destinationIcon);
            } catch (PackageManager.NameNotFoundException e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "createIconBitmap error " + e.getMessage());
                }
            }
        }
        // Reached on unsupported systems, or when the package lookup throws NameNotFoundException.
        return destinationIcon;
    }

    /**
     * 使用当前应用的图标创建简洁图标
     * @param context 上下文
     * @param packageName 应用名称
     * @param darkMode 传给系统图标重绘接口的暗色参数
     * @param useCustomViewShape 是否跟随暗色图标
     * @return 返回的Drawable，失败返回null
     */
    public static Drawable createIconDrawable(Context context, String packageName, boolean darkMode, boolean useCustomViewShape) {
        // packageName is forwarded in the label position, and null is the fallback, so any failure
        // gives a null Drawable.
        Bitmap bitmap = createIconBitmap(context, packageName, darkMode, useCustomViewShape, null);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }

    /**
     * 创建简洁图标
     * @param context 上下文
     * @param iconBase 原始图标
     * @param packageName 包名
     * @param label 应用名称
     * @param useDarkIcon 传给系统图标重绘接口的暗色参数
     * @param useCustomViewShape 是否跟随暗色图标
     * @param cutTransparentMargin 透明边界裁剪类型
     * @return 返回的Drawable，失败返回null
     */
    public static Drawable createIconDrawable(Context context, Drawable iconBase, String packageName, String label, boolean useDarkIcon, boolean useCustomViewShape, int cutTransparentMargin) {
        // Passing null as the fallback is what lets a failed redraw show up as a null return here.
        Bitmap bitmap = createIconBitmap(context, iconBase, packageName, label, useDarkIcon, useCustomViewShape, cutTransparentMargin, null);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 通过系统IconRedrawManger创建简洁图标
     * @param context 上下文
     * @param destinationIcon 原始图标
     * @param packageName 包名
     * @param label 应用名称
     * @param useDark 传给系统图标重绘接口的暗色参数
     * @param useCustomViewShape 是否跟随暗色图标，需同时开启暗色效果才生效
     * @param cutTransparentMargin 透明边界裁剪类型
     * @param defaultIcon 处理失败时返回的图标
     * @return 返回的Bitmap
     */
    public static Bitmap createIconBitmap(Context context, Drawable destinationIcon, String packageName, String label, boolean useDark, boolean useCustomViewShape, int cutTransparentMargin, Bitmap defaultIcon) {
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                // The class is loaded by name, so on a system without it, Class.forName throws and
                // the outer catch returns defaultIcon.
                if (sIconRedrawManger == null) {
                    Class<?> iconRedrawMangerClazz = Class.forName("com.vivo.content.IconRedrawManger");
                    Method getInstanceMethod = VReflectionUtils.getDeclaredMethodByClass(iconRedrawMangerClazz, "getInstance", new Class[]{Context.class});
                    // get instance
                    getInstanceMethod.setAccessible(true);
                    sIconRedrawManger = getInstanceMethod.invoke(null, context);
                }

                // Looked up with exactly six parameter types; a manager without that signature
                // throws NoSuchMethodException, which leads to defaultIcon.
                if (sCreateIconBitmapMethod == null) {
                    // create icon
                    sCreateIconBitmapMethod = sIconRedrawManger.getClass().getMethod("createIconBitmap", Context.class, Drawable.class, String.class, String.class, boolean.class, int.class);
                    sCreateIconBitmapMethod.setAccessible(true);
                }

                // create dark icon
                try {
                    // The dark-icon step has its own try, so if it fails the icon is still
                    // created, only without the dark setting.
                    boolean needsDarkenEffect = VDarkenUtil.needsDarkenEffect(context);
                    // The flags start false, so a first call with both inputs false sends nothing.
                    // For example, inputs (true, true) send true, repeating them sends nothing,
                    // and a later change to (true, false) sends false. The flags are stored before
                    // the invoke, so a failed invoke is not retried until an input changes.
                    if (sFollowDarkIcon != useCustomViewShape || sNeedsDarkenEffect != needsDarkenEffect) {
                        sFollowDarkIcon = useCustomViewShape;
                        sNeedsDarkenEffect = needsDarkenEffect;
                        if (sSetDarkIconMethod == null) {
                            sSetDarkIconMethod = sIconRedrawManger.getClass().getMethod("setSupportDarkIcon", boolean.class);
                            sSetDarkIconMethod.setAccessible(true);
                        }
                        // 仅在跟随暗色图标且需要暗色效果时开启暗色图标
                        sSetDarkIconMethod.invoke(sIconRedrawManger, sFollowDarkIcon && sNeedsDarkenEffect);
                    }
                } catch (Exception e) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.e(TAG, "sSetDarkIconMethod error " + e.getMessage());
                    }
                }
                // useDark and cutTransparentMargin go straight to the manager; the dark-icon state
                // set above is the manager's own state and applies to this call too.
                Object newIcon = sCreateIconBitmapMethod.invoke(sIconRedrawManger, context, destinationIcon, packageName, label, useDark, cutTransparentMargin);
                // A null result from the manager is treated like a failure and falls through to
                // defaultIcon.
                if (newIcon != null) {
                    return (Bitmap)newIcon;
                }
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "sCreateIconBitmapMethod error " + e.getMessage());
                }
            }
        }
        return defaultIcon;
    }
}

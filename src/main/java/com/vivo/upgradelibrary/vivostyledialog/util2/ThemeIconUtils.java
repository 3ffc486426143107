/*
 * Supplies colours for the dialog, partly from fixed defaults and partly from a system theme-icon
 * manager reached by reflection. getThemeIconManager obtains and caches the manager instance. Each
 * system getter looks up its method once, keeps it in a public static field, and returns -1 or
 * null when the manager, the method or the result is unavailable. The local colour helpers darken
 * colours by ten percent when the context is in night UI mode and adaptation is on.
 */
package com.vivo.upgradelibrary.vivostyledialog.util2;

import android.content.Context;
import android.graphics.Color;

import com.vivo.upgradelibrary.common.log.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ThemeIconUtils {
   private static boolean useThemeColor = true;
   private static boolean useThemeIcon = true;
   private static HashMap<String, Integer> colorMap;
   /**
    * Fallback colour that getThemeColor returns, darkened at night while adaptation is on.
    */
   private static int defaultColor = Color.parseColor("#579CF8");

   private static boolean adaptColorEnabled = true;
   public static boolean loaded = false;

   public static Object themeIconManager = null;
   public static Method colorModeMethod = null;
   public static Method primaryColorMethod = null;
   public static Method colorWheelMethod = null;
   public static Method instanceMethod = null;
   public static Method filletMethod = null;

   /**
    * Keeps alpha and scales red, green and blue by 0.9, truncating toward zero: a channel of 255
    * becomes 229 (229.5 truncated), and 100 becomes 90.
    */
   private static int darkenColor(int paramInt) {
      int i = Color.alpha(paramInt);
      int j = (int)((Color.red(paramInt) * 0.9F));
      int k = (int)((Color.green(paramInt) * 0.9F));
      return Color.argb(i, j, k, (int)((Color.blue(paramInt) * 0.9F)));
   }

   /**
    * Gives -1 when the manager is missing, the call throws or it returns null. isNightMode treats
    * only values above zero as night.
    */
   private static int getColorMode() {
      Object object = getThemeIconManager();
      int i = -1;
      if (object == null)
         return -1;
      try {
         if (colorModeMethod == null) {
            Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getSystemColorMode", (Class<?>[])null);
            colorModeMethod = method;
            method.setAccessible(true);
         } 
         Object result = colorModeMethod.invoke(object, (Object[])null);
         if (result != null)
            i = ((Integer)result).intValue();
      } catch (Exception exception) {
         Logger.d("VThemeIconUtils", exception.getMessage());
      } 
      return i;
   }

   public static int getFillet() {
      Object object = getThemeIconManager();
      int i = -1;
      if (object == null)
         return -1;
      try {
         if (filletMethod == null) {
            Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getSystemFillet", (Class<?>[])null);
            filletMethod = method;
            method.setAccessible(true);
         } 
         Object result = filletMethod.invoke(object, (Object[])null);
         if (result != null)
            i = ((Integer)result).intValue();
      } catch (Exception exception) {
         Logger.d("VThemeIconUtils", exception.getMessage());
      } 
      return i;
   }

   /**
    * A missing map, a missing key or a failing lookup, such as a null value that cannot unbox,
    * returns the caller's fallback. A found colour is darkened in night UI mode while adaptation
    * is on.
    */
   public static int getMappedColor(Context paramContext, String paramString, int paramInt) {
      HashMap<String, Integer> hashMap = colorMap;
      if (hashMap != null && hashMap.containsKey(paramString)) {
         try {
            int i = colorMap.get(paramString).intValue();
            if (adaptColorEnabled && isNightUi(paramContext))
               return darkenColor(i);
            return i;
         } catch (Exception exception) {
            return paramInt;
         }
      }
      return paramInt;
   }

   public static int getPrimaryColor() {
      Object object = getThemeIconManager();
      int i = -1;
      if (object == null)
         return -1;
      try {
         if (primaryColorMethod == null) {
            Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getSystemPrimaryColor", (Class<?>[])null);
            primaryColorMethod = method;
            method.setAccessible(true);
         } 
         Object result = primaryColorMethod.invoke(object, (Object[])null);
         if (result != null)
            i = ((Integer)result).intValue();
      } catch (Exception exception) {
         Logger.d("VThemeIconUtils", exception.getMessage());
      } 
      return i;
   }

   public static int getThemeColor(Context paramContext) {
      int i = defaultColor;
      if (!adaptColorEnabled)
         return i;
      if (isNightUi(paramContext))
         i = darkenColor(i);
      return i;
   }

   /**
    * Returns the system wheel array or null on any failure; isValidColorWheel then decides whether
    * the array is long enough to use.
    */
   public static int[] getColorWheel() {
      Object object = getThemeIconManager();
      int[] arrayOfInt = null;
      if (object == null)
         return null;
      try {
         if (colorWheelMethod == null) {
            Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getSystemColorWheelIntArray", (Class<?>[])null);
            colorWheelMethod = method;
            method.setAccessible(true);
         } 
         Method method1 = colorWheelMethod;
         Object object1 = method1.invoke(object, (Object[])null);
         if (object1 != null)
            arrayOfInt = (int[])object1; 
      } catch (Exception exception) {
         Logger.d("VThemeIconUtils", exception.getMessage());
      } 
      return arrayOfInt;
   }

   /**
    * Only a non-null instance is cached, so while the manager class is absent, every call repeats
    * the reflective lookup and logs again.
    */
   private static Object getThemeIconManager() {
      if (themeIconManager != null)
         return themeIconManager;
      Object object = null;
      try {
         Method method = Class.forName("com.vivo.framework.themeicon.ThemeIconManager").getDeclaredMethod("getInstance", (Class<?>[])null);
         method.setAccessible(true);
         object = method.invoke(null, (Object[])null);
      } catch (Exception exception) {
         Logger.d("VThemeIconUtils", exception.getMessage());
      }
      if (object != null)
         themeIconManager = object; 
      return object;
   }

   /**
    * True while the library follows the system theme colours and the ROM's theme service answers
    * with a colour wheel.
    */
   public static boolean isThemeColorEnabled() {
      return useThemeColor && getColorWheel() != null;
   }

   /**
    * A wheel counts as the default one when it passes isValidColorWheel and its second entry
    * equals -1.
    */
   public static boolean isDefaultColorWheel(int[] paramArrayOfInt) {
      boolean bool;
      if (isValidColorWheel(paramArrayOfInt) && paramArrayOfInt[1] == -1) {
         bool = true;
      } else {
         bool = false;
      } 
      return bool;
   }

   private static boolean isNightUi(Context paramContext) {
      // Masks uiMode with UI_MODE_NIGHT_MASK (0x30) and compares the result with UI_MODE_NIGHT_YES
      // (32); undefined or non-night modes give false.
      int i = paramContext.getResources().getConfiguration().uiMode & 0x30;
      boolean bool;
      if (i == 32) {
         bool = true;
      } else {
         bool = false;
      } 
      return bool;
   }

   public static boolean isNightMode() {
      int i = getColorMode();
      boolean bool = true;
      if (i <= 0)
         bool = false; 
      return bool;
   }

   public static boolean isValidColorWheel(int[] paramArrayOfInt) {
      boolean bool;
      // Null and arrays shorter than 15 entries are rejected, which also keeps the index read in
      // isDefaultColorWheel in bounds.
      if (paramArrayOfInt != null && paramArrayOfInt.length >= 15) {
         bool = true;
      } else {
         bool = false;
      } 
      return bool;
   }
}

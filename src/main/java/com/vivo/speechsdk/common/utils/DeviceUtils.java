/*
 * Reads device facts such as model, product, system version, country codes and an overseas flag,
 * mostly from Android system properties reached by reflection. Most getters try a chain of
 * property keys in order and fall back to a fixed default when every key is empty. The build
 * version and the overseas property are cached in static fields after the first read.
 */
package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceUtils {
   private static final int PROPERTY_OVER_SEA_FALSE = 0;
   private static final int PROPERTY_OVER_SEA_TRUE = 1;
   private static final String TAG = "DeviceUtils";
   private static String andVer;
   private static boolean mOverSea = false;
   /**
    * -1 means the overseas property has not been read yet; after the first isOversea call it holds
    * 0 or 1.
    */
   private static int mPropertyOverSea = -1;

   private DeviceUtils() {
      throw new UnsupportedOperationException("u can't instantiate me...");
   }

   public static int getAndroidVersion() {
      return Build.VERSION.SDK_INT;
   }

   /**
    * Re-reads while the cached value is null or "unknown", so a failed first read is retried on
    * the next call.
    */
   public static String getBuildVersion() {
      String version = andVer;
      if (version == null || TextUtils.equals(version, "unknown")) {
         andVer = SystemPropertiesUtil.getSystemProperty("ro.build.version.release", "unknown");
      }

      return andVer;
   }

   /**
    * Tries the region property, then a second product property, then the country of the resource
    * configuration's locale; the result can still be empty if that locale has no country.
    */
   public static String getCountryCode(Context context) {
      String region = getSystemProperties("ro.product.country.region");
      String country = region;
      if (TextUtils.isEmpty(region)) {
         country = getSystemProperties("ro.product.customize.bbk");
      }

      if (TextUtils.isEmpty(country)) {
         country = context.getResources().getConfiguration().locale.getCountry();
      }

      return country;
   }

   public static String getISOCountryInfo(Context context) {
      String country = getSystemProperties("gsm.operator.iso-country");
      if (TextUtils.isEmpty(country)) {
         country = "";
      }

      return country;
   }

   public static String getModel() {
      String model = getSystemProperties("ro.product.model");
      if (TextUtils.isEmpty(model)) {
         model = "unknown";
      }

      return model;
   }

   /**
    * Returns null when the package manager lookup throws; the failure is logged.
    */
   private static PackageInfo getPackageInfo(Context context) {
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
         return info;
      } catch (Exception e) {
         LogUtil.e("DeviceUtils", "getPackageInfo", e);
         return null;
      }
   }

   public static String getPersistCountryInfo(Context context) {
      String country = getSystemProperties("persist.sys.vivo.product.cust");
      if (TextUtils.isEmpty(country)) {
         country = "";
      }

      return country;
   }

   public static String getProduct() {
      String product = getSystemProperties("ro.product.model.bbk");
      if (TextUtils.isEmpty(product)) {
         product = getSystemProperties("ro.product.device");
      }

      if (TextUtils.isEmpty(product)) {
         product = getSystemProperties("ro.product.name");
      }

      if (TextUtils.isEmpty(product)) {
         product = getSystemProperties("ro.vivo.product.model");
      }

      if (TextUtils.isEmpty(product)) {
         product = "unknown";
      }

      return product;
   }

   public static String getSIMCountryInfo(Context context) {
      String country = getSystemProperties("gsm.sim.operator.iso-country");
      if (TextUtils.isEmpty(country)) {
         country = "";
      }

      return country;
   }

   /**
    * Calls SystemProperties.get with an empty default through reflection; any exception or error,
    * including a missing class or method, yields "", so callers only need to test for emptiness.
    */
   public static String getSystemProperties(String key) {
      try {
         try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String)get.invoke(systemProperties, key, "");
         } catch (Exception e) {
            LogUtil.e("DeviceUtils", "Utils", e);
            return "";
         }
      } catch (Throwable t) {
         return "";
      }
   }

   /**
    * Six keys are tried in order and the first non-empty value wins; "unknown" comes back only
    * when all are empty.
    */
   public static String getSystemVersion() {
      String version = getSystemProperties("ro.build.version.bbk");
      if (TextUtils.isEmpty(version)) {
         version = getSystemProperties("ro.vivo.product.version");
      }

      if (TextUtils.isEmpty(version)) {
         version = getSystemProperties("ro.build.netaccess.version");
      }

      if (TextUtils.isEmpty(version)) {
         version = getSystemProperties("ro.build.software.version");
      }

      if (TextUtils.isEmpty(version)) {
         version = getSystemProperties("ro.miui.ui.version.name");
      }

      if (TextUtils.isEmpty(version)) {
         version = getSystemProperties("ro.build.display.id");
      }

      if (TextUtils.isEmpty(version)) {
         version = "unknown";
      }

      return version;
   }

   public static String getVersionName(Context context) {
      return getPackageInfo(context).versionName;
   }

   /**
    * A true value from setOverSea wins outright; otherwise the property is read once, cached, and
    * counts only when it equals "yes", so setOverSea(false) cannot hide a property that says
    * "yes".
    */
   public static boolean isOversea() {
      if (mOverSea) {
         return true;
      } else {
         if (mPropertyOverSea < 0) {
            if ("yes".equals(SystemPropertiesUtil.getSystemProperty("ro.vivo.product.overseas", ""))) {
               mPropertyOverSea = 1;
            } else {
               mPropertyOverSea = 0;
            }
         }

         boolean overSea = false;
         if (mPropertyOverSea == 1) {
            overSea = true;
         }

         return overSea;
      }
   }

   /**
    * Case-sensitive substring match on Build.BRAND.
    */
   public static boolean isVivo() {
      String brand = Build.BRAND;
      return brand.contains("vivo") || brand.contains("bbk");
   }

   public static void setOverSea(boolean overSea) {
      mOverSea = overSea;
   }
}

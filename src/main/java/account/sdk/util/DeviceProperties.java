/*
 * Reads device facts from system properties through the hidden SystemProperties.get, called by
 * reflection. Class initialization runs once, on first use, and fills IS_CTCC, the solution
 * string, its two flags and the multi-SIM flag. Later changes to the key or solution fields do not
 * update those values. getDeviceModelName picks a display name from two properties, falling back
 * to Build.MODEL.
 */
package account.sdk.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 用于存放获取手机设备相关的静态方法
 */
public class DeviceProperties {
    /**
     * Evaluated once during class initialization; the property defaults to "no" when unset.
     */
    public static final boolean IS_CTCC = getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * QCOM = "QCOM", MTK = "MTK";
     */
    public static String solution = null;
    public static String solutionPropKey= "ro.vivo.product.solution";
    public static String QCOM_SOLUTION = "QCOM";
    public static String MTK_SOLUTION = "MTK";
    public static boolean isMtk = false;
    public static boolean isQcom = false;
    public static boolean isMultiSim = false;
    public static String modelName = "";
    public static String brandName = "";
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static String defaultImei = "123456789012345";
    public static int maxRetry = 10;

    static {
        // Static initializers run in textual order, so this block must stay below solutionPropKey
        // and the solution constants. Placed above them, it would read null.
        solution = DeviceProperties.getSystemProperty(solutionPropKey, "");
        isQcom = QCOM_SOLUTION.equals(solution);
        isMtk = MTK_SOLUTION.equals(solution);
        isMultiSim = isMultiSimEnabled();
    }

    /**
     * 获取配置的手机型号
     */
    public static String getDeviceModelName() {
        // Tries the internet-name property, then the market-name property, then Build.MODEL. A
        // property value that lacks the brand word the code checks for, in any letter case, gets
        // that word and a space prefixed, for example "X100" becomes the brand word followed by "
        // X100". Build.MODEL is used as is.
        String modelName = getSystemProperty("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(modelName) || "unknown".equals(modelName)) {
            modelName = getSystemProperty("ro.vivo.market.name", "unknown");
            if ("unknown".equals(modelName) || TextUtils.isEmpty(modelName)) {
                modelName = Build.MODEL;
            } else if (!modelName.toLowerCase().contains("vivo")) {
                modelName = "vivo " + modelName;
            }
        } else if (!modelName.toLowerCase().contains("vivo")) {
            modelName = "vivo " + modelName;
        }
        return modelName;
    }

    /**
     * Falls back to defaultValue when reflection throws and also when the call returns null or an
     * empty string.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object result = method.invoke(null, key);
            value = (String) result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * 判断是否为多卡手机
     */
    public static boolean isMultiSimEnabled() {
        boolean ret = false;
        try {
            Class c = Class.forName("android.telephony.TelephonyManager");
            Method getDefault1 = c.getMethod("getDefault");
            Object telephonyManager ;
            if (getDefault1 != null) {
                telephonyManager = getDefault1.invoke(null);
                Method getDefault = c.getMethod("isMultiSimEnabled");
                if (getDefault != null) {
                    ret = (Boolean) getDefault.invoke(telephonyManager);
                }
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }
}

/*
 * Reads and writes the result convention of reply Bundles: an int under "code", where 0 means
 * success, and a message under "msg".
 */
package com.evmerel.cloud.coresdk.util;

import android.os.Bundle;

/**
 * bundle工具类.
 *
 */
public class BundleUtil {
    private static final String TAG = "BundleUtil";

    /**
     * 获取返回码.
     * @param bundle 待读取的bundle
     * @return code
     */
    public static int getErrorCode(Bundle bundle) {
        // A null bundle yields 0 and a bundle lacking "code" yields -1; onResultSuccess, by
        // contrast, treats a null bundle as a failure.
        return bundle != null ? bundle.getInt("code", -1) : 0;
    }

    /**
     * 获取错误信息.
     * @param bundle 待读取的bundle
     * @return 错误错误信息
     */
    public static String getErrorMessage(Bundle bundle) {
        return bundle != null ? bundle.getString("msg") : "";
    }

    /**
     * 判断bundel中的code是否为成功
     * @param bundle 待解析的bundle
     * @return 是否成功
     */
    public static boolean onResultSuccess(Bundle bundle) {
        // Success needs a non-null bundle whose code is exactly 0, and a missing code reads as -1
        // and fails.
        return bundle != null
                && bundle.getInt("code", -1) == 0;
    }

    /**
     * 创建一个resultBundle, 返回值为0即bundle返回值成功
     * @return bundle
     */
    public static Bundle createSuccessBundle() {
        Bundle bundle = new Bundle();
        setCode(bundle, 0);
        return bundle;
    }

    public static Bundle createResultBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle setCode(Bundle bundle, int code) {
        if (bundle != null) {
            bundle.putInt("code", code);
        }
        // Returns the same bundle so the call can be chained; a null bundle comes back unchanged.
        return bundle;
    }
}

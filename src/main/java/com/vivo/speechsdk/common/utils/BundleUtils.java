package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

/**
 * Bundle 工具
 */
public class BundleUtils {

    /** Copies into target the keys of source that target does not hold yet; target's own values win. */
    public static void merge(Bundle target, Bundle source) {
        if (target == null || source == null) {
            return;
        }
        for (String key : source.keySet()) {
            if (!target.containsKey(key)) {
                Bundle one = new Bundle(source);
                one.keySet().retainAll(java.util.Collections.singleton(key));
                target.putAll(one);
            }
        }
    }

    public static String toString(Bundle bundle) {
        return StringUtils.toString(bundle);
    }
}

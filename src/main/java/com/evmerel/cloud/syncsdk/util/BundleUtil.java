/*
 * Builds and reads result Bundles whose "code" entry is 0 on success and whose "msg" entry carries
 * the error text.
 */
package com.evmerel.cloud.syncsdk.util;

import android.os.Bundle;

public class BundleUtil {
    private final static String TAG = "BundleUtil";

    public static Bundle createResultBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
    
    public static Bundle createSuccessBundle() {
        Bundle bundle = new Bundle();
        setCode(bundle, 0);
        return bundle;
    }

    public static int getErrorCode(Bundle bundle) {
        // A null bundle gives 0 but a bundle without "code" gives -1, so a null bundle reads as
        // code 0 here even though onResultSuccess treats it as failure.
        return bundle != null ? bundle.getInt("code", -1) : 0;
    }

    public static String getErrorMessage(Bundle bundle) {
        return bundle != null ? bundle.getString("msg") : "";
    }

    public static boolean onResultSuccess(Bundle bundle) {
        return bundle != null ? bundle.getInt("code", -1) == 0 : false;
    }

    /**
     * A null bundle is returned unchanged.
     */
    public static Bundle setCode(Bundle bundle, int code) {
         if (bundle != null) {
             bundle.putInt("code", code);
         }
        return bundle;
    }
}

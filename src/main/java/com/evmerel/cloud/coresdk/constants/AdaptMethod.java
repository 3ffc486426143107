/*
 * Groups the auth version numbers 1 to 4 under an int-def annotation, so lint can check that an
 * annotated version value is one of these four.
 */
package com.evmerel.cloud.coresdk.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdaptMethod {

    // 到auth2.0以上的账号都是走auth 3.0，version=3
    @IntDef({Version.V1, Version.V2, Version.V3, Version.V4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Version {
        int V1 = 1;// auth 1.0
        int V2 = 2;// auth 2.0
        int V3 = 3;// 到auth2.0以上的账号都是走auth 3.0
        int V4 = 4;// 优化后使用身份传递方式
    }
}

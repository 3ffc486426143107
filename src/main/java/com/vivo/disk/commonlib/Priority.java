/*
 * Source-retained integer priority levels, from -2 (lowest) to 2 (highest).
 */
package com.vivo.disk.commonlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Priority {
    int HIGHEST = 2;
    int HIGH = 1;
    int NORMAL = 0;
    int LOW = -1;
    int LOWEST = -2;
}

/*
 * Holds one eagerly created instance and four integer error codes, 401 to 404, all fixed when the
 * class loads.
 */
package com.vivo.ai.gptagent.taskmanager.util;

/**
 * 全局常量
 */
public final class Constants {
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }

    public static final int ERROR_LOCAL1 = 401;
    public static final int ERROR_LOCAL2 = 402;
    public static final int ERROR_LOCAL3 = 403;
    public static final int ERROR_LOCAL4 = 404;
}

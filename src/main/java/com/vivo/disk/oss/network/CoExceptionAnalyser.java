/*
 * Maps any exception to the integer code 0.
 */
package com.vivo.disk.oss.network;

public class CoExceptionAnalyser {
    public static int analyse(Exception e) {
        return 0;
    }
}

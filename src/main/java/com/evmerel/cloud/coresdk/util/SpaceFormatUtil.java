/*
 * Turns byte counts into short size labels and used/total pairs into ratios for display.
 * getDoubleRadio relies on getRounding for the division and then clamps the double it returns.
 * RoundResult carries both the formatted text and the raw double.
 */
package com.evmerel.cloud.coresdk.util;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 空间格式化工具类.
 */
public class SpaceFormatUtil {

    private static final String TAG = "CoAlbumHelper";

    /**
     * 格式化空间.
     * @param size 空间大小（单位：byte）
     * @return 格式化后的空间大小
     */
    public static String formatFileSize(long size) {
        // Magnitudes below 1024 never reach the unit formatting: zero gives "0KB", and any other
        // such value is shown as "1KB" or "-1KB".
        if (size == 0) {
            return "0KB";
        }

        if (size < 1024 && size > 0) {
            return "1KB";
        } else if (size < 0 && Math.abs(size) < 1024) {
            return "-1KB";
        }

        long tmp = Math.abs(size);
        DecimalFormat df = new DecimalFormat("#.00");
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        // Both formats floor instead of rounding: 1536 bytes gives 1KB, and 1572864 bytes gives
        // 1.50MB through "#.00".
        df.setRoundingMode(RoundingMode.FLOOR);

        DecimalFormat dfSpace = new DecimalFormat("#");
        dfSpace.setRoundingMode(RoundingMode.FLOOR);
        String filesize;
        if (tmp < 1024) {
            filesize = dfSpace.format((double) tmp) + "B";
        } else if (tmp < 1048576) {
            filesize = dfSpace.format((double) tmp / 1024) + "KB";
        } else if (tmp < 1073741824) {
            filesize = df.format((double) tmp / 1048576) + "MB";
        } else {
            // Gigabytes are the largest unit; 5368709120 bytes gives 5.00GB.
            filesize = df.format((double) tmp / 1073741824) + "GB";
        }
        return filesize;
    }

    /**
     * 获取double radio.
     * @param dividend  被除数
     * @param divisor  除数
     * @return double radio.
     */
    public static double getDoubleRadio(long dividend, long divisor) {
        if (divisor == 0) {
            return 0;
        }

        RoundResult result = getRounding(dividend, divisor);
        // Empty text means the formatting threw, and that case is reported as 0.0.
        if (TextUtils.isEmpty(result.getResultString())) {
            return 0.0;
        }

        // Uses the unrounded double, not the four-digit text.
        double radio = result.getResultDouble();
        // For a positive dividend, a zero ratio is raised to 0.01 and anything above 1 is capped,
        // so 3 of 4 gives 0.75 and 5 of 4 gives 1.0; negative ratios pass through unchanged.
        if (dividend > 0 && radio == 0) {
            radio = 0.01;
        } else if (dividend == 0 && radio == 0) {
            radio = 0.0;
        } else if (radio > 1) {
            radio = 1;
        }
        return radio;
    }

    /**
     * 取整.
     * @param dividend  被除数
     * @param divisor  除数
     * @return RoundResult类型结果
     */
    public static RoundResult getRounding(long dividend, long divisor) {
        String radio;
        RoundResult result = new RoundResult();
        result.setResultDouble(0.0);
        result.setResultString("");
        if (divisor == 0) {
            return result;
        }
        // The double keeps full precision, and only the string is cut to four decimals with
        // rounding toward zero, so 2/3 gives "0.6666" as text in a locale that uses a dot.
        double resultDouble = (double) dividend / divisor;
        try {
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(4);
            nf.setRoundingMode(RoundingMode.DOWN);
            radio = nf.format(resultDouble);
            result.setResultString(radio);
            result.setResultDouble(resultDouble);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 百分比运算结果.
     */
    public static class RoundResult {

        /**
         * 运算结果(String 类型).
         */
        public String resultString;

        /**
         * 运算结果(double类型).
         */
        public double resultDouble;

        public String getResultString() {
            return resultString;
        }

        public double getResultDouble() {
            return resultDouble;
        }

        public void setResultString(String resultString) {
            this.resultString = resultString;
        }

        public void setResultDouble(double resultDouble) {
            this.resultDouble = resultDouble;
        }
    }

}

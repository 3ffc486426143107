package sybenix.util;

/**
 * math
 */
public class SpringMath {

    /**
     * 重新计算区间值
     *
     * @param value  当前值
     * @param inMin  当前区间最小值
     * @param inMax  当前区间最大值
     * @param outMin 新区间最小值
     * @param outMax 新区间最大值
     * @return 新区间的值
     */
    public static double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        double normalRange = inMax - inMin;
        double outPutRange = outMax - outMin;
        // A zero-width input range would divide by zero, so it maps to 0 rather than to outMin.
        if (normalRange == 0) {
            return 0;
        } else {
            // Example: 5 in [0,10] mapped to [100,200] gives 100 + 0.5 * 100 = 150.
            return outMin + (value - inMin) / normalRange * outPutRange;
        }
    }

    public static double normalize(double value, double start, double end) {
        double width = end - start;
        if (width == 0) {
            return 0;
        } else {
            // Subtracts start before dividing by the width, so the result is relative to the range.
            // For example, 15 over [10,20] gives 0.5.
            return (value - start) / width;
        }
    }
}

package app.slide;

import sybenix.util.DeviceUtil2;
import sybenix.util.SpringLog;

import java.util.ArrayList;

/**
 * 滑动动画参数计算辅助类
 *
 */
public class WaterSlideUtils {

    // 基准参数，可通过系统属性覆盖
    protected static final float friction;
    protected static final float frictionFactor;
    protected static final float frictionFactorFactor;
    protected static final float yFactor;
    protected static final float xFactor;

    static {
        friction = DeviceUtil2.getFloatProperty("persist.debug.test_calculate_friction", 1.93f);
        frictionFactor = DeviceUtil2.getFloatProperty("persist.debug.test_calculate_frictionfactor", 11.1f);
        frictionFactorFactor = DeviceUtil2.getFloatProperty("persist.debug.test_calculate_frictionfactor_factor", 0.1f);
        yFactor = DeviceUtil2.getFloatProperty("persist.debug.test_calculate_Y_factor", 1.00f);
        xFactor = DeviceUtil2.getFloatProperty("persist.debug.test_calculate_X_factor", 1.00f);
    }

    /**
     * 根据width和height计算最小逃逸速度
     *
     * @param width  宽度
     * @param height 高度
     * @return 最小逃逸速度
     */
    public static float calculateMinEscapeVelocity(int width, int height) {
        // The velocity limits and friction scale linearly with area relative to 1080 by 1240. At
        // exactly that size, this returns the base 50.
        return 50.0f + 0.00002270663f * (width * height - 1080 * 1240);
    }

    /**
     * 根据width和height计算最大速度
     *
     * @param width  宽度
     * @param height 高度
     * @return 最大速度
     */
    public static float calculateMaxVelocity(int width, int height) {
        return 7800.0f - 0.00075688766f * (width * height - 1080 * 1240);
    }

    /**
     * 根据width和height计算最小速度
     *
     * @param width  宽度
     * @param height 高度
     * @return 最小速度
     */
    public static float calculateMinVelocity(int width, int height) {
        return 50.0f + 0.0000151377535f * (width * height - 1080 * 1240);
    }

    /**
     * 根据width和height计算阻力因子
     *
     * @param width  宽度
     * @param height 高度
     * @return 阻力因子
     */
    public static float calculateFriction(int width, int height) {
        SpringLog.verbose("WaterSlideUtils", "friction=" + friction);
        // A larger area lowers friction. It can go negative, and the caller clamps that case.
        return friction - 0.000000923403f * (width * height - 1080 * 1240);
    }

    /**
     * 根据width和height计算摩擦因子
     *
     * @param width  宽度
     * @param height 高度
     * @return 摩擦因子
     */
    public static float calculateFrictionFactor(int width, int height) {
        SpringLog.verbose("WaterSlideUtils", "frictionfactor=" + frictionFactor + " , frictionfactor_factor=" + frictionFactorFactor);
        // With the defaults at the base area, this is 0.1 times 11.1, which is 1.11.
        return frictionFactorFactor * (frictionFactor + 0.000003633061f * (width * height - 1080 * 1240));
    }

    /**
     * 辅助函数。绝对值小于min时返回0，大于max时按符号返回max或-max，否则原样返回
     *
     * @param desired 期望值
     * @param min     最小值
     * @param max     最大值
     * @return 范围内的数值
     */
    public static float clampVelocity(float desired, float min, float max) {
        // Magnitudes below min snap to 0 so slow releases do not fling. Magnitudes above max keep
        // their sign, e.g. -9000 with a max of 7800 gives -7800.
        final float mag = Math.abs(desired);
        if (mag < min) {
            return 0f;
        } else if (mag > max) {
            return desired > 0f ? max : -max;
        }
        return desired;
    }

    /**
     * 将列表中首个等于object的元素置为null
     *
     * @param list   列表
     * @param object 要置空的元素
     * @param <T>    元素类型
     */
    public static <T> void replaceWithNull(ArrayList<T> list, T object) {
        // The element is nulled rather than removed so the indices of other elements stay
        // unchanged. removeNulls compacts the list afterwards.
        int index = list.indexOf(object);
        if (index >= 0) {
            list.set(index, null);
        }
    }

    public static <T> void removeNulls(ArrayList<T> list) {
        // The loop runs backwards so removing an element never skips the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null) {
                list.remove(i);
            }
        }
    }
}

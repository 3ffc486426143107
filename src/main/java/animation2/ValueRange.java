/*
 * Holds a TYPE_ code, a start value, an end value and a PathInterpolator for one value range.
 */
package animation2;

import android.view.animation.PathInterpolator;

public class ValueRange {
    /*
     * 无
     * */
    public static int TYPE_NONE = 0;

    /*
     * 扩张
     * */
    public static int TYPE_IN = 1;

    /*
     * 收缩
     * */
    public static int TYPE_OUT = 2;

    /*
     * 往复来回
     * */
    public static int TYPE_LOOP = 3;

    private PathInterpolator interpolator;
    private float start;
    private float end;
    public int type;

    public ValueRange(int type, float start, float end, PathInterpolator interpolator) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.interpolator = interpolator;
    }

    /**
     * The result is direction-independent. For example, start 1.2 and end 0.8 give 0.4.
     */
    public float getRange() {
        return Math.abs(end - start);
    }

    public PathInterpolator getInterpolator() {
        return interpolator;
    }

    public int getType() {
        return type;
    }
}

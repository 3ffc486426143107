/*
 * Holds scroll-motion tuning values as mutable statics. The public float fields can be rewritten
 * from any package, while the duration, interval and overscroll ratio fields are visible only
 * inside this package.
 */
package app.motion;

public class  MotionConstants {
    public static float flingVelocityLimit = 230f;
    public static float frictionDamping = 27f;
    public static float minScale = 1f;
    public static float springTension = 145f;
    public static float snapDistance = 20f;
    public static float overscrollFactor = 2f;
    public static float edgeSlack = 20f;

    static int springBackDurationMillis = 180000;
    static int flingDurationMillis = 2300;
    static int idleTimeoutMillis = 12000;
    static long frameIntervalMillis = 700;
    static float overscrollRatio = 1.5f;
    static float maxOverscrollRatio = 2.0f;
}

/*
 * Derives two stroke lengths for a rectangle from the clockwise angles of its corners, as seen
 * from its centre, and reports them through an ArcLengthListener. calculateStrokeLength caches the
 * rectangle size and the night-mode flag, and it reruns updateLengths only when one of them
 * changes. Repeated calls with the same arguments therefore reuse the stored angle gaps and
 * ratios. Static helpers give the angle offset of the top-left corner and test whether a rectangle
 * is elongated.
 */
package render.stroke;

import util.Logger;

public class VisibleArcUtil {
    /**
     * Larger of the two corner-to-corner angle gaps in degrees, scaled by 1.1. The listener's two
     * values always sum to this number.
     */
    private float maxLength;
    private float minLength;
    private boolean isTall; //高大于宽
    private float rectWidth;
    private float rectHeight;
    /**
     * Index 0 is fixed at 0.5; index 1 is the scaled share of the shorter gap relative to the
     * longer one.
     */
    private final float[] lengthRatios = new float[2];
    private boolean nightMode = false;
    private final TransitionRange transitionRange = new TransitionRange();

    /**
     * 获取矩形左上顶点的角度offset
     *
     * @param rectWidth  矩形宽
     * @param rectHeight 矩形高
     * @return 角度
     */
    public static float getTopLeftOffsetAngle(float rectWidth, float rectHeight) {
        // Example 200x100: toClockwiseAngle(-100, 50) rounds 296.57 to 297, so the offset is 63.
        float angle = (toClockwiseAngle(-rectWidth / 2, rectHeight / 2));
        float offsetAngle = 360 - angle;
        Logger.debug("VisibleArcUtil", "getRectTopLeftVertexOffsetPos offsetAngle:" + offsetAngle);
        return offsetAngle;
    }

    public static boolean isElongatedRect(int type, float rectWidth, float rectHeight) {
        // Only type 2 qualifies. For example, 200x100 has a ratio of 2, which is above 1.3, so it
        // gives true; 120x100 has a ratio of 1.2 and gives false.
        return type == 2 && (rectWidth / rectHeight > 1.3f || rectHeight / rectWidth > 1.3f);
    }

    /**
     * Measures clockwise from the positive y axis in whole degrees. (1,1) gives 45, (1,-1) gives
     * 135, and (-1,1) gives 315 after the negative result is wrapped.
     */
    private static float toClockwiseAngle(float x, float y) {
        // 计算顺时针角度
        float angle = (90 - (float) Math.toDegrees(Math.atan2(y, x))) % 360;
        // 确保角度为正值
        if (angle < 0) {
            angle += 360;
        }
        // 四舍五入
        angle = Math.round(angle);
        return angle;
    }

    private boolean isSizeChanged(float width, float height) {
        return rectWidth != width || rectHeight != height;
    }

    private void updateLengths() {
        isTall = rectWidth < rectHeight;
        float deltaHalfWidth = rectWidth / 2f;
        float deltaHalfHeight = rectHeight / 2f;
        // Example 200x100: the corner angles are 63 and 117 on the right and 243 and 297 on the
        // left, so the gaps are 126*1.1 = 138.6 and 54*1.1 = 59.4.
        float rightHalfTopBottomAngle = toClockwiseAngle(deltaHalfWidth, deltaHalfHeight);
        float rightHalfBottomTopAngle = toClockwiseAngle(deltaHalfWidth, -deltaHalfHeight);
        float leftHalfTopBottomAngle = rightHalfTopBottomAngle + 180;
        float leftHalfBottomTopAngle = rightHalfBottomTopAngle + 180;
        float topUpGap = (leftHalfTopBottomAngle - rightHalfBottomTopAngle) * 1.1f;
        float bottomUpGap = (rightHalfBottomTopAngle - rightHalfTopBottomAngle) * 1.1f;
        maxLength = Math.max(topUpGap, bottomUpGap);
        minLength = Math.min(topUpGap, bottomUpGap);

        lengthRatios[0] = 0.5f;
        // For 200x100 this is 0.5*59.4/138.6 ≈ 0.214. It is then multiplied by 1.6 because the
        // rectangle is wider than tall, giving about 0.343.
        lengthRatios[1] = (0.5f * minLength) / maxLength;
        float fraction1 = isTall ?
                1.4f
                : 1.6f;
        lengthRatios[1] *= fraction1;
        Logger.debug("VisibleArcUtil", "visibleArcMax:" + maxLength
                + ", mLengthRatioRange[1] = " + lengthRatios[1] + " mLengthRatioRange[0] = " + lengthRatios[0]);
        // Each corner gets a window one fifth of the shorter gap wide: 11.88 degrees for 200x100.
        // The window lies after the corner angle when the rectangle is tall and before it
        // otherwise.
        float step = minLength / 5f;
        if(isTall){
            transitionRange
                    .setTopRight(rightHalfTopBottomAngle, rightHalfTopBottomAngle + step)
                    .setBottomRight(rightHalfBottomTopAngle, rightHalfBottomTopAngle + step)
                    .setBottomLeft(leftHalfTopBottomAngle, leftHalfTopBottomAngle + step)
                    .setTopLeft(leftHalfBottomTopAngle, leftHalfBottomTopAngle + step);
        } else{
            transitionRange
                    .setTopRight(rightHalfTopBottomAngle - step, rightHalfTopBottomAngle)
                    .setBottomRight(rightHalfBottomTopAngle - step, rightHalfBottomTopAngle)
                    .setBottomLeft(leftHalfTopBottomAngle - step, leftHalfTopBottomAngle)
                    .setTopLeft(leftHalfBottomTopAngle - step, leftHalfBottomTopAngle);
        }
    }

    public void calculateStrokeLength(float width, float height, boolean nightMode, ArcLengthListener listener) {
        // Non-positive sizes log an error and return before anything is cached or notified, so
        // earlier state stays intact.
        if (width <= 0 || height <= 0) {
            Logger.error("VisibleArcUtil", "calculateRectStrokeLength size invalid");
            return;
        }
        // Recomputes when the size or the night-mode flag differs from the cached values;
        // otherwise the stored results are reused.
        if (isSizeChanged(width, height) || this.nightMode != nightMode) {
            Logger.debug("VisibleArcUtil", "calculateRectStrokeLength Changed, rectWidth:" + rectWidth + " rectHeight:" + rectHeight +
                    " isNightMode:" + nightMode);
            this.rectWidth = width;
            this.rectHeight = height;
            this.nightMode = nightMode;
            updateLengths();
        }
        if (listener != null) {
            // The listener is notified on every valid call, whether or not the values were
            // recomputed. For 200x100, arcRatio is about 0.343, which gives 47.52 and 91.08. Tall
            // rectangles use the complementary ratio instead.
            float arcRatio = isTall ?
                    1f - lengthRatios[1] : lengthRatios[1];
            Logger.debug("VisibleArcUtil", "visibleArc:" + maxLength + ", arcRatio = " + arcRatio);
            listener.onLengthsChanged(maxLength * arcRatio, maxLength * (1f - arcRatio));
        }
    }

    /**
     * Holds start and end angles for each corner's window. setTopLeft returns nothing, so it has
     * to come last in a chain.
     */
    private final class TransitionRange {
        private float trStart;
        private float trEnd;
        private float brStart;
        private float brEnd;
        private float blStart;
        private float blEnd;
        private float tlStart;
        private float tlEnd;

        public TransitionRange setBottomLeft(float blStart, float blEnd) {
            this.blStart = blStart;
            this.blEnd = blEnd;
            return this;
        }

        public TransitionRange setBottomRight(float brStart, float brEnd) {
            this.brStart = brStart;
            this.brEnd = brEnd;
            return this;
        }

        public void setTopLeft(float tlStart, float tlEnd) {
            this.tlStart = tlStart;
            this.tlEnd = tlEnd;
        }

        public TransitionRange setTopRight(float trStart, float trEnd) {
            this.trStart = trStart;
            this.trEnd = trEnd;
            return this;
        }

        @Override
        public String toString() {
            return "TransitionRange{" +
                    "trStart=" + trStart +
                    ", trEnd=" + trEnd +
                    ", brStart=" + brStart +
                    ", brEnd=" + brEnd +
                    ", blStart=" + blStart +
                    ", blEnd=" + blEnd +
                    ", tlStart=" + tlStart +
                    ", tlEnd=" + tlEnd +
                    '}';
        }
    }
}

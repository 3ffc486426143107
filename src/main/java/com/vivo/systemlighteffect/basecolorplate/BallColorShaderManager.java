/*
 * Shared singleton that builds and caches what the helper animates: ball sets per style mode and
 * HDR flag, color plates per id, and brightness/saturation filters looked up by scene, plate id
 * and HDR. Each plate comes from seven packed ARGB ints; the first six become its RGB colors and
 * the seventh its background. updateBalls is the per-frame step. It advances each ball, samples
 * the plate at the ball's color position with wrap-around blending, and can blend both that sample
 * and the ball's offsets from a previous animation's results. Screen size and style mode are
 * manager-wide state, and callers set them before balls are built.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.graphics.Color;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import effect.ColorPlate;
import ui.colorball.ColorBall;
import ui.colorball.RoundedSquarePath;
import util.Logger;

public class BallColorShaderManager {
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile BallColorShaderManager instance = null;
    /**
     * Both caches are indexed by style mode, so styleMode must be 0..3. Entries are built on first
     * request and then kept.
     */
    private final ColorBall[][] ballsNormal = new ColorBall[4][];
    private final ColorBall[][] ballsHdr = new ColorBall[4][];
    private int screenWidth = 1080;
    private int screenHeight = 2400;
    private int styleMode = 0;
    /**
     * Each plate is built on first request and then shared by every caller.
     */
    private final HashMap<Integer, ColorPlate> plateCache = new HashMap<>();

    /**
     * Fixed table of filter values keyed by scene, plate id and HDR flag. It is built once, when
     * the class is initialized.
     */
    private static final Map<ColorFilterKey, ColorFilter2> colorFilterMap =
            new HashMap<ColorFilterKey, ColorFilter2>() {{
                put(new ColorFilterKey(1000, 205, false), new ColorFilter2(1.8f, 1.66f));
                put(new ColorFilterKey(1000, 106, false), new ColorFilter2(0.92f, 1.08f));
                put(new ColorFilterKey(3000, 205, false), new ColorFilter2(1.24f, 1.60f));
                put(new ColorFilterKey(3000, 101, false), new ColorFilter2(1.36f, 1.90f));
                put(new ColorFilterKey(3000, 107, false), new ColorFilter2(1.25f, 1.82f));
                put(new ColorFilterKey(3000, 101, true), new ColorFilter2(1.2f, 0.8f));
                put(new ColorFilterKey(3000, 107, true), new ColorFilter2(1.2f, 0.75f));
                put(new ColorFilterKey(2000, 303, true), new ColorFilter2(0.48f, 2.0f));
                put(new ColorFilterKey(2000, 304, true), new ColorFilter2(1.9f, 2.0f));
                put(new ColorFilterKey(2000, 303, false), new ColorFilter2(0.48f, 2.0f));
                put(new ColorFilterKey(2000, 304, false), new ColorFilter2(1.9f, 2.0f));
                put(new ColorFilterKey(4000, 108, false), new ColorFilter2(0.9f, 1.1f));
                put(new ColorFilterKey(0, 301, true), new ColorFilter2(1.20f, 1.20f));
                put(new ColorFilterKey(0, 303, true), new ColorFilter2(0.48f, 2.0f));
                put(new ColorFilterKey(0, 304, true), new ColorFilter2(1.9f, 2.0f));
                put(new ColorFilterKey(0, 303, false), new ColorFilter2(0.48f, 2.0f));
                put(new ColorFilterKey(0, 304, false), new ColorFilter2(1.9f, 2.0f));
                put(new ColorFilterKey(1002, 208, false), new ColorFilter2(0.3f, 0.7f));

                put(new ColorFilterKey(0, 201, false), new ColorFilter2(1.44f, 1.64f));
            }};

    /**
     * Equality and hash use all three fields, so a lookup must match scene, plate id and HDR
     * exactly. Because requestScene is public and part of the hash, changing it on a key already
     * stored in a hash map would leave that entry unfindable.
     */
    public static class ColorFilterKey {
        public int requestScene;
        private final int colorMode;
        private final boolean enableHdr;

        public ColorFilterKey(int scene, int plateId, boolean enableHdr) {
            this.requestScene = scene;
            this.enableHdr = enableHdr;
            colorMode = plateId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ColorFilterKey that = (ColorFilterKey) o;
            return requestScene == that.requestScene && enableHdr == that.enableHdr && colorMode == that.colorMode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(requestScene, enableHdr, colorMode);
        }

        @Override
        public String toString() {
            return "ColorFilterKey{" +
                    "requestScene=" + requestScene +
                    ", enableHdr=" + enableHdr +
                    ", colorMode=" + colorMode +
                    '}';
        }
    }

    /**
     * Brightness and saturation multipliers; 1.0/1.0 is the neutral default.
     */
    public static class ColorFilter2 {
        public float brightness;
        public float saturation;

        public ColorFilter2(float brightness, float saturation) {
            this.brightness = brightness;
            this.saturation = saturation;
        }

        @Override
        public String toString() {
            return "ColorFilter{" +
                    "brightness=" + brightness +
                    ", saturation=" + saturation +
                    '}';
        }
    }

    private BallColorShaderManager() {
    }

    /**
     * Averages each ARGB channel separately with truncating division, so channels of 10 and 13
     * give 11. Long sums keep large arrays from overflowing.
     */
    private int averageColor(int[] colors) {
        if (colors == null || colors.length == 0) {
            return 0;
        }
        long r = 0, g = 0, b = 0, a = 0;
        for (int color : colors) {
            a += (color >> 24) & 0xFF;
            r += (color >> 16) & 0xFF;
            g += (color >> 8) & 0xFF;
            b += color & 0xFF;
        }
        int avgA = (int) (a / colors.length);
        int avgR = (int) (r / colors.length);
        int avgG = (int) (g / colors.length);
        int avgB = (int) (b / colors.length);
        return (avgA << 24) | (avgR << 16) | (avgG << 8) | avgB;
    }

    private ColorBall[] buildBalls(boolean enableHdr) {
        return createBalls(enableHdr, screenWidth, screenHeight);
    }

    /**
     * Style 3 sizes from the shorter side. For example, 1200x2000 has ratio 0.6, inside
     * 0.52..0.60, so the range is 480 and the radius 580.8. 1080x2400 has ratio 0.45, so 0.46 and
     * 0.55 of 1080 are used instead. All other styles use 0.46 of the width with fixed radii from
     * the ColorBall config.
     */
    private ColorBall[] createBalls(boolean enableHdr, int screenWidth, int screenHeight) {
        float pulseXrange;
        float pulseRadius;
        if (styleMode == 3) {
            float shortSide = Math.min(screenWidth, screenHeight);
            float sideRatio = shortSide / Math.max(screenWidth, screenHeight);
            if (sideRatio >= 0.52f && sideRatio <= 0.60f) {
                pulseXrange = shortSide * 0.4f; // x=0.4
                pulseRadius = shortSide * 0.484f;// 0.484
            } else {
                pulseXrange = shortSide * 0.46f; // x=0.46
                pulseRadius = shortSide * 0.55f;// 0.55
            }
        } else if (styleMode == 2 || styleMode == 1) {
            pulseXrange = screenWidth * 0.46f;
            pulseRadius = ColorBall.ColorBallConfig.pulseRadiusB;
        } else {
            pulseXrange = screenWidth * 0.46f;
            pulseRadius = ColorBall.ColorBallConfig.pulseRadiusA;
        }

        // The first six balls use full-screen paths that differ in center, angle and the following
        // value (0 up to 0.98). The last two use radius 0.75 and paths scaled to 0.3 around the
        // screen center.
        RoundedSquarePath roundedSquarePath = new RoundedSquarePath(screenWidth * 0.5f, screenHeight * 0.5f,
                pulseXrange, screenWidth, screenHeight, -0.39269908169872414, 0, 1.0f);
        ColorBall ball1 = new ColorBall(pulseRadius, 4, roundedSquarePath, enableHdr);

        RoundedSquarePath roundedSquarePath1 = new RoundedSquarePath(screenWidth * 0.5f, screenHeight * 0.5f,
                pulseXrange, screenWidth, screenHeight, -0.3490658503988659, 0.2f, 1.0f);
        ColorBall ball2 = new ColorBall(pulseRadius, 1, roundedSquarePath1, enableHdr);

        RoundedSquarePath roundedSquarePath2 = new RoundedSquarePath(screenWidth * 0.55f, screenHeight * 0.5f,
                pulseXrange, screenWidth, screenHeight, -0.39269908169872414, 0.4f, 1.0f);
        ColorBall ball3 = new ColorBall(pulseRadius, 3, roundedSquarePath2, enableHdr);

        RoundedSquarePath roundedSquarePath3 = new RoundedSquarePath(screenWidth * 0.5f, screenHeight * 0.56f,
                pulseXrange, screenWidth, screenHeight, -0.3141592653589793, 0.6f, 1.0f);
        ColorBall ball4 = new ColorBall(pulseRadius, 2, roundedSquarePath3, enableHdr);

        RoundedSquarePath roundedSquarePath4 = new RoundedSquarePath(screenWidth * 0.46f, screenHeight * 0.46f,
                pulseXrange, screenWidth, screenHeight, -0.3490658503988659, 0.8f, 1.0f);
        ColorBall ball5 = new ColorBall(pulseRadius, 0, roundedSquarePath4, enableHdr);

        RoundedSquarePath roundedSquarePath5 = new RoundedSquarePath(screenWidth * 0.46f, screenHeight * 0.42f,
                pulseXrange, screenWidth, screenHeight, 0.3141592653589793, 0.98f, 1.0f);
        ColorBall ball6 = new ColorBall(pulseRadius, 5, roundedSquarePath5, enableHdr);

        RoundedSquarePath roundedSquarePath6 = new RoundedSquarePath(screenWidth * 0.5f, screenHeight * 0.5f,
                pulseXrange * 0.3f, screenWidth * 0.3f, screenHeight * 0.3f, 0.0, 0.3f, 1.0f);
        ColorBall ball7 = new ColorBall(pulseRadius * 0.75f, 0, roundedSquarePath6, enableHdr);

        RoundedSquarePath roundedSquarePath7 = new RoundedSquarePath(screenWidth * 0.5f, screenHeight * 0.5f,
                pulseXrange * 0.3f, screenWidth * 0.3f, screenHeight * 0.3f, 0.0, 0.6f, 1.0f);
        ColorBall ball8 = new ColorBall(pulseRadius * 0.75f, 5, roundedSquarePath7, enableHdr);
        return new ColorBall[]{
                ball1,
                ball2,
                ball3,
                ball4,
                ball5,
                ball6,
                ball7,
                ball8
        };
    }

    private ColorFilter2 defaultColorFilter() {
        return new ColorFilter2(1.0f, 1.0f);
    }

    /**
     * Resamples a color list to outColorsLength entries by linear ARGB interpolation, keeping both
     * endpoints. Null or empty input gives an empty array, and one input is repeated. A length
     * below 1 returns the input unchanged, and a length of 1 gives the channel average.
     */
    private int[] interpolateColors(int[] inputColors, int outColorsLength) {
        if (inputColors == null || inputColors.length < 1) {
            Logger.warn("BallColorShaderManager", "inputColors should not be null or empty");
            return new int[0];
        }
        if (inputColors.length == 1) {
            int[] outColors = new int[outColorsLength];
            Arrays.fill(outColors, inputColors[0]);
            return outColors;
        }
        if (outColorsLength < 1) {
            Logger.warn("BallColorShaderManager", "outColors length should be at least 1");
            return inputColors;
        }
        if (outColorsLength == 1) {
            return new int[]{averageColor(inputColors)};
        }
        int[] outColors = new int[outColorsLength];
        // For two inputs and six outputs, scale is 5. Output 2 then sits at position 0.4, which is
        // 40% of the way from the first input to the second.
        float scale = (float) (outColorsLength - 1) / (float) (inputColors.length - 1);
        for (int i = 0; i < outColorsLength; i++) {
            float position = i / scale;
            int indexBefore = (int) position;
            // The last output lands exactly on the last index and takes that color. This also
            // avoids reading past the end of the array.
            if (indexBefore >= inputColors.length - 1) {
                outColors[i] = inputColors[inputColors.length - 1];
                continue;
            }
            float fraction = position - indexBefore;
            int colorBefore = inputColors[indexBefore];
            int colorAfter = inputColors[indexBefore + 1];
            int alphaBefore = (colorBefore >> 24) & 0xFF;
            int redBefore = (colorBefore >> 16) & 0xFF;
            int greenBefore = (colorBefore >> 8) & 0xFF;
            int blueBefore = colorBefore & 0xFF;
            int alphaAfter = (colorAfter >> 24) & 0xFF;
            int redAfter = (colorAfter >> 16) & 0xFF;
            int greenAfter = (colorAfter >> 8) & 0xFF;
            int blueAfter = colorAfter & 0xFF;
            int alpha = Math.round(alphaBefore + (alphaAfter - alphaBefore) * fraction);
            int red = Math.round(redBefore + (redAfter - redBefore) * fraction);
            int green = Math.round(greenBefore + (greenAfter - greenBefore) * fraction);
            int blue = Math.round(blueBefore + fraction * (blueAfter - blueBefore));
            // Each channel is clamped to 0..255 before packing, so rounding cannot spill into the
            // neighboring channel.
            int interpolatedColor = (Math.max(0, Math.min(255, alpha)) << 24) |
                    (Math.max(0, Math.min(255, red)) << 16) |
                    (Math.max(0, Math.min(255, green)) << 8) |
                    Math.max(0, Math.min(255, blue));
            outColors[i] = interpolatedColor;
        }
        return outColors;
    }

    /**
     * Treats the plate as a ring. Position 6.5 on six colors blends colors 0 and 1 at 0.5.
     * Position -0.5 floors to -1, which maps to index 5, so colors 5 and 0 are blended.
     */
    private float[] sampleColor(ColorPlate colorThemePlate, float position) {
        int count = colorThemePlate.colors.length;

        // 如果接近整数，避免插值误差
        if (Math.abs(position - Math.round(position)) < 0.001f) {
            // Near-integer positions return the plate's own color array rather than a new one, so
            // callers must not write into the result.
            int index = Math.round(position) % count;
            if (index < 0) {
                index += count; // 处理负数
            }
            return colorThemePlate.colors[index];
        }

        // 向下取整找到插值基准区间
        int baseIndex = (int) Math.floor(position) % count;
        if (baseIndex < 0) {
            baseIndex += count; // 保证正数
        }

        int nextIndex = (baseIndex + 1) % count; // 临近色，循环处理
        float fraction = position - (float) Math.floor(position); // 插值比例

        // 混合两个颜色并返回
        return mixColor(colorThemePlate.colors[baseIndex], colorThemePlate.colors[nextIndex], fraction);
    }

    /**
     * Double-checked locking: only the first creation takes the lock.
     */
    public static BallColorShaderManager getInstance() {
        if (instance == null) {
            synchronized (BallColorShaderManager.class) {
                if (instance == null) {
                    instance = new BallColorShaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * getPlateColors returns seven entries for every id, so each plate gets six colors and the
     * seventh value as its background.
     */
    private ColorPlate buildColorPlate(int id) {
        Logger.debug("BallColorShaderManager", "[initColorPlate] colorPlateId=" + id);
        int[] plateColor = getPlateColors(id);
        int[] subColors = new int[plateColor.length - 1];
        System.arraycopy(plateColor, 0, subColors, 0, plateColor.length - 1);
        return new ColorPlate(
                id,
                toFloatColors(subColors),
                toRgbFloats(plateColor[6])
        );
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }

    /**
     * Always allocates six rows, so the input must hold at most six colors. Rows without an input
     * color stay zero.
     */
    public float[][] toFloatColors(int[] colors) {
        float[][] floatColors = new float[6][3];
        for (int i = 0; i < colors.length; i++) {
            floatColors[i] = toRgbFloats(colors[i]);
        }
        return floatColors;
    }

    /**
     * Drops alpha and scales each channel to 0..1, so 255 becomes 1.0.
     */
    public float[] toRgbFloats(int color) {
        float r = Color.red(color) / 255.0f;
        float g = Color.green(color) / 255.0f;
        float b = Color.blue(color) / 255.0f;
        return new float[]{r, g, b};
    }

    /**
     * Gives the current time in milliseconds modulo seed, in the range 0..seed-1. The helper
     * passes 200000, which matches its animation cycle.
     */
    public int randomOffset(int seed) {
        return (int) (System.currentTimeMillis() % seed);
    }

    /**
     * Every caller gets the same cached array for a given style and flag, so the ball objects are
     * shared. They keep the screen size in effect when they were first built.
     */
    public ColorBall[] getBalls(boolean enableHdr) {
        if (enableHdr) {
            if (ballsHdr[styleMode] == null) {
                ballsHdr[styleMode] = buildBalls(true);
            }
            return ballsHdr[styleMode];
        } else {
            if (ballsNormal[styleMode] == null) {
                ballsNormal[styleMode] = buildBalls(false);
            }
            return ballsNormal[styleMode];
        }
    }

    public ColorPlate getColorPlate(int id) {
        if (plateCache.containsKey(id)) {
            return plateCache.get(id);
        }
        ColorPlate plate = buildColorPlate(id);
        plateCache.put(id, plate);
        return plate;
    }

    /**
     * On a miss, the passed key's requestScene is set to 0 before retrying, so the caller's key
     * object is changed and the log shows scene 0. For example, (1000, 101, false) misses, and (0,
     * 101, false) misses too, so 1.0/1.0 is returned. (1000, 205, false) is found on the first
     * lookup.
     */
    public ColorFilter2 getColorFilter(ColorFilterKey colorFilterKey) {
        ColorFilter2 targetFilter = defaultColorFilter();
        ColorFilter2 colorFilter2 = colorFilterMap.get(colorFilterKey);
        if (colorFilter2 == null) {
            colorFilterKey.requestScene = 0;
            colorFilter2 = colorFilterMap.get(colorFilterKey);
        }
        if (colorFilter2 != null) {
            targetFilter = colorFilter2;
        }
        Logger.debug("BallColorShaderManager", "getPlateColorFilter: " + colorFilterKey + " / " + targetFilter);
        return targetFilter;
    }

    /**
     * Each case returns seven packed ARGB ints, with the background last. Some ids share a list,
     * and a few build their six colors by interpolating between two endpoints. Unknown ids get
     * seven zeros.
     */
    public int[] getPlateColors(int id) {
        switch (id) {
            case 101:
            case 107:
                return new int[]{-14637083, -12610817, -8620299, -2064737, -954004, -1008343, -8816167};
            case 102:
                return new int[]{-13929729, -13929729, -11193345, -13929729, -15294245, -15294245, -14448129};
            case 103:
                return new int[]{-14448129, -14430465, -14448129, -5867009, -234876, -5867009, -4692225};
            case 204:
                int[] plate204 = interpolateColors(new int[]{-11786726, -11717100}, 6);
                return new int[]{plate204[0], plate204[1], plate204[2], plate204[3], plate204[4], plate204[5], -13491124};
            case 203:
                int[] plate203 = interpolateColors(new int[]{-5079171, -5335693}, 6);
                return new int[]{plate203[0], plate203[1], plate203[2], plate203[3], plate203[4], plate203[5], -8224087};
            case 205:
                return new int[]{-10512978, -9728840, -8158796, -5471086, -5079171, -5335693, -8224087};
            case 202:
            case 206:
                return new int[]{-15716022, -15785667, -12967347, -12119011, -11786726, -11717100, -13491124};
            case 207:
                return new int[]{-3216133, -3481351, -2235393, -1908233, -271398, -5168, -2235393};
            case 208:
                return new int[]{-13349543, -13483938, -12501663, -12501663, -11324364, -11582668, -12501663};
            case 201:
                return new int[]{-11354392, -11559951, -3038209, -34158, -29077, -80272, -4087041};
            case 301:
            case 303:
                return new int[]{-3675656, -2171652, -271398, -464428, -3675656, -2171652, -1706241};
            case 302:
            case 304:
                return new int[]{-13349543, -12501663, -10600645, -10926291, -10600645, -12501663, -12501663};
            case 104:
                int[] plate104 = interpolateColors(new int[]{-954004, -1008343}, 6);
                return new int[]{plate104[0], plate104[1], plate104[2], plate104[3], plate104[4], plate104[5], -8816167};
            case 105:
                return new int[]{-14637083, -12610817, -9011467, -6586139, -954004, -1008343, -8816167};
            case 106:
                return new int[]{-14637083, -13406214, -9282320, -1154158, -1415069, -31670, -8816167};
            case 108:
                return new int[]{-14570003, -12610817, -8289286, -2067038, -954004, -1008343, -8816167};
            default:
                return new int[7];
        }
    }

    /**
     * Blends each RGB channel linearly. Factor 0 gives color1 and factor 1 gives color2. Blending
     * 0.8 toward 0.4 with factor 0.25 gives 0.7.
     */
    public float[] mixColor(float[] color1, float[] color2, float mixFactor) {
        float[] mixedColor = new float[3];
        for (int i = 0; i < 3; i++) {
            mixedColor[i] = (1 - mixFactor) * color1[i] + mixFactor * color2[i];
        }
        return mixedColor;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Processes the smallest of the three array lengths and skips null balls. Each ball updates
     * its color, brightness and position for the given time before sampling, so the sample uses
     * the new color position.
     */
    public void updateBalls(ColorBall[] balls, ColorPlate plate, long time,
                            float[][] fixedStartColors, float[][] fixedEndColors, float fixedFraction,
                            float[][] startColors, float[][] endColors,
                            boolean enableAnim) {

        // Dynamic mixing needs both fixed arrays and a non-negative fraction. A fraction of -1
        // marks the steady state.
        boolean canDynamicMix = fixedStartColors != null && fixedEndColors != null && fixedFraction >= 0.0f;

        int count = Math.min(balls.length, Math.min(startColors.length, endColors.length));

        for (int i = 0; i < count; i++) {
            ColorBall ball = balls[i];
            if (ball == null) {
                continue;
            }

            ball.updateColor(time, enableAnim);
            ball.updateBrightness(time);
            ball.updatePosition(time, enableAnim);

            // 当前“目标颜色”（该球在颜色板上的最新采样）
            float[] targetSample = sampleColor(plate, ball.colorPosition);

            // 当前球的偏移参数
            float[] offset = new float[]{ball.offsetX, ball.offsetY, ball.brightness};

            if (canDynamicMix) {
                // 起点随“固定起点”逐步移动：固定起点 -> 新目标
                startColors[i] = mixColor(fixedStartColors[i], targetSample, fixedFraction);

                // 固定终点与最新偏移按同一比例插值
                float[] prevEndFixed = fixedEndColors[i];
                float f = fixedFraction;
                // With a previous end value of 0.8, a new offset of 0.4 and f = 0.25, the result
                // is 0.8 × 0.75 + 0.4 × 0.25 = 0.7.
                endColors[i][0] = prevEndFixed[0] * (1f - f) + offset[0] * f;
                endColors[i][1] = prevEndFixed[1] * (1f - f) + offset[1] * f;
                endColors[i][2] = prevEndFixed[2] * (1f - f) + offset[2] * f;

                // 更新球自身的偏移参数
                ball.offsetX = endColors[i][0];
                ball.offsetY = endColors[i][1];
                ball.brightness = endColors[i][2];
            } else {
                // 未提供固定起点时直接使用采样值
                startColors[i] = targetSample;
                // Copies the values into the existing row, so endColors never shares the temporary
                // offset array.
                System.arraycopy(offset, 0, endColors[i], 0, 3);
            }
        }
    }

}

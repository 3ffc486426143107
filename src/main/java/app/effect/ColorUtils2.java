/*
 * Color math on packed ARGB ints: a saturation and channel-scaling tweak through HSV, a
 * gamma-style brightness curve, and a luma-based saturation mix. processBrightnessAndSaturation
 * chains the last two, brightness first. Each of those two logs its result as an eight-digit hex
 * string. Every result keeps the input's alpha and clamps RGB to 0..255.
 */
package app.effect;

import android.graphics.Color;

import util.Logger;

public class ColorUtils2 {

    // rgb系数，分别对应红色，绿色和蓝色
    private static final float[] LUMA_WEIGHTS = new float[]{0.299f, 0.587f, 0.114f};

    // 通道缩放工具，将value乘以alpha值，并检测是否越界，以及强转成int
    private static int scaleChannel(int value, float alpha) {
        // The cast truncates before clamping, so 200 * 1.5 = 300 becomes 255 and 100 * 0.333 =
        // 33.3 becomes 33.
        int result = (int) (value * alpha);
        return clampInt(result, 0, 255);
    }

    // 调整颜色的色彩和亮度，确保其没有越界
    public static int adjustVibrancy(int color, float alpha, float saturation) {
        // Both factors are limited to 0..2. Saturation scales the HSV S component, then alpha
        // multiplies R, G and B, not the alpha channel, which is copied from the input.
        float vAlpha = clampFloat(alpha, 0, 2.0f), vSaturation = clampFloat(saturation, 0, 2.0f);

        // 调整饱和度
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] *= vSaturation;
        hsv[1] = clampFloat(hsv[1], 0f, 1f);

        // 调整亮度
        int vibrantColor = Color.HSVToColor(hsv);
        int red = Color.red(vibrantColor), green = Color.green(vibrantColor), blue = Color.blue(vibrantColor);
        red = scaleChannel(red, vAlpha);
        green = scaleChannel(green, vAlpha);
        blue = scaleChannel(blue, vAlpha);

        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * The lower bound is applied first, so if min exceeds max the result is max.
     */
    private static float clampFloat(float value, float min, float max) {
        float result = value;
        if (value < min) {
            result = min;
        }
        if (result > max) {
            result = max;
        }
        return result;
    }

    private static int clampInt(int value, int min, int max) {
        int result = value;
        if (value < min) {
            result = min;
        }
        if (result > max) {
            result = max;
        }
        return result;
    }

    public static String toHexString(int color) {
        // Prints all 32 bits including alpha, so opaque red 0xFFFF0000 becomes "#FFFF0000".
        return String.format("#%08X", color);
    }

    public static int processBrightness(int color, float brightness) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // k = 1 / (1 + 0.0062 * brightness). Brightness 0 leaves colors unchanged. Brightness 100
        // gives k ≈ 0.617, which lifts a channel of 64 to about 109, since x^k exceeds x for 0 < x
        // < 1.
        float k = (1f / (brightness * 0.0062f + 1));

        float rc = (float) Math.pow(red / 255.0f, k);
        float gc = (float) Math.pow(green / 255.0f, k);
        float bc = (float) Math.pow(blue / 255.0f, k);

        rc = Math.max(0, Math.min(1, rc));
        gc = Math.max(0, Math.min(1, gc));
        bc = Math.max(0, Math.min(1, bc));

        red = Math.round(rc * 255);
        green = Math.round(gc * 255);
        blue = Math.round(bc * 255);

        Logger.info("ColorUtils", "processBrightness: " + toHexString(Color.argb(alpha, red, green, blue)));
        return Color.argb(alpha, red, green, blue);
    }

    public static int processBrightnessAndSaturation(int color, float saturation, float brightness) {
        int brightnessColor = processBrightness(color, brightness);
        return processSaturation(brightnessColor, saturation);
    }

    public static int processSaturation(int color, float saturation) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        float redF = (float) red / 255;
        float greenF = (float) green / 255;
        float blueF = (float) blue / 255;

        // Rec. 601 luma weights. Each channel becomes luma * (1 - saturation) + channel *
        // saturation, so 0 gives grey and 1 leaves the color as is. Pure red with saturation 2
        // gives red 1.701 and green -0.299, which clamp to 255 and 0.
        float luma = redF * LUMA_WEIGHTS[0] + greenF * LUMA_WEIGHTS[1] + blueF * LUMA_WEIGHTS[2];
        float oneLessSaturation = 1 - saturation;
        float lumaRed = oneLessSaturation * luma;
        float lumaGreen = oneLessSaturation * luma;
        float lumaBlue = oneLessSaturation * luma;

        float rs = lumaRed + redF * saturation;
        float gs = lumaGreen + greenF * saturation;
        float bs = lumaBlue + blueF * saturation;

        rs = Math.max(0, Math.min(1, rs));
        gs = Math.max(0, Math.min(1, gs));
        bs = Math.max(0, Math.min(1, bs));

        red = Math.round(rs * 255);
        green = Math.round(gs * 255);
        blue = Math.round(bs * 255);

        Logger.info("ColorUtils", "processSaturation: " + toHexString(Color.argb(alpha, red, green, blue)));
        return Color.argb(alpha, red, green, blue);
    }
}

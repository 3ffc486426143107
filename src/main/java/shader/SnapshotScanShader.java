/*
 * Builds Android runtime shaders that draw a bitmap snapshot through a moving mask. One
 * constructor makes a ring: pixels inside the arc are transparent, the arc's outer band fades the
 * image in, and pixels outside the arc show the image with rows shifted down by the sink uniforms.
 * The other constructor makes a straight band that shows the image only between uStart.x and
 * uStart.x + uSize.x, with one edge faded. Every uniform is written through the Uniform*Setter
 * helpers, and callers then move the mask with setTranslateX or setTranslateY.
 */
package shader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;

import com.torviria.core.utils.VLogUtils;

/**
 * RuntimeShader requires API level 33; the lint check is suppressed, and this class makes no
 * version check of its own.
 */
@SuppressLint("NewApi")
public class SnapshotScanShader extends RuntimeShader {
    private final static String TAG = "SnapshotScanShader";

    /**
     * The two variants differ only in the fragment spliced in place of $GRADIENT_CODE$, which
     * decides which edge fades.
     */
    private static String buildSource(boolean isCancel) {
        if (!isCancel) {
            // Fades in at the left edge over uGradientStartOffset. With the 90 px offset and
            // uStart.x at 0, a translated x of 45 mixes transparent white and the sample half and
            // half. The image is sampled at the untranslated coordinate minus uStart, so
            // translation slides the band over a fixed image.
            return "const vec4 WHITE_COLOR = vec4(1.0, 1.0, 1.0, 0.0);\nuniform vec2 uStart;\nuniform vec2 uSize;\nuniform shader uInput;\nuniform float uGradientStartOffset;\nuniform float uTranslateX;\nuniform float uTranslateY;\n\nvec4 main(in vec2 fragCoord) {\n    vec2 originCoord = vec2(fragCoord.x, fragCoord.y);\n    fragCoord.y = fragCoord.y - uTranslateY;\n    fragCoord.x = fragCoord.x - uTranslateX;\n    vec4 resultColor = vec4(0.0);\n    if(fragCoord.x < uStart.x || fragCoord.x > uSize.x + uStart.x){\n       resultColor = WHITE_COLOR;\n    }else{\n        vec4 color = uInput.eval(vec2(originCoord.x - uStart.x, originCoord.y - uStart.y));\n        $GRADIENT_CODE$\n    }\n    return vec4(resultColor.r * resultColor.a, resultColor.g * resultColor.a, resultColor.b * resultColor.a, resultColor.a);\n}"
                    .replace("$GRADIENT_CODE$", "if(fragCoord.x < uStart.x + uGradientStartOffset){\n            resultColor = mix(WHITE_COLOR, color, (fragCoord.x - uStart.x)  / uGradientStartOffset);\n        }else{\n            resultColor = color;\n        }");
        } else {
            // Fades out at the right edge. With uStart.x at 0 and uSize.x at 300, the fade begins
            // at 210, and x = 255 gives the sample a weight of 1 - 45/90 = 0.5.
            return "const vec4 WHITE_COLOR = vec4(1.0, 1.0, 1.0, 0.0);\nuniform vec2 uStart;\nuniform vec2 uSize;\nuniform shader uInput;\nuniform float uGradientStartOffset;\nuniform float uTranslateX;\nuniform float uTranslateY;\n\nvec4 main(in vec2 fragCoord) {\n    vec2 originCoord = vec2(fragCoord.x, fragCoord.y);\n    fragCoord.y = fragCoord.y - uTranslateY;\n    fragCoord.x = fragCoord.x - uTranslateX;\n    vec4 resultColor = vec4(0.0);\n    if(fragCoord.x < uStart.x || fragCoord.x > uSize.x + uStart.x){\n       resultColor = WHITE_COLOR;\n    }else{\n        vec4 color = uInput.eval(vec2(originCoord.x - uStart.x, originCoord.y - uStart.y));\n        $GRADIENT_CODE$\n    }\n    return vec4(resultColor.r * resultColor.a, resultColor.g * resultColor.a, resultColor.b * resultColor.a, resultColor.a);\n}"
                    .replace("$GRADIENT_CODE$", "if(fragCoord.x > uSize.x + uStart.x  - uGradientStartOffset){\n    resultColor = mix(WHITE_COLOR, color, 1 - (fragCoord.x - (uSize.x + uStart.x - uGradientStartOffset))/ uGradientStartOffset);\n}else{\n    resultColor = color;\n}");
        }
    }

    /**
     * The ring's center is at (uSize.x / 2, uTranslateY - outerRadius), so the outer circle's
     * lowest point touches y = uTranslateY.
     */
    public SnapshotScanShader(Bitmap bitmap, float left, float top, float outerRadius, float circleStrokeWidth) {
        // Inside the ring, everything up to inside + halfArcWidth * (2 - uMarkPercent) is
        // transparent, and the rest of the ring reaches the full image at the outer edge. With an
        // outer radius of 100 and a stroke of 20, that threshold is 91, and a pixel at distance 95
        // keeps 1 - 5/9, about 0.44, of the image. Outside the ring, each row samples sinkValue or
        // sinkDefault pixels higher, depending on its band and on whether the unshifted pixel is
        // transparent.
        super("const vec4 WHITE_COLOR = vec4(1.0, 1.0, 1.0, 0.0);\n// \u5706\u5f27\u5916\u8fb9\u534a\u5f84\nuniform float uOuterRadius;\n// \u5706\u5f27\u5185\u8fb9\u534a\u5f84\nuniform float uInsideRadius;\n// \u626b\u5149\u73af\u5f62\u533a\u57df\u53ef\u900f\u660e\u6e10\u53d8\u7684\u533a\u57df\u5360\u5706\u73af\u4e00\u534a\u5bbd\u5ea6\u7684\u6bd4\u4f8b\nuniform float uMarkPercent;\nuniform vec2 uSize;\nuniform vec2 uStart;\nuniform shader uInput;\nuniform float uTranslateX;\nuniform float uTranslateY;\nuniform float uSnapshotSinkValue;\nuniform float uSnapshotSinkStart;\nuniform float uSnapshotSinkEnd;\nuniform float uSnapshotSinkDefault;\n\nvec4 main(in vec2 fragCoord) {\n    // \u5916\u5706\u5f27\u4e0e Shader \u9876\u7aef\u533a\u57df\u76f8\u5207\n    vec2 originCoord = vec2(fragCoord.x, fragCoord.y);\n    float halfArcWidth = (uOuterRadius - uInsideRadius) / 2;\n    vec2 vecRadiusCenter = vec2(uSize.x / 2, - uOuterRadius + uTranslateY);\n    float coordDist = distance(fragCoord, vecRadiusCenter);\n    vec4 resultColor = vec4(0.0);\n    vec2 snapshotCoord = vec2(originCoord.x - uStart.x, originCoord.y - uStart.y);\n    if(coordDist >= uInsideRadius && coordDist <= uOuterRadius){\n        // \u5706\u73af\u8303\u56f4\n        if(coordDist < (uInsideRadius + halfArcWidth * (2 - uMarkPercent))){\n            resultColor = WHITE_COLOR;\n        }else{\n            half4 color;\n            if(originCoord.y < uSnapshotSinkStart + uSnapshotSinkDefault){\n                snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n                color = uInput.eval(snapshotCoord);\n            } else if(originCoord.y <= uSnapshotSinkEnd){\n                snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n                color = uInput.eval(snapshotCoord);\n            } else if(originCoord.y <= uSnapshotSinkEnd + uSnapshotSinkDefault){\n               half4 originPixcelColor = uInput.eval(snapshotCoord);\n               if(originPixcelColor.a == 0){\n                    snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n                    color = uInput.eval(snapshotCoord);\n               }else{\n                    color = originPixcelColor;\n               }\n            }else{\n              color = uInput.eval(snapshotCoord);\n            }\n            resultColor = mix(color, WHITE_COLOR, (uOuterRadius - coordDist) / (halfArcWidth * uMarkPercent));\n        }\n    } else if(coordDist < uInsideRadius){\n       resultColor = WHITE_COLOR;\n    } else{\n        // \u5706\u73af\u5e73\u9762\u5185\u7684\u6240\u6709\u50cf\u7d20\u4e0b\u79fb\n        if(originCoord.y < uSnapshotSinkStart){\n            snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n            resultColor = uInput.eval(snapshotCoord);\n        } else if(originCoord.y < uSnapshotSinkStart + uSnapshotSinkDefault){\n             vec4 originPixcelColor = uInput.eval(snapshotCoord);\n             if(originPixcelColor.a == 0){\n                 // \u884c\u7684\u4e0a\u534a\u90e8\u5206\u7a7a\u767d\uff0c\u627f\u63a5\u4e0a\u4e00\u884c\u6587\u672c\u7684\u8fc7\u754c\u90e8\u5206\n                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkDefault;\n                 resultColor = uInput.eval(snapshotCoord);\n             }else{\n                 // \u6309\u7167\u6b63\u5e38\u50cf\u7d20\u70b9\u5904\u7406\n                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n                 resultColor = uInput.eval(snapshotCoord);\n             }\n        } else if(originCoord.y <= uSnapshotSinkEnd){\n             snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n             resultColor = uInput.eval(snapshotCoord);\n        } else if(originCoord.y <= uSnapshotSinkEnd + uSnapshotSinkDefault){\n             vec4 originPixcelColor = uInput.eval(snapshotCoord);\n             if(originPixcelColor.a == 0){\n                 snapshotCoord.y = snapshotCoord.y - uSnapshotSinkValue;\n                 resultColor = uInput.eval(snapshotCoord);\n             }else{\n                 resultColor = originPixcelColor;\n             }\n        }else{\n            resultColor = uInput.eval(snapshotCoord);\n        }\n    }\n    return vec4(resultColor.r * resultColor.a, resultColor.g * resultColor.a, resultColor.b * resultColor.a, resultColor.a);\n}");
        // 设置uStart
        UniformFloat2Setter.set(this, "uStart", left, top);
        // 设置uSize
        UniformFloat2Setter.set(this, "uSize", bitmap.getWidth(), bitmap.getHeight());
        // 设置外圆半径
        UniformFloatSetter.set(this, "uOuterRadius", outerRadius);
        // 设置内圆半径
        UniformFloatSetter.set(this, "uInsideRadius", outerRadius - circleStrokeWidth);
        // A value of 0.9 makes the fading band 45% of the stroke width, so the inner 55% of the
        // stroke stays transparent.
        UniformFloatSetter.set(this, "uMarkPercent", 0.9F);
        // 设置BitmapShader为uInput
        Bitmap bm = bitmap;
        // CLAMP makes samples shifted above the first row repeat that row's pixels.
        BitmapShader shader = new BitmapShader(bm, TileMode.CLAMP, TileMode.CLAMP);
        UniformShaderSetter.set(this, "uInput", shader);
        UniformFloatSetter.set(this, "uTranslateX", 0f);
        UniformFloatSetter.set(this, "uTranslateY", 0f);

        // Rows above the sink start are drawn 15 px lower, and the 15 px after the start or the
        // end use an alpha test to choose a shift.
        UniformFloatSetter.set(this, "uSnapshotSinkDefault", 15.0F);

        // With all three values at 0, rows outside the ring above y = 0 shift by 15. Rows from 0
        // to 15 shift by 15 only where the unshifted pixel is transparent, and otherwise by 0.
        setSinkStart(0);
        setSinkEnd(0);
        setSinkValue(0);
    }

    /**
     * Passing false for isCancel fades the left edge in; passing true fades the right edge out.
     * Either fade spans 90 px.
     */
    public SnapshotScanShader(Bitmap bitmap, float left, float top, boolean isCancel) {
        super(buildSource(isCancel));

        // 设置uStart
        UniformFloat2Setter.set(this, "uStart", left, top);
        // 设置uSize
        UniformFloat2Setter.set(this, "uSize", bitmap.getWidth(), bitmap.getHeight());
        // 渐变起始位置
        UniformFloatSetter.set(this, "uGradientStartOffset",
                90.0F);
        // 设置BitmapShader为uInput
        Bitmap bm = bitmap;
        BitmapShader shader = new BitmapShader(bm, TileMode.CLAMP, TileMode.CLAMP);
        UniformShaderSetter.set(this, "uInput", shader);
        UniformFloatSetter.set(this, "uTranslateX", 0f);
        UniformFloatSetter.set(this, "uTranslateY", 0f);
    }

    /**
     * Both sources read only uSize.x, so this sets the band width or, for the ring, moves its
     * center x to value / 2.
     */
    public void setWidth(float value) {
        UniformFloat2Setter.set(this, "uSize", value, 0);
    }

    /**
     * Inclusive last row shifted by the sink value. The pixel ints are uploaded as floats.
     */
    public void setSinkEnd(int value) {
        UniformFloatSetter.set(this, "uSnapshotSinkEnd",value);
    }

    public void setSinkStart(int value) {
        UniformFloatSetter.set(this, "uSnapshotSinkStart",value);
    }

    /**
     * Sets the shift in pixels for rows between the sink start and the sink end, and logs it at
     * debug level.
     */
    public void setSinkValue(int value) {
        VLogUtils.d(TAG, "Sink value is " + value);
        UniformFloatSetter.set(this, "uSnapshotSinkValue",value);
    }

    /**
     * Only the straight-band source reads uTranslateX; it moves the visible band right by x.
     */
    public void setTranslateX(float x) {
        UniformFloatSetter.set(this, "uTranslateX", x);
    }

    /**
     * In the ring variant, this moves the ring down by y.
     */
    public void setTranslateY(float y) {
        UniformFloatSetter.set(this, "uTranslateY", y);
    }

}

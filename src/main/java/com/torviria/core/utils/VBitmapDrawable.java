/*
 * A BitmapDrawable that can dim its bitmap while drawing. setDarkMaterial stores a flag and
 * invalidates. draw then puts a cached AGSL RuntimeShader on the paint, or clears it, before the
 * normal BitmapDrawable drawing.
 */
package com.torviria.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

/**
 * BitmapDrawable that can darken its bitmap with a runtime shader
 */
public class VBitmapDrawable extends BitmapDrawable {
    /**
     * Set only through setDarkMaterial; draw reads it on each frame.
     */
    private boolean mDarkMaterial;
    /**
     * Built on first use from the bitmap passed at that time, then returned on every later call.
     */
    private RuntimeShader mRuntimeShader;

    public VBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public VBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // RuntimeShader only works on hardware-accelerated canvases, so on a software canvas the
        // paint's shader is left as it is.
        if (canvas.isHardwareAccelerated()) {
            if (mDarkMaterial) {
                getPaint().setShader(getRuntimeShader(getBitmap()));
            } else {
                getPaint().setShader(null);
            }
        }
        super.draw(canvas);
    }

    public Shader getRuntimeShader(Bitmap bitmap) {
        if (mRuntimeShader != null) {
            return mRuntimeShader;
        }
        // RuntimeShader needs API 33, so on older releases this returns null and dark mode draws
        // the bitmap undimmed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Because color has zero rgb, blendedColor.rgb works out to texture0.rgb times 0.86; a
            // white pixel (1,1,1) becomes (0.86,0.86,0.86). The alpha is multiplied by a
            // smoothstep over 0.05 to 0.15, so pixels with alpha below 0.05 vanish and those above
            // 0.15 keep their alpha.
            String agslCode = "uniform shader uContext;\n" +
                    "uniform shader uBackground;\n" +
                    "\n" +
                    "half4 main(float2 fragCoord) {\n" +
                    "    half4 texture0 = uContext.eval(fragCoord);\n" +
                    "    half4 color = half4(0.0, 0.0, 0.0, 0.14);\n" +
                    "    float edgeSoftness = 0.05;\n" +
                    "    float alphaThreshold = 0.1;\n" +
                    "    half alphaMask = smoothstep(\n" +
                    "        alphaThreshold - edgeSoftness,\n" +
                    "        alphaThreshold + edgeSoftness,\n" +
                    "        texture0.a\n" +
                    "    );\n" +
                    "\n" +
                    "    half4 blendedColor = color * texture0 + color * (1.0 - texture0.a) + texture0 * (1.0 - color.a);\n" +
                    "    return half4(blendedColor.rgb, texture0.a * alphaMask);\n" +
                    "}";
            RuntimeShader runtimeShader = new RuntimeShader(agslCode);
            // CLAMP repeats the edge pixels if the draw area is larger than the bitmap.
            runtimeShader.setInputShader("uContext", new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            mRuntimeShader = runtimeShader;
        }
        return mRuntimeShader;
    }

    public void setDarkMaterial(boolean darkMaterial) {
        mDarkMaterial = darkMaterial;
        // Invalidating makes the next draw pick up the new flag.
        invalidateSelf();
    }
}

/*
 * An AnimationController holding a paint, a 350 radius and gradient stops 0, 0.7 and 1; its
 * constructor only calls the base and adds no nodes.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;

import app.canvas.effect.AnimationController;

public class AmbientLightEffectTest extends AnimationController  {
    private int[] colors = null;

    private float[] positions = new float[]{0.0F, 0.7F, 1.0F};

    private float radius = 350;
    private Paint paint = new Paint();

    public AmbientLightEffectTest(Context context) {
        super(context);
    }
}

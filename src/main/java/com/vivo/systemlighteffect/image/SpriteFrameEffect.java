package com.vivo.systemlighteffect.image;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import lighteffect.animation.AnimationItem;
import util.ShaderResourceLoader;

/**
 * Surface light with a frame-stepped sparkle on top: the base surface light (colour plate and
 * blur) plus a layer whose sprite shader draws frame {@code uFrame} of {@link #FRAME_COUNT}
 * frames. While the loop group (2000) runs the frame advances at {@link #FRAME_RATE} frames a
 * second and wraps.
 */
public class SpriteFrameEffect extends BaseSurfaceLightEffect {

    private static final int FRAME_COUNT = 24;
    private static final float FRAME_RATE = 24f;

    private RuntimeShader spriteShader;
    private CanvasRender.RectNode spriteNode;
    private float frameClock;

    public SpriteFrameEffect(Context context) {
        super(context);
        initEffect();
        initAlphaAnimations();
        spriteShader = new RuntimeShader(ShaderResourceLoader.loadShaderSource(context, R.raw.sprite_frame));
        spriteShader.setFloatUniform("uFrameCount", FRAME_COUNT);
        spriteShader.setFloatUniform("uFrame", 0f);
        spriteShader.setFloatUniform("uSize", 1f, 1f);
        Paint spritePaint = new Paint();
        spritePaint.setShader(spriteShader);
        spriteNode = new CanvasRender.RectNode(spritePaint);
        addNode(spriteNode);
        setSizeListener(this::onSpriteSize);
        registerGroupCallback(2000, new AnimationItem(0, Integer.MAX_VALUE, this::stepFrame));
    }

    private void onSpriteSize(int newWidth, int newHeight) {
        onSizeChanged(newWidth, newHeight);
        spriteNode.setPosition(getLeft(), getTop());
        spriteNode.setSize(getContentWidth(), getContentHeight());
        spriteShader.setFloatUniform("uSize", Math.max(1f, getContentWidth()), Math.max(1f, getContentHeight()));
    }

    private void stepFrame(float fraction, int frameTime) {
        frameClock += frameTime;
        int frame = (int) (frameClock * FRAME_RATE / 1000f) % FRAME_COUNT;
        spriteShader.setFloatUniform("uFrame", frame);
        notifyInvalidate();
    }
}

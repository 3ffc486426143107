/*
 * Keeps ambient light nodes keyed by caller-chosen effect ids and drives their show and hide
 * through the AnimationController base. An add method first creates or updates a node and leaves
 * its renderer detached. showAmbientEffect then attaches the renderer and plays the appear
 * animation. hideAmbientLightEffect plays the hide animation and detaches the renderer at its end,
 * or at once when the duration is 0. Setters and update methods change the duration, blur, HDR
 * ratio, colours, size, position or corners of a known id and ignore unknown ids. A global debug
 * flag can override several of these values.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;

import lighteffect.animation.AnimationItem;
import app.canvas.effect.AnimationController;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import util.DisplayUtils;
import util.Logger;
import app.effect.AmbientLightUtils;
import app.effect.SettingsUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Node types used here: 1 is the circle, which is the only type getLightInfo reports. 2 is the
 * round rect and 4 is the oval. Type 3 takes its centre through setCenter and its corners through
 * setLightOffset.
 */
public class AmbientLightEffect extends AnimationController {
    /**
     * Entries are only ever added. Once an id exists its type is fixed, and an add call of another
     * shape for that id only logs a warning.
     */
    private final HashMap<Integer, AmbientEffectNode> effectMap = new HashMap<>(2);
    private final Context context;
    private int circleCount;
    private int ovalCount;
    private int roundRectCount;
    private int rectCount;
    private int shadowCount;
    private int gradientCount;
    /**
     * Read once at construction. Only nodes created afterwards by the add methods get
     * enableVibrancy, and only when this was true.
     */
    private final boolean vibrancyEnabled = AmbientLightUtils.isVibrancySupported();

    public AmbientLightEffect(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stops the appear animator and passes it to addGroupCallback, then starts the hide animator
     * and registers it, both under the node's effect id, and plays that id's group. The listener
     * must be non-null, because the hide end callback calls it without a check.
     */
    private void hideWithAnimation(final AmbientEffectNode node, final AmbientEffectNode.AnimationEndListener listener) {
        AnimationItem hideAnimator = node.getHideAnimator();
        AnimationItem appearAnimator = node.getAppearAnimator();

        Logger.info("AmbientLightEffect", "effectId:" + node.getEffectId() + " hideAnimation remove appearAnimation:" + appearAnimator.hashCode());
        appearAnimator.running = false;
        addGroupCallback(node.getEffectId(), appearAnimator);
        node.getHdrRadio();
        hideAnimator.running = true;
        registerGroupCallback(node.getEffectId(), hideAnimator);


        // Set before playInGroup so the callback is in place when the group starts. At the end,
        // the caller's listener runs first, then the renderer is detached and the hide animator is
        // passed back to addGroupCallback.
        node.setHideListener(new AmbientEffectNode.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
                AmbientLightEffect.this.removeNode(node.getRenderer());
                Logger.info("AmbientLightEffect", "effectId:" + node.getEffectId() + " hideAnimation onAnimationEnd remove hideAnimation:" + hideAnimator.hashCode());
                AmbientLightEffect.this.addGroupCallback(node.getEffectId(), hideAnimator);
            }
        });
        playInGroup(node.getEffectId());
    }


    /**
     * Mirror of hideWithAnimation. It resets the appear value, starts and registers the appear
     * animator, stops the hide animator and passes it to addGroupCallback, then plays the effect
     * id's group.
     */
    private void startAppearAnimation(final AmbientEffectNode node) {
        node.resetAppearValue();
        AnimationItem appearAnimator = node.getAppearAnimator();
        node.setAppearListener(new AmbientEffectNode.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                Logger.info("AmbientLightEffect", "startAppearAnimation onAnimationEnd effectId:" + node.getEffectId() + "; hdrRatio = " + node.getHdrRadio());
                // A ratio above 1 is dropped through disableHdr once the appear animation ends. A
                // ratio of 1 or less is left alone.
                if (node.getHdrRadio() > 1) {
                    node.disableHdr();
                }
                AmbientLightEffect.this.notifyInvalidate();
            }
        });
        appearAnimator.running = true;
        registerGroupCallback(node.getEffectId(), appearAnimator);
        AnimationItem hideAnimator = node.getHideAnimator();
        Logger.info("AmbientLightEffect", "effectId:" + node.getEffectId() + " startAppearAnimation remove hideAnimation:" + hideAnimator.hashCode());
        hideAnimator.running = false;
        addGroupCallback(node.getEffectId(), hideAnimator);
        playInGroup(node.getEffectId());
    }

    /**
     * Sets the radius and renderer position for circle effectId (type 1). A new node starts
     * invisible with its paint initialised.
     */
    public void addCircleAmbientEffect(int effectId, float gradientRadius, float x, float y) {
        Logger.info("AmbientLightEffect", "addCircleAmbientEffect effectId = " + effectId
                + ", radius = " + gradientRadius + ", x = " + x + ", y = " + y);
        Trace.beginSection("AmbientLightEffect.addCircleAmbientEffect");
        AmbientEffectNode node = effectMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(1, context);
            node.setEffectId(effectId);
            effectMap.put(effectId, node);
            node.getRenderer().setVisible(false);
            node.initPaint();
            if (vibrancyEnabled) {
                node.enableVibrancy();
            }
        } else {
            // endSection is called before the return so the trace section opened above stays
            // balanced.
            if (node.getType() != 1) {
                Logger.warn("AmbientLightEffect", "addCircleAmbientEffect effectId is not circle");
                Trace.endSection();
                return;
            }
        }
        node.setGradientRadius(gradientRadius);
        node.getRenderer().setPosition(x, y);
        // With the global debug flag at 1, settings replace the HDR ratio (default 1), duration
        // (default 200) and blur radius (default 100). A dp delta (default 0), converted by
        // DisplayUtils.dpToPx, is added to the radius.
        if (SettingsUtils.getGlobalInt(context, "ambient_debug_key", 0) == 1) {
            float hdrRatio = SettingsUtils.getGlobalFloat(context, "ambient_debug_hdr_key", 1);
            node.setHdrRadio(hdrRatio);
            int duration = SettingsUtils.getGlobalInt(context, "ambient_debug_animation_duration_radius_key", 200);
            node.setDuration(duration);
            int radiusDeltaDp = SettingsUtils.getGlobalInt(context, "ambient_debug_circle_d_key", 0);
            node.setGradientRadius(gradientRadius + DisplayUtils.dpToPx(context, radiusDeltaDp));
            int blurRadius = SettingsUtils.getGlobalInt(context, "ambient_debug_radius_key", 100);
            node.setBlurRadius(blurRadius);
        }
        // Detaches the renderer even if it was shown. After any add call the effect is left out of
        // getLightInfo until showAmbientEffect adds it back.
        removeNode(node.getRenderer());
        Trace.endSection();
    }

    /**
     * For a new oval node (type 4), radius, size and position are set before initPaint, and every
     * path sets them again below. Unlike the circle and round rect, no debug overrides apply here.
     */
    public void addOvalAmbientEffect(int effectId, float width, float height, float radius, float x, float y) {
        Logger.info("AmbientLightEffect", "addOvalAmbientEffect effectId = " + effectId + ", effectWidth = " + width
                + ", effectHeight = " + height
                + ", radius = " + radius + ", x = " + x + ", y = " + y);
        Trace.beginSection("AmbientLightEffect.addOvalAmbientEffect");
        AmbientEffectNode node = effectMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(4, context);
            node.setEffectId(effectId);
            effectMap.put(effectId, node);
            node.getRenderer().setVisible(false);
            node.setGradientRadius(radius);
            node.setSize(width, height);
            node.getRenderer().setPosition(x, y);
            node.initPaint();
            if (vibrancyEnabled) {
                node.enableVibrancy();
            }
        } else {
            if (node.getType() != 4) {
                Logger.warn("AmbientLightEffect", "addOvalAmbientEffect effectId is not oval");
                Trace.endSection();
                return;
            }
        }
        node.setGradientRadius(radius);
        node.setSize(width, height);
        node.getRenderer().setPosition(x, y);
        removeNode(node.getRenderer());
        Trace.endSection();
    }

    /**
     * roundX and roundY go to setLightOffset, the same call updateCornerRadius uses for corners.
     * offsetX and offsetY, together with directionX and directionY, go to
     * setPositionWithDirection.
     */
    public void addRoundRectAmbientEffect(int effectId, float effectWidth, float effectHeight, float offsetX, float offsetY, float directionX, float directionY, float roundX, float roundY) {
        Logger.info("AmbientLightEffect", "addRoundRectAmbientEffect effectId = " + effectId
                + ", effectWidth = " + effectWidth
                + ", effectHeight = " + effectHeight
                + ", centerX = " + offsetX + ", centerY = " + offsetY
                + ", posX =" + directionX + ", posY = " + directionY
                + ", roundX = " + roundX + ", roundY = " + roundY);

        Trace.beginSection("AmbientLightEffect.addRoundRectAmbientEffect");
        AmbientEffectNode node = effectMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(2, context);
            node.setEffectId(effectId);
            effectMap.put(effectId, node);
            node.initPaint();
            if (vibrancyEnabled) {
                node.enableVibrancy();
            }
            node.getRenderer().setVisible(false);
        } else {
            if (node.getType() != 2) {
                Logger.warn("AmbientLightEffect", "addRoundRectAmbientEffect effectId is not rect");
                Trace.endSection();
                return;
            }
        }
        node.setSize(effectWidth, effectHeight);

        node.setLightOffset(roundX, roundY);
        node.setPositionWithDirection(offsetX, offsetY, directionX, directionY);
        if (SettingsUtils.getGlobalInt(context, "ambient_debug_key", 0) == 1) {
            float hdrRatio = SettingsUtils.getGlobalFloat(context, "ambient_debug_hdr_key", 1);
            node.setHdrRadio(hdrRatio);
            int duration = SettingsUtils.getGlobalInt(context, "ambient_debug_animation_duration_radius_key", 200);
            node.setDuration(duration);
            // The debug width and height deltas are read in dp (default 0) and added after
            // DisplayUtils.dpToPx converts them. The position is set again after this resize,
            // keeping size before position as in the normal path.
            float adjustWidth = effectWidth + DisplayUtils.dpToPx(context, SettingsUtils.getGlobalInt(context, "ambient_debug_react_width_d_radius_key", 0));
            float adjustHeight = effectHeight + DisplayUtils.dpToPx(context, SettingsUtils.getGlobalInt(context, "ambient_debug_react_height_d_radius_key", 0));
            node.setSize(adjustWidth, adjustHeight);
            int blurRadius = SettingsUtils.getGlobalInt(context, "ambient_debug_radius_key", 100);
            node.setBlurRadius(blurRadius);
            node.setPositionWithDirection(offsetX, offsetY, directionX, directionY);
        }
        removeNode(node.getRenderer());
        Trace.endSection();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getOvalCount() {
        return ovalCount;
    }

    public int getRoundRectCount() {
        return roundRectCount;
    }

    public int getRectCount() {
        return rectCount;
    }

    public int getShadowCount() {
        return shadowCount;
    }

    public int getGradientCount() {
        return gradientCount;
    }

    /**
     * Centre and size of each circle light now shown (attached), four floats a light: x, y,
     * width, height. The view's ambient layer reads them.
     */
    public float[] getLightInfo() {
        // Output order follows HashMap iteration, not effect id order. Two attached circles give
        // eight floats, and none gives an empty array.
        ArrayList<Float> values = new ArrayList<>();
        for (AmbientEffectNode node : effectMap.values()) {
            CanvasRender.DrawNode renderer = node.getRenderer();
            if (node.getType() == 1 && children.contains(renderer)) {
                values.add(renderer.getX());
                values.add(renderer.getY());
                values.add(renderer.getWidth());
                values.add(renderer.getHeight());
            }
        }
        float[] info = new float[values.size()];
        for (int i = 0; i < info.length; i++) {
            info[i] = values.get(i);
        }
        return info;
    }

    /**
     * Runs the action on the main thread after the delay, in milliseconds.
     */
    public void runDelayed(int delayMs, Runnable action) {
        // A new Handler is made on each call. A negative delay is clamped to 0, so -50 runs the
        // action as soon as the main looper reaches it.
        new Handler(Looper.getMainLooper()).postDelayed(action, Math.max(0, delayMs));
    }

    public void hideAmbientLightEffect(int effectId, AmbientEffectNode.AnimationEndListener listener) {
        Logger.info("AmbientLightEffect", "hideAmbientLightEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.hideAmbientLightEffect");
        AmbientEffectNode node = effectMap.get(effectId);
        // An unknown id does nothing, and the listener is not called.
        if (node != null) {
            // With duration 0 the renderer is detached at once and the listener is never called.
            // Only the animated path reports the end.
            if (node.getDuration() == 0) {
                removeNode(node.getRenderer());
                notifyInvalidate();
            } else {
                hideWithAnimation(node, listener);
            }
            // Runs right after the hide starts on both paths, so an HDR ratio above 1 is dropped
            // while an animated hide is still playing.
            if (node.getHdrRadio() > 1) {
                node.disableHdr();
            }
        }
        Trace.endSection();
    }

    /**
     * The debug override only applies when the id is known.
     */
    public void setAnimationDuration(int effectId, int duration) {
        // Duration 0 makes show and hide switch at once without animating. With the debug flag at
        // 1, the given value is replaced right away by the debug duration, default 200.
        Logger.info("AmbientLightEffect", "setAnimationDuration effectId = " + effectId + ", duration = " + duration);
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            node.setDuration(duration);
        }
        if (node != null && SettingsUtils.getGlobalInt(context, "ambient_debug_key", 0) == 1) {
            node.setDuration(SettingsUtils.getGlobalInt(context, "ambient_debug_animation_duration_radius_key", 200));
        }
    }

    public void setHdrRatio(int effectId, float hdrRadio) {
        // showAmbientEffect calls applyHdrRadio with this ratio. A ratio above 1 is dropped at the
        // end of an appear and on hide.
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            node.setHdrRadio(hdrRadio);
        }
    }

    public void setBlurRadius(int effectId, float blurRadius) {
        // Same pattern as setAnimationDuration, except the debug override is the blur radius,
        // default 100.
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            Logger.info("AmbientLightEffect", "setBlurRadius effectId = " + effectId + ", blurRadius = " + blurRadius);
            node.setBlurRadius(blurRadius);
        }
        if (node != null && SettingsUtils.getGlobalInt(context, "ambient_debug_key", 0) == 1) {
            node.setBlurRadius(SettingsUtils.getGlobalInt(context, "ambient_debug_radius_key", 100));
        }
    }

    public void setColorStops(int effectId, int[] colors, float[] offsets, float[] alphas) {
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            node.setColorsAndAlphas(colors, offsets, alphas);
        }
    }

    public void showAmbientEffect(int effectId) {

        // Returns before the trace section starts, so this path needs no endSection. With realtime
        // blur off, nothing is attached or animated.
        if (!AmbientLightUtils.isRealtimeBlurEnabled(context)) {
            Logger.info("AmbientLightEffect", "showAmbientEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        Logger.info("AmbientLightEffect", "showAmbientEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.showAmbientEffect");

        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            removeNode(node.getRenderer());
            addNode(node.getRenderer());
            node.applyHdrRadio();
            // With duration 0 only the hide animator is stopped and a redraw requested. No appear
            // animation runs, so its end listener, which drops HDR above 1, does not run either.
            if (node.getDuration() == 0) {
                node.getHdrRadio();
                AnimationItem hideAnimator = node.getHideAnimator();
                hideAnimator.running = false;
                addGroupCallback(node.getEffectId(), hideAnimator);
                notifyInvalidate();
            } else {
                node.getHdrRadio();
                startAppearAnimation(node);
            }
        }

        Trace.endSection();
    }

    /**
     * Only types 2 and 3 take corner values. For other types or unknown ids nothing changes and no
     * redraw is requested.
     */
    public void updateCornerRadius(int effectId, float rx, float ry) {
        Logger.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",roundX=" + rx + ",roundY=" + ry);
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            int type = node.getType();
            if (type == 2 || type == 3) {
                node.setLightOffset(rx, ry);
                notifyInvalidate();
            }
        }
    }

    /**
     * Circle and oval move the renderer and type 3 uses setCenter. The round rect gets a direction
     * of half its size: width 300 and height 120 give (150, 60). Any known id triggers a redraw,
     * even a type that matches no branch.
     */
    public void updateSizeAndCenter(int effectId, float width, float height, float centerX, float centerY) {
        Logger.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + width
                + ",effectHeight=" + height + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            int type = node.getType();
            if (type == 1) {
                node.setSize(width, height);
                node.getRenderer().setPosition(centerX, centerY);
            } else if (type == 2) {
                node.setSize(width, height);
                node.setPositionWithDirection(centerX, centerY, width / 2, height / 2);
            } else if (type == 3) {
                node.setSize(width, height);
                node.setCenter(centerX, centerY);
            } else if (type == 4) {
                node.setSize(width, height);
                node.getRenderer().setPosition(centerX, centerY);
            }
            notifyInvalidate();
        }
    }

    /**
     * Only types 1 and 4 take the new size, radius and position. A known id of another type is
     * left unchanged but still causes a redraw.
     */
    public void updateSizeAndCenterWithRadius(int effectId, float width, float height, float radius, float centerX, float centerY) {
        Logger.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + width
                + ",effectHeight=" + height + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectNode node = effectMap.get(effectId);
        if (node != null) {
            int type = node.getType();
            if (type == 1 || type == 4) {
                node.setSize(width, height);
                node.setGradientRadius(radius);
                node.getRenderer().setPosition(centerX, centerY);
            }
            notifyInvalidate();
        }
    }

    @Override
    public void setSize(int w, int h, int oldw, int oldh) {
        super.setSize(w, h, oldw, oldh);
        Logger.info("AmbientLightEffect", "onSizeChanged:" + w + " h" + h + "oldw " + oldw + " oldh" + oldh);
    }
}

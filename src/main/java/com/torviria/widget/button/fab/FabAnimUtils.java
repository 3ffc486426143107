/*
 * Plays the press and release feedback of a VFabButton with two lazily created ValueAnimators,
 * each driving nine named float properties in one pass. On every frame the button is scaled about
 * its centre. A colour is then written as RGB into the fifth layer of the FabMaterialManager
 * singleton, together with a blur radius: white to black on press, black to white on release. The
 * shadow values are pushed through setFabShadow. Starting either animation cancels the other if it
 * is running and begins from its current scale, so a quick press then release does not jump.
 */
package com.torviria.widget.button.fab;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VLogUtils;

import material.FabMaterialLayer;
import material.FabMaterialManager;

import java.util.Arrays;
import java.util.List;

public class FabAnimUtils {

    private final Interpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private final Interpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    /**
     * Target scale of a press, and the assumed start of a release that finds no running press; 0.9
     * shrinks the button by ten percent.
     */
    private float pressScaleX = 0.9f;
    private float pressScaleY = 0.9f;

    /**
     * One instance keeps animator state for one button: each update listener is added once and
     * keeps the button passed to the first start call that built it.
     */
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * The pivot is set on every frame so scaling stays centred even if the size changed after the
     * animation began; width >> 1 is the integer half, e.g. 101 px gives 50.
     */
    private void updatePressFrame(VFabButton vFabButton, ValueAnimator animator) {
        vFabButton.setPivotX(vFabButton.getWidth() >> 1);
        vFabButton.setPivotY(vFabButton.getHeight() >> 1);
        // Property names must match the holders set in the start methods; an unknown name makes
        // getAnimatedValue return null and the float unboxing throw.
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");
        vFabButton.setScaleX(scaleX);
        vFabButton.setScaleY(scaleY);

        applyColorAndBlur(vFabButton, animator, true);

        applyShadow(vFabButton, animator, scaleX);
        vFabButton.invalidate();
    }

    private void updateReleaseFrame(VFabButton vFabButton, ValueAnimator animator) {
        vFabButton.setPivotX(vFabButton.getWidth() >> 1);
        vFabButton.setPivotY(vFabButton.getHeight() >> 1);
        float scaleX = (float) animator.getAnimatedValue("scaleX");
        float scaleY = (float) animator.getAnimatedValue("scaleY");
        vFabButton.setScaleX(scaleX);
        vFabButton.setScaleY(scaleY);

        applyColorAndBlur(vFabButton, animator, false);

        applyShadow(vFabButton, animator, scaleX);
        vFabButton.invalidate();
    }

    private void applyColorAndBlur(VFabButton vFabButton, ValueAnimator animator, boolean isPressAnim) {
        // Without a helper the colour and blur steps are skipped, but scale and shadow still
        // update.
        if (vFabButton.getAbsFabButtonHelper() != null) {
            List<FabMaterialLayer> layers = FabMaterialManager.getInstance().layers;
            float alpha = (float) animator.getAnimatedValue("alphaAnimator");
            float blur = (float) animator.getAnimatedValue("blurAnimator");
            // The offset runs 0 to 1 in both animations; the direction comes only from swapping
            // the start and end colours below.
            float evalOffset = (float) animator.getAnimatedValue("mArgbEvaluatorOffset");

            int colorAnim;
            if (isPressAnim) {
                colorAnim = (int) argbEvaluator.evaluate(evalOffset, 0xFFFFFFFF, 0xFF000000);
            } else {
                colorAnim = (int) argbEvaluator.evaluate(evalOffset, 0xFF000000, 0xFFFFFFFF);
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VFabAnimUtils", "colorAnimator:" + Integer.toHexString(colorAnim));
                VLogUtils.d("VFabAnimUtils", "int[]:" + Arrays.toString(toRgbArray(colorAnim)) +
                        "---blurAnimator" + blur +
                        "----mArgbEvaluatorOffset" + evalOffset +
                        "----alphaAnimator" + alpha);
            }
            // Index 4 requires the manager to hold at least five layers; the layer colour and
            // blurRadius are shared singleton state, set before setFabBlurMaterial is called.
            FabMaterialLayer fabMaterialLayer = layers.get(4);
            fabMaterialLayer.setRgb(toRgbArray(colorAnim));
            FabMaterialManager.getInstance().blurRadius = blur;
            vFabButton.setFabBlurMaterial();
        }
    }

    private void applyShadow(VFabButton vFabButton, ValueAnimator animator, float scaleX) {
        float mLimitX = (float) animator.getAnimatedValue("mLimitX");
        float mLimitY = (float) animator.getAnimatedValue("mLimitY");
        float mRadiusBlur = (float) animator.getAnimatedValue("mRadiusBlur");
        float mRadiusProportional = (float) animator.getAnimatedValue("mRadiusProportional");

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VFabAnimUtils",
                    "mLimitX:" + mLimitX +
                            "---mLimitY:" + mLimitY +
                            "---mRadiusBlur:" + mRadiusBlur +
                            "---mRadiusProportional:" + mRadiusProportional +
                            "-----scaleX:" + scaleX);
        }
        vFabButton.setFabShadow(mRadiusProportional, mRadiusBlur, mLimitX, mLimitY, scaleX);
    }

    /**
     * Null buttons are ignored. The animator is built once; each call only replaces its value
     * holders, so the start scale is worked out again on every press.
     */
    public void startPressAnimation(VFabButton vFabButton) {
        if (vFabButton == null) {
            return;
        }
        if (pressAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setDuration(200L);
            pressAnimator.setInterpolator(pressInterpolator);
            pressAnimator.addUpdateListener(animator -> updatePressFrame(vFabButton, animator));
        }

        float fromPressScaleX = 1.0f;
        float fromPressScaleY = 1.0f;

        // The running release's scale is read before it is cancelled so the press continues from
        // what is drawn, e.g. a release stopped at 0.95 presses from 0.95 to 0.9 rather than
        // jumping to 1.0.
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            fromPressScaleX = (float) releaseAnimator.getAnimatedValue("scaleX");
            fromPressScaleY = (float) releaseAnimator.getAnimatedValue("scaleY");
            releaseAnimator.cancel();
        }

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", fromPressScaleX, pressScaleX);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", fromPressScaleY, pressScaleY);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.100f, 0.150f);
        PropertyValuesHolder pvhBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f);
        PropertyValuesHolder pvhLimitX = PropertyValuesHolder.ofFloat("mLimitX", 1.0f, 1f);
        PropertyValuesHolder pvhLimitY = PropertyValuesHolder.ofFloat("mLimitY", 8f, 5f);
        PropertyValuesHolder pvhRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 15f, 12f);
        PropertyValuesHolder pvhRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7f, 0.82f);
        // The colour offset always runs 0 to 1, while alpha, blur and shadow values run opposite
        // to their release counterparts.
        PropertyValuesHolder pvhArgbEvaluatorOffset = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0f, 1.0f);

        pressAnimator.setValues(pvhScaleX, pvhScaleY, pvhAlpha, pvhBlur, pvhLimitX, pvhLimitY, pvhRadiusBlur, pvhRadiusProportional, pvhArgbEvaluatorOffset);
        pressAnimator.start();
    }

    public void startReleaseAnimation(VFabButton vFabButton) {
        if (releaseAnimator == null) {
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setDuration(250L);
            releaseAnimator.setInterpolator(releaseInterpolator);
            releaseAnimator.addUpdateListener(animator -> updateReleaseFrame(vFabButton, animator));
        }

        // Without a running press the release assumes the button rests at the pressed scale, so it
        // animates 0.9 to 1.0.
        float fromPressScaleX = pressScaleX;
        float fromPressScaleY = pressScaleY;

        if (pressAnimator != null && pressAnimator.isRunning()) {
            fromPressScaleX = (float) pressAnimator.getAnimatedValue("scaleX");
            fromPressScaleY = (float) pressAnimator.getAnimatedValue("scaleY");
            pressAnimator.cancel();
        }

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", fromPressScaleX, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", fromPressScaleY, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.150f, 0.100f);
        PropertyValuesHolder pvhBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.03f, 0.04f);
        PropertyValuesHolder pvhLimitX = PropertyValuesHolder.ofFloat("mLimitX", 1f, 1f);
        PropertyValuesHolder pvhLimitY = PropertyValuesHolder.ofFloat("mLimitY", 5f, 8f);
        PropertyValuesHolder pvhRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 12f, 15f);
        PropertyValuesHolder pvhRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82f, 0.7f);
        PropertyValuesHolder pvhArgbEvaluatorOffset = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0.0f, 1.0f);

        releaseAnimator.setValues(pvhScaleX, pvhScaleY, pvhAlpha, pvhBlur, pvhLimitX, pvhLimitY, pvhRadiusBlur, pvhRadiusProportional, pvhArgbEvaluatorOffset);
        releaseAnimator.start();
    }

    /**
     * Drops the alpha byte and returns red, green and blue as 0–255 ints, e.g. 0xFF336699 gives
     * [51, 102, 153].
     */
    public int[] toRgbArray(int color) {
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, (color) & 0xFF};
    }
}

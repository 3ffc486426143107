package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.airbnb.lottie.LottieComposition;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The blank view's icon: a (possibly animated) vector drawable, or a Lottie animation
 * (LottieBlankHelper). It starts, stops, resets and finishes the icon's animation and colours its
 * named parts: vector paths by name, Lottie layers by key path.
 */
public class IconDrawable {

    protected Context context;
    protected Drawable drawable;
    /** A composition given from outside; a drawable built on one keeps its own colours. */
    protected LottieComposition composition;
    /** Lottie layer key paths coloured with the system colour when the icon follows it. */
    protected List<String[]> keyPaths;
    protected HashMap<String[], Integer> valueCallbacks;
    protected List<String> svgPaths;
    protected HashMap<String, Integer> svgPathMap;
    protected boolean followSystemColor;

    public IconDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** The icon for a Lottie asset (when lottieJson is set) or a drawable resource. */
    public static IconDrawable create(Context context, int resId, String lottieJson) {
        if (!TextUtils.isEmpty(lottieJson)) {
            return new LottieBlankHelper(context, lottieJson);
        }
        IconDrawable icon = new IconDrawable(resId != 0 ? VResUtils.getDrawable(context, resId) : null);
        icon.context = context;
        return icon;
    }

    /** The icon for a drawable given by the caller; isLottie when it is a LottieDrawable. */
    public static IconDrawable createFromDrawable(Context context, Drawable drawable, boolean isLottie) {
        if (isLottie) {
            return new LottieBlankHelper(context, drawable);
        }
        IconDrawable icon = new IconDrawable(drawable);
        icon.context = context;
        return icon;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void start() {
        startAnimation();
    }

    public void stop() {
        stopAnimation();
    }

    /** Back to the first frame (a one-shot icon plays again from its start). */
    public void reset() {
        if (drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).reset();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    /** Shows the animation's last frame at once. */
    public void setFinalState() {
        jumpToEnd();
    }

    public void registerCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2 && callback != null) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void startAnimation() {
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        if (drawable instanceof Animatable && ((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).stop();
        }
    }

    /** An animated vector ends its animators on stop, which leaves it on the last frame. */
    public void jumpToEnd() {
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (!animatable.isRunning()) {
                animatable.start();
            }
            animatable.stop();
        }
    }

    /** The icon takes the system colour on its named parts (svg paths, Lottie key paths). */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
        if (followSystemColor && VThemeIconUtils.isSystemColorModeEnable()) {
            int color = VThemeIconUtils.getSystemPrimaryColor();
            if (color != -1) {
                setColorForKeys(color);
            }
        }
    }

    /** Colours the named parts with one colour; the vector's svg paths here. */
    protected void setColorForKeys(int color) {
        if (VCollectionUtils.isEmpty(svgPaths)) {
            return;
        }
        HashMap<String, Integer> colors = new HashMap<>();
        for (String path : svgPaths) {
            colors.put(path, color);
        }
        applySvgColors(colors);
    }

    private void applySvgColors(HashMap<String, Integer> colors) {
        if (drawable instanceof AnimatedVectorDrawable) {
            drawable = VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, colors);
        } else {
            drawable = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colors);
        }
    }

    /** The vector paths that follow the system colour. */
    public void setSvgPaths(List<String> svgPaths) {
        this.svgPaths = svgPaths;
    }

    /** Fills the named vector paths with their colours. */
    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        this.svgPathMap = svgPathMap;
        if (svgPathMap != null) {
            applySvgColors(svgPathMap);
        }
    }

    /** Colours the Lottie layers at these key paths (see LottieBlankHelper). */
    public void setLottieKeyPathMap(HashMap<String[], Integer> keyPathMap) {
        setValueCallbacks(keyPathMap);
    }

    /** The Lottie layers that follow the system colour. */
    public void setLottieKeyPaths(List<String[]> keyPaths) {
        this.keyPaths = keyPaths;
    }

    public void setValueCallbacks(HashMap<String[], Integer> valueCallbacks) {
        this.valueCallbacks = valueCallbacks;
    }
}

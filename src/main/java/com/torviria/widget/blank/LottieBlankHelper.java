/*
 * Shows a blank-view illustration as a Lottie animation, loaded from an asset name or passed in as
 * a ready Drawable. Each animation method branches on whether the drawable is a LottieDrawable. If
 * it is, the method drives progress, start and stop directly. Otherwise it defers to the
 * IconDrawable implementation. Colours are applied by key path, either from a caller-supplied map
 * or by painting every stored key path with one colour.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.model.KeyPath;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.util.HashMap;

import lottiecolor.LottieColorHelper;

/**
 * @hide
 * VBlankView 的实现类,资源使用lottie动画资源
 */
public class LottieBlankHelper extends IconDrawable {
    public LottieBlankHelper(Context context, String resName) {
        super(null);
        this.context = context;
        drawable = loadAnimation(context, resName);
    }

    public LottieBlankHelper(Context context, Drawable drawable) {
        super(null);
        this.context = context;
        this.drawable = drawable;
    }

    private void applyValueCallbacks(HashMap<String[], Integer> callbacks) {
        // Does nothing for a non-Lottie drawable or a null map.
        if (!(drawable instanceof LottieDrawable) || callbacks == null) {
            return;
        }
        // Each String array becomes one KeyPath. Arrays use identity as HashMap keys, so two
        // arrays with equal contents are separate entries and both get applied.
        for (String[] key : callbacks.keySet()) {
            KeyPath keyPath = new KeyPath(key);
            LottieColorHelper.setKeyPathColor((LottieDrawable) drawable, keyPath, callbacks.get(key));
        }
    }

    @Override
    public void jumpToEnd() {
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).setProgress(1.0f);
        } else {
            super.jumpToEnd();
        }
    }

    @Override
    protected void setColorForKeys(int bgColor) {
        // Recolouring happens only when isDomesticStyle16 is true, no composition is held and at
        // least one key path is stored.
        if (!VRomVersionUtils.isDomesticStyle16(context)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (composition != null) {
            return;
        }
        if (VCollectionUtils.isEmpty(keyPaths)) {
            return;
        }
        // Maps every stored key path to the same bgColor and applies them in one pass.
        HashMap<String[], Integer> valueCallbackMap = new HashMap<>();
        for (String[] key : keyPaths) {
            valueCallbackMap.put(key, bgColor);
        }
        applyValueCallbacks(valueCallbackMap);

    }

    @Override
    public void setValueCallbacks(HashMap<String[], Integer> valueCallbacks) {
        super.setValueCallbacks(valueCallbacks);
        // Key-path colours are pushed to the drawable straight after the superclass stores the
        // map.
        applyValueCallbacks(valueCallbacks);
    }

    @Override
    public void startAnimation() {
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).start();
            ((LottieDrawable) drawable).addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    ((LottieDrawable) drawable).setProgress(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((LottieDrawable) drawable).setProgress(1.0f);
                }
            });
        } else {
            super.startAnimation();
        }
    }

    @Override
    public void stopAnimation() {
        // A LottieDrawable that is not running falls through to the superclass stop.
        if (drawable instanceof LottieDrawable && ((LottieDrawable) drawable).isRunning()) {
            ((LottieDrawable) drawable).stop();
        } else {
            super.stopAnimation();
        }
    }

    /**
     * 使用lottie动画资源加载
     *
     * @param context
     * @param resName            动画资源文件名
     * @return 返回Drawable对象
     */
    public LottieDrawable loadAnimation(Context context, String resName) {
        // The drawable is returned empty. Its composition is set later in the load callback, so it
        // draws nothing until loading finishes.
        final LottieDrawable drawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(context, resName);
        LottieComposition.Factory.fromAssetFileName(context, resName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                drawable.setComposition(composition);
            }
        });
        return drawable;
    }

}

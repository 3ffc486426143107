/*
 * Holds the icon sources for one navigation item in one of three forms: a pair of resource ids, a
 * pair of drawables, or resource ids plus one drawable shared by both states. The first two forms
 * can also carry Lottie compositions for the normal and selected states. Each constructor fills
 * only the fields of its form and leaves the rest null or 0, so which fields are set shows which
 * form was built. All fields are final, so a set cannot change after construction.
 */
package com.torviria.widget.navigation;

import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieComposition;

class NavItemIconSet {

    protected final int resIdNormal;
    protected final int resIdSelected;
    protected final Drawable drawableNormal;
    protected final Drawable drawableSelected;
    protected final LottieComposition animationNormal;
    protected final LottieComposition animationSelected;
    protected final Drawable drawableSingle;

    /**
     * Resource-id form: the three drawable fields stay null, and either animation may be null.
     */
    public NavItemIconSet(int resIdNormal, int resIdSelected, LottieComposition animationNormal, LottieComposition animationSelected) {
        this.resIdNormal = resIdNormal;
        this.resIdSelected = resIdSelected;
        this.animationNormal = animationNormal;
        this.drawableNormal = null;
        this.drawableSingle = null;
        this.drawableSelected = null;
        this.animationSelected = animationSelected;
    }

    /**
     * Drawable form: d1 is the normal-state drawable and d2 the selected one; both id fields stay
     * 0, the value Android uses for "no resource".
     */
    public NavItemIconSet(Drawable d1, Drawable d2, LottieComposition animationNormal, LottieComposition animationSelected) {
        this.resIdNormal = 0;
        this.drawableNormal = d1;
        this.drawableSingle = null;
        this.resIdSelected = 0;
        this.drawableSelected = d2;
        this.animationNormal = animationNormal;
        this.animationSelected = animationSelected;
    }

    /**
     * 适用于有背景，选中和未选中都是一个图
     * @param resIdNormal
     * @param resIdSelected
     * @param drawableSingle
     */
    public NavItemIconSet(int resIdNormal, int resIdSelected, Drawable drawableSingle) {
        // Only the single-drawable form sets drawableSingle; both animations are null here.
        this.resIdNormal = resIdNormal;
        this.resIdSelected = resIdSelected;
        this.drawableSingle = drawableSingle;
        this.animationNormal = null;
        this.drawableNormal = null;
        this.drawableSelected = null;
        this.animationSelected = null;
    }

    public NavItemIconSet(int resIdNormal, int resIdSelected, LottieComposition animationNormal) {
        // Delegates with a null selected animation, so only the normal state carries an animation.
        this(resIdNormal, resIdSelected, animationNormal, null);
    }

    public NavItemIconSet(Drawable drawableNormal, Drawable drawableSelected, LottieComposition animationNormal) {
        // Same delegation for the drawable form: animationSelected ends up null.
        this(drawableNormal, drawableSelected, animationNormal, null);
    }
}

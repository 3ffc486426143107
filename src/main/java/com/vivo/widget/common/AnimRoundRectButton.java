/*
 * Draws a button with an optional filled rounded-rectangle background and a rounded outline, and
 * animates it on press. Touch events start one of two animators that drive a shared progress value
 * from 0 (released) to 1 (pressed). computeParas turns that progress into an outline width and a
 * view scale. On becoming visible, the outline color and corner radius are taken from system theme
 * resources unless turned off. While an animation runs, the screen location stays at the value
 * cached before it began.
 */
package com.vivo.widget.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import java.lang.reflect.Method;

public class AnimRoundRectButton extends Button {
    private float curLineWidth;
    private float curScale;
    private float lineMaxWidth;
    private float lineMinWidth;
    private int bgLineColor;
    private int bgColor;
    private float density;
    private float corner;
    private float defaultCorner;
    private static final int DOWN_DURATION = 200;
    private static final int UP_DURATION = 250;
    public static final PathInterpolator sPathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
    private ValueAnimator down_animator;
    private ValueAnimator up_animator;
    private Paint paint;
    /**
     * Press progress written by both animators' update listener: 0 at rest, 1 fully pressed.
     */
    private float curProcess;
    private float scale;
    private boolean useCusColor;
    private boolean isFollowSystem;
    /**
     * Screen position cached by saveLocationOnScreen while no animator runs, so it is the unscaled
     * position.
     */
    private int[] mLocationOnScreen;

    private ValueAnimator.AnimatorUpdateListener listener;
    private boolean showRoundRectBg;
    private boolean showLineBg;

    private boolean isOS2_0style = true;

    // 是否启用按压动画
    private boolean enableAnim = true;

    public AnimRoundRectButton(Context context) {
        super(context);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AnimRoundRectButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void computeParas() {
        // Linear interpolation on progress; with defaults 3dp and 2dp, progress 0.5 gives a 2.5dp
        // stroke.
        curLineWidth = lineMaxWidth - (lineMaxWidth - lineMinWidth) * curProcess;

        // Maps progress 0 to scale 1 and progress 1 to scale; with scale 0.95, progress 0.5 gives
        // 0.975.
        curScale = (1f - scale) * (1f - curProcess) + scale;

        // Scaling about the center makes the button shrink evenly toward its middle.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(curScale);
        setScaleY(curScale);
        invalidate();
    }

    private int getDisableColor(int color, float alpha) {
        // Scales only the alpha channel and keeps RGB; for example 0xFF112233 at 0.3 gives alpha
        // 76 (0x4C), so 0x4C112233.
        int alpha2 = (int) ((Color.alpha(color) * alpha));
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        int temp = (alpha2 << 24) | (red << 16) | (green << 8) | blue;
        return temp;
    }

    private void init() {
        listener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curProcess = (float) animation.getAnimatedValue();
                computeParas();
            }
        };

        // If the version lookup below fails, this default keeps isOS2_0style true.
        float romVersion = 13.0f;
        try {
            Class<?> ftBuildClass = Class.forName("android.os.FtBuild");
            Method method = ftBuildClass.getMethod("getRomVersion");
            romVersion = (float) method.invoke(null);
        } catch (Exception e) {
        }
        isOS2_0style = romVersion >= 13.0f;

        down_animator = ValueAnimator.ofFloat(0f, 1f);
        up_animator = ValueAnimator.ofFloat(1f, 0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        curProcess = 0.0f;

        density = getContext().getResources().getDisplayMetrics().density;
        lineMaxWidth = 3.0f * density;
        curLineWidth = lineMaxWidth;
        lineMinWidth = 2.0f * density;
        corner = 30.0f * density;

        defaultCorner = corner;
        scale = 0.95f;
        curScale = 1.0f;
        bgLineColor = 0xFF579CF8;
        bgColor = 0x0A000000;
        useCusColor = false;
        isFollowSystem = true;

        paint.setColor(bgLineColor);
        down_animator.setDuration(DOWN_DURATION);
        down_animator.setInterpolator(sPathInterpolator);
        down_animator.addUpdateListener(listener);

        up_animator.setDuration(UP_DURATION);
        up_animator.setInterpolator(sPathInterpolator);
        up_animator.addUpdateListener(listener);

        showLineBg = true;
        showRoundRectBg = false;

        mLocationOnScreen = new int[]{0,0};

        // Clears the inherited button background so that only what onDraw paints is shown.
        setBackground(null);
    }

    private void saveLocationOnScreen() {
        // Refreshing the cache mid-animation would store a scaled position, so it is skipped.
        if (down_animator != null && down_animator.isRunning()) {
            return;
        } else if (up_animator != null && up_animator.isRunning()) {
            return;
        }

        super.getLocationOnScreen(mLocationOnScreen);
    }

    public void setBgLineColor(int color) {
        bgLineColor = color;
        computeParas();
        // Marks the color as custom so setColorAndCornerFromSystem no longer overwrites it.
        useCusColor = true;
    }

    public void setBgColor(int color) {
        bgColor = color;
        computeParas();
    }

    public void setLineMinWidth(float width) {
        lineMinWidth = width;
        computeParas();
    }

    public void setLineMaxWidth(float width) {
        lineMaxWidth = width;
        computeParas();
    }

    public void setShowLineBg(boolean show) {
        showLineBg = show;
        computeParas();
    }

    public void setShowRoundRectBg(boolean show) {
        showRoundRectBg = show;
        computeParas();
    }

    public int getBgLineColor() {
        return bgLineColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean isShowRoundRectBg() {
        return showRoundRectBg;
    }

    public float getLineMinWidth() {
        return lineMinWidth;
    }

    public float getLineMaxWidth() {
        return lineMaxWidth;
    }

    public void setScale(float sc) {
        scale = sc;
        computeParas();
    }

    /**
     * Also becomes the fallback radius that setColorAndCornerFromSystem returns to when the system
     * radius is not used.
     */
    public void setDefaultCornerSize(float s) {
        corner = s;
        defaultCorner = corner;
        invalidate();
    }

    @Override
    public void getLocationOnScreen(int[] location) {
        // Scaling during the animation shifts the reported position, so callers get the cached
        // pre-press location instead.
        if (down_animator != null && down_animator.isRunning()) {
            location[0] = mLocationOnScreen[0];
            location[1] = mLocationOnScreen[1];
        } else if (up_animator != null && up_animator.isRunning()) {
            location[0] = mLocationOnScreen[0];
            location[1] = mLocationOnScreen[1];
        } else {
            super.getLocationOnScreen(location);
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the rectangle by half the widest stroke so the outline is never clipped at the
        // view edges.
        float shift = lineMaxWidth / 2;

        if (showRoundRectBg) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(bgColor);
            canvas.drawRoundRect(shift, shift, getWidth() - shift, getHeight() - shift, corner, corner, paint);
        }

        if (showLineBg) {
            // Disabled buttons use the line color at 30% of its alpha for both text and outline.
            int color = isEnabled() ? bgLineColor : getDisableColor(bgLineColor, 0.3f);
            setTextColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(isEnabled() ? bgLineColor : getDisableColor(bgLineColor, 0.3f));
            paint.setStrokeWidth(curLineWidth);
            canvas.drawRoundRect(shift, shift, getWidth() - shift, getHeight() - shift, corner, corner, paint);
        }

        // Called last so the text draws over both backgrounds.
        super.onDraw(canvas);
    }

    private void setColorAndCornerFromSystem() {
        if (!isFollowSystem) {
            return;
        }
        // Looks up the theme color by name; an id of 0 means the resource does not exist, so the
        // current color stays.
        if (!useCusColor) {
            int id = getResources().getIdentifier("theme_custom_primary_color", "color", "vivo");
            if (id != 0) {
                int color = getResources().getColor(id);
                if (color != -1) {
                    bgLineColor = color;
                    color = isEnabled() ? bgLineColor : getDisableColor(bgLineColor, 0.3f);
                    setTextColor(color);
                }
            }
        }

        int filletSystemSize = -1;
        int filletLevelIndex = -1;

        // Without the system radius resource the corner is left unchanged and the method returns
        // early.
        int filletId = getResources().getIdentifier("theme_custom_fillet", "dimen", "vivo");
        if (filletId != 0) {
            filletSystemSize = getResources().getDimensionPixelSize(filletId);
        } else {
            invalidate();
            return;
        }
        try {
            Class<?> themeIconManagerClass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Method getInstanceMethod = themeIconManagerClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object themeInstance = getInstanceMethod.invoke(themeIconManagerClass);

            Class<?> invokeClass = themeInstance.getClass();
            Method getSystemFilletLevel = invokeClass.getDeclaredMethod("getSystemFilletLevel");
            getSystemFilletLevel.setAccessible(true);
            // If the reflective call fails, the level stays -1 and the default corner is used.
            filletLevelIndex = (int) getSystemFilletLevel.invoke(themeInstance);
        } catch (Exception e) {
        }

        // Level 0 always takes the system radius; a level above 1 takes it only if it exceeds the
        // default. With default 90px and system 120px, level 2 gives 120 and level 1 gives 90.
        if ((filletSystemSize > defaultCorner && filletLevelIndex > 1) || filletLevelIndex == 0) {
            corner = filletSystemSize;
        } else {
            corner = defaultCorner;
        }

        invalidate();
    }

    public void do_down_anim() {
        // Cached before the animator starts, because the override returns the cache once an
        // animator is running.
        saveLocationOnScreen();
        if (up_animator != null && up_animator.isRunning()) {
            up_animator.cancel();
        }

        if (down_animator != null) {
            // Starts the elapsed fraction at the current progress, so a press that interrupts a
            // release continues from about where it was instead of restarting from rest.
            down_animator.setCurrentFraction(curProcess);
            down_animator.start();
        }
    }

    public void do_up_anim() {
        if (down_animator != null && down_animator.isRunning()) {
            down_animator.cancel();
        }
        if (up_animator != null) {
            // The release animator runs from 1 to 0, so its elapsed fraction starts at 1 -
            // curProcess to continue from about the current pressed state.
            up_animator.setCurrentFraction(1 - curProcess);
            up_animator.start();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disabled buttons skip the animation, but the event is still passed to super
                // below so normal click handling runs.
                if (isEnabled()) {
                    if (isOS2_0style || enableAnim) {
                        do_down_anim();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isEnabled()) {
                    if (isOS2_0style || enableAnim) {
                        do_up_anim();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Theme values are read again each time the view becomes visible, so theme changes are
            // picked up then.
            setColorAndCornerFromSystem();
        }
    }

    public void enableFollowSystem(boolean enable) {
        // Setting this to false makes setColorAndCornerFromSystem return at once, keeping the
        // current color and corner from the next visibility change onward.
        isFollowSystem = enable;
    }

    public void enableAnim(boolean enable) {
        enableAnim = enable;
    }
}

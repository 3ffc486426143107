/*
 * Draws a button with an optional filled rounded background and an optional rounded outline, and
 * animates a press by scaling the button and thinning the outline. Attributes read in the
 * constructors set the colors, widths, corner radius, scale targets, and the two animators'
 * durations and interpolators. onTouchEvent drives downAnimator on press and upAnimator on release
 * or cancel; each starts from the other's current values if that one is still running. Both feed a
 * RoundRectAnimUpdateListener bound to this button. When animation is off, a press swaps lineColor
 * to a dimmed color instead.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.moduleui.dialog.BaseUpgradeDialog;

public class VAnimRoundRectButton extends Button {

    /**
     * Runs on press, going from scale 1 to scaleX/scaleY and from lineStartWidth to lineEndWidth,
     * unless it resumes a release that is still running.
     */
    private final ValueAnimator downAnimator;

    private final ValueAnimator upAnimator;

    /**
     * Shared by both drawing steps in onDraw, so its style, width and color are set again before
     * each use.
     */
    private final Paint paint;
    private int lineStartWidth;
    private int lineEndWidth;
    private boolean showLineBg;
    private boolean showRoundRectBg;
    private int lineColor;
    private int bgColor;
    private int baseColor;
    private final Path path;
    /**
     * Package-visible and read as the stroke width in onDraw; it equals lineStartWidth once the
     * attributes are loaded. The animators carry values under the name lineWidth.
     */
    float lineWidth;
    private final RectF rect;
    private int cornerRadius;
    private boolean enableAnim;
    private float scaleX;
    private float scaleY;

    public VAnimRoundRectButton(Context context) {
        this(context, null);
    }

    /**
     * This constructor passes the library's vivo_upgrade_VAnimButtonStyle theme attribute as the
     * default style, with vivo_upgrade_VAnimButton as the fallback style resource. The fields get
     * their defaults before initFromAttributes because it reads several of them as attribute
     * fallbacks.
     */
    public VAnimRoundRectButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.downAnimator = new ValueAnimator();
        this.upAnimator = new ValueAnimator();
        this.paint = new Paint(3);
        this.lineStartWidth = 9;
        this.lineEndWidth = 6;
        this.showLineBg = false;
        this.showRoundRectBg = false;
        this.lineColor = -11035400;
        this.bgColor = 167772160;
        this.path = new Path();
        this.rect = new RectF();
        this.cornerRadius = 0;
        this.enableAnim = true;
        initFromAttributes(context, attributeSet, R.attr.vivo_upgrade_VAnimButtonStyle, R.style.vivo_upgrade_VAnimButton);
    }

    /**
     * Order matters: lineColor is taken from the theme base color before the paint is colored, and
     * each field default set by the constructor serves as the fallback when an attribute is
     * absent. The TypedArray is recycled only after all reads. Defaults are 200 ms for the press,
     * 250 ms for the release, and a scale of 0.95 on both axes.
     */
    private void initFromAttributes(Context context, AttributeSet attributeSet, int defStyle, int defStyleArray) {
        this.baseColor = BaseUpgradeDialog.getThemeColor();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.vivo_upgrade_VAnimButton, defStyle, defStyleArray);

        this.downAnimator.setDuration(obtainStyledAttributes.getInteger(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_durationDown, 200));
        this.upAnimator.setDuration(obtainStyledAttributes.getInteger(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_durationUp, 250));
        this.lineColor = this.baseColor;
        this.downAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, obtainStyledAttributes.getResourceId(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_interpolatorDown, R.anim.vivo_upgrade_vigour_anim_layout_touch_down_interpolator)));
        this.upAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, obtainStyledAttributes.getResourceId(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_interpolatorUp, R.anim.vivo_upgrade_vigour_anim_layout_touch_up_interpolator)));
        this.scaleX = obtainStyledAttributes.getFloat(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_scaleX, 0.95f);
        this.scaleY = obtainStyledAttributes.getFloat(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_scaleY, 0.95f);
        this.lineStartWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_linewidth, this.lineStartWidth);
        this.lineEndWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_lineendwidth, this.lineEndWidth);
        this.showLineBg = obtainStyledAttributes.getBoolean(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_showlinebg, this.showLineBg);
        this.showRoundRectBg = obtainStyledAttributes.getBoolean(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_showroundrectbg, this.showRoundRectBg);
        // The outline starts at its resting width, so a button that has not been touched draws
        // lineStartWidth.
        this.lineWidth = this.lineStartWidth;
        this.cornerRadius = BaseUpgradeDialog.resolveColor(obtainStyledAttributes.getDimensionPixelSize(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_cornerRadius, this.cornerRadius));
        this.bgColor = obtainStyledAttributes.getColor(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_bgcolor, this.bgColor);
        this.enableAnim = obtainStyledAttributes.getBoolean(R.styleable.vivo_upgrade_VAnimButton_vivo_upgrade_enableAnim, this.enableAnim);
        // Replaces the value read from the attribute, so DeviceUtils.isAnimDisabled decides
        // whether touches animate.
        this.enableAnim = !DeviceUtils.isAnimDisabled();
        obtainStyledAttributes.recycle();
        this.paint.setColor(this.lineColor);
        // Clears the platform button background, so only what onDraw paints appears behind the
        // text.
        setBackground(null);
    }

    public VAnimRoundRectButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.downAnimator = new ValueAnimator();
        this.upAnimator = new ValueAnimator();
        this.paint = new Paint(3);
        this.lineStartWidth = 9;
        this.lineEndWidth = 6;
        this.showLineBg = false;
        this.showRoundRectBg = false;
        this.lineColor = -11035400;
        this.bgColor = 167772160;
        this.path = new Path();
        this.rect = new RectF();
        this.cornerRadius = 0;
        this.enableAnim = true;
        initFromAttributes(context, attributeSet, defStyleAttr, R.style.vivo_upgrade_VAnimButton);
    }

    /**
     * The four-argument superclass constructor exists from API 21, hence the annotation; here both
     * the style attribute and the style resource come from the caller.
     */
    @TargetApi(21)
    public VAnimRoundRectButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.downAnimator = new ValueAnimator();
        this.upAnimator = new ValueAnimator();
        this.paint = new Paint(3);
        this.lineStartWidth = 9;
        this.lineEndWidth = 6;
        this.showLineBg = false;
        this.showRoundRectBg = false;
        this.lineColor = -11035400;
        this.bgColor = 167772160;
        this.path = new Path();
        this.rect = new RectF();
        this.cornerRadius = 0;
        this.enableAnim = true;
        initFromAttributes(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the resting stroke width, halved as an integer: 9 gives 4. The stroke is drawn
        // centered on the rectangle's edge, and this inset keeps it from being cut in half by the
        // view bounds.
        float inset = this.lineStartWidth >> 1;

        // The fill is drawn first, so the outline and the text from super.onDraw land on top of
        // it.
        if (this.showRoundRectBg) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Paint paint = this.paint;
            isEnabled();
            paint.setColor(this.bgColor);
            int radius = this.cornerRadius;
            canvas.drawRoundRect(0.0f, 0.0f, getWidth(), getHeight(), radius, radius, this.paint);
        }

        if (this.showLineBg) {
            // The text takes the outline color, so a dimmed press color also dims the label.
            setTextColor(this.lineColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.lineWidth);
            this.paint.setColor(this.lineColor);
            int radius = this.cornerRadius;
            canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, radius, radius, this.paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN; a disabled button shows no feedback, but the event still
        // reaches super.
        if (action == 0) {
            if (isEnabled()) {
                if (this.enableAnim) {
                    // Listeners are replaced rather than added up, so repeated presses leave a
                    // single listener on the animator.
                    this.downAnimator.removeAllUpdateListeners();
                    this.downAnimator.addUpdateListener(new RoundRectAnimUpdateListener(this));
                    float toScaleX = this.scaleX;
                    float toScaleY = this.scaleY;
                    float fromLineWidth = this.lineStartWidth;
                    float toLineWidth = this.lineEndWidth;
                    ValueAnimator runningAnimator = this.upAnimator;
                    float fromScaleX = 1.0f;
                    float fromScaleY = 1.0f;
                    // continue from where an unfinished release animation currently is
                    if (runningAnimator != null && runningAnimator.isRunning()) {
                        // For example, if a release was cut short at a scale of 0.975, the new
                        // press shrinks from 0.975 instead of jumping back to 1.0.
                        fromScaleX = ((Float) this.upAnimator.getAnimatedValue("scaleX")).floatValue();
                        fromScaleY = ((Float) this.upAnimator.getAnimatedValue("scaleY")).floatValue();
                        fromLineWidth = ((Float) this.upAnimator.getAnimatedValue("lineWidth")).floatValue();
                        this.upAnimator.cancel();
                    }
                    this.downAnimator.setValues(PropertyValuesHolder.ofFloat("scaleX", fromScaleX, toScaleX), PropertyValuesHolder.ofFloat("scaleY", fromScaleY, toScaleY), PropertyValuesHolder.ofFloat("lineWidth", fromLineWidth, toLineWidth));
                    this.downAnimator.start();
                } else {
                    // Without animation, the only press feedback is the color change; invalidate
                    // makes onDraw repaint with the dimmed color.
                    this.lineColor = BaseUpgradeDialog.getDimmedColor(this.baseColor);
                    invalidate();
                }
            }
        } else if ((action == 1 || action == 3) && isEnabled()) {
            // Reached for action 1 (ACTION_UP) and 3 (ACTION_CANCEL), so a cancelled gesture also
            // restores the resting look.
            if (this.enableAnim) {
                this.upAnimator.removeAllUpdateListeners();
                this.upAnimator.addUpdateListener(new RoundRectAnimUpdateListener(this));
                // By default the release starts from the fully pressed state and returns to scale
                // 1.0 and lineStartWidth.
                float fromScaleX = this.scaleX;
                float fromScaleY = this.scaleY;
                float fromLineWidth = this.lineEndWidth;
                float toLineWidth = this.lineStartWidth;
                ValueAnimator runningAnimator = this.downAnimator;
                // continue from where an unfinished press animation currently is
                if (runningAnimator != null && runningAnimator.isRunning()) {
                    fromScaleX = ((Float) this.downAnimator.getAnimatedValue("scaleX")).floatValue();
                    fromScaleY = ((Float) this.downAnimator.getAnimatedValue("scaleY")).floatValue();
                    fromLineWidth = ((Float) this.downAnimator.getAnimatedValue("lineWidth")).floatValue();
                    this.downAnimator.cancel();
                }
                this.upAnimator.setValues(PropertyValuesHolder.ofFloat("scaleX", fromScaleX, 1.0f), PropertyValuesHolder.ofFloat("scaleY", fromScaleY, 1.0f), PropertyValuesHolder.ofFloat("lineWidth", fromLineWidth, toLineWidth));
                this.upAnimator.start();
            } else {
                // Restores the theme base color captured in initFromAttributes.
                this.lineColor = this.baseColor;
                invalidate();
            }
        }
        // The animation handling never consumes the event itself; clicks and pressed state are
        // left to Button.
        return super.onTouchEvent(motionEvent);
    }

}

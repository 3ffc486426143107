/*
 * Fades an ImageView while it is pressed: a touch down animates alpha from 1 to a configured end
 * value, and a release or cancel animates from the alpha reached back to 1. Styled attributes read
 * in init set the durations, interpolators, end alpha and an on/off switch, after which both
 * animators are built and then reused. dispatchTouchEvent hands each event to doAnim before normal
 * handling, and resetAnim cancels whichever animator is running so the two never drive alpha at
 * the same time.
 */
package com.vivo.rxui.view.sideview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.vivo.libresponsive.R;

@SuppressLint("AppCompatCustomView")
public class AlphaAnimImageView extends ImageView {
    /**
     * 按下动画时间
     */
    private Integer durationDown;
    /**
     * 松开动画时间
     */
    private Integer durationUp;
    /**
     * 松开动画插值器
     */
    private Interpolator upInterpolator;
    /**
     * 按下动画插值器
     */
    private Interpolator downInterpolator;
    /**
     * 目标alpha值
     */
    private Float alphaEnd;
    /**
     * 是否开启触摸动画
     */
    private Boolean enableAnim;
    /**
     * 当前alpha
     */
    private float mCurrentAlpha;
    /**
     * 按下动画对象
     */
    private ObjectAnimator mAnimatorDown;
    /**
     * 松开动画对象
     */
    private ObjectAnimator mAnimatorUp;
    /**
     * 按下动画对象
     */
    private ObjectAnimator alphaDownAnimator;
    /**
     * 松开动画对象
     */
    private ObjectAnimator alphaUpAnimator;
    private Context mContext;
    /**
     * Play time in milliseconds that the press animation had reached when the release began; set
     * to 0 when no press animator has been started.
     */
    private long mCurrentProcess;

    public AlphaAnimImageView(Context context) {
        this(context, null);
    }

    public AlphaAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaAnimImageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AlphaAnimImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    /**
     * 创建按下动画对象
     *
     * @return
     */
    private ObjectAnimator createDownAnimator() {
        if (alphaDownAnimator == null) {
            // Built on the first call only and reused for every later press with the same 1 to
            // alphaEnd range, duration and interpolator.
            alphaDownAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, alphaEnd).setDuration(durationDown);
            alphaDownAnimator.setInterpolator(downInterpolator);
            alphaDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Records the alpha reached so far, which the release animation later uses as
                    // its start value.
                    mCurrentAlpha = (float) animation.getAnimatedValue();
                }
            });
        }
        return alphaDownAnimator;
    }

    /**
     * 创建松开动画
     *
     * @return
     */
    private ObjectAnimator createUpAnimator() {
        if (alphaUpAnimator == null) {
            alphaUpAnimator = ObjectAnimator.ofFloat(this, "alpha", mCurrentAlpha, 1.0f);
            // Duration is chosen only when the animator is first built; init builds it while
            // mCurrentProcess is still 0, so it takes durationUp (250 ms by default).
            if (mCurrentProcess > 0){
                alphaUpAnimator.setDuration(mCurrentProcess);
            } else {
                alphaUpAnimator.setDuration(durationUp);
            }
            alphaUpAnimator.setInterpolator(upInterpolator);
        }
        // The start value is refreshed on every call: if a press stopped at alpha 0.6, the release
        // animates from 0.6 to 1 rather than jumping.
        alphaUpAnimator.setFloatValues(mCurrentAlpha, 1.0f);
        return alphaUpAnimator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super, so the fade plays whether or not the event is later consumed by the
        // view or its listeners.
        doAnim(event);
        return super.dispatchTouchEvent(event);
    }

    private void doAnim(MotionEvent event) {
        // A disabled view or enableAnim set to false skips all animation and leaves alpha
        // untouched.
        if (!isEnabled() || !enableAnim) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doDownAnim();
                break;
            // Outside, cancel and up all count as a release, so the view is restored even when the
            // gesture ends away from it.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                doUpAnim();
                break;
        }
    }

    private void doDownAnim() {
        resetAnim();
        mAnimatorDown = createDownAnimator();
        mAnimatorDown.start();
    }

    private void doUpAnim() {
        if (mAnimatorDown != null) {
            // Read before resetAnim cancels the press animator, so it captures how far the press
            // had progressed.
            mCurrentProcess = mAnimatorDown.getCurrentPlayTime();
        } else {
            mCurrentProcess = 0L;
        }
        resetAnim();
        mAnimatorUp = createUpAnimator();
        mAnimatorUp.start();
    }

    private void resetAnim() {
        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }
        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaAnimAttrs, 0, 0);
        // Defaults when attributes are absent: 200 ms press, 250 ms release, end alpha 0.3, and
        // animation enabled.
        durationDown = typedArray.getInteger(R.styleable.AlphaAnimAttrs_durationDown, 200);
        durationUp = typedArray.getInteger(R.styleable.AlphaAnimAttrs_durationUp, 250);
        downInterpolator = AnimationUtils.loadInterpolator(mContext, typedArray.getResourceId(R.styleable.AlphaAnimAttrs_interpolatorDown, R.anim.alpha_anim_touch_down_interpolator));
        upInterpolator = AnimationUtils.loadInterpolator(mContext, typedArray.getResourceId(R.styleable.AlphaAnimAttrs_interpolatorDown, R.anim.alpha_anim_touch_up_interpolator));
        enableAnim = typedArray.getBoolean(R.styleable.AlphaAnimAttrs_enableAnim, true);
        alphaEnd =  typedArray.getFloat(R.styleable.AlphaAnimAttrs_alphaEnd, 0.3f);
        // Both animators are prebuilt only after every attribute is read, because their builders
        // use durationDown, alphaEnd and the interpolators.
        createDownAnimator();
        createUpAnimator();
        typedArray.recycle();
    }
}

/*
 * Moves a released view using fling physics and pulls it back inside its bounds. onFling seeds two
 * FlingAnimations from currentX and currentY with the tracked velocities, and their update
 * listeners round each value into currentX or currentY and pass both to notifyUpdate. When an axis
 * crosses minX/minY or the maximum minus the view size, its fling is cancelled, the other axis
 * gets higher friction, and a FlingScroller springs back to the edge inset by mEdgeMargin.
 * onRollback does the same spring-back with zero velocity. Each end path checks shouldEnd and
 * isRunning before calling onAnimationEnd2, while initTouchHandler derives friction and velocity
 * limits from width and height.
 */
package app.slide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;

import scroll.FlingScroller;
import app.motion.ScrollCallback;
import sybenix.util.SpringLog;

/**
 * 基于阻力动画的水滑动画实现，越界时通过回弹滚动拉回屏幕内。
 */
public class WaterSlideAnimHelper extends WaterSlideAnimator<WaterSlideAnimHelper> {

    /**
     * Base friction from WaterSlideUtils.calculateFriction, forced to 0.1 when not positive, then
     * scaled per axis by xFactor or yFactor for flings and decays.
     */
    private float friction;  // 阻力因子
    /**
     * Multiplier for the other axis's fling friction once one axis crosses a bound; with default
     * properties at 1080x1240 it is 0.1 * 11.1 = 1.11.
     */
    private float frictionFactor;  // 越界时另一方向动画所用阻力的倍数

    public WaterSlideAnimHelper(
            Context context, View target,
            WindowManager windowManager,
            int maxX, int maxY) {
        super(context, target, windowManager, maxX, maxY);
        // Builds the decay scrollers, their callbacks and both value animators once, so later
        // flings and rollbacks only configure and start them.
        initAnimators();
    }

    private void initAnimators() {
        horizontalSpring = new FloatValueHolder();
        verticalSpring = new FloatValueHolder();

        // 水平方向的回弹滚动
        horizontalDecay = new FlingScroller(context);
        // The decay friction is taken from friction as it stands at this moment and scaled by
        // xFactor, which is 1.00 unless its property overrides it.
        horizontalDecay.setFriction(friction * WaterSlideUtils.xFactor);
        horizontalFling = new ScrollCallback() {
            @Override
            public void update() {
                // Each tick copies the scroller's x into currentX and reports it together with the
                // last known currentY.
                currentX = horizontalDecay.getCurrX();
                notifyUpdate(currentX, currentY, 1);
            }

            @Override
            public void stop() {
                // When the horizontal spring-back stops, a vertical fling that is still running is
                // cancelled. Its end listener then sees canceled and returns, so the end check
                // below is the one that reports completion.
                if (verticalInterpolator != null && verticalInterpolator.isRunning()) {
                    verticalInterpolator.cancel();
                }
                if (shouldEnd() && isRunning) {
                    onAnimationEnd2(false);
                }
            }
        };

        // 垂直方向的回弹滚动
        verticalDecay = new FlingScroller(context);
        verticalDecay.setFriction(friction * WaterSlideUtils.yFactor);
        verticalFling = new ScrollCallback() {
            @Override
            public void update() {
                currentY = verticalDecay.getCurrY();
                notifyUpdate(currentX, currentY, 1);
            }

            @Override
            public void stop() {
                // Mirrors the horizontal stop: the horizontal fling is cancelled, and this
                // callback alone decides whether everything has ended.
                if (horizontalInterpolator != null && horizontalInterpolator.isRunning()) {
                    horizontalInterpolator.cancel();
                }
                if (shouldEnd() && isRunning) {
                    onAnimationEnd2(false);
                }
            }
        };

        // 水平方向的属性动画
        horizontalAnimator = new ValueAnimator();
        // The listener casts getAnimatedValue to float, so this animator must be given float
        // values, for example through setFloatValues.
        horizontalAnimator.addUpdateListener(this::onAnimatorUpdateX);
        horizontalAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Completion is reported only when every other animation is idle too and the
                // helper is still running, so whichever animation finishes last triggers
                // onAnimationEnd2.
                if (shouldEnd() && isRunning) {
                    WaterSlideAnimHelper.this.onAnimationEnd2(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 垂直方向的属性动画
        verticalAnimator = new ValueAnimator();
        verticalAnimator.addUpdateListener(this::onAnimatorUpdateY);
        verticalAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (shouldEnd() && isRunning) {
                    WaterSlideAnimHelper.this.onAnimationEnd2(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    void initTouchHandler() {
        // FlingAnimation.setFriction rejects a value that is not positive, hence the 0.1 floor.
        // With default properties, friction is 1.93 at 1080x1240 and drops by about 0.92 per
        // million extra pixels, reaching zero near 3.43 million pixels.
        friction = WaterSlideUtils.calculateFriction(width, height);
        if (friction <= 0f) {
            friction = 0.1f;
        }
        frictionFactor = WaterSlideUtils.calculateFrictionFactor(width, height);
        if (frictionFactor <= 0f) {
            frictionFactor = 0.1f;
        }
        // At 1080x1240 these give an escape threshold of 50, a maximum velocity of 7800 and a
        // minimum of 50; larger areas raise the two lower limits and lower the maximum.
        flingThreshold = WaterSlideUtils.calculateMinEscapeVelocity(width, height);
        maxVelocity = WaterSlideUtils.calculateMaxVelocity(width, height);
        minVelocity = WaterSlideUtils.calculateMinVelocity(width, height);
        SpringLog.verbose("WaterSlideAnimCallbackHelper", "params >>> mFriction: " + friction +
                ", mFrictionFactor: " + frictionFactor +
                ", mMinEscapeVelocity: " + flingThreshold +
                ", mMaxVelocity: " + maxVelocity +
                ", mMinVelocity: " + minVelocity);
    }

    @Override
    boolean shouldEnd() {
        // Returns true only when no fling, decay or value animator is active; fields that are
        // still null count as idle.
        return !(horizontalInterpolator != null && horizontalInterpolator.isRunning() ||
                verticalInterpolator != null && verticalInterpolator.isRunning() ||
                horizontalDecay != null && !horizontalDecay.isFinished() ||
                verticalDecay != null && !verticalDecay.isFinished() ||
                horizontalAnimator != null && horizontalAnimator.isRunning() ||
                verticalAnimator != null && verticalAnimator.isRunning());
    }

    /**
     * X轴方向的fling结束回调
     *
     * @param animation 当前的动画
     * @param canceled  是否被取消
     * @param value     当前View的x值
     * @param velocity  当前速度
     */
    private void onFlingXEnd(DynamicAnimation animation,
                             boolean canceled, float value, float velocity) {
        // A cancelled fling was either handed to a spring-back or stopped by cancel or a stop
        // callback, so completion is settled there instead.
        if (canceled) return;
        if (shouldEnd() && isRunning) {
            onAnimationEnd2(false);
        }
    }

    /**
     * x平移参数更新，若越界则停止当前动画，加大垂直方向的阻力，并启动水平方向的回弹滚动；
     *
     * @param animation 当前的动画
     * @param value     当前View的x值
     * @param velocity  当前的x速度
     */
    private void onFlingX(DynamicAnimation animation, float value, float velocity) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel (12.6 gives
        // 13), while negative values truncate toward zero (-2.7 gives -2).
        currentX = (int) (value + 0.5f);
        notifyUpdate(currentX, currentY, 1);
        // The right bound is maxX - width, where the view's right edge meets maxX. The spring-back
        // target sits mEdgeMargin further inside.
        if (currentX > (int) (maxX - width + 0.5f)) {
            animation.cancel();
            if (verticalInterpolator != null && verticalInterpolator.isRunning()) {
                // The vertical fling's friction is replaced, not multiplied: with default
                // properties it goes from 1.93 * 1.00 to 1.93 * 1.11, about 2.14.
                verticalInterpolator.setFriction(friction * frictionFactor);
            }
            // The velocity is truncated to int, and the horizontalFling callback then drives
            // currentX toward the target and runs the end check when the scroller stops.
            horizontalDecay.springBackX(currentX, (int) (maxX - width - mEdgeMargin + 0.5f), (int) velocity);
            horizontalDecay.start(horizontalFling);
        } else if (value < (int) (minX + 0.5f)) {
            animation.cancel();
            if (verticalInterpolator != null && verticalInterpolator.isRunning()) {
                verticalInterpolator.setFriction(friction * frictionFactor);
            }
            // The spring-back target lies mEdgeMargin inside minX.
            horizontalDecay.springBackX(currentX, (int) (minX + mEdgeMargin + 0.5f), (int) velocity);
            horizontalDecay.start(horizontalFling);
        }
    }

    /**
     * Y轴方向的fling结束回调
     *
     * @param animation 当前的动画
     * @param canceled  是否被取消
     * @param value     当前View的Y值
     * @param velocity  当前速度
     */
    private void onFlingYEnd(DynamicAnimation animation,
                             boolean canceled, float value, float velocity) {
        if (canceled) return;
        if (shouldEnd() && isRunning) {
            onAnimationEnd2(false);
        }
    }

    /**
     * y平移参数更新，若越界则停止当前动画，加大水平方向的阻力，并启动垂直方向的回弹滚动；
     *
     * @param animation 当前的动画
     * @param value     当前View的Y值
     * @param velocity  当前的Y速度
     */
    private void onFlingY(DynamicAnimation animation, float value, float velocity) {
        // Uses the same rounding as currentX, so negative positions truncate toward zero.
        currentY = (int) (value + 0.5f);
        notifyUpdate(currentX, currentY, 1);
        // The bottom bound is maxY - height, where the view's bottom edge meets maxY; the
        // spring-back target sits mEdgeMargin above it.
        if (currentY > (int) (maxY - height + 0.5f)) {
            animation.cancel();
            if (horizontalInterpolator != null && horizontalInterpolator.isRunning()) {
                horizontalInterpolator.setFriction(friction * frictionFactor);
            }
            verticalDecay.springBackY(currentY, (int) (maxY - height - mEdgeMargin + 0.5f), (int) velocity);
            verticalDecay.start(verticalFling);
        } else if (currentY < (int) (minY + 0.5f)) {
            animation.cancel();
            if (horizontalInterpolator != null && horizontalInterpolator.isRunning()) {
                horizontalInterpolator.setFriction(friction * frictionFactor);
            }
            verticalDecay.springBackY(currentY, (int) (minY + mEdgeMargin + 0.5f), (int) velocity);
            verticalDecay.start(verticalFling);
        }
    }

    private void onAnimatorUpdateX(ValueAnimator animator) {
        // Rounded like the fling positions and reported with the unchanged currentY.
        currentX = (int) ((float) animator.getAnimatedValue() + 0.5f);
        notifyUpdate(currentX, currentY, 1);
    }

    private void onAnimatorUpdateY(ValueAnimator animator) {
        currentY = (int) ((float) animator.getAnimatedValue() + 0.5f);
        notifyUpdate(currentX, currentY, 1);
    }

    /**
     * 终止正在运行的动画
     */
    @Override
    public WaterSlideAnimHelper cancel() {
        // isRunning is cleared first because ValueAnimator.cancel calls onAnimationEnd
        // synchronously, and the end listeners above skip onAnimationEnd2 while isRunning is
        // false.
        isRunning = false;
        if (horizontalInterpolator != null && horizontalInterpolator.isRunning()) {
            horizontalInterpolator.cancel();
        }
        if (verticalInterpolator != null && verticalInterpolator.isRunning()) {
            verticalInterpolator.cancel();
        }
        if (horizontalDecay != null && !horizontalDecay.isFinished()) {
            horizontalDecay.abortAnimation();
        }
        if (verticalDecay != null && !verticalDecay.isFinished()) {
            verticalDecay.abortAnimation();
        }
        if (horizontalAnimator != null && horizontalAnimator.isRunning()) {
            horizontalAnimator.cancel();
        }
        if (verticalAnimator != null && verticalAnimator.isRunning()) {
            verticalAnimator.cancel();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // The tracker is recycled and the field set to null, so later code sees no tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker.clear();
            velocityTracker = null;
        }
        overScrollX = false;
        overScrollY = false;
        // Suction state is reset only when edge suction is enabled.
        if (edgeSuctionEnabled) {
            suctionActive = false;
            suctionDirection = -1;
        }
        // isRunning is true again before super.cancel() runs, and callers receive whatever
        // super.cancel() returns.
        isRunning = true;
        SpringLog.verbose("WaterSlideAnimCallbackHelper", "anim cancel!");
        return super.cancel();
    }

    @Override
    void onFling() {
        // Each holder is seeded with the current position so the fling continues from where the
        // view was released. velocityX and velocityY are read as they stand at this call.
        horizontalSpring.setValue(currentX);
        horizontalInterpolator = new FlingAnimation(horizontalSpring);
        horizontalInterpolator
                .setFriction(friction * WaterSlideUtils.xFactor)
                .setStartVelocity(velocityX)
                .addUpdateListener(this::onFlingX)
                .addEndListener(this::onFlingXEnd);

        verticalSpring.setValue(currentY);
        verticalInterpolator = new FlingAnimation(verticalSpring);
        // test_factor is simply yFactor, logged before it scales the vertical friction.
        float test_factor = WaterSlideUtils.yFactor;
        SpringLog.verbose("WaterSlideAnimCallbackHelper", "test_calculate_Y_factor=" + test_factor);
        verticalInterpolator
                .setFriction(friction * test_factor)
                .setStartVelocity(velocityY)
                .addUpdateListener(this::onFlingY)
                .addEndListener(this::onFlingYEnd);

        // Both axes start together and run independently; each can later be cut off by its bound
        // check in onFlingX or onFlingY.
        horizontalInterpolator.start();
        verticalInterpolator.start();
    }

    @Override
    void onRollback() {
        // These flags record whether a spring-back was started on each axis, so the end can be
        // reported directly when neither axis needs one.
        boolean noRunningX = true;
        boolean noRunningY = true;
        // Example: with maxX 1080 and width 200 the right bound is 880, so currentX 900 springs
        // back with zero velocity to 880 - mEdgeMargin; at most one branch per axis runs.
        if (currentX > (int) (maxX - width + 0.5f)) {
            SpringLog.verbose("WaterSlideAnimCallbackHelper", "rollBackInScreen: RIGHT");
            noRunningX = false;
            horizontalDecay.springBackX(currentX, (int) (maxX - width - mEdgeMargin + 0.5f), 0);
            horizontalDecay.start(horizontalFling);
        } else if (currentX < (int) (minX + 0.5f)) {
            SpringLog.verbose("WaterSlideAnimCallbackHelper", "rollBackInScreen: LEFT");
            noRunningX = false;
            horizontalDecay.springBackX(currentX, (int) (minX + mEdgeMargin + 0.5f), 0);
            horizontalDecay.start(horizontalFling);
        }

        if (currentY > (int) (maxY - height + 0.5f)) {
            SpringLog.verbose("WaterSlideAnimCallbackHelper", "rollBackInScreen: BOTTOM");
            noRunningY = false;
            verticalDecay.springBackY(currentY, (int) (maxY - height - mEdgeMargin + 0.5f), 0);
            verticalDecay.start(verticalFling);
        } else if (currentY < (int) (minY + 0.5f)) {
            SpringLog.verbose("WaterSlideAnimCallbackHelper", "rollBackInScreen: TOP");
            noRunningY = false;
            verticalDecay.springBackY(currentY, (int) (minY + mEdgeMargin + 0.5f), 0);
            verticalDecay.start(verticalFling);
        }

        // With both axes inside their bounds, this call starts no scroller whose stop callback
        // could report the end, so the end is reported here.
        if (noRunningX && noRunningY) {
            SpringLog.verbose("WaterSlideAnimCallbackHelper", "end, without rollback anim");
            onAnimationEnd2(false);
        }
    }

}

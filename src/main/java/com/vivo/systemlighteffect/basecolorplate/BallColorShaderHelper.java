/*
 * Drives the per-frame colors of up to eight animated balls and a background for one color plate,
 * and cross-fades between plates when the plate changes. The constructor takes the screen size,
 * style mode, plate, color filter and the shared ball objects from the manager singleton.
 * changePlate installs a new ColorPlateAnim that keeps a link to the one it replaces. Each
 * updateProgress call advances that chain for a time value and then copies the results into three
 * flat float arrays. The getters return those arrays by reference, so callers should read them
 * after that call. Animation timing uses a 0..199999 cycle, the same range the manager's
 * randomOffset gives for 200000.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import effect.ColorPlate;
import ui.colorball.ColorBall;
import util.Logger;
import util.PaintUtil;
import util.DisplayUtils;

public class BallColorShaderHelper {
    private final BallColorShaderManager manager;// 管理小圆点的行为
    private ColorPlate colorPlate;// 当前颜色板
    /**
     * Holds three floats per ball (offsetX, offsetY and brightness, each divided by scale) and is
     * sized for eight balls. Only the first getBallCount() triples are written.
     */
    private final float[] ballColors;
    private final Handler handler;
    ColorPlateAnim previousAnim;// 上一次的颜色板动画
    ColorPlateAnim currentAnim;// 当前的颜色板动画
    /**
     * Holds an RGB triple per ball, sampled from the plate and copied from the current animation's
     * startColors.
     */
    private final float[] targetColors;
    private final float[] backgroundColor;
    /**
     * The slots hold references to the manager's cached ball objects, not copies, so ball state is
     * shared with anything else that uses the same cached set.
     */
    private final ColorBall[] balls;
    private BallColorShaderManager.ColorFilter2 colorFilter;
    /**
     * Forms the color filter key together with plateId and hdr.
     */
    private int scene = 0;
    private int plateId;
    private boolean hdr;
    private int rotation;
    private Context context;
    /**
     * Start time of the latest animated change in the 0..199999 cycle, or -1 when the last change
     * was not animated.
     */
    private int animOffset = -1;
    private ColorPlate lastPlate;
    /**
     * Pending main-thread callback that returns to plate 102. At most one is kept, because each
     * plate change cancels it.
     */
    private Runnable delayedReset = null;
    /**
     * Divisor applied to ball values in copyBallColors.
     */
    private float scale = 1.0f;

    private float ballSize = 39.0f;

    private boolean animated = true;

    /**
     * The first animation starts at time 0 with no predecessor, so it renders the plate directly
     * without blending. The Handler is bound to the main looper, so delayed plate resets run on
     * the main thread.
     */
    public BallColorShaderHelper(Context context, int plateId, float scale) {
        this.context = context;
        manager = BallColorShaderManager.getInstance();
        Point size = DisplayUtils.getScreenSize(context);
        manager.setScreenWidth(size.x);
        manager.setScreenHeight(size.y);
        rotation = DisplayUtils.getDeviceType(this.context);
        manager.setStyleMode(rotation);
        handler = new Handler(Looper.getMainLooper());
        colorPlate = manager.getColorPlate(plateId);
        this.plateId = plateId;
        hdr = PaintUtil.isHdrEnabled();
        colorFilter = manager.getColorFilter(new BallColorShaderManager.ColorFilterKey(scene, this.plateId, hdr));
        lastPlate = colorPlate;
        this.scale = scale;
        balls = new ColorBall[8];
        // Plates 301 and 302 take the ball set built with the HDR flag. Every other id uses the
        // normal set.
        ColorBall[] targetBalls = manager.getBalls(isSpecialPlate(plateId));
        System.arraycopy(targetBalls, 0, balls, 0, Math.min(targetBalls.length, balls.length));
        currentAnim = new ColorPlateAnim(this, null, 8, colorPlate, balls, 0);
        previousAnim = null;
        ballColors = new float[24];
        targetColors = new float[24];
        backgroundColor = new float[3];
    }

    private boolean isSpecialPlate(int plateId) {
        return plateId == 301 || plateId == 302;
    }

    private void resetToDefaultPlate() {
        changePlate(102, true);
    }

    private void copyBackground() {
        backgroundColor[0] = currentAnim.background[0];
        backgroundColor[1] = currentAnim.background[1];
        backgroundColor[2] = currentAnim.background[2];
    }

    /**
     * Reads startColors, which updateBalls fills with samples taken from the plate.
     */
    private void copyTargetColors() {// 拷贝小圆点当前RGB
        for (int i = 0; i < getBallCount(); i++) {
            targetColors[i * 3] = currentAnim.startColors[i][0];
            targetColors[i * 3 + 1] = currentAnim.startColors[i][1];
            targetColors[i * 3 + 2] = currentAnim.startColors[i][2];
        }
    }

    /**
     * Overwrites each ball's offsetX, offsetY and brightness with the blended end values, then
     * divides them by scale into ballColors. For example, scale 2 and offsetX 0.8 give 0.4. A zero
     * scale is reset to 1 so the division stays finite.
     */
    private void copyBallColors() {
        for (int i = 0; i < getBallCount(); i++) {
            ColorBall ball = balls[i];
            ball.offsetX = currentAnim.endColors[i][0];
            ball.offsetY = currentAnim.endColors[i][1];
            ball.brightness = currentAnim.endColors[i][2];
            if (scale == 0.0f) {
                scale = 1.0f;
            }
            ballColors[i * 3] = ball.offsetX / scale;
            ballColors[i * 3 + 1] = ball.offsetY / scale;
            ballColors[i * 3 + 2] = ball.brightness / scale;
        }
    }

    // 切换颜色板
    public void changePlate(int plateId, boolean animate) {
        // An animated change between plates with different color counts returns here before any
        // state changes. Otherwise the balls, plate id and filter are replaced first, then the
        // plate and the animation.
        Logger.debug("BallColorShaderHelper", "[changeColorPlate]colorPlateId=" + plateId + ", isAnim=" + animate);
        lastPlate = colorPlate;//记录当前的颜色板
        ColorPlate targetPlate = manager.getColorPlate(plateId);// 获取新的颜色板
        if (animate && lastPlate.colors.length != targetPlate.colors.length) {
            Logger.warn("BallColorShaderHelper", "changeColorPlate but color plate size is not match so change error!");
            return;
        }
        ColorBall[] targetBalls = manager.getBalls(isSpecialPlate(plateId));
        System.arraycopy(targetBalls, 0, balls, 0, Math.min(targetBalls.length, balls.length));
        this.plateId = plateId;
        colorFilter = manager.getColorFilter(new BallColorShaderManager.ColorFilterKey(scene, plateId, hdr));
        // Every change cancels a pending return to 102, so switching away from 103 within two
        // seconds keeps the new plate.
        if (delayedReset != null) {
            handler.removeCallbacks(delayedReset);
            delayedReset = null;
        }
        // Plate 103 schedules an animated switch back to 102 after 2000 ms.
        if (plateId == 103) {
            delayedReset = this::resetToDefaultPlate;
            handler.postDelayed(delayedReset, 2000);// 两秒后切换回102颜色板
        }
        boolean isMatch = lastPlate.colors.length == targetPlate.colors.length;
        if (isMatch) {
            colorPlate = targetPlate;
            animOffset = animate ? BallColorShaderManager.getInstance().randomOffset(200000) : -1;
            previousAnim = currentAnim;
            // The new animation blends from the old one. The old one stays linked only until the
            // new one finishes.
            currentAnim = new ColorPlateAnim(this, previousAnim, 8, targetPlate, balls, animOffset);
        } else if (animate) {
            Logger.warn("BallColorShaderHelper", "changeColorPlate but color plate size is not match so change error!");
        } else {
            // The plate is swapped here without a new animation, so currentAnim keeps its earlier
            // plate until a later change or rotation rebuilds it.
            colorPlate = targetPlate;
            animOffset = -1;
        }
    }

    public float[] getBackgroundColor() {
        return backgroundColor;
    }

    public float[] getTargetColors() {
        return targetColors;
    }

    /**
     * Style 0 has six balls and every other style has eight. This count bounds the copy loops.
     */
    public int getBallCount() {
        return rotation == 0 ? 6 : 8;
    }

    public float[] getBallColors() {
        return ballColors;
    }

    public float getBallSize() {
        return ballSize;
    }

    public BallColorShaderManager.ColorFilter2 getColorFilter() {
        return colorFilter;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Only a change of device type rebuilds the balls and the animation. A size change alone just
     * updates the manager, and getBalls reuses any set already cached for that style.
     */
    public void onScreenSizeChanged(int width, int height) {
        manager.setScreenWidth(width);
        manager.setScreenHeight(height);
        int newRotation = DisplayUtils.getDeviceType(context);
        if (newRotation != rotation) {
            rotation = newRotation;
            manager.setStyleMode(rotation);
            ColorBall[] nextBalls = manager.getBalls(isSpecialPlate(colorPlate.id));
            System.arraycopy(nextBalls, 0, balls, 0, Math.min(nextBalls.length, balls.length));
            // Reuses previousAnim and animOffset so a blend already in progress continues with the
            // new balls.
            currentAnim = new ColorPlateAnim(this, previousAnim, 8, colorPlate, balls, animOffset);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void updateScene(boolean enableHdr, boolean hdr, int scene) {
        this.hdr = hdr;
        this.scene = scene;
        colorFilter = manager.getColorFilter(new BallColorShaderManager.ColorFilterKey(scene, plateId, hdr));
    }

    /**
     * The copies must follow update, because they read the arrays that applyFrame has just
     * written.
     */
    public void updateProgress(int time) {
        currentAnim.update(time);
        copyBallColors();
        copyTargetColors();
        copyBackground();
    }

    /**
     * One plate transition. It blends from its predecessor over 1000 time units starting at
     * startId, and once finished it renders its own plate alone.
     */
    static class ColorPlateAnim {
        private final ColorBall[] balls;
        final int startId;
        final int ballCount;
        final boolean wraps;
        final ColorPlate plate;
        float[][] startColors;
        float[][] endColors;
        float[] background;
        ColorPlateAnim previous;// 记录前一个Anim
        final BallColorShaderHelper owner;
        int endTime;
        boolean finished = false;

        /**
         * The balls array is a shallow copy: a separate array holding the same ColorBall objects.
         * applyFrame runs before previous is assigned, so the first frame always uses the
         * steady-state branch.
         */
        ColorPlateAnim(BallColorShaderHelper owner, ColorPlateAnim previous, int ballCount, ColorPlate plate, ColorBall[] balls, int startId) {
            this.owner = owner;
            this.ballCount = ballCount;
            this.plate = new ColorPlate(plate);
            this.balls = Arrays.copyOf(balls, balls.length);// 小圆点的所有属性
            this.startId = startId;// 记录随机数
            startColors = new float[ballCount][3];
            endColors = new float[ballCount][3];
            background = plate.background;
            final int interval = 1000;// 切换颜色的动画时长
            applyFrame(startId);
            this.previous = previous;
            endTime = startId + interval;
            // wraps is set when the 1000-unit window crosses 200000. For example, startId 199500
            // gives endTime 200500.
            this.wraps = endTime > 200000;
        }

        /**
         * With wraps, startId 199500 and endTime 200500, time 600 is above 500 and below startId,
         * so the animation finishes, while time 300 does not. Clearing previous stops the
         * recursion in update and releases the older chain.
         */
        private void checkFinished(int time) {
            if (!finished && (wraps ? (time < startId && time > endTime - 200000) : (time < startId || time > endTime))) {
                this.finished = true;
                previous = null;
            }
        }

        /**
         * With wraps, startId 199500 and time 300 give 300 + 200000 - 199500 = 800, so progress is
         * 0.8. Values above 1 are logged and clamped to 1.
         */
        private float getProgress(int time) {
            if (this.finished) {
                return 1.0f;
            }
            int timeInAnim = wraps ? (time < startId ? time + 200000 - startId : time - startId) : time - startId;
            float timePercent = timeInAnim / 1000.0f;
            if (timePercent > 1.0f) {
                Logger.warn("BallColorShaderHelper", "getChangePlateAnimProgress error" + timePercent);
                timePercent = 1.0f;
            }
            return timePercent;
        }

        /**
         * Predecessors update first, down to the oldest, so this frame blends against their
         * results for the same time.
         */
        void update(int color) {
            if (previous != null) {
                previous.update(color);
            }
            checkFinished(color);
            applyFrame(color);
        }

        void applyFrame(int time) {
            final BallColorShaderManager m = owner.manager;
            // Passing no fixed colors and a fraction of -1 makes updateBalls sample the plate
            // directly.
            if (this.finished || previous == null) {
                // 稳定态：没有需要动态混合的起点
                background = plate.background;
                m.updateBalls(
                        this.balls,
                        this.plate,
                        time,
                        null, null, -1.0f,          // 固定起点未提供
                        this.startColors,
                        this.endColors,
                        owner.isAnimated()          // 使用 Helper 的动画开关
                );
            } else {
                float progress = getProgress(time);
                // 渲染背景：依旧用全局 progress
                background = m.mixColor(previous.background, plate.background, progress);
                m.updateBalls(
                        this.balls,
                        this.plate,
                        time,
                        previous.startColors,
                        previous.endColors,
                        progress,
                        this.startColors,
                        this.endColors,
                        owner.isAnimated()          // 使用 Helper 的动画开关
                );
            }
        }
    }

}

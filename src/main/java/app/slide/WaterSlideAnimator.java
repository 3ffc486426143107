/*
 * Drives dragging of a view or of a WindowManager window, with damped edge overscroll, optional
 * edge suction, and release animations chosen by subclasses. Each MotionEvent goes first to
 * onTouchInitiate, which records the raw point and feeds the velocity tracker, then to
 * onTouchDown, onTouchMove or onTouchUp. Moves turn the raw point into the view's top-left, damp
 * it past the sliding range or near a suction edge, and notify update listeners. Release picks
 * onFling or onRollback by speed; a what-1 message on handler then calls onAnimationEnd2, which
 * unlocks window params and notifies end listeners.
 */
package app.slide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import callbacks.CancelListener;
import callbacks.EndListener;
import callbacks.UpdateListener;
import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import sybenix.util.SpringLog;
import scroll.FlingScroller;
import app.motion.ScrollCallback;
import window.WindowHelper;

import java.util.ArrayList;

/**
 * 拖拽弹性动画拖拽的基类，提供各类拖拽的通用功能，不可直接用于拖拽使用处
 */
public abstract class WaterSlideAnimator<T extends WaterSlideAnimator<T>> {
    final Context context;
    final float density;                     // 屏幕密度
    /**
     * Stored in pixels; the default 10 dp at density 2.0 gives (int)(20 + 0.5) = 20.
     */
    int mEdgeMargin;                         // 边缘间距，用于吸附位置
    private float navigationBarHeight;       // 底部导航条高度，用于计算拖拽范围
    /**
     * Height in the current orientation after initSlidingRange orders the sides; it only feeds
     * maxY.
     */
    private int screenHeight;

    /**
     * Default to the whole screen minus navigationBarHeight at the bottom; the view's left may
     * reach maxX - width and its top maxY - height.
     */
    float minX, minY, maxX, maxY;    // 拉拽可以达到的区域范围
    int width, height;               // 目标View尺寸
    /**
     * The eventX/eventY passed to onTouchDown, subtracted from each raw touch point to get the
     * view's top-left.
     */
    float downOffsetX, downOffsetY;
    /**
     * Rounded as raw touch minus down offset plus 0.5, then adjusted by overscroll damping and
     * suction.
     */
    int currentX, currentY;          // 当前位置
    float velocityX, velocityY;      // 本次手势速度
    /**
     * Set on the first move past a bound, which also captures edgeStartX/Y; cleared when back
     * inside and on touch up.
     */
    boolean overScrollX = false, overScrollY = false;  // 标记是否overScroll中

    /**
     * Starts true, is set true on each onTouchUp and false in onAnimationEnd2, so
     * WaterSlideHandler ends each run once.
     */
    volatile boolean isRunning = true;

    FloatValueHolder horizontalSpring, verticalSpring;
    FlingScroller horizontalDecay, verticalDecay;
    ScrollCallback horizontalFling, verticalFling;
    ValueAnimator horizontalAnimator, verticalAnimator;
    FlingAnimation horizontalInterpolator;
    FlingAnimation verticalInterpolator;

    // 用于考虑overScroll中的缓释效果
    private float edgeStartX, edgeStartY;        // 记录开始出现overScroll时的位置
    /**
     * Stay -1 until the first onTouchDown of a window view copies the params' size.
     */
    int originalHeight = -1, originalWidth = -1; //原始窗口高度,宽度
    /**
     * Copied only when params are not already locked, so a down arriving before the previous run
     * ended keeps the earlier start.
     */
    int initialX;                                //初始窗口X坐标
    int initialY;                                //初始窗口Y坐标
    /**
     * Set only in onTouchInitiate, so that call must precede onTouchDown and onTouchMove for the
     * same event.
     */
    float touchRawX, touchRawY; // 记录触摸事件所在位置
    /**
     * Obtained lazily in onTouchInitiate and dropped to null in onTouchUp.
     */
    VelocityTracker velocityTracker;
    float minVelocity;
    float maxVelocity;         // 最大速度
    View targetView;                  // window实例的目标Root视图

    /**
     * Compared as a square in onTouchUp against speeds in px per second; vx 300 and vy 400 give a
     * speed of 500.
     */
    float flingThreshold;

    // 拖拽结束监听
    final ArrayList<EndListener> endListeners = new ArrayList<>();
    // 拖拽更新监听
    final ArrayList<UpdateListener> updateListeners =  new ArrayList<>();
    // 拖拽取消监听
    final ArrayList<CancelListener> cancelListeners = new ArrayList<>();

    /**
     * Suction release animation: 220 ms, linear, x only; each frame sets currentX and notifies
     * with velocityType 2 while currentY stays.
     */
    ValueAnimator animator;
    // 标记是否可出现边缘overScroll
    boolean edgeOverScrollEnabled = true;
    // 是否采用边缘吸附效果
    boolean edgeSuctionEnabled = false;
    // suctionActive -> 是否在吸附中
    boolean suctionActive = false;
    // suctionDirection -> 当前吸附方向，0为左，1为右，-1为无
    int suctionDirection = -1;
    // 距离吸附边缘距离
    float suctionRange;

    @Deprecated
    private ContentObserver settingsObserver;

    // window拖动类型使用
    boolean isWindowView = false;
    WindowManager.LayoutParams windowParams; // 悬浮窗位置参数
    WindowManager windowManager;             // 悬浮窗管理器
    /**
     * Set on down for window views; cleared only in onAnimationEnd2 after unlocking and
     * updateViewLayout.
     */
    boolean windowParamsModified = false;    // 防止多次锁定，需要记录
    WindowHelper windowHelper;               // 悬浮窗参数锁定辅助
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor.
     */
    protected WaterSlideHandler handler = new WaterSlideHandler();      // 动画结束反馈


    /**
     * 适用于WindowManager下的初始化
     * @param context 根Context
     */
    WaterSlideAnimator(Context context, @NonNull View targetView, WindowManager windowManager, int width, int height) {
        // All shared setup, including initTouchHandler, runs in the delegate before targetView and
        // windowHelper are assigned here.
        this(context, windowManager, width, height);
        this.targetView = targetView;
        windowHelper = new WindowHelper(targetView);
        // validate
        if (windowHelper.isAttachable() && targetView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            windowParams = (WindowManager.LayoutParams) targetView.getLayoutParams();
            isWindowView = true;
        }
    }

    /**
     * 实际上在这里进行初始化，不适用于WindowManager下的初始化
     * @param context 根Context
     */
    WaterSlideAnimator(Context context, WindowManager windowManager, int width, int height) {
        SpringLog.info("WaterSlideAnimBase", "VERSION: _v2.1.1.28_");
        this.context = context;
        this.windowManager = windowManager;
        this.width = width;
        this.height = height;
        density = context.getResources().getDisplayMetrics().density;
        // 10 dp rounded to pixels: density 3.0 gives (int)(30.5) = 30.
        mEdgeMargin = (int) (10 * density + 0.5f);
        SpringLog.info("WaterSlideAnimBase", "width: " + this.width + ", height: " + this.height + ", density: " + density);
        // Order matters: initSlidingRange subtracts navigationBarHeight from maxY, and
        // initTouchHandler runs with the range already set.
        initNavigationBarHeight();
        initSlidingRange();
        initTouchHandler();
        suctionRange = 33 * density;
        animator = new ValueAnimator();
        animator.setDuration(220).setInterpolator(new LinearInterpolator());
        // 更新位置
        animator.addUpdateListener(valueAnimator -> onAnimationValueChanged(valueAnimator));
    }

    /**
     * Reads the platform dimen only when isGestureNavigation() is true; a missing identifier (id
     * 0) leaves the height at 0.
     */
    private void initNavigationBarHeight() {
        navigationBarHeight = 0;
        if (isGestureNavigation()) {
            Resources res = context.getResources();
            final int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = (res.getDimensionPixelSize(id));
            }
        }
        SpringLog.info("WaterSlideAnimBase", "NavigationBarHeight: " + navigationBarHeight);
    }

    /**
     * Uses real display metrics, then makes width the shorter side at rotation 0/180 and the
     * longer side at 90/270: 2400x1080 reported at rotation 0 becomes 1080 wide, 2400 high.
     */
    private void initSlidingRange() {
        // 获取屏幕尺寸-宽度
        int screenWidth;
        DisplayMetrics dm = new DisplayMetrics();
        // The fetched WindowManager stays in the field, so isDefaultRotation and later window work
        // use it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (isDefaultRotation()){ // Natural
            if (screenWidth > screenHeight) {
                int temp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = temp;
            }
        } else { // Rotation -90, 90
            if (screenWidth < screenHeight) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
        }
        minX = 0;
        minY = 0;
        this.maxX = screenWidth;
        // A 2400 px height with a 96 px bar gives maxY 2304.
        this.maxY = screenHeight - navigationBarHeight;
        SpringLog.info("WaterSlideAnimBase", "init sliding range:" + "(" + minX + "-" + minY + "-" + this.maxX + "-" + this.maxY + ")");
    }

    /**
     * True when the secure setting navigation_gesture_on is 0, and also when it is unset, since 0
     * is the default.
     */
    private boolean isGestureNavigation() {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) == 0;
    }

    /**
     * A missing WindowManager or display counts as rotation 0, i.e. the natural orientation.
     */
    private boolean isDefaultRotation(){
        WindowManager wm = windowManager;
        Display display;
        int rotationMode = 0;
        if (wm != null && (display = wm.getDefaultDisplay()) != null) {
            rotationMode = display.getRotation();
        }
        return rotationMode == Surface.ROTATION_0
                || rotationMode == Surface.ROTATION_180;
    }

    /**
     * initTouchHandler is called from the base constructor, before any subclass field initializers
     * run; onTouchUp picks onFling or onRollback; shouldEnd gates the end message.
     */
    abstract void initTouchHandler();
    abstract void onFling();
    abstract void onRollback();
    abstract boolean shouldEnd();

    /**
     * 设置边缘间距，单位dp
     * @return {@link T}
     */
    public T setEdgeMargin(int edgeMargin) {
        // Rounds dp to pixels: 16 dp at density 2.75 gives (int)(44.5) = 44.
        this.mEdgeMargin = (int) (edgeMargin * density + 0.5f);
        return (T) this;
    }

    /**
     * Rejects equal bounds on either axis, swaps reversed ones (minX 500, maxX 100 becomes
     * 100..500), then calls unregisterObserver.
     */
    public T setSlidingRange(float minX, float minY, float maxX, float maxY) {
        if (minX == maxX || minY == maxY)
            throw new IllegalArgumentException("左右边界不可相同，上下边界不可相同");
        if (minX > maxX) {
            float temp = minX;
            minX = maxX;
            maxX = temp;
        }
        if (minY > maxY) {
            float temp = minY;
            minY = maxY;
            maxY = temp;
        }
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        unregisterObserver();
        SpringLog.info("WaterSlideAnimBase", "set sliding range:" + "(" + this.minX + "-" + this.minY + "-" + this.maxX + "-" + this.maxY + ")");
        return (T) this;
    }

    /**
     * 添加结束监听
     * @param listener 动画完全停止后的监听
     * @return {@link T}
     */
    public T addEndListener(final EndListener listener) {
        // 避免重复添加监听
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
        return (T) this;
    }

    /**
     * 添加更新监听
     * @param listener 位置改变监听
     * @return {@link T}
     */
    public T addUpdateListener2(final UpdateListener listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
        return (T) this;
    }

    /**
     * 动画结束后的内部触发监听
     */
    void onAnimationEnd2(boolean canceled) {
        // Window params are unlocked and pushed through updateViewLayout before any end listener
        // is called.
        if (isWindowView && windowParamsModified) {
            windowHelper.unlockWindowParams();
            windowManager.updateViewLayout(targetView, windowParams);
            windowParamsModified = false;
        }
        // The loop re-reads size() on each pass, so listeners appended during dispatch are also
        // called.
        for (int i = 0; i < endListeners.size(); i++) {
            if (endListeners.get(i) != null) {
                endListeners.get(i).onEnd(canceled);
            }
        }
        WaterSlideUtils.removeNulls(endListeners);
        // Cleared last, so further what-1 messages are ignored until the next onTouchUp sets it
        // again.
        isRunning = false;
        SpringLog.info("WaterSlideAnimBase", "anim end!");
    }

    /**
     * 内部触发监听
     * @param x 实时X坐标
     * @param y 实时Y坐标
     */
    void notifyUpdate(int x, int y, int velocityType) {
        // Every call in this class passes velocityType 2; the value is forwarded to listeners
        // unchanged.
        SpringLog.verbose("WaterSlideAnimBase", "animUpdateListenerInternal: " + x + ", " + y + ", " + velocityType);
        for (int i = 0; i < updateListeners.size(); i++) {
            if (updateListeners.get(i) != null) {
                updateListeners.get(i).onUpdate(x, y, velocityType);
            }
        }
        WaterSlideUtils.removeNulls(updateListeners);
    }

    /**
     * 吸附动画的位置更新
     * @param animator 吸附动画
     */
    private void onAnimationValueChanged(ValueAnimator animator) {
        // Rounds the animated float to nearest: 120.6 becomes 121.
        currentX = (int) ((float)animator.getAnimatedValue() + 0.5f);
        notifyUpdate(currentX, currentY, 2);
    }

    /**
     * 通知所有取消监听
     * @return {@link T}
     */
    @CallSuper
    public T cancel() {
        // Marked @CallSuper, so overrides must call it for cancel listeners to fire;
        // onTouchInitiate calls it on every ACTION_DOWN.
        for (CancelListener listener: cancelListeners) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        return (T) this;
    }

    /**
     * 如果不需要在拖拽结束后，添加反馈工作，可手动移除
     * @param listener 主动移除监听
     * @return {@link T}
     */
    public T removeEndListener(final EndListener listener) {
        // Dispatch loops skip the null entries this leaves and purge them with removeNulls
        // afterwards.
        WaterSlideUtils.replaceWithNull(endListeners, listener);
        return (T) this;
    }

    /**
     * 移除位置更新监听
     * @param listener 主动移除位置移动监听
     * @return {@link T}
     */
    public T removeUpdateListener(final UpdateListener listener) {
        WaterSlideUtils.replaceWithNull(updateListeners, listener);
        return (T) this;
    }

    /**
     * 用于模拟吸附时的边界回弹效果
     */
    void applySuction(float x, float leftOrRight) {
        // Places the view halfway between the suction edge and the finger-derived x; moves toward
        // the outer side (dx < 0 on the left, dx > 0 on the right) return early and keep the raw
        // x.
        if (x == leftOrRight) return;
        // 模拟边界吸附效果
        float dx = x - leftOrRight;
        if (suctionDirection == 0) {
            // 不可回摸
            if (dx < 0) return;
        } else if (suctionDirection == 1) {
            // 不可回摸
            if (dx > 0) return;
        }
        float percent = Math.abs(dx) / suctionRange;
        // The percent term is multiplied by 0, so the divisor is always 2: with edge 30 and x 90,
        // dx is 60 and the view sits at 60.
        float smoothLength = dx / ((float) Math.pow(percent, 2.0) * 0.0f + 2.0f);
        final int dampedX = (int) (smoothLength + leftOrRight + 0.5f);
        currentX = dampedX;
        // With suctionRange 99 px and edge 30, release needs dampedX above 129, i.e. an undamped x
        // of about 229 or more.
        if (suctionDirection == 0) {
            // Once the damped position passes suctionRange beyond the edge, suction stops. The
            // view then animates from dampedX to the raw finger position.
            if (dampedX > (int) (leftOrRight + suctionRange + 0.5f)) {
                // 标记为非吸附
                suctionActive = false;
                // 跟随手势位置
                animator.setFloatValues(dampedX, touchRawX - downOffsetX + 0.5f);
                // The release animates toward the finger-derived x; onTouchMove keeps retargeting
                // its end value while it runs.
                animator.start();
            }
        } else if (suctionDirection == 1){
            // Mirror of the left case: release once dampedX drops more than suctionRange below the
            // right edge.
            if (dampedX < (int) (leftOrRight - suctionRange + 0.5f)) {
                suctionActive = false;
                animator.setFloatValues(dampedX, touchRawX - downOffsetX + 0.5f);
                animator.start();
            }
        }
    }

    /**
     * overScroll阻尼模拟
     * @param xOrY 当前触摸位置
     * @param expectedXOrY2 进入该滑动区域时的坐标
     * @param type 边界类型：0左，1右，2上，3下
     */
    private void applyOverScroll(float xOrY, float expectedXOrY2, int type) {
        // Halves the distance the finger moved since overscroll began and rebuilds the coordinate
        // from that start point: downOffsetX 20, edgeStartX 19, finger -21 give length -40,
        // smoothed -20, currentX (int)(-20.5) = -20 instead of raw -41.
        float length;
        if (xOrY == expectedXOrY2) return;
        length = xOrY - expectedXOrY2;
        float mDraggedExtent;           // 获取用于处理边缘超出的范围常量
        if (type == 0) {
            // 向左边界拖拽
            mDraggedExtent = Math.abs(expectedXOrY2 - minX);
        } else if (type == 1) {
            // 向右边界拖拽
            mDraggedExtent = Math.abs(expectedXOrY2 - maxX);
        } else if (type == 2) {
            // 向上边界拖拽
            mDraggedExtent = Math.abs(expectedXOrY2 - minY);
        } else {
            // 向下边界拖拽
            mDraggedExtent = Math.abs(expectedXOrY2 - maxY);
        }
        // An overscroll that began with the raw touch exactly on the bound returns here, leaving
        // the undamped coordinate.
        if (mDraggedExtent == 0) return;
        float percent = Math.abs(length) / mDraggedExtent;
        float smoothLength = length / ((float) Math.pow(percent, 2.0) * 0.0f + 2.0f);         // 缓释50%
        if (type == 0) {
            // 直接改坐标
            currentX = (int) (expectedXOrY2 + smoothLength - downOffsetX + 0.5f);
        } else if (type == 1) {
            // 直接改坐标
            currentX = (int) (expectedXOrY2 + smoothLength - downOffsetX + 0.5f);
        } else if (type == 2) {
            // 直接改坐标
            currentY = (int) (expectedXOrY2 + smoothLength - downOffsetY + 0.5f);
        } else {
            // 直接改坐标
            currentY = (int) (expectedXOrY2 + smoothLength - downOffsetY + 0.5f);
        }
        SpringLog.verbose("WaterSlideAnimBase", "overScroll after: " + currentX + ", " + currentY);
    }

    /**
     * 检查四个边界的overScroll
     */
    private void checkEdgeOverScroll() {
        // 首先处理LEFT拖动
        int left = currentX;
        // On the first move outside a bound, records the raw touch as the damping start; back
        // inside, clears the flag so the next crossing records a fresh start.
        int up = currentY;
        int minEdge, maxEdge;
        minEdge = (int) (minX + 0.5f); // 四舍五入
        if (left < minEdge) {
            if (!overScrollX) {
                overScrollX = true;
                edgeStartX = touchRawX; // overScroll时的位置
                SpringLog.info("WaterSlideAnimBase", "edge over scroll > LEFT");
            }
            applyOverScroll(touchRawX, edgeStartX, 0);
        } else {
            // The right limit subtracts the view width: maxX 1080 and width 200 give 880.
            maxEdge = (int) (maxX - width + 0.5f);
            if (left > maxEdge) {
                if (!overScrollX) {
                    overScrollX = true;
                    edgeStartX = touchRawX; // overScroll时的位置
                    SpringLog.info("WaterSlideAnimBase", "edge over scroll > RIGHT");
                }
                applyOverScroll(touchRawX, edgeStartX, 1);
            } else {
                // 没有出现边界滑动
                overScrollX = false;
            }
        }
        // 然后处理上边界滑动拉伸
        minEdge = (int) (minY + 0.5f);
        if (up < minEdge) {
            if (!overScrollY) {
                overScrollY = true;
                edgeStartY = touchRawY;
                SpringLog.info("WaterSlideAnimBase", "edge over scroll > TOP");
            }
            applyOverScroll(touchRawY, edgeStartY, 2);
        } else {
            // 下边界
            maxEdge = (int) (maxY - height + 0.5f);
            if (up > maxEdge) {
                if (!overScrollY) {
                    overScrollY = true;
                    edgeStartY = touchRawY;
                    SpringLog.info("WaterSlideAnimBase", "edge over scroll > BOTTOM");
                }
                applyOverScroll(touchRawY, edgeStartY, 3);
            } else {
                overScrollY = false;
            }
        }
    }

    /**
     * 注销设置变化监听
     */
    @Deprecated
    public T unregisterObserver() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
        return (T) this;
    }

    // 按下
    public void onTouchDown(float eventX, float eventY) {
        SpringLog.info("WaterSlideAnimBase", ">>> ACTION_DOWN");
        SpringLog.info("WaterSlideAnimBase", "sliding range:" + "(" + minX + "-" + minY + "-" + this.maxX + "-" + maxY + ")");
        // Params are locked on every down; the start position is captured only when not already
        // locked, while the original size is re-read each time.
        if (isWindowView) {
            // 记录起始位置，并且锁定
            if (!windowParamsModified) {
                initialX = windowParams.x;
                initialY = windowParams.y;
            }
            originalHeight = windowParams.height;
            originalWidth = windowParams.width;
            windowHelper.lockWindowParams(); // 锁定窗口参数
            windowParamsModified = true;
        }
        downOffsetX = eventX;
        downOffsetY = eventY;
        SpringLog.verbose("WaterSlideAnimBase", "Offset: " + downOffsetX + ", " + downOffsetY);
        // Raw 500 with offset 40 gives 460; touchRawX must already hold this event's value from
        // onTouchInitiate.
        currentX = (int) (touchRawX - downOffsetX + 0.5f);
        currentY = (int) (touchRawY - downOffsetY + 0.5f);
        if (edgeSuctionEnabled) {
            // Splits on half the left limit: maxX 1080 and width 200 give 440; a view at 600 picks
            // the right edge, docked at 850 with a 30 px margin, and suction is active only within
            // 1 px of it.
            int halfSpace = (int) (maxX - width + 0.5f) / 2;
            if (currentX > halfSpace) {
                suctionActive = Math.abs(currentX - (int) (maxX - mEdgeMargin - width + 0.5f)) <= 1;
                // 记录吸附方向
                suctionDirection = 1;
                SpringLog.verbose("WaterSlideAnimBase", "EdgeSuction -- Right");
            } else {
                suctionActive = (Math.abs(currentX - (int) (minX + mEdgeMargin + 0.5f)) <= 1);
                suctionDirection = 0;
                SpringLog.verbose("WaterSlideAnimBase", "EdgeSuction -- Left");
            }
        }
        SpringLog.info("WaterSlideAnimBase", "window current position: " + "(" + this.currentX + ", " + this.currentY + ")");
        SpringLog.info("WaterSlideAnimBase", ">>> ACTION_MOVE");
    }

    // 单指移动
    public void onTouchMove() {
        // 每次移动均需要减掉按下的初始偏移量
        currentX = (int) (touchRawX - downOffsetX + 0.5f);
        // Recomputed from scratch each move, so the previous move's damping is discarded before
        // overscroll and suction adjust it again.
        currentY = (int) (touchRawY - downOffsetY + 0.5f);

        SpringLog.verbose("WaterSlideAnimBase", "touchListenerActionMove: " + this.currentX + ", " + this.currentY);
        // 判定当前位置是否超过边界
        if (edgeOverScrollEnabled) {
            checkEdgeOverScroll();
        }
        // 是否吸附
        if (edgeSuctionEnabled) {
            // Suction runs after overscroll damping and may overwrite currentX once more.
            if (suctionActive) {
                if (suctionDirection == 0) {
                    applySuction(currentX, minX + mEdgeMargin);
                } else if (suctionDirection == 1) {
                    // 右侧边界
                    applySuction(currentX, maxX - mEdgeMargin - width);
                }
            }
            // 吸附动画进行中时，更新其目标位置
            if (animator != null && animator.isRunning()) {
                // While the release animation runs, no direct update is sent; its frames notify
                // listeners, and here only its target moves.
                animator.setFloatValues((float) animator.getAnimatedValue(), currentX);
            } else {
                notifyUpdate(this.currentX, this.currentY, 2);
            }
        } else {
            notifyUpdate(this.currentX, this.currentY, 2);
        }
    }

    // 抬起
    public void onTouchUp() {
        SpringLog.info("WaterSlideAnimBase", ">>> ACTION_UP");

        // 速度监听器不存在时直接返回
        if (velocityTracker == null) return;

        // 1. 计算手指在屏幕上滑动的速度
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        // computeCurrentVelocity with units 1000 gives px per second capped at maxVelocity; the
        // result then goes through WaterSlideUtils.clampVelocity with both limits.
        velocityX = WaterSlideUtils.clampVelocity(velocityTracker.getXVelocity(), minVelocity, maxVelocity);
        velocityY = WaterSlideUtils.clampVelocity(velocityTracker.getYVelocity(), minVelocity, maxVelocity);
        SpringLog.info("WaterSlideAnimBase", "mXVelocity: " + velocityX + ", mYVelocity: " + velocityY);

        // 2. 比较速度平方与fling阈值平方
        isRunning = true;
        // isRunning is set just before, so WaterSlideHandler accepts the next end message. Squares
        // skip a sqrt: vx 300 and vy 400 beat a threshold of 450 because 250000 > 202500.
        if (velocityX * velocityX + velocityY * velocityY > flingThreshold * flingThreshold) {
            // 执行fling
            SpringLog.info("WaterSlideAnimBase", "fling start!");
            onFling();
        } else {
            // 进入回弹逻辑
            SpringLog.info("WaterSlideAnimBase", "rollback start!");
            onRollback();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker.clear();
            velocityTracker = null;
        }
        // Reset after the hooks, so onFling and onRollback still see the flags from the last move.
        overScrollX = false;
        overScrollY = false;
        if (edgeSuctionEnabled) {
            suctionActive = false;
            suctionDirection = -1;
        }
    }

    // 记录触摸位置与速度
    public void onTouchInitiate(MotionEvent event) {
        // Must run for every event before the matching onTouchDown, onTouchMove or onTouchUp,
        // since it sets the raw point they read.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 按下时取消进行中的动画
            cancel();
        }
        // 1. 初始化VelocityTracker，速度监听器
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // 仅单指时记录速度
        if (event.getPointerCount() <= 1) {
            // 使用原始坐标构造事件
            MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event
                    .getAction(), event.getRawX(), event.getRawY(), event.getMetaState());
            // 2. 添加速度监听
            velocityTracker.addMovement(e);
        }
        // Recorded for every event, including multi-pointer ones whose movement is not added to
        // the tracker.
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        SpringLog.verbose("WaterSlideAnimBase", "touchListenerInitiator: " + touchRawX + ", " + touchRawY);
    }

    /**
     * Acts on a what-1 message only when shouldEnd() and isRunning both hold; because
     * onAnimationEnd2 clears isRunning, repeated messages do nothing until the next onTouchUp.
     */
    private class WaterSlideHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 不允许重复触发结束动画
                if (shouldEnd() && isRunning) {
                    onAnimationEnd2(false);
                }
            }
        }
    }
}

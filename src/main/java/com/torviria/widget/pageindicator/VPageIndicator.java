/*
 * A page indicator built on LinearLayout that hosts one VPageIndicatorImp child and forwards
 * nearly every setter, getter and touch event to it. The constructor creates that child in
 * initView, sizes this container's padding from the child's long-press state, adds the child, and
 * then registers the XML attributes with the GridContainerManager singleton. Padding stays tied to
 * the long-press flag: initView, enableLongPress and setLongClickable all end in the same padding
 * choice. The grid-rule methods keep no state of their own; each looks up or binds data in the
 * manager, keyed by this view as returned from getView.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import app.grid.GridRule;
import app.grid.GridRuleHandler;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

/**
 * VPageIndicator视图
 */

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class VPageIndicator extends LinearLayout implements GridRuleHandler {

    /**
     * 实现方法类
     */
    public VPageIndicatorImp vPageIndicatorImp;

    public VPageIndicator(Context context) {
        this(context, null);
    }

    // Order matters here: initView must run before any other call that touches vPageIndicatorImp,
    // because every delegating method dereferences it without a check. gridAttrParse runs last,
    // after the child exists.
    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        // Zero for both the style attribute and the style resource means only attributes written
        // directly on the view are read for grid settings.
        gridAttrParse(attrs, 0, 0);
    }

    /**
     * 设置每个子项间距
     */
    public void setIndicatorSpacing(int indicatorSpacing) {
        vPageIndicatorImp.setIndicatorSpacing(indicatorSpacing);
    }

    /**
     * 获取用户设置的每个子项间距
     */
    public int getIndicatorSpacing() {
        return vPageIndicatorImp.getIndicatorSpacing();
    }

    /**
     * 强制设置indicator padding
     */
    public void setIndicatorPadding(int paddingStartEnd, int paddingTopBottom) {
        vPageIndicatorImp.setIndicatorPadding(paddingStartEnd, paddingTopBottom);
    }

    /**
     * 手动设置indicator的位置
     * 注意：需要先使用{@link VPageIndicator#releaseViewPager(boolean)} 设置releaseViewPager 为true，来断开和ViewPager的联动。
     */
    public void setSelection(int selection) {
        vPageIndicatorImp.setSelection(selection);
    }


    /**
     * 手动设置indicator的位置
     * 注意：需要先使用{@link VPageIndicator#releaseViewPager(boolean)} 设置releaseViewPager 为true，来断开和ViewPager的联动。
     */
    public void setSelection(int selection, boolean Immediate) {
        vPageIndicatorImp.setSelection(selection, Immediate);
    }

    /**
     * 设置是否断开与viewPager的联动。断开后indicator不再接收绑定的viewPager的滚动状态监听，
     * 而是直接采用onTouchEvent 响应点击事件，通过{@link VPageIndicator#setSelection(int)}进行定位选择。
     * <p>
     * 断开绑定后，如果想要做到更精细的处理，需要使用{@link VPageIndicator#manualGetChangeListener()}进行状态的手动更新
     */
    public void releaseViewPager(boolean releaseViewPager) {
        vPageIndicatorImp.releaseViewPager(releaseViewPager);
    }

    /**
     * 特殊场景，是否允许indicator响应没有按下事件的拖动
     */
    public void allowNoDownMoving(boolean allow) {
        vPageIndicatorImp.allowNoDownMoving(allow);
    }

    /**
     * 获取indicator个数
     */
    public int getCount() {
        return vPageIndicatorImp.getCount();
    }

    /**
     * 设置indicator个数
     */
    public void setCount(int count) {
        vPageIndicatorImp.setCount(count);
    }

    /**
     * 设置indicator的方向
     * 横向或者纵向
     */
    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's own constructor applies an orientation attribute by calling
        // setOrientation, and that happens inside super() before initView has created the child.
        // At that point the call falls back to the plain LinearLayout behaviour. After
        // construction, orientation goes only to the child.
        if (vPageIndicatorImp == null) {
            super.setOrientation(orientation);
            return;
        }
        vPageIndicatorImp.setOrientation(orientation);
    }

    /**
     * 设置indicator的未选择的颜色
     */
    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        vPageIndicatorImp.setUnselectedColor(unselectedColor);
    }

    /**
     * 获取indicator的未选中颜色
     */
    public int getUnselectedColor() {
        return vPageIndicatorImp.getUnselectedColor();
    }


    /**
     * 设置indicator的选择的颜色
     */
    @Deprecated
    public void setSelectedColor(int selectedColor) {
        vPageIndicatorImp.setSelectedColor(selectedColor);
    }

    /**
     * 获取indicator的选中颜色
     */
    public int getSelectedColor() {
        return vPageIndicatorImp.getSelectedColor();
    }

    /**
     * 设置indicator 绑定的viewPager
     *
     * @param viewPager 绑定的viewPager
     * @param useS      指定使用哪种viewPager 的接口
     */
    public void setViewPager(ViewGroup viewPager, boolean useS) {
        vPageIndicatorImp.setViewPager(viewPager, useS);
    }

    /**
     * 选择indicator样式
     */
    public void setAnimationType(int animationType) {
        vPageIndicatorImp.setAnimationType(animationType);
    }

    /**
     * 获取indicator样式
     */
    public int getAnimationType() {
        return vPageIndicatorImp.getAnimationType();
    }

    /**
     * 切换indicator动画的持续时间
     *
     * @param millis 毫秒
     */
    public void setAnimationDuration(int millis) {
        vPageIndicatorImp.setAnimationDuration(millis);
    }

    /**
     * 获取indicator切换动画的持续时间
     */
    public long getAnimationDuration() {
        return vPageIndicatorImp.getAnimationDuration();
    }

    /**
     * @param interpolator 动画插值器
     * @see Interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        vPageIndicatorImp.setInterpolator(interpolator);
    }

    /**
     * 注意：该方法已废弃，请使用{@link VPageIndicator#setRadiusOfFloat(float)}替代
     * <p>
     * 设置indicator选择小球的半径。
     */
    @Deprecated
    public void setRadius(int radius) {
        vPageIndicatorImp.setRadius(radius);
    }

    /**
     * 注意：该方法已废弃，请使用{@link VPageIndicator#getRadiusOfFloat()}替代
     * <p>
     * 获取indicator选择小球的半径
     */
    @Deprecated
    public int getRadius() {
        return vPageIndicatorImp.getRadius();
    }

    /**
     * 设置indicator选择小球的半径。
     */
    public void setRadiusOfFloat(float radius) {
        vPageIndicatorImp.setRadiusOfFloat(radius);
    }

    /**
     * 获取indicator选择小球的半径
     */
    public float getRadiusOfFloat() {
        return vPageIndicatorImp.getRadiusOfFloat();
    }

    /**
     * 设置indicator的缩放比例
     */
    public void setScaleFactor(float scaleFactor) {
        vPageIndicatorImp.setScaleFactor(scaleFactor);
    }

    /**
     * 获取indicator的缩放比例
     */
    public float getScaleFactor() {
        return vPageIndicatorImp.getScaleFactor();
    }

    /**
     * 设置indicator的小球的描边宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        vPageIndicatorImp.setStrokeWidth(strokeWidth);
    }


    /**
     * 获取indicator的小球的描边宽度
     */
    public int getStrokeWidth() {
        return vPageIndicatorImp.getStrokeWidth();
    }


    /**
     * 是否支持长按态
     */
    public void enableLongPress(boolean enableLongPress) {
        // The padding step reads the flag back from the child instead of using the argument, so it
        // follows whatever state the child actually accepted. With long press on, the hot padding
        // enlarges the touch area evenly on opposite sides. For example, a start/end of 12 and a
        // top/bottom of 8 gives setPadding(12, 8, 12, 8). With it off, padding is cleared to zero.
        vPageIndicatorImp.enableLongPress(enableLongPress);
        if (!vPageIndicatorImp.isEnableLongPress()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(vPageIndicatorImp.getIndicatorHotPaddingStartEnd(), vPageIndicatorImp.getIndicatorHotPaddingTopBottom(),
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(), vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }
    }

    /**
     * 自定义长按背景颜色
     */
    public void setCustomLongClickBgColorId(int colorResId) {
        vPageIndicatorImp.setCustomLongClickBgColorId(colorResId);
    }

    /**
     * 是否支持长按态
     */
    public boolean isEnableLongPress() {
        return vPageIndicatorImp.isEnableLongPress();
    }

    /**
     * 留给用户使用自己的方法进行状态更新
     * 如果设置了releaseViewPager的状态为true，则指示器的状态需要进行手动更新，可拿到本方法的返回结果进行更新。
     *
     * @return PageChangeListener
     */
    public PageChangeListener manualGetChangeListener() {
        return vPageIndicatorImp.manualGetChangeListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch, including taps and drags when the indicator is released from its pager, is
        // handled by the child. The returned value decides whether this view keeps receiving the
        // rest of the gesture, as usual for Android touch handling.
        return vPageIndicatorImp.doTouchEvent(event);
    }

    /**
     * indicator的惯性滑动速度，可以通过该方法进行设置。
     * 单位：dp/秒。
     */
    public void setFlingDistance(float flingDistancedp) {
        vPageIndicatorImp.setFlingDistance(flingDistancedp);
    }

    /**
     * 获取indicator的惯性滑动速度
     */
    public float getFlingDistance() {
        return vPageIndicatorImp.getFlingDistance();
    }

    /**
     * 设置indicator跟随系统色状态
     * <p>如果设置false，开放接口供客户自己设置样式颜色，状态包括选择态和非选择态</p>
     */
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        vPageIndicatorImp.setFollowSystemColor(isFollowSystemColor);
    }

    /**
     * 設置indicator的選擇時的Selected,Popup的顏色
     */
    public void setCustomSelectedColor(int selectedColor, int PopupColor) {
        vPageIndicatorImp.setCustomSelectedColor(selectedColor, PopupColor);
    }

    /**
     * 設置indicator的選擇時的Selected,Popup的顏色 提供合適的顏色id即可
     */
    public void setCustomSelectedColorId(int selectedId, int PopupId) {
        vPageIndicatorImp.setCustomSelectedColorId(selectedId, PopupId);
    }

    /**
     * 获取indicator的enableLongPress状态下的颜色类型
     */
    public int getColorType() {
        return vPageIndicatorImp.getColorType();
    }

    /**
     * 设置indicator的enableLongPress状态下的颜色类型
     */
    public void setColorType(int type) {
        vPageIndicatorImp.setColorType(type);
    }

    /**
     * 设置indicator是否支持夜间模式
     */
    public void supportVivoNightMode(boolean supportVivoNightMode) {
        vPageIndicatorImp.supportVivoNightMode(supportVivoNightMode);
    }

    /**
     * 更新颜色
     */
    public boolean updateTyleColor() {
        return vPageIndicatorImp.updateTyleColor();
    }

    /**
     * 获取当前选中的位置
     */
    public int getSelectedPosition() {
        return vPageIndicatorImp.getSelectedPosition();
    }

    /**
     * indicator 监听位置变化
     */
    public interface PageChangeListener {

        /**
         * A scroll update pairs a page position with a float value. Callers who have released the
         * pager feed these calls themselves through manualGetChangeListener.
         */
        void onPageScrolled(int position, float value);

        void onPageSelected(int position);

        void onDragStateChanged(boolean isDragging);
    }

    /**
     * indicator 长按状态下点击的回调，通过setOnPageLongPressListener(PageLongPressListener)设置
     */
    public interface PageLongPressListener {

        /**
         * Receives the position chosen while the indicator is in its long-press state.
         */
        void onPageSelected(int position);

    }

    /**
     * indicator 在长按状态下点击会有回调接口
     */
    public void setOnPageLongPressListener(PageLongPressListener pageLongPressListener) {
        vPageIndicatorImp.setOnPageLongPressListener(pageLongPressListener);
    }

    /**
     * 将Drawable转换为Bitmap
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        return vPageIndicatorImp.drawableToBitmap(drawable);
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(longClickable);
        // The framework flag and the indicator's own long-press mode change together. Toggling
        // long-clickable from code or XML therefore also switches the hot-area padding through
        // enableLongPress.
        enableLongPress(longClickable);
    }

    public View getView() {
        // Returns this container rather than the inner child. The GridContainerManager calls use
        // this object as their key, so rules and containers are stored per indicator.
        return this;
    }

    @Override
    public GridRule getGridRule() {
        // Reads the rule that the manager holds for this view; the view keeps no copy itself.
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // Stores the rule in the manager under this view.
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    // A convenience form that gathers the current resource configuration and the container's
    // responsive state itself. It then calls the full overload with no listener.
    public boolean filterBreakPoint(int gridNum) {
        Context context = getView().getContext();
        Configuration configuration = context.getResources().getConfiguration();
        GridContainerManager gridContainerManager = GridContainerManager.getInstance();
        ResponsiveState responsiveState = gridContainerManager.getGridContainer(getView()).getResponsiveState();
        // The inner result is not used; this overload returns true in every case.
        filterBreakPoint(gridNum, configuration, responsiveState, null);
        return true;
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean filterBreakPoint(int gridNum, Configuration configuration, ResponsiveState responsiveState, Object responsiveListener) {
        // The break-point filtering is done by the grid container registered for this view. This
        // method reports true whatever the container does.
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(gridNum, configuration, responsiveState, responsiveListener);
        return true;
    }

    public void initView(Context context, AttributeSet attrs) {
        // The child is built from the same AttributeSet, so XML attributes on this tag configure
        // the child's drawing and behaviour.
        vPageIndicatorImp = new VPageIndicatorImp(context, attrs);
        // This repeats the padding rule from enableLongPress so that the initial layout matches
        // the long-press state read from the attributes, before any setter is called.
        if (!vPageIndicatorImp.isEnableLongPress()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(vPageIndicatorImp.getIndicatorHotPaddingStartEnd(), vPageIndicatorImp.getIndicatorHotPaddingTopBottom(),
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(), vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }
        // The child is the only view added here, and it does the drawing. This container supplies
        // padding, orientation handling and grid registration.
        addView(vPageIndicatorImp);
        // Attaches a debug label string to this view through the shared debug utility.
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.1");
    }
}

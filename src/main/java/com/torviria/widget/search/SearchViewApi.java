package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * SearchView接口定义
 */
public interface SearchViewApi {

    /**
     * Every method here has an empty or constant default, so an implementation overrides only what
     * it supports and the rest become no-ops.
     */
    default void onAttachedToWindowImpl() {

    }

    default void onDetachedFromWindowImpl() {

    }

    default void onWindowVisibilityChangedImpl(int visibility) {

    }
    /**
     * Named after the View hook it mirrors; the owning view is expected to forward its own
     * callback here with the same arguments.
     */
    default void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {

    }
    default void onConfigurationChangedImpl(Configuration newConfig) {

    }

    default void setEnabledImpl(boolean enabled) {

    }

    default void onDrawImpl(Canvas canvas) {

    }
    /**
     * 设置搜索内容控件背景颜色
     *
     * @param resId 颜色资源ID
     */
    default void setSearchContentBackground(int resId) {

    }

    /**
     * 设置搜索内容控件背景
     *
     * @param resId 背景图片
     */
    default void setSearchContentBackground(Drawable resId) {

    }

    /**
     * 设置搜索内容控件禁用时的背景
     *
     * @param resId 背景图片
     */
    default void setSearchContentDisableBackground(Bitmap resId) {

    }

    /**
     * 设置搜索内容控件禁用时的背景
     *
     * @param resId 背景图片
     */
    default void setSearchContentDisableBackground(Drawable resId) {

    }

    /**
     * 设置搜索框指示器图标
     *
     * @param resId 指示器图片
     */
    default void setSearchIndicatorIcon(Drawable resId) {

    }

    /**
     * 设置搜索框指示器图标
     */
    default void setSearchIndicatorIcon(Drawable indicatorIcon, String bindTag) {

    }


    /**
     * Third overload of setSearchContentBackground; the Bitmap, Drawable and int forms are picked
     * by argument type, so passing null needs a cast.
     */
    default void setSearchContentBackground(Bitmap bgImg) {

    }

    /**
     * 设置第一图标和第二图标的内边距
     *
     * @param startSize 第一图标的内边距
     * @param endSize 第二图标的内边距
     */
    default void setStartAndEndPadding(int startSize, int endSize) {

    }

    /**
     * 获取搜索控件关键字
     *
     * @return 当前搜索框的关键字
     */
    default String getSearchText() {
        // Default returns null, not an empty string, so callers must null-check before using the
        // text.
        return null;
    }

    /**
     * 设置搜索控件关键字
     *
     * @param resId 显示在搜索框中的关键字
     */
    default void setSearchText(CharSequence resId) {

    }

    /**
     * 显示类别选择按钮
     *
     * @param text     显示在类别按钮上的文字
     * @param colorResId Resource identifier of the text color.
     */
    default void showSearchCategoryButton(String text, int colorResId) {

    }

    /**
     * 显示类别选择按钮
     *
     * @param text     显示在类别按钮上的文字
     * @param drawable text color drawable.
     */
    default void showSearchCategoryButton(String text, Drawable drawable) {

    }

    /**
     * 获取搜索文本框
     *
     * @return 搜索框对象
     */
    default EditText getSearchEdit() {
        // Null when the implementation supplies no edit field; callers must not assume a view
        // exists.
        return null;
    }

    /**
     * 关闭返回点击的退出动作
     *
     * @param disable true 关闭，否则开启
     */
    default void disableSearchBackClickExitAction(boolean disable) {

    }

    /**
     * 禁用返回图标
     */
    default void disableSearchBackImage(boolean disable) {

    }

    /**
     * 执行返回图标的点击
     */
    default void performSearchBackClick() {

    }

    /**
     * 获取搜索文本框
     */
    @Deprecated
    default EditText getSearchEditor() {
        // Deprecated twin of getSearchEdit with the same null default; use getSearchEdit in new
        // code.
        return null;
    }

    /**
     * 获取起始功能按钮
     */
    default ImageView getStartFuncBtn() {
        // Null unless overridden, like the other view getters below.
        return null;
    }

    /**
     * 设置是否为卡片样式
     */
    @Deprecated
    default void isCardStyle(boolean support) {

    }

    /**
     * 获取提示词轮播是否处于开始状态
     *
     * @return 当前提示词的轮播状态
     */
    default boolean isHintSwitchStartState() {
        // False by default, so a caller sees "not started" when the implementation has no hint
        // switching.
        return false;
    }


    /**
     * 获取搜索按钮
     */
    default Button getSearchButton() {
        // Null unless overridden.
        return null;
    }

    /**
     * 获取返回图标
     */
    default ImageView getSearchBackImage() {
        // Null unless overridden.
        return null;
    }

    /**
     * 获取末尾功能按钮
     */
    default ImageView getEndFuncBtn() {
        // Null unless overridden.
        return null;
    }

    /**
     * 进入搜索状态
     */
    default void enterSearchStatus() {

    }

    /**
     * 退出搜索状态
     */
    default void exitSearchStatus() {

    }

    /**
     * 设置搜索列表
     */
    default void setSearchList(View searchList) {

    }

    /**
     * 切换为普通状态
     */
    default void switchToNormal() {

    }

    /**
     * 切换为搜索状态
     */
    default void switchToSearch() {

    }

    /**
     * 是否在搜索中
     *
     * @return true 正在搜索，反之处于其他状态
     */
    default boolean isInSearch() {
        // False by default, so an implementation without search states always reports the normal
        // state.
        return false;
    }

    /**
     * 设置返回时是否切换为普通状态
     *
     * @param isReturnWithBack the value to return or collapse.
     */
    default void setSwitchToNormalWithBack(boolean isReturnWithBack) {

    }


    /**
     * 设置搜索框监听
     *
     * @param listener
     */
    default void setSearchListener(SearchListener listener) {

    }

    /**
     * 重置默认资源
     */
    default void resetDefaultRes(
            boolean hasAnotherLayer,
            boolean isFakeView,
            boolean isSearchClear,
            boolean dualActionButtons,
            boolean space,
            boolean indicator
    ) {

    }

    /**
     * 强制刷新系统颜色
     *
     */
    default void forceUpdateSystemColor() {

    }

    /**
     * 设置清空图标
     *
     */
    default void setClearIcon(Drawable clearIcon) {

    }

    /**
     * 设置清空图标
     *
     */
    default void setClearIcon(Drawable clearIcon, String bindTag) {

    }

    /**
     * Only the combined padding form is declared here; there is no separate per-side setter.
     */
    default void setClearIconPadding(int leftRightPadding, int topBottomPadding) {

    }

    /**
     * 设置清空图标着色
     *
     */
    default void setClearIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {

    }

    /**
     * 设置输入框光标着色
     *
     */
    default void setSearchEditTextCursorTint(ColorStateList colorStateList, PorterDuff.Mode mode) {

    }

    /**
     * 设置内容框着色
     *
     */
    default void setSearchContentBackgroundTint(ColorStateList tint, PorterDuff.Mode tintMode) {

    }


    /**
     * 设置第一图标的资源ID
     *
     * @param firstIconResId 第一功能图标资源ID
     */
    default void setSearchFirstIconResId(int firstIconResId) {

    }

    /**
     * 设置第一图标
     *
     * @param firstIcon 第一功能图标Drawable
     */
    default void setSearchFirstIcon(Drawable firstIcon) {

    }

    /**
     * Overload taking a bind tag alongside the drawable; the default ignores both.
     */
    default void setSearchFirstIcon(Drawable firstIcon, String bindTag) {

    }


    /**
     * 设置末尾功能图标的资源ID
     *
     * @param search2IconResId 末尾功能图标资源ID
     */
    default void setSearch2EndFuncIconResId(int search2IconResId) {

    }

    /**
     * 设置起始功能图标的资源ID
     *
     * @param search1IconResId 起始功能图标资源ID
     */
    default void setSearch2StartFuncIconResId(int search1IconResId) {

    }

    /**
     * 设置第二图标
     *
     * @param secondIcon 第二功能图标
     */
    default void setSearchSecondIcon(Drawable secondIcon) {

    }

    /**
     * 设置第二图标
     *
     * @param secondIcon 第二功能图标
     */
    default void setSearchSecondIcon(Drawable secondIcon, String bindTag) {

    }

    /**
     * 设置返回图标
     *
     * @param resId 设置图片资源ID
     */
    default void setSearchBackImageResId(int resId) {

    }

    /**
     * 设置搜索词条的字号
     *
     * @param unit 字号文档见TypedValue
     * @param size 对应的字号大小
     */
    default void setSearchTextSize(int unit, float size) {

    }

    /**
     * 设置搜索词条的字体颜色
     *
     * @param resId 字体颜色
     */
    default void setSearchTextColor(int resId) {

    }

    /**
     * 设置搜索提示词的颜色
     *
     * @param resId 颜色
     */
    default void setSearchHintTextColor(int resId) {

    }

    /**
     * 设置搜索按钮文字内容
     *
     * @param resId
     */
    default void setSearchButtonText(int resId) {

    }

    /**
     * 设置搜索按钮文字内容
     *
     * @param resId 按钮文字内容
     */
    default void setSearchButtonText(CharSequence resId) {

    }

    /**
     * 设置搜索按钮文字颜色
     *
     * @param resId 文字颜色
     */
    default void setSearchButtonTextColor(ColorStateList resId) {

    }

    /**
     * 设置搜索按钮文字大小
     *
     * @param unit 类型
     * @param size 文字大小
     */
    default void setSearchButtonTextSize(int unit, float size) {

    }

    /**
     * 搜索按钮是否可见
     *
     * @param visibility 是否可见：true可见，false不可见
     */
    default void setSearchButtonVisibility(boolean visibility) {

    }

    /**
     * 设置第一图标是否可见
     *
     * @param show true 展示，false 不展示
     */
    default void setSearchFirstImageVisible(boolean show) {

    }

    /**
     * 设置第二图标是否可见
     *
     * @param show true 展示，false 不展示
     */
    default void setSearchSecondImageVisible(boolean show) {

    }

    /**
     * 设置提示词列表
     */
    default void setHintList(String[] hintList) {

    }

    /**
     * 设置提示词切换控件的文字
     */
    default void setHintSwitcherTextView(float size, int color) {

    }

    /**
     * 设置提示词切换控件的文字
     */
    default void setHintSwitcherTextView(int unit, float size, int color) {

    }

    /**
     * 开始提示词轮播
     */
    default void startHintSwitch() {

    }

    /**
     * 停止提示词轮播
     *
     */
    default void stopHintSwitch() {

    }

    /**
     * 设置提示词之间的切换时间间隔
     *
     * @param switchInterval  切换时长（毫秒）
     */
    default void setHintSwitchSpace(long switchInterval) {

    }

    /**
     * 设置字体缩放
     */
    default void setFontScaleLevel(int scale) {

    }

    /**
     * 设置分割线透明度
     */
    default void setDividerAlpha(float alpha) {

    }

    /**
     * 设置搜索图标内边距
     *
     * @param leftRight 左右边距
     * @param topBottom 顶部底部边距
     */
    default void setSearchIconPadding(int leftRight, int topBottom) {

    }

    /**
     * 设置是否跟随系统颜色
     */
    default void setFollowSystemColor(boolean needColor) {

    }

    /**
     * 设置是否跟随系统圆角
     */
    @Deprecated
    default void setFollowSystemRadius(boolean needRadius) {
        // The deprecated radius setter only forwards, so overriding setFollowSystemFillet covers
        // both entry points.
        setFollowSystemFillet(needRadius);
    }

    /**
     * 设置是否跟随系统圆角
     */
    default void setFollowSystemFillet(boolean needRadius) {

    }

    /**
     * 设置是否开启模糊
     */
    default void setBlurEnable(boolean enable) {
    }

    /**
     * 设置背景颜色
     *
     * @param resId 颜色资源ID
     */
    default void setBackgroundColorResId(int resId) {

    }

    /**
     * 设置第一图标点击事件
     *
     * @param l the onClick listener.
     */
    default void setSearchFirstIconOnClickListener(View.OnClickListener l) {

    }

    /**
     * 设置第二图标点击事件
     *
     * @param l the onClick listener.
     */
    default void setSearchSecondIconOnClickListener(View.OnClickListener l) {

    }

    /**
     * 设置指示器图标着色
     */
    default void setSearchIndicatorIconTint(ColorStateList tint, PorterDuff.Mode mode) {

    }

    /**
     * 设置输入框提示词
     *
     * @param hint 提示词
     */
    default void setSearchHint(String hint) {

    }

    /**
     * 设置第一图标的无障碍属性
     */
    default void setSearchFirstIconContentDescription(String contentDescription) {

    }

    /**
     * 是否展示卡片样式搜索框
     *
     * @param showCardStyle 是否展示卡片样式搜索框  true是卡片,false是正常模式
     */
    default void setCardStyle(boolean showCardStyle) {

    }

    /**
     * 设置第二图标tint
     *
     * @param tint (颜色)
     * @param mode (渲染模式)
     */
    default void setSearchSecondIconTint(ColorStateList tint, PorterDuff.Mode mode) {

    }

    /**
     * 设置第一图标tint
     *
     * @param tint (颜色)
     * @param mode (渲染模式)
     */
    default void setSearchFirstIconTint(ColorStateList tint, PorterDuff.Mode mode) {

    }

    /**
     * 设置结果窗的背景
     *
     * @param bg 背景
     */
    default void setSearchResultBackground(Drawable bg) {

    }

    /**
     * 设置内容区域的起始边距
     */
    default void setSearchContentMarginStart(int marginStart) {

    }

    /**
     * 设置内容区域的末尾边距
     */
    default void setSearchContentMarginEnd(int marginEnd) {

    }

    /**
     * Returning false means the event was not consumed, so the host should keep dispatching it
     * normally.
     */
    default boolean dispatchKeyEventImpl(KeyEvent event) {
        return false;
    }

    /**
     * Empty marker type; setSearchListener accepts it, but it declares no callbacks here.
     */
    interface SearchListener {
    }
}

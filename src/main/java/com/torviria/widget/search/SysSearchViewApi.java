/*
 * Declares what a system-backed search view offers: lifecycle hooks named after View callbacks,
 * setters for icons, text, colors, margins, blur and window background, and switches between
 * normal and search state. It also declares getters for the inner widgets and for the wrapped
 * SearchView and SearchControl. Every method outside SysSearchListener has a default that does
 * nothing or returns null, false or -1, so an implementer overrides only what it supports and
 * callers must cope with those values. No default calls another, so overloads and setter-getter
 * pairs stay independent: overriding one leaves its partner inert.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vivo.common.animation.SearchControl;
import com.vivo.common.animation.SearchView;

/**
 * SearchView接口定义
 */
public interface SysSearchViewApi {

    /**
     * Neither this default nor onDetachedFromWindowImpl does anything, so an implementation that
     * acquires anything here needs its own matching release in the detach hook.
     */
    default void onAttachedToWindowImpl() {

    }

    /**
     * Nothing in this interface calls either window hook, so an override runs only when the host
     * forwards the callback.
     */
    default void onDetachedFromWindowImpl() {

    }

    /**
     * Receives a View visibility constant such as VISIBLE, INVISIBLE or GONE; the default ignores
     * it, so nothing reacts to window visibility unless overridden.
     */
    default void onWindowVisibilityChangedImpl(int visibility) {

    }

    /**
     * Takes the same five arguments as View.onLayout, with bounds relative to the parent and
     * changed set when size or position moved, so a host can pass its own values straight through.
     */
    default void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * The default ignores the new Configuration, and neither resetDefaultRes overload is called
     * from here, so night-mode or font changes reach an implementation only through its own
     * override.
     */
    default void onConfigurationChangedImpl(Configuration newConfig) {

    }

    /**
     * Empty by default, so enabling or disabling the host leaves the inner widgets in their
     * current state unless overridden.
     */
    default void setEnabledImpl(boolean enabled) {

    }

    /**
     * Draws nothing by default; an override receives the host's Canvas and must leave its save and
     * restore calls balanced for the drawing that follows.
     */
    default void onDrawImpl(Canvas canvas) {

    }

    /**
     * 设置搜索内容控件背景颜色
     */
    default void setSearchContentBackgroundColor(int color) {

    }

    /**
     * 设置搜索内容控件背景
     */
    default void setSearchContentBackground(Drawable searchContentBackground) {

    }

    /**
     * 设置起始和末尾的内边距
     *
     */
    default void setStartAndEndPadding(int sysSearchButtonContentMarginStart, int sysSearchButtonContentMarginEnd) {

    }

    /**
     * 设置键盘的样式，示例{@link android.text.InputType}
     */
    default void setSearchInputType(int editorType) {

    }

    /**
     * 获取搜索控件关键字
     *
     * @return 当前搜索框的关键字
     */
    default String getSearchText() {
        // Returns null rather than an empty string by default, and setSearchText stores nothing it
        // could read back, so callers must check for null before comparing or trimming.
        return null;
    }

    /**
     * 设置搜索控件关键字
     *
     */
    default void setSearchText(CharSequence searchText) {

    }

    /**
     * 显示类别选择按钮
     *
     * @param categoryText 显示在类别按钮上的文字
     * @param colorResId   tips text color.
     */
    default void showSearchCategoryButton(String categoryText, int colorResId) {

    }

    /**
     * 显示类别选择按钮
     *
     * @param categoryText 显示在类别按钮上的文字
     * @param colorResId   tips text color.
     */
    default void showSearchCategoryButton(String categoryText, Drawable colorResId) {

    }

    /**
     * 获取搜索文本框
     *
     * @return 搜索框对象
     */
    default EditText getSearchEdit() {
        // Null by default; code that adds watchers or editor actions to the returned EditText
        // needs a null check.
        return null;
    }


    /**
     * 设置标题和容器
     */
    default void setTitleAndContainer(View titleView, View containerView) {

    }

    /**
     * 设置标题和容器
     */
    default void setTitleAndContainer(View titleView, View containerView, View thirdView) {

    }

    /**
     * 设置标题和容器
     */
    default void setTitleAndContainer(View titleView, View containerView, View thirdView, View fourthView, int value) {

    }

    /**
     * 设置搜索列表
     */
    default void setSearchList(View view) {

    }

    /**
     * 设置搜索列表蒙层
     */
    default void setSearchListMask(View searchListMask) {

    }

    /**
     * 获取搜索列表蒙层
     */
    default View getSearchListMask() {
        // Independent of setSearchListMask: with both defaults in place, a mask passed in is
        // dropped and this still returns null.
        return null;
    }

    /**
     * 设置搜索列表蒙层透明度动画的监听
     */
    default void setListMaskAlphaAnimUpdateListener(AlphaUpdateListener listener) {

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
     * 设置切换时是否带动画
     */
    default void setSwitchWithAnimator(boolean switchWithAnimator) {

    }


    /**
     * 是否在搜索中
     *
     * @return true 正在搜索，反之处于其他状态
     */
    default boolean isInSearch() {
        // Stays false under the defaults even after switchToSearch or either topSwitchToSearch,
        // because none of them records a state; an implementation must keep these consistent
        // itself.
        return false;
    }

    /**
     * 重置默认资源
     *
     */
    default void resetDefaultRes(Context context, boolean isNight, boolean isNightMode, boolean isVirtualKeyLayout, boolean isInSearch, boolean isNeedSafePadding, boolean isOsVersionBaseOs1, boolean seventhFlag) {

    }

    /**
     * 顶部切换为搜索状态
     *
     */
    default void topSwitchToSearch() {

    }

    /**
     * The no-argument topSwitchToSearch does not forward to this overload, so an implementation
     * wanting one behaviour overrides both.
     */
    default void topSwitchToSearch(int state) {

    }

    /**
     * 设置是否从顶部进入
     */
    default void setTopEnter(boolean topEnter) {

    }

    /**
     * 通过VToolbar搜索菜单切换为搜索状态
     */
    default void switchToSearchViaVToolbarSearchMenu() {

    }

    /**
     * 通过VToolbar搜索菜单切换为普通状态
     */
    default void switchToNormalViaVToolbarSearchMenu() {

    }

    /**
     * 重置默认资源
     */
    default void resetDefaultRes(boolean needBlurEffect, boolean isResultTab, boolean isRTL, boolean orAbove17, boolean isVivo, boolean isKeyBoardHide, boolean aTheLeast) {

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
    default void setClearIcon(Drawable clearIcon, String needResetThreadId) {

    }

    /**
     * 设置清空图标着色
     *
     */
    default void setClearIconTint(ColorStateList colorStateList, PorterDuff.Mode tintMode) {

    }

    /**
     * 设置输入框光标
     *
     */
    default void setSearchEditTextCursor(Drawable searchEditTextCursor) {

    }

    /**
     * 设置输入框光标着色
     *
     */
    default void setSearchEditTextCursorTint(ColorStateList colorStateList, PorterDuff.Mode tintMode) {

    }


    /**
     * 设置第一图标
     *
     */
    default void setSearchFirstIcon(int searchFirstIcon) {

    }

    /**
     * 设置第一图标
     *
     */
    @Deprecated
    default void setSearchFirstIcon(Drawable searchFirstIcon) {

    }

    /**
     * 设置第一图标
     *
     */
    default void setSearchFirstIcon(Drawable searchFirstIcon, String needResetThreadId) {

    }

    /**
     * 设置第二图标
     *
     */
    default void setSearchSecondIcon(int searchSecondIcon) {

    }

    /**
     * 设置第二图标
     *
     */
    @Deprecated
    default void setSearchSecondIcon(Drawable searchSecondIcon) {

    }

    /**
     * 设置第二图标
     *
     */
    default void setSearchSecondIcon(Drawable searchSecondIcon, String needResetThreadId) {

    }

    /**
     * 设置搜索图标
     *
     */
    default void setSearchIcon(Drawable searchIcon) {

    }

    /**
     * 设置搜索图标
     *
     */
    default void setSearchIcon(Drawable searchIcon, String needResetThreadId) {

    }

    /**
     * 设置搜索图标着色
     *
     */
    default void setSearchIconTint(ColorStateList colorStateList, PorterDuff.Mode tintMode) {

    }

    /**
     * 设置搜索框监听
     *
     */
    default void setSearchListener(SysSearchListener listener) {

    }

    /**
     * 设置第一图标是否可见
     *
     */
    default void setSearchFirstIconVisible(boolean firstIconVisible) {

    }

    /**
     * 设置第二图标是否可见
     *
     */
    default void setSearchSecondIconVisible(boolean secondIconVisible) {

    }

    /**
     * 设置第一图标点击事件
     */
    default void setSearchFirstIconOnClickListener(View.OnClickListener firstIconOnClickListener) {

    }

    /**
     * 设置第二图标点击事件
     */
    default void setSearchSecondIconOnClickListener(View.OnClickListener searchSecondIconOnClickListener) {

    }

    /**
     * 设置右侧按钮点击事件
     *
     */
    default void setRightButtonOnClickListener(View.OnClickListener listener) {

    }

    /**
     * 设置右侧按钮文字大小
     *
     */
    default void setRightButtonTextSize(int typedValue, float size) {

    }

    /**
     * 设置右侧按钮背景
     *
     */
    default void setRightButtonBackground(Drawable background) {

    }

    /**
     * 设置右侧按钮文字
     *
     */
    default void setRightButtonText(CharSequence text) {

    }

    /**
     * 设置第一图标的无障碍属性
     *
     * @param searchFirstIconContentDescription 无障碍文本
     */
    default void setSearchFirstIconContentDescription(String searchFirstIconContentDescription) {

    }

    /**
     * 设置第二图标的无障碍属性
     *
     * @param searchSecondIconContentDescription 无障碍文本
     */
    default void setSearchSecondIconContentDescription(String searchSecondIconContentDescription) {

    }

    /**
     * 设置字体缩放
     */
    default void setFontScaleLevel(int level) {

    }

    /**
     * 设置输入框提示词
     *
     * @param vhintText 提示词
     */
    default void setSearchHint(String vhintText) {

    }

    /**
     * 设置输入框提示词颜色
     *
     */
    default void setSearchHintTextColor(int color) {

    }

    /**
     * 设置输入框文字颜色
     *
     */
    default void setSearchTextColor(int color) {

    }

    /**
     * 设置输入框文字大小
     *
     */
    default void setSearchTextSize(int unit, float size) {

    }

    /**
     * 设置结果窗的背景
     *
     */
    default void setSearchResultBackground(Drawable searchResultBackground) {

    }

    /**
     * 设置是否开启模糊
     *
     */
    default void setBlurEnable(boolean mBlurEnable) {

    }

    /**
     * 设置背景颜色
     *
     * @param resId 颜色资源ID
     */
    default void setBackgroundColorResId(int resId) {

    }

    /**
     * 设置分割线的透明度
     *
     */
    default void setDividerAlpha(float dividerAlpha) {

    }

    /**
     * 获取清空图标
     */
    default ImageView getSearchClear() {
        // Null by default, and the clear-icon drawable and tint setters are empty too, so callers
        // must handle a missing clear view.
        return null;
    }

    /**
     * 获取右侧按钮
     */
    default Button getRightButton() {
        // Returns null unless overridden; the right-button setters for text, size, color, line
        // color, background and click listener all do nothing by default.
        return null;
    }


    /**
     * 设置是否跟随系统颜色
     *
     */
    default void setFollowSystemColor(boolean isFollowSystemColor) {

    }

    /**
     * 是否展示卡片样式搜索框
     *
     */
    default void setCardStyle(boolean cardStyle) {

    }

    /**
     * 设置是否为卡片样式
     */
    @Deprecated
    default void isCardStyle(boolean cardStyle) {

    }

    /**
     * 替换系统搜索控件
     */
    default void replaceSysSearchView(SearchView topSearchView) {

    }

    /**
     * 获取系统搜索控件
     **/
    default SearchView getSysSearchView() {
        // Returns null even after replaceSysSearchView, whose default discards the SearchView it
        // receives.
        return null;
    }

    /**
     * 获取搜索状态控件
     */
    default SearchControl getSysSearchControl() {
        // Null by default; the only other member using a SearchControl type is
        // setSysAnimationListener, which also ignores its argument.
        return null;
    }

    /**
     * 是否正在执行动画
     */
    default boolean isAnimRunning() {
        // False by default, and setSwitchWithAnimator and setSysSearchAnimatorDuration are empty
        // too, so a default implementation never reports a running animation.
        return false;
    }

    /**
     * 获取系统搜索状态
     */
    default int getSysSearchState() {
        // No constants for the state values are declared here, so callers must handle -1 as well
        // as any value an implementation reports.
        return -1;
    }

    /**
     * 是否显示系统搜索控件
     */
    default boolean isShowSysSearchView() {
        // False by default even after setShowSearchView(true), since that setter also keeps
        // nothing.
        return false;
    }

    /**
     * 获取搜索状态，搜索的预操作
     */
    default boolean isInSearchByPreStart() {
        // Separate from isInSearch; both return false by default, so a caller checking either one
        // sees the normal state.
        return false;
    }

    /**
     * 设置搜索动画执行时长
     */
    default void setSysSearchAnimatorDuration(int animatorDuration) {

    }

    /**
     * 设置搜索框左侧间距
     */
    default void setSysSearchMarginLeft(int sysSearchMarginLeft) {

    }

    /**
     * 设置搜索框右侧间距
     */
    default void setSysSearchMarginRight(int sysSearchMarginRight) {

    }

    /**
     * 设置禁用View样式
     */
    default void setSysSearchDisableShadow(Drawable sysSearchDisableShadow) {

    }


    /**
     * 设置是否展示搜索框
     */
    default void setShowSearchView(boolean showSearchView) {

    }

    /**
     * 设置搜索框分割线
     */
    default void setSysSearchDivider(boolean sysSearchDivider) {

    }

    /**
     * 设置禁用阴影的进度
     */
    default void setSysDisableShadowProgess(float sysDisableShadowProgess) {

    }

    /**
     * 设置右侧按钮文字颜色
     */
    default void setRightButtonTextColor(int rightButtonTextColor) {

    }

    /**
     * 设置右侧按钮文字颜色
     */
    default void setRightButtonTextColor(ColorStateList rightButtonTextColor) {

    }

    /**
     * 设置右侧按钮线条颜色
     */
    default void setRightButtonLineColor(int rightButtonLineColor) {

    }

    /**
     * 设置右侧按钮线条颜色
     */
    default void setRightButtonLineColor(int rightButtonLineColor, boolean isNotClick) {

    }

    /**
     * 设置搜索内容线条颜色
     */
    default void setSearchContentLineColor(int searchContentLineColor) {

    }

    /**
     * 设置搜索内容线条颜色
     */
    default void setSearchContentLineColor(int searchContentLineColor, boolean isNotClick) {

    }

    /**
     * 设置清空图标着色
     */
    default void setClearIconTint(ColorStateList clearIconTint, PorterDuff.Mode tintMode, boolean notClick) {

    }

    /**
     * 设置搜索状态的顶部间距
     */
    default void setSearchStateMarginTop(int searchStateMarginTop) {

    }

    /**
     * 设置系统搜索类型
     */
    default void setSysSearchType(int type) {

    }

    /**
     * 设置搜索结果阴影的透明度
     *
     */
    default void setSearchResultShadowAlpha(int searchResultBlurShadowAlpha) {
    }

    /**
     * 设置是否启用内部按钮点击处理
     *
     */
    default void setSysEnableInnerButtonClickProcess(boolean sysEnableInnerButtonClickProcess) {
    }

    /**
     * 设置系统搜索监听
     *
     */
    default void setSysSearchListener(SearchView.SearchLinstener sysSearchListener) {
    }

    /**
     * 设置系统动画监听
     *
     */
    default void setSysAnimationListener(SearchControl.AnimationListener animationListener) {
    }

    /**
     * 设置系统滚动锁
     */
    default void setSysScrollLockImp(SearchView.IScrollLock sysScrollLockImp) {
    }

    /**
     * 设置非模糊状态下的背景颜色
     */
    default void setNoBlurMultiBackgroundColors(int foregroundColor, int backgroundColor) {
    }

    /**
     * 设置顶部模糊容器的背景透明度
     */
    default void setTopBlurViewContainerBackgroundAlpha(float topBlurViewContainerBackgroundAlpha) {
    }

    /**
     * 设置窗口背景是否过渡
     */
    default void setWindowBackgroundTransition(boolean windowBackgroundTransition) {
    }

    /**
     * 设置搜索窗口背景颜色
     *
     * @param windowBackgroundColor
     */
    default void setWindowBackgroundColor(int windowBackgroundColor) {
    }

    /**
     * 设置搜索窗口背景资源ID
     */
    default void setWindowBackgroundResId(int windowBackgroundResId) {
    }

    /**
     * 设置收缩距离
     */
    default void setCollapseDistance(int collapseDistance) {
    }

    /**
     * 停用假view
     */
    @Deprecated(since = "OS6.0\u9ed8\u8ba4\u5207\u6362\u81f3\u975eFakeView\u65b9\u6848")
    default void disableFakeView(boolean disableFakeView) {
    }

    /**
     * The default neither reads nor keeps the array, so passing null or an empty array changes
     * nothing while the default is in place.
     */
    default void addTopBlurViews(View[] topBlurViews) {
    }

    /**
     * Empty by default, like setTopEnter and both topSwitchToSearch overloads, so no top-entry
     * behaviour exists without overrides.
     */
    default void setTopSearchLayout(View topSearchLayout) {
    }

    /**
     * The default keeps no reference to the view, so repeated calls with different views have no
     * combined effect.
     */
    default void addSysSearchAlphaChangeView(View sysSearchAlphaChangeView) {
    }

    /**
     * Accepts the method-less VSearchViewScreenListener; the default stores nothing, so
     * registering one leads to no callbacks.
     */
    default void setVSearchViewScreenListener(VSearchViewScreenListener vSearchViewScreenListener) {
    }

    default void disableSearchListBgChanged(boolean disableSearchListBgChanged) {
    }

    /**
     * Returns null even after setSearchList, whose default keeps nothing.
     */
    default View getSearchList() {
        return null;
    }

    /**
     * 设置容器底部附着的View
     */
    default void setContainerAttachedBottomView(View view) {
    }

    /**
     * Returning false matches the View.dispatchKeyEvent convention for an unhandled event, so a
     * host forwarding keys here keeps its own handling when this is not overridden.
     */
    default boolean dispatchKeyEventImpl(KeyEvent event) {
        return false;
    }

    /**
     * SysSearchView的相关接口
     */
    interface SysSearchListener {
        /**
         * Abstract, like onSearchToggled, onTextChanged and isSearchActive, so a SysSearchListener
         * cannot be written as a lambda and every implementation must supply all four.
         */
        void onSearchStateChanged(boolean isSearchFocus);

        void onSearchToggled(boolean clearList);

        /**
         * Nothing here fixes whether an emptied search field arrives as an empty string or as
         * null, so an implementation should handle both.
         */
        void onTextChanged(String key);

        /**
         * The only listener member that returns a value, so the search view can query its listener
         * with it rather than just notify it.
         */
        boolean isSearchActive();

        /**
         * 偏移量变化
         */
        default void onOffsetChanged(float offset) {

        }

        /**
         * 动画进度变化
         */
        default void onProgressChanged(float progress) {

        }

    }
}

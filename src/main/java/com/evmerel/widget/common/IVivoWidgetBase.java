/*
 * Declares the callbacks a hosted widget implements, together with shared constants: four text
 * color style strings, two state values and integer command codes. The methods carry state
 * changes, color styles, a new widget id and other commands to the widget, and
 * getWidgetDeepShortcutsData hands content back to the caller. onCommandToWidgetExtra does nothing
 * unless overridden, so implementers only handle the commands they need.
 */
package com.evmerel.widget.common;

import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 子接口，小的接口
 * 统一接口的底层类 定义一些常量等等
 */
public interface IVivoWidgetBase {

    /**
     * 字体白色，没有阴影
     */
    String WHITE_NO_SHADOW = "white_no_shadow";

    /**
     * 字体白色，有阴影
     */
    String WHITE_HAVE_SHADOW = "white_have_shadow";

    /**
     * 字体黑色，没有阴影
     */
    String BLACK_NO_SHADOW = "black_no_shadow";

    /**
     * 字体黑色，有阴影
     */
    String BLACK_HAVE_SHADOW = "black_have_shadow";

    /**
     * Source retention only: the annotation is dropped from class files and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StateFlag {
    }

    /**
     * 其中有两个状态，用于onWidgetStateChange 回调，在ONACTIVE里面才能摸到view,在ONINACTIVE里面会把所有view释放掉
     * 这时候同学们千万不要去摸view,不然就是空指针
     */
    int ONACTIVE = 10;
    int ONINACTIVE = 11;

    /**
     * Marks the cmd parameter of onCommandToWidgetExtra; like StateFlag, it is not kept at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CommandFlag {
    }

    /**
     * 小部件height、width发生变化
     */
    int SCREEN_CHANGE = 20;
    /**
     * 新卡片配置变化，获取实时状态，新老接口都会收到此回调
     */
    int OLD_WIDGET_NEW_WIDGET = 4;

    /**
     * 颜色变化->integer->HashMap<Integer,String>,key:widgetId;value:colorStyle :
     * IVivoWidgetBase.WHITE_NO_SHADOW
     * IVivoWidgetBase.WHITE_HAVE_SHADOW
     * IVivoWidgetBase.BLACK_NO_SHADOW
     * IVivoWidgetBase.BLACK_HAVE_SHADOW
     */
    int COLOR_CHANGE = 30;

    /**
     * 小部件更新标题字号
     */
    int UPDATE_WIDGET_TITLE_COMMAND = 30;

    /**
     * 当小部件可见的时候，允许展开窗口
     */
    int ALLOW_SHOW_WINDOW = 35;


    /**
     * 当小部件不可见的时候，允许关闭窗口
     */
    int ALLOW_CLOSE_WINDOW = 36;

    /**
     * 冻结状态通知
     * 0->非冻结状态
     * 1->冻结状态
     */
    int FROZEN_COMMAND = 31;

    /**
     * LAUNCHER动效播放状态通知
     * 0->进入动画播放
     * 1->退出动画播放
     */
    int LAUNCHER_ANIM_STATUS_COMMAND = 33;

    /**
     * 小部件变大命令
     */
    int ALLOW_EXPAND_PIP_COMMAND = 34;

    /**
     * 进入画中画模式命令
     */
    int ALLOW_ENTER_PIP_MODE_COMMAND = 32;


    /**
     * 点击小部件无作用，用于防抖和判断小部件处于锁屏状态还是小屏状态
     */
    int ON_CLICK_COMMAND = 50;

    /**
     * 当小部件大小发生变化的时候通知小部件
     */
    void onWidgetStateChange(int state, Bundle extra);

    /**
     * 当主题发生改变的时候通知小部件
     */
    void onWidgetColorChange(String color, Bundle extra);

    /**
     * 更新小部件id
     */
    void updateWidgetId(int id);

    /**
     * 小部件是否允许 变大 缩小 修改大小, getSize()获取
     * 0->不允许
     * 1->允许
     */
    int ALLOW_UPDATE_DATA = 37;

    /**
     * 提供给产品的桥接接口
     */
    default void onCommandToWidgetExtra(@CommandFlag int cmd, Bundle extor) {
    }

    /**
     * 获取当前小部件内容，让launcher做跳转等操作
     */
    String getWidgetDeepShortcutsData();
}

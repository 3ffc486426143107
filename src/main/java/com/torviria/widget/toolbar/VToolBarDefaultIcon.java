/*
 * Declares int identifiers for built-in toolbar icons and static lookups that turn an identifier
 * into an icon resource. Every lookup goes through getInternalResourceStatic, which passes the
 * identifier, context and size on to VToolbarDefaultIconBaseUtils. The four-argument
 * getInternalResource adds a caller-supplied default for when that lookup returns 0. As interface
 * members, the constants and static methods are implicitly public.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 工具栏默认图标定义
 */
public interface VToolBarDefaultIcon {
    //无效值
    int ICON_NULL = 0;
    /**
     * The values are all distinct: 0x000F10 through 0x000F49 with none skipped, then 0x000F50 to
     * 0x000F52, and none equals ICON_NULL; a new icon needs an unused value, since the lookup
     * receives only the number.
     */
    int ICON_EDIT = 0x000F11;
    int ICON_SAVE = 0x000F10;
    int ICON_MENU = 0x000F12;
    int ICON_SHARE = 0x000F14;
    int ICON_TIMER = 0x000F16;
    int ICON_UNLOCK = 0x000F17;
    //联系人
    int ICON_CONTACT = 0x000F18;
    int ICON_LIST = 0x000F19;
    int ICON_SORT = 0x000F1A;
    int ICON_SCAN = 0x000F1B;
    int ICON_DELETE = 0x000F1C;
    //上一个
    int ICON_PREVIOUS = 0x000F1D;
    //下一个
    int ICON_NEXT = 0x000F1E;
    int ICON_SETTINGS = 0x000F1F;
    int ICON_VIDEO = 0x000F20;
    int ICON_SEARCH = 0x000F21;
    int ICON_COMPLETE = 0x000F23;
    //返回
    int ICON_BACK = 0x000F13;
    int ICON_PICTURE = 0x000F3D;
    int ICON_LIKE = 0x000F38;
    int ICON_EMAIL = 0x000F27;
    int ICON_CHOOSE = 0x000F26;
    int ICON_OPTION = 0x000F25;
    int ICON_MESSAGE = 0x000F24;
    //更多
    int ICON_MORE = 0x000F15;
    int ICON_VOICE = 0x000F28;
    int ICON_CONVERT_DOC = 0x000F2D;
    int ICON_BILL = 0x000F2B;
    int ICON_CAMERA = 0x000F2C;
    int ICON_ALL_VIEW = 0x000F2A;
    int ICON_ADJUST_FONT = 0x000F29;
    //添加
    int ICON_ADD = 0x000F22;
    int ICON_ADD_MERG_OS = 0x000F44;
    int ICON_BACK_MERG_OS = 0x000F45;
    //编辑
    int ICON_EDIT_MERG_OS = 0x000F43;
    int ICON_TRAFFIC_SWITCH = 0x000F42;
    int ICON_SHOP_CART = 0x000F41;
    //window_scale_big
    int ICON_WINDOW_SCALE_BIG = 0x000F48;
    //window_scale_small
    int ICON_WINDOW_SCALE_SMALL = 0x000F47;
    //ring_bell
    int ICON_RING_BELL = 0x000F46;
    //close-x
    int ICON_CLOSE_X = 0x000F49;
    int ICON_FUN_DESC = 0x000F32;
    int ICON_DELIVERY = 0x000F2E;
    int ICON_DETAILS = 0x000F2F;
    int ICON_EXPORT = 0x000F30;
    int ICON_FILTER = 0x000F31;
    int ICON_GAME_DATA = 0x000F33;
    int ICON_HELP = 0x000F34;
    int ICON_HISTORY = 0x000F35;
    int ICON_HOME = 0x000F36;
    int ICON_LABEL = 0x000F37;
    int ICON_LISTEN_OFF = 0x000F39;
    int ICON_LISTEN_ON = 0x000F3A;
    //music_recognizer
    int ICON_MUSIC_RECOGNIZER = 0x000F3B;
    int ICON_PALACE_GRID = 0x000F3C;
    int ICON_PROJECTION_SCREEN = 0x000F3E;
    int ICON_SCAN_CARD = 0x000F3F;
    int ICON_SCHEDULE = 0x000F40;
    int ICON_COLUMNS = 0x000F50;
    int ICON_VOICE_ON = 0x000F51;
    int ICON_VIDEO_CONVERT = 0x000F52;


    /**
     * SOURCE retention drops the annotation at compile time, and it declares no members, so it
     * constrains nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ICON_TYPE {
    }

    /**
     * 通过传进来的图标参数返回资源(同步获取)
     *
     * @param drawable 当前控件传进来的图标参数
     * @param context  当前条目的上下文
     * @param size     当前图标的大小尺寸
     * @return 对应的图标资源
     */
    static int getInternalResource(int drawable, Context context, float size) {
        // Returns the helper's result unchanged, including 0, unlike the four-argument form.
        return getInternalResourceStatic(drawable, context, size);
    }

    /**
     * 通过传进来的图标参数返回资源(同步获取)
     *
     * @param drawable           当前控件传进来的图标参数
     * @param context            当前条目的上下文
     * @param size               当前图标的大小尺寸
     * @param defaultBaseIconId  未找到对应图标时返回的默认图标
     * @return 对应的图标资源，未找到时为默认图标
     */
    public static int getInternalResource(int drawable, Context context, float size, int defaultBaseIconId) {
        int icon = getInternalResourceStatic(drawable, context, size);
        // A result of 0 counts as not found, e.g. a helper result of 0 with defaultBaseIconId 42
        // gives 42; any non-zero result is returned as is.
        return (icon != 0) ? icon : defaultBaseIconId;
    }

    /**
     * 获取图标资源
     */
    static int getInternalResourceStatic(int drawable, Context context, float size) {
        // Both getInternalResource overloads call this one method, so they always look an
        // identifier up the same way.
        return VToolbarDefaultIconBaseUtils.getInternalResourceStatic(drawable, context, size);
    }

}

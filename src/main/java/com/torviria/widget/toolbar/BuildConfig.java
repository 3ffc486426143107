package com.torviria.widget.toolbar;

/**
* @Description 模块的构建时配置信息。
*/
public final class BuildConfig {
    /**
    * 是否为debug模式，值为{@code true}表示debug，值为{@code false}表示release
    */
    public static final boolean DEBUG = false;

    /**
    * 当前模块的构建变体名
    */
    public static final String FLAVOR = "demesticAndroid_36";

    /**
    * 当前模块的构建地区
    */
    public static final String FLAVOR_area = "demestic";

    /**
    * 当前模块的构建平台
    */
    public static final String FLAVOR_platform = "android_36";

    /**
    * 当前模块的aarName（不含版本）
    */
    public static final String AAR_NAME = "vtoolbar";

    /**
    * 当前模块的aarVersion
    */
    public static final String AAR_VERSION = "6.0.2.7";

    /**
    * 当前模块的日志标签，形式为aarName_aarVersion
    */
    public static final String LOG_TAG = "vtoolbar_6.0.2.7";
    
    /**
    * 当前模块的打包类型（debug或release）
    */
    public static final String BUILD_TYPE = "release";

    /**
    * 当前模块的构建时间
    */
    public static final String BUILD_TIME = "Mon PM 2025-12-22 15:31:12.346 CST +0800";
    /**
    * 当前模块的目标SDK版本
    */
    public static final int TARGET_SDK = 36;
    /**
    * 当前模块的flavor标签
    */
    public static final String TAG_FLAVORS = "Demestic";
    /**
    * 当前模块的包名
    */
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.toolbar";
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int MODEL3 = 3;
    public static final int MODEL4 = 4;
    public static final int MODEL5 = 5;
    public static final int CUR_MODEL = 100;
    public static final int CUR_VMODEL = 100;
    public static final int VMODEL0_1 = 1;
    public static final int VMODEL1 = 10;
    public static final int VMODEL2 = 20;
    public static final int VMODEL3 = 30;
    public static final int VMODEL4 = 40;
    public static final int VMODEL5 = 50;

}

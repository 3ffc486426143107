/*
 * Holds dotted string keys, plus one plain value, for an extended super-reminder payload, with no
 * behaviour of its own. Top-level constants name sections. Each nested class lists the keys inside
 * one section, usually spelled as that section's key plus a dot and a field name. Some values
 * break that pattern. Constants in different nested classes can also share a name while holding
 * different strings, so the class name is part of what identifies a key.
 */
package com.vivo.record.syletia;

/**
 * 扩展超级提醒的常量
 */
public class NewSuperXConstants {

    /**
     * All keys in this block use the notification.superx. prefix except
     * EXTRA_KEY_ISLAND_BASEINFOS. Only the string value identifies a key, never the constant's
     * name.
     */
    public static final String EXTRA_KEY_VERSION_CODE = "notification.superx.versionCode";
    public static final String EXTRA_KEY_OPERATION = "notification.superx.operation";
    /**
     * Prefix of every Infos key. For example, notification.superx.infos plus .image gives
     * Infos.EXTRA_KEY_IMAGE.
     */
    public static final String EXTRA_KEY_INFOS = "notification.superx.infos";
    /**
     * Prefix of every BaseInfos key.
     */
    public static final String EXTRA_KEY_BASE_INFOS = "notification.superx.baseInfos";
    /**
     * Despite the near-identical name, this holds a different string from
     * EXTRA_KEY_ISLAND_BASEINFOS on the next line. The two are not interchangeable.
     */
    public static final String EXTRA_KEY_ISLAND_BASE_INFOS = "notification.superx.island";
    /**
     * The only top-level key outside the notification.superx. prefix. It shares the island.superx.
     * prefix used by most IslandBaseInfo keys.
     */
    public static final String EXTRA_KEY_ISLAND_BASEINFOS = "island.superx.baseInfos";
    public static final String EXTRA_KEY_TEMPLATE = "notification.superx.template";
    public static final String EXTRA_KEY_SHOW_NOTIFY = "notification.superx.showNotify";
    public static final String EXTRA_KEY_KEEP_DURATION = "notification.superx.keepDuration";
    public static final String EXTRA_KEY_CHANGED_RECORD = "notification.superx.changedRecord";
    public static final String EXTRA_KEY_DISPLAYS = "notification.superx.displays";
    public static final String EXTRA_KEY_SCENE = "notification.superx.scene";
    public static final String EXTRA_KEY_CLICK_RESPONSE = "notification.superx.clickResp";
    public static final String EXTRA_KEY_ISLAND_NOTIFY = "notification.superx.islandNotify";
    /**
     * Prefix of every ShortInfos key.
     */
    public static final String EXTRA_KEY_SHORT_INFOS = "notification.superx.shortInfos";
    /**
     * Prefix of every Capsule key.
     */
    public static final String EXTRA_KEY_CAPSULE = "notification.superx.capsule";
    public static final String EXTRA_KEY_ISLAND_SUPERX_EVENTINFO = "notification.superx.eventInfo";
    public static final String EXTRA_KEY_ISLAND_SUPERX_DISMISS_WHENKILL = "notification.superx.dismissWhenKill";
    public static final String EXTRA_KEY_ISLAND_SUPERX_CUSTOMSUPERX = "notification.superx.customSuperx";
    public static final String EXTRA_KEY_ISLAND_SUPERX_SOUND = "notification.superx.sound";

    public static class IslandBaseInfo {
        public static final String ISLAND_SUPERX_CLICK_RESP = "island.superx.clickResp";
        /**
         * Prefix of both IslandLeftInfos keys, which append .content and .icon.
         */
        public static final String ISLAND_SUPERX_LEFT_INFO = "island.superx.leftInfo";
        /**
         * Prefix of both IslandRightInfos keys, which append .content and .icon.
         */
        public static final String ISLAND_SUPERX_RIGHT_INFO = "island.superx.rightInfo";
        public static final String ISLAND_SUPERX_LEFT_TEMPLATE = "island.superx.leftTemplate";
        public static final String ISLAND_SUPERX_RIGHT_TEMPLATE = "island.superx.rightTemplate";
        public static final String ISLAND_SUPERX_RIGHT_COMMON_ICON_VALUE = "island.superx.rightCommonIconValue";
        public static final String ISLAND_SUPERX_FORCE_SHOW = "island.superx.forceShow";
        public static final String ISLAND_SUPERX_FORCE_SHOWCARD = "island.superx.forceShowCard";
        public static final String ISLAND_SUPERX_DISMISS_CARD = "island.superx.dismissCard";
        public static final String ISLAND_SUPERX_LANDINGINFO = "island.superx.landingInfo";
        public static final String ISLAND_SUPERX_ISLAND_CLICK = "island.superx.islandClick";
        /**
         * Although it sits in IslandBaseInfo, it uses the notification.superx. prefix.
         * LightEffectInfo's key extends it with .mainColor.
         */
        public static final String ISLAND_SUPERX_LIGHTEFFECT_INFO = "notification.superx.lightEffectInfo";
        /**
         * Its value sits under notification.superx.lightEffect, not under lightEffectInfo. So it
         * does not follow the LightEffectInfo prefix of the line above.
         */
        public static final String ISLAND_SUPERX_LIGHTEFFECT_ISLIGHT = "notification.superx.lightEffect.isLight";
        public static final String ISLAND_SUPERX_SHOW_TIME = "island.superx.showTime";
    }

    /**
     * Holds a value rather than a key: the string has no dots and no superx prefix.
     */
    public static class NotificationCategory {
        public static final String VALUE_SCENE_RECORDER = "SOUND_RECORDER";
    }

    public static class LightEffectInfo {
        public static final String LIGHT_EFFECT_INFO_MAIN_COLOR = "notification.superx.lightEffectInfo.mainColor";
    }

    /**
     * BaseInfos and Capsule both declare EXTRA_KEY_ICON and EXTRA_KEY_CONTENT with different
     * values. References must be qualified with the nested class name to get the intended string.
     */
    public static class BaseInfos {
        public static final String EXTRA_KEY_ICON = "notification.superx.baseInfos.icon";
        public static final String EXTRA_KEY_TITLE = "notification.superx.baseInfos.title";
        public static final String EXTRA_KEY_CONTENT = "notification.superx.baseInfos.content";
        public static final String EXTRA_KEY_SUB_IMAGE = "notification.superx.baseInfos.subImage";
        public static final String EXTRA_KEY_SUB_IMAGE_LIST = "notification.superx.baseInfos.subImageList";
        public static final String EXTRA_KEY_SUB_INFO = "notification.superx.baseInfos.subInfo";
        public static final String EXTRA_KEY_SUB_INFO_CLICK_RESPONSE = "notification.superx.baseInfos.subInfoClickResp";
        public static final String EXTRA_KEY_SUB_INFO_CLICK_RESPONSE_LIST = "notification.superx.baseInfos.subInfoClickRespList";
        public static final String EXTRA_KEY_SUB_TEXT = "notification.superx.baseInfos.subText";
        public static final String EXTRA_KEY_SUB_TEXT_COLOR = "notification.superx.baseInfos.subTextColor";
        /**
         * The value ends in subCapsuleBgColor, not subTextBgColor. The constant name is no guide
         * to the exact key string.
         */
        public static final String EXTRA_KEY_SUB_TEXT_BG_COLOR = "notification.superx.baseInfos.subCapsuleBgColor";
        public static final String EXTRA_KEY_ICON_STATUS_TYPE = "notification.superx.baseInfos.iconStatusType";
    }

    public static class Infos {
        public static final String EXTRA_KEY_IMAGE = "notification.superx.infos.image";
        public static final String EXTRA_KEY_IMAGE_CLICK_RESPONSE = "notification.superx.infos.imageClickResp";
        public static final String EXTRA_KEY_CORE_INFO = "notification.superx.infos.coreInfo";
        public static final String EXTRA_KEY_DESCRIBE = "notification.superx.infos.describe";
        public static final String EXTRA_KEY_PROGRESS = "notification.superx.infos.progress";
        public static final String EXTRA_KEY_PROGRESS_COLOR = "notification.superx.infos.progressColor";
        /**
         * The value is notification.superx.infos.BgColor, without the progress part that the
         * constant name suggests.
         */
        public static final String EXTRA_KEY_PROGRESS_BG_COLOR = "notification.superx.infos.BgColor";
        public static final String EXTRA_KEY_INDICATOR_ICON = "notification.superx.infos.indicatorIcon";
        public static final String EXTRA_KEY_INDICATOR_LOC = "notification.superx.infos.indicatorLoc";
        public static final String EXTRA_KEY_LEFT_SUB = "notification.superx.infos.leftSub";
        public static final String EXTRA_KEY_NODE_ICON = "notification.superx.infos.nodeIcon";
        public static final String EXTRA_KEY_RIGHT_SUB = "notification.superx.infos.rightSub";
        public static final String EXTRA_KEY_LEFT_MAIN = "notification.superx.infos.leftMain";
        public static final String EXTRA_KEY_RIGHT_MAIN = "notification.superx.infos.rightMain";
        /**
         * The mid-main and mid-sub groups each have a type, icon and message key. The two groups'
         * values differ only by Main or Sub.
         */
        public static final String EXTRA_KEY_MID_MAIN_TYPE = "notification.superx.infos.midMainType";
        public static final String EXTRA_KEY_MID_SUB_TYPE = "notification.superx.infos.midSubType";
        public static final String EXTRA_KEY_MID_MAIN_ICON = "notification.superx.infos.midMainIcon";
        public static final String EXTRA_KEY_MID_MAIN_MSG = "notification.superx.infos.midMainMsg";
        public static final String EXTRA_KEY_MID_SUB_ICON = "notification.superx.infos.midSubIcon";
        public static final String EXTRA_KEY_MID_SUB_MSG = "notification.superx.infos.midSubMsg";
        public static final String EXTRA_KEY_NAV_ICON = "notification.superx.infos.navIcon";
        public static final String EXTRA_KEY_NAV_MSG = "notification.superx.infos.navMsg";
        public static final String EXTRA_KEY_RIGHT_MAIN_EXTRA = "notification.superx.infos.rightMainExtra";
    }

    public static class Capsule {
        public static final String EXTRA_KEY_ICON = "notification.superx.capsule.icon";
        public static final String EXTRA_KEY_STATE = "notification.superx.capsule.state";
        public static final String EXTRA_KEY_CONTENT = "notification.superx.capsule.content";
        public static final String EXTRA_KEY_CONTENT_COLOR = "notification.superx.capsule.contentColor";
        public static final String EXTRA_KEY_BACKGROUND_COLOR = "notification.superx.capsule.bgColor";
        /**
         * Ends in showTime like IslandBaseInfo.ISLAND_SUPERX_SHOW_TIME, but the prefixes differ,
         * so these are two distinct keys.
         */
        public static final String EXTRA_KEY_SHOW_TIME = "notification.superx.capsule.showTime";
        public static final String EXTRA_KEY_NEW_NODE = "notification.superx.capsule.newNode";
    }

    public static class ShortInfos {
        /**
         * These values reuse Infos field names such as coreInfo and describe with a Short suffix,
         * under the shortInfos section instead of infos.
         */
        public static final String EXTRA_KEY_CORE_INFO_SHORT = "notification.superx.shortInfos.coreInfoShort";
        public static final String EXTRA_KEY_DESCRIBE_SHORT = "notification.superx.shortInfos.describeShort";
        public static final String EXTRA_KEY_SHORT_INFOS_ICON = "notification.superx.shortInfos.icon";
        public static final String EXTRA_KEY_SHORT_INFOS_IMAGE = "notification.superx.shortInfos.image";
        /**
         * The value keeps the mixed-case OriginBImage spelling. String keys compare
         * case-sensitively, so it must be matched exactly.
         */
        public static final String EXTRA_KEY_ORIGIN_B_IMAGE = "notification.superx.shortInfos.OriginBImage";
        public static final String EXTRA_KEY_SHORT_INFOS_IMAGE_CLICK_RESPONSE = "notification.superx.shortInfos.imageClickResp";
    }

    public static class IslandLeftInfos {
        public static final String ISLAND_SUPERX_LEFT_INFO_CONTENT = "island.superx.leftInfo.content";
        public static final String ISLAND_SUPERX_LEFT_INFO_ICON = "island.superx.leftInfo.icon";
    }

    public static class IslandRightInfos {
        public static final String ISLAND_SUPERX_RIGHT_INFO_CONTENT = "island.superx.rightInfo.content";
        public static final String ISLAND_SUPERX_RIGHT_INFO_ICON = "island.superx.rightInfo.icon";
    }
}

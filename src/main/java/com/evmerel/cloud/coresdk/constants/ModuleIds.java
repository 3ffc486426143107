/*
 * Defines the module ids accepted by switch and sync calls, as an int-def annotation for lint
 * checking. The ids fall into separate bands: base cloud modules use 1 to 12, sync-SDK modules 30
 * to 40, and backup and gallery use 5-digit values from 60100 upward. Only the 17 values listed in
 * the IntDef pass the annotation check. CLOUD_BACKUP_SYSTEM, CLOUD_BACKUP_CALL, CLOUD_BACKUP_SMS
 * and GALLERY are declared but not listed, so lint flags them when they are passed to a @ModuleId
 * parameter.
 */
package com.evmerel.cloud.coresdk.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModuleIds {

    @IntDef({ModuleId.CLOUD_BACKUP, ModuleId.CONTACTS, ModuleId.SMS, ModuleId.BOOKMARK,
            ModuleId.BLACK_CONTACTS, ModuleId.NOTES, ModuleId.WLAN, ModuleId.CALENDAR,
            ModuleId.SDK_CALENDAR, ModuleId.SDK_WLAN, ModuleId.SDK_BLUETOOTH,
            ModuleId.SDK_BOOKMARK_DOC, ModuleId.SDK_BOOKMARK_VIDEO, ModuleId.SDK_BOOKMARK_NOVEL,
            ModuleId.SDK_RECORDER, ModuleId.SDK_BLACKLIST, ModuleId.SDK_WHITELIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleId {
        // 云备份
        int CLOUD_BACKUP = 60200;
        // 系统备份
        int CLOUD_BACKUP_SYSTEM = 60201;
        // 系统备份-通话记录
        int CLOUD_BACKUP_CALL = 60202;
        // 系统备份-短信
        int CLOUD_BACKUP_SMS = 60203;
        // 相册
        int GALLERY = 60100;

        // 基础云相关module
        // 联系人
        int CONTACTS = 1;
        // 短信
        int SMS = 2;
        // 书签
        int BOOKMARK = 3;
        // 备忘录
        int NOTES = 8;
        // 日历
        int CALENDAR = 12;
        // 黑名单
        int BLACK_CONTACTS = 6;
        // 无线局域网
        int WLAN = 11;

        // 同步sdk相关module
        // 同步sdk接入日历
        int SDK_CALENDAR = 33;
        // 同步sdk接入无线局域网
        int SDK_WLAN = 31;
        // 同步sdk接入蓝牙
        int SDK_BLUETOOTH = 30;
        // 书签
        int SDK_BOOKMARK_DOC = 35;
        // Video and novel bookmarks take 36 and 37, next to the document bookmark at 35.
        int SDK_BOOKMARK_VIDEO = 36;
        int SDK_BOOKMARK_NOVEL = 37;
        // 录音
        int SDK_RECORDER = 38;
        // 黑名单
        int SDK_BLACKLIST = 39;
        // 白名单
        int SDK_WHITELIST = 40;

    }
}

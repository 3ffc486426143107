/*
 * Collects the string keys and the success code used when exchanging values with the remote core
 * service, plus the switch-state storage keys. The top-level keys name the method, status,
 * message, data and code entries of a call, and the module, needSync and authorization inputs.
 * SyncSwitchKey values are all built by concatenating one shared prefix with the key's own name,
 * so they stay distinct from unprefixed keys.
 */
package com.evmerel.cloud.coresdk.constants;

public interface CoreServiceConstants {

    String AIDL_METHOD_NAME = "methodName";
    String AIDL_PARAM_NAME_STATUS = "status";
    String AIDL_PARAM_NAME_MSG = "msg";
    String AIDL_PARAM_NAME_DATA = "data";
    String AIDL_PARAM_NAME_CODE = "code";
    /**
     * Zero is the only code named as success here; the 120xx values in ErrorCode form a separate
     * range.
     */
    int AIDL_RESULT_SUCCESS_CODE = 0;

    String MODULE = "module";
    String NEED_SYNC = "needSync";
    String WLAN_AND_BLUETOOTH_AUTHORIZED = "wlanAndBluetoothAuthorized";

    interface SyncSwitchKey {
        /**
         * Example: NOTE_AUTO_SYNC_STATE resolves to this prefix followed by
         * "NOTE_AUTO_SYNC_STATE".
         */
        String PRE_SP_KEY = "com.evmerel.cloud.spkey.";
        String SDK_SYNC_RECORD_SWITCH_OPEN = PRE_SP_KEY + "SDK_SYNC_RECORD_SWITCH_OPEN";
        String SDK_SYNC_WLAN_SWITCH_OPEN = PRE_SP_KEY + "SDK_SYNC_WLAN_SWITCH_OPEN";
        String SDK_SYNC_BLUETOOTH_SWITCH_OPEN = PRE_SP_KEY + "SDK_SYNC_BLUETOOTH_SWITCH_OPEN";
        String BOOK_MARK_AUTO_SYNC_STATE = PRE_SP_KEY + "BOOK_MARK_AUTO_SYNC_STATE";
        String CALENDAR_AUTO_SYNC_STATE = PRE_SP_KEY + "CALENDAR_AUTO_SYNC_STATE";
        String CONTACT_AUTO_SYNC_STATE = PRE_SP_KEY + "CONTACT_AUTO_SYNC_STATE";
        String NOTE_AUTO_SYNC_STATE = PRE_SP_KEY + "NOTE_AUTO_SYNC_STATE";
        String BLACK_LIST_AUTO_SYNC_STATE = PRE_SP_KEY + "BLACK_LIST_AUTO_SYNC_STATE";
        String SMS_AUTO_BACKUP_STATE = PRE_SP_KEY + "SMS_AUTO_BACKUP_STATE";
    }
}

/*
 * Gives a do-nothing default for every BackupRestoreHandler callback: boolean methods report
 * false, getInfo returns null and onRead returns -1, so a subclass overrides only what it
 * supports. It also defines shared codes: MODE values naming operations, TYPE values naming info
 * items, each paired with a KEY string, and encryption selectors.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;
import android.os.Bundle;

public class DataBackupRestore extends BackupRestoreHandler {

    /**
     * 3 is ENCRYPT_ONLY (1) OR-ed with ENCRYPT_NOT (2), so it covers both.
     */
    public static final int DATA_ALL = 3;

    public static final int ENCRYPT_NOT = 2;

    public static final int ENCRYPT_ONLY = 1;

    public static final String KEY_BREAK_POINT_INFO = "break_point";

    public static final String KEY_DATA_TOTAL_COUNT = "data_total_count";

    public static final String KEY_DATA_TOTAL_SIZE = "data_total_size";

    public static final String KEY_DOWNLOAD_FINISH = "download_finish";

    public static final String KEY_ENCRYPT_NOT_COUNT = "encrypt_not_count";

    public static final String KEY_ENCRYPT_ONLY_COUNT = "encrypt_only_count";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_NEED_REDOWNLOAD = "need_redownload";

    public static final String KEY_SDK_VERSION = "version";

    /**
     * MODE values run from 0 through 6 with no gaps, one per operation.
     */
    public static final int MODE_CANCEL = 6;

    public static final int MODE_DATA_BACKUP = 2;

    public static final int MODE_DATA_RESTORE = 3;

    public static final int MODE_GET_DATA = 4;

    public static final int MODE_GET_INFO = 0;

    public static final int MODE_SET_DATA = 5;

    public static final int MODE_SET_INFO = 1;

    /**
     * Each TYPE value is a distinct power of two from 1 to 256, so several can be OR-ed into one
     * mask and tested with AND; for example, TYPE_DATA_TOTAL_SIZE | TYPE_DATA_TOTAL_COUNT is 48.
     */
    public static final int TYPE_BREAK_POINT_INFO = 2;

    public static final int TYPE_DATA_TOTAL_COUNT = 32;

    public static final int TYPE_DATA_TOTAL_SIZE = 16;

    public static final int TYPE_DOWNLOAD_FINISH = 64;

    public static final int TYPE_ENCRYPT_NOT_COUNT = 4;

    public static final int TYPE_ENCRYPT_ONLY_COUNT = 8;

    public static final int TYPE_EXTRA = 256;

    public static final int TYPE_NEED_REDOWNLOAD = 128;

    public static final int TYPE_SDK_VERSION = 1;

    @Override
    public void cancel() {
    }

    @Override
    public String getInfo(int type) {
        return null;
    }

    @Override
    public boolean onBackup(ProgressCallBack callBack) {
        return false;
    }

    @Override
    public boolean onBackup(ProgressCallBackWithEncrypt callBackWithEncrypt, int password) {
        return false;
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean onInit(Context context, int type) {
        return false;
    }

    @Override
    public boolean onInit(Context context, Bundle configuration, int type) {
        return false;
    }

    @Override
    public int onRead(byte[] data) {
        return -1;
    }

    @Override
    public void onReadFinish(int state) {
    }

    @Override
    public boolean onRestore(ProgressCallBack callBack) {
        return false;
    }

    @Override
    public boolean onRestore(ProgressCallBackWithEncrypt callBackWithEncrypt, int password) {
        return false;
    }

    /**
     * Every key is refused with false, and getInfo returns null for every type, so no info item
     * round-trips through this default.
     */
    @Override
    public boolean setInfo(int key, String info) {
        return false;
    }

    @Override
    public void onWrite(byte[] data, int type, int length) {
    }

    @Override
    public void onWriteFinish(int state) {
    }
}

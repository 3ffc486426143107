/*
 * Drives the pull-to-refresh header of the recordings list from an integer status code. Callers
 * set a status through onPrepare, setStateBeforeRefresh or setRefreshingState. updateHeaderView
 * then maps it to a loading text or to an error hint with a button, and skips the redraw when the
 * status equals lastStatus. Every hint button uses statusClickListener, or openSyncListener for
 * status 14. At click time that listener reads currentStatus to open wireless settings, a cloud
 * screen, a storage-clean screen, SettingActivity or an account login, or else to restart the
 * refresh. setRefreshLayout must come first, since it stores the layout and loads the suffix added
 * to every hint.
 */
package com.android.bbksoundrecorder.view.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import logging.Logger;
import com.vivo.recordbase.core.utils.PackageChecker;

import app.melbelia.MelbeLiaManager;

import callbacks2.ClickListenerWrapper;

import app.ui.SpeechDialogUtil;

import accountsdk.AccountSdkManager;

import cloud.dalvetec.util.CloudCoreSdkUtils;

public class RecorderRefreshHeadManager {
    private static final String TAG = "SR/RecorderRefreshHeadManager";
    private static final String PACKAGE_NAME_IQOO_SECURE = "com.iqoo.secure";
    private static final String PACKAGE_NAME_BASE_MANAGER = "com.vivo.basemanager";
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_DISPLAY_WITHOUT_REFRESH = 6;
    private static final int STATUS_NETWORK_ERROR_WITHOUT_REFRESH = 11;
    private static final int STATUS_ROM_NOT_AUTHORIZED_ERROR_WITHOUT_REFRESH = 12;
    private static final int STATUS_CLEAR_STORAGE_SPACE = 13;
    private static final int STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON = 15;
    private static final int STATUS_NEED_LOGIN_BUTTON = 18;
    /**
     * The status last drawn by updateHeaderView. It and currentStatus both start at 6, so a first
     * request for status 6 draws nothing.
     */
    private int lastStatus = STATUS_DISPLAY_WITHOUT_REFRESH;

    private Context mContext;
    public VSmartRefreshLayout mRefreshLayout;
    /**
     * Loaded in setRefreshLayout and appended to every error hint text; it is null until then.
     */
    private String suffixText;
    /**
     * statusClickListener branches on this when the button is tapped, so the button acts on the
     * status at that moment, not on the one current when the hint was drawn.
     */
    private int currentStatus = STATUS_DISPLAY_WITHOUT_REFRESH;

    public RecorderRefreshHeadManager(Context context) {
        mContext = context;
    }

    /**
     * Opens the low-memory warning screen of one of two manager packages: the security app's when
     * PackageChecker finds it installed, otherwise the base manager's. FLAG_ACTIVITY_NEW_TASK is
     * needed because the context need not be an Activity. This app's package name goes in
     * "pkg_name", and a failed start is only logged.
     */
    private void popClearDialogBox(Context context) {
        Intent intent = new Intent("com.iqoo.secure.LOW_MEMORY_WARNING");
        Logger.d(TAG, "<popClearDialogBox> isVivoMangerExists:" + PackageChecker.getInstance().isSecurityAppInstalled(context));
        if (PackageChecker.getInstance().isSecurityAppInstalled(context)) {
            intent.setPackage(PACKAGE_NAME_IQOO_SECURE);
        } else {
            intent.setPackage(PACKAGE_NAME_BASE_MANAGER);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg_name", AppFeature.getInstance().getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "<popClearDialogBox> e:" + e);
        }
    }

    /**
     * Used only for status 14, through setErrorHintWithSyncButton. It opens SettingActivity with
     * OpenCloud 2, where the other settings buttons pass 1.
     */
    private View.OnClickListener openSyncListener = v -> {
        try {
            Intent secondSpace = new Intent(mContext, SettingActivity.class);
            secondSpace.putExtra("OpenCloud", 2);
            startActivitySafely(secondSpace);
        } catch (Exception e) {
            Logger.e(TAG, "openSyncClickListener startActivity e:" + e);
        }
    };

    private View.OnClickListener statusClickListener = v -> {
        Logger.d(TAG, "OnClick currentStatus:" + currentStatus);
        // For status 11 the button opens the system wireless settings.
        if (currentStatus == STATUS_NETWORK_ERROR_WITHOUT_REFRESH) {
            Intent wirelessIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            try {
                mContext.startActivity(wirelessIntent);
            } catch (Exception e) {
                Logger.e(TAG, "startActivity ACTION_WIRELESS_SETTINGS Exception =" + e);
            }
        } else if (currentStatus == STATUS_ROM_NOT_AUTHORIZED_ERROR_WITHOUT_REFRESH) {
            // Status 12 starts an explicit component with source_id 140. startActivitySafely logs
            // the error instead of throwing if that component cannot be started.
            Intent intentCloud = new Intent();
            intentCloud.setComponent(new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.ui.DelegateActivity"));
            intentCloud.putExtra("source_id", 140);
            startActivitySafely(intentCloud);
        } else if (currentStatus == STATUS_CLEAR_STORAGE_SPACE) {
            popClearDialogBox(mContext);
        } else if (currentStatus == STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON) {
            // When MelbeLiaManager handles the click itself and returns true, the settings screen
            // is not opened.
            if (MelbeLiaManager.getInstance().dealFoldLeftClickEvent()) {
                Logger.d(TAG, "MelbeLiaManager.getInstance().dealFoldLeftClickEvent() return");
                return;
            }
            Intent secondSpace = new Intent(mContext, SettingActivity.class);
            secondSpace.putExtra("OpenCloud", 1);
            startActivitySafely(secondSpace);
        } else if (currentStatus == STATUS_NEED_LOGIN_BUTTON) {
            // Login needs an Activity. Without network consent, the disclaimer dialog comes first,
            // and its confirm callback stores the consent before logging in. A non-Activity
            // context falls back to SettingActivity with OpenCloud 1.
            if (mContext instanceof Activity) {
                if (SoundRecordUtils.isNetworkAllowed(mContext)) {
                    AccountSdkManager.getInstance().login(1, "com.android.bbksoundrecorder", (Activity) mContext, "");
                } else {
                    SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog((Activity) mContext, ClickListenerWrapper.wrap((dialog1, which) -> {
                        SoundRecordUtils.setNetworkAgree(mContext, true);
                        AccountSdkManager.getInstance().login(1, "com.android.bbksoundrecorder", (Activity) mContext, "");
                    }));
                }
            } else {
                Intent secondSpace = new Intent(mContext, SettingActivity.class);
                secondSpace.putExtra("OpenCloud", 1);
                startActivitySafely(secondSpace);
            }
        } else {
            // Any other status, such as 2 or 6, restarts the refresh. setRefreshingState may
            // reject the new state, but autoRefresh still runs.
            setRefreshingState(STATUS_REFRESHING);
            startRefresh();
        }
    };

    private void startActivitySafely(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "startActivity startActivity e:" + e);
        }
    }

    /**
     * Does nothing until setRefreshLayout has supplied a layout.
     */
    private void startRefresh() {
        Logger.d(TAG, "startRefresh currentStatus:" + currentStatus);
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * There is no null check here, so calling this before setRefreshLayout throws a
     * NullPointerException.
     */
    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Chooses the status before a refresh: 15 when cloud sync is available but its switch is off,
     * otherwise 2.
     */
    public void onPrepare() {
        Logger.d(TAG, "onPrepare");
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && !CloudCoreSdkUtils.isCloudSwitchOn()) {
            setStateBeforeRefresh(STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON);
        } else {
            setStateBeforeRefresh(STATUS_REFRESHING);
        }
    }

    public void setErrorHint(String text) {
        setErrorHintWithButton(text, null);
    }

    public void setErrorHintWithButton(String text, String rightText) {
        setErrorHintWithListener(text, rightText, statusClickListener);
    }

    /**
     * An empty or null rightText falls back to a default string resource. Nothing is drawn while
     * refresh is disabled on the layout. Otherwise the header shows text plus suffixText with the
     * button, and the refresh is finished in no-more-data mode.
     */
    public void setErrorHintWithListener(String text, String rightText, View.OnClickListener listener) {
        if (TextUtils.isEmpty(rightText)) {
            rightText = mContext.getResources().getString(2131690309);
        }
        Logger.d(TAG, "setErrorHint text:" + text + " rightText:" + rightText);
        if (mRefreshLayout.isEnableRefresh()) {
            mRefreshLayout.getRefreshHeader().setNoMoreDataTextAndButton(text + suffixText, rightText, listener);
            mRefreshLayout.finishRefreshWithNoMoreData();
        }
    }

    /**
     * Must come before any hint is shown, since it loads suffixText from mContext; that load is
     * skipped when the context is null.
     */
    public void setRefreshLayout(VSmartRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        if (mContext != null) {
            Logger.d(TAG, "setHeader mHeader:" + mRefreshLayout);
            suffixText = mContext.getResources().getString(2131689652);
        }
    }

    public void setLoadingText(String text) {
        if (mRefreshLayout != null) {
            mRefreshLayout.getRefreshHeader().setTextLoading(text);
        }
    }

    public void setErrorHintWithSyncButton(String text, String rightText) {
        setErrorHintWithListener(text, rightText, openSyncListener);
    }

    /**
     * Accepts a state only when cloud sync is available and either the switch is on or the state
     * is 15. For example, with the switch off, state 2 is dropped while 15 is stored and drawn.
     */
    public void setRefreshingState(int state) {
        Logger.d(TAG, "setRefreshingStates state=" + state + ", currentStatus=" + currentStatus);
        boolean switchStatus = CloudCoreSdkUtils.isCloudSwitchOn() || state == STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON;
        Logger.d(TAG, "setRefreshingStates switchStatus=" + switchStatus);
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && switchStatus) {
            currentStatus = state;
            updateHeaderView();
        }
    }

    /**
     * Maps currentStatus to header content. Status 6 shows the loading text and stops the refresh.
     * Statuses 7 to 10 show a plain hint, with 7, 8 and 9 sharing one message. Statuses 11 to 15
     * and 18 show a hint with a button.
     */
    private void updateHeaderView() {
        // Without the layout or context, the status stays recorded but lastStatus is not advanced,
        // so a later call still draws it.
        if (mRefreshLayout == null || mContext == null) {
            Logger.e(TAG, "updateHeaderView mRefreshLayout or mContext is null");
            return;
        }
        Logger.d(TAG, "updateHeaderView currentStatus:" + currentStatus + " lastStatus:" + lastStatus);
        // Redraws only when the status has changed, except for 15, which is redrawn every time. An
        // unlisted status such as 2 draws nothing but still becomes lastStatus.
        if (lastStatus != currentStatus || currentStatus == STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON) {
            if (currentStatus == STATUS_DISPLAY_WITHOUT_REFRESH) {
                setLoadingText(mContext.getResources().getString(2131690571));
                stopRefresh();
            } else if (currentStatus == 7) {
                setErrorHint(mContext.getResources().getString(2131690572));
            } else if (currentStatus == 8) {
                setErrorHint(mContext.getResources().getString(2131690572));
            } else if (currentStatus == 9) {
                setErrorHint(mContext.getResources().getString(2131690572));
            } else if (currentStatus == 10) {
                setErrorHint(mContext.getResources().getString(2131690004));
            } else if (currentStatus == STATUS_NETWORK_ERROR_WITHOUT_REFRESH) {
                setErrorHintWithButton(mContext.getResources().getString(2131690006), mContext.getResources().getString(2131690342));
            } else if (currentStatus == STATUS_ROM_NOT_AUTHORIZED_ERROR_WITHOUT_REFRESH) {
                setErrorHintWithButton(mContext.getResources().getString(2131690573), mContext.getResources().getString(2131690729));
            } else if (currentStatus == STATUS_CLEAR_STORAGE_SPACE) {
                setErrorHintWithButton(mContext.getResources().getString(2131689874), mContext.getResources().getString(2131689633));
            } else if (currentStatus == 14) {
                setErrorHintWithSyncButton(mContext.getResources().getString(2131690707), mContext.getResources().getString(2131690106));
            } else if (currentStatus == STATUS_NEED_OPEN_CLOUD_SYNC_BUTTON) {
                setErrorHintWithButton(mContext.getResources().getString(2131689664), mContext.getResources().getString(2131690104));
            } else if (currentStatus == STATUS_NEED_LOGIN_BUTTON) {
                setErrorHintWithButton(mContext.getResources().getString(2131690753), mContext.getResources().getString(2131689832));
            }
            lastStatus = currentStatus;
        }
    }

    /**
     * Unlike setRefreshingState, this stores the state unconditionally, and it redraws only when
     * the state differs from lastStatus. The assignment after updateHeaderView also advances
     * lastStatus when that method returned early for a missing layout.
     */
    public void setStateBeforeRefresh(int state) {
        Logger.d(TAG, "setStateBeforeRefresh state=" + state + ", currentStatus=" + currentStatus);
        currentStatus = state;
        if (state != lastStatus) {
            updateHeaderView();
            lastStatus = currentStatus;
        }
    }

    /**
     * getQuantityString uses size both to pick the locale's plural form and as the format
     * argument. For example, size 3 fills the form for 3 with "3". Only the context is checked, so
     * mRefreshLayout must already be set.
     */
    public void setUpdateText(int resId, int size) {
        if (mContext == null) {
            Logger.e(TAG, "setUpdateFalseTextInfo mContext  is null");
            return;
        }
        String tips = mContext.getResources().getQuantityString(resId, size, size);
        mRefreshLayout.getRefreshHeader().setTextLoading(tips);
    }

    /**
     * Finishes a running refresh; otherwise it just closes the header.
     */
    public void stopRefresh() {
        Logger.d(TAG, "stopRefresh currentStatus:" + currentStatus);
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            } else {
                mRefreshLayout.closeHeaderOrFooter();
            }
        }
    }

    /**
     * Unlike stopRefresh, this calls finishRefresh with 0 and three false flags and then closes
     * the header, whether or not a refresh is running.
     */
    public void stopRefreshNow() {
        Logger.d(TAG, "stopRefreshNow currentStatus:" + currentStatus);
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(0, false, false, false);
            mRefreshLayout.closeHeaderOrFooter();
        }
    }
}

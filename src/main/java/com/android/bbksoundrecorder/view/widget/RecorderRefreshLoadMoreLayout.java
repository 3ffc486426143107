/*
 * Shows cloud sync progress and errors in the pull-down header of a nested-scroll refresh layout.
 * The sync state is an int status code. setRefreshingStates filters new codes against the current
 * code and the sync settings, setStateBeforeRefresh sets a code outright, and both lead to
 * updateHeaderView, which restyles the header when the code differs from the last one shown. A
 * click on the header's retry text opens network settings, a cloud page, a storage cleaner, sync
 * settings or account login depending on the code, or else restarts the refresh. onFinishInflate
 * binds the header, which all of this needs.
 */
package com.android.bbksoundrecorder.view.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.account.AccountManager2;
import cloud.CloudSyncSettings;
import com.vivo.recordbase.core.utils.Logger;
import app.ui.AccessibilityUtils;
import util.FontScaleUtils;
import util.ManagerAppChecker;
import util.ThemeUtils;

public class RecorderRefreshLoadMoreLayout extends NestedScrollRefreshLoadMoreLayout {
    public static final int SCROLL_SPEED = -15;
    public static final String TAG = "SR/RecorderRefreshLoadMoreLayout";
    //UI status
    public static final int STATUS_PULL_TO_REFRESH = 0;
    /**
     * The codes are compared numerically elsewhere, so their order matters: codes below
     * STATUS_REFRESHING are pull states, codes below STATUS_REFRESH_FINISHED show progress, and 7
     * through 15 show the retry text by default.
     */
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_SYNC_REFRESHING = 3;
    public static final int STATUS_UPATE_REFRESHING = 4;
    public static final int STATUS_DOWNLOAD_REFRESHING = 5;
    public static final int STATUS_REFRESH_FINISHED = 6;
    public static final int STATUS_REFRESH_ERROR = 7;
    public static final int STATUS_UPLOAD_ERROR = 8;
    public static final int STATUS_DOWNLOAD_ERROR = 9;
    public static final int NETWORK_CONNECT_ERROR = 10;
    public static final int NETWORK_NOT_CONNECT_ERROR = 11;
    public static final int STATUS_CLOUD_FULL_ERROR = 12;
    public static final int STATUS_STORAGE_FULL = 13;
    public static final int STATUS_MOBILE_NETWORK = 14;
    public static final int STATUS_SYNC_SWITCH_CLOSE = 15;
    public static final int STATUS_LOW_POWER = 16;
    public static final int STATUS_TEMP_TOO_HIGH = 17;
    public static final int STATUS_ACCOUNT_TOKEN_INVALID = 18;
    private CustomFragmentHeader mHeader;
    /**
     * Both fields start at STATUS_REFRESH_FINISHED; lastStatus is the code the header was last
     * styled for, and updateHeaderView compares against it to skip repeat work.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private int lastStatus = STATUS_REFRESH_FINISHED;
    public interface StatusListener {
    }
    private Context mContext;
    private View mRootView;
    private boolean mShowCloud = false;
    private StatusListener mListener;

    public RecorderRefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public RecorderRefreshLoadMoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecorderRefreshLoadMoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a CustomFragmentHeader, or this cast throws. The header is bound
        // before setRetryListener because the listener is attached to the header's retry view.
        mHeader = (CustomFragmentHeader) getChildAt(0);
        mHeader.setLoadMoreLayout(this);
        setRetryListener();
    }

    public CustomFragmentHeader getHeader() {
        return mHeader;
    }

    public int getRefreshingStates() {
        return currentStatus;
    }

    public void setRefreshingStates(int state) {
        Logger.debug(TAG, "setRefreshingStates state=" + state);
        // A code is dropped when it is a pull state (0 or 1) not above the current code, when the
        // header is not showing (getIsShowHeader negates the base layout's isDefaultStatus), or
        // when the current code is STATUS_REFRESH_FINISHED. Example: with current
        // STATUS_REFRESHING, a new STATUS_RELEASE_TO_REFRESH makes checkState true and returns.
        // While the current code is STATUS_REFRESH_FINISHED nothing passes, so in this class only
        // setStateBeforeRefresh moves away from it.
        boolean checkState = state <= currentStatus && state < STATUS_REFRESHING && state != STATUS_SYNC_SWITCH_CLOSE;
        boolean isShowHeader = !getIsShowHeader();
        boolean isFinish = currentStatus == STATUS_REFRESH_FINISHED;
        Logger.debug(TAG, "setRefreshingStates checkState=" + checkState + " ,isShowHeader=" + isShowHeader + " ,isFinish=" + isFinish);
        if (checkState || isShowHeader || isFinish) {
            Logger.debug(TAG, "setRefreshingStates return");
            return;
        }
        // A code that survives is stored only when sync is available and the sync switch is on;
        // STATUS_SYNC_SWITCH_CLOSE skips the switch check, so it can be shown while the switch is
        // off.
        boolean switchStatus = CloudSyncSettings.isSyncSwitchOn() || state == STATUS_SYNC_SWITCH_CLOSE;
        Logger.debug(TAG, "setRefreshingStates switchStatus=" + switchStatus);
        if (CloudSyncSettings.isSyncAvailable() && switchStatus) {
            currentStatus = state;
            updateHeaderView();
        }
    }


    public void setStateBeforeRefresh(int state) {
        // Stores the code without filtering and restyles only when it differs from lastStatus;
        // lastStatus is then also set here, whether or not updateHeaderView got past its readiness
        // check.
        currentStatus = state;
        if (currentStatus != lastStatus) {
            updateHeaderView();
            lastStatus = currentStatus;
        }
    }

    public boolean getIsShowHeader() {
        return !isDefaultStatus();
    }

    private void updateHeaderView() {
        // Until the header reports it is ready, nothing is restyled and lastStatus stays as it
        // was.
        if (!mHeader.checkHeaderReady()) {
            return;
        }
        Logger.debug(TAG, "updateHeaderView currentStatus:" + currentStatus + " lastStatus:" + lastStatus);
        if (lastStatus != currentStatus) {
            // Codes 0 through 5 are in-progress states and show the loading text and the progress
            // bar.
            if (currentStatus < STATUS_REFRESH_FINISHED) {
                mHeader.setLoadText(getResources().getString(R.string.store_loading));
                mHeader.setProgressBarVisibility(View.VISIBLE);
            } else {
                mHeader.setProgressBarVisibility(View.GONE);
            }

            // Retry is shown for codes 7 through 15. STATUS_LOW_POWER and STATUS_TEMP_TOO_HIGH
            // have no branch below, so for them the header only hides progress and retry.
            // STATUS_ACCOUNT_TOKEN_INVALID lies outside the range and turns retry on in its own
            // branch.
            if (currentStatus > STATUS_REFRESH_FINISHED && currentStatus <= 15) {
                mHeader.setRetryVisibility(View.VISIBLE);
            } else {
                mHeader.setRetryVisibility(View.GONE);
            }

            // Both optional views are reset first so an earlier STATUS_MOBILE_NETWORK display does
            // not linger; only that branch turns the mobile view back on.
            mHeader.setLoadImageVisibility(View.GONE);
            mHeader.setSyncMobileVisibility(View.GONE);

            if (currentStatus == STATUS_REFRESH_FINISHED) {
                mHeader.setLoadText(getResources().getString(R.string.refresh_finish));
                mHeader.setRetryVisibility(View.GONE);
                // Leaves the finished message up for 2500 ms, then calls the base layout's
                // requestRefreshing(false).
                mHeader.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRefreshing(false);
                    }
                }, 2500);
            } else if (currentStatus == STATUS_REFRESH_ERROR) {
                mHeader.setLoadText(getResources().getString(R.string.refresh_error_retry));
                mHeader.setRetryText(getResources().getString(R.string.retry));
            } else if (currentStatus == STATUS_UPLOAD_ERROR) {
                // The upload, download and connection errors change only the retry text and the
                // head info, so the load text keeps whatever the previous code set; the head info
                // is set only while accessibility is off.
                mHeader.setRetryText(getResources().getString(R.string.retry));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            } else if (currentStatus == STATUS_DOWNLOAD_ERROR) {
                mHeader.setRetryText(getResources().getString(R.string.retry));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            } else if (currentStatus == NETWORK_CONNECT_ERROR) {
                mHeader.setRetryText(getResources().getString(R.string.retry));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            } else if (currentStatus == NETWORK_NOT_CONNECT_ERROR) {
                mHeader.setLoadText(getResources().getString(R.string.bbk_system_no_network_error));
                mHeader.setRetryText(getResources().getString(R.string.network_settings));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            } else if (currentStatus == STATUS_CLOUD_FULL_ERROR) {
                mHeader.setLoadText(getResources().getString(R.string.cloud_full_start_subscribe));
                mHeader.setRetryText(getResources().getString(R.string.cloud_check));
                // Because this branch is empty, the head info is set unless all three hold: not in
                // special mode, font level at most 5, and accessibility on.
                if (!ThemeUtils.isSpecialMode() && FontScaleUtils.getFontLevel(AppFeature.getAppContext()) <= 5 && AccessibilityUtils.isAccessibilityEnabled()) {

                } else {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.cloud_check));
                }
            } else if (currentStatus == STATUS_STORAGE_FULL) {
                mHeader.setLoadText(getResources().getString(R.string.bbk_storagefull_and_clean_retry));
                mHeader.setRetryText(getResources().getString(R.string.clean));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            } else if (currentStatus == STATUS_MOBILE_NETWORK) {
                // Code 14 lies in the retry range, so the retry view stays visible, but this
                // branch sets no retry text for it.
                mHeader.setSyncMobileVisibility(View.VISIBLE);
                mHeader.setLoadImageVisibility(View.GONE);
                mHeader.setLoadText(getResources().getString(R.string.using_mobile_sync_error));
            } else if (currentStatus == STATUS_SYNC_SWITCH_CLOSE) {
                mHeader.setLoadText(getResources().getString(R.string.cloud_openCloudTip));
                mHeader.setRetryText(getResources().getString(R.string.need_open_sync));
            } else if (currentStatus == STATUS_ACCOUNT_TOKEN_INVALID) {
                mHeader.setRetryVisibility(View.VISIBLE);
                mHeader.setLoadText(getResources().getString(R.string.cloud_token_invalid_description));
                mHeader.setRetryText(getResources().getString(R.string.cloud_account_login));
                if (!AccessibilityUtils.isAccessibilityEnabled()) {
                    mHeader.setShowHeadInfo(getResources().getString(R.string.retry));
                }
            }
            // Recorded inside the change check, so a repeat of the same code only reapplies the
            // text button color below.
            lastStatus = currentStatus;
        }
        mHeader.setTextButtonColor();
    }

    public void setRetryListener() {
        mHeader.getRetryTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "onClick currentStatus:" + currentStatus);
                if (currentStatus == NETWORK_NOT_CONNECT_ERROR) {
                    mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } else if (currentStatus == STATUS_CLOUD_FULL_ERROR) {
                    Intent intent = new Intent();
                    // Opens an activity in another app by explicit component; if it cannot start,
                    // the exception is caught and logged and the click does not crash.
                    intent.setComponent(new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.ui.DelegateActivity"));
                    intent.putExtra("source_id", 140);
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Logger.debug(TAG, "onClick start cloud activity failed:" + e);
                    }
                } else if (currentStatus == STATUS_STORAGE_FULL) {
                    popClearDialogBox(mContext);
                } else if (currentStatus == STATUS_SYNC_SWITCH_CLOSE) {
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    intent.putExtra("OpenCloud", true);
                    mContext.startActivity(intent);
                } else if (currentStatus == STATUS_ACCOUNT_TOKEN_INVALID) {
                    // Login needs an Activity. Any other context falls back to the settings screen
                    // with OpenCloud set, as for STATUS_SYNC_SWITCH_CLOSE.
                    if (mContext instanceof Activity) {
                        AccountManager2.getInstance().login(1, "com.android.bbksoundrecorder", (Activity)mContext, "");
                    } else {
                        Intent intent = new Intent(mContext, SettingActivity.class);
                        intent.putExtra("OpenCloud", true);
                        mContext.startActivity(intent);
                    }
                } else {
                    // Any other code, including the generic refresh error, restarts the refresh.
                    // setRefreshingStates still applies its filters, so from
                    // STATUS_REFRESH_FINISHED it changes nothing, while requestRefreshing(true,
                    // true) runs regardless.
                    setRefreshingStates(STATUS_REFRESHING);
                    requestRefreshing(true, true);
                    if (mListener != null) {
                    }
                }
            }
        });
    }

    private void popClearDialogBox(Context context) {
        Intent intent = new Intent("com.iqoo.secure.LOW_MEMORY_WARNING");
        Logger.debug(TAG, "<popClearDialogBox> isVivoMangerExists:" + ManagerAppChecker.getInstance().isVivoManagerExists());
        // The target package depends on ManagerAppChecker: the first package when it reports its
        // manager app present, otherwise the second.
        if (ManagerAppChecker.getInstance().isVivoManagerExists()) {
            intent.setPackage("com.iqoo.secure");
        } else {
            intent.setPackage("com.vivo.basemanager");
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg_name", AppFeature.getAppContext().getPackageName());

        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}

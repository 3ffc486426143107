/*
 * Settings screen built from a preference XML resource. It prunes rows by region, feature support
 * and account state, then wires each row to dialogs and background work. Three flows dominate.
 * Cloud sync uses a waiting switch whose final state comes from SettingViewModel LiveData and
 * CloudSyncHelper callbacks. The smart-service model choice switches between online and offline.
 * The offline package download is driven by SmartOfflineDownloader, whose DownloadCallback results
 * are moved onto the UI thread with runOnUiThread. Dialogs are kept in fields so later events can
 * dismiss them or avoid showing duplicates, and loginJumpType records which action to repeat after
 * a login round trip. onCreatePreferences finds and prunes rows, onActivityCreated attaches the
 * view model and observers, onResume refreshes state, and onDestroy dismisses tracked dialogs,
 * clears the handler and unregisters listeners.
 */
package com.android.bbksoundrecorder.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.AboutActivity;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.DialogUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.utils.TipsHelperUtil;
import com.android.bbksoundrecorder.view.preference.CloudSpacePreference;
import com.android.bbksoundrecorder.view.preference.OfflineDownloadPreference;
import com.android.bbksoundrecorder.viewmodel.page.SettingViewModel;
import com.android.bbksoundrecorder.voiprecorder.page.AppCallingActivity;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.FastScroller;
import com.torviria.widget.scrollbar.FastScrollerBuilder;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;
import com.vivo.recordbase.core.data.bean.sync.CloudCodeDataBean;
import com.vivo.recordbase.core.data.bean.sync.CloudStorageSpaces;
import com.vivo.recordbase.core.data.bean.sync.VipInfoBean;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.ClickThrottle;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.RapidClickGuard;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.account.AccountManager2;
import callback2.DownloadCallback;
import callback2.ProgressCallback;
import callback.SuccessCallback;
import cloud.dalvetec.util.CloudCoreSdkUtils;
import app.cloudsync2.CloudSyncHelper;
import app.offline.OfflineDownloadListener;
import app.eventtrace.VcodeTrackerUtil;
import util.ActionReporter;
import callbacks2.ClickListenerWrapper;
import offline.OfflineHelper;
import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;
import app.download.OfflineDialogHelper;
import app.download.OfflineNotificationHelper;
import app.nordanor.NordaNorManager;
import app.toast.ToastUtils;
import app.ui.AppStateUtils;
import app.ui.SpeechDialogUtil;
import upgrade.UpgradeManager;
import upgrade.callback.UpgradeResultCallback;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Fragment that backs the settings page and answers the activity through
 * SettingActivity.PageCallback; almost all of its state lives in the fields below, shared by the
 * listeners and callbacks.
 */
public class VPreferenceFragment extends PreferenceFragmentCompat implements SettingActivity.PageCallback {
    /**
     * Set true by showOfflineUpdateDialogIfNeeded on a metered network before update info is
     * fetched, and cleared once showUpdateDialogOnUi has shown the traffic dialog. While true,
     * showOfflineUpdateErrorDialog2 does not open its error dialog.
     */
    private boolean mUpdateDialogPending;
    private PreferenceScreen mUpdateVersionPreference;
    private PreferenceScreen mOfflineGuidePreference;
    /**
     * Last network-disclaimer dialog shown; onOfflineUpdateClick and onDownloadButtonClick check
     * it so a second copy is not stacked, and onDestroy dismisses it.
     */
    private Dialog mPendingDialog;
    private SettingViewModel mSettingViewModel;
    private PreferenceScreen mSmartModelPreference;
    /**
     * The download/progress dialog from showDialogWithType or showTextDialog; many paths return
     * early while it is showing, so at most one is visible.
     */
    private VDialog mOfflineDownloadDialog;
    /**
     * Action to repeat after login: 0 none, 1 switchSmartModelByPref, 2 changeOnlineModel, 3
     * smartSearchCheckClick(true). It is set by the login-confirm handlers, read by doJumpMethod
     * and reset to 0 by onLoginResult.
     */
    private int loginJumpType;
    private PreferenceScreen mUpdateOfflinePreference;
    /**
     * Read from the launch intent extra "OpenCloud" in onCreate; updateCloudPreferences highlights
     * the cloud switch row for 1 and the mobile-sync row for 2, then resets it to 0 so the
     * highlight happens once.
     */
    private int openCloudType = 0;
    private PreferenceCategory mSmartCategory;
    private PreferenceScreen mAboutPreference;
    /**
     * When true, a finished download (status 4) calls switchToOfflineMode instead of only
     * refreshing the view; it is set by the plugin-upgrade confirm paths.
     */
    private boolean mPendingOfflineRefresh;
    private Context appContext;
    private PreferenceScreen mQuickRecordPreference;
    private Dialog mPendingConfirmDialog;
    private PreferenceCategory mCardThreeCategory;
    private PreferenceScreen mRoot;
    private PreferenceCategory mAppCallCategory;
    private PreferenceScreen mAppCallRecordPreference;
    /**
     * Set when a download is started from the smart-naming flow; on success enableNordaNor turns
     * that switch on and clears it, and handleError clears it on failure.
     */
    private boolean mIsSmartDownloadPending = false;
    private SwitchPreference mNordaNorPreference;
    private PreferenceCategory mCloudCategory;
    private Dialog mSmartSearchLoginDialog;
    private CloudSpacePreference mCloudSpacePreference;
    /**
     * Whether updateRedViewUi showed the smart-search badge on its last call; setSmartSearchSwitch
     * reports it as 1 (shown) or 2 (not shown).
     */
    private boolean mSmartSearchRedDotShown = false;
    private VDialog mOfflineUpdateErrorDialog;
    private SwitchPreference mSmartSearchPreference;
    private FastScroller mScrollbarHelper;
    private OfflineDownloadPreference mOfflineDownloadPreference;
    private VersionCheckCallback mVersionCheckCallback;
    /**
     * One-shot flag: only the first time the offline-convert switch is turned on does
     * onCheckedChanged call startOfflineUpdate.
     */
    private boolean mIsOfflineConvertDialogByUser = false;
    /**
     * Reused by showOffLineUpdateLayout2, which clears it before building each version summary.
     */
    private StringBuilder mVersionBuilder;
    private Dialog mCloudLoginDialog;
    /**
     * Gate so the confirm/cancel listeners of the download dialog act once per showing; set true
     * when the dialog is prepared or a download status/error arrives, and cleared by the first
     * click.
     */
    private boolean mAsrResDownloadStatusIsAssignment = true;
    /**
     * Guard for onPluginConfirmOnline: it is cleared when a network check starts, so repeated taps
     * start only one check, and reset to true by download status/error callbacks and by the cancel
     * handlers.
     */
    private boolean mUpgradeStar = true;
    private SwitchPreference mCloudSwitchPreference;
    private Dialog mChooseModelListDialg;
    private Dialog mCloudSpaceDialog;
    /**
     * Progress bar and value text handed over by modifyProgressListener when a dialog builds them;
     * flushedUpdateProgress2 writes the percent into both for status 2.
     */
    private VProgressBar mVProgressBar;
    private TextView mTextView;
    private SwitchPreference mCloudSyncMobilePreference;
    private Dialog mOfflineConvertDialog;
    private Dialog mTrafficDownloadDialog;
    private VDialog mOfflineBagDialog;
    /**
     * Created with no looper argument, so it uses the looper of the thread constructing the
     * fragment; onDestroy removes its messages and sets it to null, which is why the cloud
     * callbacks check it before posting.
     */
    private Handler handler = new Handler();
    // Cleared when a cloud dialog button was used, so the dismiss handler leaves the sync state alone
    private boolean mResetSyncOnDismiss = true;

    /**
     * Confirm button of the download dialog. It acts only while the gate is set, and the log line
     * reads mOfflineDownloadDialog, so that dialog must be non-null when this runs. Status 2 hands
     * progress to the notification; with network, status 3 resumes and other statuses start a
     * fresh download, asking first on a metered link. With no network it shows the error dialog.
     */
    DialogInterface.OnClickListener clickConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "clickConfirmListener which:" + which);
            RecorderLog.debugTagged("SR/VPreferenceFragment", "clickConfirmListener asrResDownloadStatusIsAssignment:" + mAsrResDownloadStatusIsAssignment);
            RecorderLog.debugTagged("SR/VPreferenceFragment", "clickConfirmListener DownloadStatus:" + SmartOfflineDownloader.getInstance().getStatus());
            RecorderLog.debugTagged("SR/VPreferenceFragment", "clickConfirmListener displayingDialog.getText():" + mOfflineDownloadDialog.findButton(which).getButtonTextView().getText());
            // Read before the gate check so the same connectivity value drives every branch below.
            boolean netConnection = NetUtils.isNetworkAvailable(AppFeature.getInstance());
            if (mAsrResDownloadStatusIsAssignment) {
                mOfflineDownloadDialog.dismissIfAttached();
                if (mOfflineUpdateErrorDialog != null) {
                    mOfflineUpdateErrorDialog.dismissIfAttached();
                }
                // Cleared right after the dialogs close so a second tap on the same dialog does
                // nothing.
                mAsrResDownloadStatusIsAssignment = false;
                int status = SmartOfflineDownloader.getInstance().getStatus();
                // Status 2 means a download is already running; marking the notification progress
                // as created makes flushedUpdateProgress2 forward later progress to
                // sendOfflineDownloadNotification.
                if (2 == status) {
                    OfflineNotificationHelper.getInstance().setProgressCreated(true);
                    VcodeTrackerUtil.reportFromBtm("1", "1");
                } else if (netConnection) {
                    // Status 3 resumes where it stopped instead of restarting the update check.
                    if (3 == status) {
                        VcodeTrackerUtil.reportFromBtm("1", "1");
                        SmartOfflineDownloader.getInstance().resumeDownload();
                    } else {
                        VcodeTrackerUtil.reportFromBtmClick("1", "1");
                        // On a mobile connection the user must first confirm the download size;
                        // retryPluginUpgrade is the confirm handler of that traffic dialog.
                        boolean isNetworkMetered = NetUtils.isMobileConnected(AppFeature.getInstance());
                        if (isNetworkMetered) {
                            long size = SmartOfflineDownloader.getInstance().getUpdateAllSize();
                            String allSize = Formatter.formatFileSize(AppFeature.getInstance(), size);
                            // The formatted size fills the format argument of the traffic message;
                            // Formatter.formatFileSize turns a byte count into a readable string
                            // such as "12 MB".
                            String text = String.format(Locale.getDefault(), getResources().getString(2131690700), allSize);
                            mTrafficDownloadDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(getActivity(), text, ClickListenerWrapper.wrap(this::retryPluginUpgrade));
                        } else {
                            checkPluginUpgrade();
                        }
                    }
                } else {
                    showOfflineUpdateErrorDialog2();
                }
            }
        }

        // Confirm handler of the traffic dialog: starts the reachability check, asks for a switch
        // to offline mode on success only when the smart service is unsupported, and dismisses the
        // dialog on the UI thread.
        private void retryPluginUpgrade(DialogInterface dialog, int which) {
            checkPluginUpgrade();
            if (!GlobalUtils.isSupportSmartService(appContext)) {
                mPendingOfflineRefresh = true;
            }
            getActivity().runOnUiThread(() -> DialogUtils.dismissDialogWithFlag(dialog));
        }
    };

    /**
     * Cancel button of the download dialog. It reports a different button type depending on
     * whether a download is in status 2 or 3, closes both download dialogs and shows the
     * OfflineDialogHelper update dialog, keeping it in mOfflineConvertDialog so a finished
     * download can close it.
     */
    DialogInterface.OnClickListener clickCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "clickCancelListener which:" + which);
            if (mAsrResDownloadStatusIsAssignment) {
                int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
                if (3 != downloadStatus && 2 != downloadStatus) {
                    VcodeTrackerUtil.reportFromBtmClick("1", "2");
                } else {
                    VcodeTrackerUtil.reportFromBtm("1", "2");
                }
                mAsrResDownloadStatusIsAssignment = false;
                if (mOfflineDownloadDialog != null) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (mOfflineUpdateErrorDialog != null) {
                    mOfflineUpdateErrorDialog.dismissIfAttached();
                }
                mOfflineConvertDialog = OfflineDialogHelper.getInstance().showUpdateDialog(getActivity());
            }
        }
    };

    /**
     * Called by the dialog helper with the progress views it created, so later status callbacks
     * can update that dialog's bar and text directly.
     */
    ProgressCallback modifyProgressListener = new ProgressCallback() {
        @Override
        public void onProgressUpdate(VProgressBar progressBar, TextView valueTxt) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "modifyProgress vProgressBar:" + progressBar);
            RecorderLog.debugTagged("SR/VPreferenceFragment", "modifyProgress textView:" + valueTxt);
            mVProgressBar = progressBar;
            mTextView = valueTxt;
        }
    };

    /**
     * Listener for the offline package download. onCreate registers it with addCallback,
     * downloadOffLineBag passes it to download(), and onDestroy removes it. Each entry point
     * returns when the fragment is detached; most of them then move their work onto the UI thread.
     */
    private final DownloadCallback mAsrDownloadCallback = new DownloadCallback() {
        // On failure, re-arms both click guards so the user can retry, drops the pending
        // smart-naming enable, and shows the mapped error.
        private void handleError(int code, String msg) {
            mUpgradeStar = true;
            mAsrResDownloadStatusIsAssignment = true;
            mIsSmartDownloadPending = false;
            showErrorInfo2(code, msg);
        }

        private void showDownloadProgress() {
            flushDownloadProgress(2);
        }

        // Percent is computed in long before the cast, e.g. curSize 30,000,000 and totalSize
        // 120,000,000 gives 3,000,000,000 / 120,000,000 = 25.
        private void showUpdateProgress(long curSize, long totalSize) {
            flushedUpdateProgress2(2, (int) (curSize * 100L / totalSize));
        }

        // Routes a status by the last update mode: mode 0 goes to flushDownloadProgress (status 2
        // also puts the download button into state 2), any other mode goes to
        // flushedUpdateProgress2 with percent -1, which leaves the progress bar unchanged.
        private void handleStatus(int status) {
            mUpgradeStar = true;
            mAsrResDownloadStatusIsAssignment = true;
            if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 0) {
                if (2 == status && mOfflineDownloadPreference != null) {
                    mOfflineDownloadPreference.setDownloadBtStatus(2);
                }
                flushDownloadProgress(status);
            } else {
                flushedUpdateProgress2(status, -1);
            }
            // Statuses 4 and 6 end the run: a visible dialog is closed only in mode 2, and
            // OfflineHelper's download is stopped in both cases.
            if (status == 4 || status == 6) {
                if (2 == SmartOfflineDownloader.getInstance().getLastUpdateStatus() && mOfflineDownloadDialog != null
                        && mOfflineDownloadDialog.isShowing()) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                OfflineHelper.getInstance().stopDownload();
            }
        }

        @Override
        public void onStart(int status) {
            if (!isFragmentReady()) {
                return;
            }
            RecorderLog.info("SR/VPreferenceFragment", "SR/SmartOfflineDownLoad  download status:" + status);
            getActivity().runOnUiThread(() -> handleStatus(status));
        }

        // Event codes 50416 and 50418 lead to the update-dialog path, with a toast when offline;
        // 50411 opens the error dialog; every other code is only logged.
        @Override
        public void onProgress(int code) {
            if (!isFragmentReady()) {
                return;
            }
            RecorderLog.info("SR/VPreferenceFragment", "onEvent code:" + code);
            if (50416 != code && 50418 != code) {
                if (50411 == code) {
                    showOfflineUpdateErrorDialog2();
                }
            } else {
                showOfflineUpdateDialogIfNeeded();
                if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                    ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690060));
                }
            }
        }

        // Mode 0 only refreshes the download row through flushDownloadProgress(2), which also
        // closes pending prompts; other modes pass a computed percent to the update progress.
        @Override
        public void onSizeChanged(long curSize, long totalSize) {
            if (!isFragmentReady()) {
                return;
            }
            RecorderLog.info("SR/VPreferenceFragment", "SR/SmartOfflineDownLoad  download totalSize" + totalSize + " curSize:" + curSize);
            if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 0) {
                getActivity().runOnUiThread(() -> showDownloadProgress());
            } else {
                getActivity().runOnUiThread(() -> showUpdateProgress(curSize, totalSize));
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (!isFragmentReady()) {
                return;
            }
            RecorderLog.info("SR/VPreferenceFragment", "SR/SmartOfflineDownLoad  download code:" + code + " msg:" + msg);
            getActivity().runOnUiThread(() -> handleError(code, msg));
        }
    };

    /**
     * Kept in a field so the same instance can be passed to removeSwitchObserver in onDestroy.
     */
    private ILocalLMSwitchObserver mLocalLMSwitchObserver = isOpen -> onLocalLMSwitchChanged(isOpen);

    /**
     * Stops the waiting spinner of a switch, via setNotWait(false, 1), when its pending action
     * cannot complete. Smart naming stops when the service is open but network consent, login or
     * connectivity is missing, or when it is closed and the last update mode is not 1. Smart
     * search stops without consent or login.
     */
    private void refreshSmartServiceWaiting()
    {
        if (SoundRecordUtils.isSmartServiceOpen()) {
            if (!SoundRecordUtils.isNetworkAllowed(appContext) || !AccountManager2.getInstance().isLoggedIn() ||
                    !NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                mNordaNorPreference.setNotWait(false, 1);
            }
        } else {
            if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() != 1) {
                mNordaNorPreference.setNotWait(false, 1);
            }
        }

        if (!SoundRecordUtils.isNetworkAllowed(appContext) || !AccountManager2.getInstance().isLoggedIn()) {
            mSmartSearchPreference.setNotWait(false, 1);
        }
    }

    /**
     * Records network consent first so the tips screen opened next sees it granted.
     */
    private void onTipsAgreeConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(getContext(), true);
        TipsHelperUtil.showTipsSupport(getActivity());
    }

    /**
     * Static with a WeakReference so that the upgrade manager holding this callback does not keep
     * a destroyed fragment alive; a result that arrives after collection is dropped.
     */
    private static class VersionCheckCallback implements UpgradeResultCallback {

        private WeakReference<VPreferenceFragment> mVPreferenceFragmentWeakRef;

        VersionCheckCallback(VPreferenceFragment fragment) {
            mVPreferenceFragmentWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResult(boolean needUpgrade) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "onVersionCheckResult() needUpdate=" + needUpgrade);
            if (mVPreferenceFragmentWeakRef == null) {
                return;
            }

            VPreferenceFragment preferenceFragment = mVPreferenceFragmentWeakRef.get();
            if (preferenceFragment != null && preferenceFragment.mUpdateVersionPreference != null) {
                preferenceFragment.mUpdateVersionPreference.setBadgeVisibility(needUpgrade);
            }
        }
    }

    /**
     * Cancel button of showOfflineUpdateLayoutDialog; re-arms mUpgradeStar so the confirm button
     * works if the dialog is opened again.
     */
    private void onOfflineConvertCancel(DialogInterface dialog, int which) {
        VcodeTrackerUtil.reportTypeBtm("1", "2");
        if (mOfflineDownloadDialog.isShowing()) {
            mUpgradeStar = true;
            mOfflineDownloadDialog.dismissIfAttached();
        }
    }

    /**
     * Opens the cloud app's delegate screen through an explicit component with source_id 140 and
     * from 2, then reports the click twice; startCloudDelegateActivity is the same launch without
     * "from" or reporting.
     */
    private void openCloudDelegateWithTrack() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.ui.DelegateActivity"));
        intent.putExtra("source_id", 140);
        intent.putExtra("from", 2);
        startActivity(intent);

        VcodeTrackerUtil.reportParams("A107|17|1|10", null);

        VcodeTrackerUtil.reportBtmClickAfter("1", null);
    }

    /**
     * User-triggered version check. Overseas builds only show a toast, which depends on
     * connectivity. Otherwise network consent is required: without it a disclaimer dialog
     * continues in onCheckUpdateConfirm. With consent and a connection, UpgradeManager is
     * initialized if needed and checkUpgrade2 runs 200 ms later.
     */
    private void checkUpdateVersion() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", " checkUpdateVersion");
        if (OverseasUtils.isOverseas()) {
            if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                ToastUtils.createToast(getContext(), getContext().getString(2131690548), 0).show();
            } else {
                ToastUtils.showToast(AppFeature.getInstance(), getString(2131690005));
            }
        } else {
            if (SoundRecordUtils.isNetworkAllowed(getContext())) {
                NetUtils.getConnectionType(getContext());
                boolean isConnected = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                if (!isConnected) {
                    ToastUtils.showToast(AppFeature.getInstance(), getString(2131690005));
                } else {
                    if (!UpgradeManager.isInitialized()) {
                        UpgradeManager.initializeUpgrade(AppFeature.getInstance());
                    }
                    handler.postDelayed(this::checkUpgrade2, 200L);
                }
            } else {
                // The disclaimer needs an attached activity, so nothing is shown once the fragment
                // is detached.
                if (isAdded()) {
                    mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                            ClickListenerWrapper.wrap(this::onCheckUpdateConfirm));
                }
            }
        }
    }

    /**
     * Click handler installed on the quick-record row. Without consent it asks first and continues
     * in onTipsAgreeConfirm; it always calls updateRedViewUi, which hides that row's badge after
     * the guide version was bumped. Returning false leaves the click unconsumed for the
     * Preference.
     */
    private boolean onCloudAccountClick(Preference preference) {
        if (SoundRecordUtils.isNetworkAllowed(appContext)) {
            TipsHelperUtil.showTipsSupport(getActivity());
        } else {
            mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                    ClickListenerWrapper.wrap(this::onTipsAgreeConfirm));
        }

        VcodeTrackerUtil.reportBtmClickAfter("19", null);
        updateRedViewUi();
        return false;
    }

    private void onUpdateInfoReady(Activity activity, SmartUpdateInfoBean updateInfoBean) {
        showUpdateDialog3(activity, updateInfoBean);
    }

    private void unregisterOfflineHelperCallback() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "unRegisterOfflineHelperCallback() mAsrDownloadCallback=" + mAsrDownloadCallback);
        SmartOfflineDownloader.getInstance().removeCallback(mAsrDownloadCallback);
    }

    /**
     * Runs the check only on Wi-Fi or mobile connections; other connection types fall through
     * without checking.
     */
    private void checkUpgrade2() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "  checkUpgrade()  ");
        NetUtils.ConnectionType netType = NetUtils.getConnectionType(getContext());
        if (netType == NetUtils.ConnectionType.WIFI || netType == NetUtils.ConnectionType.MOBILE) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "  checkUpgrade()    ,     CHECK_UPDATE_USER  ");
            UpgradeManager.checkVersionUpgrade(getContext(), 2);
        }
    }

    /**
     * View listener of the guide row (set in observeLiveData): recolors the subtitle and adds 10
     * dp of padding above and below.
     */
    private void adjustOfflineGuideLayout(View view) {
        mOfflineGuidePreference.getListContent().setSubTitleColorResId(2131101190);
        mOfflineGuidePreference.increasePaddingTop(DensityUtils.dp2px(appContext, 10f));
        mOfflineGuidePreference.increasePaddingBottom(DensityUtils.dp2px(appContext, 10f));
    }

    /**
     * Result of checkUpdate may arrive off the UI thread, so the dialog is built through
     * runOnUiThread.
     */
    private void showUpdateInfoOnUi(Activity activity, SmartUpdateInfoBean updateInfoBean) {
        getActivity().runOnUiThread(() -> onUpdateInfoReady(activity, updateInfoBean));
    }

    /**
     * Shows the About badge while the stored privacy version is not the current one; onAboutClick
     * resets that state before opening About, and onResume recomputes the badge.
     */
    private void updatePrivacyRedDot() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "updatePrivacyRed");
        if (!SoundRecordUtils.isLastPrivacyCurrentVersion(appContext)) {
            mAboutPreference.setBadgeVisibility(true);
        } else {
            mAboutPreference.setBadgeVisibility(false);
        }
    }

    /**
     * Download-button path. If the local model switch must be opened, the user is asked and
     * onLocalLMSwitchConfirm continues. Offline, it shows one toast for statuses 2 and 3 and
     * another otherwise, then stops. Otherwise it fetches update info and hands it to
     * checkDownloadStatus.
     */
    private void startOfflineDownload() {
        if (OfflineModelManager.needOpenLocalLM()) {
            mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690110),
                    ClickListenerWrapper.wrap(this::onLocalLMSwitchConfirm));
        } else {
            if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
                boolean isInDownloadPauseState = (3 == downloadStatus || 2 == downloadStatus);
                int res = isInDownloadPauseState ? 2131690060 : 2131690345;
                ToastUtils.showToast(AppFeature.getInstance(), getString(res));
                return;
            }
            SmartOfflineDownloader.getInstance().checkUpdate(this::checkDownloadStatus);
        }
    }

    /**
     * Observer of the space-percent LiveData; the null check covers a missing "cloud_status" row.
     */
    private void updateCloudSpace(Integer percent) {
        if (mCloudSpacePreference != null) {
            mCloudSpacePreference.setSpaceStatus(percent);
        }
    }

    /**
     * Retry button of the error dialog: offline shows a toast, status 3 resumes the paused
     * download, and anything else restarts through startDownloadOfflineBag; the click is reported
     * in every case.
     */
    private void onOfflineErrorRetry(DialogInterface dialog, int which) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            ToastUtils.showToast(AppFeature.getInstance(), getResources().getString(2131690345));
        } else {
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            if (3 == downloadStatus) {
                SmartOfflineDownloader.getInstance().resumeDownload();
            } else {
                startDownloadOfflineBag();
            }
        }
        VcodeTrackerUtil.reportTypeBtm("3", "5");
    }

    /**
     * Shows a "new" badge once per guide version stored in SoundRecordUtils. Overseas: version 0
     * shows the smart-search badge and stores 1. Otherwise the target is 2 on the isAtLeast14 path
     * and 1 below it; e.g. stored 1 with isAtLeast14 shows the quick-record badge and stores 2.
     * The next call, from onResume or a click, hides the badge.
     */
    private void updateRedViewUi() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "updateRedViewUi");
        if (OverseasUtils.isOverseas()) {
            if (SoundRecordUtils.getSettingPageNewGuideVersion() == 0) {
                SoundRecordUtils.setSettingPageNewGuideVersion(1);
                mSmartSearchRedDotShown = true;
                mSmartSearchPreference.setBadgeVisibility(true);
            } else {
                mSmartSearchRedDotShown = false;
                mSmartSearchPreference.setBadgeVisibility(false);
            }
        } else {
            if (OsVersionUtils.isAtLeast14()) {
                if (SoundRecordUtils.getSettingPageNewGuideVersion() < 2) {
                    mQuickRecordPreference.setBadgeVisibility(true);
                    SoundRecordUtils.setSettingPageNewGuideVersion(2);
                } else {
                    mQuickRecordPreference.setBadgeVisibility(false);
                }
            } else {
                if (SoundRecordUtils.getSettingPageNewGuideVersion() < 1) {
                    mQuickRecordPreference.setBadgeVisibility(true);
                    SoundRecordUtils.setSettingPageNewGuideVersion(1);
                } else {
                    mQuickRecordPreference.setBadgeVisibility(false);
                }
            }
        }
    }

    /**
     * Repeats the action recorded in loginJumpType, but only once the account is logged in; an
     * unknown value does nothing.
     */
    private void doJumpMethod() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "onResume doJumpMethod loginJumpType=" + loginJumpType);
        if (loginJumpType != 0 && AccountManager2.getInstance().isLoggedIn()) {
            if (loginJumpType == 1) {
                switchSmartModelByPref();
            } else if (loginJumpType == 2) {
                changeOnlineModel();
            } else if (loginJumpType == 3) {
                smartSearchCheckClick(true);
            }
        }
    }

    /**
     * Observer of the space-detail LiveData; guarded like updateCloudSpace.
     */
    private void updateCloudSpaceText(String spaceText) {
        if (mCloudSpacePreference != null) {
            mCloudSpacePreference.setSpaceSummary(spaceText);
        }
    }

    /**
     * Cancel button of the error dialog: closes it and shows the OfflineDialogHelper update dialog
     * in its place.
     */
    private void onOfflineErrorCancel(DialogInterface dialog, int which) {
        if (mOfflineUpdateErrorDialog != null) {
            mOfflineUpdateErrorDialog.dismissIfAttached();
        }
        VcodeTrackerUtil.reportTypeBtm("3", "4");
        mOfflineConvertDialog = OfflineDialogHelper.getInstance().showUpdateDialog(getActivity());
    }

    /**
     * Asynchronous reachability check of the plugin-upgrade endpoint; onPluginUpgradeResult
     * combines the result with current connectivity.
     */
    private void checkPluginUpgrade() {
        NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onPluginUpgradeResult(isConnect));
    }

    /**
     * When sync turns on, the mobile-sync row is added back only where onCreatePreferences could
     * have kept it (not isAtLeast14). Its checked state mirrors the stored net type, which
     * onCloudSyncMobileChanged writes as 1 when checked. When sync turns off, the row is removed.
     */
    private void updateCloudSyncMobile(Boolean isChecked) {
        if (isChecked) {
            if (!OsVersionUtils.isAtLeast14()) {
                mCloudCategory.addPreference(mCloudSyncMobilePreference);
            }
            boolean autoSyncOnlyInWifi = CloudSyncHelper.getInstance().getCloudNetType2() == 1;
            mCloudSyncMobilePreference.setChecked(autoSyncOnlyInWifi);
        } else {
            mCloudCategory.removePreference(mCloudSyncMobilePreference);
        }
    }

    /**
     * Dismiss listener of the smart-naming login dialog: if login has not completed by then, the
     * switch and its stored key are rolled back, and doJumpMethod can reapply the switch after
     * login.
     */
    private void onSmartServiceDialogDismiss(DialogInterface dialog) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            mNordaNorPreference.setChecked(false);
            SoundRecordUtils.setSwitch("smart_service_switch_key", false);
        }
    }

    /**
     * Text dialog showing the downloaded version with a "V" prefix and the formatted size; confirm
     * goes to onPluginUpgradeRequest and cancel to onOfflineCancelConfirm.
     */
    private void showUpdateDialog3(Activity activity, SmartUpdateInfoBean updateInfoBean) {
        String allSize = Formatter.formatFileSize(AppFeature.getInstance(), updateInfoBean.getAllSize());
        String updateContent = String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131690074), "V" + SoundRecordSPUtils.getSmartDownVersion(appContext), allSize);
        mOfflineBagDialog = (VDialog) DialogUtils.getInstance().showTextDialog(activity, updateContent, false, AppFeature.getInstance().getString(2131690048), AppFeature.getInstance().getString(2131690044), (d, w) -> onPluginUpgradeRequest(d, w), (d, w) -> onOfflineCancelConfirm(d, w));
    }

    /**
     * Observer of the sync-switch LiveData: ends the switch's waiting state with the delivered
     * value, then updates the mobile-sync row 200 ms later on the handler.
     */
    private void onCloudCheckedChanged(Boolean isChecked) {
        if (mCloudSwitchPreference != null) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "getCloudCheckedLiveData isChecked:" + isChecked);
            mCloudSwitchPreference.stopWaiting(isChecked.booleanValue(), 2);
            handler.postDelayed(() -> updateCloudSyncMobile(isChecked), 200L);
        }

    }

    /**
     * The flag comes from showSmartSearchDialog's argument: changeOnlineModel passes true, giving
     * jump type 2 (retry changeOnlineModel); switchSmartModel paths pass false, giving 1 (retry
     * switchSmartModelByPref).
     */
    private void onLoginConfirm(boolean isExpired, DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        } else {
            AccountManager2.getInstance().login(getActivity());
        }

        loginJumpType = isExpired ? 2 : 1;
    }

    /**
     * Acts as a toggle for the download button. Status 2 pauses and status 3 resumes, each only
     * with network and otherwise with a toast. Any other status checks reachability, and
     * onUpdateInfoResult then shows the download dialog.
     */
    private void onDownloadStatusChanged(SmartUpdateInfoBean updateInfoBean) {
        int offlineBagDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
        RecorderLog.debugTagged("SR/VPreferenceFragment", "mDownLoadListener DownloadStatus=" + offlineBagDownloadStatus);
        if (2 == offlineBagDownloadStatus) {
            VcodeTrackerUtil.reportBtmClickAfter("8", null);
            if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                SmartOfflineDownloader.getInstance().pauseDownload();
            } else {
                ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690060));
            }
        } else if (3 == offlineBagDownloadStatus) {
            VcodeTrackerUtil.reportBtmClickAfter("9", null);
            if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                SmartOfflineDownloader.getInstance().resumeDownload();
            } else {
                ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690060));
            }
        } else {
            VcodeTrackerUtil.reportBtmClickAfter("5", null);
            NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onUpdateInfoResult(updateInfoBean, isConnect));
        }
    }

    /**
     * Network-consent confirm for smart search; records consent before retrying the enable.
     */
    private void onSmartSearchConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(appContext, true);
        smartSearchCheckClick(true);
    }

    /**
     * Cancel of the smart-naming login dialog: turns the switch and its stored key off.
     */
    private void onNordaNorCancel(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        mNordaNorPreference.setChecked(false);
        SoundRecordUtils.setSwitch("smart_service_switch_key", false);
    }

    /**
     * Same local-model gate as startOfflineDownload, continuing in onOfflineConfirmClose;
     * otherwise downloadOffLineBag receives the fetched update info. No network check happens
     * here.
     */
    private void startDownloadOfflineBag() {
        if (OfflineModelManager.needOpenLocalLM()) {
            mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690110),
                    ClickListenerWrapper.wrap(this::onOfflineConfirmClose));
            return;
        }
        SmartOfflineDownloader.getInstance().checkUpdate(this::downloadOffLineBag);
    }

    /**
     * Waiting listener of the smart-search switch: drops fast repeat taps, then enables search
     * directly or after network consent.
     */
    private void onSmartSearchWait(VMoveBoolButton vMoveBoolButton) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "vPSmartSearch setOnWaitListener");
        if (ViewTouchUtils.isFastClick(vMoveBoolButton)) {
            return;
        }

        if (SoundRecordUtils.isNetworkAllowed(appContext)) {
            smartSearchCheckClick(true);
        } else {
            mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                    ClickListenerWrapper.wrap(this::onSmartSearchConfirm));
        }
    }

    /**
     * Same login step as onLoginConfirm, but records jump type 3 so smart search is enabled after
     * login.
     */
    private void onLoginConfirmSmart(DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        } else {
            AccountManager2.getInstance().login(getActivity());
        }

        loginJumpType = 3;
    }

    /**
     * Final step of enabling smart naming: stores the key, checks the switch, ends its waiting
     * state and clears the pending-download flag.
     */
    private void enableNordaNor() {
        SoundRecordUtils.setSwitch("smart_service_switch_key", true);
        mNordaNorPreference.setChecked(true);
        mNordaNorPreference.setNotWait(true, -1);
        mIsSmartDownloadPending = false;
    }

    /**
     * Returns true so the Preference keeps the new value; non-Boolean values are ignored.
     */
    private boolean onSmartSearchChanged(Preference preference, Object newValue) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setOnBBKCheckedChangeListener  vMoveBoolButton = " + newValue);
        if (newValue instanceof Boolean) {
            smartSearchCheckClick((Boolean) newValue);
        }
        return true;
    }

    /**
     * Cancel of the smart-search login dialog: turns the switch and its stored setting off.
     */
    private void onSmartSearchCancel(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

        mSmartSearchPreference.setChecked(false);
        SoundRecordSPUtils.setSmartSearchEnabled(appContext, false);
    }

    /**
     * Cuts the text after the second-to-last occurrence of firstDelimiter, falling back to
     * fallbackDelimiter when that yields nothing. For "A. B. C." with '.', the last '.' is at 7,
     * the one before at 4, so the result is "A. B.". Text with one delimiter, or with the last one
     * at index 0, gives "" for that delimiter; a null summary throws NullPointerException.
     */
    public static String truncateAtSeparator(String summary, char firstDelimiter, char fallbackDelimiter) {
        String truncated = "";
        int index = summary.lastIndexOf(firstDelimiter);
        if (index >= 1) {
            String prefix = summary.substring(0, index);
            int anchor = prefix.lastIndexOf(firstDelimiter);
            truncated = summary.substring(0, anchor + 1);
        }

        if (TextUtils.isEmpty(truncated)) {
            index = summary.lastIndexOf(fallbackDelimiter);
            if (index >= 1) {
                String prefix = summary.substring(0, index);
                int anchor = prefix.lastIndexOf(fallbackDelimiter);
                truncated = summary.substring(0, anchor + 1);
            }
        }

        return truncated;
    }

    /**
     * When the local model switch turns on, the pending open-model prompt no longer has anything
     * to ask, so it is dismissed; the offline rows are refreshed for either state.
     */
    private void onLocalLMSwitchChanged(boolean isOpen) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "ILocalLMSwitchObserver isOpen:" + isOpen);
        if (isOpen && mPendingConfirmDialog != null) {
            mPendingConfirmDialog.dismiss();
        }

        refreshOfflineView();
    }

    /**
     * Dismiss listener of the smart-search login dialog: rolls the switch back unless login has
     * already completed.
     */
    private void onLoginDismiss(DialogInterface dialog) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            mSmartSearchPreference.setChecked(false);
            SoundRecordSPUtils.setSmartSearchEnabled(appContext, false);
        }
    }

    /**
     * Updates the download row and dialogs for a download status in mode 0. Status 2 closes the
     * three prompts; status 4 is success; status 3 reports a reason that depends on connectivity;
     * status 6 resets the download button to state 1.
     */
    private void flushDownloadProgress(int status) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "flushedDownProgress() status=" + status);
        if (mOfflineDownloadPreference != null) {
            mOfflineDownloadPreference.refreshOfflineView();
        }
        switch (status) {
            case 2:
                if (mOfflineBagDialog != null) {
                    mOfflineBagDialog.dismissIfAttached();
                }
                if (mOfflineDownloadDialog != null) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (mTrafficDownloadDialog != null) {
                    mTrafficDownloadDialog.dismiss();
                }
                break;
            // On success the convert switch is turned on, and the update row is shown with the new
            // version. Then either offline mode is entered (when mPendingOfflineRefresh is set) or
            // only the two stored switch keys are set. A pending smart-naming enable completes
            // before the toast.
            case 4:
                mOfflineDownloadPreference.setChecked(true);
                showOffLineUpdateLayout2(true);
                if (mOfflineConvertDialog != null && mOfflineConvertDialog.isShowing()) {
                    mOfflineConvertDialog.dismiss();
                }
                if (mOfflineDownloadDialog != null) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (mOfflineBagDialog != null && mOfflineBagDialog.isShowing()) {
                    mOfflineBagDialog.dismissIfAttached();
                }
                if (mPendingOfflineRefresh) {
                    switchToOfflineMode();
                } else {
                    SoundRecordUtils.setSwitch("offline_convert_switch_state_key", true);
                    SoundRecordUtils.setSwitch("offline_convert_is_used_key", true);
                    refreshOfflineView();
                }
                if (mIsSmartDownloadPending) {
                    enableNordaNor();
                }
                VcodeTrackerUtil.reportEvent("A107|17|4|180", null);
                ToastUtils.showToast(AppFeature.getInstance(), getResources().getString(2131690054));
                break;
            case 3:
                boolean networkConnected = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                String errorMsg = !networkConnected ? getResources().getString(2131690060) : getResources().getString(2131690057);
                VcodeTrackerUtil.reportReasonEvent(errorMsg);
                break;
            case 6:
                if (mOfflineDownloadPreference != null) {
                    mOfflineDownloadPreference.setDownloadBtStatus(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Waiting listener of the smart-naming switch: ignores fast repeat taps and asks for network
     * consent before switchSmartModelByPref.
     */
    private void onNordaNorWait(VMoveBoolButton vMoveBoolButton) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "vPNordaNor setOnWaitListener");
        if (ViewTouchUtils.isFastClick(vMoveBoolButton)) {
            return;
        }

        if (SoundRecordUtils.isNetworkAllowed(appContext)) {
            switchSmartModelByPref();
        } else {
            mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                    ClickListenerWrapper.wrap(this::onNordaNorLoginConfirmed));
        }
    }

    /**
     * Token-refresh result for smart search: a true value opens the overseas login dialog; the
     * account callback is cleared either way so it cannot fire twice.
     */
    private void onSmartSearchCheckResult(boolean isExpired) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "smartSearchCheckClick  isExpired= " + isExpired + " loginJumpType = " + loginJumpType);
        if (isExpired) {
            startToAccountFromSearch();
        }
        AccountManager2.getInstance().clearCallback();
    }

    /**
     * Returns true to keep the new value; the real switch logic, including waits and rollbacks, is
     * in switchSmartModel.
     */
    private boolean onNordaNorChanged(Preference preference, Object newValue) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "vPNordaNor onPreferenceChange o:" + newValue);
        if (newValue instanceof Boolean) {
            switchSmartModel((Boolean) newValue);
        }
        return true;
    }

    /**
     * Token-refresh result for smart naming: true opens the login dialog with jump type 1; the
     * callback is then cleared.
     */
    private void onSwitchModelResult(boolean isExpired) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "switchSmartModel  isExpired= " + isExpired);
        if (isExpired) {
            showSmartSearchDialog(false);
        }
        AccountManager2.getInstance().clearCallback();
    }

    /**
     * Guard for asynchronous callbacks, which can arrive after the fragment left its activity;
     * getActivity() and getContext() are null then.
     */
    private boolean isFragmentReady() {
        return getActivity() != null && getContext() != null && isAdded();
    }

    private void onOpenOfflineClick(View v) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "vButton open offline switch");
        OfflineModelManager.openLocalLMSettings(getActivity());
    }

    /**
     * Confirm of the open-model prompt: opens the local model switch, then repeats
     * switchSmartModel with the same requested state.
     */
    private void onNordaNorLoginConfirm(boolean mUserTokenExpired, DialogInterface dialog, int which) {
        OfflineModelManager.openLocalLM();
        switchSmartModel(mUserTokenExpired);
    }

    /**
     * Network consent for the update row; passes true so startOfflineUpdate skips the local-model
     * prompt.
     */
    private void onOfflineUpdateConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(getActivity(), true);
        startOfflineUpdate(true);
    }

    /**
     * Traffic-dialog confirm: marks smart naming to be enabled once the download succeeds.
     */
    private void onOfflineDownloadConfirm(DialogInterface dialog, int which) {
        mIsSmartDownloadPending = true;
        startDownloadOfflineBag();
    }

    /**
     * Configures the app-call section. When VoIP recording is enabled and restriction policy 435
     * equals 5, both VoIP switch keys are forced on before the summary is chosen; otherwise the
     * section is removed. Overseas builds drop the quick-record row and return before its click
     * listener is set, unless the section is missing.
     */
    private void setupAppCallPreference() {
        if (GlobalUtils.isVoipBbkRecordEnabled()) {
            boolean autoOff = DevicePolicyVoipUtil.getInstance().getRestrictionPolicy(435) == 5;
            if (autoOff) {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "VoIP\u81ea\u52a8\u5f55\u97f3\u5f00\u542f \u5f00\u542f \u5f00\u542f");
                SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "voip_record_switch_key", true);
                SoundRecordSPUtils.putBooleanValue(AppFeature.getInstance(), "voip_record_self_start_switch_key", true);
            }

            boolean voipStatus = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key");
            if (voipStatus) {
                mAppCallRecordPreference.setSummary(getString(2131690616));
            } else {
                mAppCallRecordPreference.setSummary(getString(2131690636));
            }

            mAppCallRecordPreference.setOnPreferenceClickListener(preference -> onAppCallClick(preference));
            // Card spacing of 7 dp and 16 dp applies only on the isAtLeast14 path.
            if (OsVersionUtils.isAtLeast14()) {
                mSmartCategory.setCardSpacing(VResUtils.dp2Px(7));
                mCardThreeCategory.setCardSpacing(VResUtils.dp2Px(16));
            }
        } else {
            if (mAppCallCategory != null) {
                mRoot.removePreference(mAppCallCategory);
            }
        }

        if (OverseasUtils.isOverseas()) {
            if (mAppCallCategory != null) {
                mAppCallCategory.removePreference(mQuickRecordPreference);
                return;
            }
        }
        mQuickRecordPreference.setOnPreferenceClickListener(preference -> onCloudAccountClick(preference));
    }

    /**
     * Update-row click. It ignores rapid clicks and is blocked while smart naming has queued work;
     * otherwise it starts the update, or asks for network consent without stacking a second
     * dialog. Every path returns false.
     */
    private boolean onOfflineUpdateClick(Preference preference) {
        if (RapidClickGuard.isRapidClick()) {
            return false;
        }

        if (NordaNorManager.getInstance().getWaitingQueue().size() > 0) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "smart naming, can't update");
            ToastUtils.showToastWithDuration(appContext, getString(2131690452), 0);
            return false;
        }
        if (SoundRecordUtils.isNetworkAllowed(getActivity())) {
            startOfflineUpdate(true);
        } else {
            if (mPendingDialog != null && mPendingDialog.isShowing()) {
                return false;
            }
            mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(), ClickListenerWrapper.wrap(this::onOfflineUpdateConfirm));
        }

        if (GlobalUtils.isSupportSmartService(appContext)) {
            VcodeTrackerUtil.reportBtmClickAfter("18", null);
        } else {
            VcodeTrackerUtil.reportBtmClickAfter("7", null);
        }
        return false;
    }

    /**
     * Closes the prompt first. On mobile data the user confirms the size, continuing in
     * onOfflineDownloadConfirm; otherwise the download starts right away with the smart-naming
     * enable pending.
     */
    private void showOfflineDownloadDialog(DialogInterface dialog, SmartUpdateInfoBean bean) {
        DialogUtils.dismissDialogWithFlag(dialog);
        boolean isNetworkMetered = NetUtils.isMobileConnected(AppFeature.getInstance());
        if (isNetworkMetered) {
            String allSize = Formatter.formatFileSize(AppFeature.getInstance(), bean.getAllSize());
            String updateContent = String.format(Locale.getDefault(), getResources().getString(2131690700), allSize);
            mTrafficDownloadDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(getActivity(), updateContent, ClickListenerWrapper.wrap(this::onOfflineDownloadConfirm));
        } else {
            mIsSmartDownloadPending = true;
            startDownloadOfflineBag();
        }
    }

    /**
     * Rapid-click guard, then the version check; the click is reported only when it passes the
     * guard.
     */
    private boolean onCheckUpdateClick(Preference preference) {
        if (RapidClickGuard.isRapidClick()) {
            return false;
        }
        checkUpdateVersion();
        VcodeTrackerUtil.reportBtmClickAfter("14", null);
        return false;
    }

    /**
     * The asynchronous result counts only if the device still reports a network, so a stale
     * positive result is ignored.
     */
    private void onOfflineConnectionResult(DialogInterface dialog, SmartUpdateInfoBean bean, boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineDownLoadDialog  isConnect= " + isConnect);
        if (!isConnect) {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690005));
        } else {
            getActivity().runOnUiThread(() -> showOfflineDownloadDialog(dialog, bean));
        }
    }

    /**
     * Caches every row by its XML key. Later code uses most of these fields without null checks,
     * so each key must exist in the resource loaded by onCreatePreferences, and each cast must
     * match the row's class.
     */
    @Nullable
    private void findPreferences() {
        mRoot = findPreference("root");

        mCloudCategory = findPreference("cloud_title");
        mSmartCategory = findPreference("smart_title");
        mAppCallCategory = findPreference("app_call_title");
        mCardThreeCategory = findPreference("card3");

        mCloudSpacePreference = (CloudSpacePreference) getPreferenceManager().findPreference("cloud_status");
        mCloudSwitchPreference = (SwitchPreference) getPreferenceManager().findPreference("cloud_switch");
        mCloudSyncMobilePreference = (SwitchPreference) getPreferenceManager().findPreference("cloud_switch_sync_mobile");

        mAppCallRecordPreference = (PreferenceScreen) getPreferenceManager().findPreference("app_call_record");
        mQuickRecordPreference = (PreferenceScreen) getPreferenceManager().findPreference("quick_record");

        mSmartModelPreference = (PreferenceScreen) getPreferenceManager().findPreference("smart_model");
        mSmartSearchPreference = (SwitchPreference) getPreferenceManager().findPreference("smart_search");
        mNordaNorPreference = (SwitchPreference) getPreferenceManager().findPreference("smart_naming");
        mOfflineDownloadPreference = (OfflineDownloadPreference) getPreferenceManager().findPreference("offline_download");
        mOfflineGuidePreference = (PreferenceScreen) getPreferenceManager().findPreference("offline_guide_open");
        mUpdateOfflinePreference = (PreferenceScreen) getPreferenceManager().findPreference("update_offline");
        mUpdateVersionPreference = (PreferenceScreen) getPreferenceManager().findPreference("update_version");

        mAboutPreference = (PreferenceScreen) getPreferenceManager().findPreference("setting_about_item");
    }

    /**
     * Resets the stored privacy state before opening About, so the About badge is recalculated
     * when onResume runs again.
     */
    private boolean onAboutClick(Preference preference) {
        SoundRecordUtils.resetPrivacyState(appContext);
        startActivity(new Intent(getContext(), AboutActivity.class));

        VcodeTrackerUtil.reportBtmClickAfter("20", null);

        return false;
    }

    /**
     * Confirm of the plugin-start dialog: toast when offline, otherwise a reachability check whose
     * result goes to onOfflineConnectionResult.
     */
    private void onUpdatePluginConfirm(SmartUpdateInfoBean updateInfoBean, DialogInterface dialog, int which) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690345));
        } else {
            NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onOfflineConnectionResult(dialog, updateInfoBean, isConnect));
        }
    }

    /**
     * On the isAtLeast14 path the subtitle becomes the summary text without its last sentence,
     * trying '.' first and then the ideographic full stop; an empty result keeps the existing
     * subtitle.
     */
    private void setupSmartSearch() {
        mSmartSearchPreference.setOnWaitListener(vMoveBoolButton -> onSmartSearchWait(vMoveBoolButton));
        mSmartSearchPreference.setOnPreferenceChangeListener((preference, newValue) -> onSmartSearchChanged(preference, newValue));
        if (OsVersionUtils.isAtLeast14()) {
            String smartSearchSummary = getString(2131690511);
            String subtitle = truncateAtSeparator(smartSearchSummary, '.', '\u3002');
            if (!TextUtils.isEmpty(subtitle)) {
                mSmartSearchPreference.setSubtitle(subtitle);
            }
        }
    }

    private boolean onCloudStatusClick(Preference preference) {
        openCloudDelegateWithTrack();
        return false;
    }

    /**
     * Static because it touches no fragment state; dismisses the dialog and reports the cancel.
     */
    private static void dismissAndLogConfirm(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
        VcodeTrackerUtil.reportTypeBtm("1", "2");
    }

    /**
     * Picks between two subtitle strings. Without offline smart-service support the first is used.
     * With the online key on (default true), the first is used when an online model is supported,
     * else the second. With it off, the first is used only when offline smart service is
     * unsupported.
     */
    private void updateSmartModelSubtitle() {
        if (!GlobalUtils.isSupportOfflineSmartService()) {
            mSmartModelPreference.setSubtitle(getString(2131690508));
        } else {
            if (SoundRecordSPUtils.getBooleanValueOrDefault(AppFeature.getInstance(), "smart_service_online_switch_key", true)) {
                if (GlobalUtils.isSupportOnlineModel(appContext)) {
                    mSmartModelPreference.setSubtitle(getString(2131690508));
                } else {
                    mSmartModelPreference.setSubtitle(getString(2131690506));
                }
            } else if (!GlobalUtils.isOfflineSmartServiceSupported()) {
                mSmartModelPreference.setSubtitle(getString(2131690508));
            } else {
                mSmartModelPreference.setSubtitle(getString(2131690506));
            }
        }
    }

    /**
     * Waiting listener of the cloud switch; drops fast repeat taps before onCloudSwitchWait.
     */
    private void onCloudWaitListener(VMoveBoolButton v) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setOnWaitListener ");
        if (ViewTouchUtils.isFastClick(v)) {
            return;
        }
        onCloudSwitchWait();
    }

    /**
     * Dismiss and report run on the UI thread, because the click may be delivered through a
     * wrapper.
     */
    private void onOfflineUpdateCancel(DialogInterface dialog, int which) {
        getActivity().runOnUiThread(() -> dismissAndLogConfirm(dialog));
    }

    private void startCloudDelegateActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.evmerel.cloud", "com.evmerel.cloud.ui.DelegateActivity"));
        intent.putExtra("source_id", 140);
        startActivity(intent);
    }

    /**
     * Static since it only writes shared sync settings: checked stores net type 1, unchecked 0;
     * both choices are reported. Returning true keeps the new value.
     */
    private static boolean onCloudSyncMobileChanged(Preference preference, Object newValue) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "vPCloudSyncMobile onPreferenceChange o:" + newValue);
        if (newValue instanceof Boolean) {
            boolean switchStatus = (Boolean) newValue;
            CloudSyncHelper.getInstance().setCloudNetType2(switchStatus ? 1 : 0);

            VcodeTrackerUtil.reportParams("A107|16|6|10", null);
            VcodeTrackerUtil.reportBtmClickAfter("3", switchStatus ? "1" : "0");
        }
        return true;
    }

    /**
     * Update-info result when smart naming is turned on. Status 1 enables naming directly.
     * Otherwise, when no download is in status 2 or 3, a plugin-start confirm dialog is shown.
     * During such a download with info status 2, the update or error dialog is shown by
     * connectivity, unless the download dialog is already up.
     */
    private void onSmartUpdateStatus(SmartUpdateInfoBean updateInfoBean) {
        if (!isFragmentReady()) {
            return;
        }
        if (updateInfoBean.getStatus() != 1) {
            int offlineDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            boolean isNotUpdating = offlineDownloadStatus != 3 && offlineDownloadStatus != 2;
            if (isNotUpdating) {
                String offlineServicePluginStart = getResources().getString(2131690089);
                String offlineServicePluginStartContent = getResources().getString(2131690090);
                String updateNow = getResources().getString(2131690100);
                String later = getResources().getString(2131690033);
                DialogUtils.getInstance().showConfirmDialog(getActivity(), offlineServicePluginStart, offlineServicePluginStartContent, updateNow, later, ClickListenerWrapper.wrap((d, w) -> onUpdatePluginConfirm(updateInfoBean, d, w)), ClickListenerWrapper.wrap((d, w) -> onOfflineUpdateCancel(d, w)));
            } else {
                if (2 == updateInfoBean.getStatus()) {
                    if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                        return;
                    }
                    boolean isNetConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                    if (!isNetConnect) {
                        showOfflineUpdateErrorDialog2();
                    } else {
                        showUpdateDialog2();
                    }
                }
            }
        } else {
            enableNordaNor();
        }
    }

    /**
     * Confirm of the open-model prompt from startOfflineUpdate: opens the local model and retries
     * with the same flag, which is false on this path.
     */
    private void onSearchLoginConfirm(boolean isExpired, DialogInterface dialog, int which) {
        OfflineModelManager.openLocalLM();
        startOfflineUpdate(isExpired);
    }

    /**
     * Network consent for the model list; records consent before opening the list.
     */
    private void onChooseModelConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(appContext, true);
        showChooseModelDialog();
    }

    /**
     * Handles update info for an update request. Info status 2 re-arms the dialog gate and returns
     * early when a dialog is showing, the total size is 0 or less, a paused download is on mobile
     * data, or a pause ended with error 50411. Otherwise it opens the progress dialog. Info status
     * 1 after a user click only reports and shows a toast.
     */
    private void checkAndUpdate(SmartUpdateInfoBean updateInfoBean, boolean isClickUpdate) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "checkAndUpdate updateInfoBean : " + updateInfoBean + "isClickUpdate : " + isClickUpdate);
        refreshOfflineView();
        if (updateInfoBean.getStatus() == 2) {
            mAsrResDownloadStatusIsAssignment = true;
            int asrResDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            // The dialog shows its download state when a download is running (2) or paused (3).
            boolean displayDwnload = asrResDownloadStatus == 3 || asrResDownloadStatus == 2;
            if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                return;
            }
            if (0L >= SmartOfflineDownloader.getInstance().getUpdateAllSize()) {
                ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690005));
                RecorderLog.debugTagged("SR/VPreferenceFragment", "checkAndUpdate return :" + SmartOfflineDownloader.getInstance().getUpdateAllSize());
                return;
            }
            if (3 == asrResDownloadStatus && NetUtils.isMobileConnected(AppFeature.getInstance())) {
                showOfflineUpdateDialogIfNeeded();
                return;
            }
            if (3 == asrResDownloadStatus && 50411 == SmartOfflineDownloader.getInstance().getPauseErrorCode()) {
                showOfflineUpdateErrorDialog2();
                return;
            }
            mOfflineDownloadDialog = (VDialog) OfflineDialogHelper.getInstance().showDialogWithType(getActivity(),
                    displayDwnload,
                    true, clickConfirmListener, clickCancelListener, modifyProgressListener, 1);
        } else if (updateInfoBean.getStatus() == 1 && isClickUpdate) {
            VcodeTrackerUtil.reportEvent("A107|17|5|10", null);
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690075));
        }
        // Reached only when no early return above ran, so OfflineHelper's download is stopped only
        // on those paths.
        OfflineHelper.getInstance().stopDownload();
    }

    /**
     * Model-list click: blocked while smart naming has queued work, and asks for network consent
     * before opening the list; returns false.
     */
    private boolean onChooseModelClick(Preference preference) {
        if (NordaNorManager.getInstance().getWaitingQueue().size() > 0) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "smart naming, can't choose mode");
            ToastUtils.showToast(appContext, getString(2131690452));
            return false;
        }
        if (SoundRecordUtils.isNetworkAllowed(appContext)) {
            showChooseModelDialog();
        } else {
            mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(), ClickListenerWrapper.wrap(this::onChooseModelConfirm));
        }

        VcodeTrackerUtil.reportBtmClickAfter("16", null);
        return false;
    }

    /**
     * Waiting listener body for the cloud switch. Logged out: with consent, sync is turned on
     * directly. Logged in with consent: an unchecked switch first refreshes the token, then
     * setCloudSwitchStates runs in any case. Without consent, a disclaimer continues in the
     * matching confirm handler.
     */
    private void onCloudSwitchWait() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (SoundRecordUtils.isNetworkAllowed(appContext)) {
                setCloudSwitchStatus(true, false, false);
            } else {
                mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                        ClickListenerWrapper.wrap(this::onCloudSwitchConfirm));
            }
        } else {
            if (SoundRecordUtils.isNetworkAllowed(appContext)) {
                if (mCloudSwitchPreference != null && !mCloudSwitchPreference.isChecked()) {
                    AccountManager2.getInstance().refreshToken(getActivity(), isLogin -> onCloudLoginResult(isLogin));
                    RecorderLog.debugTagged("SR/VPreferenceFragment", "onCreatePreferences getCloudSwitchStatus" + CloudCoreSdkUtils.isCloudSwitchOn());
                }

                setCloudSwitchStates();
            } else {
                mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(),
                        ClickListenerWrapper.wrap(this::onCloudLoginConfirm));
            }
        }
    }

    private void checkAndUpdateOnUi(boolean isClickUpdate, SmartUpdateInfoBean updateInfoBean) {
        getActivity().runOnUiThread(() -> checkAndUpdate(updateInfoBean, isClickUpdate));
    }

    private void onNordaNorLoginConfirmed(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(appContext, true);
        switchSmartModelByPref();
    }

    /**
     * Automatic version check for the badge; skipped overseas and without network consent. The
     * callback is created once and reused, and exceptions from UpgradeManager are only logged.
     */
    private void refreshApkVersionCheck() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "refreshApkVersionCheck");
        if (OverseasUtils.isOverseas()) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "refreshApkVersionCheck isExportProject");
            return;
        }
        boolean netCompliance = SoundRecordUtils.isNetworkAllowed(getContext());
        if (netCompliance) {
            try {
                if (mVersionCheckCallback == null) {
                    mVersionCheckCallback = new VersionCheckCallback(this);
                }

                UpgradeManager.automaticVersionCheck(mVersionCheckCallback);
            } catch (Exception e) {
                RecorderLog.logError("SR/VPreferenceFragment", " refreshApkVersionCheck error e=" + e);
            }

        } else {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "refreshApkVersionCheck getNetworkAccess is false");
        }
    }

    private void showUpdateInfo(SmartUpdateInfoBean updateInfoBean) {
        showOfflineUpdateDialog(updateInfoBean);
    }

    /**
     * Whatever the result, loginJumpType returns to 0, so a recorded action is repeated at most
     * once.
     */
    private void onLoginResult(boolean isExpired) {
        if (!isExpired) {
            doJumpMethod();
        }

        loginJumpType = 0;
    }

    /**
     * When self offline conversion is supported, queries the downloader's mode and passes it to
     * onDownloadStatusResult on the UI thread.
     */
    private void registerOfflineHelperCallback2() {
        if (GlobalUtils.isSupportSelfOfflineConvert()) {
            SmartOfflineDownloader.getInstance().queryStatus(asrStatus -> onDownloadStatusChangedUi(asrStatus));
        }
    }

    private void onUpdateInfoFetched(SmartUpdateInfoBean updateInfoBean) {
        if (!isFragmentReady()) {
            return;
        }
        getActivity().runOnUiThread(() -> showUpdateInfo(updateInfoBean));
    }

    /**
     * In mode 2 with a download running or paused, and no download dialog showing, a lost
     * connection opens the error dialog.
     */
    private void onResumeCheckStatus(int modeStatus) {
        refreshOfflineView();
        if (2 == modeStatus) {
            int downloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            if (3 == downloadStatus || 2 == downloadStatus) {
                if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                    return;
                }
                boolean isNetConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                if (!isNetConnect) {
                    showOfflineUpdateErrorDialog2();
                }
            }
        }
    }

    /**
     * Rebuilds the smart section from support flags and the last update mode; throttled by the
     * "refreshOfflineView" key, which onDestroy resets. Mode 0 shows the download row and hides
     * the update row; 1 shows the update row without a badge; -1 hides both; other values show the
     * update row with a badge when network consent is given. In modes other than 0 and -1 the
     * download row stays only while no local model exists.
     */
    private void refreshOfflineView() {
        if (!ClickThrottle.isAllowed("refreshOfflineView")) {
            return;
        }
        int modeStatus = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
        RecorderLog.debugTagged("SR/VPreferenceFragment",
                "refreshOfflineView downloadStatus=" + SmartOfflineDownloader.getInstance().getStatus() + " offlineConvertSwitchState : "
                + SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "offline_convert_switch_state_key") + " downloadPercent : " + SmartOfflineDownloader.getInstance().getDownloadPercent()
                + " modeStatus : " + modeStatus);
        if (GlobalUtils.isSupportSmartService(getContext())) {
            mUpdateOfflinePreference.setTitle(getResources().getString(2131690040));
        }
        if (!GlobalUtils.isSupportSmartService(getContext())) {
            mRoot.removePreference(mSmartCategory);
            mSmartCategory.removePreference(mSmartModelPreference);
            mSmartCategory.removePreference(mNordaNorPreference);
            // When only one row stays visible at the root, the third card's divider is hidden.
            if (mRoot.getVisiblePreference().size() <= 1) {
                mCardThreeCategory.setDividerVisibility(false);
            }
        }
        // Without self offline conversion the download and update rows are removed and the
        // mode-dependent part is skipped.
        if (!GlobalUtils.isSupportSelfOfflineConvert()) {
            mSmartCategory.removePreference(mOfflineDownloadPreference);
            mSmartCategory.removePreference(mUpdateOfflinePreference);
            return;
        }
        // With both smart service and local model off, the guide row appears only when the local
        // model must be opened, and smart naming is disabled until then.
        if (!SoundRecordUtils.isSmartServiceOpen() && !OfflineModelManager.isLocalLMEnabled()) {
            if (OfflineModelManager.needOpenLocalLM()) {
                mSmartCategory.addPreference(mOfflineGuidePreference);
                mNordaNorPreference.setEnabled(false);
            } else {
                mSmartCategory.removePreference(mOfflineGuidePreference);
            }
        } else {
            mSmartCategory.removePreference(mOfflineGuidePreference);
            mNordaNorPreference.setEnabled(true);
        }
        mOfflineDownloadPreference.refreshOfflineView();
        if (modeStatus == 0) {
            mSmartCategory.addPreference(mOfflineDownloadPreference);
            mSmartCategory.removePreference(mUpdateOfflinePreference);
            showOffLineUpdateLayout2(false);
        } else if (modeStatus == 1) {
            showOffLineUpdateLayout2(true);
            if (OfflineModelManager.hasLocalModel()) {
                mSmartCategory.removePreference(mOfflineDownloadPreference);
                mUpdateOfflinePreference.setBadgeVisibility(false);
            } else {
                mUpdateOfflinePreference.setBadgeVisibility(false);
                mSmartCategory.addPreference(mOfflineDownloadPreference);
            }
        } else if (modeStatus == -1) {
            mSmartCategory.removePreference(mOfflineDownloadPreference);
            mSmartCategory.removePreference(mUpdateOfflinePreference);
        } else {
            showOffLineUpdateLayout2(true);
            if (OfflineModelManager.hasLocalModel()) {
                mSmartCategory.removePreference(mOfflineDownloadPreference);
            } else {
                mSmartCategory.addPreference(mOfflineDownloadPreference);
            }
            if (SoundRecordUtils.isNetworkAllowed(AppFeature.getInstance())) {
                mUpdateOfflinePreference.setBadgeVisibility(true);
            } else {
                mUpdateOfflinePreference.setBadgeVisibility(false);
            }
        }
    }

    /**
     * Confirm of the open-model prompt from showOfflineUpdateDialogIfNeeded: opens the local model
     * and runs that method again.
     */
    private void onSmartServiceConfirm(DialogInterface dialog, int which) {
        OfflineModelManager.openLocalLM();
        showOfflineUpdateDialogIfNeeded();
    }

    /**
     * Status query result may arrive off the UI thread, so the check is moved onto it.
     */
    private void checkResumeStatus(int modeStatus) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "onResume checkStatus modeStatus=" + modeStatus);
        getActivity().runOnUiThread(() -> onResumeCheckStatus(modeStatus));
    }

    private void registerOfflineHelperCallbackImpl() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "registerOfflineHelperCallback() mAsrDownloadCallback=" + mAsrDownloadCallback);
        SmartOfflineDownloader.getInstance().addCallback(mAsrDownloadCallback);
    }

    /**
     * Traffic-dialog confirm: toggles the download, starts OfflineHelper, and in mode 2 also opens
     * the update dialog.
     */
    private void onUpdateDialogConfirm(SmartUpdateInfoBean infoBean, DialogInterface dialog, int which) {
        onDownloadStatusChanged(infoBean);
        OfflineHelper.getInstance().startDownload();

        if (2 == SmartOfflineDownloader.getInstance().getLastUpdateStatus()) {
            showUpdateDialog2();
        }
    }

    /**
     * After consent, queries the download mode and then turns cloud sync on.
     */
    private void onCloudSwitchConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(appContext, true);
        registerOfflineHelperCallback2();
        setCloudSwitchStatus(true, false, false);
    }

    /**
     * Removes the smart section when neither smart service nor self offline conversion is
     * supported. Also removes the four offline rows and the divider when self conversion is
     * unsupported or the build is overseas.
     */
    private void updateSmartCategories() {
        if (!(GlobalUtils.isSupportSmartService(appContext) || GlobalUtils.isSupportSelfOfflineConvert())) {
            mRoot.removePreference(mSmartCategory);
            if (mRoot.getVisiblePreference().size() <= 1) {
                mCardThreeCategory.setDividerVisibility(false);
            }
        }

        if (!GlobalUtils.isSupportSelfOfflineConvert() || OverseasUtils.isOverseas()) {
            mSmartCategory.removePreference(mSmartModelPreference);
            mSmartCategory.removePreference(mOfflineDownloadPreference);
            mSmartCategory.removePreference(mUpdateOfflinePreference);
            mSmartCategory.removePreference(mOfflineGuidePreference);
            mSmartCategory.setDividerVisibility(false);
        }
    }

    /**
     * Any dismissal of the traffic dialog, confirm or not, starts OfflineHelper's download.
     */
    private static void onOfflineBagDismiss(DialogInterface dialog) {
        OfflineHelper.getInstance().startDownload();
    }

    private void onCloudLoginResult(boolean isLogin) {
        if (isLogin) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        }
    }

    /**
     * The traffic dialog is now visible, so the pending flag that kept the error dialog away is
     * cleared.
     */
    private void showUpdateDialogOnUi(String updateContent, SmartUpdateInfoBean updateInfoBean) {
        mTrafficDownloadDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(getActivity(), updateContent, ClickListenerWrapper.wrap((dlg, which) -> onUpdateDialogConfirm(updateInfoBean, dlg, which)));
        mTrafficDownloadDialog.setOnDismissListener(dialog -> onOfflineBagDismiss(dialog));
        mUpdateDialogPending = false;
    }

    /**
     * Token-refresh result after network consent. True verifies the account. False keeps an
     * already-on switch by showing the mobile layout, or otherwise enters setCloudSwitchStates,
     * then loads cloud info and queries the download mode.
     */
    private void onCreatePreferencesResult(boolean isLogin) {
        if (isLogin) {
            AccountManager2.getInstance().verifyAccount(1, getActivity());
        } else {
            if (CloudCoreSdkUtils.isCloudSwitchOn()) {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "onCreatePreferences setMobileLayoutVisible");
                setMobileLayoutVisible(true);
            } else {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "onCreatePreferences setCloudSwitchStates");
                setCloudSwitchStates();
            }
            mSettingViewModel.loadCloudInfo(getActivity());
            registerOfflineHelperCallback2();
        }
    }

    /**
     * Decides how a tap on the cloud switch proceeds. With sync already on, an alert offers
     * turning it off (cancel), keeping it (keep), or a dismiss fallback. With sync off and the
     * large-space flag set, it turns sync off so the success callback shows the login dialog.
     * Otherwise it turns sync on and may warn that storage is nearly full.
     */
    private void setCloudSwitchStates() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setCloudSwitchStates ");

        if (CloudCoreSdkUtils.isCloudSwitchOn()) {
            if (mCloudSpaceDialog != null && mCloudSpaceDialog.isShowing()) {
                return;
            }
            mCloudSpaceDialog = DialogUtils.getInstance().showSimpleAlert(getActivity(), getString(2131689660),
                    getString(2131689659),
                    getString(2131690636),
                    (dialog, which) -> onCloudSwitchCancel(dialog, which),
                    (dialog, which) -> onCloudSwitchKeep(dialog, which), (dialog) -> onCloudSwitchDismiss(dialog));
        } else {
            if (SoundRecordUtils.isLargeCloudSpace(appContext)) {
                setCloudSwitchStatus(false, true, true);
            } else {
                setCloudSwitchStatus(true, true, false);
                showCloudStorageFullDialog();
            }
        }
    }

    /**
     * Formats the size on the calling thread and shows the traffic dialog on the UI thread; a
     * detached fragment returns first.
     */
    private void showUpdateDialogFromBean(SmartUpdateInfoBean updateInfoBean) {
        if (!isFragmentReady()) {
            return;
        }
        long size = updateInfoBean.getAllSize();
        String allSize = Formatter.formatFileSize(AppFeature.getInstance(), size);
        String updateContent = String.format(Locale.getDefault(), getResources().getString(2131690700), allSize);
        getActivity().runOnUiThread(() -> showUpdateDialogOnUi(updateContent, updateInfoBean));
    }

    /**
     * After consent, refreshes the token only if the switch is still unchecked; the result goes to
     * onCreatePreferencesResult.
     */
    private void onCloudLoginConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(appContext, true);
        if (mCloudSwitchPreference != null && !mCloudSwitchPreference.isChecked()) {
            AccountManager2.getInstance().refreshToken(getActivity(), isLogin -> onCreatePreferencesResult(isLogin));
        }

    }

    /**
     * Turns cloud sync on or off through CloudSyncHelper. isUserClick feeds the noLogin extra on
     * error, and isLarge6G chooses the large-space success branch. UI work from the callbacks goes
     * through the handler and is skipped after onDestroy has set it to null.
     */
    private void setCloudSwitchStatus(boolean cloudStatus, boolean isUserClick, boolean isLarge6G) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setCloudSwitchStatus isChecked:" + cloudStatus + " isLogin:" + isUserClick);
        CloudSyncHelper.getInstance().setCloudSwitchStatusWithCallback(cloudStatus, new SuccessCallback() {
            @Override
            public void onSuc() {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "setCloudSwitchStatus onSuccess:" + cloudStatus);
                // With the large-space flag set, success either shows the login dialog (isLarge6G)
                // or clears the flag and hides the mobile layout. Otherwise it starts a sync when
                // turning on, clears the synchronizing flag when the switch reads off, and shows
                // the layout to match cloudStatus.
                if (SoundRecordUtils.isLargeCloudSpace(appContext)) {
                    if (isLarge6G) {
                        if (handler != null) {
                            handler.post(() -> showLoginDialog());
                        }
                    } else {
                        SoundRecordUtils.clearLargeCloudSpace(appContext);
                        if (handler != null) {
                            handler.post(() -> hideMobileLayout());
                        }
                    }
                } else {
                    if (cloudStatus) {
                        CloudSyncHelper.getInstance().beginSync2("mRefreshHeaderView", SettingActivity.class.getSimpleName(), true);
                    }
                    if (!CloudCoreSdkUtils.isCloudSwitchOn()) {
                        CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
                    }
                    if (handler != null) {
                        handler.post(() -> setMobileLayout(cloudStatus));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "setCloudSwitchStatus onError:" + errorCode + " s:" + msg);
                boolean isOn = CloudCoreSdkUtils.isCloudSwitchOn();
                if (!isOn) {
                    CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
                }
                // The switch's wait ends with its true state.
                if (handler != null) {
                    handler.post(() -> mCloudSwitchPreference.stopWaiting(isOn, 2));
                }
                // Errors 16 and 80101 to 80103 open the cloud app's permission dialog (module 38,
                // request code 20010). When no-login is supported, noLogin is true unless the user
                // tapped with no large-space flag; other codes only reset the switch.
                switch (errorCode) {
                    case 16:
                    case 80101:
                    case 80102:
                    case 80103:
                        Intent intent = new Intent("com.evmerel.cloud.dialog.REMOTE_PERMISSIONS_DIALOG");
                        intent.setPackage("com.evmerel.cloud");
                        intent.putExtra("moduleId", 38);
                        if (CloudCoreSdkUtils.isSupportNoLogin(appContext)) {
                            intent.putExtra("noLogin", !isUserClick || SoundRecordUtils.isLargeCloudSpace(appContext));
                        }
                        Activity activity = getActivity();
                        if (activity != null && handler != null) {
                            // The result is delivered to the activity, not to this fragment. onError
                            // may run off the main thread, so the start goes through handler.
                            handler.post(() -> activity.startActivityForResult(intent, 20010));
                        }
                        RecorderLog.debugTagged("SR/VPreferenceFragment", "startActivityForResult REQ_CODE_SWITCH_CLOUD");
                        break;
                    default:
                        break;
                }
            }

            private void showLoginDialog() {
                showCloudLoginDialog();
            }

            private void hideMobileLayout() {
                setMobileLayoutVisible(false);
            }

            private void setMobileLayout(boolean isChecked) {
                setMobileLayoutVisible(isChecked);
            }
        });
    }

    /**
     * After consent for the version check: initializes UpgradeManager if needed, refreshes the
     * badge check, runs the user check 400 ms later and queries the download mode.
     */
    private void onCheckUpdateConfirm(DialogInterface dialog, int which) {
        SoundRecordUtils.setNetworkAgree(getContext(), true);
        if (!UpgradeManager.isInitialized()) {
            UpgradeManager.initializeUpgrade(AppFeature.getInstance());
        }
        refreshApkVersionCheck();
        handler.postDelayed(this::checkUpgrade2, 400L);
        registerOfflineHelperCallback2();
    }

    /**
     * Modes 1 and 2 refresh the offline rows; mode 2 also starts the update check. Other values
     * change nothing.
     */
    private void onDownloadStatusResult(int modeStatus) {
        if (modeStatus == 1 || modeStatus == 2) {
            refreshOfflineView();
            if (modeStatus == 2) {
                startOfflineUpdate(false);
            }
        }
    }

    /**
     * Runs each resume. Overseas drops the cloud section. Otherwise, logged out hides the space
     * and mobile rows and unchecks the switch; logged in shows the space row only for China
     * accounts and follows the switch state. A pending openCloudType highlight is applied once.
     */
    private void updateCloudPreferences() {
        if (OverseasUtils.isOverseas()) {
            mRoot.removePreference(mCloudCategory);
        } else if (CloudCoreSdkUtils.isCloudSyncAvailable()) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                mCloudCategory.removePreference(mCloudSpacePreference);
                mCloudCategory.removePreference(mCloudSyncMobilePreference);
                mCloudSwitchPreference.setChecked(false);
            } else {
                if (!CloudCoreSdkUtils.isAccountInChina()) {
                    mCloudCategory.removePreference(mCloudSpacePreference);
                } else {
                    mCloudCategory.addPreference(mCloudSpacePreference);
                }
                setMobileLayoutVisible(CloudCoreSdkUtils.isCloudSwitchOn());
            }
            if (openCloudType == 1) {
                highlightPreference("cloud_switch");
            } else if (openCloudType == 2) {
                highlightPreference("cloud_switch_sync_mobile");
            }
            openCloudType = 0;
        }
    }

    /**
     * Confirm of the open-model prompt from startOfflineDownload: opens the local model, then
     * restarts that flow unless a download is already running or paused.
     */
    private void onLocalLMSwitchConfirm(DialogInterface dialog, int which) {
        int offlineBagDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOpenLocalLMSwitch DownloadStatus=" + offlineBagDownloadStatus);
        OfflineModelManager.openLocalLM();
        if ((2 != offlineBagDownloadStatus) &&
                (3 != offlineBagDownloadStatus)) {
            startOfflineDownload();
        }
    }

    private void onDownloadStatusChangedUi(int asrStatus) {
        getActivity().runOnUiThread(() -> onDownloadStatusResult(asrStatus));
    }

    /**
     * Reports a change only when the requested visibility differs from the switch's checked state,
     * then passes it to the view model as the syncing state.
     */
    private void setMobileLayoutVisible(boolean visible) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setMobileLayoutVisible visible : " + visible);
        boolean isChanged = mCloudSwitchPreference.isChecked() != visible;
        if (isChanged) {
            VcodeTrackerUtil.reportBtmClickAfter("2", visible ? "1" : "0");
        }
        mSettingViewModel.setCloudSyncing(visible);
    }

    /**
     * Traffic-dialog confirm used when resuming a paused download on mobile data.
     */
    private void onDownloadConfirm(SmartUpdateInfoBean infoBean, DialogInterface dialog, int which) {
        onDownloadStatusChanged(infoBean);
        OfflineHelper.getInstance().startDownload();
    }

    /**
     * Cancel of the sync-on alert: turns sync off as a user action.
     */
    private void onCloudSwitchCancel(DialogInterface dialog, int which) {
        mResetSyncOnDismiss = false;
        DialogUtils.dismissDialogWithFlag(dialog);
        setCloudSwitchStatus(false, true, false);
    }

    /**
     * Stores the online key false and the convert switch true, updates summary and subtitle,
     * refreshes the rows and reports state "0"; switchToOnlineMode is the mirror image without the
     * report.
     */
    private void switchToOfflineMode() {
        SoundRecordUtils.setSwitch("smart_service_online_switch_key", false);
        mSmartModelPreference.setSummary(getString(2131690037));
        updateSmartModelSubtitle();
        SoundRecordUtils.setSwitch("offline_convert_switch_state_key", true);

        refreshOfflineView();

        VcodeTrackerUtil.reportStateEvent("0");
    }

    private static void dismissDialog(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    /**
     * Keep button of the sync-on alert: leaves syncing on.
     */
    private void onCloudSwitchKeep(DialogInterface dialog, int which) {
        mResetSyncOnDismiss = false;
        mSettingViewModel.setCloudSyncing(true);
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    private void switchToOnlineMode() {
        SoundRecordUtils.setSwitch("smart_service_online_switch_key", true);
        mSmartModelPreference.setSummary(getString(2131690095));
        updateSmartModelSubtitle();
        SoundRecordUtils.setSwitch("offline_convert_switch_state_key", false);

        refreshOfflineView();
    }

    /**
     * Traffic-dialog confirm from onOfflineDownloadPrompt: starts the reachability check, asks for
     * offline mode when no local model exists, and dismisses the dialog.
     */
    private void onPluginConfirm(DialogInterface dialog, int which) {
        checkPluginUpgrade();
        if (!OfflineModelManager.hasLocalModel()) {
            mPendingOfflineRefresh = true;
        }
        getActivity().runOnUiThread(() -> dismissDialog(dialog));
    }

    /**
     * Restores the flag after every dismiss so the next dialog starts with the default behavior.
     */
    private void onCloudSwitchDismiss(DialogInterface dialog) {
        if (mResetSyncOnDismiss) {
            mSettingViewModel.setCloudSyncing(true);
        }
        mResetSyncOnDismiss = true;
    }

    /**
     * The report reads mSmartSearchRedDotShown before updateRedViewUi overwrites it, so this order
     * keeps the value that was on screen.
     */
    private void setSmartSearchSwitch(boolean isChecked) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "setSmartSearchSwitch isChecked:" + isChecked);
        VcodeTrackerUtil.reportAfterState(mSmartSearchRedDotShown ? 1 : 2, isChecked ? 1 : 0);

        updateRedViewUi();

        SoundRecordSPUtils.setSmartSearchUsed(appContext, true);
        SoundRecordSPUtils.setSmartSearchEnabled(appContext, isChecked);
        mSmartSearchPreference.setNotWait(true, -1);
        mSmartSearchPreference.setChecked(isChecked);

        VcodeTrackerUtil.reportBtmClickAfter("22", isChecked ? "1" : "0");
    }

    private static void dismissDialogOne(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    private static void dismissDialogTwo(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    /**
     * Title and text depend on connectivity; the first button retries through onOfflineUpdateRetry
     * and the second switches to the online model through onOfflineUpdateDetail.
     */
    private void showOfflineUpdateDialog(SmartUpdateInfoBean bean) {
        String allSize = Formatter.formatFileSize(AppFeature.getInstance(), bean.getAllSize());
        boolean netConnection = NetUtils.isNetworkAvailable(AppFeature.getInstance());
        String updateTitle = getResources().getString(netConnection ? 2131690078 : 2131690091);
        String updateContent = String.format(Locale.getDefault(), getResources().getString(netConnection ? 2131690041 : 2131690042), allSize);
        String updateNow = getResources().getString(2131689768);
        String updateIgnore = getResources().getString(2131689766);
        DialogUtils.getInstance().showConfirmDialog(getActivity(), updateTitle, updateContent, updateNow, updateIgnore, ClickListenerWrapper.wrap((d, w) -> onOfflineUpdateRetry(d, w)), ClickListenerWrapper.wrap((d, w) -> onOfflineUpdateDetail(d, w)));
    }

    private static void dismissDialogThree(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    /**
     * With a live connection, starts the plugin check, always asks for offline mode on success and
     * dismisses the dialog; otherwise shows a toast.
     */
    private void onChangeOfflineModelResult(DialogInterface dialog, boolean netConnectionResult) {
        boolean isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && netConnectionResult;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "changeOffLineModel netConnectionResult:" + netConnectionResult);
        if (isConnect) {
            checkPluginUpgrade();
            mPendingOfflineRefresh = true;
            getActivity().runOnUiThread(() -> dismissDialogTwo(dialog));
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690005));
        }
    }

    /**
     * Reads the mode before the guards so the list shows the value from this call; a detached
     * fragment or an already visible list returns.
     */
    private void showChooseModelDialog() {
        int checkStatus = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showChooseModelDialog checkStatus modeStatus=" + checkStatus);
        if (isDetached()) {
            return;
        }
        if (mChooseModelListDialg != null && mChooseModelListDialg.isShowing()) {
            return;
        }

        getActivity().runOnUiThread(() -> showChooseModelDialogInternal(checkStatus));
    }

    /**
     * Same as onChangeOfflineModelResult, except offline mode is requested only when no local
     * model exists.
     */
    private void onPluginCheckResult(DialogInterface dialog, boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        if (isConnect) {
            checkPluginUpgrade();
            if (!OfflineModelManager.hasLocalModel()) {
                mPendingOfflineRefresh = true;
            }
            getActivity().runOnUiThread(() -> dismissDialogThree(dialog));
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690005));
        }
    }

    /**
     * Needs network; the reachability result goes to onChangeOfflineModelResult.
     */
    private void onOfflineUpdateRetry(DialogInterface dialog, int which) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690345));
            return;
        }
        VcodeTrackerUtil.reportTypeBtm("1", "1");
        NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onChangeOfflineModelResult(dialog, isConnect));
    }

    /**
     * Warns when cloud space is full, or when total minus used is below 524288000 (500 × 1024 ×
     * 1024). The first VIP entry chooses the message when it is not "free": expired less than
     * 889032704 ago gives the second message, not yet expired the third. E.g. current 1000, expire
     * 900 gives 100, so the second.
     */
    private void showCloudStorageFullDialog() {
        if (mSettingViewModel == null) {
            return;
        }
        CloudStorageSpaces cloudStorageSpaces = mSettingViewModel.getCloudStorageSpaces();
        CloudCodeDataBean mCloudDetailsInfo = mSettingViewModel.getCloudCodeData();
        if ((cloudStorageSpaces != null && cloudStorageSpaces.isSpaceFull()) ||
                (mCloudDetailsInfo != null && cloudStorageSpaces != null
                        && mCloudDetailsInfo.getData().getTotalSize() - cloudStorageSpaces.getUseSize() < 524288000L)) {
            String msgDialog = getString(2131689647);
            if (mCloudDetailsInfo != null && mCloudDetailsInfo.getData().getVipState().getVipInfo().size() > 0
                    && !"free".equals(((VipInfoBean) mCloudDetailsInfo.getData().getVipState().getVipInfo().get(0)).getType())) {
                if (mCloudDetailsInfo.getData().getCurrentMills() > ((VipInfoBean) mCloudDetailsInfo.getData().getVipState().getVipInfo().get(0)).getExpire()
                        && mCloudDetailsInfo.getData().getCurrentMills() - ((VipInfoBean) mCloudDetailsInfo.getData().getVipState().getVipInfo().get(0)).getExpire() < 889032704L) {
                    msgDialog = getString(2131689648);
                } else if (mCloudDetailsInfo.getData().getCurrentMills() < ((VipInfoBean) mCloudDetailsInfo.getData().getVipState().getVipInfo().get(0)).getExpire()) {
                    msgDialog = getString(2131689787);
                }
            }

            DialogUtils.getInstance().showTipDialog(getActivity(), msgDialog,
                    (dialog, which) -> onCloudStorageConfirm(dialog, which),
                    (dialog, which) -> onCloudStorageCancel(dialog, which));
        }
    }

    /**
     * isConnect is the connectivity captured when the dialog was built. If that and the current
     * link are mobile, a traffic dialog asks first; otherwise a reachability check goes to
     * onPluginCheckResult.
     */
    private void onOfflineDownloadPrompt(boolean isConnect, String updateContent, DialogInterface dialog, int which) {
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690345));
        } else {
            VcodeTrackerUtil.reportTypeBtm("1", "1");
            if (isConnect && NetUtils.isMobileConnected(AppFeature.getInstance())) {
                mTrafficDownloadDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(getActivity(), updateContent, ClickListenerWrapper.wrap(this::onPluginConfirm));
                getActivity().runOnUiThread(() -> dismissDialogOne(dialog));
            } else {
                NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect1 -> onPluginCheckResult(dialog, isConnect1));
            }
        }
    }

    /**
     * Second button of showOfflineUpdateDialog: closes it and switches to the online model.
     */
    private void onOfflineUpdateDone(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
        changeOnlineModel();

        VcodeTrackerUtil.reportTypeBtm("1", "2");
    }

    /**
     * Maps a download error to row visibility and a toast. Mode 0 shows the content and the info
     * icon only when no download dialog is visible; mode 2 shows just the switch. Each case then
     * adjusts the icon and picks the message.
     */
    private void showErrorInfo2(int code, String msg) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showErrorInfo() code=" + code + " msg= " + msg);
        String errorMsg;
        boolean isDownload = SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 0;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showErrorInfo() isDownload : " + isDownload);
        if (isDownload) {
            boolean isDownloadingDialogShown = (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing())
                    || (mOfflineBagDialog != null && mOfflineBagDialog.isShowing());
            if (!isDownloadingDialogShown) {
                mOfflineDownloadPreference.setContentVisibility(View.VISIBLE);
                mOfflineDownloadPreference.setInfoIconVisibility(View.VISIBLE);
            } else {
                mOfflineDownloadPreference.setContentVisibility(View.VISIBLE);
                mOfflineDownloadPreference.setInfoIconVisibility(View.GONE);
            }
            mOfflineDownloadPreference.setSwitchVisibility(View.GONE);
        } else {
            if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 2) {
                mOfflineDownloadPreference.setContentVisibility(View.GONE);
                mOfflineDownloadPreference.setInfoIconVisibility(View.GONE);
                mOfflineDownloadPreference.setSwitchVisibility(View.VISIBLE);
            }
        }
        mOfflineDownloadPreference.handleDownloadEvent(code);

        switch (code) {
            // 50122 while a download dialog shows opens the download error flow without a toast.
            // In mode 2 an error dialog created earlier but hidden is shown again, also without a
            // toast.
            case 50122:
                if (isDownload) {
                    if (null != mOfflineDownloadDialog && mOfflineDownloadDialog.isShowing()) {
                        showOfflineDownLoadErrorDialog(getActivity());
                        return;
                    }
                    mOfflineDownloadPreference.setInfoIconVisibility(View.GONE);
                } else {
                    if (SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 2) {
                        if (null != mOfflineUpdateErrorDialog && !mOfflineUpdateErrorDialog.isShowing()) {
                            showOfflineUpdateErrorDialog2();
                            return;
                        }
                    }
                }
                errorMsg = getResources().getString(2131690005);
                break;

            // 50124 and 50224 query the status again, which refreshes the rows.
            case 50124:
            case 50224:
                if (isDownload) {
                    mOfflineDownloadPreference.setInfoIconVisibility(View.GONE);
                }
                SmartOfflineDownloader.getInstance().queryStatus(asrStatus -> onAsrStatusChanged(asrStatus));
                errorMsg = AppFeature.getInstance().getString(2131690044);
                break;

            case 51112:
                if (isDownload) {
                    mOfflineDownloadPreference.setContentVisibility(View.VISIBLE);
                    mOfflineDownloadPreference.setInfoIconVisibility(View.VISIBLE);
                }
                boolean networkConnected = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                errorMsg = networkConnected ? getResources().getString(2131690057) : getResources().getString(2131690060);
                break;
            // Any other code uses the generic message and closes both download dialogs.
            default:
                errorMsg = getResources().getString(2131690050);
                if (isDownload) {
                    mOfflineDownloadPreference.setInfoIconVisibility(View.GONE);
                }
                if (null != mOfflineDownloadDialog && mOfflineDownloadDialog.isShowing()) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (null != mOfflineBagDialog && mOfflineBagDialog.isShowing()) {
                    mOfflineBagDialog.dismissIfAttached();
                }
                break;
        }
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        ToastUtils.showToast(AppFeature.getInstance(), errorMsg);
    }

    private void onSmartServiceDone(DialogInterface dialog) {
        DialogUtils.dismissDialogWithFlag(dialog);
        changeOnlineModel();

        VcodeTrackerUtil.reportTypeBtm("1", "2");
    }

    private void onOfflineUpdateDetail(DialogInterface dialog, int which) {
        getActivity().runOnUiThread(() -> onOfflineUpdateDone(dialog));
    }

    /**
     * Login prompt for large cloud space. "Later" clears the flag and turns sync on, "decline"
     * turns syncing off, and the dismiss handler turns it off unless a button already ran.
     */
    private void showCloudLoginDialog() {
        if (mCloudLoginDialog != null && mCloudLoginDialog.isShowing()) {
            return;
        }
        mCloudLoginDialog = DialogUtils.getInstance().showSimpleAlert(getActivity(), getString(2131689662),
                getString(2131689661),
                getString(2131690616),
                (dialog, which) -> onCloudLoginLater(dialog, which),
                (dialog, which) -> onCloudLoginDecline(dialog, which),
                (dialog) -> onCloudLoginDismissed(dialog));
    }

    private void onOfflineDownloadLater(DialogInterface dialog, int which) {
        getActivity().runOnUiThread(() -> onSmartServiceDone(dialog));
    }

    private void onChangeModelConfirm(int modelStatus, DialogInterface dialog, int which) {
        OfflineModelManager.openLocalLM();
        changeOffLineModel(modelStatus);
    }

    /**
     * Adds or removes the update row, then writes the version as its summary. "v1.2" becomes
     * "V1.2" (every lowercase v is replaced), "1.2" becomes "V1.2", and text already containing
     * "V" or empty text is left as is.
     */
    private void showOffLineUpdateLayout2(boolean show) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOffLineUpdateLayout() showOffLineUpdateLayout=" + show);
        if (mUpdateOfflinePreference == null) {
            return;
        }

        if (show) {
            mSmartCategory.addPreference(mUpdateOfflinePreference);
        } else {
            mSmartCategory.removePreference(mUpdateOfflinePreference);
        }

        if (mVersionBuilder == null) {
            mVersionBuilder = new StringBuilder();
        } else {
            mVersionBuilder.delete(0, mVersionBuilder.length());
        }

        String verName = SoundRecordSPUtils.getSmartDownVersion(appContext);
        if (!TextUtils.isEmpty(verName) && !verName.contains("V")) {
            if (verName.contains("v")) {
                verName = verName.replace('v', 'V');
            } else {
                verName = "V" + verName;
            }
        }
        mVersionBuilder.append(verName);
        mUpdateOfflinePreference.setSummary(mVersionBuilder.toString());
    }

    /**
     * Handles update info for the download button. Without a local model, info status 0 toggles
     * the download and other statuses refresh the rows, starting an update for 2. With a local
     * model, status 2 pauses and status 3 resumes (confirming first on mobile data). Otherwise
     * info status 2 or 0 shows a confirm dialog and status 1 does nothing.
     */
    private void doDownloadOfflineBag(SmartUpdateInfoBean updateInfoBean) {
        if (!OfflineModelManager.hasLocalModel()) {
            if (updateInfoBean.getStatus() == 0) {
                onDownloadStatusChanged(updateInfoBean);
            } else {
                refreshOfflineView();
                if (updateInfoBean.getStatus() == 2) {
                    startOfflineUpdate(false);
                }
            }
        } else {
            int asrResDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
            RecorderLog.debugTagged("SR/VPreferenceFragment", "doDownloadOfflineBag asrResDownloadStatus=" + asrResDownloadStatus);
            if (2 == asrResDownloadStatus) {
                onDownloadStatusChanged(updateInfoBean);
            } else if (3 == asrResDownloadStatus) {
                boolean isNetworkMetered = NetUtils.isMobileConnected(AppFeature.getInstance());
                if (isNetworkMetered) {
                    String allSize = Formatter.formatFileSize(AppFeature.getInstance(), updateInfoBean.getAllSize());
                    String updateContent = String.format(Locale.getDefault(), getResources().getString(2131690700), allSize);
                    mTrafficDownloadDialog = SpeechDialogUtil.getInstance().showTrafficDownloadDialog(getActivity(), updateContent, ClickListenerWrapper.wrap((d, w) -> onDownloadConfirm(updateInfoBean, d, w)));
                } else {
                    onDownloadStatusChanged(updateInfoBean);
                }
            } else if (2 == updateInfoBean.getStatus() || updateInfoBean.getStatus() == 0) {
                long allSize = updateInfoBean.getAllSize();
                String formatSize = Formatter.formatFileSize(AppFeature.getInstance(), allSize);
                boolean netConnection = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                String updateTitle = getResources().getString(netConnection ? 2131690078 : 2131690091);
                String updateContent = String.format(Locale.getDefault(), getResources().getString(netConnection ? 2131690080 : 2131690081), formatSize);
                String updateNow = getResources().getString(netConnection ? 2131690047 : 2131690739);
                String updateIgnore = getResources().getString(2131689766);
                String updateContentNetwork = String.format(Locale.getDefault(), getResources().getString(2131690700), formatSize);
                VcodeTrackerUtil.reportTypeOnly("1");
                DialogUtils.getInstance().showConfirmDialog(getActivity(), updateTitle, updateContent, updateNow, updateIgnore, ClickListenerWrapper.wrap((d, w) -> onOfflineDownloadPrompt(netConnection, updateContentNetwork, d, w)), ClickListenerWrapper.wrap((d, w) -> onOfflineDownloadLater(d, w)));
            }
        }
    }

    /**
     * Position 0 is online and 1 offline, matching how showChooseModelDialogInternal picks the
     * current position. Choosing the current model only closes the list. Choosing offline while
     * the local model must be opened leaves the list open behind the prompt.
     */
    private void onSmartModelSelected(int modeStatus, int currentSmartModelPosition) {
        if ((SoundRecordUtils.isSmartServiceOpen() ? 0 : 1) == currentSmartModelPosition) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "SmartModelListContent not change position:" + currentSmartModelPosition);
            mChooseModelListDialg.dismiss();
            return;
        }

        if (currentSmartModelPosition == 0) { //switch work model to online
            changeOnlineModel();
        } else { //switch work model to offline
            if (OfflineModelManager.needOpenLocalLM()) {
                mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690114),
                        ClickListenerWrapper.wrap((d, w) -> onChangeModelConfirm(modeStatus, d, w)));
                return;
            }
            changeOffLineModel(modeStatus);
        }

        mChooseModelListDialg.dismiss();
    }

    /**
     * Update info from checkUpdate; ignored once detached, otherwise handled on the UI thread.
     */
    private void checkDownloadStatus(SmartUpdateInfoBean updateInfoBean) {
        if (!isFragmentReady()) {
            return;
        }

        RecorderLog.debugTagged("SR/VPreferenceFragment", "doDownloadOfflineBag checkStatus modeStatus=" + updateInfoBean.getStatus());
        getActivity().runOnUiThread(() -> doDownloadOfflineBag(updateInfoBean));
    }

    /**
     * The list is told whether the last mode was 0; the chosen position and that mode go to
     * onSmartModelSelected.
     */
    private void showChooseModelDialogInternal(int checkStatus) {
        FragmentActivity activity = getActivity();
        int currentSmartModelPosition = SoundRecordUtils.isSmartServiceOpen() ? 0 : 1;
        mChooseModelListDialg = DialogUtils.getInstance().showOptionListDialog(activity, currentSmartModelPosition, checkStatus == 0,
                which -> onSmartModelSelected(checkStatus, which));
    }

    /**
     * Starts the download when reachable, otherwise shows the download error flow.
     */
    private void onPluginUpgradeResult(boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineDownLoadDialog  isConnect= " + isConnect);
        if (!isConnect) {
            showOfflineDownLoadErrorDialog(getActivity());
        } else {
            startDownloadOfflineBag();
        }
    }

    private void onCloudStorageConfirm(DialogInterface dialog, int which) {
        startCloudDelegateActivity();
        ActionReporter.reportClick("A107|16|3|10", "1");
    }

    /**
     * Replaces the download dialog with the error dialog, never showing two error dialogs. It
     * stays silent while a traffic dialog is pending or visible, so the user sees only one prompt.
     */
    private void showOfflineUpdateErrorDialog2() {
        if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineUpdateErrorDialog() displayingDialog=" + mOfflineDownloadDialog.isShowing());
            mOfflineDownloadDialog.dismissIfAttached();
        }
        if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineUpdateErrorDialog() displayingDialog=" + mOfflineUpdateErrorDialog.isShowing());
            return;
        }
        boolean useTrafficDownloadDialog = (mUpdateDialogPending) || (mTrafficDownloadDialog != null && mTrafficDownloadDialog.isShowing());
        if (!useTrafficDownloadDialog) {
            VcodeTrackerUtil.reportReasonFrom("error", "1");
            VcodeTrackerUtil.reportTypeOnly("3");
            mOfflineUpdateErrorDialog = (VDialog) OfflineDialogHelper.getInstance()
                    .showConvertDialog(getActivity(),
                            (dlg, which) -> onOfflineErrorRetry(dlg, which),
                            (dlg, which) -> onOfflineErrorCancel(dlg, which),
                            modifyProgressListener);
        } else {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineUpdateErrorDialog() useTrafficDownloadDialog");
        }
    }

    /**
     * isConnect only reaches the log; the download restarts either way and the click is reported.
     */
    private void onOfflineDownloadErrorResult(boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineDownLoadErrorDialog  isConnect= " + isConnect);

        startDownloadOfflineBag();

        VcodeTrackerUtil.reportTypeBtm("3", "5");
    }

    private static void onCloudStorageCancel(DialogInterface dialog, int which) {
        ActionReporter.reportClick("A107|16|3|10", "2");
    }

    /**
     * Mode 1 switches to offline mode at once. Any other mode needs network: mode 2 switches and
     * then checks the download, and other values only check the download.
     * refreshSmartServiceWaiting runs except after the offline toast.
     */
    private void changeOffLineModel(int status) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "changeOffLineModel modeStatus:" + status);
        if (status == 1) {
            switchToOfflineMode();
        } else {
            boolean isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
            if (!isConnect) {
                ToastUtils.showToast(AppFeature.getInstance(), getString(2131690345));
                return;
            }
            if (2 == status) {
                switchToOfflineMode();
            }
            startOfflineBagByMode(status);
        }

        refreshSmartServiceWaiting();
    }

    /**
     * Confirm of showUpdateDialog3: checks reachability and then restarts the download.
     */
    private void onPluginUpgradeRequest(DialogInterface dialog, int which) {
        NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onOfflineDownloadErrorResult(isConnect));
    }

    /**
     * Cancel of showUpdateDialog3: re-arms mUpgradeStar, closes the dialog and shows the
     * OfflineDialogHelper update dialog.
     */
    private void onOfflineCancelConfirm(DialogInterface dialog, int which) {
        mUpgradeStar = true;
        mOfflineBagDialog.dismissIfAttached();
        mOfflineConvertDialog = OfflineDialogHelper.getInstance().showUpdateDialog(getActivity());
        VcodeTrackerUtil.reportTypeBtm("3", "4");
    }

    /**
     * The status value is not used; only a refresh is triggered.
     */
    private void onAsrStatusChanged(int asrStatus) {
        refreshOfflineView();
    }

    /**
     * Smart-search login prompt, never shown twice. Confirm records jump type 3; dismiss without a
     * completed login turns search off.
     */
    public void showSmartSearchLoginDialog() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showSmartSearchLoginDialog");
        if (mSmartSearchLoginDialog != null && mSmartSearchLoginDialog.isShowing()) {
            return;
        }
        String accountMsg = getResources().getString(2131690440);
        mSmartSearchLoginDialog = DialogUtils.getInstance().showDialogWithOptions(getActivity(), 1, accountMsg,
                ClickListenerWrapper.wrap((d, w) -> onLoginConfirmSmart(d, w)),
                ClickListenerWrapper.wrap((d, w) -> onSmartSearchCancel(d, w)));

        if (null != mSmartSearchLoginDialog) {
            mSmartSearchLoginDialog.setOnDismissListener(dialog -> onLoginDismiss(dialog));
        }
    }

    /**
     * With smart naming on and no login, a login prompt (jump type 2) comes first; otherwise it
     * switches to online mode, updates waiting states and reports state "1".
     */
    private void changeOnlineModel() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "changeOnlineModel");
        if (mNordaNorPreference != null && mNordaNorPreference.isChecked() && !AccountManager2.getInstance().isLoggedIn()) {
            showSmartSearchDialog(true);
        } else {
            switchToOnlineMode();

            refreshSmartServiceWaiting();

            VcodeTrackerUtil.reportStateEvent("1");
        }
    }

    /**
     * "Later" button: clears the large-space flag and turns sync on as a user action, which may
     * show the storage-full warning.
     */
    private void onCloudLoginLater(DialogInterface dialog, int which) {
        mResetSyncOnDismiss = false;
        SoundRecordUtils.clearLargeCloudSpace(appContext);
        DialogUtils.dismissDialogWithFlag(dialog);
        setCloudSwitchStatus(true, true, false);
        showCloudStorageFullDialog();
    }

    /**
     * Opens the download dialog in download mode. A download paused with error 50411 goes to the
     * error dialog instead. A visible error dialog is closed and replaced; otherwise mode 2 is
     * required. An already visible download dialog is kept.
     */
    private void showUpdateDialog2() {
        if ((3 == SmartOfflineDownloader.getInstance().getStatus()) &&
                (50411 == SmartOfflineDownloader.getInstance().getPauseErrorCode())) {
            showOfflineUpdateErrorDialog2();
            return;
        }
        if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
            mOfflineUpdateErrorDialog.dismissIfAttached();
        } else if (2 != SmartOfflineDownloader.getInstance().getLastUpdateStatus()) {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "showUpdateDialog() return  SMART_OFFLINE_BAG_STATE_UPDATE");
            return;
        }
        mAsrResDownloadStatusIsAssignment = true;
        if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
            return;
        }
        mOfflineDownloadDialog = (VDialog) OfflineDialogHelper.getInstance()
                .showDialogWithType(getActivity(),
                true,
                true, clickConfirmListener,
                clickCancelListener,
                modifyProgressListener, 1);
    }

    /**
     * Starts an update check unless a download dialog is up or the network is down. Only calls
     * with isFromUpdateDialog false may stop for the local-model prompt; the info then reaches
     * checkAndUpdate on the UI thread.
     */
    private void startOfflineUpdate(boolean isFromUpdateDialog) {
        if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
            return;
        }
        boolean isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
        if (!isConnect) {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690345));
            return;
        }
        if (!isFromUpdateDialog && OfflineModelManager.needOpenLocalLM()) {
            mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690110),
                    ClickListenerWrapper.wrap((d, w) -> onSearchLoginConfirm(isFromUpdateDialog, d, w)));
            return;
        }
        if (NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            SmartOfflineDownloader.getInstance().checkUpdate(updateInfoBean -> checkAndUpdateOnUi(isFromUpdateDialog, updateInfoBean));
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), getString(2131690005));
        }

    }

    /**
     * Shows the download dialog only if the device still reports a network; otherwise a toast.
     */
    private void onUpdateInfoResult(SmartUpdateInfoBean updateInfoBean, boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        if (isConnect) {
            showOfflineUpdateLayoutDialog(getActivity(), updateInfoBean);
        } else {
            ToastUtils.showToast(AppFeature.getInstance(), AppFeature.getInstance().getString(2131690005));
        }
    }

    /**
     * "Decline" button of the login prompt: syncing off.
     */
    private void onCloudLoginDecline(DialogInterface dialog, int which) {
        mResetSyncOnDismiss = false;
        mSettingViewModel.setCloudSyncing(false);
        DialogUtils.dismissDialogWithFlag(dialog);
    }

    /**
     * Non-overseas builds apply the switch directly. Overseas needs a network. Logged in, it
     * applies the switch and refreshes the token; logged out, enabling opens the login prompt and
     * disabling applies at once.
     */
    private void smartSearchCheckClick(boolean isChecked) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "smartSearchCheckClick isChecked:" + isChecked);
        if (OverseasUtils.isOverseas()) {
            boolean isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
            if (!isConnect) {
                ToastUtils.showToast(AppFeature.getInstance(), getString(2131690345));
                return;
            }
            if (AccountManager2.getInstance().isLoggedIn()) {
                setSmartSearchSwitch(isChecked);
                AccountManager2.getInstance().refreshToken(getActivity(), isLogin -> onSmartSearchCheckResult(isLogin));
            } else {
                if (isChecked) {
                    startToAccountFromSearch();
                } else {
                    setSmartSearchSwitch(isChecked);
                }
            }
        } else {
            setSmartSearchSwitch(isChecked);
        }
    }

    /**
     * With a download running or paused, mode 2 opens the update or error dialog unless a download
     * dialog is up. Otherwise new update info is fetched and shown by onUpdateInfoFetched.
     */
    private void startOfflineBagByMode(int modeStatus) {
        int asrResDownloadStatus = SmartOfflineDownloader.getInstance().getStatus();
        if (3 == asrResDownloadStatus
                || 2 == asrResDownloadStatus) {
            if (2 == modeStatus) {
                if (null != mOfflineDownloadDialog && mOfflineDownloadDialog.isShowing()) {
                    return;
                }
                boolean isNetConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                if (!isNetConnect) {
                    showOfflineUpdateErrorDialog2();
                } else {
                    showUpdateDialog2();
                }
            }
        } else {
            SmartOfflineDownloader.getInstance().checkUpdate(this::onUpdateInfoFetched);
        }
    }

    /**
     * Confirm of the open-model prompt from startDownloadOfflineBag: opens the local model and
     * retries.
     */
    private void onOfflineConfirmClose(DialogInterface dialog, int which) {
        OfflineModelManager.openLocalLM();
        startDownloadOfflineBag();
    }

    /**
     * Dismiss listener of the login prompt; the flag is restored for the next dialog.
     */
    private void onCloudLoginDismissed(DialogInterface dialog) {
        if (mResetSyncOnDismiss) {
            mSettingViewModel.setCloudSyncing(false);
        }
        mResetSyncOnDismiss = true;
    }

    /**
     * Only overseas builds show the login prompt; elsewhere this only logs.
     */
    private void startToAccountFromSearch() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "startToAccountFromSearch");
        if (OverseasUtils.isOverseas()) {
            showSmartSearchLoginDialog();
        } else {
            RecorderLog.debugTagged("SR/VPreferenceFragment", "startToAccountFromSearch  return");
        }
    }

    /**
     * Runs for the activity's intent on each resume and for new intents; it acts only when
     * "clickNotifyJump" is true and the app is in the foreground. A pause with 50411 shows the
     * error dialog, statuses 2 and 3 go to showOfflineUpdateDialogIfNeeded, and others except 4
     * and 6 open the update dialog. OfflineHelper starts in every acting case.
     */
    private void checkShowUpdateDialog(Intent intent) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "checkShowUpdateDialog intent=" + intent);
        if (intent != null && null != intent.getExtras()) {
            boolean mClickNotify = intent.getExtras().getBoolean("clickNotifyJump", false);
            RecorderLog.debugTagged("SR/VPreferenceFragment", "checkShowUpdateDialog mClickNotify=" + mClickNotify + "  getExtras:" + intent.getExtras() + " DownloadStatus:" + SmartOfflineDownloader.getInstance().getStatus());
            if (AppStateUtils.isInForeground() && mClickNotify) {
                if ((3 == SmartOfflineDownloader.getInstance().getStatus())
                        && (50411 == SmartOfflineDownloader.getInstance().getPauseErrorCode())) {
                    showOfflineUpdateErrorDialog2();
                } else if ((2 != SmartOfflineDownloader.getInstance().getStatus())
                        && (3 != SmartOfflineDownloader.getInstance().getStatus())) {
                    if ((4 != SmartOfflineDownloader.getInstance().getStatus())
                            && (6 != SmartOfflineDownloader.getInstance().getStatus())) {
                        showUpdateDialog2();
                    }
                } else {
                    showOfflineUpdateDialogIfNeeded();
                }
                OfflineHelper.getInstance().startDownload();
            }
        }
    }

    /**
     * Unless info status is 1, sets the button to state 2 and starts the download with the shared
     * callback and the algorithm map; info status 2 also opens the update dialog on the UI thread.
     */
    private void downloadOffLineBag(SmartUpdateInfoBean infoBean) {
        RecorderLog.info("SR/VPreferenceFragment", "downloadOffLineBag infoBean.getStatus():" + infoBean.getStatus() + "  getAllSize:" + infoBean.getAllSize());
        if (infoBean.getStatus() != 1) {
            if (null != mOfflineDownloadPreference) {
                mOfflineDownloadPreference.setDownloadBtStatus(2);
            }
            SmartOfflineDownloader.getInstance().download(mAsrDownloadCallback, infoBean.getUpdateAlgorithmNameMap());
        }
        if (infoBean.getStatus() == 2) {
            getActivity().runOnUiThread(() -> showUpdateDialog2());
        }
    }

    /**
     * Same as onPluginUpgradeResult but shows the error flow for the given activity.
     */
    private void onOfflineDownloadCheck(Activity activity, boolean isConnect) {
        isConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance()) && isConnect;
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineDownLoadDialog  isConnect= " + isConnect);
        if (!isConnect) {
            showOfflineDownLoadErrorDialog(activity);
        } else {
            startDownloadOfflineBag();
        }
    }

    /**
     * Requests the opposite of the stored smart-naming key, so every call toggles it.
     */
    private void switchSmartModelByPref() {
        boolean setCheckState = !SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "smart_service_switch_key");
        RecorderLog.debugTagged("SR/VPreferenceFragment", "switchSmartModel  setCheckState= " + setCheckState);
        switchSmartModel(setCheckState);
    }

    /**
     * On mobile data, unless a traffic dialog is already up, marks the traffic flow as pending and
     * either asks to open the local model or fetches the size for the traffic dialog. Off mobile
     * data it opens the update dialog directly.
     */
    private void showOfflineUpdateDialogIfNeeded() {
        if (NetUtils.isMobileConnected(AppFeature.getInstance())) {
            if (mTrafficDownloadDialog != null && mTrafficDownloadDialog.isShowing()) {
                return;
            }
            mUpdateDialogPending = true;
            if (OfflineModelManager.needOpenLocalLM()) {
                mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690110),
                        ClickListenerWrapper.wrap((d, w) -> onSmartServiceConfirm(d, w)));
            } else {
                SmartOfflineDownloader.getInstance().checkUpdate(this::showUpdateDialogFromBean);
            }
        } else {
            showUpdateDialog2();
        }
    }

    /**
     * Opens the app-call screen and returns false so the click is not consumed.
     */
    private boolean onAppCallClick(Preference preference) {
        VcodeTrackerUtil.reportBtmClickAfter("15", "");

        Intent intent = new Intent(getActivity(), AppCallingActivity.class);
        startActivity(intent);
        return false;
    }

    /**
     * Confirm of showOfflineUpdateLayoutDialog. mUpgradeStar lets only the first tap start a
     * reachability check until a callback or cancel re-arms it.
     */
    private void onPluginConfirmOnline(Activity activity, DialogInterface dialog, int which) {
        if (!mUpgradeStar) {
            return;
        }
        VcodeTrackerUtil.reportTypeBtm("1", "1");
        mUpgradeStar = false;
        NetUtils.checkNetworkAvailableAsync(AppFeature.getInstance(), "https://appupgrade.example/pluginUpgrade", isConnect -> onOfflineDownloadCheck(activity, isConnect));
    }

    /**
     * Turning on with the service closed: if the local model must be opened, the user is asked.
     * Offline, the switch is enabled only when the local model is ready. Online, update info goes
     * to onSmartUpdateStatus. With the service open, a passed network check enables the switch
     * when logged in and refreshes the token, or asks for login. Turning off writes the key and
     * unchecks at once. The badge is hidden on every call.
     */
    private void switchSmartModel(boolean setCheckState) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "switchSmartModel  setCheckState= " + setCheckState);
        mNordaNorPreference.setBadgeVisibility(false);
        if (setCheckState) {
            if (!SoundRecordUtils.isSmartServiceOpen()) {
                if (OfflineModelManager.needOpenLocalLM()) {
                    mPendingConfirmDialog = SpeechDialogUtil.getInstance().showOpenOfflineModelDialog(getActivity(), getResources().getString(2131690110),
                            ClickListenerWrapper.wrap((d, w) -> onNordaNorLoginConfirm(setCheckState, d, w)));
                    return;
                }

                if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
                    boolean modelReady = OfflineModelManager.getInstance().isModelReady();
                    if (modelReady) {
                        SoundRecordUtils.setSwitch("smart_service_switch_key", true);
                        mNordaNorPreference.setChecked(true);
                        mNordaNorPreference.setNotWait(true, -1);
                    }
                    return;
                }
                SmartOfflineDownloader.getInstance().checkUpdate(this::onSmartUpdateStatus);
            } else if (SoundRecordUtils.checkNetworkWithTip((Activity) appContext, true)) {
                if (AccountManager2.getInstance().isLoggedIn()) {
                    mNordaNorPreference.setChecked(true);
                    mNordaNorPreference.setNotWait(true, -1);
                    SoundRecordUtils.setSwitch("smart_service_switch_key", true);

                    VcodeTrackerUtil.reportBtmClickAfter("17", "1");
                    AccountManager2.getInstance().refreshToken(getActivity(), isLogin -> onSwitchModelResult(isLogin));
                } else {
                    showSmartSearchDialog(false);
                }
            }
        } else {
            SoundRecordUtils.setSwitch("smart_service_switch_key", false);
            mNordaNorPreference.setChecked(false);

            VcodeTrackerUtil.reportBtmClickAfter("17", "0");
        }
    }

    /**
     * Update-mode counterpart of flushDownloadProgress; status goes to the notification first when
     * progress is marked created. Status 3 shows the error dialog when the local model is on,
     * otherwise closes dialogs and stops OfflineHelper. Status 6 closes dialogs and reports a
     * reason. Status 4 closes dialogs, refreshes or switches mode and shows a toast. Status 2
     * updates the progress views.
     */
    public void flushedUpdateProgress2(int status, int percent) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "flushedUpdateProgress() status=" + status + "percent=" + percent);
        if (OfflineNotificationHelper.getInstance().isProgressCreated()) {
            OfflineHelper.getInstance().sendOfflineDownloadNotification(status, percent, 1);
        }
        switch (status) {
            case 3:
                if (OfflineModelManager.isLocalLMEnabled()) {
                    showOfflineUpdateErrorDialog2();
                } else {
                    if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                        mOfflineDownloadDialog.dismissIfAttached();
                    }
                    if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
                        mOfflineUpdateErrorDialog.dismissIfAttached();
                    }
                    OfflineHelper.getInstance().stopDownload();
                }
                break;
            case 6:
                String errorMsg = AppFeature.getInstance().getResources().getString(2131690050);
                if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
                    mOfflineUpdateErrorDialog.dismissIfAttached();
                }
                boolean networkConnect = NetUtils.isNetworkAvailable(AppFeature.getInstance());
                errorMsg = !networkConnect ? getString(2131690345) : errorMsg;

                VcodeTrackerUtil.reportReasonFrom(errorMsg, "1");
                break;
            case 4:
                if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
                    mOfflineDownloadDialog.dismissIfAttached();
                }
                if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
                    mOfflineUpdateErrorDialog.dismissIfAttached();
                }
                String successMsg = AppFeature.getInstance().getResources().getString(2131690054);
                VcodeTrackerUtil.reportEvent("A107|17|4|180", null);

                if (mPendingOfflineRefresh) {
                    switchToOfflineMode();
                } else {
                    refreshOfflineView();
                }
                if (mIsSmartDownloadPending) {
                    enableNordaNor();
                }
                ToastUtils.showToast(AppFeature.getInstance(), successMsg);
                break;
            case 2:
                if (null != mTrafficDownloadDialog) {
                    mTrafficDownloadDialog.dismiss();
                }
                if (mOfflineUpdateErrorDialog != null && mOfflineUpdateErrorDialog.isShowing()) {
                    showUpdateDialog2();
                }
                // A negative percent, as handleStatus passes, leaves the bar and text untouched.
                if (null != mVProgressBar && null != mTextView && percent >= 0) {
                    mVProgressBar.setProgress(percent);
                    mTextView.setText(String.valueOf(percent));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans adapter positions for the first row whose key equals prefKey and highlights that list
     * position; the loop ends at the first match, and without an adapter nothing happens.
     */
    @SuppressLint("RestrictedApi") //getAdapter
    public void highlightPreference(String prefKey) {
        PreferenceGroupAdapter prefGroupAdapter = (PreferenceGroupAdapter) getListView().getAdapter();
        if (prefGroupAdapter == null) {
            return;
        }
        for (int i = 0; i < prefGroupAdapter.getItemCount(); i++) {
            String key = prefGroupAdapter.getItem(i).getKey();
            if (TextUtils.equals(key, prefKey)) {
                ((VRecyclerView) getListView()).highlightBackground(i);
                break;
            }
        }
    }

    /**
     * Reads the cloud highlight request from the launch intent and registers the download
     * callback. Unless a download is running (status 2), it marks notification progress as not
     * created, so progress stays out of the notification until a confirm sets it again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            openCloudType = getActivity().getIntent().getExtras().getInt("OpenCloud", 0);
        }

        if (GlobalUtils.isSupportSelfOfflineConvert()) {
            registerOfflineHelperCallbackImpl();
            if (2 != SmartOfflineDownloader.getInstance().getStatus()) {
                OfflineNotificationHelper.getInstance().setProgressCreated(false);
            }
        }
    }

    /**
     * The view model must exist before setMobileLayoutVisible, which writes to it. Observers are
     * bound to the view lifecycle, so they stop with the view. The smart-naming condition reduces
     * to isSupportSmartService alone.
     */
    public void observeLiveData() {
        mOfflineGuidePreference.setViewListener(view -> adjustOfflineGuideLayout(view));

        mSettingViewModel = new ViewModelProvider(requireActivity()).get(SettingViewModel.class);
        setMobileLayoutVisible(CloudCoreSdkUtils.isCloudSwitchOn());

        boolean isChecked = SoundRecordSPUtils.isSmartSearchEnabled(appContext);
        mSmartSearchPreference.setChecked(isChecked);

        if ((OverseasUtils.isOverseas() && GlobalUtils.isSupportSmartService(appContext)) ||
                GlobalUtils.isSupportSmartService(appContext)) {
            mNordaNorPreference.setChecked(SoundRecordUtils.isSwitchOn("smart_service_switch_key"));
        }

        mSettingViewModel.getSpaceStatusLiveData().observe(getViewLifecycleOwner(),
                percent -> updateCloudSpace(percent));
        mSettingViewModel.getSpaceDetailLiveData().observe(getViewLifecycleOwner(),
                text -> updateCloudSpaceText(text));
        mSettingViewModel.getSyncSwitchLiveData().observe(getViewLifecycleOwner(),
                isChecked3 -> onCloudCheckedChanged(isChecked3));

        if (OfflineModelManager.isLocalLMSupported()) {
            OfflineModelManager.addSwitchObserver(mLocalLMSwitchObserver);
        }

        getListView().addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * A relaunch intent may carry the notification jump, so it is checked like the launch intent.
     */
    public void onNewIntent(Intent intent) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "onNewIntent  intent=" + intent);
        checkShowUpdateDialog(intent);
    }

    public void scrollToTopAll() {
        ((VRecyclerView) getListView()).scrollTopBack(true);
    }

    /**
     * The scroller helper is built on the first layout of the list and reused for every later
     * layout change; onDestroy removes this listener.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mScrollbarHelper == null) {
                mScrollbarHelper = new FastScrollerBuilder(getListView()).a();
            }
            mScrollbarHelper.K();
        }
    };

    /**
     * observeLiveData needs the rows found in onCreatePreferences, which runs before this
     * callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeLiveData();
    }

    /**
     * The context given at attach is kept for the helpers; switchSmartModel also casts it to
     * Activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context;
    }

    /**
     * Inflates and prunes the rows, then installs every listener. findPreferences must run before
     * any field use, and setupAppCallPreference and updateSmartCategories remove rows again after
     * the cloud section is decided.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, @Nullable String rootKey) {
        setCardStyle(true);
        setPreferencesFromResource(2131886098, rootKey);

        findPreferences();

        // The first refresh already adds or removes the offline rows by mode, before the region
        // and cloud checks below.
        refreshOfflineView();

        if (OverseasUtils.isOverseas()) {
            mAppCallCategory.removePreference(mQuickRecordPreference);
        }
        // Cloud rows stay only when sync is available outside overseas builds. The space row also
        // needs a logged-in China account, and the mobile-sync row needs sync on and the
        // non-isAtLeast14 path.
        if (CloudCoreSdkUtils.isCloudSyncAvailable() && !OverseasUtils.isOverseas()) {
            mSmartCategory.setDividerVisibility(true);
            if (!AccountManager2.getInstance().isLoggedIn() || !CloudCoreSdkUtils.isAccountInChina()) {
                mCloudCategory.removePreference(mCloudSpacePreference);
            }

            if (!CloudCoreSdkUtils.isCloudSwitchOn() || OsVersionUtils.isAtLeast14()) {
                mCloudCategory.removePreference(mCloudSyncMobilePreference);
            }

            mCloudSpacePreference.setOnPreferenceClickListener(preference -> onCloudStatusClick(preference));
            // The cloud switch waits for onCloudWaitListener instead of toggling by itself.
            mCloudSwitchPreference.setNotWait(false, 2);
            mCloudSwitchPreference.setOnWaitListener(vMoveBoolButton -> onCloudWaitListener(vMoveBoolButton));

        } else {
            mRoot.removePreference(mCloudCategory);
            mCloudCategory.removePreference(mCloudSpacePreference);
            mCloudCategory.removePreference(mCloudSwitchPreference);
            mCloudCategory.removePreference(mCloudSyncMobilePreference);
            mSmartCategory.setDividerVisibility(false);
        }

        if (OverseasUtils.isOverseas()) {
            if (!GlobalUtils.isSupportSmartService(appContext)) {
                mSmartCategory.removePreference(mSmartSearchPreference);
            }
        }

        if (mCloudSyncMobilePreference != null) {
            mCloudSyncMobilePreference.setOnPreferenceChangeListener((preference, newValue) -> onCloudSyncMobileChanged(preference, newValue));
        }
        setupAppCallPreference();
        updateSmartCategories();

        // Mode 0 has no update row; with smart service support, modes 1 and 2 also drop the
        // download row.
        int mModeStatus = SmartOfflineDownloader.getInstance().getLastUpdateStatus();
        if (mModeStatus == 0) {
            mSmartCategory.removePreference(mUpdateOfflinePreference);
        }

        if (GlobalUtils.isSupportSmartService(appContext)) {
            if (1 == mModeStatus || 2 == mModeStatus) {
                mSmartCategory.removePreference(mOfflineDownloadPreference);
            }
            mUpdateOfflinePreference.setTitle(getResources().getString(2131690040));
            mSmartModelPreference.setOnPreferenceClickListener(preference -> onChooseModelClick(preference));
            mSmartModelPreference.setSummary(getString(SoundRecordUtils.isSmartServiceOpen() ?
                    2131690095
                    : 2131690037));
        } else {
            mSmartCategory.removePreference(mSmartModelPreference);
        }

        if (!OfflineModelManager.needOpenLocalLM()) {
            mSmartCategory.removePreference(mOfflineGuidePreference);
        }
        updateSmartModelSubtitle();

        setupSmartSearch();
        refreshSmartServiceWaiting();

        mNordaNorPreference.setOnWaitListener(vMoveBoolButton -> onNordaNorWait(vMoveBoolButton));
        mNordaNorPreference.setOnPreferenceChangeListener((preference, newValue) -> onNordaNorChanged(preference, newValue));

        // Listener for the download row's switch, info icon and download button.
        mOfflineDownloadPreference.setOfflineListener(new OfflineDownloadListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton view, boolean isChecked) {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "vPOfflineDownload onCheckedChanged: " + isChecked);
                // Both convert keys are written before the update row shows, and the LiveDataBus
                // event tells other screens to refresh their convert state.
                SoundRecordUtils.setSwitch("offline_convert_switch_state_key", isChecked);
                SoundRecordUtils.setSwitch("offline_convert_is_used_key", true);

                showOffLineUpdateLayout2(true);

                LiveDataBus.getInstance().getLiveData("refresh_convert_view_state").postValue(null);

                VcodeTrackerUtil.reportBtmClickAfter("4", isChecked ? "1" : "0");

                if (!isChecked) {
                    return;
                }

                // Only check for an offline update the first time the switch is turned on
                if (!mIsOfflineConvertDialogByUser) {
                    startOfflineUpdate(false);
                    mIsOfflineConvertDialogByUser = true;
                }
            }

            @Override
            public void onInfoIconClick(View view) {
                mOfflineConvertDialog = OfflineDialogHelper.getInstance().showUpdateDialog(getActivity());
                VcodeTrackerUtil.reportBtmClickAfter("6", null);
            }

            @Override
            public void onDownloadButtonClick(View view) {
                // Taps within 1000 ms of the last one on this view are ignored.
                if (ViewTouchUtils.isFastClickWithin(view, 1000L)) {
                    return;
                }
                if (SoundRecordUtils.isNetworkAllowed(appContext)) {
                    startOfflineDownload();
                } else {
                    if (mPendingDialog != null && mPendingDialog.isShowing()) {
                        return;
                    }
                    // this::onCloudLoginConfirm resolves to the listener's own method below, not
                    // the fragment's method with the same name.
                    mPendingDialog = SpeechDialogUtil.getInstance().showNetworkDisclaimerDialog(getActivity(), ClickListenerWrapper.wrap(this::onCloudLoginConfirm));
                }
            }

            private void onCloudLoginConfirm(DialogInterface dialog, int which) {
                SoundRecordUtils.setNetworkAgree(appContext, true);
                startOfflineDownload();
            }
        });

        // The guide row's widget is a button inflated here whose click opens the local model
        // settings.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View button = inflater.inflate(2131493247, null);
        VButton vButton = button.findViewById(2131296473);
        vButton.setOnClickListener(v -> onOpenOfflineClick(v));
        mOfflineGuidePreference.setWidget(button);

        mUpdateOfflinePreference.setOnPreferenceClickListener(preference -> onOfflineUpdateClick(preference));

        String versionName = "V" + AppInfoUtils.getAppVersionName(appContext);
        mUpdateVersionPreference.setSummary(versionName);
        mUpdateVersionPreference.setOnPreferenceClickListener(preference -> onCheckUpdateClick(preference));

        mAboutPreference.setOnPreferenceClickListener(preference -> onAboutClick(preference));

        // Posted so the scroll runs after onCreatePreferences returns and the list exists.
        handler.post(this::scrollToTopAll);
    }

    /**
     * Dismisses four of the tracked dialogs, drops the version callback, clears and nulls the
     * handler so pending posts do not run, and unregisters the download callback and switch
     * observer. It also resets a selected option of 1 to -1 and resets the refresh throttle.
     */
    @Override
    public void onDestroy() {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "onDestroy()");
        super.onDestroy();
        if (mPendingDialog != null) {
            mPendingDialog.dismiss();
            mPendingDialog = null;
        }
        if (mOfflineDownloadDialog != null) {
            mOfflineDownloadDialog.dismiss();
            mOfflineDownloadDialog = null;
        }
        if (mChooseModelListDialg != null) {
            mChooseModelListDialg.dismiss();
            mChooseModelListDialg = null;
        }
        if (mPendingConfirmDialog != null) {
            mPendingConfirmDialog.dismiss();
            mPendingConfirmDialog = null;
        }
        if (mVersionCheckCallback != null) {
            mVersionCheckCallback = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (GlobalUtils.isSupportSelfOfflineConvert()) {
            unregisterOfflineHelperCallback();
        }

        if (1 == OfflineDialogHelper.getInstance().getSelectedOption()) {
            OfflineDialogHelper.getInstance().setSelectedOption(-1);
        }

        OfflineModelManager.removeSwitchObserver(mLocalLMSwitchObserver);
        if (getListView() != null) {
            getListView().removeOnLayoutChangeListener(layoutChangeListener);
        }

        ClickThrottle.reset("refreshOfflineView");
    }

    /**
     * Runs on every return to the page: version badge, offline rows, cloud rows and VoIP summary.
     * A pending login jump triggers a token refresh when the account is expired. Then come the
     * notification jump check, a foreground status query and the badge updates.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshApkVersionCheck();
        refreshOfflineView();
        updateCloudPreferences();
        mAppCallRecordPreference.setSummary(getString((SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key") ? 2131690616 : 2131690636)));

        if (loginJumpType != 0) {
            if (AccountManager2.getInstance().isExpired()) {
                RecorderLog.debugTagged("SR/VPreferenceFragment", "onResume getUserTokenExpired loginJumpType=" + loginJumpType);
                AccountManager2.getInstance().refreshToken(getActivity(), isLogin -> onLoginResult(isLogin));
            }
        }
        VcodeTrackerUtil.reportEvent("A107|17|2|7", null);
        checkShowUpdateDialog(getActivity().getIntent());
        if (AppStateUtils.isInForeground()) {
            SmartOfflineDownloader.getInstance().queryStatus(asrStatus -> checkResumeStatus(asrStatus));
        }
        refreshSmartServiceWaiting();
        updatePrivacyRedDot();
        updateRedViewUi();
    }

    /**
     * Closes any visible confirm dialog, reports it, and stores the new text dialog in
     * mOfflineDownloadDialog so other paths treat a download prompt as visible. The message uses
     * the minor version and formatted size.
     */
    public void showOfflineUpdateLayoutDialog(Activity activity, SmartUpdateInfoBean updateInfoBean) {
        if (mOfflineBagDialog != null && mOfflineBagDialog.isShowing()) {
            mOfflineBagDialog.dismissIfAttached();
        }
        VcodeTrackerUtil.reportTypeOnly("1");
        String allSize = Formatter.formatFileSize(AppFeature.getInstance(), updateInfoBean.getAllSize());
        String updateContent = String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131690074), SoundRecordSPUtils.getSmartDownVersionMinor(appContext), allSize);
        mOfflineDownloadDialog = (VDialog) DialogUtils.getInstance().showTextDialog(activity, updateContent, true, AppFeature.getInstance().getString(2131690052), AppFeature.getInstance().getString(2131690063), (d, w) -> onPluginConfirmOnline(activity, d, w), (d, w) -> onOfflineConvertCancel(d, w));
    }

    /**
     * Closes the download dialog, reports the error, then fetches update info so showUpdateDialog3
     * can show the size in its retry prompt.
     */
    public void showOfflineDownLoadErrorDialog(Activity activity) {
        RecorderLog.debugTagged("SR/VPreferenceFragment", "showOfflineDownLoadErrorDialog  activity= " + activity);

        if (mOfflineDownloadDialog != null && mOfflineDownloadDialog.isShowing()) {
            mOfflineDownloadDialog.dismissIfAttached();
        }
        VcodeTrackerUtil.reportTypeOnly("3");
        SmartOfflineDownloader.getInstance().checkUpdate(updateInfoBean -> showUpdateInfoOnUi(activity, updateInfoBean));
    }

    /**
     * Smart-naming login prompt, never shown twice. isChecked becomes onLoginConfirm's flag,
     * choosing jump type 2 or 1, and a dismiss without login rolls the switch back.
     */
    public void showSmartSearchDialog(boolean isChecked) {
        if (mSmartSearchLoginDialog != null && mSmartSearchLoginDialog.isShowing()) {
            return;
        }
        String accountMsg = getResources().getString(2131690283);
        mSmartSearchLoginDialog = DialogUtils.getInstance().showDialogWithOptions(getActivity(), 1, accountMsg,
                ClickListenerWrapper.wrap((d, w) -> onLoginConfirm(isChecked, d, w)),
                ClickListenerWrapper.wrap((d, w) -> onNordaNorCancel(d, w)));
        if (null != mSmartSearchLoginDialog) {
            mSmartSearchLoginDialog.setOnDismissListener(dialog -> onSmartServiceDialogDismiss(dialog));
        }
    }
}

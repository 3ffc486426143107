/*
 * Keeps one shared instance that sits between a recording screen and MelbeLiaControl, the panel
 * that summarises recorded text. isSupportAiSummary stores the activity and runs the entry checks.
 * startMelbeLia then stores the application and a ConfigButtonCallback, creates the control if
 * needed, and starts it with the text cut to the online or offline limit. The control calls back
 * through the DrariTiaCallback methods: onInput saves the summary text, onConfig handles panel
 * buttons, onClose tears the panel down, and onError shows dialogs or toasts. reset drops the
 * callback, control and activity but keeps the application, the summary text and both flags.
 */
package app.melbelia;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.vivo.aiaudiokit.R;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.util.List;
import java.util.regex.Pattern;

import app.ui.SpeechDialogUtil;
import app.account.AccountManager2;
import app.recommend.RecommendConfigBtn;
import app.toast.ToastUtils;
import callbacks2.ClickListenerWrapper;
import callback2.DrariTiaCallback;
import callback2.ConfigButtonCallback;
import recorder.track.ReportManager;
import summary.MelbeLiaControl;

/**
 * Smart Summary Manager
 */
public final class MelbeLiaManager implements DrariTiaCallback {
    /**
     * Created lazily in the synchronized getInstance; every caller receives the same object.
     */
    private static volatile MelbeLiaManager mInstance;
    private ConfigButtonCallback mCallback;
    private MelbeLiaControl mMelbeLiaControl;
    private Activity mActivity;
    private Application mContext;
    /**
     * Last text delivered by onInput; buttons 1 and 4 in onConfig use it.
     */
    private String mSummaryText;
    /**
     * Set through setMultiWindow and passed to the control's retry setting and to the play-toggle
     * report.
     */
    private boolean mIsMultiWindow = false;
    /**
     * Set from outside; it gates summaries while the smart service is offline, in
     * isSupportAiSummary and isSummaryEnabled.
     */
    private boolean mModelIsSupportOffSummary = false;

    private MelbeLiaManager() {
    }

    public static synchronized MelbeLiaManager getInstance() {
        if (mInstance == null) {
            mInstance = new MelbeLiaManager();
        }
        return mInstance;
    }

    /**
     * Minimum text length that isSupportAiSummary accepts: 150 characters when OverseasUtils
     * reports overseas, 60 otherwise.
     */
    private int getMaxTextLength() {
        return OverseasUtils.isOverseas() ? 150 : 60;
    }

    /**
     * The dialog and button arguments match the click listener's shape and are not used.
     */
    private static void openLoginPage(Activity activity, DialogInterface dialog, int which) {
        AccountManager2.getInstance().login(activity);
    }

    private static void openAccountRenewPage(Activity activity, DialogInterface dialog, int which) {
        AccountManager2.getInstance().verifyAccount(1, activity);
    }

    /**
     * 移除smart summary中的to do部分替换的文字
     */
    private String removeInvalidTodoText(String summaryText) {
        // The three strings are joined into one regular expression with "|", so every occurrence
        // of any of them is deleted, and any regex characters in them act as syntax. mActivity
        // must be set, which isSupportAiSummary does.
        Logger.debugTagged("SR/MelbeLiaManager", "removeInValidTodoText ");
        String replaceText = mActivity.getString(R.string.smart_summary_to_do_replace_text);
        String replaceTextV1 = mActivity.getString(R.string.smart_summary_to_do_replace_text_v1);
        String replaceTextV2 = mActivity.getString(R.string.smart_summary_to_do_replace_text_v2);
        Pattern pattern = Pattern.compile(replaceText + "|" + replaceTextV1 + "|" + replaceTextV2);
        String finalText = pattern.matcher(summaryText).replaceAll("");
        Logger.debugTagged("SR/MelbeLiaManager", "removeInValidTodoText finalText=" + finalText);
        return finalText;
    }

    @Override // callback2.DrariTiaCallback
    public void onInput(String text) {
        Logger.debugTagged("SR/MelbeLiaManager", "onEnd result : " + text);
        // An empty or null text closes the panel through the callback at once, which needs
        // mCallback to have been set by startMelbeLia.
        mSummaryText = text;
        if(TextUtils.isEmpty(mSummaryText)) mCallback.onClose();
    }

    @Override // callback2.DrariTiaCallback
    public void onConfig(BaseConfigBtnBean configBean) {
        Logger.debugTagged("SR/MelbeLiaManager", "onResultUpdate configBean : " + configBean + " mSummaryText : " + mSummaryText);
        // Only RecommendConfigBtn buttons are handled. Button 4 strips the to-do text, keeps the
        // result in mSummaryText and hands it to onSelect, and only when a callback and non-empty
        // text exist.
        if (configBean instanceof RecommendConfigBtn) {
            if (mCallback != null && !TextUtils.isEmpty(mSummaryText) && configBean.getId() == 4) {
                mSummaryText = removeInvalidTodoText(mSummaryText);
                mCallback.onSelect(configBean, mSummaryText);
            }
            // Button 2 only reports the play toggle, with the current multi-window flag.
            if (configBean.getId() == 2) {
                ReportManager.getInstance().setPlayToggle("2", mIsMultiWindow);
            }
            // Button 1 copies the current summary, which may be null, to the clipboard under the
            // label "SoundRecord". It needs mContext from startMelbeLia.
            if (configBean.getId() == 1) {
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("SoundRecord", mSummaryText);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.showBottomToast(mActivity, mContext.getString(R.string.copied));
            }
        }
    }

    /**
     * Forwarded to the control; does nothing before startMelbeLia or after reset.
     */
    public void dealBackEvent() {
        Logger.debugTagged("SR/MelbeLiaManager", "dealBackEvent");
        if(mMelbeLiaControl != null) mMelbeLiaControl.dealBackEvent();
    }

    /**
     * Returns true, consuming the click as a back event, only on a foldable device that is
     * unfolded while the panel shows; otherwise false leaves the click to the caller.
     */
    public boolean dealFoldLeftClickEvent() {
        Logger.debugTagged("SR/MelbeLiaManager", "dealFoldLeftClickEvent");
        if (DeviceUtils3.isFoldable()) {
            if (!FlipDeviceStateUtils.getInstance().isFolded()) {
                Logger.debugTagged("SR/MelbeLiaManager", "dealFoldLeftClickEvent custom");
                if (isPanelShow()) {
                    dealBackEvent();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除FragmentActivity中的第一个SupportRequestManagerFragment
     */
    public void deleteInvalidFragment(FragmentActivity fragmentActivity) {
        Logger.debugTagged("SR/MelbeLiaManager", "deleteInvalidFragment");
        // A null or destroyed activity is skipped, so no transaction starts on it.
        if (fragmentActivity == null || fragmentActivity.isDestroyed()) {
            Logger.debugTagged("SR/MelbeLiaManager", "deleteInvalidFragment activity is null");
            return;
        }
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        List<Fragment> fragmentList = supportFragmentManager.getFragments();
        // Remove and commit share one transaction; commitAllowingStateLoss lets it go through
        // after the activity has saved its state, and a failure is only logged.
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Logger.debugTagged("SR/MelbeLiaManager", "deleteInvalidFragment fragmentList : " + fragmentList);
        for (Fragment element : fragmentList) {
            if (element instanceof SupportRequestManagerFragment) {
                Logger.debugTagged("SR/MelbeLiaManager", "deleteInvalidFragment element : " + element);
                beginTransaction.remove(element);
                try {
                    beginTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    Logger.debugTagged("SR/MelbeLiaManager", "deleteInvalidFragment commitAllowingStateLoss exception : " + e);
                }
                break;
            }
        }
    }

    /**
     * Leaves mContext, mSummaryText and both flags untouched; the next startMelbeLia builds a new
     * control because this one is destroyed and dropped.
     */
    public void reset() {
        if (mCallback != null) {
            mCallback = null;
        }
        if (mMelbeLiaControl != null) {
            mMelbeLiaControl.destroy();
            mMelbeLiaControl = null;
        }
        mActivity = null;
    }

    /**
     * With no control yet this answers true; otherwise the agent switch decides.
     */
    public boolean canShowPanel() {
        if (mMelbeLiaControl != null) {
            return mMelbeLiaControl.isAgentEnabled();
        }
        return true;
    }

    public boolean isModelSupportOffSummary() {
        return mModelIsSupportOffSummary;
    }

    public boolean isPanelShow() {
        // False whenever no control exists.
        boolean isShow = mMelbeLiaControl != null ? mMelbeLiaControl.isShowingPanel() : false;
        Logger.debugTagged("SR/MelbeLiaManager", "isPanelShow isShow=" + isShow);
        return isShow;
    }

    /**
     * Checks run in this order and the first failure returns false: destroyed activity, online
     * service without network, not logged in, expired account, offline model unsupported, text too
     * short. Each failure shows its own toast or dialog, and most report a reason code. The
     * activity is stored even when the check fails, and text must not be null.
     */
    public boolean isSupportAiSummary(Activity activity, String text) {
        Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary text=" + text);
        // This is the activity that removeInvalidTodoText, onClose, onError and
        // onAccountExpiredConfirm later use.
        mActivity = activity;
        //判断Activity所在的window是否destroy
        if (activity == null || activity.isDestroyed()) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary activity is destroyed");
            return false;
        }
        if (SoundRecordSPUtils.isSmartServiceOnline(activity) && !NetUtils.isNetworkAvailable(activity)) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary network is not connect");
            ReportManager.getInstance().notifyPlayResult(canShowPanel(), "0", "3");
            ToastUtils.showBottomToast(activity, activity.getString(R.string.manual_smart_naming_not_net_error));
            return false;
        }
        if (!AccountManager2.getInstance().isLoggedIn()) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary account is not login");
            ReportManager.getInstance().notifyPlayResult(canShowPanel(), "0", "1");
            // Confirming this dialog opens the login page; the expired case below opens account
            // verification instead.
            SpeechDialogUtil.getInstance().showOptionDialog(activity, 1, activity.getString(R.string.dialog_summary_start_need_login_content), ClickListenerWrapper.wrap((dialog, which) -> {
                openLoginPage(activity, dialog, which);
            }));
            return false;
        }
        if (AccountManager2.getInstance().isExpired()) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary account is expired");
            ReportManager.getInstance().notifyPlayResult(canShowPanel(), "0", "2");
            SpeechDialogUtil.getInstance().showOptionDialog(activity, 2,activity.getString(R.string.dialog_summary_account_experied_content), ClickListenerWrapper.wrap((dialog, which) -> {
                openAccountRenewPage(activity, dialog, which);
            }));
            return false;
        }
        // Like the destroyed-activity case, this failure sends no report.
        if (!SoundRecordSPUtils.isSmartServiceOnline(activity) && !mModelIsSupportOffSummary) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary model is not support off summary");
            ToastUtils.showBottomToast(activity, activity.getString(R.string.manual_smart_summary_unload_older_new));
            return false;
        }
        int maxTextLength = getMaxTextLength();
        // Length is compared with getMaxTextLength(): at a limit of 60, 59 characters fails and 60
        // passes.
        if (text.length() < maxTextLength) {
            Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary text is short");
            ReportManager.getInstance().notifyPlayResult(canShowPanel(), "0", "4");
            ToastUtils.showBottomToast(activity, activity.getString(R.string.summary_error_toast_content_is_short));
            return false;
        }
        Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary return true");
        return true;
    }

    // 关闭摘要面板逻辑
    @Override // callback2.DrariTiaCallback
    public void onClose() {
        Logger.debugTagged("SR/MelbeLiaManager", "onClose");
        // Order: remove the first SupportRequestManagerFragment from the activity, release the
        // panel UI, then tell the callback, which is skipped once reset has run.
        if(mActivity instanceof FragmentActivity) deleteInvalidFragment((FragmentActivity) mActivity);
        if (mMelbeLiaControl != null) mMelbeLiaControl.releaseDrariTiaUI();
        if (mCallback != null) {
            mCallback.onClose();
        }
    }

    /**
     * 摘要相关错误处理
     */
    @Override // callback2.DrariTiaCallback
    public void onError(int code, String msg) {
        Logger.debugTagged("SR/MelbeLiaManager", "onError code=" + code + " msg=" + msg);
        // Every error first sends the general failure report; getInstance() returns this same
        // object.
        ReportManager.getInstance().notifyPlayResult(getInstance().canShowPanel(), "0", "5");
        switch (code) {
            // Code 10018 closes the panel, marks the account expired, sends the expired report and
            // shows the renewal dialog; it needs mCallback and mActivity to be set.
            case 10018: {
                // 说明账号失效
                Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary account is expired");
                mCallback.onClose();
                AccountManager2.getInstance().setExpired(true);
                ReportManager.getInstance().notifyPlayResult(canShowPanel(), "0", "2");
                SpeechDialogUtil.getInstance().showOptionDialog(mActivity, 2, mActivity.getString(R.string.dialog_summary_account_experied_content), ClickListenerWrapper.wrap((dialog, which) -> {
                    onAccountExpiredConfirm(dialog, which);
                }));
                break;
            }
            case -2: {
                // 在下方按面板状态提示
                break;
            }
            default:
                Logger.debugTagged("SR/MelbeLiaManager", "onError code default");
        }
        // 网络问题
        if (code == -2 && mMelbeLiaControl != null && mMelbeLiaControl.getPanelState() == 4) {
            ToastUtils.showBottomToast(mActivity, mActivity.getString(R.string.manual_smart_naming_not_net_error));
        }
    }

    @Override // callback2.DrariTiaCallback
    public void onStart() {
        Logger.debugTagged("SR/MelbeLiaManager", "onStart");
    }

    /**
     * The multi-window flag goes only to the control; mIsMultiWindow changes only through
     * setMultiWindow.
     */
    public void onConfigurationChanged(Configuration configuration, boolean multiWindow) {
        Logger.debugTagged("SR/MelbeLiaManager", "onConfiguration isMulWindow=" + multiWindow);
        if (mMelbeLiaControl != null) {
            mMelbeLiaControl.onConfigChange(configuration, multiWindow);
        }
    }

    public void onResume() {
        if (mMelbeLiaControl != null) {
            mMelbeLiaControl.resetPanelHeight();
        }
    }

    public void setMultiWindow(boolean multiWindow) {
        this.mIsMultiWindow = multiWindow;
    }

    public void setModelSupportOffSummary(boolean modelIsSupportOffSummary) {
        Logger.debugTagged("SR/MelbeLiaManager", "setModelIsSupportOffSummary modelIsSupportOffSummary=" + modelIsSupportOffSummary);
        this.mModelIsSupportOffSummary = modelIsSupportOffSummary;
    }

    /**
     * Ignored until startMelbeLia has created a control.
     */
    public void setPanelMode(int mode) {
        if (mMelbeLiaControl != null) {
            mMelbeLiaControl.adjustPanelHeight(mode);
        }
    }

    /**
     * Callbacks that use mActivity rely on isSupportAiSummary having run first, and recordText
     * must be non-null. The control is created once and reused until reset, and its retry setting
     * is refreshed from the multi-window flag on each call.
     */
    public void startMelbeLia(Application application, Fragment fragment, ViewGroup rootView, String recordText, int recordMediaId, ConfigButtonCallback callback) {
        Logger.debugTagged("SR/MelbeLiaManager", "startMelbeLia recordText=" + recordText + " recordMediaId=" + recordMediaId);
        mContext = application;
        mCallback = callback;
        if (mMelbeLiaControl == null) {
            mMelbeLiaControl = new MelbeLiaControl();
        }
        mMelbeLiaControl.setRetryGeneration(mIsMultiWindow);
        if (SoundRecordSPUtils.isSmartServiceOnline(application)) {
            // substring keeps the first 45000 UTF-16 units, so a 50000-long text becomes 45000;
            // the offline branch does the same at 20000.
            if (recordText.length() > 45000) {
                Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary text is long");
                recordText = recordText.substring(0, 45000);
            }
            // 在线摘要，文本最多45000字
            mMelbeLiaControl.startMelbeLia(mContext, fragment, rootView, recordText, true, this);
        } else {
            if (recordText.length() > 20000) {
                Logger.debugTagged("SR/MelbeLiaManager", "isSupportAiSummary text is long");
                recordText = recordText.substring(0, 20000);
            }
            // 离线摘要，文本最多20000字
            mMelbeLiaControl.startMelbeLia(mContext, fragment, rootView, recordText, false, this);
        }
    }

    private void onAccountExpiredConfirm(DialogInterface dialog, int which) {
        // Uses mActivity as it stands when the button is clicked, not when the dialog opened.
        AccountManager2.getInstance().verifyAccount(1, mActivity);
    }

    /** The summary kind for reports: "1" online (agent), "2" offline (local model). */
    public String getSummaryType() {
        // mContext, set by startMelbeLia, is preferred over mActivity; with neither set the result
        // is "1".
        Context context = mContext != null ? mContext : mActivity;
        if (context == null) {
            return "1";
        }
        return SoundRecordSPUtils.isSmartServiceOnline(context) ? "1" : "2";
    }

    /** Whether an AI summary can run now: online with the agent switched on, or offline with a model that summarises. */
    public boolean isSummaryEnabled() {
        // With no context the panel switch alone decides, which gives true before any control
        // exists.
        Context context = mContext != null ? mContext : mActivity;
        if (context == null) {
            return canShowPanel();
        }
        if (SoundRecordSPUtils.isSmartServiceOnline(context)) {
            return canShowPanel();
        }
        return mModelIsSupportOffSummary;
    }
}

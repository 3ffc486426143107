/*
 * Builds, shows and styles the app's confirmation, login, offline-download, list, disclaimer and
 * rename dialogs through one shared instance from getInstance. Each show method first returns
 * (null or nothing) when the activity is null or finishing. It then builds the dialog with
 * VDialogCompatBuilder or VDialogBuilder, hands any ClickListenerWrapper the created dialog
 * through bindDialog, shows it, and in most cases styles it afterwards. Styling combines
 * applyVDialogStyle, setDialogDefaultStyle (bottom gravity on non-tablets) and one of two
 * button-colouring helpers that branch on the dialog's runtime type. The two rename dialogs share
 * setupRenameDialog, which validates the typed name by byte length and wires cancellation to
 * cancelRenameDialog. setUserDataAllowed stores the user-data consent and passes it on to
 * SpeechSdk, initialising the SDK first when needed.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VDialogCompatBuilder;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.widget.VivoEditTextView;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ViewTouchUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.BrandNameUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.ResultListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;

import java.lang.reflect.Field;
import java.util.Locale;

import app.thread2.ThreadUtils;
import app.RecordSdkGlobal;
import com.vivo.recordbase.core.utils.CommonUtils;
import app.offline.OfflineModelManager;
import app.account.AccountManager2;
import asr.task.LasrTask;
import callbacks2.ClickListenerWrapper;
import callback2.DialogCallback;
import callback2.ProgressCallback;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import recorder.track.ReportManager;

/**
 * Holds no state besides the log tag, so the singleton only gives callers a shared receiver for
 * the instance methods; showMessage, setUserDataAllowed and dismissDialog are static and need no
 * instance.
 */
public final class SpeechDialogUtil {
    /**
     * Passed as the tag to every Logger call in this class, so all dialog logging can be filtered
     * together.
     */
    private static final String TAG = "SR/SDKDialogUtil";

    private SpeechDialogUtil() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
     * SingletonHolder, and class initialization is thread-safe, so no locking is needed.
     */
    private static class SingletonHolder {
        private static final SpeechDialogUtil INSTANCE = new SpeechDialogUtil();
    }

    public static SpeechDialogUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static entry point for a plain message dialog; the result is null when the activity is null
     * or finishing, so callers must null-check it.
     */
    public static com.torviria.widget.dialog.VDialog showMessage(Activity activity, String message) {
        // A null message becomes an empty string, so the builder never receives null text.
        String text = message == null ? "" : message;
        return getInstance().showMessageDialog(activity, text);
    }

    /**
     * Takes a Context rather than an Activity; isActivityFinishing only checks the finishing state
     * when the context really is an Activity, and otherwise only rejects null.
     */
    public void showRetryDialog(Context context, DialogInterface.OnClickListener listener) {
        if (isActivityFinishing(context)) {
            return;
        }
        // The positive button runs the caller's plain listener, which is not bound to the dialog;
        // the negative button only dismisses.
        Dialog dialog = new VDialogCompatBuilder(context, -2).setTitle(context.getString(R.string.dialog_retry_summary_title)).setMessage(context.getString(R.string.dialog_retry_summary_content_new)).setPositiveButton(R.string.dialog_retry_summary_first_switch_retry, listener).setNegativeButton(R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss()).create();
        dialog.show();
        // Passing true turns off outside-touch cancellation, so the dialog closes only through its
        // buttons or back.
        applyDialogStyle(dialog, true);
        setDialogButtonColor(dialog, context);
    }

    /**
     * Returns null when the activity is gone. clickListener must be non-null because bindDialog is
     * called on it; the negative button has no listener and gets no extra behaviour from this
     * method.
     */
    public Dialog showTrafficDownloadDialog(Activity activity, String content, ClickListenerWrapper clickListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(R.string.check_traffic_download).k(content).setPositiveButton(R.string.use_traffic_download, clickListener).setNegativeButton(R.string.do_not_download, null).create();
        // The wrapper receives the dialog between create() and show(), so it holds the same
        // instance the user sees.
        clickListener.bindDialog(dialog);
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogButtonColor(dialog, activity);
        setDialogDefaultStyle(dialog);
        return dialog;
    }

    /**
     * First link of a chain: showOptionDialog adds no cancel listener, showOptionDialogWithCancel
     * adds no dismiss listener, and both end in showLoginPrompt.
     */
    public Dialog showOptionDialog(Activity activity, int type, String content, ClickListenerWrapper clickListener) {
        return showOptionDialogWithCancel(activity, type, content, clickListener, null);
    }

    public Dialog showOptionDialogWithCancel(Activity activity, int type, String content, ClickListenerWrapper clickListener, ClickListenerWrapper cancelListener) {
        return showLoginPrompt(activity, type, content, clickListener, cancelListener, null);
    }

    /**
     * type selects the wording: 1 gives the login title and go_login button, and any other value
     * gives the expired title and go_check button. Returns null when the activity is null or
     * finishing.
     */
    public Dialog showLoginPrompt(Activity activity, int type, String content, ClickListenerWrapper clickListener, ClickListenerWrapper cancelListener, DialogInterface.OnDismissListener onDismissListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        // Example: showLoginOrExpiredDialogWithDismiss passes 2 for an expired account, so this
        // picks the expired title; a not-yet-logged-in user gets 1 and the login title.
        String title = activity.getString(type == 1 ? R.string.login_vivo : R.string.vivo_expiredvivo);
        // Both title and content go through BrandNameUtils.replaceBrandName. A null cancelListener
        // is replaced by a lambda that only dismisses, so the negative button always closes the
        // dialog.
        builder.setTitle(BrandNameUtils.replaceBrandName(title)).k(BrandNameUtils.replaceBrandName(content)).setOnDismissListener(onDismissListener).setPositiveButton(type == 1 ? R.string.go_login : R.string.go_check, clickListener).setNegativeButton(R.string.cancel, cancelListener == null ? (dialog, which) -> dialog.dismiss() : cancelListener);
        Dialog dialog = builder.create();
        // clickListener must be non-null here; cancelListener is not bound even when supplied, so
        // it gets the dialog only through its onClick argument.
        clickListener.bindDialog(dialog);
        dialog.show();
        applyDialogStyle(dialog, true);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * Builds one of three download dialogs chosen by the two flags, keeps it open on outside
     * touches, and lets the back key close it through dismissDialog. Returns null when the
     * activity is null or finishing.
     */
    public Dialog showOfflineDownloadDialog(Activity activity, boolean isDownloading, boolean isBackground, String content, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick, ProgressCallback progressCallback) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        // The title and the description below both change with whether the smart service is
        // available on this device.
        builder.setTitle(GlobalUtils.isSmartServiceAvailable(activity) ? R.string.find_offline_smart_new_version : R.string.offline_covert_new_offline_version);
        SpannableString spannableString = new SpannableString(content);
        builder.setLinkMessage(TextViewUtils.applyPrimaryClickSpan(spannableString, "/", null));
        builder.setDescription(activity.getString(GlobalUtils.isSmartServiceAvailable(activity) ? R.string.offline_covert_update_content_smart : R.string.offline_covert_update_content));
        String positiveText;
        String negativeText;
        // Three states: not downloading shows an error hint with continue or retry; downloading in
        // the background shows a progress bar; downloading in the foreground offers download-now
        // or ignore.
        if (!isDownloading) {
            // When the downloader's pause error code equals 50411 the hint and positive button
            // speak of a paused download; any other code shows the network-error hint and a
            // download-again button.
            boolean isPauseError = 50411 == SmartOfflineDownloader.getInstance().getPauseErrorCode();
            builder.setHint(isPauseError ? R.string.offline_smart_service_pause_download : R.string.offline_covert_network_error);
            positiveText = activity.getString(isPauseError ? R.string.continue_downloading : R.string.offline_covert_download_again);
            negativeText = activity.getString(R.string.offline_covert_cancel_download);
        } else if (isBackground) {
            builder.showProgress();
            // The progress views exist only after showProgress(), so they are fetched right after
            // that call, and either may still be null.
            VProgressBar progressBar = (VProgressBar) builder.getProgressBarView();
            TextView tvProgress = builder.getProgressTextView();
            int progress = SmartOfflineDownloader.getInstance().getDownloadPercent();
            // The percent is written only when both views exist and it is at most 100; for example
            // 42 sets the bar to 42 and the text to "42", while 120 leaves both untouched.
            if (progressBar != null && tvProgress != null && progress <= 100) {
                progressBar.setProgress(progress);
                tvProgress.setText(String.valueOf(progress));
            }
            // The callback receives the views, which may be null, so the caller can keep updating
            // progress after this method returns.
            if (progressCallback != null) {
                progressCallback.onProgressUpdate(progressBar, tvProgress);
            }
            positiveText = activity.getString(R.string.offline_covert_background_download);
            negativeText = activity.getString(R.string.offline_covert_cancel_download);
        } else {
            positiveText = activity.getString(R.string.offline_covert_download_now);
            negativeText = activity.getString(R.string.offline_covert_ignore_this);
        }
        // The message view is aligned to the start side, which follows layout direction for
        // right-to-left languages.
        builder.getMessageView().setGravity(Gravity.START);
        builder.setPositiveButton(positiveText, positiveClick);
        builder.setNegativeButton(negativeText, negativeClick);
        Dialog dialog = builder.create();
        // The dialog is shown before the VDialog-specific flags below are set, so those calls act
        // on the live instance.
        dialog.show();
        // On the torviria dialog type, two calls to setCancelOnTouchOutside(false) and setAutoDismiss(false) are made, and a callback
        // passed to setOnBackPressedListener() routes through dismissDialog and returns false. Together with
        // setCancelable(true) below, a back press still closes the dialog by way of dismissDialog,
        // which calls setAutoDismiss(true) first.
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            com.torviria.widget.dialog.VDialog vDialog = (com.torviria.widget.dialog.VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> {
                dismissDialog(dialog);
                return false;
            });
        }
        applyVDialogStyle(dialog);
        // Outside-touch cancellation is also turned off on the base Dialog API, matching the
        // VDialog setting above.
        dialog.setCanceledOnTouchOutside(false);
        // Cancelable stays true so the back key is not swallowed; the back handler registered
        // above does the closing.
        dialog.setCancelable(true);
        setDialogButtonColor(dialog, activity);
        setDialogDefaultStyle(dialog);
        return dialog;
    }

    /**
     * Shared styling step for dialogs that must not close on an outside tap; with false, only the
     * VDialog look and the bottom gravity are applied.
     */
    public void applyDialogStyle(Dialog dialog, boolean disableCancelOutside) {
        if (disableCancelOutside) {
            // Outside-touch cancellation is turned off on both the VDialog method and the base
            // Dialog method when the dialog is a VDialog.
            if (dialog instanceof com.torviria.widget.dialog.VDialog) {
                ((com.torviria.widget.dialog.VDialog) dialog).setCancelOnTouchOutside(false);
            }
            dialog.setCanceledOnTouchOutside(false);
        }
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
    }

    /**
     * Tablets keep the window's default gravity; on other devices the window is anchored to the
     * bottom edge.
     */
    public void setDialogDefaultStyle(Dialog dialog) {
        // A null dialog or a dialog without a window is ignored, so this can be called with any
        // dialog reference.
        if (DeviceUtils3.isTablet() || dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Only VDialog instances get the special style; any other dialog type is left untouched.
     */
    public void applyVDialogStyle(Dialog dialog) {
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            ((com.torviria.widget.dialog.VDialog) dialog).setSpecialStyle(true);
        }
    }

    /**
     * setCancelable(false) stops back-key cancellation, so the user must choose a button; both
     * wrappers must be non-null because both are bound.
     */
    public void showConvertToTextDialog(Activity activity, ClickListenerWrapper positiveClick, ClickListenerWrapper negativeClick, String content) {
        if (isActivityFinishing(activity)) {
            return;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(R.string.convert_to_text).setMessage(content).setPositiveButton(R.string.sure, positiveClick).setNegativeButton(R.string.cancel, negativeClick).setCancelable(false).create();
        positiveClick.bindDialog(dialog);
        negativeClick.bindDialog(dialog);
        dialog.show();
        applyDialogStyle(dialog, true);
        setDialogButtonColor(dialog, activity);
    }

    /**
     * No button colouring is applied here, so the buttons keep the library's colours. Returns null
     * when the activity is null or finishing.
     */
    public Dialog showDeleteMarkDialog(Activity activity, ClickListenerWrapper positiveClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -3);
        builder.setTitle(R.string.delete_mark_text).setPositiveButton(R.string.delete, positiveClick).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog dialog = builder.create();
        positiveClick.bindDialog(dialog);
        dialog.show();
        applyDialogStyle(dialog, true);
        return dialog;
    }

    /**
     * Same flow as showDeleteMarkDialog; only the title differs, and overseas builds use the
     * delete_summary_confirm wording.
     */
    public Dialog showDeleteSummaryDialog(Activity activity, ClickListenerWrapper positiveClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -3);
        builder.setTitle(OverseasUtils.isOverseas() ? R.string.delete_summary_confirm : R.string.dialog_delete_summary_title).setPositiveButton(R.string.delete, positiveClick).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        Dialog dialog = builder.create();
        positiveClick.bindDialog(dialog);
        dialog.show();
        applyDialogStyle(dialog, true);
        return dialog;
    }

    /**
     * The only button sits in the negative slot but runs the caller's positiveClick listener.
     */
    public void showGotItDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveClick) {
        if (isActivityFinishing(activity)) {
            return;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(title).setMessage(message).setNegativeButton(R.string.dialog_button_got, positiveClick).create();
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
        setDialogButtonColor(dialog, activity);
    }

    /**
     * Shows a list whose item taps go to the bound wrapper, with a cancel button and an optional
     * dismiss listener. Returns null when the activity is null or finishing.
     */
    public Dialog showListDialog(Activity activity, String[] items, ClickListenerWrapper listener, DialogInterface.OnClickListener negativeClick, DialogInterface.OnDismissListener onDismissListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -4);
        builder.setItems(items, listener);
        builder.setNegativeButton(R.string.cancel, negativeClick);
        Dialog dialog = builder.create();
        // The dismiss listener is set on the dialog after create(); a null value clears any
        // dismiss listener.
        dialog.setOnDismissListener(onDismissListener);
        listener.bindDialog(dialog);
        dialog.show();
        // The night-mode call targets the library's parentPanel view, looked up after show(); this
        // list dialog then uses applyOs4ButtonColors and skips applyVDialogStyle.
        VReflectionUtils.setNightMode(dialog.findViewById(com.torviria.widget.dialog.R.id.parentPanel), 0);
        setDialogDefaultStyle(dialog);
        applyOs4ButtonColors(dialog, activity);
        return dialog;
    }

    /**
     * Titled list variant; the cancel button has no listener, and the method returns nothing, so
     * callers cannot keep a handle to the dialog.
     */
    public void showListDialogWithTitle(Activity activity, String[] items, DialogInterface.OnClickListener listener, int titleRes) {
        if (isActivityFinishing(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -4);
        builder.setItems(items, listener).setTitle(titleRes);
        builder.setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.show();
        VReflectionUtils.setNightMode(dialog.findViewById(com.torviria.widget.dialog.R.id.parentPanel), 0);
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
        applyOs4ButtonColors(dialog, activity);
    }

    /**
     * Untitled list variant with a caller-supplied cancel listener; it gets neither
     * applyVDialogStyle nor a dismiss listener.
     */
    public void showListDialogWithCancel(Activity activity, String[] items, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeClick) {
        if (isActivityFinishing(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -4);
        builder.setItems(items, listener);
        builder.setNegativeButton(R.string.cancel, negativeClick);
        Dialog dialog = builder.create();
        dialog.show();
        int parentPanel = com.torviria.widget.dialog.R.id.parentPanel;
        VReflectionUtils.setNightMode(dialog.findViewById(parentPanel), 0);
        applyOs4ButtonColors(dialog, activity);
        VReflectionUtils.setNightMode(dialog.findViewById(parentPanel), 0);
        setDialogDefaultStyle(dialog);
    }

    /**
     * Confirm dialog with caller-supplied title, message and positive label; the negative label is
     * always the cancel string. Returns null when the activity is null or finishing.
     */
    public Dialog showCustomConfirmDialog(Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick, DialogInterface.OnDismissListener onDismissListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(title).setMessage(message).setPositiveButton(positiveText, positiveClick).setNegativeButton(R.string.cancel, negativeClick).setOnDismissListener(onDismissListener);
        Dialog dialog = builder.create();
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogButtonColor(dialog, activity);
        setDialogDefaultStyle(dialog);
        return dialog;
    }

    /**
     * Shorthand for a message dialog that does not close on an outside tap.
     */
    public com.torviria.widget.dialog.VDialog showMessageDialog(Activity activity, String content) {
        return showMessageDialogOutsideCancelable(activity, content, false);
    }

    /**
     * Builds a button-less message dialog with VDialogBuilder and the alert style. isCancelable
     * only controls outside-touch cancellation; the back key keeps the dialog's default behaviour.
     */
    public com.torviria.widget.dialog.VDialog showMessageDialogOutsideCancelable(Activity activity, String content, boolean isCancelable) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        com.torviria.widget.dialog.VDialogBuilder builder = new com.torviria.widget.dialog.VDialogBuilder(activity, R.style.Vigour_VDialog_Alert);
        builder.setMessageText(content);
        com.torviria.widget.dialog.VDialog dialog = builder.getDialog();
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();
        setDialogDefaultStyle(dialog);
        return dialog;
    }

    /**
     * Reads the expired state from AccountManager2 at the moment of the call and forwards it.
     */
    public Dialog showLoginOrExpiredDialog(Activity activity, String invokeName, ClickListenerWrapper clickListener, ClickListenerWrapper cancelListener) {
        return showLoginOrExpiredDialogWithState(activity, invokeName, AccountManager2.getInstance().isExpired(), clickListener, cancelListener);
    }

    /**
     * Middle link of the chain; adds no dismiss listener.
     */
    public Dialog showLoginOrExpiredDialogWithState(Activity activity, String invokeName, boolean isExpired, ClickListenerWrapper clickListener, ClickListenerWrapper cancelListener) {
        return showLoginOrExpiredDialogWithDismiss(activity, invokeName, isExpired, clickListener, cancelListener, null);
    }

    /**
     * Builds the login-or-expired prompt text and shows it through showLoginPrompt. Returns null
     * when the activity is null or finishing.
     */
    public Dialog showLoginOrExpiredDialogWithDismiss(Activity activity, String invokeName, boolean isExpired, ClickListenerWrapper clickListener, ClickListenerWrapper cancelListener, DialogInterface.OnDismissListener onDismissListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        Logger.debugTagged(TAG, "showLoginOrExpiredDialog invokeName :" + invokeName);
        // The domestic template is resolved first and used unless the build is overseas, where the
        // _ex variants replace it.
        String loginTemplate = activity.getResources().getString(isExpired ? R.string.expired_use_online_features_hint : R.string.login_use_online_features_hint);
        String template = OverseasUtils.isOverseas() ? activity.getResources().getString(isExpired ? R.string.expired_use_online_features_hint_ex : R.string.login_use_online_features_hint_ex) : loginTemplate;
        // invokeName fills the template's format slot with the default locale; for example an
        // expired domestic account formats expired_use_online_features_hint with the calling
        // feature's name.
        String message = String.format(Locale.getDefault(), template, invokeName);
        // Expired maps to type 2 and not-logged-in to type 1, which showLoginPrompt turns into the
        // matching title and button.
        return showLoginPrompt(activity, isExpired ? 2 : 1, message, clickListener, cancelListener, onDismissListener);
    }

    /**
     * Not cancelable, so the back key does not close it; the user must pick go-to-settings or
     * cancel.
     */
    public Dialog showPermissionSettingDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(R.string.permission_dialog_button_go_set, positiveClick).setNegativeButton(R.string.cancel, negativeClick).create();
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * Asks before continuing without WLAN and offers a do-not-remind checkbox whose changes go to
     * checkedChangeListener.
     */
    public void showNotWlanDialog(Activity activity, ClickListenerWrapper positiveClick, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        if (isActivityFinishing(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2).setTitle(R.string.dialog_not_wlan_title).B(R.string.dialog_not_wlan_content).setCheckBoxText(R.string.rtot_no_longer_reminder).setPositiveButton(R.string.continue_recording, positiveClick).setNegativeButton(R.string.cancel, null);
        Dialog dialog = builder.create();
        positiveClick.bindDialog(dialog);
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogButtonColor(dialog, activity);
        setDialogDefaultStyle(dialog);
        // The checkbox view is read after show(); when it is not a VCheckBox, no checked-change
        // listener is attached.
        View checkBoxView = builder.getCheckBoxView();
        if (checkBoxView instanceof VCheckBox) {
            VCheckBox checkBox = (VCheckBox) checkBoxView;
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * Shows the network disclaimer with a scrollable body, a privacy-policy link and, on newer
     * systems, a consent checkbox. Returns null when the activity is null or finishing.
     */
    public Dialog showNetworkDisclaimerDialog(Activity activity, ClickListenerWrapper positiveClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.recordingtotext_disclaimer, null);
        VFastScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setScrollBarEnabled(true);
        // The scroll bar is made visible in a posted runnable, which runs on the UI thread after
        // the view has been attached.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });
        LinearLayout root = view.findViewById(R.id.ll_check);
        VCheckBox checkBox = view.findViewById(R.id.checkbox);
        TextView tvSecHint = view.findViewById(R.id.tv_sec_hint);
        // Agree goes through agreeNetworkFeatures, which stores the checkbox state as user-data
        // consent before calling the wrapper; decline only sends a report event.
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(CommonUtils.getDisclaimerDialogHeader()).setView(view).setPositiveButton(R.string.setting_agree, (dialogInterface, clickId) -> agreeNetworkFeatures(activity, checkBox, positiveClick, dialogInterface, clickId)).setNegativeButton(R.string.rtot_no_agree, (unusedDialog, clickId) -> {
            ReportManager.getInstance().notifyPlayRange(3, 4);
        }).create();
        positiveClick.bindDialog(dialog);
        // Outside taps do not close the dialog, so the user has to agree or decline.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        applyVDialogStyle(dialog);
        TextView disclaimerTv = view.findViewById(R.id.disclaimer_txt);
        String recordingtotextTxt;
        // Newer systems get the os5 text, with a pad variant on tablets, plus a secondary hint;
        // older systems get the normal text, and the checkbox row is hidden.
        if (OsVersionUtils.isAtLeast14()) {
            String contentFormat = RecordSdkGlobal.getInstance().getContext().getString(DeviceUtils3.isTablet() ? R.string.dialog_network_content_os5_v1_pad : R.string.dialog_network_content_os5_v1);
            String disclaimerString = String.format(Locale.getDefault(), contentFormat, RecordSdkGlobal.getInstance().getContext().getString(R.string.sound_recorder_privacy_policy));
            recordingtotextTxt = disclaimerString;
            tvSecHint.setText(R.string.privacy_compliance_slogan_os5);
        } else {
            String contentFormat = RecordSdkGlobal.getInstance().getContext().getString(R.string.dialog_network_normal_content_v1);
            recordingtotextTxt = String.format(Locale.getDefault(), contentFormat, RecordSdkGlobal.getInstance().getContext().getString(R.string.sound_recorder_privacy_policy));
            // With the row hidden the user cannot change the checkbox, so agreeing stores whatever
            // checked state the layout starts with.
            root.setVisibility(View.GONE);
        }
        // Only the privacy-policy title inside the text becomes clickable; tapping it starts the
        // intent from the SDK config, and any exception is logged instead of thrown.
        SpannableString clickableStr = TextViewUtils.applyClickSpan(new SpannableString(recordingtotextTxt), RecordSdkGlobal.getInstance().getContext().getString(R.string.sound_recorder_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view2) {
                try {
                    Intent intent = RecordSdkGlobal.getInstance().getConfig().getIntent();
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Logger.debugTagged(TAG, "<showPrivacyStatementAccessDialog>,Exception = " + e);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The underline is removed so the link is shown only by its span styling.
                ds.setUnderlineText(false);
            }
        });
        // LinkMovementMethod is needed for the ClickableSpan to receive taps inside the TextView.
        disclaimerTv.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimerTv.setText(new SpannableString(clickableStr));
        // Tapping anywhere on the checkbox row toggles the checkbox, not only on the box itself.
        root.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        setDialogDefaultStyle(dialog);
        setDialogButtonColor(dialog, activity);
        // A report event is sent each time the disclaimer is shown.
        ReportManager.getInstance().notifyPlayMode(3);
        return dialog;
    }

    /**
     * Built directly with VDialogBuilder, so the dialog is always a VDialog and goes through the
     * VDialog branches of the styling helpers.
     */
    public void showNetworkErrorDialog(Activity activity, String message, ClickListenerWrapper positiveClick) {
        if (isActivityFinishing(activity)) {
            return;
        }
        // The cancel button has no listener; positiveClick is bound before show().
        com.torviria.widget.dialog.VDialog dialog = new com.torviria.widget.dialog.VDialogBuilder(activity, -2).setTitle(R.string.network_connected_error).setMessageText(message).setPositiveButton(R.string.rtot_network_setting, positiveClick).setNegativeButton(R.string.cancel, null).getDialog();
        positiveClick.bindDialog(dialog);
        dialog.show();
        setDialogButtonColor(dialog, activity);
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
    }

    /**
     * Three-button dialog: update, use online conversion, or cancel; the smart-service flag picks
     * the title, body and update label. Returns null when the activity is null or finishing.
     */
    public Dialog showOfflineVersionLowDialog(Activity activity, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener neutralClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        boolean isSmart = GlobalUtils.isSupportOfflineSmartService();
        builder.setTitle(isSmart ? R.string.smart_offline_bag_low : R.string.offline_version_low);
        builder.B(isSmart ? R.string.smart_offline_bag_low_hint : R.string.offline_version_low_content);
        // The message view is start-aligned before create(), matching the download dialog's
        // layout.
        builder.getMessageView().setGravity(Gravity.START);
        builder.setPositiveButton(isSmart ? R.string.update_now : R.string.update_offline_version, positiveClick);
        builder.setNeutralButton(R.string.use_online_conversion, neutralClick);
        // An empty listener: the cancel button runs no action of its own from this class.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        applyDialogStyle(dialog, true);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * The positive button cancels the download and the negative one continues it, so callers must
     * map positiveClick to cancelling.
     */
    public Dialog showCancelDownloadDialog(Activity activity, DialogInterface.OnClickListener positiveClick, DialogInterface.OnClickListener negativeClick) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(GlobalUtils.isSmartServiceAvailable(activity) ? R.string.offline_download_smart_bag_cancel : R.string.offline_covert_cancel_download_content).setPositiveButton(R.string.offline_covert_cancel_download, positiveClick).setNegativeButton(R.string.continue_downloading, negativeClick).create();
        dialog.show();
        applyVDialogStyle(dialog);
        applyOs4ButtonColors(dialog, activity);
        setDialogDefaultStyle(dialog);
        return dialog;
    }

    /**
     * Shows a custom layout with two texts, each holding one clickable, theme-coloured phrase,
     * plus open and cancel buttons. Returns null when the activity is null or finishing.
     */
    public Dialog showOpenOfflineModelDialog(Activity activity, String title, ClickListenerWrapper clickListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_guide_open_offline_switch, null);
        TextView tvContent = layout.findViewById(R.id.tv_content);
        TextView tvHint = layout.findViewById(R.id.tv_hint);
        tvContent.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(40, 0));
        tvHint.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(40, 0));
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        String slogan = activity.getResources().getString(R.string.viewing_associated_services);
        // title must be a format string with one slot for the slogan; for example "Open it. %s"
        // with slogan "See services" yields "Open it. See services".
        String message = String.format(title, slogan);
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        // The slogan's position after formatting bounds both spans; in the example above indexOf
        // gives 9, so the range is 9 to 21.
        int index = message.indexOf(slogan);
        // If the slogan is not found in the formatted text, the start falls back to
        // title.length().
        if (index == -1) {
            index = title.length();
        }
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Rapid repeated taps are ignored by the fast-click check, so the linked dialog
                // opens only once per tap.
                if (ViewTouchUtils.isFastClick(widget)) {
                    return;
                }
                OfflineModelManager.showAssociatedAppDialog(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index, index + slogan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The phrase gets a foreground colour from the current system theme colour, matching it to
        // the theme.
        style.setSpan(new ForegroundColorSpan(ThemeColorUtils.refreshSystemColor(activity)), index, index + slogan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String systemSettingsText = activity.getResources().getString(R.string.permission_dialog_button_go_set);
        // Second text: the go-to-settings label is inserted into the open_the_offline_hint
        // template and made clickable in the same way.
        String text = String.format(activity.getResources().getString(R.string.open_the_offline_hint), systemSettingsText);
        SpannableStringBuilder stylePermissionSet = new SpannableStringBuilder(text);
        int indexPermissionSet = text.indexOf(systemSettingsText);
        // As above, a missing phrase falls back to title.length(), not the length of this text.
        if (indexPermissionSet == -1) {
            indexPermissionSet = title.length();
        }
        stylePermissionSet.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (ViewTouchUtils.isFastClick(widget)) {
                    return;
                }
                // This span opens the model download manager rather than the associated-app
                // dialog.
                OfflineModelManager.openModelDownloadManager(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexPermissionSet, indexPermissionSet + systemSettingsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stylePermissionSet.setSpan(new ForegroundColorSpan(ThemeColorUtils.refreshSystemColor(activity)), indexPermissionSet, indexPermissionSet + systemSettingsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(style);
        tvHint.setText(stylePermissionSet);
        // The cancel button only dismisses; clickListener handles the open action and is bound
        // below.
        builder.setTitle(R.string.open_the_offline_large_model).setView(layout).setPositiveButton(R.string.offline_covert_open, clickListener).setNegativeButton(R.string.cancel, (unusedDialog, which) -> unusedDialog.dismiss());
        Dialog dialog = builder.create();
        clickListener.bindDialog(dialog);
        dialog.show();
        applyDialogStyle(dialog, true);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * Receives the dialog and both views as well as the text, so the implementer decides whether
     * to dismiss and can write an error into tipTv.
     */
    public interface RenameConfirmListener {
        void onConfirm(DialogInterface dialog, String content, EditText editText, TextView tipTv);
    }

    /**
     * Returns null when the activity is gone or listener is null; otherwise the returned dialog is
     * already shown, because setupRenameDialog shows it.
     */
    public Dialog showRenameDialog(final Activity activity, RenameConfirmListener listener, String preName) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        if (listener == null) {
            return null;
        }
        // Looks up a layout by name in another package; getIdentifier returns 0 when it does not
        // exist, which is why that branch checks resId > 0.
        int resId = activity.getResources().getIdentifier("vigour_alert_dialog_edittext_content", "layout", "vivo");
        View inflate = null;
        EditText edit;
        TextView tip;
        // Overseas builds and OS 13 and later use the same custom layout, with a delete icon that
        // clears the text and whose visibility follows the edit field's callback.
        if (OverseasUtils.isOverseas()) {
            inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog_layout, null);
            VivoEditTextView editText = inflate.findViewById(R.id.edit);
            edit = editText;
            tip = inflate.findViewById(R.id.tip);
            ImageView deleteIcon = inflate.findViewById(R.id.iv_delete);
            deleteIcon.setOnClickListener(view -> editText.setText(""));
            editText.setDialogRenameDeleteListener(show -> deleteIcon.setVisibility(show ? View.VISIBLE : View.GONE));
            // At the largest display or font size, the delete icon is vertically centred in its
            // RelativeLayout.
            if (GlobalUtils.isMaxDisplaySizeTap(activity) || GlobalUtils.isMaxFontSizeTap(activity)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                deleteIcon.setLayoutParams(layoutParams);
            }
        } else if (OsVersionUtils.isAtLeast13()) {
            inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog_layout, null);
            VivoEditTextView editText = inflate.findViewById(R.id.edit);
            edit = editText;
            tip = inflate.findViewById(R.id.tip);
            ImageView deleteIcon = inflate.findViewById(R.id.iv_delete);
            deleteIcon.setOnClickListener(view -> editText.setText(""));
            editText.setDialogRenameDeleteListener(show -> deleteIcon.setVisibility(show ? View.VISIBLE : View.GONE));
            if (GlobalUtils.isMaxDisplaySizeTap(activity) || GlobalUtils.isMaxFontSizeTap(activity)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) deleteIcon.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                deleteIcon.setLayoutParams(layoutParams);
            }
        } else if (OsVersionUtils.isAtLeast12() && resId > 0) {
            inflate = LayoutInflater.from(activity).inflate(resId, null);
            int titleId = activity.getResources().getIdentifier("text1", "id", "android");
            int editId = activity.getResources().getIdentifier("message", "id", "android");
            tip = inflate.findViewById(titleId);
            edit = inflate.findViewById(editId);
        } else {
            inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog, null);
            edit = inflate.findViewById(R.id.edit);
            tip = inflate.findViewById(R.id.tip);
        }
        // Final copies so the button lambdas below can capture the chosen views.
        final EditText editText = edit;
        final TextView tipTv = tip;
        // OK passes the current text and both views to the listener without dismissing; cancel
        // dismisses only when the dialog reference is non-null.
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(R.string.rename).setView(inflate).setPositiveButton(R.string.button_ok, (dlg, which) -> listener.onConfirm(dlg, editText.getText().toString(), editText, tipTv)).setNegativeButton(R.string.cancel, (dlg, which) -> {
            if (dlg != null) {
                dlg.dismiss();
            }
        }).create();
        // Styled before show(); the shared setup below shows the dialog and colours its buttons.
        applyVDialogStyle(dialog);
        Window win = dialog.getWindow();
        if (win != null) {
            win.getDecorView().setTag("vivoadjustanimations");
            // The keyboard is requested as always visible and the window resizes, so the input
            // stays above the keyboard.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setupRenameDialog(activity, preName, editText, tipTv, dialog);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * Writes exit into the private mShowing field declared on the dialog's direct superclass, then
     * dismisses. A missing field or failed access is logged, and dismiss() is then skipped because
     * it sits inside the try.
     */
    public void checkDialogExit(DialogInterface dialogRename, boolean exit) {
        Logger.debugTagged(TAG, "<checkDialogExit(DialogInterface dialogRename, " + exit + ")>");
        if (dialogRename != null) {
            try {
                Class superclass = dialogRename.getClass().getSuperclass();
                Field field = superclass.getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialogRename, exit);
                dialogRename.dismiss();
            } catch (Exception error) {
                Logger.logError(TAG, "<checkDialogExit>,Exception = " + error);
            }
        }
    }

    /**
     * Order matters: a report is sent, the checkbox state is stored as consent, and only then does
     * the caller's wrapper receive the click.
     */
    private static void agreeNetworkFeatures(Activity activity, VCheckBox checkBox, ClickListenerWrapper listener, DialogInterface dialog, int which) {
        ReportManager.getInstance().notifyPlayRange(3, 3);
        ReportManager.getInstance().notifyPlayStartWith(activity, 1, 1, "ClickAgree_UseNetWorkFeatures");
        boolean isChecked = checkBox.isChecked();
        setUserDataAllowed(isChecked);
        listener.onClick(dialog, which);
    }

    /**
     * Persists the consent flag first, so it is saved even if the SDK call below fails; the SDK
     * result is only logged.
     */
    public static void setUserDataAllowed(final boolean open) {
        SoundRecordSPUtils.setAllowedUseUserData(RecordSdkGlobal.getInstance().getContext(), open);
        final Bundle bundle = new Bundle();
        // The bundle carries the app credentials, engine type and the VAID that identify the
        // request to SpeechSdk.
        bundle.putString("key_appid", "YOUR_APP_ID");
        bundle.putString("key_appkey", "YOUR_APP_KEY");
        bundle.putString("key_engine_type", "longasrlisten");
        bundle.putString("key_vaid", AppStateUtils.getVaid());
        // Only the key set is logged, so the credential values do not appear in logs.
        Logger.debugTagged(TAG, "userData bundle=" + bundle.keySet());
        // When the SDK is already initialised the flag is sent at once; otherwise the SDK is
        // initialised first and the flag is sent from the init onSuccess callback.
        if (SpeechSdk.isInit()) {
            SpeechSdk.allowUseUserData(open, bundle, new ResultListener() {
                @Override
                public void onSuccess() {
                    Logger.debugTagged(TAG, "userData onReqSuccess");
                }

                @Override
                public void onFailed(SpeechError speechError) {
                    Logger.debugTagged(TAG, "userData onReqFailed");
                }
            });
        } else {
            SpeechSdk.init(RecordSdkGlobal.getInstance().getContext(), LasrTask.buildSdkParams(RecordSdkGlobal.getInstance().getContext()), new InitListener() {
                @Override
                public void onError(SpeechError speechError) {
                    // On init failure the consent is not sent to the SDK at all; only the local
                    // preference keeps it.
                    Logger.verbose(TAG, "initSpeechSDK() onError speechError =" + speechError.toString());
                }

                @Override
                public void onSuccess() {
                    Logger.debugTagged(TAG, "initSpeechSDK() onSuccess !!");
                    SpeechSdk.allowUseUserData(open, bundle, new ResultListener() {
                        @Override
                        public void onSuccess() {
                            Logger.debugTagged(TAG, "userData onReqSuccess");
                        }

                        @Override
                        public void onFailed(SpeechError speechError) {
                            Logger.debugTagged(TAG, "userData onReqFailed");
                        }
                    });
                }
            });
        }
    }

    /**
     * A no-op for dialogs of neither type. The torviria branch null-checks each button, but the
     * AlertDialog branch assumes a positive button exists.
     */
    private void setDialogButtonColor(Dialog dialog, Context context) {
        // Logs the dialog reference on every call before branching on its type.
        Logger.debugTagged(TAG, "setDialogButtonColor dialog = " + dialog);
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            com.torviria.widget.dialog.VDialog alertDialog = (com.torviria.widget.dialog.VDialog) dialog;
            // The positive button stops following the theme colour so the explicit colours below
            // take effect.
            VButton btnPositive = alertDialog.findButton(DialogInterface.BUTTON_POSITIVE);
            if (btnPositive != null) {
                btnPositive.setFollowColor(false);
                // Overseas: with the Material You overlay the button is filled with the system
                // colour and uses the highlight text colour, otherwise with fixed resource
                // colours; domestic builds only change the stroke colour.
                if (OverseasUtils.isOverseas()) {
                    if (MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        btnPositive.setFillColor(ThemeColorUtils.refreshSystemColor(context));
                        btnPositive.setTextColor(ThemeColorUtils.getHighlightColor());
                    } else {
                        btnPositive.setFillColor(context.getColor(R.color.vos_dialog_positive_fill_button_color));
                        btnPositive.setTextColor(context.getColor(R.color.vos_dialog_positive_button_text_color));
                    }
                } else {
                    btnPositive.setStrokeColor(VThemeIconUtils.isSystemColorModeEnable() ? ThemeColorUtils.refreshSystemColor(context) : context.getColor(R.color.vdialog_positive_button_color));
                }
            }
            // Each lookup is repeated inside its branch; neutral and negative buttons get the same
            // resource colour whenever they exist.
            if (alertDialog.findButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                alertDialog.findButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(context.getColor(R.color.vdialog_positive_button_color));
            }
            if (alertDialog.findButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                alertDialog.findButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.vdialog_positive_button_color));
            }
        } else if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            if (!OverseasUtils.isOverseas()) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.dialog_alert_os4_color));
            }
            // For AlertDialog the positive button's background drawable gets a 3 dp stroke in the
            // os4 alert colour before it is set as the background.
            Drawable btnDrawable = AppCompatResources.getDrawable(context, com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok);
            if (btnDrawable instanceof GradientDrawable) {
                GradientDrawable strokeDrawable = (GradientDrawable) btnDrawable;
                int strokeWidth = VPixelUtils.dp2Px(3);
                strokeDrawable.setStroke(strokeWidth, context.getColor(R.color.dialog_alert_os4_color));
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(btnDrawable);
        }
    }

    /**
     * Toggles the positive and neutral buttons together; the rename text watcher uses it, so in
     * the sub-role dialog both save choices follow the same validity.
     */
    private void setPositiveButtonsEnabled(final Dialog dialog, final boolean enabled) {
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            com.torviria.widget.dialog.VDialog alertDialog = (com.torviria.widget.dialog.VDialog) dialog;
            alertDialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            alertDialog.findButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        } else if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        }
    }

    /**
     * VDialog path: when either the positive or the negative button is missing, nothing is
     * changed; otherwise both follow the theme colour, and without system colour mode they get
     * fixed os4 colours.
     */
    private void applyOs4ButtonColors(Dialog dialog, Activity activity) {
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            com.torviria.widget.dialog.VDialog od = (com.torviria.widget.dialog.VDialog) dialog;
            if (od.findButton(DialogInterface.BUTTON_POSITIVE) == null || od.findButton(DialogInterface.BUTTON_NEGATIVE) == null) {
                return;
            }
            od.findButton(DialogInterface.BUTTON_POSITIVE).setFollowColor(true);
            od.findButton(DialogInterface.BUTTON_NEGATIVE).setFollowColor(true);
            if (!VThemeIconUtils.isSystemColorModeEnable()) {
                od.findButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.os4_main_color));
                od.findButton(DialogInterface.BUTTON_POSITIVE).setStrokeColor(activity.getColor(R.color.os4_main_color));
                od.findButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getColor(R.color.dialog_alert_os4_color));
                od.findButton(DialogInterface.BUTTON_NEGATIVE).setStrokeColor(activity.getColor(R.color.dialog_alert_os4_color));
            }
        } else if (dialog instanceof AlertDialog) {
            // AlertDialog path: the positive text and a 3 dp background stroke both use the os4
            // main colour; the negative button is left unchanged.
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.os4_main_color));
            Drawable btnDrawable = AppCompatResources.getDrawable(activity, com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok);
            if (btnDrawable instanceof GradientDrawable) {
                GradientDrawable strokeDrawable = (GradientDrawable) btnDrawable;
                int strokeWidth = VPixelUtils.dp2Px(3);
                strokeDrawable.setStroke(strokeWidth, activity.getColor(R.color.os4_main_color));
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(btnDrawable);
        }
    }

    private void setupRenameDialog(Activity activity, String tip, EditText edit, TextView tv, Dialog dialog) {
        // The dialog is shown before the buttons are styled, because button lookups through findButton()
        // and getButton() return views that only exist once the dialog has been shown.
        dialog.show();
        setDialogButtonColor(dialog, activity);
        setDialogDefaultStyle(dialog);
        // Any cancellation, including the sub-role dialog's cancel button, goes through
        // cancelRenameDialog.
        dialog.setOnCancelListener(dialogRename -> cancelRenameDialog(dialogRename));
        // The previous name is filled in and fully selected, so typing replaces it in one step.
        edit.setText(tip);
        edit.setHint(R.string.mark_name_hint_text);
        edit.selectAll();
        // Focus is requested only when accessibility is not active.
        if (!AccessibilityUtils.isAccessibilityActive(activity)) {
            edit.requestFocus();
        }
        // The watcher is attached after setText, so the preset name is not checked; the buttons
        // keep their initial state until the first edit.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Logger.debugTagged(TAG, "<showRenameDialog>,INPUT_CHAR_MAX_LENGTH = " + FileNameHelper.maxNameLength);
                // Length is measured in bytes of the default charset, not in characters; with
                // maxNameLength 10, "abcdefghijk" is 11 bytes, so the red over-length tip shows
                // and saving is disabled.
                if (s.toString().getBytes().length > FileNameHelper.maxNameLength) {
                    tv.setText(R.string.rename_over_tip);
                    tv.setTextColor(Color.RED);
                    setPositiveButtonsEnabled(dialog, false);
                } else if (s.toString().getBytes().length > 0 && s.toString().getBytes().length <= FileNameHelper.maxNameLength) {
                    tv.setText("");
                    tv.setTextColor(activity.getColor(R.color.text_second_normal_color));
                    setPositiveButtonsEnabled(dialog, true);
                } else if (s.length() == 0) {
                    tv.setText("");
                    tv.setTextColor(activity.getColor(R.color.text_second_normal_color));
                    setPositiveButtonsEnabled(dialog, false);
                }
                Logger.debugTagged(TAG, "<performRenameOperation>,s.toString() = " + s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * A null context counts as finishing; a non-Activity context never does, and only
     * isFinishing() is checked, not the destroyed state.
     */
    private static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Save, don't save, or cancel; all three wrappers are bound, so none of them may be null.
     * Returns null when the activity is null or finishing.
     */
    public Dialog showSaveDialog(Activity activity, int msgId, ClickListenerWrapper saveListener, ClickListenerWrapper noSaveListener, ClickListenerWrapper cancelListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(msgId).setPositiveButton(R.string.dialog_save, saveListener).setNeutralButton(R.string.dialog_no_save, noSaveListener).setNegativeButton(R.string.cancel, cancelListener);
        Dialog dialog = builder.create();
        saveListener.bindDialog(dialog);
        noSaveListener.bindDialog(dialog);
        cancelListener.bindDialog(dialog);
        dialog.show();
        applyVDialogStyle(dialog);
        setDialogDefaultStyle(dialog);
        setDialogButtonColor(dialog, activity);
        return dialog;
    }

    /**
     * One wrapper serves both buttons, so it has to tell continue from back by the which argument
     * of onClick.
     */
    public Dialog showStopSummaryDialog(Activity activity, ClickListenerWrapper clickListener) {
        if (isActivityFinishing(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(R.string.dialog_stop_summary_title).setPositiveButton(R.string.dialog_stop_summary_first_switch_continue, clickListener).setNegativeButton(R.string.dialog_stop_summary_second_switch_back, clickListener);
        Dialog dialog = builder.create();
        clickListener.bindDialog(dialog);
        dialog.show();
        // The buttons are coloured before applyDialogStyle here, the reverse of the order used by
        // most other dialogs.
        setDialogButtonColor(dialog, activity);
        applyDialogStyle(dialog, true);
        return dialog;
    }

    /**
     * Calls setAutoDismiss(true) before dismissing, undoing the setAutoDismiss(false) set by showOfflineDownloadDialog. The
     * parameter must not be null, because dismiss() is called on it unconditionally.
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog instanceof com.torviria.widget.dialog.VDialog) {
            ((com.torviria.widget.dialog.VDialog) dialog).setAutoDismiss(true);
        }
        dialog.dismiss();
    }

    /**
     * Rename for sub-roles: "current only" calls dialogCallback.onCancel and "all the same" calls
     * onConfirm, each with the text and both views; the cancel button cancels the dialog.
     */
    public void showRenameSubRoleDialog(Activity activity, DialogCallback dialogCallback, String preName) {
        if (isActivityFinishing(activity)) {
            return;
        }
        if (dialogCallback == null) {
            return;
        }
        final EditText edit;
        final TextView tip;
        View inflate = null;
        // The keyboard is hidden first, before the dialog layout is inflated.
        KeyboardUtils.hideKeyboard(activity.getWindow().getDecorView().getRootView());
        int resId = activity.getResources().getIdentifier("vigour_alert_dialog_edittext_content", "layout", "vivo");
        // Same layout choice as showRenameDialog, except that overseas builds are not
        // special-cased and the delete icon here only clears the text.
        if (OsVersionUtils.isAtLeast13()) {
            inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog_layout, null);
            edit = inflate.findViewById(R.id.edit);
            tip = inflate.findViewById(R.id.tip);
            ImageView deleteIcon = inflate.findViewById(R.id.iv_delete);
            deleteIcon.setOnClickListener(view -> edit.setText(""));
        } else if (OsVersionUtils.isAtLeast12() && resId > 0) {
            inflate = LayoutInflater.from(activity).inflate(resId, null);
            int titleId = activity.getResources().getIdentifier("text1", "id", "android");
            int msgId = activity.getResources().getIdentifier("message", "id", "android");
            tip = inflate.findViewById(titleId);
            edit = inflate.findViewById(msgId);
        } else {
            inflate = LayoutInflater.from(activity).inflate(R.layout.rename_dialog, null);
            edit = inflate.findViewById(R.id.edit);
            tip = inflate.findViewById(R.id.tip);
        }
        edit.setTextDirection(2);
        edit.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        Dialog dialog = new VDialogCompatBuilder(activity, -2).setTitle(R.string.modify_sub_role_name).setView(inflate).setPositiveButton(R.string.current_sub_role, (dlg, which) -> dialogCallback.onCancel(dlg, edit.getText().toString(), edit, tip)).setNeutralButton(R.string.all_same_sub_role, (dlg, which) -> dialogCallback.onConfirm(dlg, edit.getText().toString(), edit, tip)).setNegativeButton(R.string.cancel, (dlg, which) -> {
            if (dlg != null) {
                // cancel() rather than dismiss(), so the cancel listener set in setupRenameDialog
                // runs cancelRenameDialog.
                dlg.cancel();
            }
        }).create();
        applyVDialogStyle(dialog);
        // Showing is delayed 250 ms on the main thread, and the keyboard opens 150 ms after that;
        // the activity's state is not rechecked when the delay ends.
        ThreadUtils.postMainDelayed(() -> {
            setupRenameDialog(activity, preName, edit, tip, dialog);
            edit.postDelayed(() -> KeyboardUtils.showKeyboard(edit), 150L);
        }, 250L);
    }

    /**
     * Sets mShowing to true through checkDialogExit, which also dismisses, and then cancels the
     * dialog when it is non-null.
     */
    private void cancelRenameDialog(DialogInterface dialogRename) {
        checkDialogExit(dialogRename, true);
        if (dialogRename != null) {
            dialogRename.cancel();
        }
    }
}

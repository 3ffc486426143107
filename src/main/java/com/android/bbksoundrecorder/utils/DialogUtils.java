/*
 * Builds, shows and styles the recorder's dialogs through one lazily created instance, covering
 * deletes, notices, permission and privacy prompts, pickers, file properties, login prompts and
 * renaming. Most show methods return early when isContextUnusable rejects the activity, build with
 * a VDialogCompatBuilder or VDialogBuilder, call show(), and then apply the style, gravity and
 * button-colour helpers, which look up buttons on the shown dialog. Dialogs with auto-dismiss
 * turned off close through dismissDialogWithFlag. For renaming, showRenameInputDialog and
 * setupRenameDialog build the input, and processFileRename checks the typed name, keeping the
 * dialog open through forceDialogShowing when the name is rejected. mNetworkAgreed is written by
 * showPrivacyAgreementDialog and read by onAgreeClick.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.LoadWebActivity;
import com.android.bbksoundrecorder.fragment.RequestPermissionsFragment;
import com.evmerel.cloud.syncsdk.R;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialogListItem;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dialog.VDialogCompatBuilder;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.aiaudiokit.widget.VivoEditTextView;
import com.vivo.recordbase.core.data.bean.dialog.FileRenameInfo;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.utils.MaterialYouUtils;
import com.vivo.recordbase.core.utils.BrandNameUtils;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FileNameHelper;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import java.io.File;
import java.lang.reflect.Field;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.account.AccountManager2;
import app.cloudsync2.CloudSyncHelper;
import app.eventtrace.VcodeTrackerUtil;
import app.storage.RecordStorageConfig;

import app.toast.ToastUtils;
import app.ui.AccessibilityUtils;
import app.ui.DrawableUtils;
import app.ui.RoleUtils;
import app.ui.SpeechDialogUtil;
import app.ui.SymbolUtils;
import app.ui.TextViewUtils;
import app.ui.ThemeColorUtils;
import callbacks2.ClickListenerWrapper;
import cloud.dalvetec.util.CloudCoreSdkUtils;
import dialogcallback.CheckedCallback;
import dialogcallback.RenameCallback;
import listener.FileTaskListener;
import report.RequestReporter;
import selection.OptionSelectListener;

/**
 * Singleton helper that builds and styles the recorder's dialogs.
 */
public final class DialogUtils {
    private static final String TAG = "SR/DialogUtil";

    private final Handler mMainHandler = new Handler(
        Looper.getMainLooper());

    /**
     * Reset to false each time showPrivacyAgreementDialog runs, and set to true there only when
     * network use is not yet allowed. onAgreeClick reads it when the positive button is pressed,
     * so the value left by the most recently built privacy dialog decides whether the
     * network-features agreement is reported.
     */
    private boolean mNetworkAgreed = false;

    /**
     * Private so that callers go through getInstance and share the single instance held by
     * InstanceHolder.
     */
    private DialogUtils() {
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialised on the first call.
     * JVM class initialisation runs once and is thread-safe, so no locking is needed here.
     */
    public static DialogUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true for a null context or for an Activity that is finishing; any other non-null
     * context passes. The show methods check it first, so no dialog window is created for an
     * activity that is going away; they return null or nothing instead.
     */
    private static boolean isContextUnusable(Context context) {
        if (context == null) {
            return true;
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Colours the buttons of a dialog that is already showing. For a VDialog, the positive button
     * stops following the theme colour. Overseas builds then fill it: the system colour with
     * highlight text when MaterialYouUtils reports the overlay, otherwise fixed resource colours.
     * Other builds only set its stroke. Negative and neutral buttons get one fixed text colour. An
     * AlertDialog gets a stroked drawable background on its positive button, plus a text colour
     * outside overseas builds. Other dialog types are left unchanged.
     */
    private void applyDialogButtonColor(Dialog dialog) {
        RecorderLog.debugTagged(TAG, "setDialogButtonColor dialog = " + dialog);
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            VButton positiveButton = vDialog.findButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setFollowColor(false);
                if (OverseasUtils.isOverseas()) {
                    if (MaterialYouUtils.isMaterialYouOverlayEnabled(AppFeature.getInstance())) {
                        positiveButton.setFillColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
                        positiveButton.setTextColor(ThemeColorUtils.getHighlightColor());
                    } else {
                        positiveButton.setFillColor(AppFeature.getInstance().getColor(2131101542));
                        positiveButton.setTextColor(AppFeature.getInstance().getColor(2131101541));
                    }
                } else {
                    positiveButton.setStrokeColor(VThemeIconUtils.isSystemColorModeEnable()
                            ? ThemeColorUtils.refreshSystemColor(AppFeature.getInstance())
                            : AppFeature.getInstance().getColor(2131101289));
                }
            }
            if (vDialog.findButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                vDialog.findButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(AppFeature.getInstance().getColor(2131101289));
            }
            if (vDialog.findButton(DialogInterface.BUTTON_NEUTRAL) != null) {
                vDialog.findButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(AppFeature.getInstance().getColor(2131101289));
            }
        } else if (dialog instanceof AlertDialog) {
            // AlertDialog.getButton returns null before the dialog is shown, and none of these
            // calls are null-checked, so this branch needs a dialog that is already showing.
            if (!OverseasUtils.isOverseas()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(AppFeature.getInstance().getColor(2131099829));
            }
            // The stroke width is 3 dp, converted to pixels by VPixelUtils for the current screen
            // density.
            Drawable drawable = AppCompatResources.getDrawable(AppFeature.getInstance(), 2131232090);
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setStroke(VPixelUtils.dp2Px(3.0F), AppFeature.getInstance().getColor(2131099829));
            }
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setBackground(AppCompatResources.getDrawable(dialog.getContext(), 2131232090));
        }
    }

    /**
     * Turns the positive and neutral buttons on or off together and never touches the negative
     * button. The rename text watcher calls it on every text change, with false for empty input
     * and true otherwise. Only VDialog and AlertDialog instances are handled; other dialogs are
     * ignored.
     */
    private void setDialogButtonsEnabled(Dialog dialog, boolean enabled) {
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.findButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            vDialog.findButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        } else if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        }
    }

    /**
     * Alternative colouring used by the notice, blank, list, choice and properties dialogs. For a
     * VDialog it returns at once unless both positive and negative buttons exist, then lets both
     * follow the theme colour. Overseas builds then only recolour the negative text: the system
     * colour under the MaterialYouUtils overlay, otherwise a fixed colour. Other builds set fixed
     * text and stroke colours on both buttons, but only when system colour mode is off. An
     * AlertDialog outside overseas builds gets a positive text colour and a stroked drawable
     * background.
     */
    private void setDialogNegativeButtonColor(Dialog dialog) {
        RecorderLog.debugTagged(TAG, "setDialogNegativeButtonColor dialog = " + dialog);
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            VButton positiveButton = vDialog.findButton(DialogInterface.BUTTON_POSITIVE);
            VButton negativeButton = vDialog.findButton(DialogInterface.BUTTON_NEGATIVE);
            if (positiveButton == null || negativeButton == null) {
                return;
            }
            positiveButton.setFollowColor(true);
            negativeButton.setFollowColor(true);
            if (OverseasUtils.isOverseas()) {
                if (MaterialYouUtils.isMaterialYouOverlayEnabled(AppFeature.getInstance())) {
                    negativeButton.setTextColor(ThemeColorUtils.refreshSystemColor(AppFeature.getInstance()));
                } else {
                    negativeButton.setTextColor(AppFeature.getInstance().getColor(2131101124));
                }
                return;
            }
            if (!VThemeIconUtils.isSystemColorModeEnable()) {
                positiveButton.setTextColor(AppFeature.getInstance().getColor(2131101121));
                positiveButton.setStrokeColor(AppFeature.getInstance().getColor(2131101121));
                negativeButton.setTextColor(AppFeature.getInstance().getColor(2131099829));
                negativeButton.setStrokeColor(AppFeature.getInstance().getColor(2131099829));
            }
        } else if (dialog instanceof AlertDialog) {
            if (OverseasUtils.isOverseas()) {
                return;
            }
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(AppFeature.getInstance().getColor(2131101121));
            Drawable drawable = AppCompatResources.getDrawable(AppFeature.getInstance(), 2131232090);
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setStroke(VPixelUtils.dp2Px(3.0F), AppFeature.getInstance().getColor(2131101121));
            }
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(drawable);
        }
    }

    /**
     * Asks to delete one file. On confirmation it runs positiveListener first and then deletes on
     * a non-core pool thread. A fileId of -1 is treated as no file, and nothing is shown. The
     * title is a cloud wording (tablet or phone variant) when sync is supported and switched on,
     * otherwise a local one. After deletion the delete sound plays and resultListener receives the
     * outcome back on the UI thread.
     */
    public void showDeleteDialog(Activity activity, FileTaskListener resultListener, int fileId, String title, DialogInterface.OnClickListener positiveListener) {
        RecorderLog.debugTagged(TAG, "<performDeleteOperation>, fileId: " + fileId);
        if (fileId == -1) {
            return;
        }
        if (isContextUnusable(activity)) {
            return;
        }
        // The id is wrapped in an array because SoundRecordUtils.deleteSelectedFiles takes an int
        // array; the click lambda captures that array.
        final int[] fileIds = new int[]{fileId};
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -3);
        String summary;
        if (CloudSyncHelper.getInstance().isSupportSync2() && CloudCoreSdkUtils.isCloudSwitchOn()) {
            summary = AppFeature.getInstance().getString(DeviceUtils3.isTablet() ? 2131689733 : 2131689723);
        } else {
            summary = AppFeature.getInstance().getString(2131689736);
        }
        builder.setTitle(summary).setPositiveButton(2131689704, (dialog, whichButton) -> {
            // A null dialog skips both the caller's listener and the delete.
            if (dialog == null) return;
            if (positiveListener != null) {
                positiveListener.onClick(dialog, whichButton);
            }
            // Deletion runs off the UI thread, and its completion hops back through runOnUiThread
            // before reaching resultListener. That listener must be non-null by then, because
            // invokeResultCallback calls it without a check.
            ThreadPoolUtil.getInstance().executeOnNonCoreThread(() ->
                SoundRecordUtils.deleteSelectedFiles(fileIds, success -> {
                    DeleteSoundUtils.playDeleteSoundIfEnabled();
                    activity.runOnUiThread(() -> invokeResultCallback(resultListener, success));
                }));
        }).setNegativeButton(2131689618, (dialog, whichButton) -> dialog.dismiss());
        builder.setMessage(2131689720);
        Dialog dialog = builder.create();
        dialog.show();
        // Outside touches are disabled both through the VDialog setter and through
        // Dialog.setCanceledOnTouchOutside below, so a result that is not a VDialog is covered
        // too.
        if (dialog instanceof VDialog) {
            ((VDialog) dialog).setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);
    }

    /**
     * Reached on the UI thread from showDeleteDialog; forwards the delete outcome unchanged and
     * needs a non-null listener.
     */
    private static void invokeResultCallback(FileTaskListener resultListener, boolean success) {
        resultListener.onResult(success);
    }


    /**
     * Moves a phone dialog's window to the bottom of the screen; tablets keep the window's default
     * gravity. Null dialogs and dialogs without a window are ignored.
     */
    public void setDialogGravity(Dialog dialog) {
        if (DeviceUtils3.isTablet()) {
            return;
        }
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Turns on the VDialog special style; any other Dialog subclass is left as it is. Most callers
     * run it after show, a few before.
     */
    public void setDialogSpecialStyle(Dialog dialog) {
        if (dialog instanceof VDialog) {
            ((VDialog) dialog).setSpecialStyle(true);
        }
    }

    /**
     * Shows a two-button confirmation. Auto-dismiss is turned off after show, so the
     * ClickListenerWrapper callbacks are left to close it, and back press closes it through
     * dismissDialogWithFlag. Both wrappers must be non-null because each is bound to the created
     * dialog between create() and show(). Returns null for an unusable activity, otherwise the
     * shown dialog.
     */
    public Dialog showConfirmDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                                    ClickListenerWrapper positiveListener, ClickListenerWrapper negativeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }

        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(title)
                .E(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);

        Dialog dialog = builder.create();

        positiveListener.bindToDialog(dialog);
        negativeListener.bindToDialog(dialog);
        dialog.show();


        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            // Back press closes through dismissDialogWithFlag, which turns auto-dismiss back on
            // before dismissing, and the handler then returns false.
            vDialog.setOnBackPressedListener(() -> {
                dismissDialogWithFlag(dialog);
                return false;
            });
        }

        setDialogSpecialStyle(dialog);
        // Outside touches never cancel, while setCancelable(true) keeps back-key cancelling
        // enabled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        setDialogGravity(dialog);

        applyDialogButtonColor(dialog);
        return dialog;
    }

    /**
     * Overwrites the dialog's showing flag and then dismisses. processFileRename passes false to
     * keep a rejected rename on screen, and true to let the dialog close. The field is looked up
     * on the direct superclass of the dialog's runtime class. If it is not declared there, the
     * exception is caught and logged, and dismiss is never reached. A null dialog is ignored.
     */
    public void forceDialogShowing(DialogInterface dialog, boolean isShowing) {
        RecorderLog.debugTagged(TAG, "<checkDialogExit(DialogInterface dialogRename, " + isShowing + ")>");
        if (dialog != null) {
            try {
                // Setting the private showing flag decides whether dismiss() below really closes the dialog
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, isShowing);
                dialog.dismiss();
            } catch (Exception e) {
                RecorderLog.logError(TAG, "<checkDialogExit>,Exception = " + e);
            }
        }
    }

    /**
     * Shows a notice whose message depends on two flags, or skips the dialog altogether. With
     * showCloudSync true, the cloud-on message is used when sync is supported and switched on,
     * otherwise an overseas or domestic variant. With showCloudSync false and cloud on, another
     * message is used. With cloud off, no dialog appears and taskCallback runs at once with a null
     * dialog and -1 (the value of DialogInterface.BUTTON_POSITIVE), so the callback must cope with
     * a null dialog.
     */
    public void showNoticeDialog(Activity activity, boolean showCloudSync, DialogInterface.OnClickListener taskCallback) {
        if (isContextUnusable(activity)) {
            return;
        }
        boolean isCloudOpen = (CloudSyncHelper.getInstance().isSupportSync2() && CloudCoreSdkUtils.isCloudSwitchOn());
        int messageResId;
        if (showCloudSync) {
            if (isCloudOpen) {
                messageResId = 2131689589;
            } else {
                if (OverseasUtils.isOverseas()) {
                    messageResId = 2131689587;
                } else {
                    messageResId = 2131689586;
                }
            }
        } else {
            if (isCloudOpen) {
                messageResId = 2131689588;
            } else {
                taskCallback.onClick(null, -1);
                return;
            }
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -3)
                .setTitle(OverseasUtils.isOverseas() ? 2131689958 : 2131689955)
                .setMessage(messageResId)
                .setPositiveButton(2131690429, taskCallback)
                .setNegativeButton(2131689618, null)
                .create();
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogNegativeButtonColor(dialog);
        setDialogGravity(dialog);
    }

    /**
     * Shows a titled message with a caller-labelled positive button and a fixed-text negative
     * button. The parameter named neutralListener is attached to the negative button, and
     * dismissListener is set on the builder. Auto-dismiss is turned off after show, and back press
     * closes through dismissDialogWithFlag. Returns null for an unusable activity.
     */
    public Dialog showSimpleAlert(Activity activity, String title, String message, String positiveText,
                                                             DialogInterface.OnClickListener positiveListener,
                                                             DialogInterface.OnClickListener neutralListener,
                                                             DialogInterface.OnDismissListener dismissListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(2131689618, neutralListener)
                .setOnDismissListener(dismissListener);
        Dialog dialog = builder.create();
        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> {
                dismissDialogWithFlag(dialog);
                return false;
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        setDialogSpecialStyle(dialog);
        applyDialogButtonColor(dialog);
        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Offers two options in a list dialog and reports the choice as 0 or 1. A selectedIndex of 0
     * checks the first item and 1 checks the second; any other value leaves both unchecked. Unlike
     * most of its siblings, this dialog gets its style before show, and outside touches may cancel
     * it. Returns the VDialog, or null for an unusable activity.
     */
    public Dialog showOptionListDialog(Activity activity, int selectedIndex, boolean hasIdentityVerification, OptionSelectListener permissionStatusListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogBuilder builder = new VDialogBuilder(activity, -13);
        builder.setTitle(2131690504);
        boolean isTalkBackOn = AccessibilityUtils.isTalkBackEnabled(activity);
        List<VDialogListItem> itemList = new ArrayList<>();
        VDialogListItem item1 = new VDialogListItem();
        VDialogListItem item2 = new VDialogListItem();
        item1.setTitle(activity.getString(2131690095));
        if (0 == selectedIndex) {
            item1.setChecked(true);
        } else if (1 == selectedIndex) {
            item2.setChecked(true);
        }
        item2.setTitle(activity.getString(2131690037));
        // The outer test picks the identity-verification pair of strings or the other pair. The
        // inner test picks the wording for when isTalkBackEnabled reports a screen reader, or the
        // plain wording.
        String desc = hasIdentityVerification ? isTalkBackOn ? activity.getString(2131690077) : activity.getString(2131690076) : isTalkBackOn ? activity.getString(2131690084) : activity.getString(2131690083);
        item2.setSummary(desc);
        ((ArrayList<VDialogListItem>) itemList).add(item1);
        ((ArrayList<VDialogListItem>) itemList).add(item2);
        // Any index other than 0 is reported as 1. The dismiss is posted 200 ms later on a Handler
        // tied to the current thread's looper, which for click callbacks is the UI thread.
        builder.setListItems(itemList, (dialog, which) -> {
            if (permissionStatusListener != null) {
                permissionStatusListener.onOptionSelected(which == 0 ? 0 : 1);
            }
            if (dialog != null) {
                new Handler().postDelayed(() -> dialog.dismiss(), 200L);
            }
        });
        builder.setNegativeButton(2131689618, null);
        // getDialog() returns the VDialog itself, so no instanceof checks are needed below.
        VDialog dialog = builder.getDialog();
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a fixed-text tip with a caller-labelled positive button and a fixed negative button,
     * then reports an exposure event each time it is shown.
     */
    public void showTipDialog(Activity activity, String positiveText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (isContextUnusable(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(2131689651)
                .setMessage(2131689649)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(2131689714, negativeListener);
        Dialog dialog = builder.create();
        dialog.show();
        setDialogSpecialStyle(dialog);
        applyDialogButtonColor(dialog);
        setDialogGravity(dialog);
        VcodeTrackerUtil.reportExposureEvent("A107|16|3|7");
    }

    /**
     * Shows a text dialog whose message is buttonText turned into a clickable span by
     * TextViewUtils.applyPrimaryClickSpan with "/" as second argument. setHint is called only when
     * isDefaultFile is false, and the message view is aligned to the start edge. Auto-dismiss is
     * turned off after show, and back press closes through dismissDialogWithFlag, so the agree and
     * disagree listeners decide when the dialog closes.
     */
    public Dialog showTextDialog(Activity activity, String buttonText, boolean isDefaultFile,
                                                       String positiveText,
                                                       String negativeText,
                                                       DialogInterface.OnClickListener agreeListener,
                                                       DialogInterface.OnClickListener disagreeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(2131690067);
        SpannableString spannable = new SpannableString(buttonText);
        builder.setLinkMessage(TextViewUtils.applyPrimaryClickSpan(spannable, "/", null));

        builder.B(2131690049);
        if (!isDefaultFile) {
            builder.setHint(2131690058);
        }
        builder.getMessageView().setGravity(Gravity.START);
        builder.setPositiveButton(positiveText, agreeListener);
        builder.setNegativeButton(negativeText, disagreeListener);

        Dialog dialog = builder.create();
        dialog.show();

        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> {
                dismissDialogWithFlag(dialog);
                return false;
            });
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        applyDialogButtonColor(dialog);
        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Shows a one-button exit notice and runs feedbackRunnable whichever way the user leaves, by
     * button or by back key. The button dismisses first and then runs the runnable; the back
     * handler runs it first and then dismisses. Both paths use dismissDialogWithFlag because
     * auto-dismiss is off.
     */
    public void showExitDialog(ReclistActivity activity, ReclistActivity.FeedbackRunnable feedbackRunnable) {
        if (isContextUnusable(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(
                activity, -2);

        builder.setTitle(activity.getString(2131690270))
                .E(activity.getString(2131690269))
                .setNegativeButton(2131689714, (dialog, which) -> {
                    dismissDialogWithFlag(dialog);
                    feedbackRunnable.run();
                });
        Dialog dialog = builder.create();
        dialog.show();


        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> {
                feedbackRunnable.run();
                dismissDialogWithFlag(dialog);
                return false;
            });
        }

        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
    }

    /**
     * Checks the name typed into editText and, if it passes, renames the file in renameInfo
     * together with its MediaStore row. Returns true only when the MediaStore update returned
     * something other than -1. Each rejection keeps the rename dialog on screen by calling
     * forceDialogShowing with false, usually after writing a coloured message into textView. A
     * missing renameInfo or path, an unchanged name, a failed disk rename and the end of a rename
     * attempt all close the dialog with forceDialogShowing(true), most of them followed by
     * cancel().
     */
    public boolean processFileRename(Activity activity, DialogInterface dialogRename,
                                  EditText editText, TextView textView, RenameCallback renameCallback, FileRenameInfo renameInfo) {
        RecorderLog.debugTagged(TAG, "<fileRenameEntry(DialogInterface dialogRename)>");
        if (isContextUnusable(activity)) {
            return false;
        }
        if (renameInfo == null || renameInfo.getFilePath() == null) {
            RecorderLog.debugTagged(TAG, "<fileRenameEntry> selectedPath is null !");
            forceDialogShowing(dialogRename, true);
            ToastUtils.showBottomToast(activity, activity.getString(2131690303));
            dialogRename.cancel();
            return false;
        }
        // Existing names are read from the call-record set when the path is a call-record path,
        // otherwise from the normal set. The name is checked with its suffix, so typing "b" for
        // "a.m4a" looks up "b.m4a".
        Cursor cursor = RecFileInfoUtils.getInstance(AppFeature.getInstance()).getCursor(SoundRecordUtils.isCallRecordPath(renameInfo.getFilePath()));
        String suffix = FileNameHelper.getSuffix(renameInfo.getFilePath());
        int fileIdRep = -1;
        String inputRecFileName = editText.getText().toString();
        String recFileNameWithSuffix = inputRecFileName + suffix;
        // A failed lookup is logged and leaves fileIdRep at -1, which treats the name as free. The
        // finally block closes the cursor either way.
        try {
            fileIdRep = RecFileInfoUtils.getFileIdFromFileName(cursor, recFileNameWithSuffix);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<fileRenameEntry>,getFileIdFromFileName exception.");
        } finally {
            CursorUtils.closeCursor(cursor);
        }
        // The typed name already belongs to this same file, so nothing changes: the dialog closes
        // and false is returned.
        if (fileIdRep != -1 && renameInfo.getFileId() == fileIdRep) {
            forceDialogShowing(dialogRename, true);
            return false;
        }
        RecorderLog.debugTagged(TAG, "<fileRenameEntry>,inputName:" + inputRecFileName + ",selectedPath:" + renameInfo.getFilePath());
        boolean isSuccess = false;
        // The checks run in this order and the first match wins: empty, taken by another file,
        // leading dot, only spaces, too many bytes, illegal characters, emoji.
        if (inputRecFileName.isEmpty()) {
            forceDialogShowing(dialogRename, false);
        } else if (fileIdRep != -1) {
            // The name is taken by a different file: the error text is shown and the whole input
            // is selected for retyping.
            textView.setText(activity.getString(2131690649));
            textView.setTextColor(activity.getResources().getColor(2131101241, null));
            editText.selectAll();
            forceDialogShowing(dialogRename, false);
        } else if (inputRecFileName.startsWith(".")) {
            textView.setTextColor(activity.getResources().getColor(2131101241, null));
            textView.setText(2131689779);
            forceDialogShowing(dialogRename, false);
        } else if (FileNameHelper.isAllSpaces(inputRecFileName)) {
            textView.setTextColor(activity.getResources().getColor(2131101241, null));
            textView.setText(2131689778);
            forceDialogShowing(dialogRename, false);
        } else if (inputRecFileName.getBytes().length > FileNameHelper.maxNameLength) {
            RecorderLog.debugTagged(TAG, "<fileRenameEntry>,INPUT_CHAR_MAX_LENGTH = " + FileNameHelper.maxNameLength);
            forceDialogShowing(dialogRename, false);
        } else if (FileNameHelper.hasIllegalChar(inputRecFileName)) {
            // Illegal characters open a second dialog instead of showing a message. Its positive
            // button strips the characters and retries through onRenameInputConfirmed; its
            // negative button cancels only this second dialog. The rename dialog is held open
            // either way.
            Dialog dialogFileExt = new VDialogCompatBuilder(activity, -1)
                    .setTitle(2131689844)
                    .setMessage(2131689843)
                    .setPositiveButton(2131689595, (dialogInterface, whichButton) ->
                            onRenameInputConfirmed(editText, renameInfo, activity, dialogRename, textView, renameCallback, dialogInterface, whichButton))
                    .setNegativeButton(2131690310, (dialogInterface, whichButton) ->
                            onRenameCancelClick(dialogInterface, whichButton))
                    .create();
            dialogFileExt.show();
            setDialogSpecialStyle(dialogFileExt);
            forceDialogShowing(dialogRename, false);
        } else if (FileNameHelper.containsEmoji(inputRecFileName)) {
            textView.setTextColor(activity.getResources().getColor(2131101241, null));
            textView.setText(2131690300);
            forceDialogShowing(dialogRename, false);
        } else {
            // A name that passes every check reaches the rename itself. If the source file no
            // longer exists, only a toast is shown before the dialog closes.
            File sourceDee = new File(renameInfo.getFilePath());
            if (!sourceDee.exists()) {
                ToastUtils.showBottomToast(activity, activity.getString(2131689814));
            } else {
                // New path = old directory (everything up to and including the last "/") + typed
                // name + old suffix. For example, "/x/Rec/a.m4a" with input "b" becomes
                // "/x/Rec/b.m4a".
                String destPath = renameInfo.getFilePath().substring(0, renameInfo.getFilePath().lastIndexOf("/") + 1) + inputRecFileName + suffix;
                RecorderLog.debugTagged(TAG, "<fileRenameEntry>,newFilePath = " + destPath);
                String dstPathPre = renameInfo.getFilePath().substring(0, renameInfo.getFilePath().lastIndexOf("/") + 1);
                String internalPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath();
                String sdPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getExternalPath();

                RecorderLog.debugTagged(TAG, "<fileRenameEntry> internalPath:" + internalPath + "  sdPath:" + sdPath);

                //截取相对路径
                String relativePath = AppFeature.appDisplayName;
                // Relative path = the directory with its storage root and the following separator
                // removed: dstPathPre "/x/Rec/" under internal root "/x" gives "Rec/". The
                // internal root is tried before the external one; when neither matches,
                // AppFeature.appDisplayName is kept.
                if (dstPathPre.startsWith(internalPath)) {
                    relativePath = dstPathPre.substring(internalPath.length() + 1);
                } else if (dstPathPre.startsWith(sdPath)) {
                    relativePath = dstPathPre.substring(sdPath.length() + 1);
                }
                RecorderLog.debugTagged(TAG, "<fileRenameEntry>,relativePath = " + relativePath);

                File destFile = new File(destPath);
                // Without scoped storage, the file is renamed on disk first and a failure ends the
                // attempt. With scoped storage, no disk rename happens here; only the MediaStore
                // row below is changed.
                if (!DeviceUtils2.isScopedStorage) {
                    boolean resultRename = sourceDee.renameTo(destFile);
                    RecorderLog.debugTagged(TAG, "<fileRenameEntry>" + resultRename);
                    if (!resultRename) {
                        forceDialogShowing(dialogRename, true);
                        ToastUtils.showBottomToast(activity, activity.getString(2131690303));
                        dialogRename.cancel();
                        return false;
                    }
                }

                ContentResolver resolver = activity.getContentResolver();
                ContentValues values = new ContentValues();
                // DISPLAY_NAME carries the suffix; TITLE does not.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, inputRecFileName + suffix);
                values.put(MediaStore.MediaColumns.TITLE, inputRecFileName);

                // Under scoped storage the location is given by RELATIVE_PATH; otherwise the
                // absolute DATA column is set to the new path.
                if (DeviceUtils2.isScopedStorage) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                } else {
                    values.put(MediaStore.MediaColumns.DATA, destPath);
                }
                // The MIME type is written only for .m4a and .amr. For any other suffix the column
                // is left out of the update, so the row keeps its current value.
                if (".m4a".equals(suffix)) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4");
                } else if (".amr".equals(suffix)) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/amr");
                }

                // Under scoped storage the base URI is the volume URI that RecFileInfoUtils gives
                // for the destination file; otherwise it is the external audio URI. The row id is
                // appended to the URI and repeated in the _id selection.
                Uri baseUri = DeviceUtils2.isScopedStorage ? RecFileInfoUtils.getInstance(AppFeature.getInstance()).getVolumeUri(destFile) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                Uri uri = ContentUris.withAppendedId(baseUri, renameInfo.getFileId());
                try {
                    int result = resolver.update(uri, values, "_id=?", new String[]{Long.valueOf(renameInfo.getFileId()).toString()});
                    RecorderLog.debugTagged(TAG, "<fileRenameEntry>,result: " + result);
                    // Any result other than -1 counts as success. A failure, whether a -1 result
                    // or an exception, shows a toast and reports one of two event keys chosen by
                    // renameInfo.isListPage().
                    if (result != -1) {
                        RecorderLog.info(TAG, "<fileRenameEntry> rename file success.");
                        ToastUtils.showBottomToast(activity, activity.getString(2131690302));
                        isSuccess = true;
                    } else {
                        ToastUtils.showBottomToast(activity, activity.getString(2131690303));
                        if (renameInfo.isListPage()) {
                            RequestReporter.report("10043_19", 3, 0, 1);
                        } else {
                            RequestReporter.report("10043_24", 3, 0, 1);
                        }
                    }
                } catch (Exception e) {
                    RecorderLog.debugTagged(TAG, "<fileRenameEntry>,Exception: " + e);

                    ToastUtils.showBottomToast(activity, activity.getString(2131690303));
                    if (renameInfo.isListPage()) {
                        RequestReporter.report("10043_19", 3, 0, 1);
                    } else {
                        RequestReporter.report("10043_24", 3, 0, 1);
                    }
                }
                String finalDestPath = destPath;
                // These steps run after the update whatever its outcome: the path tables are
                // updated on a pool thread, renameCallback gets the id, new path and name, and a
                // rename sync starts.
                ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> updateRecordPath(renameInfo, finalDestPath));

                RecorderLog.debugTagged(TAG, "<onRenamedPositiveCallBack> notesRecFileId：" + renameInfo.getFileId() + ",newFilePath:" + destPath + ",newRecFileName:" + inputRecFileName);
                renameCallback.onRenamed(renameInfo.getFileId(), destPath, inputRecFileName);
                CloudSyncHelper.getInstance().beginSync2("rename", activity.getClass().getSimpleName(), false);
            }
            // Sets the flag back to true, which also dismisses for real, and then cancels, so the
            // rename dialog closes even if an earlier rejection had cleared the flag.
            forceDialogShowing(dialogRename, true);
            dialogRename.cancel();
        }
        return isSuccess;
    }

    /**
     * Runs on a pool thread from processFileRename after the MediaStore update, passing the file
     * id and new path to RecordDbUtils.updateTablesPath.
     */
    private static void updateRecordPath(FileRenameInfo renameInfo, String finalDestPath) {
        RecordDbUtils.updateTablesPath(renameInfo.getFileId(), finalDestPath, 0);
    }

    /**
     * Retry path from the illegal-character dialog: strips illegal characters and trims. If
     * nothing is left, the edit text is cleared and no retry happens, leaving the rename dialog
     * open and empty. Otherwise the cleaned name is written back into editText first, because
     * processFileRename reads the name from there. The check then runs again with a copy of
     * renameInfo, and its result is discarded.
     */
    private void onRenameInputConfirmed(EditText editText, FileRenameInfo renameInfo, Activity activity, DialogInterface dialogRename,
                                        TextView textView, RenameCallback renameCallback, DialogInterface dialogInterface, int whichButton) {
        String input = editText.getText().toString();
        input = FileNameHelper.removeIllegalChars(input);
        if (input == null || input.isEmpty()) {
            editText.setText("");
            return;
        }
        String inputName = input.trim();
        if (inputName.isEmpty()) {
            editText.setText("");
            return;
        }
        editText.setText(inputName);
        FileRenameInfo fileRenameInfo = new FileRenameInfo();
        fileRenameInfo.setFileId(renameInfo.getFileId());
        fileRenameInfo.setFilePath(renameInfo.getFilePath());
        fileRenameInfo.setListPage(renameInfo.isListPage());
        processFileRename(activity, dialogRename, editText, textView, renameCallback, fileRenameInfo);
    }

    /**
     * Cancels only the illegal-character dialog; the rename dialog underneath stays as
     * processFileRename left it.
     */
    private static void onRenameCancelClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.cancel();
    }

    /**
     * Shows a title and message with a single fixed-text negative button wired to listener.
     */
    public void showSimpleMessage(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        if (isContextUnusable(activity)) {
            return;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(2131689714, listener)
                .create();
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
    }

    /**
     * Shows the permission prompt with a custom view. The positive button stores network agreement
     * as true and the neutral button stores it as false. Both then call agreeCallback.onAgree(),
     * so the stored flag is what tells them apart; the negative button calls onReject(). All three
     * buttons close through dismissDialogWithFlag because auto-dismiss is off. Back press finishes
     * the activity when isInPermissionActivity is true, and otherwise just closes the dialog.
     */
    public void showPermissionDialog(Activity activity, CharSequence wrapPermissionTip, CharSequence permissionTip,
                                                               CheckedCallback checkedCallback,
                                                               RequestPermissionsFragment.AgreeCallback agreeCallback,
                                                               boolean isInPermissionActivity) {
        if (isContextUnusable(activity)) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(2131492897, null);
        TextView title = view.findViewById(R.id.permissions_title);
        TextView permTip = view.findViewById(R.id.permissions_tip);
        TextView permNote = view.findViewById(R.id.checkboxHint);
        title.setText(wrapPermissionTip);
        permTip.setText(permissionTip);
        title.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(40, Typeface.NORMAL));
        permTip.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(40, Typeface.NORMAL));
        permNote.setTypeface(FontUtils2.getWeightedTypefaceOrDefault(40, Typeface.NORMAL));
        VCheckBox checkBox = view.findViewById(R.id.observeInquiries);
        ViewGroup checkLayout = view.findViewById(R.id.check_container);
        // The whole row is the click target. The checkbox state is flipped here by hand before
        // checkedCallback receives the new value; a null callback is skipped.
        checkLayout.setOnClickListener(v -> {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkedCallback != null) {
                checkedCallback.onChecked(checkBox.isChecked());
            }
        });
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2)
                .setTitle(2131690230)
                .setView(view);
        // The agree-all path reports the privacy agreement twice, with 0 and then 1 as second
        // argument; the neutral path below reports only the 0 one.
        builder.setPositiveButton(2131690225, (dialog, which) -> {
            VcodeTrackerUtil.reportResultType(2, 1);
            SoundRecordUtils.setNetworkAgree(activity, true);
            if (agreeCallback != null) {
                agreeCallback.onAgree();
            }
            dismissDialogWithFlag(dialog);
            VcodeTrackerUtil.reportPrivacyStatementAgree(activity, 0, 1, "ClickAgree_UseAllFeatures");
            VcodeTrackerUtil.reportPrivacyStatementAgree(activity, 1, 1, "ClickAgree_UseAllFeatures");
        }).setNeutralButton(2131690226, (dialog, which) -> {
            VcodeTrackerUtil.reportResultType(2, 2);
            SoundRecordUtils.setNetworkAgree(activity, false);
            if (agreeCallback != null) {
                agreeCallback.onAgree();
            }
            dismissDialogWithFlag(dialog);
            VcodeTrackerUtil.reportPrivacyStatementAgree(activity, 0, 1, "ClickAgree_UseBaseFeatures");
        });
        builder.setNegativeButton(2131690224, (dialog, which) -> {
            VcodeTrackerUtil.reportResultType(2, 4);
            if (agreeCallback != null) {
                agreeCallback.onReject();
            }
            dismissDialogWithFlag(dialog);
        });
        Dialog dialog = builder.create();
        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> {
                if (isInPermissionActivity) {
                    activity.finish();
                } else {
                    dismissDialogWithFlag(dialog);
                }
                return false;
            });
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        applyDialogButtonColor(dialog);
        // Reported once per display, after the dialog has been styled.
        VcodeTrackerUtil.reportTypeOnlyInt(2);
    }

    /**
     * Returns the text after the last dot, without the dot, or "m4a" when there is nothing to
     * return. "/a/b.amr" gives "amr"; "/a/b.", "" and null give "m4a". A path with no dot gives
     * the whole path, since lastIndexOf returns -1 and the substring starts at 0. A dot that
     * appears only in a directory name, as in "/a.b/c", gives "b/c".
     */
    public String getFileSuffix(String recFilePath) {
        String suffix = null;
        try {
            if (recFilePath != null) {
                int length = recFilePath.lastIndexOf(".") + 1;
                int totla = recFilePath.length();
                if (length < totla) {
                    suffix = recFilePath.substring(length, totla);
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "<getFileSuffix>,Exception = " + e);
        }
        RecorderLog.debugTagged(TAG, "<getFileSuffix>,suffix = " + suffix);
        if (suffix != null) {
            return suffix;
        } else {
            RecorderLog.warn(TAG, "<getFileSuffix>,return error");
            return "m4a";
        }
    }

    /**
     * Shows a view-only dialog with one fixed negative button; the spacer view is hidden when
     * DeviceUtils2.featureFlagB is set. Outside touches do not cancel it, and the negative-button
     * colouring helper is used.
     */
    public Dialog showBlankDialog(Activity activity) {
        if (isContextUnusable(activity)) return null;
        Dialog dialog;
        LayoutInflater factory = LayoutInflater.from(activity);
        View view = factory.inflate(2131492958, null);
        View space = view.findViewById(R.id.sr_space_for_wt);
        if (DeviceUtils2.featureFlagB) {
            space.setVisibility(View.GONE);
        }
        dialog = new VDialogCompatBuilder(activity, -1)
                .setTitle(2131690196)
                .setView(view)
                .setNegativeButton(2131689714, null)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        setDialogNegativeButtonColor(dialog);
        return dialog;
    }

    /**
     * Shows a tip that neither back nor outside touches can dismiss, so the positive button is the
     * only control offered. Touch-outside is switched off before show here; the builder already
     * sets cancelable to false.
     */
    public Dialog showUncancelableTipDialog(Activity activity, DialogInterface.OnClickListener listener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -4);
        builder.setTitle(2131689851)
                .setMessage(2131689850)
                .setCancelable(false)
                .setPositiveButton(2131689714, listener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setDialogSpecialStyle(dialog);
        applyDialogButtonColor(dialog);
        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Shows a custom view with one fixed negative button. Only the special style is applied, so
     * the dialog keeps its default gravity and button colours.
     */
    public Dialog showCustomDialog(Activity activity) {
        if (isContextUnusable(activity)) {
            return null;
        }
        LayoutInflater factory = LayoutInflater.from(activity);
        View view = factory.inflate(2131492967, null);

        Dialog dialog  =  new VDialogCompatBuilder(activity, -2)
            .setTitle(2131690196)
            .setView(view)
            .setNegativeButton(2131689714, null)
            .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        setDialogSpecialStyle(dialog);
        return dialog;
    }

    /**
     * Shows a titled item list with a fixed negative button. The parent panel is looked up after
     * show, once the dialog's content is in place, and is passed to VReflectionUtils.setNightMode.
     */
    public void showItemListDialog(Activity activity, String[] items, DialogInterface.OnClickListener listener, int titleId) {
        if (isContextUnusable(activity)) {
            return;
        }
        VDialogCompatBuilder builder =  new VDialogCompatBuilder(activity, -4);
        builder.setItems(items, listener).setTitle(titleId);
        builder.setNegativeButton(2131689618, null);
        Dialog dialog = builder.create();
        dialog.show();
        View parentPanel = dialog.findViewById(R.id.parentPanel);
        VReflectionUtils.setNightMode(parentPanel, 0);
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        setDialogNegativeButtonColor(dialog);
    }

    /**
     * Works like showItemListDialog but has no title and no special style, and negativeListener is
     * attached to the negative button.
     */
    public void showChoiceListDialog(Activity activity, String[] items, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
        if (isContextUnusable(activity)) {
            return;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -4);
        builder.setItems(items, listener);
        builder.setNegativeButton(2131689618, negativeListener);
        Dialog dialog = builder.create();
        dialog.show();
        View parentPanel = dialog.findViewById(R.id.parentPanel);
        VReflectionUtils.setNightMode(parentPanel, 0);
        setDialogNegativeButtonColor(dialog);
        View parentPanel2 = dialog.findViewById(R.id.parentPanel);
        VReflectionUtils.setNightMode(parentPanel2, 0);
        setDialogGravity(dialog);
    }

    /**
     * Shows a single-choice list with checkedItem preselected. listener receives each item click,
     * and the negative button only has a fixed label.
     */
    public void showSingleChoiceDialog(Activity activity, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (isContextUnusable(activity)) {
            return;
        }
        VDialogBuilder builder = new VDialogBuilder(activity, -4);
        builder.setTitle(2131690527);
        builder.setSingleChoiceItems(items, checkedItem, listener);
        builder.setNegativeButton(2131689618, null);
        VDialog dialog = builder.getDialog();
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogNegativeButtonColor(dialog);
        setDialogGravity(dialog);
    }

    /**
     * Message-only info dialog that outside touches do not cancel; the argument is the message
     * text itself.
     */
    public VDialog showInfoDialog(Activity activity, String messageId) {
        return showInfoDialogWithCancel(activity, messageId, false);
    }

    /**
     * Shows a message with no buttons. The cancelable flag only sets outside-touch cancelling, and
     * the caller keeps the returned VDialog to close it. Neither the special style nor button
     * colours are applied.
     */
    public VDialog showInfoDialogWithCancel(
        Activity activity, String message, boolean cancelable) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogBuilder builder = new VDialogBuilder(
            activity, -1);
        builder.setMessageText(message);
        VDialog dialog = builder.getDialog();

        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();

        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Shows a message with a single negative button and colours that button itself after show. It
     * uses the system colour under the MaterialYouUtils overlay, otherwise a fixed resource
     * colour, both read through the activity rather than AppFeature.
     */
    public VDialog showDialogWithButton(
        Activity activity, String message, DialogInterface.OnClickListener listener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogBuilder builder = new VDialogBuilder(activity, -2);
        builder.setMessageText(message);
        builder.setNegativeButton(2131689618, listener);
        VDialog dialog = builder.getDialog();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        setDialogGravity(dialog);

        if (MaterialYouUtils.isMaterialYouOverlayEnabled(activity)) {
            dialog.findButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ThemeColorUtils.refreshSystemColor(activity));
        } else {
            dialog.findButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(activity.getColor(2131101542));
        }
        return dialog;
    }

    /**
     * Hands everything to SpeechDialogUtil; no context check happens here.
     */
    public Dialog showDialogViaHelper(Activity activity, String message, ClickListenerWrapper leftListener, ClickListenerWrapper rightListener) {
        return SpeechDialogUtil.getInstance().showLoginOrExpiredDialog(activity, message, leftListener, rightListener);
    }

    /**
     * Two-button dialog that the back key cannot cancel. The positive and negative labels are
     * fixed, and the listeners are passed through unchanged.
     */
    public Dialog showTwoButtonDialog(Activity activity, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }

        Dialog dialog = new VDialogCompatBuilder(activity, -2)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(2131690189, positiveListener)
                .setNegativeButton(2131689618, negativeListener)
                .create();
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
        return dialog;
    }

    /**
     * Works like showTwoButtonDialog, but the message is built by buildSpannedMessage from
     * contentText and suffixText.
     */
    public Dialog showSpannedDetailDialog(Activity activity,
                                                            String titleText, String contentText,
                                                            String suffixText,
                                                            DialogInterface.OnClickListener positiveListener,
                                                            DialogInterface.OnClickListener negativeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }

        Dialog dialog = new VDialogCompatBuilder(activity, -2)
                .setTitle(titleText)
                .setMessage(buildSpannedMessage(activity, contentText, suffixText))
                .setCancelable(false)
                .setPositiveButton(2131690189, positiveListener)
                .setNegativeButton(2131689618, negativeListener)
                .create();
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);

        return dialog;
    }

    /**
     * Joins the two lines with a blank line and styles only the second. With firstLine "Ab" and
     * secondLine "cd", the text is "Ab\n\ncd" of length 6, so the colour and size spans cover 4 to
     * 6. firstLine must be non-null because its length is read first.
     */
    private static CharSequence buildSpannedMessage(Context context, String firstLine, String secondLine) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int titleLen = firstLine.length();
        text.append(firstLine).append("\n\n").append(secondLine); // "\n\n" 作为分隔符

        // The +2 skips the two newline characters between the lines.
        int secondLineStart = titleLen + 2;
        int secondLineEnd = text.length();

        // 设置样式
        text.setSpan(new ForegroundColorSpan(context.getColor(2131099724)),
            secondLineStart, secondLineEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(2131167704)),
            secondLineStart, secondLineEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return text;
    }

    /**
     * Asks to delete recordings, choosing title and message by case in this order: speech
     * recordings (cloud or local wording, tablet-aware), a single file with cloud on, a single
     * file, then several files. The speech case wins regardless of selectCount. The positive
     * button runs deleteCallback and the negative button dismisses.
     */
    public Dialog showRecordCountDialog(Activity activity, int selectCount, boolean isSpeechRecase, DialogInterface.OnClickListener deleteCallback) {
        if (isContextUnusable(activity)) {
            return null;
        }
        // Cloud wording is used only when sync is both supported and switched on.
        boolean isCloudOn = (CloudSyncHelper.getInstance().isSupportSync2() && CloudCoreSdkUtils.isCloudSwitchOn());
        String title;
        String message;
        if (isSpeechRecase) {
            int cloudTitleResId = DeviceUtils3.isTablet() ? 2131689728 : 2131689726;
            title = AppFeature.getInstance().getString(isCloudOn ? cloudTitleResId : 2131689729);
            message = AppFeature.getInstance().getString(2131689719);
        } else if (isCloudOn && selectCount == 1) {
            title = AppFeature.getInstance().getString(DeviceUtils3.isTablet() ? 2131689733 : 2131689722);
            message = AppFeature.getInstance().getString(2131689720);
        } else if (selectCount == 1) {
            title = AppFeature.getInstance().getString(2131689736);
            message = AppFeature.getInstance().getString(2131689720);
        } else {
            // For several files with cloud on, a quantity string is looked up for selectCount but
            // replaced by a plain string on phones; without cloud a plain string is used.
            // Whichever string is chosen is formatted with the count, and String.format ignores
            // the extra argument when the string has no placeholder.
            String quantityText;
            if (isCloudOn) {
                quantityText = AppFeature.getInstance().getResources().getQuantityString(2131558401, selectCount);
                if (!DeviceUtils3.isTablet()) {
                    quantityText = AppFeature.getInstance().getString(2131689730);
                }
            } else {
                quantityText = AppFeature.getInstance().getString(2131689732);
            }
            if (RoleUtils.isRtlLanguage()) {
                // RTL languages get the count preformatted by NumberFormat for the default locale,
                // so 3 is passed as a localised string; other languages pass the int.
                title = String.format(Locale.getDefault(), quantityText, NumberFormat.getInstance().format(selectCount));
            } else {
                title = String.format(Locale.getDefault(), quantityText, selectCount);
            }
            message = AppFeature.getInstance().getString(2131689719);
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(
                activity, -3);
        builder.setTitle(title)
                .setPositiveButton(2131689704, deleteCallback)
                .setNegativeButton(2131689618, (dialog1, which1) -> onRecordCancelClick(dialog1, which1));
        builder.setMessage(message);

        Dialog dialog = builder.create();

        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);

        return dialog;
    }

    private static void onRecordCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows a fixed-title confirmation with messageId used as message text. listener drives the
     * positive button and is bound to the dialog; the negative button has no listener.
     */
    public void showConfirmWithCallback(Activity activity, String messageId, ClickListenerWrapper listener) {
        if (isContextUnusable(activity)) {
            return;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2)
            .setTitle(2131690005)
            .setMessage(messageId)
            .setPositiveButton(2131690342, listener)
            .setNegativeButton(2131689618, null)
            .create();
        listener.bindToDialog(dialog);
        dialog.show();
        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
    }

    /**
     * Builds a privacy compliance dialog through its own builder with the given span as message.
     * The keep-checked option text is set only outside overseas builds. Button colours are applied
     * to the inner Dialog obtained after show.
     */
    public com.torviria.widget.privacycompliance.PrivacyComplianceDialog showPrivacyComplianceDialog(Activity activity, SpannableString span) {
        if (isContextUnusable(activity)) {
            return null;
        }
        final com.torviria.widget.privacycompliance.PrivacyComplianceDialog dialog = new com.torviria.widget.privacycompliance.PrivacyComplianceDialog.Builder(activity)
                .setPositiveText(activity.getResources().getString(2131690316))
                .setAlwaysApplyColor(false)
                .setNegativeText(activity.getResources().getString(2131690343))
                .setMessage(span)
                .setIcon(2131232009)
                .build();
        if (!OverseasUtils.isOverseas()) {
            dialog.setOptionsKeepChecked(activity.getResources().getString(2131690223));
        }
        dialog.show();
        final Dialog dialog1 = dialog.getDialog();
        applyDialogButtonColor(dialog1);
        return dialog;
    }


    /**
     * Shows a properties dialog for the file at pathText, or nothing when the path is empty or the
     * file is missing. The dialog is shown before its rows are filled. File type, display path,
     * size and modified time are then written into the rows, and each row gets a content
     * description joining its title and value. The display path replaces the storage root with a
     * localised label, and date formatting depends on overseas builds and system settings.
     */
    public void showFileProperties(Activity activity, RecordStorageConfig storage, String title, String pathText) {
        if (isContextUnusable(activity)) {
            return;
        }
        RecorderLog.debugTagged(TAG, "<onContextItemSelected>,MENU_PROPERTY");
        if (!TextUtils.isEmpty(pathText) && new File(pathText).exists()) {
            File longClickFile = new File(pathText);

            Dialog dialog;
            LayoutInflater factory = LayoutInflater.from(activity);
            View view = factory.inflate(2131493198, null);

            VFastScrollView fastScrollView = view.findViewById(R.id.fastScrollView);
            fastScrollView.setScrollBarEnabled(true);
            // Showing the scroll bar is posted to the view's queue, so it runs on a later pass of
            // the UI thread instead of during inflation.
            fastScrollView.post(new Runnable() {
                @Override
                public void run() {
                    fastScrollView.setScrollBarShow(true);
                }
            });

            //属性类型
            TextView fileType = bindInfoRow(view, R.id.row_file_type, 2131690555);
            //文件路径
            TextView filePath = bindInfoRow(view, R.id.row_file_path, 2131689812);
            // 大小
            TextView size = bindInfoRow(view, R.id.row_size, 2131690436);
            //修改时间
            TextView lastModified = bindInfoRow(view, R.id.row_lastmodified, 2131689950);
            // 文件名
            TextView fileName = view.findViewById(R.id.property_value_file_name);
            // Existence is checked again after inflation; a file removed in the meantime ends the
            // method before any dialog is created.
            if (!longClickFile.exists()) {
                return;
            }
            RecorderLog.debugTagged(TAG, "<onContextItemSelected>,longClickFileSize=" + longClickFile.length());
            // Short size format for the activity's locale, upper-cased with Locale.ROOT so the
            // result does not depend on locale-specific case rules.
            String sizeText = Formatter.formatShortFileSize(activity, longClickFile.length()).toUpperCase(Locale.ROOT);
            if (AppFeature.getInstance() == null || activity.isFinishing()) {
                return;
            }
            dialog = new VDialogCompatBuilder(
                    activity, -1)
                    .setTitle(2131689809)
                    .setView(view)
                    .setNegativeButton(2131689714, (dialog1, which) -> onNegativeClick(dialog1, which))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            setDialogSpecialStyle(dialog);
            setDialogNegativeButtonColor(dialog);
            // Fixed pattern used for the log line below and for the modified time outside overseas
            // builds.
            Format format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

            RecorderLog.debugTagged(TAG, "<onContextItemSelected>,mFileIdToPathStr=" + pathText);

            // The storage roots keep their original case, so the prefix tests below compare them
            // with pathText exactly as given.
            String UDISK_1 = storage.getInternalPath();
            String UDISK_2 = storage.getExternalPath();
            String UDISK_3 = storage.getUsbPath();

            RecorderLog.debugTagged(TAG, "<onContextItemSelected>,UDISK_1=" + UDISK_1 + "  UDISK_2=" + UDISK_2 + "  UDISK_3=" + UDISK_3);

            // Starts as the raw path; only the branches below replace it.
            String pathLocation = pathText;
            String statusDir = "";
            if (AccessibilityUtils.isContextLayoutRtl(activity)) {
                StringBuilder pathbuilder = new StringBuilder();
                if (pathText.startsWith(UDISK_1)) {
                    statusDir = pathText.substring(UDISK_1.length());
                } else if (pathText.startsWith(UDISK_2)) {
                    statusDir = pathText.substring(UDISK_2.length());
                } else if (pathText.startsWith(UDISK_3)) {
                    statusDir = pathText.substring(UDISK_3.length());
                }
                String[] paths = statusDir.split("/");
                for (String s : paths) {
                    pathbuilder.append("\u200F").append(s).append("/");
                }
                // Guards the trim: a statusDir of "/" splits into no segments, leaving nothing to
                // remove.
                if (paths.length > 0) {
                    pathbuilder = new StringBuilder(pathbuilder.substring(0, pathbuilder.length() - 1));
                }
                // The RTL label checks external, then USB, then internal roots; a path under none
                // of them leaves pathLocation null.
                if (!TextUtils.isEmpty(UDISK_2) && pathText.startsWith(UDISK_2)) {
                    pathLocation = activity.getString(2131689805) + pathbuilder;
                } else if (!TextUtils.isEmpty(UDISK_3) && pathText.startsWith(UDISK_3)) {
                    pathLocation = activity.getString(2131690551) + pathbuilder;
                } else if (pathText.startsWith(UDISK_1)) {
                    pathLocation = (DeviceUtils3.isTablet() ? activity.getString(2131690180) : activity.getString(2131690385)) + pathbuilder;
                } else {
                    pathLocation = null;
                }
            } else {
                // In LTR layouts the internal, external and USB roots are tried in that order, and
                // the matching label replaces the root. "/r/Rec/a.m4a" under internal root "/r"
                // becomes the label followed by "/Rec/a.m4a". With no match, the full path stays
                // and is logged.
                if (!TextUtils.isEmpty(UDISK_1) && pathText.startsWith(UDISK_1)) {
                    pathLocation = (DeviceUtils3.isTablet() ? activity.getString(2131690180) : activity.getString(2131690385)) + pathText.substring(UDISK_1.toLowerCase(Locale.getDefault()).length());
                } else if (!TextUtils.isEmpty(UDISK_2) && pathText.startsWith(UDISK_2)) {
                    pathLocation = activity.getString(2131689805) + pathText.substring(UDISK_2.toLowerCase(Locale.getDefault()).length());
                } else if (!TextUtils.isEmpty(UDISK_3) && pathText.startsWith(UDISK_3)) {
                    pathLocation = activity.getString(2131690551) + pathText.substring(UDISK_3.toLowerCase(Locale.getDefault()).length());
                } else {
                    RecorderLog.logError(TAG, "<onContextItemSelected>,pathText = " + pathText);
                }
            }

            // The upper-cased getFileSuffix result is formatted into a resource string, so "m4a"
            // becomes "M4A".
            String fileTypeText = String.format(Locale.getDefault(), activity.getString(2131689594), getFileSuffix(pathText).toUpperCase(Locale.getDefault()));

            fileName.setText(title);

            fileType.setText(addLeadingSpace(fileTypeText));
            filePath.setText(addLeadingSpace(pathLocation));
            size.setText(addLeadingSpace(sizeText));

            RecorderLog.debugTagged(TAG, "<onContextItemSelected>,ateFormat.format(longClickFile.lastModified())=" + format.format(longClickFile.lastModified()));

            // Overseas builds combine the system date format with a time part chosen by the
            // 12/24-hour setting; other builds use the fixed pattern created above.
            if (OverseasUtils.isOverseas()) {
                java.text.DateFormat df = DateFormat.getDateFormat(activity);
                String dateStr = df.format(new Date(longClickFile.lastModified()));
                RecorderLog.debugTagged(TAG, "date" + dateStr);
                String value = Settings.System.getString(activity.getContentResolver(), "use_thai_calendar");
                // When the "use_thai_calendar" setting is "1", the year is shifted by 543 inside
                // the formatted date, so 2020 becomes 2563. String.replace changes every
                // occurrence of the year's digits in that text.
                if (value != null && "1".equals(value)) {
                    Calendar cd = Calendar.getInstance();
                    cd.setTimeInMillis(longClickFile.lastModified());
                    int year = cd.get(Calendar.YEAR);
                    int dataYear = year + 543;
                    dateStr = dateStr.replace(String.valueOf(year), String.valueOf(dataYear));
                }
                String language = Locale.getDefault().getLanguage();
                final long date = longClickFile.lastModified();
                // Format time string with (24 hour style or 12 hour style).
                SimpleDateFormat sdf;
                String timeFormatString = Settings.System.getString(activity.getContentResolver(), "time_12_24");
                String timeStr = "";
                // A "24" setting gives a 24-hour clock. Otherwise the AM/PM marker leads when "zh"
                // ends with the language code, as for "zh", and trails for other languages.
                if ("24".equals(timeFormatString)) {
                    sdf = new java.text.SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    timeStr = sdf.format(date);
                } else if ("zh".endsWith(language)) {
                    sdf = new java.text.SimpleDateFormat("aa h:mm:ss", Locale.getDefault());
                    timeStr = sdf.format(date);
                } else {
                    sdf = new java.text.SimpleDateFormat("h:mm:ss aa", Locale.getDefault());
                    timeStr = sdf.format(date);
                }
                String finalTime = dateStr + " " + timeStr;
                lastModified.setText(addLeadingSpace(finalTime));
            } else {
                lastModified.setText(addLeadingSpace(format.format(longClickFile.lastModified())));
            }
            // Content descriptions pair each row's title with its value for accessibility. The
            // last one reuses the text already placed in the row, including any leading space.
            String fileTypeInfo = activity.getResources().getString(2131690555) + fileTypeText;
            String filePathInfo = activity.getResources().getString(2131689812) + pathLocation;
            String sizeInfo = activity.getResources().getString(2131690436) + sizeText;
            String lastModifiedInfo = activity.getResources().getString(2131689950) + lastModified.getText();
            setContentDescriptionById(view, R.id.row_file_type, fileTypeInfo);
            setContentDescriptionById(view, R.id.row_file_path, filePathInfo);
            setContentDescriptionById(view, R.id.row_size, sizeInfo);
            setContentDescriptionById(view, R.id.row_lastmodified, lastModifiedInfo);
        }
    }
    /**
     * Sets a property row's title and returns its value TextView, which the caller fills once the
     * data is known.
     */
    private TextView bindInfoRow(View root, int rowId, int titleId) {
        ViewGroup row = root.findViewById(rowId);
        TextView title = row.findViewById(R.id.vigour_listitem_title);
        title.setText(titleId);
        TextView value = row.findViewById(R.id.vigour_listitem_content);
        return value;
    }

    /**
     * Cancels the properties dialog; a null dialog is ignored.
     */
    private static void onNegativeClick(DialogInterface dialog, int which) {
        RecorderLog.debugTagged(TAG, "<negativeButtonClickListener,OnClick(DialogInterface dialog, int whichButton)>");
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Prefixes one space when LocaleUtils reports a non-Chinese language. StringBuilder.append
     * turns a null text into "null".
     */
    private String addLeadingSpace(String text) {
        StringBuilder sb = new StringBuilder();
        if (!LocaleUtils.isChineseLanguage()) {
            sb.append(" ");
        }
        sb.append(text);
        return sb.toString();
    }

    /**
     * The view with this id must exist and be a ViewGroup; the description is set on the whole row
     * rather than its text views.
     */
    private void setContentDescriptionById(View parentView, int id, String descStr) {
        ViewGroup viewGroup = parentView.findViewById(id);
        viewGroup.setContentDescription(descStr);
    }

    /**
     * Builds a rename dialog and leaves showing it to setupRenameDialog. Overseas builds and OS 13
     * or later use one custom layout with a clear icon. OS 12 with the named layout found uses
     * that layout and its framework-id views. Every other case uses a fallback layout. The
     * positive button hands the dialog, current text, edit text and message view to listener; the
     * negative button dismisses and cancels. Returns null for an unusable activity or a null
     * listener.
     */
    public Dialog showRenameInputDialog(Activity activity, OnRenameListener listener, String originName) {
        if (isContextUnusable(activity)) {
            return null;
        }
        if (listener == null) {
            return null; // 防止 listener 为空
        }
        Dialog dialog;
        View view = null;
        TextView textView = null;
        EditText editText = null;

        // getIdentifier returns 0 when the named layout is absent, which sends the OS 12 case on
        // to the fallback branch.
        int contentViewResId = activity.getResources().getIdentifier("vigour_alert_dialog_edittext_content", "layout", "vivo");

        if (OverseasUtils.isOverseas()) {
            view = LayoutInflater.from(activity).inflate(2131493239, null);
            VivoEditTextView vivoEditTextView = view.findViewById(R.id.vigour_alertdialog_edittext);
            editText = vivoEditTextView;
            textView = view.findViewById(R.id.vigour_alertdialog_messagetext);
            ImageView imageView = view.findViewById(R.id.delete_icon);
            // The clear icon has night and day images and is shown or hidden according to the flag
            // passed to the edit view's delete listener.
            if (GlobalUtils.isNightMode(activity)) {
                imageView.setImageResource(2131231481);
            } else {
                imageView.setImageResource(2131231482);
            }
            imageView.setOnClickListener(v -> vivoEditTextView.setText(""));
            vivoEditTextView.setDialogRenameDeleteListener(show -> {
                imageView.setVisibility(show ? View.VISIBLE : View.GONE);
            });
            // Center the delete icon vertically for the largest display/font size or the my_MM locale
            if (GlobalUtils.isMaxDisplaySizeTap(activity) || GlobalUtils.isMaxFontSizeTap(activity) || LocaleUtils.isSystemLocale(activity, "my_MM")) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                imageView.setLayoutParams(lp);
            }

        } else if (OsVersionUtils.isAtLeast13()) {
            view = LayoutInflater.from(activity).inflate(2131493239, null);
            VivoEditTextView vivoEditTextView = view.findViewById(R.id.vigour_alertdialog_edittext);
            editText = vivoEditTextView;
            textView = view.findViewById(R.id.vigour_alertdialog_messagetext);
            ImageView imageView = view.findViewById(R.id.delete_icon);
            imageView.setOnClickListener(v -> vivoEditTextView.setText(""));
            vivoEditTextView.setDialogRenameDeleteListener(show -> {
                imageView.setVisibility(show ? View.VISIBLE : View.GONE);
            });
            // On OS 13 or later the clear icon comes from SymbolUtils.applySymbolIcon instead of
            // the night and day images.
            SymbolUtils.applySymbolIcon(activity, imageView, 1061022, "hierarchical/grey3#100%", 2131231482);
            if (GlobalUtils.isMaxDisplaySizeTap(activity) || GlobalUtils.isMaxFontSizeTap(activity)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                imageView.setLayoutParams(lp);
            }
        } else if (OsVersionUtils.isAtLeast12() && contentViewResId > 0) {
            view = LayoutInflater.from(activity).inflate(contentViewResId, null);
            // Framework ids are looked up by name, with "message" used for the edit text; the
            // resulting views depend on that layout.
            int textViewId = activity.getResources().getIdentifier("text1", "id", "android");
            int editTextId = activity.getResources().getIdentifier("message", "id", "android");
            textView = view.findViewById(textViewId);
            editText = view.findViewById(editTextId);
        } else {
            view = LayoutInflater.from(activity).inflate(2131493238, null);
            editText = view.findViewById(R.id.vigour_alertdialog_edittext);
            textView = view.findViewById(R.id.vigour_alertdialog_messagetext);
        }

        // Effectively final copies for the click lambda; the text is read when the button is
        // clicked, not now.
        EditText finalEditText = editText;
        TextView finalTextView = textView;
        dialog = new VDialogCompatBuilder(activity, -2)
            .setTitle(2131690299)
            .setView(view)
            .setPositiveButton(2131689605, (dialog1, which) -> listener.onRename(dialog1, finalEditText.getText().toString(), finalEditText, finalTextView))
            .setNegativeButton(2131689618, (dialog1, which) -> {
                if (dialog1 != null) {
                    dialog1.dismiss();
                    dialog1.cancel();
                }
            })
            .create();
        setDialogSpecialStyle(dialog);
        // The decor view tag and soft input mode are set before show, so they are in place when
        // the window first appears.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setTag("vivoadjustanimations");
            window.setSoftInputMode(21);
        }
        setupRenameDialog(activity, originName, editText, textView, dialog);
        applyDialogButtonColor(dialog);
        return dialog;
    }

    /**
     * Called from the rename dialog's positive button with the text at click time. Its parameters
     * match those processFileRename takes to report errors and keep the dialog open.
     */
    public interface OnRenameListener {
        void onRename(DialogInterface dialog, String newName, EditText editText, TextView textView);
    }

    /**
     * Shows the rename dialog and prepares its input. With an unusable activity it returns without
     * showing, and showRenameInputDialog still returns the unshown dialog. The original name is
     * set before the byte-length filter and the text watcher are attached, so setText neither
     * truncates it through the filter nor triggers the watcher.
     */
    private void setupRenameDialog(Activity activity, String originName, EditText editText, TextView textView, Dialog dialog) {
        if (isContextUnusable(activity)) return;
        dialog.show();
        applyDialogButtonColor(dialog);
        SpeechDialogUtil.getInstance().applyDialogStyle(dialog, true);

        // The cancel listener restores the showing flag first, so a dialog that a rejected name
        // kept open can really close.
        dialog.setOnCancelListener(this::onRenameDialogCancel);
        editText.setText(originName);
        editText.setHint(2131689918);
        editText.selectAll();
        if (!AccessibilityUtils.isAccessibilityActive(AppFeature.getInstance())) {
            editText.requestFocus();
        }
        // The filter caps input at FileNameHelper.maxNameLength bytes. It receives the message
        // view and the list-item layout, which is looked up here because the dialog is already
        // showing.
        InputFilter[] inputFilters = { new ByteLengthInputFilter(activity, FileNameHelper.maxNameLength, textView, dialog.findViewById(R.id.vigour_listitem_layout)) };
        editText.setFilters(inputFilters);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RecorderLog.debugTagged(TAG, "<showRenameDialog>,INPUT_CHAR_MAX_LENGTH = " + FileNameHelper.maxNameLength);
                // Empty input clears the message, resets its colour and disables the positive and
                // neutral buttons; any text re-enables them. Only emptiness is tested here; the
                // other rules wait for processFileRename.
                if (s.toString().getBytes().length == 0) {
                    textView.setText("");
                    textView.setTextColor(AppFeature.getInstance().getColor(2131101229));
                    setDialogButtonsEnabled(dialog, false);
                } else {
                    setDialogButtonsEnabled(dialog, true);
                }
                RecorderLog.debugTagged(TAG, "<performRenameOperation>,s.toString() = " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Restores the showing flag, which also dismisses, before cancelling, so a dialog held open by
     * forceDialogShowing(false) closes on back or cancel. A null dialog only skips the cancel.
     */
    private void onRenameDialogCancel(DialogInterface dialogInterface) {
        forceDialogShowing(dialogInterface, true);
        if (dialogInterface != null) {
            dialogInterface.cancel();
        }
    }

    /**
     * Three-button dialog with fixed labels. All three wrappers must be non-null, since each is
     * bound to the dialog before show.
     */
    public Dialog showThreeButtonDialog(
        Activity activity,
        int titleResId,
        ClickListenerWrapper positiveListener,
        ClickListenerWrapper neutralListener,
        ClickListenerWrapper negativeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2)
            .setTitle(titleResId)
            .setPositiveButton(2131689756, positiveListener)
            .setNeutralButton(2131689749, neutralListener)
            .setNegativeButton(2131689618, negativeListener)
            .create();
        positiveListener.bindToDialog(dialog);
        neutralListener.bindToDialog(dialog);
        negativeListener.bindToDialog(dialog);
        dialog.show();

        setDialogSpecialStyle(dialog);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
        return dialog;
    }

    /**
     * Asks the user to log in, or to verify an expired account, naming deviceName in the message.
     * An empty or null deviceName shows nothing. The message string depends on account expiry, and
     * overseas builds replace it with their own variant; both pass through brand-name replacement
     * and String.format with deviceName. A login state of 2 when expired and 1 otherwise picks the
     * title and button in showDialogWithOptions.
     */
    public Dialog showTemplatedDialog(Activity activity, String deviceName) {
        if (isContextUnusable(activity)) {
            return null;
        }
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        String loginMessage = String.format(
            Locale.getDefault(),
            BrandNameUtils.replaceBrandName(AppFeature.getInstance().getString(
                AccountManager2.getInstance().isExpired()
                    ? 2131689861
                    : 2131689864)),
            deviceName
        );

        if (OverseasUtils.isOverseas()) {
            loginMessage = String.format(
                Locale.getDefault(),
                BrandNameUtils.replaceBrandName(AppFeature.getInstance().getString(
                    AccountManager2.getInstance().isExpired()
                        ? 2131689862
                        : 2131689865)),
                deviceName
            );
        }
        return showSimpleDialog(
            activity,
            AccountManager2.getInstance().isExpired() ? 2 : 1,
            loginMessage,
            ClickListenerWrapper.wrap((dialog, which) -> onRecordActionClick(activity, dialog, which))
        );
    }

    /**
     * Expiry is read again at click time, so the action follows the account state at that moment
     * rather than when the dialog was built; the dialog is not closed here.
     */
    private static void onRecordActionClick(Activity activity, DialogInterface dialog, int which) {
        if (AccountManager2.getInstance().isExpired()) {
            AccountManager2.getInstance().verifyAccount(1, activity);
        } else {
            AccountManager2.getInstance().login(activity);
        }
    }

    /**
     * Shows an agreement prompt whose message and button texts switch on isOnlyNetworkEnabled.
     * Auto-dismiss is off, and both the negative button and back press close through
     * dismissDialogWithFlag. After show, the smart-service guide flag is set and null is posted to
     * the non-sticky "refresh_red_circle" live data. LiveData.setValue must run on the main
     * thread, so this method must too.
     */
    public Dialog showAgreementChoiceDialog(Activity activity, boolean isOnlyNetworkEnabled, ClickListenerWrapper positiveListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2)
                .setTitle(2131690283)
                .D(isOnlyNetworkEnabled ? 2131690501 : 2131690490);
        int positiveTextResId = isOnlyNetworkEnabled ? 2131690100 : 2131690105;
        int negativeTextResId = isOnlyNetworkEnabled ? 2131690033 : 2131689618;
        builder.setPositiveButton(positiveTextResId, positiveListener)
                .setNegativeButton(negativeTextResId, (dialog, which) -> onSkipSettingsClick(dialog, which));

        Dialog dialog = builder.create();
        positiveListener.bindToDialog(dialog);
        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
            vDialog.setAutoDismiss(false);
            vDialog.setOnBackPressedListener(() -> onPrivacyBackDismiss(dialog));
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);

        SoundRecordUtils.setSmartServiceSettingGuide(true);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_red_circle", Boolean.class).setValue(null);
        return dialog;
    }

    /**
     * Closes the agreement dialog with auto-dismiss restored, then reports "2" through
     * reportIntelSearch.
     */
    private static void onSkipSettingsClick(DialogInterface dialog, int which) {
        dismissDialogWithFlag(dialog);
        VcodeTrackerUtil.reportIntelSearch("2");
    }

    /**
     * Back handler for showAgreementChoiceDialog; closes the dialog and returns false, like the
     * inline handlers elsewhere.
     */
    private static boolean onPrivacyBackDismiss(Dialog dialog) {
        dismissDialogWithFlag(dialog);
        return false;
    }

    /**
     * Shows the privacy agreement, with wording chosen by isFirstLogin. When
     * SoundRecordUtils.isNetworkAllowed is false, a second text with a policy link is filled in
     * and shown, and mNetworkAgreed is set so that agreeing also reports network agreement.
     * Auto-dismiss is left as built; only outside touches are disabled. Like
     * showAgreementChoiceDialog, it then sets the guide flag and posts to "refresh_red_circle", so
     * it must run on the main thread.
     */
    public Dialog showPrivacyAgreementDialog(
        Activity activity, boolean isFirstLogin, ClickListenerWrapper positiveListener) {
        if (isContextUnusable(activity)) {
            return null;
        }

        View view = activity.getLayoutInflater().inflate(2131492959, null);
        TextView promptView = view.findViewById(R.id.permissions_title);
        TextView contentView = view.findViewById(R.id.permissions_tip);
        promptView.setText(BrandNameUtils.replaceBrandName(activity.getString(
            isFirstLogin ? 2131690498 : 2131690494)));
        // Reset before each build; only the no-network branch below turns it on.
        mNetworkAgreed = false;
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);
        builder.setTitle(2131690283)
            .setView(view)
            .setPositiveButton(
                isFirstLogin ? 2131690105 : 2131690099,
                (dialog, which) -> {
                    onAgreeClick(positiveListener, activity, dialog, which);
            })
            .setNegativeButton(
                2131689618,
                (dialog, which) -> {
                    //不同意退出
                    onRefuseClick(dialog, which);
                });

        boolean isNetWorkAllow = SoundRecordUtils.isNetworkAllowed(activity);
        if (!isNetWorkAllow) {
            mNetworkAgreed = true;
            String messageid = activity.getResources().getString(isFirstLogin ? 2131690442 : 2131690443);
            String viewpolicy = activity.getResources().getString(2131690534);
            // The link text is substituted into the message and then made clickable by matching
            // that same text, so the span covers exactly the inserted words.
            String message = String.format(Locale.getDefault(), messageid, viewpolicy);
            SpannableString ss = new SpannableString(message);
            // The link opens LoadWebActivity with the "privacy" title extra and the from-policy
            // flag, drawn without an underline.
            ss = TextViewUtils.applyClickSpan(ss, viewpolicy, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, LoadWebActivity.class);
                    intent.putExtra("title", "privacy");
                    intent.putExtra("isFromPrivacyPolicy", true);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            });
            contentView.setText(ss);
            contentView.setVisibility(View.VISIBLE);
        }
        Dialog dialog = builder.create();
        positiveListener.bindToDialog(dialog);
        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);

        SoundRecordUtils.setSmartServiceSettingGuide(true);
        LiveDataBus.getInstance().getNoStickyLiveData("refresh_red_circle", Boolean.class).setValue(null);
        return dialog;
    }

    /**
     * A plain dismiss is used here because the privacy agreement dialog never turns auto-dismiss
     * off; the click is then reported as "2".
     */
    private static void onRefuseClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VcodeTrackerUtil.reportIntelSearch("2");
    }

    /**
     * Runs the caller's wrapper first, then reports network agreement if mNetworkAgreed is set at
     * click time.
     */
    private void onAgreeClick(ClickListenerWrapper positiveListener, Activity activity, DialogInterface dialog, int which) {
        positiveListener.onClick(dialog, which);
        if (mNetworkAgreed){
            VcodeTrackerUtil.reportPrivacyStatementAgree(activity, 1, 1,
                "ClickAgree_UseNetWorkFeatures");
        }
    }

    /**
     * Shows a close confirmation. confirmListener is bound to the dialog, and the negative button
     * closes through dismissDialogWithFlag.
     */
    public Dialog showCloseConfirmDialog(Activity activity, ClickListenerWrapper confirmListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -3)
                .setTitle(2131690408)
                .j(2131689741)
                .setPositiveButton(2131689740, confirmListener)
                .setNegativeButton(2131689618, (d, which) -> onCloseClick(d, which))
                .create();
        confirmListener.bindToDialog(dialog);
        dialog.show();

        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);

        return dialog;
    }

    private static void onCloseClick(DialogInterface dialog, int which) {
        dismissDialogWithFlag(dialog);
    }


    /**
     * Turns a VDialog's auto-dismiss back on before dismissing, so dialogs that switched it off
     * after show still close; other dialogs are dismissed directly. The dialog must be non-null.
     */
    public static void dismissDialogWithFlag(DialogInterface dialog) {
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setAutoDismiss(true);
        }
        dialog.dismiss();
    }

    /**
     * Warning dialog with listener on the positive button, bound to the dialog, and a negative
     * button that has no listener.
     */
    public Dialog showWarningDialog(Activity activity, String message, ClickListenerWrapper listener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        Dialog dialog = new VDialogCompatBuilder(activity, -2)
            .setTitle(2131689631)
            .k(message)
            .setPositiveButton(2131690739, listener)
            .setNegativeButton(2131689766, null)
            .create();
        listener.bindToDialog(dialog);
        dialog.show();

        setDialogSpecialStyle(dialog);
        applyDialogButtonColor(dialog);
        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Same as showDialogWithOptions with no negative listener, so the negative button gets the
     * default lambda that dismisses.
     */
    public Dialog showSimpleDialog(
        Activity activity, int loginState, String loginMessage, ClickListenerWrapper listener) {
        return showDialogWithOptions(activity, loginState, loginMessage, listener, null);
    }
    /**
     * Login prompt: a loginState of 1 picks one title and positive label, and any other value
     * picks the alternative pair. Title and message pass through brand-name replacement. Only
     * positiveListener is bound to the dialog; a null negativeListener is replaced by a lambda
     * that dismisses.
     */
    public Dialog showDialogWithOptions(
        Activity activity, int loginState, String loginMessage,
        ClickListenerWrapper positiveListener,
        ClickListenerWrapper negativeListener) {
        if (isContextUnusable(activity)) {
            return null;
        }
        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -2);

        String dialogTitle =
            BrandNameUtils.replaceBrandName(activity.getString(1 == loginState ? 2131689880 : 2131690753));
        loginMessage = BrandNameUtils.replaceBrandName(loginMessage);

        builder.setTitle(dialogTitle)
            .k(loginMessage)
            .setPositiveButton(1 == loginState ? 2131689834 : 2131689832, positiveListener)
            .setNegativeButton(
                2131689618,
                negativeListener == null ? ((dialog, which) -> dialog.dismiss())
                    : negativeListener);

        Dialog dialog = builder.create();
        positiveListener.bindToDialog(dialog);
        dialog.show();

        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);
        applyDialogButtonColor(dialog);
        return dialog;
    }

    /**
     * Confirms a delete of totalDeleted items, with the title chosen by deleteType: 3 and 2 each
     * have their own strings, and any other value uses a third set. isSimpleVer picks a count-free
     * title; otherwise the count goes in through NumberFormat, except that the third set has a
     * dedicated string for exactly 1. Only type 3 gets a message (singular for 1, plural
     * otherwise) and a different positive label. A totalDeleted of -1 shows nothing. For example,
     * type 3 with 5 items gives the count title with "5" and the plural message.
     */
    public Dialog showDeleteResultDialog(
        Activity activity, int deleteType, int totalDeleted, boolean isSimpleVer, DialogInterface.OnClickListener confirmListener,
        DialogInterface.OnClickListener cancelListener) {
        if (isContextUnusable(activity)) {
            return null;
        }

        if (totalDeleted == -1) {
            return null;
        }

        String title;
        if (3 == deleteType) {
            title = isSimpleVer ? String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131689727)) : String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131689731), NumberFormat.getInstance().format(totalDeleted));
        } else if (2 == deleteType) {
            title = isSimpleVer ? String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131689734)) : String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131689735), NumberFormat.getInstance().format(totalDeleted));
        } else {
            title = isSimpleVer ? String.format(Locale.getDefault(), AppFeature.getInstance().getString(2131690702)) : totalDeleted == 1 ? AppFeature.getInstance().getString(2131690706) : String.format(Locale.getDefault(), AppFeature.getInstance().getResources().getString(2131690704), NumberFormat.getInstance().format(totalDeleted));
        }

        VDialogCompatBuilder builder = new VDialogCompatBuilder(activity, -3);
        builder.setTitle(title)
                .setPositiveButton(3 == deleteType ? 2131689704 : 2131689710, confirmListener)
                .setNegativeButton(2131689618, cancelListener);
        if (3 == deleteType) {
            String message = AppFeature.getInstance().getString(totalDeleted == 1 ? 2131689720 : 2131689719);
            builder.setMessage(message);
        }

        Dialog dialog = builder.create();
        dialog.show();
        if (dialog instanceof VDialog) {
            VDialog vDialog = (VDialog) dialog;
            vDialog.setCancelOnTouchOutside(false);
        }
        setDialogSpecialStyle(dialog);
        dialog.setCanceledOnTouchOutside(false);
        setDialogGravity(dialog);
        return dialog;
    }

    /**
     * Holds the single instance; the class is loaded and initialised only when getInstance first
     * reads INSTANCE.
     */
    private static class InstanceHolder {
        private static final DialogUtils INSTANCE = new DialogUtils();
    }
}
